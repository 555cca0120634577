package com.allevel.sdk.scanner;

/**
 * The terminal's barcode and QR scanner. Results: 0 ok, or an ErrorCode value.
 */
public interface IScanner {
    int initScanner(int scannerId, ScanConfig config);

    int startScanning(int timeoutSeconds, ScannerListener listener);

    int stopScanning();
}
