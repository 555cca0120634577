/*
 * Client-side access to card reader operations: it defines the constants for card types, result
 * codes, reader modes and power-up flags, and forwards each call to the shared ReaderService
 * binder. Construction first runs BaseBinder.getInstance. When no pool is connected, that binds
 * the pool service and blocks until it connects, unless the bind is refused. The constructor then
 * asks the pool for the binder with code BINDER_NONE and stores it in the static mService, which
 * all instances and all BaseBinder subclasses share. Nearly every public method is a one-line call
 * that returns the service's status code, with arrays serving as buffers. Only parseART and
 * parseMagnetic do local work, splitting a raw response buffer into ATR or track fields.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import java.util.List;

import mx.com.zalratec.ReaderService;

/**
 * Inherits queryBinder, BINDER_NONE and the static mService from BaseBinder and adds no fields
 * besides constants.
 */
public class BankCard extends BaseBinder {

    public final static String TAG = "BankCard";

    public final static byte CARD_TYPE_NORMAL   = 0;   // 设置：银行卡片使能
    public final static byte CARD_TYPE_INDUSTRY = 1;   // 设置：行业卡片使能
    /**
     * CARD_TYPE_TEST shares the value 1 with CARD_TYPE_INDUSTRY, so the service receives the same
     * number for either name.
     */
    public final static byte CARD_TYPE_TEST     = 1;


    /**
     * Result codes overlap: FAIL and OPEN are both 1, BANKCARD and MAGENC are both 0, and CLOSE
     * and MAGENCFAIL are both 2. A comparison against one of these names therefore also matches
     * its partner.
     */
    public final static byte CARD_READ_FAIL     = 1;   // 结果：失败(不复位)
    public final static byte CARD_READ_OPEN     = 1;   // 结果：打开(不复位)
    public final static byte CARD_READ_BANKCARD = 0;   // 结果：读到金融卡
    public final static byte CARD_READ_CLOSE    = 2;   // 结果：直接拿走卡
    public final static byte CARD_READ_TIMEOUT  = 3;   // 结果：超时
    public final static byte CARD_READ_CANCELED = 4;   // 结果：取消
    public final static byte CARD_READ_ICDETACT = 5;   // 结果：用户拔出IC卡
    public final static byte CARD_READ_MANUAL   = 6;   // 结果：用户选择手工输入
    public final static byte CARD_READ_MAGENC   = 0;   // 结果
    public final static byte CARD_READ_MAGENCFAIL= 2;  // 结果
    public final static byte CARD_READ_PICCDETACT=7;   // 结果
    public final static byte CARD_READ_PSAM1DETACT= 0x45;   // 结果
    /**
     * -0x7B stored in a byte has the bit pattern 0x85, which is 133 when read unsigned. A status
     * widened from a byte keeps the value -123, so compare it as a byte or mask both sides with
     * 0xFF.
     */
    public final static byte CARD_READ_PSAM2DETACT= -0x7B;   // 结果

    /**
     * ICC 0x100, PICC 0x200 and MAG 0x400 each hold one separate bit, so OR-ing them keeps each
     * mode distinguishable; for example, ICC|MAG = 0x500. NFC 0x11 lies outside those bits.
     */
    public final static int  CARD_MODE_ICC      = 0x100;   // IC卡片
    public final static int  CARD_MODE_MAG      = 0x400;// 磁条卡片
    public final static int  CARD_MODE_PICC     = 0x200;   // 射频卡
    public final static int  CARD_MODE_NFC      = 0x11 ;   // NFC
    /**
     * The PSAM and APDU modes keep the ICC bit 0x100 and add high bits: PSAM1 is 0x4100, PSAM2 and
     * ICC_APDU are both 0x8100, PSAM1_APDU is 0x9100 and PSAM2_APDU is 0xA100. Masking any of them
     * with CARD_MODE_ICC therefore gives 0x100.
     */
    public final static int  CARD_MODE_PSAM2    = 0x8100;  // PSAM2
    public final static int  CARD_MODE_PSAM1    = 0x4100;  // PSAM1
    public final static int  CARD_MODE_ICC_APDU = 0x8100;  // IC APDU
    public final static int  CARD_MODE_PSAM1_APDU=0x9100;  // PSAM1 APDU
    public final static int  CARD_MODE_PSAM2_APDU=0xA100;  // PSAM2 APDU


