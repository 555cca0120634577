package com.allevel.sdk.errorcode;

/**
 * Integer result codes. Callers compare against these values, so every value must stay unique.
 * Declaration order is not numeric order.
 */
public class ErrorCode
{
    /**
     * The only success value. Every failure code is a positive number.
     */
    public static final int ERR_SUCCESS         			                            = 0;

    /**
     * Generic codes run from 1 to 5.
     */
    public static final int ERR_PARAMETER                                          	= 0x01;

    public static final int ERR_PARAMETER_LENGTH                                   	= 0x02;

    public static final int ERR_PARAMETER_OUT_RANGE                                	= 0x03;

    public static final int ERR_UNKNOWN_ERROR                                      	= 0x04;

    public static final int ERR_HAVE_MORE_DATA                                     	= 0x05;

    /**
     * Object and limit codes use 10 to 15. They are listed out of numeric order, for example 15
     * comes before 13 and 14.
     */
    public static final int ERR_OBJ_NOT_EXIST                                      	= 10;

    public static final int ERR_OBJ_ALREADY_EXIST                                  	= 11;

    public static final int ERR_MEMORY_OVERFLOW                                    	= 12;

    public static final int ERR_EXCEED_LIMIT                                       	= 15;

    public static final int ERR_WAIT_TIMEOUT                                       	= 13;

    /**
     * Hardware module codes run from 100 to 112.
     */
    public static final int ERR_HARD_MODULE_CLOSED                                 	= 100;

    public static final int ERR_READ_FLASH                                         	= 101;

    public static final int ERR_WRITE_FLASH                                        	= 102;

    public static final int ERR_KEYBOARD                                           	= 103;

    public static final int ERR_RTC                                                	= 104;

    public static final int ERR_LED                                                	= 105;

    public static final int ERR_BUZZER                                             	= 106;

    public static final int ERR_LCD                                                	= 107;

    public static final int ERR_WRITE_FLASH_EX                                     	= 108;

    public static final int ERR_READ_FLASH_EX                                      	= 109;

    public static final int ERR_PRINTER                                            	= 110;

    public static final int ERR_PRINTER_RUN_OUT_PAPER                              	= 111;

    public static final int ERR_PRINTER_TEMPERATURE                                	= 112;

    /**
     * Card reader codes use 120 to 144, with some gaps.
     */
    public static final int ERR_ICC                                                	= 120;

    public static final int ERR_MSR                                                	= 121;

    public static final int ERR_RF                                                 	= 122;

    public static final int ERR_PSAM                                               	= 123;

    /**
     * 0x7D is 125, which falls between 123 and 130 in the card range.
     */
    public static final int ERR_NO_CARD_PRESENT                                    	= 0x7D;

    public static final int ERR_ICC_NO_ATR                                         	= 130;

    public static final int ERR_ICC_INVALID_ATR                                    	= 131;

    public static final int ERR_READ_CARD_TIMEOUT                                  	= 132;

    public static final int ERR_ICC_INSERT_WHEN_RF                                 	= 133;

    public static final int ERR_MSR_SWIPE_WHEN_RF                                  	= 134;

    public static final int ERR_L1_RPOTOCOL_ERROR                                  	= 140;

    public static final int ERR_L1_TRANSMISSION_ERROR                              	= 141;

    public static final int ERR_RF_COLLISION                                       	= 144;

    /**
     * These codes are 128 and 129, which sit inside the card range even though they are declared
     * after 144.
     */
    public static final int ERR_CARD_APDU_LENGTH                                   	= 128;

    public static final int ERR_CARD_DATA_LENGTH                                   	= 129;

    /**
     * The condition and sequence codes use 20 to 22.
     */
    public static final int ERR_CONDITION_NOT_SATISFIED                            	= 21;

    public static final int ERR_FUNC_NOT_SUPPORTED                                 	= 20;

    public static final int ERR_BAD_OP_SEQUENCE                                    	= 22;

