package mx.com.zalratec;

/**
 * One item of a print job; its type tells PrinterManager how to print it.
 */
public interface PrintElement {
    PrintContentType getType();
}