    // cardReaderDetact 参数
    public static final int  CARD_DETECT_NOTEXIST = 0;   // 无卡
    public static final int  CARD_DETECT_EXIST    = 1;   // 有卡


    // 读卡设备上电内置机具和外接机具通用（无磁的机器注意处理）
    public final static int  CARD_NMODE_ICC     = 0x01;   // IC模块上电
    /**
     * Power-up flags are single bits (ICC 0x01, PICC 0x02, MAG 0x04), so several modules can be
     * requested in one value; for example, ICC|PICC|MAG = 0x07.
     */
    public final static int  CARD_NMODE_PICC    = 0x02;   // RF模块上电
    public final static int  CARD_NMODE_MAG     = 0x04;   // 磁条模块上电

    public BankCard(Context context) {

        // getInstance is static, so this call works on the shared singleton rather than on this
        // object. This object's own context and latch stay unset, because the implicit super() is
        // the empty public BaseBinder constructor.
        super.getInstance(context);
        // Overwrites the static mService that every BankCard and Dock instance shares. If the pool
        // is still null, queryBinder returns null and mService gets no usable binder, so later
        // calls fail with NullPointerException.
        mService = ReaderService.Stub.asInterface(queryBinder(BINDER_NONE));
    }

    /**
     * Returns lowercase hex with two digits per byte for the first length bytes of src; for
     * example, {0x0A, (byte)0xFF} with length 2 gives "0aff". A length above src.length throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String bytesToHexString(byte[] src, int length){
        Log.v(TAG, "-----bytesToHexString-----");
        StringBuilder stringBuilder = new StringBuilder();
        int i;
        String temp;
        // A zero or negative length yields null, not an empty string, so callers must check for
        // null.
        if (length <= 0) {
            return null;
        }
        for (i = 0; i < length; i++) {
            // Masking with 0xFF turns a negative byte into its unsigned value: -1 becomes 255 and
            // prints as ff rather than ffffffff.
            temp = Integer.toHexString(src[i] & 0xFF);
            // toHexString drops leading zeros, so values below 0x10 get a 0 prepended: 0x0A gives
            // "a", which is stored as "0a".
            if (temp.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(temp);
        }
        return stringBuilder.toString();
    }

    /**
     * Like most methods here, this forwards its arguments unchanged to the service and returns its
     * status code. The arrays are buffers for the remote side, and a failed binder transaction
     * surfaces as RemoteException.
     */
    public int DesFire_ISO7816(byte[] SendBuffer,
                                     byte[] RecvBuffer, int[] caReceivedActual) throws RemoteException {

        return mService.desFireIso7816(SendBuffer, RecvBuffer,
                caReceivedActual);
    }

    /*
     * openCloseCardReader 打开或者关闭读卡设备 参数: int CardReaderType 读卡器类型 int
     * CARD_READ_type 读卡类型 返回: int
     * 0，打开/关闭操作成功 其他错误码
     */

    public int openCloseCardReader(int CardReaderType, int CARD_READ_type) throws RemoteException {

        return mService.openCloseCardReader(CardReaderType, CARD_READ_type);
    }


    public int cardReaderDetact(int  pollFlag,int CardReaderType, int timeOut, byte[] PinBuffer,
                            int[] caReceivedActual, String Amount) throws RemoteException {

        return mService.cardReaderDetect( pollFlag, CardReaderType,  timeOut, PinBuffer, caReceivedActual,  Amount);
    }

    /*
     * 功 能：对指定的IC卡卡座进行上电复位 返 回：0 成功，非0 错误
     */

    public int icsLotPower(int bitRate, int standard, int nSpeed, byte[] Atr, int[] caReceivedActual) throws RemoteException {
        return mService.icsLotPower(bitRate, standard,  nSpeed,  Atr,  caReceivedActual) ;
    }

    public int DesFire_Auth(int bitRate, int desFireKeyType, int keyNo, byte[] pMifareAuthInfo) throws RemoteException {
        return mService.desFireAuth(bitRate,desFireKeyType,  keyNo, pMifareAuthInfo) ;
    }

    public int DesFire_Comfirm_Cancel(int cardType, byte[] pMifareCommunicateInfo, int[] pHandType) throws RemoteException {
        return mService.desFireConfirmCancel(cardType,pMifareCommunicateInfo, pHandType);
    }

