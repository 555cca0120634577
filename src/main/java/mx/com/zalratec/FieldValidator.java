/*
 * Base type whose validate judges a string; errorMessage starts as null.
 */
package mx.com.zalratec;

public abstract class FieldValidator {
    public String errorMessage = null;

    public FieldValidator() {
    }

    public abstract boolean validate(String value);
}
