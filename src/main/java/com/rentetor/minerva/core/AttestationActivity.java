package com.rentetor.minerva.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;

import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.gson.Gson;
import com.rentetor.minerva.core.activity.BaseSecuredAppCompatActivity;
import com.rentetor.minerva.core.attestation.LocalAttestationModule;
import com.rentetor.minerva.core.model.AttestationResult;
import com.rentetor.minerva.core.model.DeviceInfo;
import com.rentetor.minerva.core.model.HarmfulAppsScan;
import com.rentetor.minerva.core.model.SafetyNetParams;
import com.rentetor.minerva.core.model.Witness;
import com.rentetor.minerva.core.safetynet.SafetyNetHelper;

/**
 * The one caller that the PIN pads accept. It attests the device (SafetyNet, then the local
 * module on a witness of this device and app), then starts the PIN pad with the extras it was
 * given plus ATTESTATION_RESULT_JSON, and hands the pad's result back to its own caller. An
 * intent carrying PIN_RSA_KEY asks for the RSA PIN pad, any other for the plain one. A failed
 * attestation ends it with RESULT_CANCELED.
 */
public class AttestationActivity extends BaseSecuredAppCompatActivity
        implements SafetyNetHelper.AttestationResultListener {

    private static final int REQUEST_PIN = 1;

    private final Witness witness = new Witness();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the PIN pad is already running and its result is still to come.
        if (savedInstanceState == null && !isFinishing()) {
            collectWitness();
            new SafetyNetHelper(this).doAttestation(this);
        }
    }

    private void collectWitness() {
        try {
            witness.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // the running app always finds itself
        }
        witness.setDeviceInfo(new DeviceInfo());
        witness.setDebugModeOn((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || Debug.isDebuggerConnected());
        witness.setDeveloperModeOn(Settings.Global.getInt(getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0);
        witness.setInstallerOrigin(getPackageManager().getInstallerPackageName(getPackageName()));
    }

    @Override
    public void onAttestationSuccess(SafetyNetApi.AttestationResponse attestationResponse,
                                     SafetyNetApi.HarmfulAppsResponse harmfulAppsResponse) {
        SafetyNetParams params = new SafetyNetParams();
        params.setRawSafetyNetJWS(attestationResponse.getJwsResult());
        params.setHarmfulAppsScan(HarmfulAppsScan.fromSafetyNetScan(harmfulAppsResponse));
        witness.setSafetyNetParams(params);
        // the local module takes a couple of seconds, away from the main thread
        new Thread(() -> {
            AttestationResult result = new LocalAttestationModule().doAttestation(witness);
            runOnUiThread(() -> onLocalAttestationResult(result));
        }).start();
    }

    @Override
    public void onAttestationFailure() {
        cancelIt(Activity.RESULT_CANCELED);
    }

    private void onLocalAttestationResult(AttestationResult result) {
        if (isFinishing()) {
            return;
        }
        if (!result.isAttestationPassed()) {
            cancelIt(Activity.RESULT_CANCELED);
            return;
        }
        Intent pinPad = new Intent(this, getIntent().hasExtra("PIN_RSA_KEY")
                ? RSAKeyPINCaptureActivity.class : PlainPINCaptureActivity.class);
        pinPad.putExtras(getIntent());
        pinPad.putExtra("ATTESTATION_RESULT_JSON", new Gson().toJson(result));
        startActivityForResult(pinPad, REQUEST_PIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PIN) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void cancelIt(int resultCode) {
        setResult(resultCode);
        finish();
    }
}