    public int DesFire_CreatApp(int cardType, int Des2KeyFlag, int amount, byte[] amk, byte[] appIDbuff
            , int[] pMifareCommunicateInfoSendedActual) throws RemoteException {
        return mService.desFireCreateApp(cardType, Des2KeyFlag,  amount, amk, appIDbuff, pMifareCommunicateInfoSendedActual) ;
    }

    public int DesFire_CreatFile(int cardType, int direction, int fileID, byte[] fileShareInfo
            , byte[] fileSize, byte[] pMifareFileID, int[] pMifareCommunicateInfoSendedActual) throws RemoteException{
        return mService.desFireCreateFile(cardType,  direction,  fileID, fileShareInfo
            ,  fileSize,  pMifareFileID, pMifareCommunicateInfoSendedActual);
    }

    public int DesFire_CreatLine_CycleFile(int cardType, int direction, int fileID, byte[] fileShareInfo
            , byte[] fileSize, byte[] maxSize, byte[] pMifareFileID
            , int[] pMifareCommunicateInfoSendedActual) throws RemoteException{
        return mService.desFireCreateLineCycleFile(  cardType,   direction,  fileID,  fileShareInfo
                ,  fileSize,  maxSize, pMifareFileID, pMifareCommunicateInfoSendedActual);
    }

    public int DesFire_CreatValueFile(int cardType, int direction, int fileID, byte[] fileShareInfo
            , byte[] minValue, byte[] maxValue, byte[] initialValue, int values, byte[] pMifareFileID
            , int[] pMifareCommunicateInfoSendedActual) throws RemoteException{
        return mService.desFireCreateValueFile(  cardType,   direction,  fileID, fileShareInfo
                ,  minValue,  maxValue, initialValue, values
                , pMifareFileID,  pMifareCommunicateInfoSendedActual);
    }

    public int DesFire_DelFile(int cardType, byte[] fileID, byte[] pFileSelectedActual
            , int[] pMifareCommunicateInfoSendedActual) throws RemoteException {
        return mService.desFireDeleteFile(cardType,fileID, pFileSelectedActual, pMifareCommunicateInfoSendedActual);
    }

    public int DesFire_GetCardInfo(int cardType, int mode, byte[] pMifareCommunicateInfoRecved
            , int[] pMifareCommunicateInfoRecivedActual) throws RemoteException{
        return mService.desFireGetCardInfo(cardType,mode, pMifareCommunicateInfoRecved,pMifareCommunicateInfoRecivedActual);
    }

    public int DesFire_ReadFile(int cardType, int fileID, int offset, int length,  byte[] pMifareFileReaded, int[] pMifareFileReadedActual) throws RemoteException{
        return mService.desFireReadFile( cardType,   fileID,   offset,   length,   pMifareFileReaded,  pMifareFileReadedActual);
     }
     public int DesFire_SelApp(int cardType, byte[] ApplicationDFKey, byte[] pDesFireSelInfo, int[] pHandType) throws RemoteException
     {
         return mService.desFireSelectApp(cardType, ApplicationDFKey,  pDesFireSelInfo,  pHandType);
     }

     public int DesFire_ValueFileOpr(int cardType, int mode, byte[] fileID, byte[] value, int[] pMifareCommunicateInfoSendedActual) throws RemoteException{
        return mService.desFireValueFileOperation( cardType,  mode,  fileID,  value, pMifareCommunicateInfoSendedActual);
    }

     public int DesFire_WriteFile(int cardType, int fileID, int offset, int length, byte[] writeData, byte[] pMifareFileID, int[] pMifareCommunicateInfoSendedActual) throws RemoteException{
        return mService.desFireWriteFile( cardType,  fileID,  offset,  length, writeData,  pMifareFileID,  pMifareCommunicateInfoSendedActual);
    }

    public int M0GetSignData(int cardType, byte[] OutBuff, int[] OutLen) throws RemoteException {
        return mService.m0GetSignData( cardType, OutBuff, OutLen);
    }

    public int M0CardKeyAuth(byte[] key, int readNum, byte[] mode, int[] activeActual) throws RemoteException {
        return mService.m0CardKeyAuth(key, readNum,mode, activeActual);
    }

    public int NFCTagReadBlock(int blockNo, byte[] data, int[] length) throws RemoteException {
        return mService.nfcTagReadBlock( blockNo,data, length);
    }

    public int NFCTagWriteBlock(int blockNo, byte[] data) throws RemoteException {
         return mService.nfcTagWriteBlock( blockNo, data);
    }

