// Stand-in for the mirror SDK's MiuiDragShadowBuilder (the maker's drag shadow for dragging notes across
// devices): a plain drag shadow that draws the thumbnail, if any, at the given alpha, with the count of
// dragged items in a round badge of the count colour.
package com.xiaomi.mirror.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class MiuiDragShadowBuilder extends View.DragShadowBuilder {

    public static class Attrs {
        public int thumbnailCountInColor = Color.WHITE;
    }

    public final Attrs mAttrs = new Attrs();
    private final float mDensity;
    private Bitmap mThumb;
    private int mCount;
    private float mAlpha = 1f;

    public MiuiDragShadowBuilder(Context context) {
        super();
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setThumb(Bitmap thumb) {
        mThumb = thumb;
    }

    private int badgeSize() {
        return (int) (24 * mDensity);
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        int w = mThumb != null ? mThumb.getWidth() : badgeSize();
        int h = mThumb != null ? mThumb.getHeight() : badgeSize();
        outShadowSize.set(Math.max(w, 1), Math.max(h, 1));
        outShadowTouchPoint.set(outShadowSize.x / 2, outShadowSize.y / 2);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha((int) (mAlpha * 255));
        if (mThumb != null) {
            canvas.drawBitmap(mThumb, 0, 0, paint);
        }
        if (mCount > 0) {
            float r = badgeSize() / 2f;
            paint.setColor(mAttrs.thumbnailCountInColor);
            canvas.drawCircle(canvas.getWidth() - r, r, r, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(r);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(mCount), canvas.getWidth() - r, r - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }
}
