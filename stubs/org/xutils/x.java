/*
 * Stand-in for the xUtils SDK (not served by any registry): only x.app() and x.Ext.init, which
 * hold the running Application for the app's Logger.
 */
package org.xutils;

import android.app.Application;

public final class x {

    private static Application app;

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
