package com.miui.floatwindow.frame;

/**
 * Callbacks from HomeStatusController for the recent-apps action and for home, by key or gesture.
 */
public interface HomeStatusListener {
    void onRecentApps();

    void onHomeKey();
}
