/*
 * Callback for home key and recent apps events.
 */
package com.miui.todo.floatwindow;

public interface HomeStatusListener {
    void onHomeKey();
    void onRecentApps();
}
