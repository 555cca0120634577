package com.rentetor.minerva.core;

import android.content.ComponentName;

import com.rentetor.minerva.core.activity.ICancelableActivity;

/**
 * A PIN pad: PINActivityAuthValuesVerifier checks its caller and answers through
 * onAuthVerificationResults.
 */
public interface IPINCaptureActivity extends ICancelableActivity {
    ComponentName getCallingActivity();

    void onAuthVerificationResults(boolean success);
}
