/*
 * Receives a firmware update's progress as a percent through callBack.
 */
package com.jaltedex.smartpos.device;

public interface UpdateFirmwareListener {
    void callBack(int percent);
}
