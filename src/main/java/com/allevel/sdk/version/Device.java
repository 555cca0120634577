/*
 * Gives the SDK's version information as a map of strings to strings.
 */
package com.allevel.sdk.version;

import java.util.Map;

public interface Device {
    Map<String, String> getSdkVersion();
}
