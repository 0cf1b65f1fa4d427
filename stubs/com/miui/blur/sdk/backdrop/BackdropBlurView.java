// Stand-in for the blur SDK's backdrop view (minified there as b_2, named here after its use; its blur renderer is
// a system service, not rebuilt): it blurs nothing; it fills its rounded bounds with the blend colours of its day or
// night style, one over the other.
package com.miui.blur.sdk.backdrop;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class BackdropBlurView extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int blurRadius;
    private float cornerRadius;

    public BackdropBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                getBlurOutline(outline);
            }
        });
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
        invalidate();
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        invalidateOutline();
        invalidate();
    }

    public BlurStyle getBlurStyleDayMode() {
        return BlurStyle.DEFAULT;
    }

    public BlurStyle getBlurStyleNightMode() {
        return BlurStyle.DEFAULT;
    }

    public void getBlurOutline(Outline outline) {
        outline.setRoundRect(0, 0, getWidth(), getHeight(), cornerRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean night = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        BlurStyle style = night ? getBlurStyleNightMode() : getBlurStyleDayMode();
        for (int i = 0; i < style.blendColors.size(); i++) {
            paint.setColor(style.blendColors.get(i));
            paint.setBlendMode(style.blendModes.get(i));
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, paint);
        }
        super.onDraw(canvas);
    }
}
