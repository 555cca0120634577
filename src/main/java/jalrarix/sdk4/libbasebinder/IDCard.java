package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.os.RemoteException;

import mx.com.zalratec.ReaderService;

/**
 * Thin wrapper: each method forwards its arguments unchanged and returns the service's int, to be
 * read against RspCode. Codes overlap across groups. 0x01 is both CARD_TYPE_IC and CARD_OPER_OFF,
 * and 0x02 is CARD_TYPE_PICC, CARD_MODE_PICC and CARD_OPER_ON. Only the parameter position gives a
 * value its meaning.
 */
public class IDCard extends BaseBinder
{
	/**
	 * Type Card management, IC card
	 */
	public static final int CARD_TYPE_IC = 0x01;	
	
	/**
	 * Type Card management, contactless card
	 */
	public static final int CARD_TYPE_PICC = 0x02;  
	
	/**
	 * Card management operation, shutdown card reader
	 */
	public static final int CARD_OPER_OFF = 0x01;
	
	/**
	 * Card management operation, open the card reader
	 */
	public static final int CARD_OPER_ON = 0x02;
	
	/**
	 * Read the card mode: all
	 */
	public static final int CARD_MODE_PICC = 0x02;
	
	/**
	 * Mode reading card: credentials
	 */
	public static final int CARD_MODE_IDCARD = 0x208;
	
	public static final String TAG = "IDCard"; 

	public IDCard(Context context){
		getInstance(context);
		// mService is static in BaseBinder, as Printer's static method reads it. Each wrapper's
		// constructor therefore replaces the one proxy that all wrappers share.
		mService = ReaderService.Stub.asInterface(queryBinder(-1));
	}

	/**
	 * Function Description open / close the card reader
	 * @param operMode operation mode 	
	 *  {@linkplain #CARD_OPER_OFF} = The card reader is turned off 
	 *  {@linkplain #CARD_OPER_ON} = Open the card reader 
	 * @param cardType Card Type 
	 *  {@linkplain #CARD_TYPE_IC} = IC card contact 
	 *  {@linkplain #CARD_TYPE_PICC} = contactless card 
	 * @return RspCode
	 */
	public  int openCloseIDCardReader(int operMode, int cardType)throws RemoteException
	{
		// operMode takes CARD_OPER_* and cardType takes CARD_TYPE_*. Both are plain ints, so
		// swapping them still compiles.
		return mService.openCloseIdCardReader(operMode, cardType);
	}

	/**
	 * Purpose power on / power off the specified card contacts
	 * @param operMode operational model field
	 * @param reserve Reserved field
	 * @param choice card choice
	 * @param atrBuffer reset information of the card
	 * @param rspatrLen output data len
	 * @return RspCode
	 */
	public int icsLotPower(int operMode, int reserve, int choice,
						   byte[] atrBuffer, int[] rspatrLen) throws RemoteException
	{
		// atrBuffer and rspatrLen are out-parameters, since Java passes ints by value. Size
		// atrBuffer before the call.
		return mService.icSlotPower(operMode, reserve, choice, atrBuffer, rspatrLen);
	}

	/**
	 * Function Description APDU instruction information of the card transmission
	 * @param cardSlot Card slot
	 * @param sendBuffer send instruction
	 * @param sendLen send the command len
	 * @param rspBuffer return data
	 * @param rspLen return data len
	 * @return RspCode
	 */
	public int sendApdu(int cardSlot, byte[] sendBuffer, int sendLen,
			byte[] rspBuffer, int[] rspLen) throws RemoteException
	{
		// rspBuffer and rspLen are outputs, so allocate rspBuffer large enough before calling.
		return mService.sendApdu(cardSlot, sendBuffer, sendLen, rspBuffer, rspLen);
	}

	/**
	 * Function Description detect whether an identity card reader exists
	 * @return detection result
	 */
	public int idcDetect() throws RemoteException
	{
		return mService.idcDetect();
	}
	
	/**
	 * Purpose identity card reader detection
	 * @param waitTime waiting card timeout, in seconds
	 * @param cardMode reading card mode, see CARD_MODE_XXX definition
	 * @param cardType reading card type
	 * @param cardKey card password
	 * @param readerStatus card reader state
	 * @param errorInfo error information
	 * @return RspCode
	 */
	public int iDCardReaderDetact(int waitTime, int cardMode, int cardType,
								  byte[] cardKey, int[] readerStatus, String errorInfo) throws RemoteException
	{
		return mService.idCardReaderDetect(waitTime, cardMode, cardType, cardKey, readerStatus, errorInfo);
	}

	/**
	 * Read the card data
	 * @param cardMode reading card mode
	 * @param outTime timeout
	 * @param readType reading type
	 * @param outData card data
	 * @param readInfo read information
	 * @param readMsg read message
	 * @return RspCode
	 */
	public int readCard(byte cardMode, int outTime, int readType,
						byte[] outData, int[] readInfo, String readMsg) throws RemoteException {
		// cardMode is a byte (-128..127). CARD_MODE_PICC fits, but CARD_MODE_IDCARD (0x208) keeps
		// only its low byte, 0x08, when cast.
		return mService.readCard(cardMode, outTime, readType,
				outData, readInfo, readMsg);
	}
	
	/**
	 * Function Description get the PICC card number
	 * @param param card serial number
	 * @param cardType card type
	 * @return RspCode
	 */
	public int piccGetCardSN(byte[] param, int[] cardType) throws RemoteException
	{
		// Both arrays are outputs and must be allocated by the caller.
		return mService.piccGetCardSn(param, cardType);
	}
}
