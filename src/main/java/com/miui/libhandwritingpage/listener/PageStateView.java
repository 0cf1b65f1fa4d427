package com.miui.libhandwritingpage.listener;

import android.view.View;

/**
 * The page indicator: current page, page count, scale and position.
 */
public interface PageStateView {
    void update(int pageIndex, int pageMax, float scale, float x, float y);

    View getView();
}
