package model;

/**
 * The error a Callback reports: its message and, when there is one, the exception behind it.
 */
public class Error {
    public final String message;
    public final Throwable cause;

    public Error(String message, Throwable cause) {
        this.message = message;
        this.cause = cause;
    }
}
