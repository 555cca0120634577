package com.rentetor.bil_lib.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.rentetor.bil_lib.models.RentetorDao;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class SecurityUtilsRentetor
{
    private static final SecureRandom daSecureRandom = new SecureRandom();

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    private static final String KEY_ALIAS = "BP_USER_DEVICE_KEY";
    private static final String KEY_ALIAS_LEGACY = "RENTETOR_RSA_KEY";
    private static final int RSA_KEYSIZE = 2048;
    private static final String KEY_STORE_LEGACY = "BKS";

    // RSA transformation used with the keystore key pair:
    //     algorithm / block mode (ECB for RSA) / padding (PKCS1Padding)
    private static final String KEY_ALGORITHM_RSA = "RSA/ECB/PKCS1Padding";
    // Provider name of Android's OpenSSL-backed implementation
    private static final String ANDROID_OPENSSL = "AndroidOpenSSL";

    // AES algos
    private static final String AES_ALGORITHM = "AES/CBC/PKCS7Padding";
    private static final int IV_SIZE = 16;

    private PublicKey publicKey;
    private PrivateKey privateKey;

    private static SecurityUtilsRentetor instance = null;

    /**
     * Lazy singleton. Cached keys and the keystore are shared by every caller through this
     * instance.
     */
    public static SecurityUtilsRentetor getInstance()
    {
        synchronized (SecurityUtilsRentetor.class)
        {
            if (instance == null)
                instance = new SecurityUtilsRentetor();
        }
        return instance;
    }

    // ----------------
    // SECURITY CLASSES
    // ----------------

    private SecurityUtilsRentetor()
    {
    }

    /**
     * Single method that initializes keystore and creates user's RSA keys
     */
    public void bootstrap(Context context)
    {
        // fixRNG runs before anything draws from daSecureRandom in this call, and legacy entries
        // are cleared before the current keys are checked or created.
        fixRNG();
        deleteLegacyEntries(context);
        initRentetorKeys(context);
    }

    private KeyStore keyStoreInstance;

    /**
     * Create a new keystore and add the RSA keys
     */
    private boolean initKeystore(Context context)
    {
        try
        {
            KeyStore keystore = getKeystore(context);

            // Delete legacy entry if it exists
            if (keystore.containsAlias(KEY_ALIAS_LEGACY))
            {
                try
                {
                    keystore.deleteEntry(KEY_ALIAS_LEGACY);
                }
                catch (Throwable t)
                {
                }
            }

            if (!keystore.containsAlias(KEY_ALIAS))
            {
                // The first-run flag is set before generating the pair. If generation fails, the
                // alias is still absent and the next bootstrap tries again.
                RentetorDao daoBP = new RentetorDao();
                daoBP.setIsFirstRun(context,true);

                KeyPairGenerator keyPairGenerator = getKeyPairGenerator(context);
                // An AndroidKeyStore generator stores the new pair under the spec's alias. The
                // returned pair is not kept because the keys are read back by alias.
                generateKeyPair(keystore, keyPairGenerator);
                persistKeyStore(context, keystore);
            }
            return true;
        }
        catch (Exception e)
        {
            // Any failure returns false, and initRentetorKeys then skips key loading and
            // data-key creation.
            return false;
        }
    }


    // Used in initRentetorKeys()
    private void generateKeyPair(KeyStore keystore, KeyPairGenerator keyPairGenerator)
        throws CertificateException, KeyStoreException
    {
        keyPairGenerator.generateKeyPair();
    }

    /**
     * Loads the Android KeyStore once and caches it
     *
     * @return the keystore
     */
    private synchronized KeyStore getKeystore(Context context) throws GeneralSecurityException
    {
        // Synchronized so that concurrent first calls load the keystore only once. The context
        // parameter is not used.
        if (keyStoreInstance != null)
        {
            return keyStoreInstance;
        }

        keyStoreInstance = KeyStore.getInstance(ANDROID_KEY_STORE);
        try
        {
            // AndroidKeyStore must be loaded with a null parameter before any alias lookup.
            keyStoreInstance.load(null);
        }
        catch (IOException e)
        {
            throw new GeneralSecurityException("Cannot load Android Keystore", e);
        }
        return keyStoreInstance;
    }

    /**
     * Generate a random AES key encrypted with the keystore public key
     *
     * @return the encrypted key, or null if encryption fails or the size is invalid
     */
    private byte[] generateSecretAESKey(Context context, int keySize)
    {
        // Only valid AES sizes are accepted; any other size returns null.
        if (keySize != 128 && keySize != 192 && keySize != 256)
        {
            return null;
        }

        // keySize is in bits, so 256 becomes 32 bytes.
        byte[] aesKey = new byte[keySize / 8];
        daSecureRandom.nextBytes(aesKey);
        try
        {
            aesKey = publicOperation(context, Cipher.ENCRYPT_MODE, aesKey);
        }
        catch (GeneralSecurityException e)
        {
            return null;
        }
        return aesKey;
    }

    /**
     * Generate a public key from an existing RSA certificate
     *
     * @return the public key
     */
    public byte[] getPublicKey(Context context) throws GeneralSecurityException
    {
        KeyStore keystore = getKeystore(context);
        PublicKey publicKey = getPublicKeyFromKeystore(keystore);
        return publicKey.getEncoded();
    }

    /**
     * Instantiates the publicKey field
     */
    private PublicKey getPublicKeyFromKeystore(KeyStore keystore) throws KeyStoreException,
        NoSuchAlgorithmException, UnrecoverableEntryException
    {
        // Once this field is set, the keystore argument is ignored and the cached key is returned.
        if (publicKey != null)
        {
            return publicKey;
        }

        Certificate certificate = keystore.getCertificate(KEY_ALIAS);
        if (certificate == null)
        {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keystore.getEntry(KEY_ALIAS, null);
            certificate = privateKeyEntry.getCertificate();
        }
        this.publicKey = certificate.getPublicKey();

        return publicKey;
    }

    /**
     * RSA method to encrypt or decrypt using the keystore public key
     *
     * @return the cipher returned by the operation
     */
    private byte[] publicOperation(Context context, int cipherOpMode, byte[] bytes) throws GeneralSecurityException
    {
        KeyStore keystore = getKeystore(context);
        PublicKey publicKey = getPublicKeyFromKeystore(keystore);
        Cipher rsaCipher = getRSACipher();
        rsaCipher.init(cipherOpMode, publicKey);
        return rsaCipher.doFinal(bytes);
    }

    /**
     * The private key is resolved on each call, from the cache or from the keystore if not loaded
     * yet.
     */
    public byte[] privateOperation(Context context, int cipherOpMode, byte[] bytes) throws GeneralSecurityException
    {
        KeyStore keystore = getKeystore(context);
        PrivateKey privateKey = getPrivateKeyFromKeystore(keystore);
        Cipher rsaCipher = getRSACipher();
        rsaCipher.init(cipherOpMode, privateKey);
        return rsaCipher.doFinal(bytes);
    }

    /**
     * Instantiates the privateKey field
     */
    private PrivateKey getPrivateKeyFromKeystore(KeyStore keystore) throws KeyStoreException,
        NoSuchAlgorithmException, UnrecoverableEntryException
    {
        // Once this field is set, the keystore argument is ignored and the cached key is returned.
        if (privateKey != null)
        {
            return privateKey;
        }

        // AndroidKeyStore entries take no password, so null is passed.
        privateKey = (PrivateKey) keystore.getKey(KEY_ALIAS, null);
        if (privateKey == null)
        {
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keystore
                .getEntry(KEY_ALIAS, null);
            privateKey = privateKeyEntry.getPrivateKey();
        }
        return privateKey;
    }

    /**
     * Create a new instance of the Asymmetric RSA/ECB/PKCS1Padding cipher
     *
     * @return the cipher
     */
    private Cipher getRSACipher()
    {
        try
        {
            // A new Cipher is created per call because Cipher instances keep state and are not
            // shared.
            return Cipher.getInstance(KEY_ALGORITHM_RSA);
        }
        catch (Exception e)
        {
            throw new RuntimeException("getRSACipher: Failed to get an instance of Cipher", e);
        }
    }

    /**
     * Create a new instance of the Symmetric AES/CBC/PKCS7Padding cipher
     *
     * @return the cipher
     */
    public Cipher getAESCipher()
    {
        try
        {
            // A new Cipher is created per call because Cipher instances keep state and are not
            // shared.
            return Cipher.getInstance(AES_ALGORITHM);
        }
        catch (Exception e)
        {
            throw new RuntimeException("getAESCipher: Failed to get an instance of Cipher", e);
        }
    }

    /**
     * Create a new instance of the RSA KeyPairGenerator
     *
     * @return the generator
     */
    private KeyPairGenerator getKeyPairGenerator(Context context)
    {
        try
        {
            // Binding the generator to AndroidKeyStore keeps the private key inside the keystore,
            // under KEY_ALIAS.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(
                KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE);

            // Validity runs between fixed calendar points, not relative to the current time.
            // Calendar.getInstance keeps the current milliseconds, so the bounds differ slightly
            // on each generation.
            Calendar start = Calendar.getInstance();
            start.set(Calendar.YEAR, 2018);
            start.set(Calendar.MONTH, Calendar.JANUARY);
            start.set(Calendar.DAY_OF_MONTH, 1);
            start.set(Calendar.HOUR_OF_DAY, 0);
            start.set(Calendar.MINUTE, 0);
            start.set(Calendar.SECOND, 1);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.YEAR, 2068);
            end.set(Calendar.MONTH, Calendar.JANUARY);
            end.set(Calendar.DAY_OF_MONTH, 1);
            end.set(Calendar.HOUR_OF_DAY, 0);
            end.set(Calendar.MINUTE, 0);
            end.set(Calendar.SECOND, 1);

            KeyGenParameterSpec.Builder keyGenParameterSpecBuilder = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT
                    | KeyProperties.PURPOSE_SIGN | KeyProperties.PURPOSE_VERIFY);
            X500Principal subjectPrincipal = new X500Principal(
                "C=MX, ST=JAL, O=Pocket de Latinoamerica, CN=Rentetor");
            // RSA_PKCS1 must stay in the allowed paddings, because getRSACipher requests
            // PKCS1Padding with this key.
            keyGenParameterSpecBuilder
                .setCertificateSubject(subjectPrincipal)
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1,
                    KeyProperties.ENCRYPTION_PADDING_NONE)
                .setUserAuthenticationRequired(false)
                .setRandomizedEncryptionRequired(false)
                .setKeyValidityStart(start.getTime())
                .setKeyValidityEnd(end.getTime())
                .setKeyValidityForConsumptionEnd(end.getTime())
                .setKeyValidityForOriginationEnd(end.getTime());

            // This only matters when user authentication is required, which is turned off above.
            keyGenParameterSpecBuilder.setInvalidatedByBiometricEnrollment(false);
            KeyGenParameterSpec kpgSpec = keyGenParameterSpecBuilder.build();

            // Key generation draws from the same shared SecureRandom used for data keys and IVs.
            kpg.initialize(kpgSpec, daSecureRandom);
            return kpg;
        }
        catch (Exception e)
        {
            throw new RuntimeException(
                "getKeyPairGenerator: Failed to get an instance of KeyPairGenerator", e);
        }
    }

    // ------------------
    // CRYPTO OPERATIONS
    // ------------------

    /**
     * Encrypts or decrypts the payload with an AES key stored in preferences, encrypted with the
     * keystore RSA key.
     *
     * @param mode    the operation - encrypt or decrypt
     * @param payload the data to encrypt/decrypt
     * @param context the context to query preferences for the AES key
     * @return encrypted or decrypted output
     */
    byte[] processSensitivePayload(Context context,
        int mode, byte[] payload) throws GeneralSecurityException
    {
        // Get AES key string from preferences
        SharedPreferences prefs = context
            .getSharedPreferences("BPCKT_CRYPTO", Context.MODE_PRIVATE);
        // The stored value is the RSA-encrypted data key in Base64, not the raw AES key.
        String aesKeyString = prefs.getString("AES_ENCRYPTED_DATA_KEY", null);
        if (aesKeyString == null)
        {
            throw new GeneralSecurityException("No AES key in storage");
        }
        byte[] aesKey = Base64.decode(aesKeyString, Base64.DEFAULT);

        byte[] iv;

        // If encrypting, generate random IV. If decrypting, extract IV from payload
        if (mode == Cipher.ENCRYPT_MODE)
        {
            iv = getRandomBytes(IV_SIZE);
        }
        else
        {
            iv = new byte[IV_SIZE];
            // Decrypt input is laid out as 16-byte IV followed by ciphertext, so a payload shorter
            // than IV_SIZE throws here. For example, 20 plaintext bytes pad to 32 on encryption
            // and come back as 48 bytes.
            System.arraycopy(payload, 0, iv, 0, IV_SIZE);
            byte[] content = new byte[payload.length - IV_SIZE];
            System.arraycopy(payload, IV_SIZE, content, 0, payload.length - IV_SIZE);
            payload = content;
        }

        // Each call decrypts the stored data key with the RSA private key before the AES step.
        byte[] processedPayload = aesOperation(context, mode, aesKey, iv, payload);

        if (mode == Cipher.ENCRYPT_MODE)
        {
            // processed payload = aes encrypted content
            byte[] encodedContent = processedPayload;

            // Return iv + encrypted content
            byte[] ivAndEncodedContent = new byte[IV_SIZE + processedPayload.length];
            System.arraycopy(iv, 0, ivAndEncodedContent, 0, IV_SIZE);
            System.arraycopy(encodedContent, 0, ivAndEncodedContent, IV_SIZE, processedPayload.length);
            return ivAndEncodedContent;
        }

        return processedPayload;
    }

    /**
     * Bulk encrypts or decrypts a list of payloads with an AES key stored in preferences, encrypted
     * with the keystore RSA key.
     *
     * @param mode    the operation - encrypt or decrypt
     * @param payloads the list of data payloads to encrypt/decrypt
     * @param context the context to query preferences for the AES key
     * @return encrypted or decrypted outputs
     */
    byte[][] processSensitiveBulkPayload(Context context,
                                     int mode, byte[][] payloads) throws GeneralSecurityException
    {
        // Get AES shared key string from preferences
        SharedPreferences prefs = context
                .getSharedPreferences("BPCKT_CRYPTO", Context.MODE_PRIVATE);
        // The stored value is the RSA-encrypted data key in Base64, not the raw AES key.
        String aesKeyString = prefs.getString("AES_ENCRYPTED_DATA_KEY", null);
        if (aesKeyString == null)
        {
            throw new GeneralSecurityException("No AES card in storage");
        }
        byte[] aesKey = Base64.decode(aesKeyString, Base64.DEFAULT);

        byte[][] ivs = new byte[payloads.length][];

        // If encrypting, generate random IV. If decrypting, extract IV from payload
        if (mode == Cipher.ENCRYPT_MODE)
        {
            // Every payload gets its own random IV.
            for (int i = 0; i < payloads.length; i++)
                ivs[i] = getRandomBytes(IV_SIZE);
        }
        else
        {
            for (int i = 0; i < payloads.length; i++) {
                byte[] iv = new byte[IV_SIZE];
                System.arraycopy(payloads[i], 0, iv, 0, IV_SIZE);

                byte[] payloadAux = new byte[payloads[i].length - IV_SIZE];
                System.arraycopy(payloads[i], IV_SIZE, payloadAux, 0, payloads[i].length - IV_SIZE);

                // In decrypt mode this overwrites the caller's array entries with the IV-stripped
                // content, so the caller's payloads no longer hold the IVs after the call.
                payloads[i] = payloadAux;
                ivs[i] = iv;
            }
        }

        // The RSA private decryption of the data key happens once for the whole batch instead of
        // once per payload.
        byte[][] processedPayloads = aesBulkOperation(context, mode, aesKey, ivs, payloads);

        if (mode == Cipher.ENCRYPT_MODE)
        {
            // Return iv + encrypted content for all payloads to encrypt
            for (int i = 0; i < payloads.length; i++) {
                byte[] ivAndEncodedContent = new byte[IV_SIZE + processedPayloads[i].length];
                System.arraycopy(ivs[i], 0, ivAndEncodedContent, 0, IV_SIZE);
                System.arraycopy(processedPayloads[i], 0, ivAndEncodedContent, IV_SIZE, processedPayloads[i].length);
                // In encrypt mode only the result array is rewritten; the caller's payload array
                // is unchanged.
                processedPayloads[i] = ivAndEncodedContent;
            }
        }

        return processedPayloads;
    }

    /**
     * Performs a AES encrypt or decrypt (depending on the input mode) on the payload
     *
     * @param mode           the operation - encrypt or decrypt
     * @param encodedAesKey  the shared AES key
     * @param iv             the iv used to increase entropy
     * @param payload        the data to encrypt/decrypt
     * @return encrypted or decrypted output
     */
    private byte[] aesOperation(Context context, int mode, byte[] encodedAesKey,
                                byte[] iv, byte[] payload) throws GeneralSecurityException
    {
        // Decrypt AES key via asymmetric decryption
        byte[] rawAesKey = privateOperation(context, Cipher.DECRYPT_MODE, encodedAesKey);
        SecretKeySpec aesKey = new SecretKeySpec(rawAesKey, AES_ALGORITHM);
        // Set the IV = a randomized an array of bytes to increase entropy
        IvParameterSpec aesIv = new IvParameterSpec(iv);
        // Create a new Cipher instance and encrypt or decrypt with the payload
        Cipher aesCipher = getAESCipher();
        aesCipher.init(mode, aesKey, aesIv);
        return aesCipher.doFinal(payload);
    }

    /**
     * Bulk performs a AES encrypt or decrypt for multiple payloads (depending on the input mode)
     *
     * @param mode           the operation - encrypt or decrypt
     * @param encodedAesKey  the shared AES key
     * @param ivs            array of ivs used to increase entropy
     * @param payloads       the data to encrypt/decrypt
     * @return encrypted or decrypted outputs
     */
    private byte[][] aesBulkOperation(Context context, int mode, byte[] encodedAesKey,
                                byte[][] ivs, byte[][] payloads) throws GeneralSecurityException
    {
        int returnLength = payloads.length;
        byte[][] returnList = new byte[returnLength][];

        // Decrypt AES shared key via asymmetric decryption
        byte[] rawAesKey = privateOperation(context, Cipher.DECRYPT_MODE, encodedAesKey);
        SecretKeySpec aesKey = new SecretKeySpec(rawAesKey, AES_ALGORITHM);
        // Set the IV = a randomized an array of bytes to increase entropy
        // Encrypt or decrypt with all payloads one by one
        for (int i = 0; i < returnLength; i++) {
            IvParameterSpec aesIv = new IvParameterSpec(ivs[i]);
            // Create a new Cipher instance
            Cipher aesCipher = getAESCipher();
            aesCipher.init(mode, aesKey, aesIv);
            returnList[i] = aesCipher.doFinal(payloads[i]);
        }

        return returnList;
    }

    /**
     * Returns an object of type byte[] with 'n' random bytes
     *
     * @param n      the amount of random bytes to get
     */
    private byte[] getRandomBytes(int n)
    {
        byte[] randomBytes = new byte[n];
        daSecureRandom.nextBytes(randomBytes);
        return randomBytes;
    }

    // ----------------------
    // INITIALIZATION METHODS
    // ----------------------

    /**
     * Applies the PRNG fixes on every load.
     */
    private void fixRNG()
    {
        PRNGFixes.apply();
    }

    private void initRentetorKeys(Context context)
    {
        // This always returns true, so the branch always runs.
        if (isAndroidKeystoreAvailable())
        {
            // Any failure in this block is swallowed, so bootstrap never throws. A missing data
            // key shows up later as "No AES key in storage".
            try
            {
                // initKeystore fills keyStoreInstance through getKeystore, and loadKeys reads that
                // field directly, so loadKeys must run only after initKeystore has returned true.
                if (initKeystore(context))
                {
                    // Load public and private keys from Android Keystore
                    loadKeys();

                    // Generate Symmetric AES key if it does not exist, the key will be encrypted
                    // with the asymmetric RSA key included in the keystore above and stored in prefs
                    SharedPreferences prefs = context
                        .getSharedPreferences("BPCKT_CRYPTO", Context.MODE_PRIVATE);
                    // The data key is created once and then reused on every later launch. Every
                    // encrypted payload depends on this stored value.
                    if (!prefs.contains("AES_ENCRYPTED_DATA_KEY"))
                    {
                        int AESKeySize = 256;
                        byte[] AESKeyEncrypted = generateSecretAESKey(context, AESKeySize);
                        // 256 bits gives 32 random bytes, which RSA-2048 encrypts to a 256-byte
                        // block, which Base64 encodes to 344 characters, plus line breaks under
                        // Base64.DEFAULT.
                        String AESKeyEncryptedEncoded = Base64.encodeToString(AESKeyEncrypted,
                            Base64.DEFAULT);
                        // apply writes asynchronously, but the in-memory preferences show the key
                        // at once.
                        prefs.edit().putString("AES_ENCRYPTED_DATA_KEY", AESKeyEncryptedEncoded)
                            .apply();
                    }
                }
            }
            catch (Exception error)
            {
            }
        }
    }

    private void loadKeys()
    {
        try
        {
            // Errors are swallowed here. The fields then stay null and are filled lazily on the
            // next key lookup.
            privateKey = getPrivateKeyFromKeystore(keyStoreInstance);
            publicKey = getPublicKeyFromKeystore(keyStoreInstance);
        }
        catch (Exception error)
        {
        }
    }
    
    /**
     * Whether the Android KeyStore is used as the security provider.
     *
     * @return always true
     */
    public static boolean isAndroidKeystoreAvailable()
    {
        return true;
    }


    // -----------
    // CLEAN UP
    // -----------

    /**
     * Delete legacy entries
     */
    private void deleteLegacyEntries(Context context)
    {
        // Delete previously encrypted legacy entries
        new RentetorDao();
        SharedPreferences sharedPreferences = context.getSharedPreferences("rentetor_preferences", Context.MODE_PRIVATE);
        // Only these four entries are removed from this preferences file.
        sharedPreferences.edit().remove("KEY_USER_LIST_CRYPT").remove("KEY_USER_PIN_SALT_CRYPT")
            .remove("KEY_USER_TOKEN_CRYPT").remove("KEY_MAIL_SAVED_CRYPT").apply();

        // Delete legacy AES key
        SharedPreferences preferences = context.getSharedPreferences("BPCKT_CRYPTO", Context.MODE_PRIVATE);
        // This is the older preference name. The current key, AES_ENCRYPTED_DATA_KEY, is left in
        // place.
        preferences.edit().remove("AES_ENCRYPTED_KEY").apply();
    }

    /**
     * Callers receive the same SecureRandom instance used for keys and IVs here.
     */
    public static SecureRandom getDaSecureRandom()
    {
        return daSecureRandom;
    }

    /**
     * This returns true without touching the keystore, since AndroidKeyStore stores entries at
     * generation time.
     */
    private boolean persistKeyStore(Context context, KeyStore keystore)
    {
        return true;
    }

}
