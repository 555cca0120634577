/*
 * Declares a key store and cipher service. Keys go in as plain or wrapped key info or as TR-31
 * blocks, and can be checked, queried, used to encrypt, decrypt or build a MAC, then deleted.
 * DUKPT key sets, chosen by keySet, add KSN reading, advancing and import.
 */
package com.jaltedex.smartpos.keymanager;

import com.jaltedex.smartpos.JalteDexException;

/**
 * Keys are addressed by the pair keyType and keyIndex. Methods returning int report status in the
 * return value, while methods returning byte[] or String throw JalteDexException.
 */
public interface KeyManager {

    int checkKeyExist(int keyType, int keyIndex);

    int deleteKey(int keyType, int keyIndex);

    int injectPlainKey(PlainKeyInfo plainKeyInfo);

    int injectCipherKey(CipherKeyInfo cipherKeyInfo);

    int getKeyInfo(int keyType, int keyIndex, int infoType, KeyInfoResponse response);

    byte[] encryptData(int algMode, int keyType, int keyIndex, byte[] pbIV, int ivLength, byte[] input, int algLength, int srcLength) throws JalteDexException;

    byte[] decryptData(int algMode, int keyType, int keyIndex, byte[] pbIV, int ivLength, byte[] input, int algLength, int srcLength) throws JalteDexException;

    byte[] genMac(int keyType, int keyIndex, byte[] pbIV, int ivLength, byte[] input, int algLength, int macMode) throws JalteDexException;

    /**
     * The X9.24-2017 DUKPT variants take both keySet and the keyType/keyIndex pair, while
     * dukptGenMac below takes keySet and keyType without an index.
     */
    byte[] dukptEncryptData_X9_24_2017(int keySet, int algMode, int keyType, int keyIndex, byte[] pbIV, int ivLength, byte[] input, int algLength, int srcLength) throws JalteDexException;

    byte[] dukptDecryptData_X9_24_2017(int keySet, int algMode, int keyType, int keyIndex, byte[] pbIV, int ivLength, byte[] input, int algLength, int srcLength) throws JalteDexException;

    byte[] dukptGenMac_X9_24_2017(int keySet, int keyType, int keyIndex, byte[] pbIV, int ivLength, byte[] input, int algLength, int macMode) throws JalteDexException;

    byte[] dukptGenMac(int keySet, int keyType, byte[] pbIV, int ivLength, byte[] input, int algLength, int macMode) throws JalteDexException;

    /**
     * Unlike dukptIncreaseKsn and importKsn, which return int, this method reports failure by
     * throwing.
     */
    String dukptGetKsn(int keySet) throws JalteDexException;

    int dukptIncreaseKsn(int keySet);

    int importKsn(int keySet, byte[] ksnBuf, int keyType);

    void setKeySetIdentifier(String str) throws JalteDexException;

    int deleteAllSymKey();

    /**
     * In TR-31 the key block is wrapped under a key block protection key, passed here as kbpk with
     * its type, length and usage.
     */
    int loadTr31KeyByIndex(int keyType, int keyIndex, int kbpkType, byte[] kbpk, int kbpkLength, byte[] keyBlock, int blockLength, int kbpkUsage, byte[] checkValue, int checkValueLength);

    /**
     * The int[] arguments are the only way for lengths to return to the caller beyond the status.
     */
    int getRsaPubKey(int index, int keyType, byte[] outbufModulus, int[] lenModulus, int[] lenExp);
}
