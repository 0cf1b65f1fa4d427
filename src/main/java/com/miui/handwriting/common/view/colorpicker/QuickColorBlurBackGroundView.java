/*
 * A blur background view whose outline is always a fixed 1×1 rectangle at the origin, whatever
 * size the view itself has.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;

public class QuickColorBlurBackGroundView extends BlurBackGroundView {
    @Override
    public final void getBlurOutline(Outline outline) {
        outline.setRect(new Rect(0, 0, 1, 1));
    }

    public QuickColorBlurBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
