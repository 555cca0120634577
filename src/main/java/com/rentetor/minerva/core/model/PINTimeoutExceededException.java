/*
 * Unchecked exception holding only a message, so callers need not declare it.
 */
package com.rentetor.minerva.core.model;

public class PINTimeoutExceededException extends RuntimeException {
    public PINTimeoutExceededException(String errorMessage) {
        super(errorMessage);
    }
}
