// Stand-in: interface of the terminal's allevel device service (WiseSdk_D), the members its SDK calls.
package com.allevel.service.aidl;

interface IDeviceServiceManager {
    void register(String packageName, IBinder token);
    IBinder getScanner();
}
