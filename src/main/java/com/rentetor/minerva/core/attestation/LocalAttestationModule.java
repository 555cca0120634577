/*
 * Attests a witness on the device itself: it passes only if debug mode is off, the installer is
 * the Play Store package, and the device info matches none of the listed emulator markers. The
 * auth string and signature in the result are fixed literals. The method returns only after a
 * two-second sleep, so it blocks whichever thread calls it.
 */
package com.rentetor.minerva.core.attestation;

import com.rentetor.minerva.core.model.AttestationResult;
import com.rentetor.minerva.core.model.DeviceInfo;
import com.rentetor.minerva.core.model.IWitness;

public class LocalAttestationModule implements IAttestationModule {

    public static final int SLEEP_MILLIS = 2000;
    private final static String TAG = "LocalAttestationModule";

    @Override
    public AttestationResult doAttestation(IWitness witness) {
        AttestationResult result = new AttestationResult();

        boolean canContinue = canContinue(witness);

        result.setAttestationPassed(canContinue);
        result.setAuthString("authString");
        result.setSignature("signature");

        try {
            // Waits SLEEP_MILLIS (2000 ms); an interrupt just ends the wait early and the same
            // result is still returned.
            Thread.sleep(SLEEP_MILLIS);
        } catch (InterruptedException e) {

        }

        return result;
    }

    /**
     * Example: debug mode off and a Play Store installer, but a fingerprint starting with
     * "generic", give true, true and false, so canContinue ends false.
     */
    private static boolean canContinue(IWitness witness) {
        boolean canContinue = true;

        // every check is evaluated, regardless of earlier results
        canContinue = !isRiskyDebugger(witness) && canContinue;
        canContinue = isFromTrustedSource(witness.getInstallerOrigin()) && canContinue;
        canContinue = !isEmulator(witness.getDeviceInfo()) && canContinue;

        return canContinue;
    }

    private static boolean isFromTrustedSource(String installerOrigin) {
        boolean answer = false;
        // A null installer fails the check, because equalsIgnoreCase returns false for a null
        // argument.
        if ("com.android.vending".equalsIgnoreCase(installerOrigin)) { //Google Play Store
            answer = true;
        }
        return answer;
    }

    /*
     * Trivial emulator checks
     */
    private static boolean isEmulator(DeviceInfo deviceInfo) {
        // Missing device info counts as not an emulator.
        if (deviceInfo == null) {
            return false;
        }
        boolean result = false;
        String build_fingerprint = deviceInfo.getFingerprint();
        String build_model = deviceInfo.getModel();
        String build_manufact = deviceInfo.getManufacturer();
        String build_brand = deviceInfo.getBrand();
        String build_device = deviceInfo.getDevice();
        String build_product = deviceInfo.getProduct();
        try {
            // If a null field is reached before any match, the call throws and the catch leaves
            // result false, so the device counts as not an emulator.
            result = build_fingerprint.startsWith("generic")
                    || build_fingerprint.startsWith("unknown")
                    || build_model.contains("google_sdk")
                    || build_model.contains("Emulator")
                    || build_model.contains("Android SDK built for x86")
                    || build_manufact.contains("Genymotion")
                    || (build_brand.startsWith("generic") && build_device.startsWith("generic"))
                    || "google_sdk".equals(build_product);
        } catch (Exception e) {

        }
        return result;
    }

    /*
     * Checks if the app is being debugged in an unsafe way
     */
    public static boolean isRiskyDebugger(IWitness witness) {
        // Only the debug flag is read; the developer-mode flag plays no part.
        return witness.isDebugModeOn();
    }


}
