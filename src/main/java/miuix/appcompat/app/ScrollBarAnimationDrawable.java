/*
 * Draws a scroll bar thumb as a rounded rectangle in a color read from XML, with 4dp insets on
 * each side. The alpha actually painted is the caller's alpha scaled by the color's own alpha and
 * by animatedAlpha. setAlpha starts a 250 ms linear 0-to-1 animator, whose update listener is
 * registered in the constructor, when the caller's alpha rises. It cancels the animator and resets
 * animatedAlpha to 0 once the painted alpha reaches zero while falling. Until inflate runs,
 * radius, width and color alpha are all 0.
 */
package miuix.appcompat.app;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScrollBarAnimationDrawable extends Drawable {
    public static final int DEFAULT_INSET = 0;

    public final RectF bounds = new RectF();
    public float cornerRadius;
    public final Paint paint = new Paint();
    public float animatedAlpha;
    public int lastAlpha;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    public int intrinsicWidth;
    public float insetLeft;
    public float insetRight;
    public int colorAlpha;

    @Override
    public final void draw(Canvas canvas) {
        canvas.drawRoundRect(bounds, this.cornerRadius, this.cornerRadius, paint);
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public final int getOpacity() {
        return -3;
    }

    @Override
    public final void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, parser, attrs, theme);
        // Uses theme-aware attribute resolution when a theme is supplied and falls back to plain
        // resource attributes otherwise.
        TypedArray a = theme != null ? theme.obtainStyledAttributes(attrs, styles.Styleable.SCROLL_BAR_ANIMATION_DRAWABLE, 0, 0) : resources.obtainAttributes(attrs, styles.Styleable.SCROLL_BAR_ANIMATION_DRAWABLE);
        this.cornerRadius = a.getDimensionPixelSize(1, 0);
        int color = a.getColor(2, 0);
        // Kept apart from the paint because setAlpha overwrites the paint's alpha; the color's own
        // alpha becomes the upper bound of the result.
        this.colorAlpha = Color.alpha(color);
        this.intrinsicWidth = a.getDimensionPixelSize(0, 0);
        // Both edges move left by 4dp. With density 3, bounds of 0..30 become -12..18, so the bar
        // shifts without changing width.
        this.insetLeft = this.insetRight = -resources.getDisplayMetrics().density * 4;
        a.recycle();
        this.paint.setColor(color);
    }

    @Override
    public final void onBoundsChange(Rect bounds) {
        this.bounds.set(bounds);
        this.bounds.left = this.bounds.left + this.insetLeft;
        this.bounds.right = this.bounds.right + this.insetRight;
    }

    @Override
    public final void setAlpha(int alpha) {
        // Restarts the fade-in only when the alpha is rising and the fade has not already reached
        // 1.
        if (alpha > this.lastAlpha && this.animatedAlpha < 1) {
            this.animator.start();
        }
        // With alpha 255, color alpha 128 and animatedAlpha 0.5, the result is 64. The clamp keeps
        // it in the range 0 to 255.
        int alpha2 = Math.max((int) Math.min((alpha / 255.0f) * this.colorAlpha * this.animatedAlpha, 255), 0);
        this.paint.setAlpha(alpha2);
        // Resetting to 0 makes the next rise fade in again from nothing.
        if (this.lastAlpha > alpha && alpha2 == 0) {
            this.animator.cancel();
            this.animatedAlpha = 0;
        }
        this.lastAlpha = alpha;
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    public ScrollBarAnimationDrawable() {
        this.animator.setDuration(250);
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(new AlphaUpdateListener(this, 0));
    }
}
