package com.allevel.sdk.scanner;

/**
 * Scanner settings (ScannerImpl sends the service none yet).
 */
public class ScanConfig {
}
