/*
 * Holds one set of contactless PayPass AID parameters, every value kept as a String in a public
 * field, and offers a format check on a candidate string plus a multi-line dump of all fields.
 * Many field names end in a tag such as _DF811B, while the matching getter and setter names drop
 * that suffix and change the case of letters. Getters and setters only read and write fields and
 * never check a value, so callers may equally use the public fields directly.
 */
package mx.com.zalratec;

import android.text.TextUtils;

public class PayPassAidData extends FieldValidator {
    /**
     * No field has an initializer, so each stays null until set, and toString then prints null for
     * it.
     */
    public String MSDAppVersion_9F6D;
    public String MSDCVMCap_DF811E;
    public String MSDCVMCapNoCVM_DF812C;
    public String UDOL_DF811A;
    public String cardDataInputCap;
    public String chipCVMCap_DF8118;
    public String chipCVMCapNoCVM_DF8119;
    public String clCVMLimit;
    public String clFloorLimit;
    public String clTacDefault;
    public String clTacDenial;
    public String clTacOnline;
    public String clTransLimitCDCVM_DF8125;
    public String clTransLimitNoCDCVM_DF8124;
    /**
     * These flags are Strings, not booleans, so a value is kept exactly as written and this class
     * gives no meaning to any of its forms.
     */
    public String enableCVMLimit;
    public String enableCLFloorLimit;
    public String enableFloorLimit;
    public String enableTransLimit;
    public String enableTransLimitNoONdevice;
    public String enableTransLimitONdevice;
    public String kernelConfig_DF811B;
    public String merchantCustomData_9F7C;
    public String securityCap_DF811F;
    public String transCategoryCode_9F53;
    public String transType;

    /**
     * Checks only the payload argument, never the fields of this object. It passes only when the
     * text is non-empty, at least 10 characters long, of even length and accepted by
     * StringUtil.isAlphanumeric.
     */
    @Override // mx.com.zalratec.FieldValidator
    public boolean validate(String payload) {
        // TextUtils.isEmpty is true for null as well as for the empty string, so a null payload
        // returns false here instead of throwing at payload.length().
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        int len = payload.length();
        // All three conditions must hold. A length of 8 fails the minimum, 11 fails the
        // even-length test, and 12 passes only if StringUtil also accepts it.
        return len >= 10 && len % 2 == 0 && StringUtil.isAlphanumeric(payload);
    }

    /**
     * Prints every one of the 25 fields, one per line, under the heading CLPayPassAIDData and
     * under labels that do not always match the field names: cardDataInputCap appears as
     * cardDataInputCap_DF8117, and clTacDenial, clTacOnline and clTacDefault appear with _DF8121,
     * _DF8122 and _DF8120.
     */
    @Override // java.lang.Object
    public String toString() {
        return "CLPayPassAIDData{MSDAppVersion_9F6D='" + this.MSDAppVersion_9F6D + "'\n, MSDCVMCap_DF811E='" + this.MSDCVMCap_DF811E + "'\n, MSDCVMCapNoCVM_DF812C='" + this.MSDCVMCapNoCVM_DF812C + "'\n, kernelConfig_DF811B='" + this.kernelConfig_DF811B + "'\n, UDOL_DF811A='" + this.UDOL_DF811A + "'\n, CLTransLimitCDCVM_DF8125='" + this.clTransLimitCDCVM_DF8125 + "'\n, CLTransLimitNoCDCVM_DF8124='" + this.clTransLimitNoCDCVM_DF8124 + "'\n, chipCVMCap_DF8118='" + this.chipCVMCap_DF8118 + "'\n, chipCVMCapNoCVM_DF8119='" + this.chipCVMCapNoCVM_DF8119 + "'\n, cardDataInputCap_DF8117='" + this.cardDataInputCap + "'\n, securityCap_DF811F='" + this.securityCap_DF811F + "'\n, transCategoryCode_9F53='" + this.transCategoryCode_9F53 + "'\n, merchantCustomData_9F7C='" + this.merchantCustomData_9F7C + "'\n, CLTACDenial_DF8121='" + this.clTacDenial + "'\n, CLTACOnline_DF8122='" + this.clTacOnline + "'\n, ClTACDefault_DF8120='" + this.clTacDefault + "'\n, transType='" + this.transType + "'\n, enableFloorLimit='" + this.enableFloorLimit + "'\n, enableTransLimit='" + this.enableTransLimit + "'\n, enableCVMLimit='" + this.enableCVMLimit + "'\n, enableCLFloorLimit='" + this.enableCLFloorLimit + "'\n, enableTransLimitONdevice='" + this.enableTransLimitONdevice + "'\n, enableTransLimitNoONdevice='" + this.enableTransLimitNoONdevice + "'\n, CLFloorLimit='" + this.clFloorLimit + "'\n, CLCVMLimit='" + this.clCVMLimit + "'\n}";
    }

