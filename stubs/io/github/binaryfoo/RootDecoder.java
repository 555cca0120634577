// Stand-in for io.github.binaryfoo:emv-bertlv (not served): decodes a hex string of BER-TLV
// elements, as the project calls it (decode(hex, "EMV", "constructed")).
package io.github.binaryfoo;

import io.github.binaryfoo.tlv.BerTlv;
import java.util.ArrayList;
import java.util.List;

public class RootDecoder {
    /**
     * The elements of the hex string; those inside a constructed one (a template such as 70 or 77)
     * follow it. Only the "EMV" spec is known here; the tag type names what the input is.
     */
    public List<DecodedData> decode(String hex, String spec, String tagType) {
        if (!"EMV".equals(spec)) throw new IllegalArgumentException("Unknown spec: " + spec);
        List<DecodedData> out = new ArrayList<>();
        add(out, BerTlv.parseList(BerTlv.hexToBytes(hex)));
        return out;
    }

    private static void add(List<DecodedData> out, List<BerTlv> tlvs) {
        for (BerTlv t : tlvs) {
            out.add(new DecodedData(t));
            if (t.getTag().isConstructed()) add(out, BerTlv.parseList(t.getValue()));
        }
    }
}