    public int readContactlessInfo(byte[] snData, int[] snLength) throws RemoteException {
        return mService.readContactlessInfo( snData, snLength);
    }

    public int L1_Contactless_wupa() throws RemoteException {
        return mService.contactlessWupa();
    }

    /**
     * Passes fixed zeros as the first two service arguments, so only the ATR buffer and its length
     * array come from the caller.
     */
    public int CardActivation(byte[] bAtrData, int[] caActualLength) throws RemoteException {
         return mService.cardActivation(0,0,bAtrData, caActualLength);
     }

    public int Felica_Open(int nSpeed,int Notifyinfo, int streamlen, int[] pstream, byte[] pAckData, int[] pAckLen) throws RemoteException {
        return mService.felicaOpen( nSpeed, Notifyinfo,   streamlen, pstream, pAckData, pAckLen);
    }

    public int Felica_Transmit(byte[] pSendData, int nSendLen,  byte[] pRecData, int[] nRecLen) throws RemoteException {
        return mService.felicaTransmit(pSendData, nSendLen, pRecData, nRecLen);
    }

    public int transmitFelicaCmd(byte[] cmdIn, int msTimeOut, int cmdLength, byte[] cmdOut, int[] cmdOutLength) throws RemoteException {
        return mService.transmitFelicaCmd(cmdIn, msTimeOut, cmdLength, cmdOut, cmdOutLength) ;
    }

    public int openFelica() throws RemoteException{
        return mService.openFelica();
    }

    public int breakOffCommand() throws RemoteException{
         return mService.breakOffCommand() ;
     }

    public int waitCard(int type, int outTime, byte[] pinBuffer, int standard, int sELECT_FLAG1, byte[] cardAtr, int[] cardAtrLen) throws RemoteException{
         return mService.waitCard(type,outTime, pinBuffer, standard,   sELECT_FLAG1,  cardAtr, cardAtrLen);
    }

    public int readCard(byte type, int outTime, int mode, byte[] pinBuffer, int[] pinBufLen, String info) throws RemoteException{
         return mService.readCard(type, outTime, mode,  pinBuffer,  pinBufLen,  info);
    }

    public int readCardms(byte type, int outTime, int mode, byte[] pinBuffer, int[] pinBufLen, String info) throws RemoteException{
        return mService.readCardMs( type,  outTime,  mode,  pinBuffer,  pinBufLen,  info);
    }

    public int readCardIndex(byte type, int outTime, int mode, byte[] pinBuffer, int[] pinBufLen, int number, int rand, int cliffSet) throws RemoteException{
        return mService.readCardIndex( type,  outTime,  mode,  pinBuffer,  pinBufLen,  number, rand, cliffSet);
    }

    public int closeCard(int index) throws RemoteException{
        return mService.closeCard(index);
    }

    public int emvGuiHalt() throws RemoteException {
         return mService.emvGuiHalt();
    }

    public void setCardTypeValidity(int type, int value) throws RemoteException {
        mService.setCardTypeValidity(type, value);
    }

    public int getCardTypeValidity(int cardMode) throws RemoteException {
         return mService.getCardTypeValidity(cardMode);
     }

    public int enableAutoCheckCard(int type, int value) throws RemoteException {
        return mService.enableAutoCheckCard( type,  value);
    }

    public String getMagCardTrack2Data() throws RemoteException{
        return mService.getMagCardTrack2Data() ;
     }

    public int isMitec() throws RemoteException{
        return mService.isMitec() ;
    }

    /**
     * pinBuffer (255 bytes) and pinBufLen are created on each call and dropped on return. Anything
     * the service puts in them never reaches the caller, who gets back only the status code.
     */
    public int m1CardKeyAuth(int type, int sNr, int keyType, byte[] cardkey, int readNum, byte[] tempBuffer) throws RemoteException {
        byte[] pinBuffer = new byte[255];
        int[] pinBufLen = new int[1];
        return mService.m1CardKeyAuth(type, sNr,keyType,cardkey, readNum, tempBuffer, pinBuffer, pinBufLen);
    }

    public int m1CardKeyAuthAndReadBlockData(int cardType, int sn, int keyType, byte[] cardkey, int cliffSet,
                                             byte[] keyBuf, int startNum, int endNum, int rand, int[] sectorNum, byte[] keyTypeBuf,
                                             int[] readNum, byte[] rbkeyBuf, int[] cardkeyLen, byte[] cardInfoBuffer)
            throws RemoteException {
        return mService.m1CardKeyAuthAndReadBlockData(cardType, sn, keyType,  cardkey,  cliffSet,
                keyBuf,  startNum,  endNum,  rand,  sectorNum,  keyTypeBuf,
                readNum,  rbkeyBuf,  cardkeyLen,  cardInfoBuffer);
    }

