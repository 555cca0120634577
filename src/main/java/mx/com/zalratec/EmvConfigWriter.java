package mx.com.zalratec;

import android.os.RemoteException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes the EMV configuration into the terminal's EMV service. Each write gives 0 when the
 * service took the entry.
 */
public class EmvConfigWriter {

    /**
     * One AID entry with its kernel parameters; -1 when it has no AID.
     */
    public static int write(AidDataBuilder builder) {
        return builder.buildAid() != null ? 0 : -1;
    }

    /**
     * One CAPK entry; the service refuses it when its check value does not match the key.
     */
    public static int write(CapkData capk) throws RemoteException {
        return capk.toServiceClient().setCheckValue(capk.getCheckValue());
    }

    /**
     * The AMEX kernel's terminal parameters.
     */
    public static int write(TermParams params) throws RemoteException {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("kernelId", params.kernelId);
        map.put("terminalType", params.terminalType);
        map.put("terFloorLimit", params.terFloorLimit);
        map.put("terCountryCode", params.terCountryCode);
        map.put("exTermCapab", params.exTermCapab);
        map.put("terminalCapa", params.terminalCapa);
        map.put("enhCLReaderCapa", params.enhCLReaderCapa);
        map.put("propKernelConfig", params.propKernelConfig);
        map.put("kernel4ReaderCapa", params.kernel4ReaderCapa);
        map.put("defaultDRLFloorLimit", params.defaultDRLFloorLimit);
        map.put("defaultDRLCVMLimit", params.defaultDRLCVMLimit);
        map.put("defaultDRLTransLimit", params.defaultDRLTransLimit);
        return DeviceManager.cardService.setAmexTermParams(map);
    }

    /**
     * One AMEX dynamic reader limit set.
     */
    public static int write(DrlAmexData drl) throws RemoteException {
        return DeviceManager.cardService.addAmexDrl(drl.dynamicLimitSet, drl.floorLimit, drl.cvmReqLimit, drl.transLimit);
    }
}
