/*
 * Static helpers for RSA public-key encryption and a triple-DES key check value. rsaEncrypt is the
 * core: it rebuilds an X.509-encoded public key and encrypts with RSA/ECB/PKCS1Padding.
 * rsaEncryptBase64 and rsaEncryptHex wrap it with Base64 or hex conversion of input and output.
 * KeyCheckValue registers the BouncyCastle provider and runs one unpadded block through it.
 */
package mx.com.fennovo;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import mx.com.fenreren.mobile.tools.StringTools;

import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.binary.StringUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CryptoUtils {
    public static final byte[] desAlgorithm = new byte[]{'D', 'E', 'S', 'e', 'd', 'e'};
    public static final byte[] desTransformation = new byte[]{'D', 'E', 'S', 'e', 'd', 'e', '/', 'E', 'C', 'B', '/', 'N', 'o', 'P', 'a', 'd', 'd', 'i', 'n', 'g'};

    public static String rsaEncryptBase64(String text, String publicKeyBase64) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeySpecException, EncoderException {
        // A default commons-codec Base64 encodes without line breaks, so the result is one Base64
        // line.
        BinaryEncoder becode = new Base64();
        byte[] publicKeyBytes = new Base64().decode(StringUtils.getBytesUtf8(publicKeyBase64));
        // A null text throws NullPointerException here, before rsaEncrypt's own null check.
        byte[] encBytes = becode.encode(rsaEncrypt(text.getBytes("UTF-8"), publicKeyBytes));
        return new String(encBytes, "UTF-8");
    }

    public static String buildRsaTransformation(String mode, String padding) {
        StringBuilder sb = new StringBuilder();
        sb.append("RSA");
        // A null mode or padding falls back to ECB or PKCS1Padding. For example, (null, null)
        // gives "RSA/ECB/PKCS1Padding", while an empty string is kept as an empty segment.
        sb.append(mode != null ? "/" + mode : "/ECB");
        sb.append(padding != null ? "/" + padding : "/PKCS1Padding");
        return sb.toString();
    }

    public static byte[] rsaEncrypt(byte[] clearText, byte[] publicKeyByteArray) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeySpecException {
        if (clearText == null) {
            throw new IllegalArgumentException("clearText es nulo");
        }
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        // The key bytes must be an X.509 SubjectPublicKeyInfo encoding; other bytes fail in
        // generatePublic with InvalidKeySpecException.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyByteArray);
        PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher encryptCipher = Cipher.getInstance(buildRsaTransformation("ECB", "PKCS1Padding"));
        encryptCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS#1 v1.5 padding takes at least 11 bytes. A 2048-bit key therefore accepts at most
        // 245 bytes of clear text and always returns 256 bytes. The padding is random, so equal
        // inputs give different ciphertexts.
        return encryptCipher.doFinal(clearText);
    }

    public static String rsaEncryptHex(String clearTextHex, byte[] publicKeyByteArray) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException, InvalidKeySpecException, EncoderException {
        // StringTools turns the hex clear text into raw bytes; Hex.encodeHex returns the
        // ciphertext as lower-case hex.
        byte[] expectedByteArray = StringTools.INSTANCE.hexString2Bytes(clearTextHex);
        byte[] encBytes = rsaEncrypt(expectedByteArray, publicKeyByteArray);
        char[] encodeHex = Hex.encodeHex(encBytes);
        return new String(encodeHex);
    }

    // Key check value: encrypts a zero block and keeps the first three bytes as upper-case hex
    public static String KeyCheckValue(byte[] key) throws GeneralSecurityException {
        try {
            // addProvider returns -1 and adds nothing when a provider of that name is already
            // installed, so repeated calls do not stack providers.
            Security.addProvider(new BouncyCastleProvider());
            SecretKeySpec keySpec = new SecretKeySpec(key, new String(desAlgorithm));
            Cipher cipher = Cipher.getInstance(new String(desTransformation), "BC");
            // Mode 1 is Cipher.ENCRYPT_MODE. A key length that the BouncyCastle DESede engine
            // rejects makes init throw.
            cipher.init(1, keySpec);
            // Exactly one 8-byte block, which the no-padding transformation requires, so the
            // output is also 8 bytes.
            byte[] bytes = cipher.doFinal(new byte[8]);
            String hexString = org.bouncycastle.util.encoders.Hex.toHexString(bytes);
            // 8 bytes give 16 hex characters, so taking the first 6 is always in range.
            String substring = hexString.substring(0, 6);
            String upperCase = substring.toUpperCase();
            return upperCase;
        } catch (GeneralSecurityException e) {
            // The trace is printed and the same exception is rethrown, so callers still see the
            // failure.
            e.printStackTrace();
            throw e;
        }
    }
}
