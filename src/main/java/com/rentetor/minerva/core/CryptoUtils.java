package com.rentetor.minerva.core;

import java.security.SecureRandom;

public class CryptoUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Fills bytes with cryptographically strong random values. */
    public static void getRandomBytes(byte[] bytes) {
        RANDOM.nextBytes(bytes);
    }
}
