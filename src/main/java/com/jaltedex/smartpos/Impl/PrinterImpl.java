/*
 * Forwards receipt-building and printer-control calls to a printer service over Android binder
 * IPC. getInstance creates the one shared object and also refreshes the static service manager
 * reference, so the other methods use whichever manager getInstance last fetched. Each operation
 * checks that manager, turns its printer binder into an IPrinter proxy, validates its argument
 * where it does, and makes one synchronous service call. Zero means success, and the void methods
 * turn any other code into a JalteDexException. startPrinting is the one call whose outcome comes
 * later, through a PrinterListener wrapped in a binder stub.
 */
package com.jaltedex.smartpos.Impl;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.jaltedex.service.aidl.IServiceManager;
import com.jaltedex.service.aidl.printer.IPrinter;
import com.jaltedex.service.aidl.printer.IPrinterListener;
import com.jaltedex.smartpos.JalteDexException;
import com.jaltedex.smartpos.JalteDexSdk;
import com.jaltedex.smartpos.printer.Printer;
import com.jaltedex.smartpos.printer.PrinterListener;
import com.jaltedex.smartpos.printer.TextInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each operation looks up the printer binder through the service manager on every call, so no
 * binder is held between calls. Void operations throw JalteDexException carrying the service's
 * nonzero result. On a RemoteException they print the stack trace and return normally, except
 * startPrinting, which then throws JalteDexException with 7102.
 */
public class PrinterImpl implements Printer {

    /**
     * Shared instance, created lazily under the class lock in getInstance and never replaced
     * afterwards.
     */
    private static PrinterImpl instance;
    /**
     * Static, so one manager reference serves every caller; it stays null until getInstance has
     * run, and while it is null every operation fails with 7102.
     */
    private static IServiceManager iServiceManager;

    /**
     * Returns the same object on every call but re-reads the service manager each time, so a
     * manager that JalteDexSdk returns later is picked up on the next getInstance call; both
     * writes happen under the class lock.
     */
    public static PrinterImpl getInstance() {
        synchronized (PrinterImpl.class) {
            if (instance == null) {
                instance = new PrinterImpl();
            }
            // Assigned on every call, not only on first creation; if this returns null, all later
            // operations report 7102 until getInstance is called again and gets a non-null
            // manager.
            iServiceManager = JalteDexSdk.getServiceManager();
        }
        return instance;
    }


