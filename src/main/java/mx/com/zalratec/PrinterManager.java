/*
 * Wraps one Printer behind a process-wide singleton. init publishes the manager at once and
 * creates the Printer on a background thread, so printer stays null until that thread's setPrinter
 * call lands. getPrinterStatus reports through a Callback, while printJob walks a ResultProvider's
 * elements, hands each to printElement, and then calls printPaper and printFinish. printElement
 * picks the Printer call by element type and turns integer codes into Printer enums through the
 * to* helpers.
 */
package mx.com.zalratec;

import android.content.Context;
import android.os.RemoteException;

import model.Callback;

import jalrarix.sdk4.libbasebinder.Printer;

@SuppressWarnings("unused")
public class PrinterManager {
	public static PrinterManager instance;

	@SuppressWarnings("WeakerAccess")
	public static PrinterManager getInstance() {
		return instance;
	}

	public Printer printer;

	public static Printer setPrinter(PrinterManager manager, Printer printer) {
		manager.printer = printer;
		return printer;
	}

	public static PrinterManager requireInstance() throws Exception {
		if (instance == null)
			throw new Exception("It is necessary to call the method 'init' before obtaining an instance.");
		return instance;
	}

	/**
	 * The background thread calls getInstance when it runs, not when init is called. If init is
	 * called twice in quick succession, both Printers may be assigned to the newest manager, and
	 * the first manager keeps a null printer.
	 */
	public static void init(final Context context) {
		instance = new PrinterManager();
		new Thread() {
			@Override
			public void run() {
				setPrinter(getInstance(), new Printer(context));
			}
		}.start();
	}

	/**
	 * status is a one-slot out-parameter. If the query throws RemoteException, it is reported
	 * through onError. Any other exception, such as
	 * printer still being null, goes to onError.
	 */
	public void getPrinterStatus(Callback<ResultResponse> callback) {
		try {
			int[] status = new int[1];
			try {
				printer.getPrinterStatus(status);
			} catch (RemoteException re) {
				callback.onError(new model.Error(re.getMessage(), re));
				return;
			}
			// status[0] is reported only when getPrinterStatus returned normally; if the call left
			// the slot untouched, the reported status is 0.
			callback.onSuccess(new ResultResponse(status[0]));
		} catch (Exception e) {
			callback.onError(new model.Error(e.getMessage(), e));
		}
	}