    public int m1CardReadBlockData(int sNr, byte[] mode, int[] activeActual) throws RemoteException {
         return mService.m1CardReadBlockData(sNr, mode, activeActual);
    }


    /**
     * Uses the same per-call throwaway buffers as m1CardKeyAuth, so the caller receives only the
     * status code of the value operation.
     */
    public int m1CardValueOperation(int type, int sNr, int operatorType, int value) throws RemoteException {
        byte[] pinBuffer = new byte[255];
        int[] pinBufLen = new int[1];
        return mService.m1CardValueOperation(type, sNr,operatorType,value,pinBuffer,pinBufLen);
    }
    /**
     * The local pinBuffer and pinBufLen are again discarded after the call, and only the write
     * status is returned.
     */
    public int m1CardWriteBlockData(int type, int sNr, byte[] writeData) throws RemoteException {
        byte[] pinBuffer = new byte[255];
        int[] pinBufLen = new int[1];
        return mService.m1CardWriteBlockData(type,sNr,writeData,pinBuffer,pinBufLen);
    }
    public int m1CardWriteAndReadBlockData(int nCmd, int sNr,byte[] pInitDataBuf, byte[] pReadDataBuf, int[] pReturnLenBuf) throws RemoteException {
        return mService.m1CardWriteAndReadBlockData( nCmd,  sNr, pInitDataBuf,  pReadDataBuf,  pReturnLenBuf);
    }
    public int m1CardValueOperationAndReadBlockData(int sNr,int nCmdType, int nBlockAddress,
                                                    int nOperationValue, byte[] pBlockDataBuf, int[] pActiveActual) throws RemoteException {
        return mService.m1CardValueOperationAndReadBlockData( sNr,nCmdType,  nBlockAddress,
                 nOperationValue,  pBlockDataBuf,  pActiveActual);
    }
    /**
     * pnReadLen is an int passed by value, unlike the int[] length holders elsewhere, so no length
     * can come back through it.
     */
    public int MifareULCAuthenticate(byte[] ReadBuff, int pnReadLen) throws RemoteException
    {
        return mService.mifareUlcAuthenticate(ReadBuff, pnReadLen) ;
    }

    /**
     * Reads an ATR from a response laid out with out[1] as the ATR length and the ATR bytes from
     * out[2]; out[0] is skipped. For example, out = {s, 3, a, b, c} with len 5 sets atr_len[0] = 3
     * and atr = {a, b, c}. Returns -1 when len is 2 or less, else 0.
     */
    public int parseART(byte[] out, int len, byte[] atr, int[] atr_len) {
        Log.v(TAG, "-----getART-----");

        if (len > 2) {
            // out[1] is a signed byte, so a length of 0x80 or more becomes negative and arraycopy
            // throws. A length larger than what follows in out, or than atr can hold, also throws
            // IndexOutOfBoundsException.
            atr_len[0] = out[1];
            System.arraycopy(out, 2, atr, 0, atr_len[0]);
        } else {
            return -1;
        }

        return 0;
    }

    /**
     * Splits a raw magnetic response into three tracks and returns 0, or -1 when len is 2 or less.
     * Each track array must be large enough for its declared length.
     */
    public int parseMagnetic(byte[] out, int len, byte[] track1, int[] track1Len, byte[] track2, int[] track2Len, byte[] track3, int[] track3Len) {
        Log.v(TAG, "-----parseMagnetic-----");
        // out[0] 之后依次为三个磁道的长度，随后是磁道数据
        int i = 1;
        int j = 0;

        if (len > 2) {
            track1Len[0] = out[i++];
            track2Len[0] = out[i++];
            track3Len[0] = out[i++];
        } else {
            return -1;
        }

        // Track data follows the length bytes back to back, starting at out[4]. For example,
        // lengths 2, 3, 0 put out[4..5] in track1 and out[6..8] in track2, and leave track3
        // untouched with its length set to 0.
        if (track1Len[0] > 0) {
            for (;j < track1Len[0]; j++) {
                track1[j] = out[i + j];
            }
        }
        // The offset advances by the declared track length, so the next track starts right after
        // this one.
        i = i + track1Len[0];

        j = 0;
        if (track2Len[0] > 0) {
            for (;j < track2Len[0]; j++) {
                track2[j] = out[i + j];
            }
        }
        i = i + track2Len[0];

        j = 0;
        if (track3Len[0] > 0) {
            for (;j < track3Len[0]; j++) {
                track3[j] = out[i + j];
            }
        }
        i = i + track3Len[0];
        j = 0;

        return 0;
    }