    @Override
    public void addBarCode(int barcodeType, int width, int height, String content) throws JalteDexException {
        try {
            // 7102 covers both a missing manager and a binder that yields no proxy; the
            // null-argument check (7101) runs only after the service has been found, so an
            // unavailable service wins over a bad argument.
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            if (content == null) {
                throw new JalteDexException(7101);
            }
            // A nonzero service code is thrown as is, so callers see the service's own error
            // number rather than 7102; for example a service result of 3 becomes
            // JalteDexException(3).
            int ret = iPrinter.addBarCode(barcodeType, width, height, content);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addMultiText(List<TextInfo> texts) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            // A null list is rejected with 7101, but an empty list is still sent as an empty
            // bundle list, and the service's result decides the outcome.
            if (texts == null) {
                throw new JalteDexException(7101);
            }
            // Each TextInfo becomes one Bundle in list order, with the same nine keys that
            // addSingleText uses, so a key renamed in one place must be renamed in the other for
            // the service to read both alike.
            List<Bundle> listBundles = new ArrayList<Bundle>();
            for (TextInfo textInfo : texts) {
                Bundle b = new Bundle();
                b.putString("Text", textInfo.getText());
                b.putInt("Align", textInfo.getAlign());
                b.putInt("FontSize", textInfo.getFontSize());
                b.putInt("Width", textInfo.getWidth());
                b.putInt("ColumnSpacing", textInfo.getColumnSpacing());
                b.putBoolean("Bold", textInfo.isBold());
                b.putBoolean("Italic", textInfo.isItalic());
                b.putBoolean("Reverse", textInfo.isReverseText());
                b.putBoolean("Underline", textInfo.isWithUnderline());
                listBundles.add(b);
            }
            int ret = iPrinter.addMultiText(listBundles);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addPicture(int align, Bitmap bmp) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            // A null bitmap is rejected with 7101 before any IPC; otherwise the bitmap travels to
            // the service as the argument of the binder call.
            if (bmp == null) {
                throw new JalteDexException(7101);
            }
            int ret = iPrinter.addPicture(align, bmp);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addQrCode(int width, int height, String content) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            int ret = iPrinter.addQrCode(width, height, content);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addSingleText(TextInfo text) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            if (text == null) {
                throw new JalteDexException(7101);
            }
            // Builds the same key layout as each element built in addMultiText.
            Bundle b = new Bundle();
            b.putString("Text", text.getText());
            b.putInt("Align", text.getAlign());
            b.putInt("FontSize", text.getFontSize());
            b.putInt("Width", text.getWidth());
            b.putInt("ColumnSpacing", text.getColumnSpacing());
            b.putBoolean("Bold", text.isBold());
            b.putBoolean("Italic", text.isItalic());
            b.putBoolean("Reverse", text.isReverseText());
            b.putBoolean("Underline", text.isWithUnderline());
            int ret = iPrinter.addSingleText(b);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearPrinterMileage() throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            // Takes no arguments, so the only failure modes are an unavailable service, a nonzero
            // code, or a RemoteException.
            int ret = iPrinter.clearPrinterMileage();
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void feedPaper(int lines) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            // The line count is forwarded without a range check; whether values such as 0 or
            // negatives are accepted is decided by the service's returned code.
            int ret = iPrinter.feedPaper(lines);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getPrinterMileage() throws JalteDexException {
        // One-element out array that the service fills; because Java zero-fills new arrays, a
        // RemoteException leaves it at 0 and the method returns 0 instead of throwing.
        int[] distance = new int[1];
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            int ret = iPrinter.getPrinterMileage(distance);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // The service's int is widened to long, so the result never exceeds the int range; a
        // stored value of 1500 comes back as 1500L.
        return distance[0];
    }

    @Override
    public Map<String, Object> getPrinterStatus() throws JalteDexException {
        // Created before the call so that a RemoteException returns this empty map, while a null
        // bundle from the service returns null; callers must handle both an empty map and null.
        Map<String, Object> mapStatus = new HashMap<String, Object>();
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            Bundle bundle = iPrinter.getPrinterStatus();
            if (bundle == null) {
                return null;
            }
            // Copies each key with its value as stored; the value types are whatever the service
            // put into the Bundle, so callers must cast per key.
            for (String key : bundle.keySet()) {
                mapStatus.put(key, bundle.get(key));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return mapStatus;
    }

    /**
     * Reports failure through the return value instead of throwing: 7102 when the service is
     * unreachable, -1 after a RemoteException, otherwise printerInit's own code unchanged.
     */
    @Override
    public int initPrinter() {
        try {
            if (iServiceManager == null) {
                return  7102;
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                return 7102;
            }
           return iPrinter.printerInit();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Follows the same return convention as initPrinter; the level is forwarded without a range
     * check.
     */
    @Override
    public int setGrayLevel(int level) {
        try {
            if (iServiceManager == null) {
                return  7102;
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                return 7102;
            }
            return iPrinter.setGrayLevel(level);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public void setLineSpacing(int width) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            // The argument is forwarded unchanged; any nonzero result becomes the exception code.
            int ret = iPrinter.setLineSpacing(width);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * The caller's Bundle is forwarded as is; no keys are checked here, so its meaning is entirely
     * the service's.
     */
    @Override
    public void setPrintFont(Bundle bundle) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            int ret = iPrinter.setPrintFont(bundle);
            if (ret != 0) {
                throw new JalteDexException(ret);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only failures before the job is accepted surface as exceptions, all as 7102: a missing
     * manager, a missing binder, or a failed remote call.
     */
    @Override
    public void startPrinting(Bundle params, final PrinterListener listener) throws JalteDexException {
        try {
            if (iServiceManager == null) {
                throw new JalteDexException(7102);
            }
            IPrinter iPrinter = IPrinter.Stub.asInterface(iServiceManager.getPrinter());
            if (iPrinter == null) {
                throw new JalteDexException(7102);
            }
            // The service calls back through this stub on a binder thread, not the caller's
            // thread. No result code is checked here, so once the call is accepted, completion and
            // errors arrive only through the listener.
            iPrinter.startPrinting(params, new IPrinterListener.Stub() {
                @Override
                public void onError(int error) throws RemoteException {
                    listener.onError(error);
                }

                @Override
                public void onFinish() throws RemoteException {
                    listener.onFinish();
                }

                @Override
                public void onReport(int reportType) throws RemoteException {
                    // The report type is passed on without interpretation; the listener must
                    // understand the service's codes.
                    listener.onReport(reportType);
                }
            });
        } catch (RemoteException e) {
            e.printStackTrace();
            // Converted to 7102 after logging, so the caller gets the same code as for an
            // unavailable service and knows not to wait for the listener.
            throw new JalteDexException(7102);
        }
    }
}
