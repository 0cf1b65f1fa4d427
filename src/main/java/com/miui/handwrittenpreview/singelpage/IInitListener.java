/*
 * Single-method callback that InkViewBitmap fires after building its render screens.
 */
package com.miui.handwrittenpreview.singelpage;

public interface IInitListener {
    /**
     * 初始化完成回调
     */
    void onFinish();
}
