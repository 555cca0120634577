/*
 * Holds an online authorization reply as strings and packs it into a byte record. toBytes writes,
 * in order, a status byte, the two-character response code, a length-prefixed authorization ID,
 * length-prefixed issuer data decoded from hex, and length-prefixed scripts built for tags 113 and
 * 114. packScripts builds the same script bytes and returns them as uppercase hex. A status of -1
 * means unset, and toBytes then derives it from authType.
 */
package mx.com.zalratec;

import android.text.TextUtils;

import jalrarix.sdk4.libbasebinder.HEX;

public class OnlineResult {
    public String authType;
    public String authId;
    public String issuerData;
    public String script71;
    public String script72;
    /**
     * toBytes replaces -1 with a derived value, and replaces any value outside -1..4 with 1.
     */
    public int status = -1;

    public String packScripts() {
        // Absent scripts stay as empty arrays, so the copies below work whether either, both or
        // neither script is set.
        byte[] scriptData71 = new byte[0];
        byte[] scriptData72 = new byte[0];

        if (!TextUtils.isEmpty(script71)) {
            // 113 and 114 are 0x71 and 0x72, matching the field names; the 0x71 packet always
            // comes first.
            scriptData71 = TlvCodec.buildPacket(113, script71);
        }

        if (!TextUtils.isEmpty(script72)) {
            scriptData72 = TlvCodec.buildPacket(114, script72);
        }

        int scriptLen = scriptData71.length + scriptData72.length;
        byte[] scripts = new byte[scriptLen];

        System.arraycopy(scriptData71, 0, scripts, 0, scriptData71.length);
        System.arraycopy(scriptData72, 0, scripts, scriptData71.length, scriptData72.length);
        Logger.logInfo("OnlineResult->packScriptData| " + ByteUtils.bytesToHex(scripts) + ";sciptLen = " + scripts.length);
        return ByteUtils.bytesToHex(scripts);
    }

