package mx.com.zalratec;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mx.com.fenreren.mobile.model.TLVModel;

/**
 * Reads BER-TLV data into tag to value (both hex, uppercase), with the nested tags of a
 * constructed one after it.
 */
public class TlvItem {
    public Map<String, String> parseTlv(byte[] data) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            put(map, TlvParser.parseTlv(data));
        } catch (RuntimeException e) {
            throw new IOException("Malformed TLV data", e);
        }
        return map;
    }

    private void put(Map<String, String> map, List<TLVModel> list) {
        for (TLVModel tlv : list) {
            map.put(tlv.getTag().toUpperCase(), tlv.getValue().toUpperCase());
            if (tlv.getTlvList() != null) {
                put(map, tlv.getTlvList());
            }
        }
    }
}
