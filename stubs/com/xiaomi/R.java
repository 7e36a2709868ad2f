/*
 * Stand-in for the R class of the package the agreement text reads its app name from: its
 * app_name is the app's own string resource.
 */
package com.xiaomi;

public final class R {
    public static final class string {
        public static final int app_name = com.tfking_institute.R.string.app_name;
    }
}
