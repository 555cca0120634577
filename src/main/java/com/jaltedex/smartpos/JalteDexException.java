package com.jaltedex.smartpos;

/**
 * A failure of the P5 device SDK; the message is the error code (7101 bad parameter, 7102 service
 * not connected, else the device service's own code).
 */
public class JalteDexException extends Exception {
    public JalteDexException(int code) {
        super(String.valueOf(code));
    }
}
