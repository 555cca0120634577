/*
 * Carries the outcome values for tags DF8129, DF8115 and DF8116 as hex strings, with their message
 * strings and the full outcome TLV string. Each decode method converts a value to bytes with right
 * padding and passes only the first element to HexFormatter.
 */
package mx.com.zalratec;

public class OutComeData {
    public String outcome8129Value;
    public String outcome8115Value;
    public String outcome8116Value;
    public String outcome8129Msg;
    public String outcome8115Msg;
    public String outcome8116Msg;
    public String outcomeTlv;

    // Formats the first element decoded from the DF8129 value
    public String decodeOutcome8129Value() {
        // Only the first element of the padded conversion is formatted. What a null or empty value
        // does depends on ByteUtils.
        return HexFormatter.toHex(ByteUtils.hexToBytesRightPad(outcome8129Value)[0]);
    }

    @Override
    public String toString() {
        // Prints the raw strings only; nothing is decoded.
        return "OutComeData{" +
                "DF8129_Value='" + outcome8129Value + '\'' +
                ", DF8115_Value='" + outcome8115Value + '\'' +
                ", DF8116_Value='" + outcome8116Value + '\'' +
                ", DF8129_Msg='" + outcome8129Msg + '\'' +
                ", DF8115_Msg='" + outcome8115Msg + '\'' +
                ", DF8116_Msg='" + outcome8116Msg + '\'' +
                ", outComeTLVStr='" + outcomeTlv + '\'' +
                '}';
    }

    // Formats the first element decoded from the DF8116 value
    public String decodeOutcome8116Value() {
        // Uses fromHex where the DF8129 decoder uses toHex; a null or empty value is handled
        // however ByteUtils and HexFormatter handle it.
        return HexFormatter.fromHex(ByteUtils.hexToBytesRightPad(outcome8116Value)[0]);
    }

    public String getOutcome8115Msg() {
        return outcome8115Msg;
    }

    public void setOutcome8115Value(String value) {
        outcome8115Value = value;
    }

    public String getOutcome8115Value() {
        return outcome8115Value;
    }

    public void setOutcome8116Value(String value) {
        outcome8116Value = value;
    }

    public void setOutcome8129Value(String value) {
        outcome8129Value = value;
    }

    public String getOutcome8116Value() {
        return outcome8116Value;
    }

    /**
     * The setter and the getter differ in case (TLVStr, TlvStr), but both use outcomeTlv.
     */
    public void setOutcomeTLVStr(String value) {
        outcomeTlv = value;
    }

    public String getOutcome8129Value() {
        return outcome8129Value;
    }

    public String getOutcomeTlvStr() {
        return outcomeTlv;
    }
}
