// Stand-in for the Audience Network ad SDK (not rebuilt): only the members the app calls.
package com.facebook.ads;

public class AdSettings {
    public enum IntegrationErrorMode { INTEGRATION_ERROR_CRASH_DEBUG_MODE }

    public static IntegrationErrorMode integrationErrorMode;

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        // Only stored here; the SDK acts on the mode.
        integrationErrorMode = mode;
    }
}
