/*
 * Base activity that applies SecureUIUtils.secureActivity when created, then asks the subclass
 * through cancelIt to end with RESULT_USER_CANCELLATION if it is in multi-window mode.
 */
package com.rentetor.minerva.core.activity;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentetor.minerva.core.SecureUIUtils;

public abstract class BaseSecuredAppCompatActivity extends AppCompatActivity implements ICancelableActivity {

    /**
     * StartActivityForResult cancellation codes
     */
    public static final int RESULT_USER_CANCELLATION = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SecureUIUtils.secureActivity(this);
        cancelIfMultiViewMode();
    }

    protected void cancelIfMultiViewMode() {
        if (isInMultiWindowMode()) {
            cancelIt(RESULT_USER_CANCELLATION);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the onCreate check so that a switch into multi-window mode, when it arrives as a
        // configuration change on a live activity, also cancels it.
        cancelIfMultiViewMode();
        super.onConfigurationChanged(newConfig);
    }
}
