/*
 * Stand-in for the Bugly upgrade SDK (no registry serves it): there is no download listener to remove.
 */
package com.tencent.bugly.beta;

public class Beta {

    public static void unregisterDownloadListener() {
    }
}
