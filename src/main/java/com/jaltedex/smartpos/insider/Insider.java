/*
 * Declares device-level operations (logging, flash reads and writes, RSA key handling, raw command
 * transmission, printing and a GPIO test), each taking a module_tag string first and returning an
 * int.
 */
package com.jaltedex.smartpos.insider;

public interface Insider {
    int enableLog(String module_tag, int arg1, int arg2);

    int enumKey(String module_tag, int keyType, int index, byte[] keyId, int[] keylen);

    int genRsaKeyPairForWise(String module_tag, int keyIndex, int modulusBit, int keyUsage, byte[] rsaKeyId, int[] modulusBitLen);

    int getLog(String module_tag, int arg2);

    /**
     * Apart from the returned int, data can only come back through the mutable byte[] and int[]
     * arguments the caller passes in.
     */
    int getRsaPairKey(String module_tag, int arg1, int[] arg2, byte[] arg3, byte[] arg4, int[] arg5, byte[] arg6, byte[] arg7, byte[] arg8, byte[] arg9, byte[] arg10, byte[] arg11);

    int loadRsaEncryptedSymKey(String module_tag, int arg1, int arg2, int arg3, int arg4, byte[] arg5, int arg6, byte[] arg7, int arg8, int arg9, byte[] arg10, int arg11, int arg12);

    int printData(String module_tag, byte[] arg1);

    int readFlash(String module_tag, int arg1, byte[] arg2, int arg3);

    int rsaDecryptByIndex(String module_tag, int arg1, int arg2, byte[] arg3, int arg4, byte[] arg5, int[] arg6, int arg7);

    int rsaEncryptByIndex(String module_tag, int arg1, int arg2, byte[] arg3, int arg4, byte[] arg5, int[] arg6, int arg7);

    int testAllSpGpio(String module_tag);

    int transmitCmd(String module_tag, byte[] arg1, int arg2, byte[] arg3, int[] arg4, int arg5);

    int writeFlash(String module_tag, int arg1, byte[] arg2, int arg3);
}
