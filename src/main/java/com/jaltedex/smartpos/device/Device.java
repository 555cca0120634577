package com.jaltedex.smartpos.device;

import com.jaltedex.smartpos.JalteDexException;

import java.util.Map;

/**
 * The terminal itself: beeper, LEDs, random numbers, battery, clock, serial number, versions,
 * tamper status and firmware update. Int results: 0 ok, 7101 bad parameter, 7102 service not
 * connected, else the service's code.
 */
public interface Device {
    int beep(int count, int intervalMs);

    int controlLed(boolean led1, boolean led2, boolean led3, boolean led4);

    int genRandom(int len, byte[] data);

    int getBatteryVoltage(byte[] voltage);

    String getDateTime() throws JalteDexException;

    String getDeviceSn() throws JalteDexException;

    Map<String, String> getKernelVersion() throws JalteDexException;

    Map<String, Integer> getTamperStatus() throws JalteDexException;

    Map<String, String> getVersionInfo() throws JalteDexException;

    int setDateTime(String dateTime);

    int updateFirmware(byte[] file, int reserve, UpdateFirmwareListener listener);
}
