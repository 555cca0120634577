package com.obnovia.ledmanager;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * This wraps LED and beeper calls by forwarding them to an ActivityManager that exposes these
 * methods on this device. Android's API lacks them, so they are reached by reflection.
 */
public class LedController {
    private Object ledManager;
    private Context context;

    public LedController(Context context) {
        this.context=context;
        // "activity" is the value of Context.ACTIVITY_SERVICE.
        ledManager=context.getSystemService("activity");
    }

    public void showBlue(boolean value){
        call("showBlue", value);
    }

    public void showYellow(boolean value){
        call("showYellow", value);
    }

    public void showGreen(boolean value){
        call("showGreen", value);
    }

    public void showRed(boolean vlaue){
        call("showRed", vlaue);
    }

    /**
     * Arguments pass through unchanged, and no range check happens here.
     */
    public void playBeep(boolean value, int duration_loops, int beep_length){
        call("playBeep", value, duration_loops,beep_length);
    }


    public boolean isBlueLedOn() {
            return (Boolean) call("isBlueLedShow");
    }

    public boolean isYellowLedOn(){
        return (Boolean) call("isYellowLedShow");
    }

    public boolean isGreenLedOn(){
        return (Boolean) call("isGreenLedShow");
    }

    public boolean isRedLedOn(){
        return (Boolean) call("isRedLedShow");
    }

    public boolean isAllLedOn(){
        return (Boolean) call("isAllLedShow");
    }

    public boolean isAllLedHidden(){
        return (Boolean) call("isAllLedHide");
    }

    /**
     * Calls the device's ActivityManager method of that name; where it has none (stock Android),
     * UnsupportedOperationException.
     */
    private Object call(String name, Object... args) {
        try {
            for (Method method : ledManager.getClass().getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(ledManager, args);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new UnsupportedOperationException(name, e);
        }
        throw new UnsupportedOperationException(name);
    }
}
