/*
 * Plain data holder for one SafetyNet harmful-app entry, filled by a static factory from
 * HarmfulAppsData.
 */
package com.rentetor.minerva.core.model;

import android.util.Base64;

import com.google.android.gms.safetynet.HarmfulAppsData;

public class HarmfulApp {
    private int apkCategory;
    private String apkPackageName;
    private String apkSha256;

    public static HarmfulApp fromHarmfullAppData(HarmfulAppsData harmfulAppsData) {
        HarmfulApp harmfulApp = new HarmfulApp();
        // Kept as SafetyNet's integer category code and not mapped to a name.
        harmfulApp.apkCategory = harmfulAppsData.apkCategory;
        harmfulApp.apkPackageName = harmfulAppsData.apkPackageName;
        // The raw SHA-256 bytes become single-line Base64, so the value fits in JSON; 32 bytes
        // give 44 characters, padding included.
        harmfulApp.apkSha256 = Base64.encodeToString(harmfulAppsData.apkSha256, Base64.NO_WRAP);

        return harmfulApp;
    }

    public int getApkCategory() {
        return apkCategory;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public String getApkSha256() {
        return apkSha256;
    }

    public void setApkCategory(int apkCategory) {
        this.apkCategory = apkCategory;
    }

    public void setApkPackageName(String apkPackageName) {
        this.apkPackageName = apkPackageName;
    }

    public void setApkSha256(String apkSha256) {
        this.apkSha256 = apkSha256;
    }

}
