/*
 * Callback for toolbox actions: a background choice, a thumbnail click, an image insert, and a
 * guide visibility flag.
 */
package com.miui.handwriting.common.listener;

import com.miui.handwriting.common.data.bean.BackgroundWrapper;

public interface ToolBoxActionCallBack {
    void callBackground(BackgroundWrapper backgroundWrapper);

    void clickThumbnail();

    void insertImage();

    void showGuide(Boolean show);
}
