/*
 * Delegates all drawing to shapeDrawable, which is assigned from outside after construction. The
 * constructor's three values are only kept here as public fields. Until shapeDrawable is set,
 * draw, setAlpha and setColorFilter do nothing.
 */
package effect;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * The gradient ring around a rounded container: it draws its ring shape (cornerRadius outside,
 * borderWidth thick, painted with the gradient colours) across its bounds.
 */
public class GradientBorderDrawable extends Drawable {
    public final int cornerRadius;
    public final int borderWidth;
    public final int[] colors;
    /**
     * Null until assigned from outside; each delegating method checks it first.
     */
    public ShapeDrawable shapeDrawable;

    public GradientBorderDrawable(int cornerRadius, int borderWidth, int[] colors) {
        this.cornerRadius = cornerRadius;
        this.borderWidth = borderWidth;
        this.colors = colors;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (shapeDrawable != null) {
            shapeDrawable.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (shapeDrawable != null) {
            // Bounds are copied again here because onBoundsChange forwards them only when
            // shapeDrawable already existed. A shape assigned later would otherwise draw at stale
            // or empty bounds.
            shapeDrawable.setBounds(getBounds());
            shapeDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (shapeDrawable != null) {
            shapeDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (shapeDrawable != null) {
            shapeDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always translucent, whatever alpha or filter was set.
        return PixelFormat.TRANSLUCENT;
    }
}
