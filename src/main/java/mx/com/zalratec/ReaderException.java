/*
 * Checked exception with a message and an optional cause, which is kept for chaining.
 */
package mx.com.zalratec;

public class ReaderException extends Exception {
    public ReaderException(String s) {
        super(s);
    }

    public ReaderException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
