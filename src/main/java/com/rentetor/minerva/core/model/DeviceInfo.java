package com.rentetor.minerva.core.model;

import android.os.Build;

/** The build identity of the device the app runs on. */
public class DeviceInfo {
    private final String fingerprint = Build.FINGERPRINT;
    private final String model = Build.MODEL;
    private final String manufacturer = Build.MANUFACTURER;
    private final String brand = Build.BRAND;
    private final String device = Build.DEVICE;
    private final String product = Build.PRODUCT;

    public String getFingerprint() {
        return fingerprint;
    }

    public String getModel() {
        return model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public String getDevice() {
        return device;
    }

    public String getProduct() {
        return product;
    }
}
