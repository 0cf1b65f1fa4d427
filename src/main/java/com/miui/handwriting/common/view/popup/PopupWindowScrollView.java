package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scrolling body of the quick colour popup, which the popup sizes to the room it has.
 */
public class PopupWindowScrollView extends ScrollView {
    public PopupWindowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
