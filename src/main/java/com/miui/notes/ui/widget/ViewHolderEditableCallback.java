/*
 * Hooks for a view holder changing editable state, covering property-animation start, per-frame
 * fraction, stop and clearing, plus direct updates.
 */
package com.miui.notes.ui.widget;

public interface ViewHolderEditableCallback {

    void onAnimationStart(boolean editable);

    void onAnimationUpdate(boolean editable, float fraction);

    void onAnimationStop(boolean editable);

    void onClearAnimation();

    boolean hasAnimationStarted();

    /**
     * @return true, 表示主动要求进行属性动画；false, 表示没有进行属性动画
     */
    boolean onUpdateEditable(boolean editable, boolean animated);

}
