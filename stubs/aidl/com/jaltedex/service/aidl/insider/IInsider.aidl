// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.insider;

interface IInsider {
    int enableLog(int path, int enable);
    int getLog(int line);
    int printData(in byte[] data);
    int readFlash(int offset, out byte[] data, int len);
    int writeFlash(int offset, in byte[] data, int len);
    int transmitCmd(in byte[] cmd, int cmdLen, out byte[] response, out int[] responseLen, int timeout);
    int testAllSpGpio();
    int genRsaKeyPairForWise(int keyIndex, int bits, int keySet, out byte[] modulus, out int[] expLen);
    int rsaEncryptByIndexForWise(int keyIndex, int keyNum, in byte[] data, int len, out byte[] result, out int[] resultLen, int trailer);
    int rsaDecryptByIndexForWise(int keyIndex, int keyNum, in byte[] data, int len, out byte[] result, out int[] resultLen, int trailer);
    int enumKey(int keyId, int num, out byte[] keyInfo, out int[] keyInfoLen);
    int getRsaPairKey(int keyId, out int[] modulusLen, out byte[] modulus, out byte[] exponent, out int[] privateLen,
            out byte[] coefficient, out byte[] exponent1, out byte[] exponent2, out byte[] prime1, out byte[] prime2, out byte[] modulus2);
    int loadRsaEncryptedSymKey(int mdKeyIndex, int rsaKeyIndex, int symKeyType, int symKeyLen, in byte[] enSymKey, int enSymKeyLen,
            in byte[] symKeyIndex, int symKeyIndexLen, int padding, in byte[] iv, int kcvType, int keyUsage);
}
