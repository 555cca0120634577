/*
 * Hears when a print job finishes, its errors, and its reports by type.
 */
package com.jaltedex.smartpos.printer;

public interface PrinterListener {
    void onError(int error);

    void onFinish();

    void onReport(int reportType);
}
