/*
 * Hashes a byte array with SHA-1 through the JDK's MessageDigest and turns the 20-byte digest into
 * hex with ByteUtils.
 */
package mx.com.zalratec;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Util {
    /**
     * SHA-1 of data as 40 uppercase hex digits.
     */
    public static String sha1Hex(byte[] data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return ByteUtils.bytesToHex(MessageDigest.getInstance("SHA-1").digest(data));
    }
}
