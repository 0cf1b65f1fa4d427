/*
 * Callback interface with one method for the home key and one for recent apps.
 */
package com.miui.floatwindow.feature.frame;

public interface HomeStatusListener {
    void onHomeKey();
    void onRecentApps();
}
