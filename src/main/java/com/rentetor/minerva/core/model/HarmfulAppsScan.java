/*
 * Turns a SafetyNet harmful-apps response into a list of HarmfulApp entries, kept in response
 * order, together with the last scan time.
 */
package com.rentetor.minerva.core.model;

import com.google.android.gms.safetynet.HarmfulAppsData;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.util.ArrayList;
import java.util.List;

public class HarmfulAppsScan {
    /**
     * Null on a directly constructed instance until setHarmfulApps is called; fromSafetyNetScan
     * always sets it.
     */
    private List<HarmfulApp> harmfulApps;
    private long lastScanTimeMs;

    public static HarmfulAppsScan fromSafetyNetScan(SafetyNetApi.HarmfulAppsResponse response) {

        List<HarmfulAppsData> harmfulAppsDataList = response.getHarmfulAppsList();
        long lastScanTimeMs = response.getLastScanTimeMs();

        HarmfulAppsScan scan = new HarmfulAppsScan();
        scan.setLastScanTimeMs(lastScanTimeMs);

        // Presized to the source list; an empty response yields an empty list, never null.
        List<HarmfulApp> harmfulApps = new ArrayList<>(harmfulAppsDataList.size());
        for (HarmfulAppsData harmfulAppsData : harmfulAppsDataList) {
            harmfulApps.add(HarmfulApp.fromHarmfullAppData(harmfulAppsData));
        }
        scan.setHarmfulApps(harmfulApps);

        return scan;
    }

    public List<HarmfulApp> getHarmfulApps() {
        return harmfulApps;
    }

    public long getLastScanTimeMs() {
        return lastScanTimeMs;
    }

    public void setHarmfulApps(List<HarmfulApp> harmfulApps) {
        this.harmfulApps = harmfulApps;
    }

    public void setLastScanTimeMs(long lastScanTimeMs) {
        this.lastScanTimeMs = lastScanTimeMs;
    }


}
