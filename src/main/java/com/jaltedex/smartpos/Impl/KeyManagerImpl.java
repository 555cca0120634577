/*
 * Forwards key-management requests to a remote key-manager service reached over Android binder
 * through the SDK's service manager. These requests cover key injection, deletion and lookup,
 * symmetric encryption and decryption, MAC generation and DUKPT operations. Each key operation
 * runs the same sequence: fetch the service manager from JalteDexSdk, wrap its key-manager binder
 * with IKeyManager.Stub.asInterface, call the matching remote method, then translate the result.
 * Int-returning methods give 7102 when the service or binder is missing, -1 when the remote call
 * throws RemoteException, and otherwise the service's own code. Throwing methods raise
 * JalteDexException with either the service's nonzero code or 7102. Data-returning calls give the
 * service a fixed-size output array plus a one-element length array, then copy out only the
 * reported length.
 */
package com.jaltedex.smartpos.Impl;

import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.keymanager.ICipherKeyInfo;
import com.jaltedex.service.aidl.keymanager.IKeyInfoResponse;
import com.jaltedex.service.aidl.keymanager.IKeyManager;
import com.jaltedex.service.aidl.keymanager.IPlainKeyInfo;
import com.jaltedex.smartpos.JalteDexException;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.keymanager.CipherKeyInfo;
import com.jaltedex.smartpos.keymanager.KeyInfoResponse;
import com.jaltedex.smartpos.keymanager.KeyManager;
import com.jaltedex.smartpos.keymanager.PlainKeyInfo;

public class KeyManagerImpl implements KeyManager {

    /**
     * Lazily created shared instance, written and read only inside the synchronized block of
     * getInstance.
     */
    private static KeyManagerImpl instance;

    /**
     * Refreshed on every getInstance call, but the key operations below never read it. Each
     * operation fetches its own service manager from JalteDexSdk at call time, so a service
     * manager that appears after getInstance is still picked up.
     */
    private static IServiceManager iServiceManager;

    /**
     * Renders the first length bytes as uppercase hex, two characters per byte; for example {0x0A,
     * 0xFF} with length 2 gives "0AFF". A null or empty array returns null, and a length of zero
     * or less returns "".
     */
    private static String byte2HexStr(byte[] bytes, int length) {
        String hex;
        StringBuilder strBuilder = new StringBuilder("");
        int len = length;
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        // Clamping keeps the loop inside the array: a 16-byte array with length 20 converts only
        // 16 bytes, giving 32 characters.
        if (len > bytes.length) {
            len = bytes.length;
        }
        for (int i = 0; i < len; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and
            // yields "ff" rather than the sign-extended "ffffffff".
            hex = Integer.toHexString(bytes[i] & 0xFF);
            // Values below 0x10 produce a single hex digit, so a '0' is written first to keep
            // every byte at two characters; 0x0A gives "a", which is emitted as "0A".
            if (hex.length() < 2) {
                strBuilder.append(0);
            }
            strBuilder.append(hex.toUpperCase());
        }
        return strBuilder.toString();
    }

    /**
     * The class-level lock makes concurrent first calls create a single instance. The
     * service-manager field is re-read on every call, not only the first.
     */
    public static KeyManagerImpl getInstance() {
        synchronized (KeyManagerImpl.class) {
            if (instance == null) {
                instance = new KeyManagerImpl();
            }
            iServiceManager = JalteDexSdk.getServiceManager();
            return instance;
        }
    }


