package mx.com.zalratec;

/*
  Class encapsulating pboc enums result
 */
@SuppressWarnings("unused")
public class StatusMessages {
    /**
     * Method returning description for emv kernel status
     *
     * @param status                    is the status of the operation
     * @return                          status description
     */
    public static String getStatusMessage(int status)
    {
        switch (status)
        {
            case 3:
                return "APPROVED";

            case 7:
                return "DECLINED";

            case 23:
                return "CARD READ OK";

            case 26:
                return "APPROVED_SIGN";

            case 27:
                return "AUTHORISING PLEASE WAIT";

            case 28:
                return "ERROR OTHER CARD";

            case 29:
                return "INSERT CARD";

            case 30:
                return "CLEAR DISPLAY";

            case 32:
                return "SEE PHONE";

            case 33:
                return "TRY AGAIN";

            default:
                return "";
        }
    }

    /**
     * Method returning description for given emv outcome code
     *
     * @param functionCode   emv outcome code
     * @return   string with outcome description
     */
    public static String getErrorMessage(int functionCode)
    {
        switch (functionCode)
        {
            case 16:
                return "APPROVED";

            case 32:
                return "DECLINED";

            case 48:
                return "ONLINE REQUEST";

            case 64:
                return "END APPLICATION";

            case 80:
                return "SELECT NEXT";

            case 96:
                return "TRY ANOTHER INTERFACE";

            case 112:
                return "TRY AGAIN";

            case 240:
                return "N/A";

            default:
                return "";
        }
    }
}
