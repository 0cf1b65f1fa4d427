// Stand-in for miuix.smooth.SmoothContainerDrawable2 (MIUI's miuix smooth-corner library): draws a child
// drawable (e) clipped to a rounded rectangle of the given corner radius (f).
package miuix.smooth;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SmoothContainerDrawable2 extends Drawable {
    private Drawable mChild;
    private float mRadius;
    private final Path mClip = new Path();

    /** Sets the drawable that fills the rounded shape. */
    public void e(Drawable child) {
        mChild = child;
        if (child != null) {
            child.setBounds(getBounds());
        }
        invalidateSelf();
    }

    /** Sets the corner radius in pixels. */
    public void f(float radius) {
        mRadius = radius;
        updateClip(getBounds());
        invalidateSelf();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (mChild != null) {
            mChild.setBounds(bounds);
        }
        updateClip(bounds);
    }

    private void updateClip(Rect bounds) {
        mClip.reset();
        mClip.addRoundRect(new RectF(bounds), mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    public void draw(Canvas canvas) {
        if (mChild == null) {
            return;
        }
        int save = canvas.save();
        canvas.clipPath(mClip);
        mChild.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        if (mChild != null) {
            mChild.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (mChild != null) {
            mChild.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