	@SuppressWarnings("WeakerAccess")
	public void printJob(ResultProvider provider, Callback<ResultResponse> callback) {
		// printInit's result seeds resultInit; if printInit throws RemoteException, the seed stays
		// 0, clearPrintDataCache is skipped and the loop still runs.
		int resultInit = 0;
		try {
			resultInit = printer.printInit();
			printer.clearPrintDataCache();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Each element's return value becomes the resultInit passed to the next element. An
		// element that throws is skipped and leaves resultInit unchanged, so one bad element does
		// not stop the rest of the job.
		for (PrintElement e : provider.getResults()) {
			try {
				resultInit = this.printElement(e, resultInit);
			} catch (Exception ignored) {
			}
		}
		try {
			// Both calls run after the loop, and any exception from either is discarded.
			printer.printPaper(75);
			printer.printFinish();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns the Printer call's result for the listed types and hands back resultInit for any
	 * other type. Each cast assumes getType matches the concrete class; otherwise a
	 * ClassCastException reaches the caller.
	 */
	public final int printElement(PrintElement element, int resultInit) throws Exception {
		switch (element.getType()) {
			case STRING:
				TextResult text = (TextResult) element;
				return printer.printString(text.text, text.maxLength, toAlign(text.minLength), text.bold, text.underlined);
			case STRING_EXT:
				TextStyle textStyle = (TextStyle) element;
				return printer.printStringExt(textStyle.getText(), textStyle.getFontSize(), textStyle.getOffset(), textStyle.getScale(), toFont(textStyle.getFontFace()), textStyle.getRotation(), toAlign(textStyle.getCount()), textStyle.isBold(), textStyle.isItalic(), textStyle.isUnderline());
			case DOUBLE_STRING:
				DoubleStringResult doubleString = (DoubleStringResult) element;
				return printer.print2StringInLine(doubleString.getFirstText(), doubleString.getSecondText(), doubleString.getRatio(), toFont(doubleString.getOffset()), doubleString.getLimit(), toAlign(doubleString.getCount()), doubleString.isEnabled(), doubleString.isChecked(), doubleString.isValid());
			case IMAGE:
				ImageResult image = (ImageResult) element;
				// An index of -1 selects printImage; any other index goes to printImageBase
				// together with the offset.
				return image.getIndex() == -1 ? printer.printImage(image.getBitmap(), image.getWidth(), toAlign(image.getHeight())) : printer.printImageBase(image.getBitmap(), image.getOffset(), image.getWidth(), toAlign(image.getHeight()), image.getIndex());
			case QR_CODE:
				QrCodeResult qrCode = (QrCodeResult) element;
				int width = qrCode.getWidth();
				// Width -1 picks the content-only overload and ignores height. Otherwise height -1
				// picks the two-argument form, so width 200 with height -1 prints with width 200
				// only.
				if (width != -1) {
					int modulesize = qrCode.getHeight();
					return modulesize != -1 ? printer.printQRCode(qrCode.getContent(), width, toAlign(modulesize)) : printer.printQRCode(qrCode.getContent(), width);
				} else
					return printer.printQRCode(qrCode.getContent());
			case BAR_CODE:
				BarCodeResult barCode = (BarCodeResult) element;
				return printer.printBarCode(barCode.getCode(), barCode.getLength(), barCode.isValid());
			case BAR_CODE_BASE:
				BarCodeBaseElement barCodeBase = (BarCodeBaseElement) element;
				// There is no return here: control falls into default, which returns the value
				// just stored.
				resultInit = printer.printBarCodeBase(barCodeBase.getContent(), toBarcodeType(barCodeBase.getBarcodeType()), toBarcodeWidth(barCodeBase.getBarcodeWidth()), barCodeBase.getHeight(), barCodeBase.getOffset());
			default:
				return resultInit;
		}
	}

	/**
	 * Codes 0 to 16 map in order; any other code, including negatives, falls back to AZTEC, the
	 * same as 0.
	 */
	public final Printer.BarcodeType toBarcodeType(int type) {
		switch (type) {
			case 0:
				return Printer.BarcodeType.AZTEC;
			case 1:
				return Printer.BarcodeType.CODABAR;
			case 2:
				return Printer.BarcodeType.CODE_39;
			case 3:
				return Printer.BarcodeType.CODE_93;
			case 4:
				return Printer.BarcodeType.CODE_128;
			case 5:
				return Printer.BarcodeType.DATA_MATRIX;
			case 6:
				return Printer.BarcodeType.EAN_8;
			case 7:
				return Printer.BarcodeType.EAN_13;
			case 8:
				return Printer.BarcodeType.ITF;
			case 9:
				return Printer.BarcodeType.MAXICODE;
			case 10:
				return Printer.BarcodeType.PDF_417;
			case 11:
				return Printer.BarcodeType.QR_CODE;
			case 12:
				return Printer.BarcodeType.RSS_14;
			case 13:
				return Printer.BarcodeType.RSS_EXPANDED;
			case 14:
				return Printer.BarcodeType.UPC_A;
			case 15:
				return Printer.BarcodeType.UPC_E;
			case 16:
				return Printer.BarcodeType.UPC_EAN_EXTENSION;
			default:
				return Printer.BarcodeType.AZTEC;
		}
	}

	/**
	 * Codes 0, 4 and anything unlisted all give DEFAULT; only 1, 2 and 3 change the font.
	 */
	public final Printer.Font toFont(int type) {
		switch (type) {
			case 0:
				return Printer.Font.DEFAULT;
			case 1:
				return Printer.Font.MONOSPACE;
			case 2:
				return Printer.Font.SERIF;
			case 3:
				return Printer.Font.DEFAULT_BOLD;
			case 4:
				return Printer.Font.DEFAULT;
			default:
				return Printer.Font.DEFAULT;
		}
	}

	/**
	 * 0 gives LEFT, 1 gives CENTER, and every other value, such as -1 or 7, gives RIGHT.
	 */
	public final Printer.Align toAlign(int count) {
		switch (count) {
			case 0:
				return Printer.Align.LEFT;
			case 1:
				return Printer.Align.CENTER;
			default:
				return Printer.Align.RIGHT;
		}
	}

	/**
	 * Codes 2 to 5 map to SMALL up to HUGE; 0, 1 and every other value give NORMAL, the same as 3.
	 */
	public final Printer.BarcodeWidth toBarcodeWidth(int width) {
		switch (width) {
			case 2:
				return Printer.BarcodeWidth.SMALL;
			case 3:
				return Printer.BarcodeWidth.NORMAL;
			case 4:
				return Printer.BarcodeWidth.LARGE;
			case 5:
				return Printer.BarcodeWidth.HUGE;
			default:
				return Printer.BarcodeWidth.NORMAL;
		}
	}
}
