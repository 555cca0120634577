// Stand-in for io.github.binaryfoo:emv-bertlv (not served): a BER-TLV tag, written from the
// project's calls (Tag.fromHex, getHexString).
package io.github.binaryfoo.tlv;

import java.util.Arrays;
import java.util.Locale;

public class Tag {
    private final byte[] bytes;

    Tag(byte[] bytes) {
        this.bytes = bytes;
    }

    /** "9F26" -> the tag 9F 26; a tag whose first byte ends in 11111 goes on while bit 8 is set. */
    public static Tag fromHex(String hex) {
        byte[] b = BerTlv.hexToBytes(hex);
        if (b.length == 0 || BerTlv.tagLength(b, 0) != b.length)
            throw new IllegalArgumentException("Not a BER-TLV tag: " + hex);
        return new Tag(b);
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    /** Bit 6 of the first byte: the value holds more TLVs. */
    public boolean isConstructed() {
        return (bytes[0] & 0x20) != 0;
    }

    public String getHexString() {
        return BerTlv.bytesToHex(bytes);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tag && Arrays.equals(bytes, ((Tag) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return getHexString().toUpperCase(Locale.ROOT);
    }
}
