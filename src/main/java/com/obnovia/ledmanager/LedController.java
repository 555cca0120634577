package com.obnovia.ledmanager;

import android.app.ActivityManager;
import android.content.Context;

/**
 * This wraps LED and beeper calls by forwarding them to an ActivityManager that exposes these
 * methods on this device.
 */
public class LedController {
    private ActivityManager ledManager;
    private Context context;

    public LedController(Context context) {
        this.context=context;
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ledManager=(ActivityManager) context.getSystemService("activity");
    }

    public void showBlue(boolean value){
        ledManager.showBlue(value);
    }

    public void showYellow(boolean value){
        ledManager.showYellow(value);
    }

    public void showGreen(boolean value){
        ledManager.showGreen(value);
    }

    public void showRed(boolean vlaue){
        ledManager.showRed(vlaue);
    }

    /**
     * Arguments pass through unchanged, and no range check happens here.
     */
    public void playBeep(boolean value, int duration_loops, int beep_length){
        ledManager.playBeep(value, duration_loops,beep_length);
    }


    public boolean isBlueLedOn() {
            return ledManager.isBlueLedShow();
    }

    public boolean isYellowLedOn(){
        return ledManager.isYellowLedShow();
    }

    public boolean isGreenLedOn(){
        return ledManager.isGreenLedShow();
    }

    public boolean isRedLedOn(){
        return ledManager.isRedLedShow();
    }

    public boolean isAllLedOn(){
        return ledManager.isAllLedShow();
    }

    public boolean isAllLedHidden(){
        return ledManager.isAllLedHide();
    }

}
