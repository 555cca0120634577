// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.device;

import com.jaltedex.service.aidl.device.IUpdateFirmwareListener;

interface IDevice {
    int beep(int count, int intervalMs);
    int controlLed(boolean led1, boolean led2, boolean led3, boolean led4);
    int genRandom(int len, out byte[] data);
    int getBatteryVoltage(out byte[] voltage);
    String getDateTime();
    String getDeviceSn();
    Bundle getKernelVersion();
    Bundle getTamperStatus();
    Bundle getVersionInfo();
    int setDateTime(String dateTime);
    int updateFirmware(in byte[] file, int reserve, IUpdateFirmwareListener listener);
}
