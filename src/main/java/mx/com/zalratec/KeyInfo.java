/*
 * Holds the parameters of one key injection for WposKeyManager.injectKey: type and algorithm
 * codes, hex key, KCV and KSN text, the key index and a plain-text flag.
 */
package mx.com.zalratec;

public class KeyInfo {
    public int getAlgorithmType() {
        return algorithmType;
    }

    public void setAlgorithmType(int algorithmType) {
        this.algorithmType = algorithmType;
    }

    public void setKcvValue(String kcvValue) {
        this.kcvValue = kcvValue;
    }

    public void setPlainText(boolean plainText) {
        isPlainText = plainText;
    }

    public String getKcvValue() {
        return kcvValue;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public String getKsn() {
        return this.ksn;
    }

    /**
     * The public fields mirror the accessors, and WposKeyManager reads them through the getters.
     * keyIndex is text passed unchanged to the device calls.
     */
    public int algorithmType;
    public String kcvValue;
    public int keyType;
    public String ksn;
    /**
     * Hex text, decoded with ByteUtils.hexToBytesRightPad before each device call.
     */
    public String keyValue;

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyIndex(String keyIndex) {
        this.keyIndex = keyIndex;
    }

    public String keyIndex;
    /**
     * When true, injectKey forces key usage 0. For key types other than 3, 4 and 20 it then fails
     * without calling the device.
     */
    public boolean isPlainText;

    public int getKeyType() {
        return keyType;
    }

    public String getKeyIndex() {
        return keyIndex;
    }

    public boolean isPlainText() {
        return isPlainText;
    }
}
