/*
 * Holds PIN entry options as public fields: switches such as bypass, buzzer and DUKPT, a package
 * name, display text, PIN length bounds, a block format and a timeout, with accessors and a
 * one-line toString. Setters store values as given with no range check, so for example
 * minPinLength 6 with maxPinLength 4 is accepted.
 */
package mx.com.zalratec;

public class PinSetting {
    public boolean autoConfirm;
    public boolean buzzer;
    public boolean bypass;
    public boolean clearButtonNotCancel;
    public String displayText;
    public boolean dukpt;
    public boolean fixLayout;
    public String packageName;
    /**
     * pinBlockFormat, autoConfirm, buzzer and fixLayout are written only through their public
     * fields and read through getters.
     */
    public int pinBlockFormat;
    public int maxPinLength;
    public int minPinLength;
    public int timeOut;

    @Override // java.lang.Object
    public String toString() {
        // Leaves out displayText, and some labels differ from the field names: dukpt appears as
        // isDUKPT and autoConfirm as isAutoComfirm, so a search for the field name will not find
        // these labels.
        return "PINSetting{packageName='" + this.packageName + "', isDUKPT=" + this.dukpt + ", timeOut=" + this.timeOut + ", minPINLength=" + this.minPinLength + ", maxPINLength=" + this.maxPinLength + ", pinBlockFormat=" + this.pinBlockFormat + ", isBypass=" + this.bypass + ", isAutoComfirm=" + this.autoConfirm + ", isFixLayout=" + this.fixLayout + ", isBuzzer=" + this.buzzer + ", isClearButtonNotCannel=" + this.clearButtonNotCancel + '}';
    }

    public int getMaxPinLength() {
        return this.maxPinLength;
    }

    public void setMaxPinLength(int maxPinLength) {
        this.maxPinLength = maxPinLength;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setBypass(boolean bypass) {
        this.bypass = bypass;
    }

    public int getMinPinLength() {
        return this.minPinLength;
    }

    public void setMinPinLength(int minPinLength) {
        this.minPinLength = minPinLength;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setClearButtonNotCancel(boolean clearButtonNotCancel) {
        this.clearButtonNotCancel = clearButtonNotCancel;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setDukpt(boolean dukpt) {
        this.dukpt = dukpt;
    }

    public String getDisplayText() {
        return this.displayText;
    }

    public int getPinBlockFormat() {
        return this.pinBlockFormat;
    }

    public int getTimeOut() {
        return this.timeOut;
    }

    public boolean isAutoConfirm() {
        return this.autoConfirm;
    }

    public boolean isBuzzer() {
        return this.buzzer;
    }

    public boolean isBypass() {
        return this.bypass;
    }

    public boolean isClearButtonNotCancel() {
        return this.clearButtonNotCancel;
    }

    public boolean isDukpt() {
        return this.dukpt;
    }

    public boolean isFixLayout() {
        return this.fixLayout;
    }
}
