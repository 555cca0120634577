// Stand-in: interface of the terminal's allevel device service (WiseSdk_D), the members its SDK calls.
package com.allevel.service.aidl.scanner;

import com.allevel.service.aidl.scanner.IScannerListener;

interface IScanner {
    int initScanner(int scannerId, in Bundle config);
    int startScanning(int timeoutSeconds, IScannerListener listener);
    int stopScanning();
}