    /**
     * This is 14, which completes the 10 to 15 block above.
     */
    public static final int ERR_CANCELED_BY_USER                                   	= 14;

    /**
     * The data codes in hex are 0x19 to 0x1d, that is 25 to 29.
     */
    public static final int ERR_DATA_FORMAT_ERR                                    	= 0x1b;

    public static final int ERR_DATA_LENGTH_ERR                                    	= 0x1a;


    public static final int ERR_BAD_DATA                                           	= 0x19;

    public static final int ERR_DATA_CHECKSUM                                      	= 0x1c;

    public static final int ERR_NO_DATA                                            	= 0x1d;

    /**
     * The communication codes are 0x1e to 0x20, that is 30 to 32.
     */
    public static final int ERR_COMM_CHECKSUM                                      	= 0x20;

    public static final int ERR_COMM_TIMEOUT                                       	= 0x1f;

    public static final int ERR_COMM_ERROR                                         	= 0x1e;

    /**
     * Tag codes use 300 to 308. 303 and 307 are unused.
     */
    public static final int ERR_TAG_DATA_WRONG                                     	= 300;

    public static final int ERR_TAG_LEN_WRONG                                      	= 301;

    public static final int ERR_TAG_NOT_FOUND                                      	= 302;

    public static final int ERR_TAG_ALREADY_EXIST                                  	= 304;

    public static final int ERR_TAG_OVERFLOW                                       	= 305;

    public static final int ERR_TAG_MISSING                                        	= 306;

    public static final int ERR_TAG_CANNOT_UPDATE                                  	= 308;

    /**
     * 0x140 is 320. The PIN codes run from 320 to 324, and the file codes 0x14a and 0x14b are 330
     * and 331.
     */
    public static final int ERR_PIN_BYPASS                                         	= 0x140;
    /**
     * INCORRECT PIN LENGTH
     */
    public static final int ERR_PIN_LENGTH                                         	= 0x141;
    /**
     * PIN TOO SHORT .
     */
    public static final int ERR_PIN_TOO_SHORT                                      	= 0x142;

    /**
     * PIN TOO LONG<BR>
     */
    public static final int ERR_PIN_TOO_LONG                                       	= 0x143;
    /**
     * PIN ZERO LENGTH<BR>
     */

    public static final int ERR_PIN_ZERO_LENGTH                                    	= 0x144;

    /**
     * READ FILE ERROR <BR>
     */
    public static final int ERR_READ_FILE                                          	= 0x14a;

    /**
     * WRITE FILE ERROR <BR>
     */
    public static final int ERR_WRITE_FILE                                         	= 0x14b;

    /*
     * Jni parameter invalid set.
     */

    /**
     * <p>role:Result: The function parameters are invalid.</p>
     */
    public static final int ERR_JNI_INVALID_PARAMETER                              	= 0x1b59;


    /**
     * <p>role:Result: A fixed or configured dimension exceeds its limit.</p>
     */
    public static final int ERR_JNI_OUT_SPACE                                      	= 7002;

    /**
     * <p>role:Result: A data element exceeds its limit, usually in length.</p>
     */
    public static final int ERR_JNI_EXCEED_LIMIT                                   	= 0x1b5b;

    /**
     * <p>role:Result: Data does not match requirements or format.</p>
     */
    public static final int ERR_JNI_BAD_DATA                                       	= 7004;

    /**
     * JNI codes use 7001 to 7026. The hex values above are 0x1b59 = 7001 and 0x1b5b = 7003. 7006
     * to 7009 and 7019 are unused.
     */
    public static final int ERR_JNI_CALLBACK_FAILED                                	= 7005;

    /*
     * Jni internal error set.
     */

    public static final int ERR_JNI_INVALID_HANDLE                                 	= 7012;

    /**
     * <p>role:Result: Memory failure.</p>
     */
    public static final int ERR_JNI_NO_MEMORY                                      	= 7013;