    /**
     * @param keyType  密钥类型
     * @param keyIndex 21 ~ 200.
     * @return 负值：api执行出错
     * 0 : 密钥存在
     * 7102 :其他异常
     * 7104 :密钥不存在
     * 7106 :密钥不可用状态（密钥已损毁）
     * 8001：不支持的算法.
     */
    @Override
    public int checkKeyExist(int keyType, int keyIndex) {
        // -1 survives as the return value only when the remote call throws RemoteException; both
        // missing-service paths return 7102 directly.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            // asInterface turns the raw binder from the service manager into the typed proxy and
            // gives null for a null binder, which is treated the same as a missing service.
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            // The service's code is returned unchanged, so 0 means the key is present and the
            // other codes listed above pass straight through.
            result = kmService.checkKeyExist(keyType, keyIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * @param keyType       {@link KeyTypes}
     * @param keyIndex      21 ~ 200.
     * @param mode          加密模式{@link KeyModes}.
     * @param data          需要加密的数据.
     * @param dataLength    数据长度，必须为8的倍数，不加填充值0x00直到满足为8的倍数.
     * @param iv            初始向量(CBC 加密时需要).
     * @param ivLength      初始向量的长度{@link IvLens}，其他算法置0.
     * @param keyIdentifier 指定密钥标识（0-255）,默认为0xFF,密钥标识为0xFF时可跨密钥标识,密钥标识为0 ~ 0xFE,仅能操作存储在各自密钥标识下的密钥.
     * @return 运行成功返回加密后的数据，失败抛出异常.
     * @throws JalteDexException 运行错误码
     *                          8001：不支持的算法.
     *                          8002：非法的KEY类型.
     *                          8003：不支持的密钥操作模式.
     *                          8005：无效的扩展数据（SM4 在 CBC 模式加解密时，扩展数据保存着 IV 值，需要非空，其他模式为空或者 0）.
     *                          8005：无效的KeyIndex值（keyIndex 为 21 ~ 200）.
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     *                          7108:获取输出缓冲失败（需要初始化输出缓冲长度，运行错误码）.
     */
    @Override
    public byte[] encryptData(int keyType, int keyIndex, int mode, byte[] data, int dataLength, byte[] iv, int ivLength, int keyIdentifier) throws JalteDexException {

        // The output buffer is the input length plus 16 bytes of room; for example, dataLength 24
        // gives 40 bytes. The service writes its ciphertext here and its true length into
        // outDataLen[0].
        byte[] encryData = new byte[dataLength + 16];
        // One-element array used as an out-parameter so the service can report the ciphertext
        // length across the binder call.
        int[] outDataLen = new int[1];

        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // A nonzero status becomes a JalteDexException carrying that same code. That exception
            // is not a RemoteException, so the handler below lets it reach the caller unchanged.
            int result = kmService.encryptData(keyType, keyIndex, mode, data, dataLength, iv, ivLength, keyIdentifier, encryData, outDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            // Only the reported length is copied, so unused room in the buffer is dropped; for
            // example, a 16-byte result in a 40-byte buffer returns 16 bytes. The reported length
            // must not exceed encryData.length, or arraycopy throws IndexOutOfBoundsException.
            int realOutDataLen = outDataLen[0];
            byte[] encryData1 = new byte[realOutDataLen];
            System.arraycopy(encryData, 0, encryData1, 0, realOutDataLen);
            return encryData1;

        } catch (RemoteException e) {
            e.printStackTrace();
            // A binder failure is reported with the generic code 7102, the same code as a missing
            // service, so the two cases cannot be told apart by code.
            throw new JalteDexException(7102);
        }
    }

    /**
     * @param protectKey   密钥密文(使用根密钥加密后的密钥密文、对应的KCV、对应密钥类型、域标识).
     * @return 成功返回0，负值：出错.
     */
    @Override
    public int injectCipherKey(CipherKeyInfo protectKey) {

        // Same status convention as checkKeyExist: 7102 when the service is absent, -1 after a
        // RemoteException, otherwise the service's status.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            // Copies the nine fields of the SDK model into the parcelable ICipherKeyInfo, the type
            // the remote call takes. A field added to CipherKeyInfo reaches the service only if it
            // is also copied here. protectKey must be non-null, or the first getter throws
            // NullPointerException.
            ICipherKeyInfo cipherKey = new ICipherKeyInfo();
            cipherKey.setIksn(protectKey.getIksn());
            cipherKey.setKeyType(protectKey.getKeyType());
            cipherKey.setKcvType(protectKey.getKcvType());
            cipherKey.setKeyAlg(protectKey.getKeyAlg());
            cipherKey.setKeyIndex(protectKey.getKeyIndex());
            cipherKey.setKcv(protectKey.getKcv());
            cipherKey.setCipherKeyValue(protectKey.getCipherKeyValue());
            cipherKey.setIndexProtectionKey(protectKey.getIndexProtectionKey());
            cipherKey.setTypeProtectionKey(protectKey.getTypeProtectionKey());
            // The service's status is returned as is; 0 means the key was accepted.
            result = kmService.injectCipherKey(cipherKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param keyInfo      明文密钥（密钥值、对应的KCV、密钥类型、域标识）.
     * @return 成功返回0，负值：出错.
     */
    @Override
    public int injectPlainKey(PlainKeyInfo keyInfo) {
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            // Seven fields are copied: iksn, key type, KCV type, algorithm, index, key value and
            // KCV. Unlike the cipher variant, there are no protection-key fields; keyInfo must be
            // non-null.
            IPlainKeyInfo plainKey = new IPlainKeyInfo();
            plainKey.setIksn(keyInfo.getIksn());
            plainKey.setKeyType(keyInfo.getKeyType());
            plainKey.setKcvType(keyInfo.getKcvType());
            plainKey.setKeyAlg(keyInfo.getKeyAlg());
            plainKey.setKeyIndex(keyInfo.getKeyIndex());
            plainKey.setKeyValue(keyInfo.getKeyValue());
            plainKey.setKcv(keyInfo.getKcv());
            result = kmService.injectPlainKey(plainKey);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param keyType  密钥类型 {@link KeyTypes}
     * @param keyIndex 密钥索引. 21 ~ 200.
     * @param data     密钥密文.
     * @param dataLen  密钥密文长度.
     * @param kekIndex 密钥密文使用的根密钥索引.
     * @param checkVal KBPK KCV.
     * @param checkLen KCV长度.
     * @return 成功返回0，负值：出错.
     */
    @Override
    public int loadTr31KeyByIndex(int keyType, int keyIndex, int kekType, byte[] data, int dataLen, byte[] extData, int extDataLen, int kekIndex, byte[] checkVal, int checkLen) {
        // Pure pass-through: all ten arguments go to the service unchanged and none is validated
        // here.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            // The service's status is returned directly, with -1 kept only if this call throws
            // RemoteException.
            result = kmService.loadTr31KeyByIndex(keyType, keyIndex, kekType, data, dataLen, extData, extDataLen, kekIndex, checkVal, checkLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param keyType       密钥类型 {@link KeyTypes}
     * @param keyIndex      21 ~ 200.
     * @param mode          加密模式{@link KeyModes}.
     * @param data          需要解密的数据.
     * @param dataLength    数据长度，必须为8的倍数，不加填充值0x00直到满足为8的倍数.
     * @param iv            初始向量(CBC解密时需要).
     * @param ivLength      初始向量的长度{@link IvLens}，其他算法置0.
     * @param keyIdentifier 密钥标识,默认为0xFF.
     * @return 运行成功返回解密后的数据，失败抛出异常.
     * @throws JalteDexException 运行错误码
     *                          8001：不支持的算法.
     *                          8002：非法的KEY类型.
     *                          8003：不支持的密钥操作模式.
     *                          8005：无效的扩展数据（SM4 在 CBC 模式加解密时，扩展数据保存着 IV 值，需要非空，其他模式为空或者 0）.
     *                          8005：无效的KeyIndex值（keyIndex 为 21 ~ 200）.
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     *                          7108:获取输出缓冲失败（需要初始化输出缓冲长度，运行错误码）.
     */
    @Override
    public byte[] decryptData(int keyType, int keyIndex, int mode, byte[] data, int dataLength, byte[] iv, int ivLength, int keyIdentifier) throws JalteDexException {

        // Same buffer scheme as encryptData: dataLength + 16 bytes, so 32 input bytes give a
        // 48-byte buffer, trimmed afterwards to decryDataLen[0].
        byte[] decryData = new byte[dataLength + 16];
        int[] decryDataLen = new int[1];
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // Control flow matches encryptData and only the remote method differs; a nonzero code
            // propagates as JalteDexException.
            int result = kmService.decryptData(keyType, keyIndex, mode, data, dataLength, iv, ivLength, keyIdentifier, decryData, decryDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            int realOutDataLen = decryDataLen[0];
            byte[] decryData1 = new byte[realOutDataLen];
            System.arraycopy(decryData, 0, decryData1, 0, realOutDataLen);
            return decryData1;

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * @param keyType       密钥类型 ： {@link KeyTypes}.
     * @param keyIndex      密钥索引. 21 ~ 200.
     * @param data          需要生成MAC的数据.
     * @param dataLen       数据长度（字节长度）.
     * @param iv            生成 MAC 的输入初始值.
     * @param ivLen         初始值的长度.不输入默认为0.
     * @param keyIdentifier 密钥标识,默认为0xFF.
     * @return 成功返回生成的MAC数据，失败则抛出异常.
     * @throws JalteDexException :错误码状态
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     */
    @Override
    public byte[] genMac(int keyType, int keyIndex, byte[] data, int dataLen, byte[] iv, int ivLen, int keyIdentifier) throws JalteDexException {

        // The MAC buffer is fixed at 16 bytes whatever dataLen is, so the service's reported MAC
        // length must fit in 16. An 8-byte MAC comes back as an 8-byte array.
        byte[] outMacData = new byte[16];
        int[] outMacDataLen = new int[1];
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            int result = kmService.genMac(keyType, keyIndex, data, dataLen, iv, ivLen, keyIdentifier, outMacData, outMacDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            // Trims the 16-byte buffer to the length the service reported.
            int macDataLen = outMacDataLen[0];
            byte[] macData = new byte[macDataLen];
            System.arraycopy(outMacData, 0, macData, 0, macDataLen);
            return macData;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * @param keyIndex 21 ~ 200.
     * @return 负值：api执行出错
     * 0 DUKPT密钥可用
     * 7102 :其他异常
     * 7106 :密钥不可用状态
     */
    @Override
    public int dukptIncreaseKsn(int keyIndex) {
        // Forwards the index only; the service's code is returned unchanged, or -1 if the call
        // throws RemoteException.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            result = kmService.dukptIncreaseKsn(keyIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * @param keyIndex 密钥索引. 21 ~ 200.
     * @return 成功返回Ksn字符串， 失败则抛出异常.
     * @throws JalteDexException : 错误码状态
     *                          7102:其他运行错误（运行错误码）
     *                          7106:密钥无效（密钥未导入，运行错误码，未注入）
     */
    @Override
    public String dukptGetKsn(int keyIndex) throws JalteDexException {
        // The KSN buffer holds up to 16 bytes, so the hex string is at most 32 characters; a
        // 10-byte KSN gives 20 characters.
        byte[] ksnStr = new byte[16];
        // The length comes back as a single byte rather than in an int array. It is read as a
        // signed value, and byte2HexStr clamps anything above 16 to the buffer size.
        byte[] ksnStrLen = new byte[1];
        String hexKsn = null;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // A nonzero code, such as 7106 for a key that was never injected, is thrown before any
            // conversion, so hexKsn is set only on success.
            int result = kmService.dukptGetKsn(keyIndex, ksnStr, ksnStrLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            // A reported length of 0 yields an empty string, not null.
            hexKsn = byte2HexStr(ksnStr, ksnStrLen[0]);

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
        // ksnStr is always a non-null 16-byte array, so byte2HexStr never takes its null path here
        // and the result is always a string.
        return hexKsn;
    }

    /**
     * @param keyIndex  21 ~ 200.
     * @param algorithm 密钥算法{@link KeyAlgs}.
     * @param mode      加密模式{@link KeyModes}.
     * @param variant   默认0.
     * @param data      需要加密的数据.
     * @param dataLen   数据长度. 为 8 的倍数. 默认需要填充0x00.
     * @param iv        初始向量(CBC 加密时需要).
     * @param ivLen     初始向量的长度{@link IvLens}，其他算法置0.
     * @return 运行成功返回加密后的数据，失败抛出异常.
     * @throws JalteDexException 运行错误码
     *                          8001：不支持的算法.
     *                          8002：非法的KEY类型.
     *                          8003：不支持的密钥操作模式.
     *                          8005：无效的扩展数据（SM4 在 CBC 模式加解密时，扩展数据保存着 IV 值，需要非空，其他模式为空或者 0）.
     *                          8005：无效的KeyIndex值（keyIndex 为 21 ~ 200）.
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     *                          7108:获取输出缓冲失败（需要初始化输出缓冲长度，运行错误码）.
     */
    @Override
    public byte[] dukptEncryptData_X9_24_2017(int keyIndex, int algorithm, int mode, int variant, byte[] data, int dataLen, byte[] iv, int ivLen, int keyIdentifier) throws JalteDexException {

        // Output room is dataLen + 16 bytes, as in encryptData; for example, 16 input bytes get a
        // 32-byte buffer.
        byte[] outData = new byte[dataLen + 16];
        int[] outDataLen = new int[1];
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // variant and keyIdentifier are forwarded unchanged, and the result is trimmed to
            // outDataLen[0] below.
            int result = kmService.dukptEncryptData_X9_24_2017(keyIndex, algorithm, mode, variant, data, dataLen, iv, ivLen, keyIdentifier, outData, outDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            int realDataLen = outDataLen[0];
            byte[] encryData = new byte[realDataLen];
            System.arraycopy(outData, 0, encryData, 0, realDataLen);
            return encryData;

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * @param keyIndex  21 ~ 200.
     * @param algorithm 密钥算法{@link KeyAlgs}.
     * @param mode      加密模式{@link KeyModes}.
     * @param variant   默认0.
     * @param data      需要解密的数据.
     * @param dataLen   数据长度. 为 8 的倍数. 默认需要填充0x00.
     * @param iv        初始向量(CBC 解密时需要).
     * @param ivLen     初始向量的长度{@link IvLens}，其他算法置0.
     * @return 运行成功返回解密后的数据，失败抛出异常.
     * @throws JalteDexException 运行错误码
     *                          8001：不支持的算法.
     *                          8002：非法的KEY类型.
     *                          8003：不支持的密钥操作模式.
     *                          8005：无效的扩展数据（SM4 在 CBC 模式加解密时，扩展数据保存着 IV 值，需要非空，其他模式为空或者 0）.
     *                          8005：无效的KeyIndex值（keyIndex 为 21 ~ 200）.
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     *                          7108:获取输出缓冲失败（需要初始化输出缓冲长度，运行错误码）.
     */
    @Override
    public byte[] dukptDecryptData_X9_24_2017(int keyIndex, int algorithm, int mode, int variant, byte[] data, int dataLen, byte[] iv, int ivLen, int keyIdentifier) throws JalteDexException {

        // Mirrors dukptEncryptData_X9_24_2017 with the decrypt call, using the same dataLen + 16
        // buffer and the same trim to the reported length.
        byte[] outData = new byte[dataLen + 16];
        int[] outDataLen = new int[1];
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            int result = kmService.dukptDecryptData_X9_24_2017(keyIndex, algorithm, mode, variant, data, dataLen, iv, ivLen, keyIdentifier, outData, outDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            int realDataLen = outDataLen[0];
            byte[] decryData = new byte[realDataLen];
            System.arraycopy(outData, 0, decryData, 0, realDataLen);
            return decryData;

        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * @param keyIndex  密钥索引. 1 ~ 50.
     * @param algorithm 密钥算法{@link KeyAlgs}.
     * @param variant   默认0.
     * @param data      需要生成MAC的数据.
     * @param dataLen   数据长度（字节长度）.
     * @param iv        生成 MAC 的输入初始值.
     * @param ivLen     初始值的长度.不输入默认为0.
     * @param algrithm  生成MAC 算法. 0：ANSI X9.9 （MAC key Option1）;1：ANSIX9.19 retail （MAC key Option2）;2：ANSI X9.19 （自定义变种数据）;3：HMAC ;5：AES CMAC ;6：SM4 CMAC ;7：ANSI9.19 （自定义变种数据， SM4&TEDS 加密方式）.
     * @return 成功返回生成的MAC数据，失败则抛出异常.
     * @throws JalteDexException :错误码状态
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     */
    @Override
    public byte[] dukptGenMac_X9_24_2017(int keyIndex, int algorithm, int variant, byte[] data, int dataLen, byte[] iv, int ivLen, int algrithm) throws JalteDexException {

        // Two similarly named parameters are forwarded in this order: algorithm, the key
        // algorithm, and algrithm, the MAC scheme selector listed above. The output buffer is
        // fixed at 16 bytes.
        byte[] outMacData = new byte[16];
        int[] outMacDataLen = new int[1];
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // variant sits between algorithm and data in the remote call; nonzero status codes are
            // thrown as JalteDexException.
            int result = kmService.dukptGenMac_X9_24_2017(keyIndex, algorithm, variant, data, dataLen, iv, ivLen, algrithm, outMacData, outMacDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            int realDataLen = outMacDataLen[0];
            byte[] macData = new byte[realDataLen];
            System.arraycopy(outMacData, 0, macData, 0, realDataLen);
            return macData;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * @param keyIndex  密钥索引. 21 ~ 200.
     * @param algorithm 密钥算法{@link KeyAlgs}.
     * @param data      需要生成MAC的数据.
     * @param dataLen   数据长度（字节长度）.
     * @param iv        生成 MAC 的输入初始值.
     * @param ivLen     初始值的长度.不输入默认为0.
     * @param algrithm  生成MAC 算法. 0：ANSI X9.9 （MAC key Option1）;1：ANSIX9.19 retail （MAC key Option2）;2：ANSI X9.19 （自定义变种数据）;3：HMAC ;5：AES CMAC ;6：SM4 CMAC ;7：ANSI9.19 （自定义变种数据， SM4&TEDS 加密方式）.
     * @return 成功返回生成的MAC数据，失败则抛出异常.
     * @throws JalteDexException : 错误码状态
     *                          7101:参数错误或非法的参数（如空指针或字符串未以 null 终结，运行错误码）.
     *                          7102:其他运行错误（运行错误码）.
     *                          7104:无效的密钥（密钥未校验或校验失败，运行错误码）.
     *                          7105:超过最大操作次数（密钥加密的数据使用超过限额 2^32 次，运行错误码）.
     *                          7106:密钥不可用（根密钥或者工作密钥未导入，运行错误码）.
     *                          7107:密钥权限错误（权限不匹配或越权导出，运行错误码）.
     */
    @Override
    public byte[] dukptGenMac(int keyIndex, int algorithm, byte[] data, int dataLen, byte[] iv, int ivLen, int algrithm) throws JalteDexException {

        // Same flow as dukptGenMac_X9_24_2017 but with no variant argument, and the same fixed
        // 16-byte MAC buffer.
        byte[] outMacData = new byte[16];
        int[] outMacDataLen = new int[1];
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // The reported length is applied below, so a MAC shorter than 16 bytes is returned at
            // its exact size.
            int result = kmService.dukptGenMac(keyIndex, algorithm, data, dataLen, iv, ivLen, algrithm, outMacData, outMacDataLen);
            if (result != 0) {
                throw new JalteDexException(result);
            }
            int realDataLen = outMacDataLen[0];
            byte[] macData = new byte[realDataLen];
            System.arraycopy(outMacData, 0, macData, 0, realDataLen);
            return macData;
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

    /**
     * 清除密钥组
     *
     * @return 0 : 成功
     * 负值：出错
     */
    @Override
    public int deleteAllSymKey() {
        // Forwards to the service's deleteKeyGroup; no key type or index is involved, so
        // everything that call clears goes in one step.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            result = kmService.deleteKeyGroup();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 清除指定的密钥
     *
     * @param keyType  密钥类型 ： {@link KeyTypes}.
     * @param keyIndex 密钥索引. 21 ~ 200.
     * @return 0 : 成功
     * 负值：出错
     */
    @Override
    public int deleteKey(int keyType, int keyIndex) {
        // Only the pair of key type and index reaches the service; the status is returned
        // unchanged.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            result = kmService.deleteKey(keyType, keyIndex);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 密钥注入后使用计算RSA params返回RSA密钥公钥
     *
     * @param keyType         密钥类型 ： {@link KeyTypes}.
     * @param KeyIndex        密钥索引. 21 ~ 200.
     * @param rsaModule       接收pubKey的缓存区
     * @param moduleLen       缓存区的max长度，同时返回pubKey实际长度
     * @param rsaExponent     接收pubExp
     * @return 0 : 成功
     * 负值：出错
     */
    @Override
    public int getRsaPubKey(int keyType, int KeyIndex, byte[] rsaModule, int[] moduleLen, int[] rsaExponent) {
        // No local buffer is allocated here: the caller's three arrays go to the service as they
        // are, so the caller sizes rsaModule and fills moduleLen.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            // The null check runs after the service lookup, so with no service the method returns
            // 7102 even when an argument is null. 7101 is returned only once the service is
            // reachable.
            if (rsaModule == null || moduleLen == null || rsaExponent == null) {
                return 7101;
            }
            result = kmService.getRsaPubKey(keyType,KeyIndex, rsaModule,moduleLen, rsaExponent);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取密钥相关信息
     *
     * @param keyType   密钥类型 ： {@link KeyTypes}.
     * @param keyGroup  密钥组标号
     * @param keyIndex  密钥索引. 21 ~ 200.
     * @param buf       KeyInfoResponse响应体，错误码非0,（KeyInfoResponse.exists = false）.
     * @return 0 : 成功
     * 负值：出错
     */
    @Override
    public int getKeyInfo(int keyType, int keyGroup, int keyIndex, KeyInfoResponse buf) {
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            // A fresh parcelable receives the service's answer; its fields are copied into the
            // caller's buf only when the status is 0.
            IKeyInfoResponse kef = new IKeyInfoResponse();
            result = kmService.getKeyInfo(keyType, keyGroup, keyIndex, kef);
            // On success, algorithm type, key length and KCV are copied and exist is set to true.
            // Any nonzero status leaves those fields as they were and only sets exist to false;
            // buf must be non-null.
            if (result == 0) {
                buf.setAlgType(kef.getAlgType());
                buf.setKeyLen(kef.getKeyLen());
                buf.setKcv(kef.getKcv());
                buf.setExist(true);
            } else {
                buf.setExist(false);
            }
        } catch (RemoteException e) {
            // After a RemoteException, buf is not touched at all, so exist keeps its previous
            // value while -1 is returned.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * @param keyIndex  密钥索引. 21 ~ 250.
     * @param ucKSN     导入的KSN密文.
     * @param keyLen    密钥长度，取值为IKeyMgr.KEY_LEN16, IKeyMgr.KEY_LEN24,IKeyMgr.KEY_LEN32,IKeyMgr.KEY_LEN48,IKeyMgr.KEY_LEN64.其他长度不合法.
     * @return 成功返回0; 失败返回负值.
     */
    @Override
    public int importKsn(int keyIndex, byte[] ucKSN, int keyLen) {
        // No local check of keyIndex, ucKSN or keyLen is done; the values go straight to the
        // service and its status is returned.
        int result = -1;
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                return 7102;
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                return 7102;
            }
            result = kmService.importKsn(keyIndex, ucKSN, keyLen);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 注入密钥标识密钥，其他密钥标识无法使用这组密钥
     * @param keyIdentifier  密钥标识（0-255）.
     * @throws JalteDexException 失败时抛出错误码.
     */
    @Override
    public void setKeySetIdentifier(String keyIdentifier) throws JalteDexException {
        // There is no return value: success is the absence of an exception. A nonzero service
        // status or a binder failure is thrown as JalteDexException.
        try {
            IServiceManager serviceManager = JalteDexSdk.getServiceManager();
            if (serviceManager == null) {
                throw new JalteDexException(7102);
            }
            IKeyManager kmService = IKeyManager.Stub.asInterface(serviceManager.getKeyManager());
            if (kmService == null) {
                throw new JalteDexException(7102);
            }
            // The identifier string is passed to the service's setKeyGroupIdentifier unchanged; it
            // is not parsed or range-checked here.
            int result = kmService.setKeyGroupIdentifier(keyIdentifier);
            if (result != 0){
                throw new JalteDexException(result);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            throw new JalteDexException(7102);
        }
    }

}
