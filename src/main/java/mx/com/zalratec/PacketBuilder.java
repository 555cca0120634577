package mx.com.zalratec;

import java.io.ByteArrayOutputStream;

/**
 * Builds BER-TLV data: each append adds a tag, the BER length of its value and the value (hex).
 */
public class PacketBuilder {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public PacketBuilder append(TlvCommand tag, String hexValue) {
        byte[] value = ByteUtils.hexToBytesRightPad(hexValue == null ? "" : hexValue);
        out.write(tag.toBytes(), 0, tag.toBytes().length);
        int n = value.length;
        if (n > 0xFF) {
            out.write(0x82);
            out.write(n >> 8);
        } else if (n > 0x7F) {
            out.write(0x81);
        }
        out.write(n & 0xFF);
        out.write(value, 0, n);
        return this;
    }

    public byte[] build() {
        return out.toByteArray();
    }
}
