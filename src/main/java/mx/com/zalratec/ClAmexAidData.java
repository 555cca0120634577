/*
 * Holds a set of AID parameters as plain strings with getters and setters, and supplies the
 * FieldValidator check. A value passes only if it is non-empty, has an even length of at least 10
 * and is accepted by StringUtil.isAlphanumeric. toString prints each field followed by a newline.
 */
package mx.com.zalratec;

import android.text.TextUtils;

public class ClAmexAidData extends FieldValidator {
    public String mercNameOrLocation;  // name_location_9F4E
    public String clFloorLimit;        // CL Floor Limit
    public String clCvmLimit;          // CVM Required Limit
    public String clTransLimit;        // Transaction Limit
    public String iacDefault;          // IAC Default_9F0D
    public String iacDenial;           // IAC Denial_9F0E
    public String iacOnline;           // IAC Online_9F0F
    public String ttq;                 // "TTQ(Terminal Transaction Qualifiers)"
    public String transType;           // transaction_type_9C

    /**
     * validate judges only the string passed in, not the fields of this object, and no path sets
     * errorMessage, so a false result carries no message.
     */
    @Override
    public boolean validate(String value) {
        // Null and empty both fail here, before the length is read.
        if (TextUtils.isEmpty(value))
            return false;
        int length = value.length();
        // E.g. lengths 10 and 12 go on to the character check, while 8, 9 or 11 return false.
        if (length < 10 || length % 2 != 0)
            return false;
        // The final decision rests on StringUtil.isAlphanumeric.
        return StringUtil.isAlphanumeric(value);
    }

    @Override
    public String toString() {
        // validate is not applied here, so unset fields print as null.
        return "CLAMEXAIDData{MercNameORLocation_9F4E='" + mercNameOrLocation + "'\n" +
                ", CLFloorLimit='" + clFloorLimit + "'\n" +
                ", CLCVMLimit='" + clCvmLimit + "'\n" +
                ", CLTransLimit='" + clTransLimit + "'\n" +
                ", IACDefault_9F0D='" + iacDefault + "'\n" +
                ", IACDenial_9F0E='" + iacDenial + "'\n" +
                ", IACOnline_9F0F='" + iacOnline + "'\n" +
                ", TTQ_9F66='" + ttq + "'\n" +
                ", transType_9C='" + transType + "'\n" +
                '}';
    }

    public String getClCvmLimit() {
        return this.clCvmLimit;
    }

    public String getClFloorLimit() {
        return this.clFloorLimit;
    }

    public void setClCvmLimit(String value) {
        this.clCvmLimit = value;
    }

    public String getClTransLimit() {
        return this.clTransLimit;
    }

    public void setClFloorLimit(String value) {
        this.clFloorLimit = value;
    }

    public String getIacDefault() {
        return this.iacDefault;
    }

    public void setClTransLimit(String value) {
        this.clTransLimit = value;
    }

    public String getIacOnline() {
        return this.iacOnline;
    }

    public void setIacDefault(String value) {
        this.iacDefault = value;
    }

    public String getMercNameOrLocation() {
        return this.mercNameOrLocation;
    }

    public void setIacDenial(String value) {
        this.iacDenial = value;
    }

    public String getTtq() {
        return this.ttq;
    }

    public void setIacOnline(String value) {
        this.iacOnline = value;
    }

    public String getTransType() {
        return this.transType;
    }

    public void setMercNameOrLocation(String value) {
        this.mercNameOrLocation = value;
    }

    public void setTtq(String value) {
        this.ttq = value;
    }

    public void setTransType(String value) {
        this.transType = value;
    }
}
