/*
 * Tells a PIN capture activity whether AttestationActivity of this app started it for a result, by
 * comparing flattened component names. A null caller, which is what an activity gets when it was
 * not started for a result, always fails. In debug builds any non-null caller passes.
 */
package com.rentetor.minerva.core.attestation;

import android.content.ComponentName;
import android.content.Context;

import com.rentetor.minerva.core.AttestationActivity;
import com.rentetor.minerva.core.BuildConfig;
import com.rentetor.minerva.core.IPINCaptureActivity;

public class PINActivityAuthValuesVerifier {
    /**
     * Verify auth happened calling AttestationActivity class
     *
     * @param activity
     */
    public static void verifyPINActivityAuthValues(IPINCaptureActivity activity, Context context) {

        ComponentName cn = activity.getCallingActivity();
        ComponentName expectedCn = new ComponentName(context, AttestationActivity.class);

        activity.onAuthVerificationResults(cn != null &&
                (expectedCn.flattenToString().equals(cn.flattenToString()) || BuildConfig.DEBUG));
    }
}
