// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.keymanager;

import com.jaltedex.service.aidl.keymanager.ICipherKeyInfo;
import com.jaltedex.service.aidl.keymanager.IKeyInfoResponse;
import com.jaltedex.service.aidl.keymanager.IPlainKeyInfo;

interface IKeyManager {
    int checkKeyExist(int keyType, int keyIndex);
    int encryptData(int keyType, int keyIndex, int mode, in byte[] data, int dataLen, in byte[] iv, int ivLen, int keyId, out byte[] result, out int[] resultLen);
    int decryptData(int keyType, int keyIndex, int mode, in byte[] data, int dataLen, in byte[] iv, int ivLen, int keyId, out byte[] result, out int[] resultLen);
    int genMac(int keyType, int keyIndex, in byte[] data, int dataLen, in byte[] iv, int ivLen, int keyId, out byte[] result, out int[] resultLen);
    int injectCipherKey(in ICipherKeyInfo key);
    int injectPlainKey(in IPlainKeyInfo key);
    int loadTr31KeyByIndex(int keyType, int keyIndex, int kekType, in byte[] data, int dataLen, in byte[] extData, int extDataLen, int kekIndex, in byte[] checkValue, int checkLen);
    int dukptIncreaseKsn(int keySet);
    int dukptGetKsn(int keySet, out byte[] ksn, out byte[] ksnLen);
    int dukptEncryptData_X9_24_2017(int keySet, int algorithm, int mode, int variant, in byte[] data, int dataLen, in byte[] iv, int ivLen, int keyId, out byte[] result, out int[] resultLen);
    int dukptDecryptData_X9_24_2017(int keySet, int algorithm, int mode, int variant, in byte[] data, int dataLen, in byte[] iv, int ivLen, int keyId, out byte[] result, out int[] resultLen);
    int dukptGenMac_X9_24_2017(int keySet, int algorithm, int variant, in byte[] data, int dataLen, in byte[] iv, int ivLen, int macMode, out byte[] result, out int[] resultLen);
    int dukptGenMac(int keySet, int algorithm, in byte[] data, int dataLen, in byte[] iv, int ivLen, int macMode, out byte[] result, out int[] resultLen);
    int deleteKeyGroup();
    int deleteKey(int keyType, int keyIndex);
    int getRsaPubKey(int keyType, int keyIndex, out byte[] modulus, inout int[] modulusLen, out int[] exponent);
    int getKeyInfo(int keyType, int keyGroup, int keyIndex, out IKeyInfoResponse response);
    int importKsn(int keySet, in byte[] ksn, int keyLen);
    int setKeyGroupIdentifier(String identifier);
}
