package mx.com.zalratec;

/**
 * One AMEX dynamic reader limit set (DRL): the set's id and its contactless floor, CVM and
 * transaction limits, held as strings.
 */
public class DrlAmexData {
    public String dynamicLimitSet;
    public String floorLimit;
    public String cvmReqLimit;
    public String transLimit;

    @Override
    public String toString() {
        return "DRLAmexData{set='" + dynamicLimitSet + "', floorLimit='" + floorLimit + "', cvmReqLimit='"
                + cvmReqLimit + "', transLimit='" + transLimit + "'}";
    }
}
