/*
 * Receives a scan's result code with its data, or an error code.
 */
package com.allevel.sdk.scanner;

public interface ScannerListener {
    void onExceptionError(int error);

    void onResult(int result, String data);
}
