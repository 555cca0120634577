/*
 * Holds one CAPK record as hex strings. When no check value is given, it derives one as the SHA-1
 * of the hex-decoded RID, key index, modulus and exponent. toServiceClient copies all eight fields
 * into a new CapkServiceClient built from the static DeviceManager.context.
 */
package mx.com.zalratec;

import android.os.RemoteException;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class CapkData {
    public String rid;                       // capkRid
    public String keyIndex;                  // capkPublicKeyIndex
    public String algorithm;                 // capkPublicKeyAlgorithm
    public String hashAlgorithm;             // capkPublicKeyHashAlgorithm
    public String modulus;                   // capkPublicKeyModulus
    public String exponent;                  // capkPublicKeyExponent
    public String expiryDate;                // capkPublicKeyExpirationDate
    public String checkValue;                // capkCheckValue

    /**
     * Returns a non-empty stored value as is; otherwise it computes one and caches it in
     * checkValue, so later calls skip the hashing.
     */
    public String getCheckValue() {
        if (!TextUtils.isEmpty(checkValue))
            return checkValue;
        // Without all four inputs nothing is hashed, and the stored null or empty value is
        // returned.
        if (TextUtils.isEmpty(rid) ||
                TextUtils.isEmpty(keyIndex) ||
                TextUtils.isEmpty(modulus) ||
                TextUtils.isEmpty(exponent))
            return checkValue;
        // E.g. rid 0102030405 and key index 06 start the string 010203040506..., which becomes the
        // bytes 01 02 03 04 05 06 ... before hashing.
        byte[] data = ByteUtils.hexToBytes(rid + keyIndex + modulus + exponent);
        Logger.logInfo("CAPK->original_Data = " + rid + keyIndex + modulus + exponent);
        try {
            // If hashing fails, the exception is only printed and checkValue keeps its previous
            // value, which is then returned.
            checkValue  = Sha1Util.sha1Hex(data);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Logger.logInfo("CAPK->checkSum_Data = " + checkValue);
        return checkValue;
    }

    public CapkServiceClient toServiceClient() {
        CapkServiceClient capkServiceClient = new CapkServiceClient(DeviceManager.context);
        try {
            // Status codes are ignored. A RemoteException stops the remaining setters and is
            // rethrown, so a partly filled client is never returned.
            capkServiceClient.setRid(getRid());
            capkServiceClient.setKeyIndex(getKeyIndex());
            capkServiceClient.setHashAlgorithm(getHashAlgorithm());
            capkServiceClient.setAlgorithm(getAlgorithm());
            capkServiceClient.setModulus(getModulus());
            capkServiceClient.setExponent(getExponent());
            capkServiceClient.setExpiryDate(getExpiryDate());
            // getCheckValue runs here, last of the setters, so a missing check value is computed
            // just before it is sent.
            capkServiceClient.setCheckValue(getCheckValue());
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new IllegalStateException("CAPK service client could not be filled", e);
        }
        return capkServiceClient;
    }

    @Override
    public String toString() {
        return "CAPKData{" +
                "RID='" + this.rid + '\'' +
                ", publicKeyIndex='" + this.keyIndex + '\'' +
                ", PublicKeyAlgorithm='" + this.algorithm + '\'' +
                ", publicKeyHashAlgorithm='" + this.hashAlgorithm + '\'' +
                ", publicKeyModulus='" + this.modulus + '\'' +
                ", publicKeyExponent='" + this.exponent + '\'' +
                ", publicKeyExpiredDate='" + this.expiryDate + '\'' +
                ", checkValue='" + this.checkValue + '\'' +
                '}';
    }

    /**
     * An empty argument keeps an existing non-empty check value, or derives one from the key
     * fields if there is none.
     */
    public void setCheckValue(String value) {
        if (!TextUtils.isEmpty(value))
            checkValue = value;
        else
            checkValue = getCheckValue();
    }

    public String getAlgorithm() {
        return this.algorithm;
    }

    public void setAlgorithm(String value) {
        this.algorithm = value;
    }

    public String getExpiryDate() {
        return this.expiryDate;
    }

    public void setExpiryDate(String value) {
        this.expiryDate = value;
    }

    public String getExponent() {
        return this.exponent;
    }

    public void setExponent(String value) {
        this.exponent = value;
    }

    public String getHashAlgorithm() {
        return this.hashAlgorithm;
    }

    public void setHashAlgorithm(String value) {
        this.hashAlgorithm = value;
    }

    public String getKeyIndex() {
        return this.keyIndex;
    }

    public void setKeyIndex(String value) {
        this.keyIndex = value;
    }

    public String getModulus() {
        return this.modulus;
    }

    public void setModulus(String value) {
        this.modulus = value;
    }

    public String getRid() {
        return this.rid;
    }

    public void setRid(String value) {
        this.rid = value;
    }
}
