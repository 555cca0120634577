/*
 * Integer codes for the ECB and CBC cipher modes.
 */
package com.jaltedex.smartpos.keymanager;

public final class AlgMode {
    public static final int ALG_MODE_CBC = 2;
    public static final int ALG_MODE_ECB = 1;

    /**
     * A private constructor stops instantiation.
     */
    private AlgMode() {
    }
}
