/*
 * Holds one set of contactless PayWave AID parameters as public String fields, with plain getters
 * and setters, a multi-line dump under the heading CLPayWaveAIDData, and the same payload format
 * check as the PayPass data. Field values themselves are never checked by this class.
 */
package mx.com.zalratec;

import android.text.TextUtils;

public class PayWaveAidData extends FieldValidator {
    public String amountZeroOption;
    public String clCVMLimit;
    public String clFloorLimit;
    public String clTransLimit;
    public String enableAmountZeroOption;
    public String enableCVMLimit;
    public String enableFloorLimit;
    public String enableStatusCheck;
    public String enableTransLimit;
    /**
     * ttq_9F66 is reached through getTtq and setTtq, whose names drop the tag suffix.
     */
    public String ttq_9F66;
    /**
     * enableDRL is printed by toString and is otherwise set and read only through the public
     * field.
     */
    public String enableDRL;

    /**
     * Checks only the payload argument, never the fields. It needs non-empty text of at least 10
     * characters, even length, and acceptance by StringUtil.isAlphanumeric.
     */
    @Override // mx.com.zalratec.FieldValidator
    public boolean validate(String payload) {
        // A null payload counts as empty here, so it returns false instead of failing on length().
        if (TextUtils.isEmpty(payload)) {
            return false;
        }
        int len = payload.length();
        // Example: "ABCDEF1234" has length 10, which is even, so the result rests on
        // StringUtil.isAlphanumeric; length 9 or 11 returns false before that call runs.
        return len >= 10 && len % 2 == 0 && StringUtil.isAlphanumeric(payload);
    }

    @Override // java.lang.Object
    public String toString() {
        // Prints all 11 fields one per line; an unset field prints as null, and the TTQ label
        // reads TTQ_9F66.
        return "CLPayWaveAIDData{CLFloorLimit='" + this.clFloorLimit + "'\n, CLTransLimit='" + this.clTransLimit + "'\n, CLCVMLimit='" + this.clCVMLimit + "'\n, enableStatusCheck='" + this.enableStatusCheck + "'\n, enableAmountZeroOption='" + this.enableAmountZeroOption + "'\n, amountZeroOption='" + this.amountZeroOption + "'\n, enableFloorLimit='" + this.enableFloorLimit + "'\n, enableTransLimit='" + this.enableTransLimit + "'\n, enableCVMLimit='" + this.enableCVMLimit + "'\n, TTQ_9F66='" + this.ttq_9F66 + "'\n, enableDRL='" + this.enableDRL + "'\n}";
    }

    /**
     * Accessors are interleaved rather than paired, and each stores or returns its value
     * unchanged.
     */
    public String getAmountZeroOption() {
        return this.amountZeroOption;
    }

    public String getClCVMLimit() {
        return this.clCVMLimit;
    }

    public void setAmountZeroOption(String amountZeroOption) {
        this.amountZeroOption = amountZeroOption;
    }

    public String getClFloorLimit() {
        return this.clFloorLimit;
    }

    public void setClCVMLimit(String clCVMLimit) {
        this.clCVMLimit = clCVMLimit;
    }

    public String getClTransLimit() {
        return this.clTransLimit;
    }

    public void setClFloorLimit(String clFloorLimit) {
        this.clFloorLimit = clFloorLimit;
    }

    public String getEnableAmountZeroOption() {
        return this.enableAmountZeroOption;
    }

    public void setClTransLimit(String clTransLimit) {
        this.clTransLimit = clTransLimit;
    }

    public String getEnableCvmLimit() {
        return this.enableCVMLimit;
    }

    public void setEnableAmountZeroOption(String enableAmountZeroOption) {
        this.enableAmountZeroOption = enableAmountZeroOption;
    }

    public String getEnableFloorLimit() {
        return this.enableFloorLimit;
    }

    public void setEnableCvmLimit(String enableCVMLimit) {
        this.enableCVMLimit = enableCVMLimit;
    }

    public String getEnableStatusCheck() {
        return this.enableStatusCheck;
    }

    public void setEnableFloorLimit(String enableFloorLimit) {
        this.enableFloorLimit = enableFloorLimit;
    }

    public String getEnableTransLimit() {
        return this.enableTransLimit;
    }

    public void setEnableStatusCheck(String enableStatusCheck) {
        this.enableStatusCheck = enableStatusCheck;
    }

    public String getTtq() {
        return this.ttq_9F66;
    }

    public void setEnableTransLimit(String enableTransLimit) {
        this.enableTransLimit = enableTransLimit;
    }

    public void setTtq(String ttq_9F66) {
        this.ttq_9F66 = ttq_9F66;
    }
}
