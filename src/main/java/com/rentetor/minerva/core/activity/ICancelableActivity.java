/*
 * Contract for an activity that can cancel itself, reporting a given result code.
 */
package com.rentetor.minerva.core.activity;

public interface ICancelableActivity {
    public void cancelIt(int resultCode);
}
