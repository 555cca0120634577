package mx.com.zalratec;

/**
 * Font codes of text print elements (PrinterManager.toFont).
 */
public class FontConstants {
    public static final int DEFAULT_FONT = 0;
    /** The font of the blank lines between a receipt's parts. */
    public static final int SPACER_FONT = 1;
}
