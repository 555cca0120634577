package mx.com.zalratec;

/**
 * The EMV service's terminal parameters (binder code 3 of the EMV binder pool), as
 * KeyManagerClient sets them; getRawData gives the block that the kernel takes.
 */
interface EmvParamInterface {
    int hasParam(String zmkName);
    int testParam(int index);
    int loadParam(String keyName);
    String getSerialNumber();
    byte[] getRawData();
    int validateParam(String name);
    int getIntParam(int index);
    int setIntParamById(int keyIndex);
    int checkKey(String keyName);
    int removeKey(String keyName);
    int isSupported(String keyName);
    int resetParam(String keyName);
    int prepareParam(String keyName);
    int setLongParam(long timestamp);
    void commitParam(String keyName);
    int getStatusCode(int keySlotIndex);
    int deleteParam(String keyName);
    int checkTag(String keyName);
    int clearLimit(int keySlotIndex);
    int updateKey(String keyName);
    int setFlagByName(String key);
    int getLimitById(int index);
    String getFirmwareVersion();
    int getFlag(int index);
    int queryItem(int index);
    int setUcDataCaptureFlag(int flag);
}
