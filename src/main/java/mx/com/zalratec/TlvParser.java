/*
 * Decodes BER-TLV data from hex text or bytes into TLVModel objects whose tag, length and value
 * are lowercase hex strings. Constructed tags are parsed recursively into child lists. removeTag
 * parses through parseTlvHex and rebuilds hex from the surviving top-level entries.
 */
package mx.com.zalratec;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mx.com.fenreren.mobile.model.TLVModel;
import mx.com.fenreren.mobile.tools.LogTools;

public class TlvParser {
    /**
     * Any failure, such as a non-hex character or data that ends mid-entry, yields null instead of
     * an exception.
     */
    public static List<TLVModel> parseTlvHex(String tlvHex){
        List<TLVModel> list = null;
        byte[] data;
        try {
            data = hexToBytes(tlvHex);
            list = parseTlv(data);
        } catch (Exception e) {
            list = null;
        }
        return list;
    }
    public static List<TLVModel> parseTlv(byte[] tlv){
        List<TLVModel> list = new ArrayList<TLVModel>();
        byte[] tag = null;
        byte[] leng = null;
        byte[] val = null;

        boolean isNested = false;
        int index = 0;
        while (index < tlv.length ) {
            isNested = false;
            byte b = tlv[index];
            // Bit 6 (0x20) of the first tag byte marks a constructed tag; its value is itself TLV
            // and is parsed recursively below.
            if((b & 0x20) == 0x20)
                isNested = true;

            // tag
            if ((b & 0x1F) == 0x1F) { // if first byte of TLV tag is 1Fh,this form of TLV is present
                // Multi-byte tag: following bytes continue while bit 8 is set. For 9F 1A, start
                // points at 1A and the loop stops at once, so length is 1. Two bytes are copied
                // starting at 9F, and index then moves past 1A.
                int start = ++index;
                while ((tlv[index] & 0x80) == 0x80) // 0x80:, 1000 0000, bit 8 ,if bit 8 is 1,this form of TLV is present
                    index++;

                int length = index - start + 1;
                byte[] subArr = new byte[length+1];
                System.arraycopy(tlv, start - 1, subArr, 0, length + 1);
                index += 1;
                tag = subArr;

            }
            else {
                tag = new byte[1];
                tag[0] = b;
                index += 1;
                // A single 00 byte ends parsing, so trailing zero padding is not read as a tag.
                if (b == 0x00) {
                    break;
                }


            }

            // tlen
            b = tlv[index];
            // Long form: the low seven bits give how many length bytes follow, and leng keeps the
            // first byte too. For 81 C8, index skips one byte, leng is 81 C8 and decodeLength
            // gives 200.
            if ((b & 0x80) == 0x80) {
                int start = ++index;
                index += (b & 0x7F);

                int length = index - start + 1;
                byte[] subArr = new byte[length];
                System.arraycopy(tlv, start - 1, subArr, 0, length);
                leng = subArr;
            }
            else {
                leng = new byte[1];
                leng[0] = b;
                index += 1;
            }

            // value
            int len = decodeLength(leng);
            int length = len;
            byte[] subArr = new byte[len];
            System.arraycopy(tlv, index, subArr, 0, length);
            index +=len;

            val = subArr;
            TLVModel tlvModel = new TLVModel();
            tlvModel.setTag(bytesToHex(tag));
            tlvModel.setLength(bytesToHex(leng));
            tlvModel.setValue(bytesToHex(val));
            tlvModel.setNested(isNested);
            if(isNested){
                tlvModel.setTlvList(parseTlv(val));
            }
            list.add(tlvModel);
        }

        // Sorting uses TLVModel's natural order, so the list, and any hex rebuilt from it, need
        // not follow the input order.
        Collections.sort(list);
        return list;
    }

    /**
     * Returns a new byte array generated from the specified hex string.
     *
     * @param hex
     *            hex string
     * @return Byte Array
     */
    public static byte[] hexToBytes(String hex) {
        byte[] bs;
        if(hex == null)
            hex = "";

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Reads two characters at a time and drops an odd trailing character, so 9F1 gives the
        // single byte 9F.
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String s = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(s, 16);
            baos.write(decimal);
        }

        bs = baos.toByteArray();
        return bs;
    }

    public static String bytesToHex(byte[] b) {
        if (b == null) {
            return "null";
        }

        String hex = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: 0x0A
            // becomes 10a, then 0a.
            hex = hex + Integer.toString((b[i] & 0xFF) + 0x100, 16).substring(1);
        }
        return hex;
    }

    public static int decodeLength(byte[] octets) {
        int len = 0;
        int index = 0;
        // Expects the whole length field, first byte included. In short form it returns that byte,
        // 0 to 127.
        if ((octets[index] & 0x80) == 0x80) {
            int numBytes = octets[index] & 0x7f;
            for (index = 1; index < numBytes + 1; index++) {
                len = (len << 8) | (((int)octets[index]) & 0xff);
            }
        } else
            len = octets[index] & 0xff;

        return len;
    }


    public static String removeTag(String tlv, String delTag){
        List<TLVModel> list = parseTlvHex(tlv);
        if (list == null) {
            return "";
        }
        String newTlv = "";
        for(int i =0; i<list.size(); i++ ){
            TLVModel tlvModel = (TLVModel)list.get(i);


            // Only top-level tags are compared, ignoring case; a matching tag inside a constructed
            // value stays in that value's hex.
            if(tlvModel.getTag().equalsIgnoreCase(delTag)) {
                LogTools.INSTANCE.log("delete.tlv = " + tlvModel.getTag() + " -len= " + tlvModel.getLength(), LogTools.Level.VERBOSE);
            }
            else
                newTlv = newTlv + tlvModel.getTag() + tlvModel.getLength() + tlvModel.getValue();
        }
        return newTlv.toUpperCase();
    }


}
