package com.miui.notes.ui.widget;

/**
 * 实现此接口, 可以在ViewHolder被回收时, 通过回调进行相应的处理.
 */
public interface ViewHolderRecycledCallback {

    /**
     * Runs when the holder is recycled.
     */
    void onRecycled();

}
