/*
 * Checked exception whose five constructors each pass their arguments to the matching Exception
 * constructor. The last one can turn off suppression and stack trace capture.
 */
package model;

public class IntegrationException extends Exception {
    public IntegrationException() {
    }

    public IntegrationException(String message) {
        super(message);
    }

    public IntegrationException(String message, Throwable cause) {
        super(message, cause);
    }

    public IntegrationException(Throwable cause) {
        super(cause);
    }

    public IntegrationException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
