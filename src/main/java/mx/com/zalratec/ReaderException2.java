package mx.com.zalratec;

/**
 * Checked exception carrying a message and, optionally, its cause.
 */
public class ReaderException2 extends Exception {
    public ReaderException2(String s) {
        super(s);
    }

    public ReaderException2(String s, Throwable throwable) {
        super(s, throwable);
    }
}
