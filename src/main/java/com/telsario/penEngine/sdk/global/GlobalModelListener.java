/*
 * A single callback that names a rectangle region of the window to redraw.
 */
package com.telsario.penEngine.sdk.global;

import android.graphics.RectF;

/**
 * 全局书写模块回调.
 */
public interface GlobalModelListener {
    void onRefreshWindow(RectF rectF);
}
