/*
 * Linear layout with a backdrop blur behind it; every constructor applies the same blur radius of
 * 10 and corner radius of 16, so the look does not depend on which inflation path creates it.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.blur.sdk.backdrop.BackdropBlurLinearLayout;

public class BlurBackGroundLinearView extends BackdropBlurLinearLayout {

    public BlurBackGroundLinearView(Context context) {
        super(context);
        init();
    }

    public BlurBackGroundLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurBackGroundLinearView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBlurRadius(10);
        setCornerRadius(16f);
    }


}
