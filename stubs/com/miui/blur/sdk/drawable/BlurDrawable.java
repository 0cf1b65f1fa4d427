// Stand-in for the maker's blur drawable (com.miui.blur.sdk, whose blur renderer is a system service, not
// rebuilt): it draws no blur, only its mix colours laid one over the other across its bounds.
package com.miui.blur.sdk.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class BlurDrawable extends Drawable {
    private final List<Integer> mMixColors = new ArrayList<>();
    private final Paint mPaint = new Paint();
    private float mBlurRatio;

    public void setBlurRatio(float ratio) {
        mBlurRatio = ratio;
        invalidateSelf();
    }

    public void addMixColor(int color) {
        mMixColors.add(color);
        invalidateSelf();
    }

    public void clearMixColor() {
        mMixColors.clear();
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        for (int color : mMixColors) {
            mPaint.setColor(color);
            canvas.drawRect(getBounds(), mPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
