// Stand-in for io.github.binaryfoo:emv-bertlv (not served): one BER-TLV element (tag, length,
// value), written from the project's calls (newInstance, toHexString, getValueAsHexString).
package io.github.binaryfoo.tlv;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class BerTlv {
    private final Tag tag;
    private final byte[] value;

    BerTlv(Tag tag, byte[] value) {
        this.tag = tag;
        this.value = value;
    }

    public static BerTlv newInstance(Tag tag, String hexValue) {
        return new BerTlv(tag, hexToBytes(hexValue));
    }

    public static BerTlv newInstance(Tag tag, byte[] value) {
        return new BerTlv(tag, value.clone());
    }

    public Tag getTag() {
        return tag;
    }

    public byte[] getValue() {
        return value.clone();
    }

    public String getValueAsHexString() {
        return bytesToHex(value);
    }

    /** Tag, length (short form under 128 bytes, else 81/82/83 and the length) and value. */
    public byte[] toBinary() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(tag.getBytes());
        int n = value.length;
        if (n < 0x80) out.write(n);
        else if (n <= 0xFF) { out.write(0x81); out.write(n); }
        else if (n <= 0xFFFF) { out.write(0x82); out.write(n >> 8); out.write(n); }
        else { out.write(0x83); out.write(n >> 16); out.write(n >> 8); out.write(n); }
        out.writeBytes(value);
        return out.toByteArray();
    }

    public String toHexString() {
        return bytesToHex(toBinary());
    }

    /** The TLVs that follow each other in data (the top level; a constructed one keeps its value). */
    public static List<BerTlv> parseList(byte[] data) {
        List<BerTlv> list = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            // 00 and FF between elements are padding
            if (data[i] == 0x00 || data[i] == (byte) 0xFF) { i++; continue; }
            int tagLen = tagLength(data, i);
            byte[] tagBytes = slice(data, i, tagLen);
            i += tagLen;
            if (i >= data.length) throw new IllegalArgumentException("TLV without length at " + i);
            int first = data[i++] & 0xFF;
            int len = first;
            if (first > 0x80) {
                int count = first & 0x7F;
                if (count > 3 || i + count > data.length) throw new IllegalArgumentException("Bad TLV length at " + i);
                len = 0;
                for (int k = 0; k < count; k++) len = (len << 8) | (data[i++] & 0xFF);
            } else if (first == 0x80) {
                throw new IllegalArgumentException("Indefinite TLV length at " + i);
            }
            if (i + len > data.length) throw new IllegalArgumentException("TLV value runs past the end at " + i);
            list.add(new BerTlv(new Tag(tagBytes), slice(data, i, len)));
            i += len;
        }
        return list;
    }

    static int tagLength(byte[] data, int start) {
        int i = start;
        if ((data[i++] & 0x1F) == 0x1F) {
            while (i < data.length && (data[i] & 0x80) != 0) i++;
            i++;
        }
        if (i > data.length) throw new IllegalArgumentException("Tag runs past the end at " + start);
        return i - start;
    }

    private static byte[] slice(byte[] data, int from, int len) {
        byte[] out = new byte[len];
        System.arraycopy(data, from, out, 0, len);
        return out;
    }

    public static byte[] hexToBytes(String hex) {
        String h = hex.replace(" ", "");
        if (h.length() % 2 != 0) throw new IllegalArgumentException("Odd hex length: " + hex);
        byte[] out = new byte[h.length() / 2];
        for (int i = 0; i < out.length; i++) out[i] = (byte) Integer.parseInt(h.substring(2 * i, 2 * i + 2), 16);
        return out;
    }

    public static String bytesToHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02X", x & 0xFF));
        return sb.toString();
    }
}