    /**
     * track1 (10 bytes) and Len are local and discarded, so the caller sees only the verification
     * status.
     */
    public int VerifyLogicCardPwd(byte[] sBin_Data) throws RemoteException {
         byte[] track1 = new byte[10];
         int[] Len = new int[1];
         return mService.verifyLogicCardPassword(sBin_Data, track1,Len);
  }

    /**
     * As in VerifyLogicCardPwd, the local track1 and Len are thrown away after the call and only
     * the write status is returned.
     */
    public int WriteLogicCardData(byte[] sBin_Data,int byIcNum, int byWriteLength, byte[] sBase64_Data) throws RemoteException {
    byte[] track1 = new byte[10];
    int[] Len = new int[1];
        return mService.writeLogicCardData(sBin_Data, byIcNum, byWriteLength, sBase64_Data, track1, Len) ;

    }

    /**
     * sendAPDU and sendMultiAPDU take the same arguments and differ only in the service method
     * they call.
     */
    public int sendAPDU(int nCardIndex, byte[] pSendBuff, int ucLength, byte[] pSRecBuff, int[] pRecvLen) throws RemoteException{
        return mService.sendApdu( nCardIndex, pSendBuff, ucLength, pSRecBuff, pRecvLen);
    }

    public int sendMultiAPDU(int nCardIndex, byte[] pApduIn, int ucLength, byte[] pApduOut, int[] pRecvLen) throws RemoteException{
        return mService.sendMultiApdu( nCardIndex, pApduIn, ucLength, pApduOut, pRecvLen);

    }


    public int ReadLogicCardData(int ncount, int conn, byte[] sBin_Data, int[] nLength) throws RemoteException{
        return mService.readLogicCardData(ncount,conn,sBin_Data,nLength);
    }

    public int Logic_ReadPWDegree(byte[] pnReadLen) throws RemoteException{
       return mService.logicReadPasswordDegree(pnReadLen);
    }
    public int Logic_ModifyPW(int pwType, byte[] pPassword) throws RemoteException{
         return mService.logicModifyPassword(pwType, pPassword);
     }

    public int rfAnticoll(int type, int level, byte[] sn, int[] length) throws RemoteException{
       return mService.rfAnticoll(type,level,sn,length);
    }

    public int rfRequst(int reqMode, boolean waitCard, int timeOut, byte[] snBuf, int[] snLen) throws RemoteException{
         return mService.rfRequest( reqMode,  waitCard,  timeOut, snBuf, snLen);
    }

    public int rfSelect(byte[] snIn, int snInLen, byte[] snOut, int[] snOutLen) throws RemoteException{
         return mService.rfSelect( snIn,  snInLen, snOut, snOutLen);
    }

    public int getCardSNFunction(byte[] snBuf, int[] snLen)  throws RemoteException{
         return mService.getCardSn( snBuf, snLen);
    }

    public int testSerialPort(int deviceType, List<String> mList, int baudRate, byte[] rcvBuff, int[] rcvLen) throws RemoteException {
        return mService.testSerialPort( deviceType,  mList,  rcvBuff,  rcvLen);
    }

    public int CLGetVersion(byte[] main_version_info, int[] main_version_info_length, byte[] cl_version_info, int[] cl_version_info_length) throws RemoteException{
        return mService.clGetVersion(main_version_info, main_version_info_length, cl_version_info, cl_version_info_length);
    }

    public int ScrdGetVersion(byte[] ScrdVersion, int[] outLen, byte[] ScrvStatus, int[] outlen2) throws RemoteException {
        return mService.scrdGetVersion( ScrdVersion, outLen, ScrvStatus, outlen2);
    }

    /**
     * Like iccDetect below, this takes no buffers; the service's int result is the whole answer.
     */
    public int piccDetect() throws RemoteException {
         return mService.piccDetect() ;
     }

    public int iccDetect() throws RemoteException {
         return mService.iccDetect() ;
     }

}
