// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.device;

interface IUpdateFirmwareListener {
    void callBack(int percent);
}
