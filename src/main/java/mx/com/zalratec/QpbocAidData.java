/*
 * Holds qPBOC AID settings as public strings and checks an AID's format before
 * AidDataBuilder.setAidData accepts it. buildAid then reads the getters, parsing the three limits
 * as long and enableStatusCheck as int, and passing the rest on unchanged.
 */
package mx.com.zalratec;

import android.text.TextUtils;

/**
 * Clase para estructurar los datos de un AID qPBOC
 */
public class QpbocAidData extends FieldValidator {
    /**
     * Text amounts; a non-numeric value makes buildAid throw NumberFormatException.
     */
    public String clFloorLimit;
    public String clTransLimit;
    public String clCvmLimit;
    public String enableStatusCheck;
    public String enableAmountZeroOption;
    public String amountZeroOption;
    public String enableFloorLimit;
    public String enableTransLimit;
    public String enableCvmLimit;
    public String ttq9F66;

    /**
     * Accepts an AID of at least ten characters, of even length, made only of letters and digits.
     * "A1B2C3D4E5" passes, "A1B2C3D4E" fails on its odd length and "A1B2-C3D4E5F" fails on the
     * dash. Null or empty input is rejected before StringUtil runs.
     */
    @Override
    public boolean validate(final String aid) {
        if (TextUtils.isEmpty(aid)) {
            return false;
        }
        final int azLength = aid.length();
        return azLength >= 10 && azLength % 2 == 0 && StringUtil.isAlphanumeric(aid);
    }

    /**
     * Prints one field per line as name='value', with unset fields shown as 'null'.
     */
    @Override
    public String toString() {
            return "CLqPBOCAIDData{"
                + "CLFloorLimit='" + clFloorLimit + '\''
                + "\n, CLTransLimit='"
                + clTransLimit + '\''
                + "\n, CLCVMLimit='"
                + clCvmLimit + '\''
                + "\n, enableStatusCheck='"
                + enableStatusCheck + '\''
                + "\n, enableAmountZeroOption='"
                + enableAmountZeroOption + '\''
                + "\n, amountZeroOption='"
                + amountZeroOption + '\''
                + "\n, enableFloorLimit='"
                + enableFloorLimit + '\''
                + "\n, enableTransLimit='"
                + enableTransLimit + '\''
                + "\n, enableCVMLimit='"
                + enableCvmLimit + '\''
                + "\n, TTQ_9F66='"
                + ttq9F66 + '\''
                + "\n}";
    }


    public String getAmountZeroOption() {
        return amountZeroOption;
    }

    public String getClCvmLimit() {
        return clCvmLimit;
    }

    public String getClFloorLimit() {
        return clFloorLimit;
    }

    public String getClTransLimit() {
        return clTransLimit;
    }

    public String getEnableAmountZeroOption() {
        return enableAmountZeroOption;
    }

    public String getEnableCvmLimit() {
        return enableCvmLimit;
    }

    public String getEnableFloorLimit() {
        return enableFloorLimit;
    }

    public String getEnableStatusCheck() {
        return enableStatusCheck;
    }

    public String getEnableTransLimit() {
        return enableTransLimit;
    }

    public String getTtq9F66() {
        return ttq9F66;
    }
}
