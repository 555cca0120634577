package com.rentetor.minerva.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class CryptoService {

    public static final int GCM_IV_BYTES = 12;

    /**
     * Encrypts the PIN with a fresh AES-256 key (AES/GCM, the 12-byte IV ahead of the ciphertext)
     * and wraps that key with the RSA public key (X.509, Base64) under RSA/ECB/PKCS1Padding.
     *
     * @return {Base64 of IV + encrypted PIN, Base64 of the wrapped AES key}
     */
    public static String[] rsaEncryptPIN(String b64PublicKey, String pin) {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256);
            SecretKey aesKey = keyGenerator.generateKey();

            byte[] iv = new byte[GCM_IV_BYTES];
            CryptoUtils.getRandomBytes(iv);
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, aesKey, new GCMParameterSpec(128, iv));
            byte[] encrypted = aes.doFinal(pin.getBytes(StandardCharsets.UTF_8));
            byte[] ivAndPin = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, ivAndPin, 0, iv.length);
            System.arraycopy(encrypted, 0, ivAndPin, iv.length, encrypted.length);

            PublicKey rsaKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(b64PublicKey, Base64.DEFAULT)));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, rsaKey);
            byte[] wrappedKey = rsa.doFinal(aesKey.getEncoded());

            return new String[]{Base64.encodeToString(ivAndPin, Base64.NO_WRAP),
                    Base64.encodeToString(wrappedKey, Base64.NO_WRAP)};
        } catch (Exception e) {
            throw new RuntimeException("rsaEncryptPIN: could not encrypt the PIN", e);
        }
    }
}
