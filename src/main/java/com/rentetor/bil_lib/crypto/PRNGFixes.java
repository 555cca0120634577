package com.rentetor.bil_lib.crypto;

/**
 * The platform's SecureRandom was fixed in API 19; this SDK runs on API 24 and later, so there is
 * nothing left to patch.
 */
final class PRNGFixes {
    private PRNGFixes() {
    }

    static void apply() {
    }
}
