// Stand-in: interface of the P5 terminal's device service (WiseSdk), the members its SDK calls.
package com.jaltedex.service.aidl.printer;

import com.jaltedex.service.aidl.printer.IPrinterListener;

interface IPrinter {
    int addBarCode(int barcodeType, int width, int height, String content);
    int addMultiText(in List<Bundle> texts);
    int addPicture(int align, in Bitmap bitmap);
    int addQrCode(int width, int height, String content);
    int addSingleText(in Bundle text);
    int clearPrinterMileage();
    int feedPaper(int lines);
    int getPrinterMileage(out int[] mileage);
    Bundle getPrinterStatus();
    int printerInit();
    int setGrayLevel(int level);
    int setLineSpacing(int spacing);
    int setPrintFont(in Bundle font);
    void startPrinting(in Bundle params, IPrinterListener listener);
}