    /**
     * <p>role:Result: buffer size insuffucient.</p>
     */
    public static final int ERR_JNI_INSUFFICIENT_BUFFER                            	= 7014;

    /**
     * The internal JNI codes run from 7010 to 7018 and are declared out of order.
     */
    public static final int ERR_JNI_TIMEOUT                                        	= 7015;

    public static final int ERR_JNI_READER_NOT_READY                               	= 7016;

    /**
     * <p>role:Result: The requested function is not availabe/authorized in current software, or is invalid/inconsistent with internal operations.</p>
     */
    public static final int ERR_JNI_INTERNAL_CONSISTENCY_ERROR                     	= 7010;

    /**
     * <p>role:Result:Some internal communication error occurred.</p>
     */
    public static final int ERR_JNI_INTERNAL_COMM_ERROR                            	= 7011;


    /**
     * <p>
     * current COMM is busy
     * </p>
     */
    public static final int ERR_JNI_COMM_BUSY                                      	= 7018;

    /**
     * <p>
     * no resilient service detected
     * </p>
     */
    public static final int ERR_JNI_NO_SERVICE                                     	= 7017;


    /**
     * <p>FILE can not be found in file lists.</p>
     */
    public static final int ERR_JNI_NO_MORE_ITEMS                                  	= 7025;

    /**
     * <p>Parsing sp status bytes of response APDU is failed.</p>
     */
    public static final int ERR_JNI_PSAM_SIMSEL_FAILED                             	= 7024;

    /**
     * <p>
     * SP status can not be parsed.
     * </p>
     */
    public static final int ERR_JNI_SP_STATUS_UNKOWN                               	= 7020;

    /**
     * <p>
     * SP is in busy.
     * </p>
     *
     */
    public static final int ERR_JNI_SP_STATUS_BUSY                                 	= 7021;

    /**
     * <p>
     * SP is in ready.
     * </p>
     *
     */
    public static final int ERR_JNI_SP_STATUS_READY                                	= 7022;


    /**
     * <p>
     * SP is in sleep.
     * </p>
     *
     */
    public static final int ERR_JNI_SP_STATUS_SLEEP                                	= 7023;

    /**
     * <p>
     * functionalities are not supported.
     * </p>
     *
     */
    public static final int ERR_JNI_FUNC_NOT_IMPLEMENT                             	= 7026;


    /**
     * The 7101 to 7103 block holds the codes the SDK produces itself. AlleVelSdk and
     * ScannerImpl return only 7101 and 7102.
     */
    public static final int ERR_SDK_INVALID_PARAMETER                              	= 7101;

    /**
     * This is returned when the service manager or the scanner binder is null, including while a
     * rebind is still pending.
     */
    public static final int ERR_SDK_SERVICE_NOT_CONNECTED                          	= 7102;
    /**
     * <p>
     * device unconnected.
     * </p>
     *
     */
    public static final int ERR_SDK_DEVICE_UNCONNECTED								= 7103;

    /**
     * Service codes use 7031 to 7063, declared out of order. 7039 is unused.
     */
    public static final int ERR_SVR_OUT_SPACE                                      	= 7032;

    /**
     * <p>
     * The function is not implement.
     * </p>
     */
    public static final int ERR_SVR_FUNC_NOT_SUPPORT                               	= 7038;

    /**
     * <p>
     * The sp status is busy.
     * </p>
     */
    public static final int ERR_SVR_SP_STATUS                                      	= 7036;

    /**
     * <p>
     * the card type can not be recognized.
     * </p>
     */
    public static final int ERR_SVR_UNKNOWN_CARD_TYPE                              	= 7037;

    /**
     * This is 7035, declared between 7037 and 7031.
     */
    public static final int ERR_SVR_SERVER_BUSY                                    	= 7035;

    public static final int ERR_SVR_INVALID_PARAMETER								= 7031;

