// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.transaction;

interface IEmvCardLogListener {
    void onEmvCardLog(in List<String> logs);
    void onError(int error);
}
