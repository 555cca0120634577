/*
 * Translates internal status codes into other integer codes, with one table for general operations
 * and one for EMV queries, chosen by query type. Each falls back to a catch-all code for any
 * status it does not list.
 */
package mx.com.zalratec;

public class ErrorMapper {

    public static int mapStatus(int internalStatus) {
        switch (internalStatus) {
            case -34:
                return 67239969;
            case -24:
                return 67239968;
            case -8:
                return 67239961;
            // 0 is the only status returned unchanged.
            case 0:
                return 0;
            case 52:
                return 67239971;
            case 117:
                return 67239970;
            default:
                return 67240191;
        }
    }

    public static int mapEmvStatus(int queryType, int internalStatus) {
        if (queryType == 6 || queryType == 5 || queryType == 11) {
            switch (internalStatus) {
                case -23:
                    return 67239958;
                case -6:
                    return 67239955;
                case -5:
                    return 67239956;
                case -4:
                case -2:
                    return 67239959;
                case -3:
                    return 67239957;
                default:
                    return 67239938;
            }
        }
        // Types 14 and 1 use a different table from types 6, 5 and 11: for example -3 maps to
        // 67239955 here but to 67239957 above, and any status not matched falls through to
        // 67239938.
        if (queryType == 14 || queryType == 1) {
            if (internalStatus == -24) {
                return 67239958;
            }
            if (internalStatus == -21) {
                return 67239957;
            }
            if (internalStatus == -4) {
                return 67239959;
            }
            if (internalStatus == -3) {
                return 67239955;
            }
            if (internalStatus == -2) {
                return 67239956;
            }
        }
        return 67239938;
    }
}