    /**
     * Getters and setters are interleaved rather than paired, and each one returns or stores the
     * field value unchanged.
     */
    public String getClCVMLimit() {
        return this.clCVMLimit;
    }

    public String getClFloorLimit() {
        return this.clFloorLimit;
    }

    public void setClCVMLimit(String clCVMLimit) {
        this.clCVMLimit = clCVMLimit;
    }

    public String getClTacDenial() {
        return this.clTacDenial;
    }

    public void setClFloorLimit(String clFloorLimit) {
        this.clFloorLimit = clFloorLimit;
    }

    public String getClTacOnline() {
        return this.clTacOnline;
    }

    public void setClTacDenial(String clTacDenial) {
        this.clTacDenial = clTacDenial;
    }

    /**
     * Returns clTransLimitCDCVM_DF8125; the method name spells CDCVM as Cdcvm and drops the tag,
     * which matters when searching for uses of the field.
     */
    public String getClTransLimitCdcvm() {
        return this.clTransLimitCDCVM_DF8125;
    }

    public void setClTacOnline(String clTacOnline) {
        this.clTacOnline = clTacOnline;
    }

    /**
     * Likewise returns clTransLimitNoCDCVM_DF8124, so Cdcvm and NoCdcvm pick between the DF8125
     * and DF8124 fields.
     */
    public String getClTransLimitNoCdcvm() {
        return this.clTransLimitNoCDCVM_DF8124;
    }

    public void setClTransLimitCdcvm(String clTransLimitCDCVM_DF8125) {
        this.clTransLimitCDCVM_DF8125 = clTransLimitCDCVM_DF8125;
    }

    public String getCardDataInputCap() {
        return this.cardDataInputCap;
    }

    public void setClTransLimitNoCdcvm(String clTransLimitNoCDCVM_DF8124) {
        this.clTransLimitNoCDCVM_DF8124 = clTransLimitNoCDCVM_DF8124;
    }

    /**
     * getChipCvmCapNoCvm reads chipCVMCapNoCVM_DF8119 while getChipCvmCap reads the DF8118 field;
     * the two names differ only by the NoCvm part.
     */
    public String getChipCvmCapNoCvm() {
        return this.chipCVMCapNoCVM_DF8119;
    }

    public void setCardDataInputCap(String cardDataInputCap) {
        this.cardDataInputCap = cardDataInputCap;
    }

    public String getChipCvmCap() {
        return this.chipCVMCap_DF8118;
    }

    public void setChipCvmCapNoCvm(String chipCVMCapNoCVM_DF8119) {
        this.chipCVMCapNoCVM_DF8119 = chipCVMCapNoCVM_DF8119;
    }

    public String getClTacDefault() {
        return this.clTacDefault;
    }

    public void setChipCvmCap(String chipCVMCap_DF8118) {
        this.chipCVMCap_DF8118 = chipCVMCap_DF8118;
    }

    public String getEnableClFloorLimit() {
        return this.enableCLFloorLimit;
    }

