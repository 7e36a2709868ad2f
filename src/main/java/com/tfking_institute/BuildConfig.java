package com.tfking_institute;

/**
 * Build constants that the Android build would generate.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.tfking_institute";
}
