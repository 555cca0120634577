/*
 * Declares the terminal printer's calls. The add methods queue text, barcodes, QR codes and
 * pictures into a job, and startPrinting prints it and reports to a PrinterListener. The other
 * calls set the printer up, feed paper, and read its status and mileage. Only initPrinter and
 * setGrayLevel return a code. Every other call throws JalteDexException, whose message is the
 * error code.
 */
package com.jaltedex.smartpos.printer;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.jaltedex.smartpos.JalteDexException;

import java.util.List;
import java.util.Map;

/**
 * The terminal's printer: the add calls build a job that startPrinting prints.
 */
public interface Printer {
    void addBarCode(int barcodeType, int width, int height, String content) throws JalteDexException;

    void addMultiText(List<TextInfo> texts) throws JalteDexException;

    void addPicture(int align, Bitmap bitmap) throws JalteDexException;

    void addQrCode(int width, int height, String content) throws JalteDexException;

    void addSingleText(TextInfo text) throws JalteDexException;

    void clearPrinterMileage() throws JalteDexException;

    void feedPaper(int lines) throws JalteDexException;

    long getPrinterMileage() throws JalteDexException;

    /**
     * Key "paper": 1 when out of paper.
     */
    Map<String, Object> getPrinterStatus() throws JalteDexException;

    int initPrinter();

    int setGrayLevel(int level);

    void setLineSpacing(int spacing) throws JalteDexException;

    /**
     * Key "systemFont": the font file name.
     */
    void setPrintFont(Bundle font) throws JalteDexException;

    void startPrinting(Bundle params, PrinterListener listener) throws JalteDexException;
}
