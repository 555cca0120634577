// Stand-in: interface of the terminal's allevel device service (WiseSdk_D), the members its SDK calls.
package com.allevel.service.aidl.scanner;

interface IScannerListener {
    void onExceptionError(int error);
    void onResult(int result, String data);
}
