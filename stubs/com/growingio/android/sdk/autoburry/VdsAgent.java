/*
 * Stand-in for the GrowingIO auto-tracking agent (no registry serves it): visibility reports go nowhere.
 */
package com.growingio.android.sdk.autoburry;

import android.view.View;

public class VdsAgent {

    public static void onSetViewVisibility(View view, int visibility) {
    }
}
