/*
 * Holds what an ISO 14443 contactless card reports when polled, held as raw byte arrays plus two
 * int codes, and renders the set fields as uppercase hex text. Each array stays null until set or
 * assigned, and toString prints only the non-null ones under a fixed header.
 */
package com.jaltedex.smartpos.cardreader;

public class RfCardResponse {
    public byte[] ATQA;
    public byte[] ATQB;
    public byte[] ATS;
    public byte[] ATTRIBResp;
    public byte[] PUPI;
    public byte[] SAK;
    public byte[] UID;
    private int subType;
    /**
     * Public like the byte arrays, so assigning it directly skips the 8-bit mask that setType
     * applies; subType is private and is always masked.
     */
    public int type;

    /**
     * Masking with 255 turns a signed byte into 0 to 255 before it is formatted, and single digits
     * get a leading zero, so -1 gives FF and 10 gives 0A. A null array throws, so toString checks
     * each field first.
     */
    private static String Bytes2HexString(byte[] bytes) {
        String hex = "";
        for (int i = 0; i < bytes.length; i++) {
            String hv = Integer.toHexString(bytes[i] & 255);
            if (hv.length() == 1) {
                hv = "0" + hv;
            }
            hex = hex + hv.toUpperCase();
        }
        return hex;
    }

    public byte[] getATQA() {
        return this.ATQA;
    }

    public byte[] getATQB() {
        return this.ATQB;
    }

    public byte[] getATS() {
        return this.ATS;
    }

    public byte[] getATTRIBResp() {
        return this.ATTRIBResp;
    }

    public byte[] getPUPI() {
        return this.PUPI;
    }

    public byte[] getSAK() {
        return this.SAK;
    }

    public int getSubType() {
        return this.subType;
    }

    public int getType() {
        return this.type;
    }

    public byte[] getUID() {
        return this.UID;
    }

    public void setATQA(byte[] aTQA) {
        this.ATQA = aTQA;
    }

    public void setATQB(byte[] aTQB) {
        this.ATQB = aTQB;
    }

    public void setATS(byte[] aTS) {
        this.ATS = aTS;
    }

    public void setATTRIBResp(byte[] aTTRIBResp) {
        this.ATTRIBResp = aTTRIBResp;
    }

    public void setPUPI(byte[] pUPI) {
        this.PUPI = pUPI;
    }

    public void setSAK(byte[] sAK) {
        this.SAK = sAK;
    }

    /**
     * Only the low 8 bits are kept, so 419 (0x1A3) is stored as 163 (0xA3).
     */
    public void setSubType(int arg0) {
        this.subType = arg0 & 255;
    }

    public void setType(int arg0) {
        this.type = arg0 & 255;
    }

    public void setUID(byte[] uID) {
        this.UID = uID;
    }

    @Override
    public String toString() {
        String str;
        // The header line is written even when every field is null, so the result is never empty.
        if (this.ATQA != null) {
            str = "ISO14443_PollingInfo:\nATQA:" + Bytes2HexString(this.ATQA) + "\n";
        } else {
            str = "ISO14443_PollingInfo:\n";
        }
        if (this.ATQB != null) {
            str = str + "ATQB:" + Bytes2HexString(this.ATQB) + "\n";
        }
        if (this.ATS != null) {
            str = str + "ATS:" + Bytes2HexString(this.ATS) + "\n";
        }
        if (this.ATTRIBResp != null) {
            str = str + "ATTRIBResp:" + Bytes2HexString(this.ATTRIBResp) + "\n";
        }
        if (this.PUPI != null) {
            str = str + "PUPI:" + Bytes2HexString(this.PUPI) + "\n";
        }
        if (this.UID != null) {
            str = str + "UID:" + Bytes2HexString(this.UID) + "\n";
        }
        // SAK is appended last and returned at once, so it always closes the text when present.
        if (this.SAK != null) {
            return str + "SAK:" + Bytes2HexString(this.SAK) + "\n";
        }
        return str;
    }
}
