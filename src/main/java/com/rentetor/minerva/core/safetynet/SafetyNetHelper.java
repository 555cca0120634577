/*
 * Runs a chain of asynchronous SafetyNet calls: attest with a 16-byte random nonce and the
 * manifest API key, check whether Verify Apps is on, ask to enable it if not, then list harmful
 * apps. Each step starts from the previous task's success callback and carries the attestation
 * response forward, so the listener receives both responses together. A failure, a cancellation,
 * missing Play Services or Verify Apps staying off ends in onAttestationFailure. The listener is
 * held weakly, so once it has been collected no callback reaches it.
 */
package com.rentetor.minerva.core.safetynet;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.rentetor.minerva.core.CryptoUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetApi.AttestationResponse;
import com.google.android.gms.safetynet.SafetyNetApi.HarmfulAppsResponse;
import com.google.android.gms.safetynet.SafetyNetApi.VerifyAppsUserResponse;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class SafetyNetHelper implements OnFailureListener, OnCanceledListener {

    public static final int SAFETYNET_NONCE_BYTES = 16;

    /**
     * Manifest meta-data key that getSafetyNetAPIKey reads the API key from.
     */
    private static final String MINERVA_SAFETYNET_APIKEY = "com.rentetor.minerva.safetynet.APIKEY";

    /**
     * Weak reference, so pending tasks do not keep the listener reachable; every callback checks
     * get() for null before use.
     */
    private WeakReference<AttestationResultListener> attestationResultListener;

    public SafetyNetHelper(AttestationResultListener attestationResultListener) {
        this.attestationResultListener = new WeakReference<>(attestationResultListener);
    }

    public void doAttestation(Context context) {
        final int googlePlayServicesAvailable = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context);
        // Any status other than SUCCESS, for example a required service update, counts as
        // unavailable and goes straight to the failure path.
        boolean isGooglePlayServicesAvailable = googlePlayServicesAvailable ==
                ConnectionResult.SUCCESS;

        if (isGooglePlayServicesAvailable) {
            byte[] nonce = new byte[16];
            CryptoUtils.getRandomBytes(nonce);

            SafetyNetClient client = SafetyNet.getClient(context);

            // A missing API key makes requireNonNull throw NullPointerException from this method,
            // rather than reporting through the listener.
            client.attest(nonce, Objects.requireNonNull(getSafetyNetAPIKey(context)))
                    .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.AttestationResponse>() {
                        @Override
                        public void onSuccess(SafetyNetApi.AttestationResponse response) {

                            // The attestation response is not inspected here; it is passed along
                            // unchanged until the harmful-app list is available.
                            checkVerifyAppsEnabled(context, response);
                        }
                    })
                    .addOnFailureListener(this)
                    .addOnCanceledListener(this);
        } else {
            onFailure(new Exception("Cannot connect to Google Play Services"));
        }
    }

    public void checkVerifyAppsEnabled(Context context, AttestationResponse response) {
        SafetyNetClient client = SafetyNet.getClient(context);

        Task<VerifyAppsUserResponse> isVerifyAppsEnabledTask = client.isVerifyAppsEnabled();

        isVerifyAppsEnabledTask
                .addOnSuccessListener(new OnSuccessListener<VerifyAppsUserResponse>() {
                    @Override
                    public void onSuccess(VerifyAppsUserResponse verifyAppsUserResponse) {
                        if (verifyAppsUserResponse.isVerifyAppsEnabled()) {

                            listHarmfulApps(context, response);

                        } else {
                            // Verify Apps being off leads to an enable request instead of an
                            // immediate failure.
                            tryEnableVerifyApps(context, response);
                        }
                    }
                })
                .addOnFailureListener(this)
                .addOnCanceledListener(this);
    }

    /**
     * Asks Play Services to turn Verify Apps on, which may involve the user. If it is still off
     * afterward the chain ends with onAttestationFailure; otherwise it continues to
     * listHarmfulApps with the same attestation response.
     */
    public void tryEnableVerifyApps(Context context, AttestationResponse response) {
        SafetyNetClient client = SafetyNet.getClient(context);

        Task<VerifyAppsUserResponse> enableVerifyAppsTask = client.enableVerifyApps();

        enableVerifyAppsTask
                .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.VerifyAppsUserResponse>() {
                    @Override
                    public void onSuccess(VerifyAppsUserResponse verifyAppsUserResponse) {
                        if (verifyAppsUserResponse.isVerifyAppsEnabled()) {

                            listHarmfulApps(context, response);

                        } else {
                            AttestationResultListener listener = attestationResultListener.get();
                            if (listener != null) {
                                listener.onAttestationFailure();
                            }
                        }
                    }
                })
                .addOnFailureListener(this)
                .addOnCanceledListener(this);

    }

    /**
     * Final step: on success both responses go to the listener as they are, with no filtering of
     * the reported apps.
     */
    public void listHarmfulApps(Context context, final AttestationResponse attestationResponse) {
        SafetyNetClient client = SafetyNet.getClient(context);
        Task<HarmfulAppsResponse> listHarmfulAppsTask = client.listHarmfulApps();

        listHarmfulAppsTask
                .addOnSuccessListener(new OnSuccessListener<SafetyNetApi.HarmfulAppsResponse>() {
                    @Override
                    public void onSuccess(HarmfulAppsResponse harmfulAppsResponse) {
                        AttestationResultListener listener = attestationResultListener.get();
                        if (listener != null) {
                            listener.onAttestationSuccess(attestationResponse, harmfulAppsResponse);
                        }
                    }
                })
                .addOnFailureListener(this)
                .addOnCanceledListener(this);
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Failures and cancellations share one path; the exception is dropped, so the listener
        // cannot tell the cause.
        onCanceled();
    }

    @Override
    public void onCanceled() {
        AttestationResultListener listener = attestationResultListener.get();
        if (listener != null) {
            listener.onAttestationFailure();
        }
    }

    /**
     * returns the SafetyNet API key set as metadata on the app's manifest
     *
     * @param context
     * @return
     */
    public static String getSafetyNetAPIKey(Context context) {
        // Stays null when the package lookup throws NameNotFoundException or the meta-data entry
        // is absent; doAttestation then rejects it through requireNonNull.
        String apiKey = null;

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle metaData = info.metaData;
            apiKey = metaData.getString(MINERVA_SAFETYNET_APIKEY);

        } catch (PackageManager.NameNotFoundException e) {

        }
        return apiKey;
    }

    /**
     * Receives either both SafetyNet responses, or a failure signal that carries no reason.
     */
    public interface AttestationResultListener {
        void onAttestationSuccess(SafetyNetApi.AttestationResponse attestationResponse,
                                  SafetyNetApi.HarmfulAppsResponse harmfulAppsResponse);

        void onAttestationFailure();
    }
}
