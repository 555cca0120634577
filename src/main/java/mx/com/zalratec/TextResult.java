/*
 * Plain text print element with bold and underline flags and minimum and maximum lengths, reported
 * as the STRING content type.
 */
package mx.com.zalratec;

public class TextResult implements PrintElement {
    public String text;
    public boolean bold;
    public boolean underlined;

    public int minLength;
    public int maxLength;

    @Override
    public PrintContentType getType() {
        return PrintContentType.STRING;
    }
}
