/*
 * Serves the SDK's Device interface from a single lazily created instance; getSdkVersion returns a
 * one-entry map of version strings built by copying a Bundle into a HashMap.
 */
package com.allevel.sdk.Impl;

import android.os.Bundle;

import com.allevel.sdk.AlleVelSdk;
import com.allevel.sdk.version.Device;
import com.allevel.service.aidl.IDeviceServiceManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceImpl implements Device {

    private static DeviceImpl instance;
    private static IDeviceServiceManager iServiceManager;

    public static DeviceImpl getInstance() {
        synchronized (DeviceImpl.class) {
            if (instance == null) {
                instance = new DeviceImpl();
            }
            // Runs on every getInstance call, so each call refreshes the cached handle and starts
            // a rebind when none is held.
            iServiceManager = AlleVelSdk.getServiceManager();
        }
        return instance;
    }

    @Override
    public Map<String, String> getSdkVersion(){

        Map<String, String> rs = new HashMap<>();
        Bundle bundle = new Bundle();
        bundle.putString("sdk_d", "WiseSdk_D_1.04_00a_23060101");
        for (String key: bundle.keySet()) {
            rs.put(key, bundle.get(key) + "");
        }

        return rs;
    }
}
