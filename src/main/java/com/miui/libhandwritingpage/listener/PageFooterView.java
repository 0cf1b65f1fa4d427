package com.miui.libhandwritingpage.listener;

import android.view.View;

/**
 * The view shown under the last page, which follows the document's scroll.
 */
public interface PageFooterView {
    View getFooterView();

    void onConfigurationChanged();

    /**
     * Moves the footer for the document's scroll and size; returns whether it is visible.
     */
    boolean UpdateFootView(float deltaY, float currentDocHeight, int width, int height);
}
