package mx.com.zalratec;

/**
 * Content kinds a print item can carry: paper, text variants, image and codes.
 */
public enum PrintContentType {
    PAPER,
    STRING,
    STRING_EXT,
    DOUBLE_STRING,
    IMAGE,
    BAR_CODE,
    BAR_CODE_BASE,
    QR_CODE,
}
