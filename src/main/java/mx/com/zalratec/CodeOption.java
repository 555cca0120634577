package mx.com.zalratec;

/**
 * Bar width of a printed code (PrinterManager.toBarcodeWidth: 2 small to 5 huge).
 */
public enum CodeOption {
    DEFAULT(3);

    public final int barcodeWidth;

    CodeOption(int barcodeWidth) {
        this.barcodeWidth = barcodeWidth;
    }
}
