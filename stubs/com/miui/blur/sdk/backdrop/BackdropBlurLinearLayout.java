// Stand-in for the blur SDK's backdrop LinearLayout (com.miui.blur.sdk.backdrop, whose blur renderer is a system
// service, not rebuilt): a LinearLayout with rounded corners that blurs nothing behind it.
package com.miui.blur.sdk.backdrop;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

public class BackdropBlurLinearLayout extends LinearLayout {
    private int blurRadius;
    private float cornerRadius;

    public BackdropBlurLinearLayout(Context context) {
        this(context, null);
    }

    public BackdropBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackdropBlurLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateOutline();
    }
}
