/*
 * Stand-in for the Gensee on-demand video SDK (no registry serves it): holds no resources to release.
 */
package com.gensee.vod;

public class VodSite {

    public static void release() {
    }
}
