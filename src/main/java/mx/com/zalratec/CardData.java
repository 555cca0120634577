/*
 * Holds the result fields of a card operation as byte arrays and converts them to and from
 * uppercase hex through HexConverter. toBytes packs them into one buffer: a one-byte result, a
 * two-byte response code, then the authorization ID, the authorization data and the script, each
 * preceded by a one-byte length. Setters decode hex text, right-padding odd-length input.
 */
package mx.com.zalratec;

public class CardData {
    /**
     * toBytes uses only its first byte and needs it to be non-null with at least one byte.
     */
    public byte[] executeResult;
    /**
     * Defaults to two zero bytes, so a packed record always carries a response code.
     */
    public byte[] authorizationResponseCode = new byte[]{0, 0};
    public byte[] authorizationIdResponse = null;
    public byte[] authorizationData = null;
    public byte[] script = null;

    /**
     * Each getter returns an empty string for a null field.
     */
    public String getAuthorizationData() {
        return HexConverter.bytesToHex(this.authorizationData);
    }

    public String getAuthorizationIdResponse() {
        return HexConverter.bytesToHex(this.authorizationIdResponse);
    }

    public String getAuthorizationResponseCode() {
        return HexConverter.bytesToHex(this.authorizationResponseCode);
    }

    public String getExecuteResult() {
        return HexConverter.bytesToHex(this.executeResult);
    }

    public String getScript() {
        return HexConverter.bytesToHex(this.script);
    }

    public String describe() {
        String newLine = System.getProperty("line.separator");
        StringBuilder sb = new StringBuilder();
        sb.append("executeResult = " + getExecuteResult()).append(newLine);
        sb.append("authorizationResponseCode = " + getAuthorizationResponseCode()).append(newLine);
        sb.append("authorizationIDResponse = " + getAuthorizationIdResponse()).append(newLine);
        sb.append("authorizationData = " + getAuthorizationData()).append(newLine);
        sb.append("script = " + getScript()).append(newLine);

        return sb.toString();
    }

    public byte[] toBytes() {
        // Null and empty fields both count as length 0 and are written as a single zero length
        // byte.
        int authIdRespLen = (this.authorizationIdResponse != null) && (this.authorizationIdResponse.length > 0) ? this.authorizationIdResponse.length : 0;
        int authDataLen = (this.authorizationData != null) && (this.authorizationData.length > 0) ? this.authorizationData.length : 0;
        int scriptDataLen = (this.script != null) && (this.script.length > 0) ? this.script.length : 0;
        // The fixed part is 1+2 bytes plus three length bytes; with a 6-byte authorization ID and
        // nothing else, the buffer is 1+2+1+6+1+1 = 12 bytes.
        byte[] cardData = new byte[1 + 2 + 1 + authIdRespLen + 1 + authDataLen + 1 + scriptDataLen];

        System.arraycopy(this.executeResult, 0, cardData, 0, 1);
        // A missing or short response code is replaced in the field itself with two zero bytes, so
        // packing can change the object.
        if ((this.authorizationResponseCode == null) || (this.authorizationResponseCode.length < 2)) {
            this.authorizationResponseCode = new byte[]{0, 0};
        }
        System.arraycopy(this.authorizationResponseCode, 0, cardData, 1, 2);
        // The length byte keeps only the low eight bits, so a field longer than 255 bytes gets a
        // wrapped prefix.
        byte[] authIdRespLenByte = new byte[]{(byte) (authIdRespLen & 0xFF)};
        System.arraycopy(authIdRespLenByte, 0, cardData, 3, 1);
        // tmpLen is the write position; each later section moves it past its length byte and its
        // contents.
        int tmpLen = 4;
        if (authIdRespLen != 0) {
            System.arraycopy(this.authorizationIdResponse, 0, cardData, tmpLen, authIdRespLen);
            tmpLen += authIdRespLen;
        }

        byte[] authDataLenByte = new byte[]{(byte) (authDataLen & 0xFF)};
        System.arraycopy(authDataLenByte, 0, cardData, tmpLen, 1);
        tmpLen++;
        if (authDataLen != 0) {
            System.arraycopy(this.authorizationData, 0, cardData, tmpLen, authDataLen);
            tmpLen += authDataLen;
        }

        byte[] scriptDataLenByte = new byte[]{(byte) (scriptDataLen & 0xFF)};
        System.arraycopy(scriptDataLenByte, 0, cardData, tmpLen, 1);
        tmpLen++;
        if (scriptDataLen != 0) {
            System.arraycopy(this.script, 0, cardData, tmpLen, scriptDataLen);
        }

        return cardData;
    }

    public void setAuthorizationData(String authorizationData) {
        this.authorizationData = HexConverter.hexToBytes(authorizationData);
    }

    public void setAuthorizationIdResponse(String authorizationIdResponse) {
        this.authorizationIdResponse = HexConverter.hexToBytes(authorizationIdResponse);
    }

    public  void setAuthorizationResponseCode(String authorizationResponseCode) {
        this.authorizationResponseCode = HexConverter.hexToBytes(authorizationResponseCode);
    }

    public void setExecuteResult(String executeResult) {
        this.executeResult = HexConverter.hexToBytes(executeResult);
    }

    public void setScript(String script) {
        this.script = HexConverter.hexToBytes(script);
    }
}