    /**
     * <p>
     * failed to upgrade the firmware by calling some methods of the callback interface
     * </p>
     */
    public static final int ERR_SVR_UPDATE_FIRMWARE_CALLBACK                       	= 7034;

    /**
     * <p>
     * fail to updated.
     * </p>
     */
    public static final int ERR_SVR_UPDATE_DATA_OR_LEN                             	= 7033;

    /**
     * <p>
     * exists same verion firmware
     * </p>
     */
    public static final int ERR_SVR_SAME_VERSION                                   	= 7048;

    /**
     * <p>
     * system font not found.
     * </p>
     */
    public static final int ERR_SVR_SYSTEM_FONT_NONE                               	= 7040;

    /**
     * <p>
     * The input conditions exist in some conflict, thus, is not allowed.
     * </p>
     */
    public static final int ERR_SVR_CONDITIONS_NOT_ALLOWED                         	= 7041;

    /**
     * <p>
     * It's the service's inner problem(s), which seems to be unrecoverable.
     * </p>
     */
    public static final int ERR_SVR_INTERNAL_ERROR                                 	= 7042;

    /**
     * <p>
     * Low battery.
     * </p>
     */
    public static final int ERR_SVR_LOW_BATTERY                                     = 7043;

    /**
     * <p>
     * print temperature error.
     * </p>
     */
    public static final int ERR_SVR_PRINTER_TEMPERATURE                            	= 7044;

    /**
     * <p>
     * printer status error.
     * </p>
     */
    public static final int ERR_SVR_PRINTER_STATUS_ERROR                           	= 7045;

    /**
     * <p>
     * Device Type does not match and failed to update the firmware.
     * </p>
     */
    public static final int ERR_SVR_DEVICE_TYPE_DISMATCH                           	= 7046;

    /**
     * <p>
     * Firm ware type does not match and failed to update the firmware.
     * </p>
     */
    public static final int ERR_SVR_FIRMWARE_TYPE_DISMATCH                         	= 7047;

    /**
     * <p>
     * No older version update files found and failed to update the firmware.
     * </p>
     */
    public static final int ERR_SVR_NO_VERSION                                     	= 7049;

    /**
     * <p>
     * Found lower version update files and failed to update the firmware.
     * </p>
     */
    public static final int ERR_SVR_VERSION_LOWER                                  	= 7050;

    /**
     * <p>
     * Operate Timeout.
     * </p>
     */
    public static final int ERR_SVR_OP_TIMEOUT                                     	= 7051;

    /**
     * <p>
     * Unknown.
     * </p>
     */
    public static final int ERR_SVR_UNKNOWN                                        	= 7052;

    /**
     * <p>
     * Create file failed.
     * </p>
     */
    public static final int ERR_SVR_FILE_CREATE                                    	= 7053;

    /**
     * 7054, the next value after 7053 in the service range.
     */
    public static final int ERR_SVR_NOT_SET_IDENTIFIER                             	= 7054;


    public static final int ERR_SVR_KEY_GROUP_FULL                             	  	= 7055;
    public static final int ERR_SVR_TOKEN_VERIFY_FAILED                         	= 7056;

    /**
     * These use the ERROR_ prefix but continue the same service range, from 7057 to 7062.
     */
    public static final int ERROR_CACHE_MANAGER_UNINIT								= 7057;
    public static final int ERROR_PARAMETER_EMPTY									= 7058;
    public static final int ERROR_PARAMETER_TYPE_EXCEED_RANGE						= 7059;
    public static final int ERROR_DB_ADD							= 7060;
    public static final int ERROR_DB_DELETE							= 7061;
    public static final int ERROR_DB_DELETE_ALL							= 7062;
    /**
     * 7063 is the highest service code. Any new service code must stay unique and below the SDK
     * block that starts at 7101.
     */
    public static final int ERR_SVR_PINPAD_SCERRN_OFF							= 7063;

}