    public byte[] toBytes() {
        int tmpLen = 0;
        // Fixed 1024-byte scratch buffer; only the first tmpLen bytes are returned.
        byte[] tmpData = new byte[1024];

        // Derive the status from the authorization response code when it was not set explicitly
        if (this.status == -1) {
            if (!TextUtils.isEmpty(this.authType)) {
                // For example "00" gives status 0, "01" gives 2, "05" gives 3 because it is a
                // two-character alphanumeric code, and "5" or an empty code gives 1.
                if ((this.authType.equals("00")) || (this.authType.equals("10")) || (this.authType.equals("11"))) {
                    this.status = 0;
                } else if ((this.authType.equals("01")) || (this.authType.equals("02"))) {
                    this.status = 2;
                } else if ((StringUtil.isAlphanumeric(this.authType)) && (this.authType.length() == 2)) {
                    this.status = 3;
                } else {
                    this.status = 1;
                }
            } else {
                this.status = 1;
            }
        } else if ((this.status < -1) || (this.status > 4)) {
            this.status = 1;
        }

        tmpData[0] = (byte) this.status;
        tmpLen = 1;

        byte[] zero = new byte[]{0, 0};
        // Exactly two bytes are written here: the code's own characters when it is two
        // alphanumerics, otherwise two zero bytes.
        if (TextUtils.isEmpty(this.authType)) {
            System.arraycopy(zero, 0, tmpData, tmpLen, zero.length);
        } else if ((StringUtil.isAlphanumeric(this.authType)) && (this.authType.length() == 2)) {
            System.arraycopy(this.authType.getBytes(), 0, tmpData, tmpLen, 2);
        } else {
            System.arraycopy(zero, 0, tmpData, tmpLen, zero.length);
        }

        tmpLen += 2;
        Logger.logInfo("OnlineResult->getBytes->39/tmpData = " + ByteUtils.bytesToHex(tmpData));

        byte[] authIdBytes;
        if (TextUtils.isEmpty(this.authId)) {
            tmpData[tmpLen] = 0;
            tmpLen++;
        } else if (this.authId.length() > 6) {
            authIdBytes = this.authId.getBytes();
            tmpData[(tmpLen++)] = 6;
            System.arraycopy(authIdBytes, 0, tmpData, tmpLen, 6);
            tmpLen += 6;
        } else {
            authIdBytes = this.authId.getBytes();
            tmpData[(tmpLen++)] = ((byte) authIdBytes.length);
            System.arraycopy(authIdBytes, 0, tmpData, tmpLen, authIdBytes.length);
            tmpLen += authIdBytes.length;
        }

        Logger.logInfo("OnlineResult->getBytes->38/tmpData = " + ByteUtils.bytesToHex(tmpData));

        byte[] issuerDatas;
        byte[] issuerDataBytes;
        if (TextUtils.isEmpty(this.issuerData)) {
            tmpData[(tmpLen++)] = 0;
        } else if (this.issuerData.length() > 32) {
            issuerDatas = HEX.hexToBytes(this.issuerData);
            tmpData[(tmpLen++)] = 16;
            System.arraycopy(issuerDatas, 0, tmpData, tmpLen, 16);
            tmpLen += 16;
        } else {
            issuerDatas = HEX.hexToBytes(this.issuerData);
            int issuerDataLen = issuerDatas.length;

            issuerDataBytes = new byte[issuerDataLen];
            System.arraycopy(issuerDatas, 0, issuerDataBytes, 0, issuerDataLen);
            tmpData[(tmpLen++)] = ((byte) issuerDataLen);
            System.arraycopy(issuerDataBytes, 0, tmpData, tmpLen, issuerDataLen);
            tmpLen += issuerDataLen;
        }

        Logger.logInfo("OnlineResult->getBytes->91/tmpData = " + ByteUtils.bytesToHex(tmpData));

        if ((!TextUtils.isEmpty(this.script71)) || (!TextUtils.isEmpty(this.script72))) {
            byte[] scriptDatas71 = new byte[0];
            byte[] scriptDatas72 = new byte[0];

            if (!TextUtils.isEmpty(this.script71)) {
                scriptDatas71 = TlvCodec.buildPacket(113, this.script71);
            }

            if (!TextUtils.isEmpty(this.script72)) {
                scriptDatas72 = TlvCodec.buildPacket(114, this.script72);
            }

            int scriptDataLen = scriptDatas71.length + scriptDatas72.length;
            byte[] scriptDataBytes = new byte[scriptDataLen];

            System.arraycopy(scriptDatas71, 0, scriptDataBytes, 0, scriptDatas71.length);
            System.arraycopy(scriptDatas72, 0, scriptDataBytes, scriptDatas71.length, scriptDatas72.length);
            // The prefix byte keeps only the low eight bits of the combined script length.
            tmpData[(tmpLen++)] = ((byte) scriptDataLen);
            System.arraycopy(scriptDataBytes, 0, tmpData, tmpLen, scriptDataLen);
            tmpLen += scriptDataLen;

            Logger.logInfo("OnlineResult->getBytes->71/tmpData = " + ByteUtils.bytesToHex(tmpData));
        } else {
            // With no scripts a zero length byte is still written, so the record always ends with
            // a script length.
            tmpData[(tmpLen++)] = 0;
        }

        // Trims the scratch buffer to the bytes written; with status 0, code "00" and nothing else
        // set, the result is 00 30 30 00 00 00.
        byte[] outData = new byte[tmpLen];
        System.arraycopy(tmpData, 0, outData, 0, outData.length);
        Logger.logInfo("OnlineResult->outData| " + ByteUtils.bytesToHex(outData));
        return outData;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getAuthType() {
        return authType;
    }

    public void setScript71(String script) {
        this.script71 = script;
    }

    public String getIssuerData() {
        return issuerData;
    }

    public void setScript72(String script) {
        this.script72 = script;
    }

    public int getStatus() {
        return status;
    }

    public void setIssuerData(String issuerData) {
        this.issuerData = issuerData;
    }
}
