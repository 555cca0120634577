// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.printer;

interface IPrinterListener {
    void onError(int error);
    void onFinish();
    void onReport(int reportType);
}
