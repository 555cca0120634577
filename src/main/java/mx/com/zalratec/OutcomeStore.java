package mx.com.zalratec;

import android.os.RemoteException;

import java.util.Arrays;

/**
 * The contactless kernel's outcome of the last transaction: its outcome parameter set (DF8129),
 * error indication (DF8115) and user-interface request (DF8116), read from the kernel's data.
 */
public class OutcomeStore {

    /**
     * Null when the kernel holds none of the three.
     */
    public static OutComeData current() throws RemoteException {
        OutComeData outcome = new OutComeData();
        PacketBuilder tlv = new PacketBuilder();
        outcome.setOutcome8129Value(read(0xDF8129, tlv));
        outcome.setOutcome8115Value(read(0xDF8115, tlv));
        outcome.setOutcome8116Value(read(0xDF8116, tlv));
        outcome.setOutcomeTLVStr(ByteUtils.bytesToHex(tlv.build()));
        return outcome.outcomeTlv.isEmpty() ? null : outcome;
    }

    private static String read(int tag, PacketBuilder tlv) throws RemoteException {
        byte[] data = new byte[64];
        int[] length = new int[1];
        if (DeviceManager.cardService.readChunk(tag, data, length) != 0) {
            return null;
        }
        String value = ByteUtils.bytesToHex(Arrays.copyOf(data, length[0]));
        tlv.append(new TlvCommand(tag), value);
        return value;
    }
}
