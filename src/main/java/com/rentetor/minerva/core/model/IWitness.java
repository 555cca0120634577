package com.rentetor.minerva.core.model;

/** What is known of the device and the app that an attestation module judges. */
public interface IWitness {
    String getWitnessJson();

    String getAppVersion();

    DeviceInfo getDeviceInfo();

    String getInstallerOrigin();

    SafetyNetParams getSafetyNetParams();

    boolean isDebugModeOn();

    boolean isDeveloperModeOn();
}
