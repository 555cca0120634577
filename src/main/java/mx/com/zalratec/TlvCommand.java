package mx.com.zalratec;

/**
 * A TLV tag given as a number, for example 0x71 or 0x9F27; its bytes are the number's significant
 * bytes, most significant first.
 */
public class TlvCommand {
    public final int tag;

    public TlvCommand(int tag) {
        this.tag = tag;
    }

    public byte[] toBytes() {
        int n = tag > 0xFFFFFF ? 4 : tag > 0xFFFF ? 3 : tag > 0xFF ? 2 : 1;
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) (tag >> (8 * (n - 1 - i)));
        }
        return b;
    }
}
