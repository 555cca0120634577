/*
 * Mutable bundle of app and device facts that attestation reads through IWitness;
 * LocalAttestationModule, for one, uses the debug flag, the installer origin and the device info.
 * getWitnessJson turns the whole object, nested parts included, into JSON.
 */
package com.rentetor.minerva.core.model;

import com.google.gson.GsonBuilder;

public class Witness implements IWitness {
    private String appVersion;
    private DeviceInfo deviceInfo;
    /**
     * Both flags stay false until their setters run.
     */
    private boolean debugModeOn;
    private boolean developerModeOn;
    private SafetyNetParams safetyNetParams;
    private String installerOrigin;


    @Override
    public String getWitnessJson() {
        // Builds a new Gson on each call; serializeNulls writes unset fields as null instead of
        // dropping them, and the keys are the field names, such as debugModeOn.
        return new GsonBuilder()
                .serializeNulls()
                .create().toJson(this);
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public String getInstallerOrigin() {
        return installerOrigin;
    }

    @Override
    public SafetyNetParams getSafetyNetParams() {
        return safetyNetParams;
    }

    @Override
    public boolean isDebugModeOn() {
        return debugModeOn;
    }

    @Override
    public boolean isDeveloperModeOn() {
        return developerModeOn;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDebugModeOn(boolean debugModeOn) {
        this.debugModeOn = debugModeOn;
    }

    public void setDeveloperModeOn(boolean developerModeOn) {
        this.developerModeOn = developerModeOn;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setInstallerOrigin(String installerOrigin) {
        this.installerOrigin = installerOrigin;
    }

    public void setSafetyNetParams(SafetyNetParams safetyNetParams) {
        this.safetyNetParams = safetyNetParams;
    }
}