    public void setClTacDefault(String clTacDefault) {
        this.clTacDefault = clTacDefault;
    }

    public String getEnableCvmLimit() {
        return this.enableCVMLimit;
    }

    public void setEnableClFloorLimit(String enableCLFloorLimit) {
        this.enableCLFloorLimit = enableCLFloorLimit;
    }

    public String getEnableFloorLimit() {
        return this.enableFloorLimit;
    }

    public void setEnableCvmLimit(String enableCVMLimit) {
        this.enableCVMLimit = enableCVMLimit;
    }

    public String getEnableTransLimit() {
        return this.enableTransLimit;
    }

    public void setEnableFloorLimit(String enableFloorLimit) {
        this.enableFloorLimit = enableFloorLimit;
    }

    public String getEnableTransLimitNoOnDevice() {
        return this.enableTransLimitNoONdevice;
    }

    public void setEnableTransLimit(String enableTransLimit) {
        this.enableTransLimit = enableTransLimit;
    }

    public String getEnableTransLimitOnDevice() {
        return this.enableTransLimitONdevice;
    }

    public void setEnableTransLimitNoOnDevice(String enableTransLimitNoONdevice) {
        this.enableTransLimitNoONdevice = enableTransLimitNoONdevice;
    }

    /**
     * getKernelConfig reads kernelConfig_DF811B, and setKernelConfig further down writes the same
     * field.
     */
    public String getKernelConfig() {
        return this.kernelConfig_DF811B;
    }

    public void setEnableTransLimitOnDevice(String enableTransLimitONdevice) {
        this.enableTransLimitONdevice = enableTransLimitONdevice;
    }

    /**
     * Returns MSDAppVersion_9F6D; getMsdCvmCap and getMsdCvmCapNoCvm read the DF811E and DF812C
     * fields.
     */
    public String getMsdAppVersion() {
        return this.MSDAppVersion_9F6D;
    }

    public void setKernelConfig(String kernelConfig_DF811B) {
        this.kernelConfig_DF811B = kernelConfig_DF811B;
    }

    public String getMsdCvmCapNoCvm() {
        return this.MSDCVMCapNoCVM_DF812C;
    }

    public void setMsdAppVersion(String MSDAppVersion_9F6D) {
        this.MSDAppVersion_9F6D = MSDAppVersion_9F6D;
    }

    public String getMsdCvmCap() {
        return this.MSDCVMCap_DF811E;
    }

    public void setMsdCvmCapNoCvm(String MSDCVMCapNoCVM_DF812C) {
        this.MSDCVMCapNoCVM_DF812C = MSDCVMCapNoCVM_DF812C;
    }

    /**
     * getSecurityCap returns securityCap_DF811F, and getTransCategoryCode below returns
     * transCategoryCode_9F53.
     */
    public String getSecurityCap() {
        return this.securityCap_DF811F;
    }

    public void setMsdCvmCap(String MSDCVMCap_DF811E) {
        this.MSDCVMCap_DF811E = MSDCVMCap_DF811E;
    }

    public String getTransCategoryCode() {
        return this.transCategoryCode_9F53;
    }

    /**
     * Stores merchantCustomData_9F7C, which is read back through the public field or seen in
     * toString output.
     */
    public void setMerchantCustomData(String merchantCustomData_9F7C) {
        this.merchantCustomData_9F7C = merchantCustomData_9F7C;
    }

    public String getTransType() {
        return this.transType;
    }

    public void setSecurityCap(String securityCap_DF811F) {
        this.securityCap_DF811F = securityCap_DF811F;
    }

    /**
     * Returns UDOL_DF811A exactly as stored, with no check of its format.
     */
    public String getUdol() {
        return this.UDOL_DF811A;
    }

    public void setTransCategoryCode(String transCategoryCode_9F53) {
        this.transCategoryCode_9F53 = transCategoryCode_9F53;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public void setUdol(String UDOL_DF811A) {
        this.UDOL_DF811A = UDOL_DF811A;
    }
}
