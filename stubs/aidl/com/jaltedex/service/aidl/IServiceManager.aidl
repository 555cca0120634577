// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl;

interface IServiceManager {
    IBinder getCardReader();
    IBinder getDevice();
    IBinder getPinpad();
    IBinder getPrinter();
    IBinder getTransProcess();
    IBinder getKeyManager();
    IBinder getInsider(String machineId);
}
