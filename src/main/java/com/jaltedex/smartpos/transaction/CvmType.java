/*
 * Integer codes for online and offline PIN verification.
 */
package com.jaltedex.smartpos.transaction;

public final class CvmType {
    public static final int CVM_TYPE_OFFLINE_PIN = 32;
    public static final int CVM_TYPE_ONLINE_PIN = 16;

    /**
     * A private constructor keeps the class from being instantiated.
     */
    private CvmType() {
    }
}
