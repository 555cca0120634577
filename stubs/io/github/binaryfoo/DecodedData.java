// Stand-in for io.github.binaryfoo:emv-bertlv (not served): one decoded element, as the project
// reads it (getTag, getTlv).
package io.github.binaryfoo;

import io.github.binaryfoo.tlv.BerTlv;
import io.github.binaryfoo.tlv.Tag;

public class DecodedData {
    private final BerTlv tlv;

    public DecodedData(BerTlv tlv) {
        this.tlv = tlv;
    }

    public Tag getTag() {
        return tlv.getTag();
    }

    public BerTlv getTlv() {
        return tlv;
    }

    @Override
    public String toString() {
        return getTag() + ": " + tlv.getValueAsHexString();
    }
}
