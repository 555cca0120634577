/*
 * Printable QR code element holding the text to encode and its target width and height, reported
 * as the QR_CODE content type.
 */
package mx.com.zalratec;

public class QrCodeResult implements PrintElement {
    public String content;
    public int width;
    public int height;

    @Override
    public PrintContentType getType() {
        return PrintContentType.QR_CODE;
    }

    public int getHeight() {
        return height;
    }

    public String getContent() {
        return content;
    }

    public int getWidth() {
        return width;
    }
}
