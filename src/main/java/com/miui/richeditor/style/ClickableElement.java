/*
 * Contract for tappable inline elements that a detector can hit-test, mark pressed or selected,
 * describe, and notify of touches, clicks, long clicks and right clicks.
 */
package com.miui.richeditor.style;

import android.graphics.Rect;
import android.view.MotionEvent;

public interface ClickableElement {
    boolean isTouchIn(int x, int y);

    Rect getBoundsInParent();

    CharSequence getContentDescription();

    void setPressed(boolean pressed);

    void setSelected(boolean selected);

    void onTouchPoint(int x, int y, MotionEvent event);

    void onRightClick(int x, int y);

    void onSelected(boolean selected);

    void onClick(int x, int y);

    void onLongClick(int x, int y);
}
