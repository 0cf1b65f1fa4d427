/*
 * Clips a FrameLayout to its outline. With no clip rectangle the outline is the full view bounds;
 * once setClipRoundRect stores a non-empty rectangle, the outline becomes that rectangle with
 * rounded corners. The outline provider installed in the constructor reads the shared fields
 * mClipRect, mHasClipRect and mCornerRadius each time the outline is recomputed. The public
 * methods only update those fields and call invalidateOutline when something changed.
 */
package miuix.navigator;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A FrameLayout whose outline can be clipped to a rounded rectangle.
 */
public class GhostClipFrameLayout extends FrameLayout {

    /**
     * Converted to pixels in the constructor with the display metrics; for example, a density of 3
     * gives 84 px.
     */
    private static final float DEFAULT_CORNER_RADIUS_DP = 28f;

    private final Rect mClipRect = new Rect();
    private boolean mHasClipRect = false;
    private float mCornerRadius;

    public GhostClipFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public GhostClipFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GhostClipFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (mHasClipRect) {
                    // The radius is capped at half the shorter side. For example, a 100 x 40 px
                    // rect with an 84 px radius gets min(84, 20) = 20, a full pill shape.
                    float radius = Math.min(mCornerRadius,
                            Math.min(mClipRect.width(), mClipRect.height()) / 2f);
                    outline.setRoundRect(mClipRect, radius);
                } else {
                    outline.setRect(0, 0, view.getWidth(), view.getHeight());
                }
            }
        });
        // Without this, the outline would only shape shadows and would not clip the children.
        setClipToOutline(true);
    }

    public void clearClipRoundRect() {
        if (mHasClipRect) {
            mHasClipRect = false;
            invalidateOutline();
        }
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }

    public void setClipRoundRect(@Nullable Rect rect, float cornerRadius) {
        boolean needInvalidateOutline = false;
        // A null rect, or one with no positive width or height, clears the clip just as
        // clearClipRoundRect does.
        if (rect == null || rect.width() <= 0 || rect.height() <= 0) {
            if (mHasClipRect) {
                mHasClipRect = false;
                needInvalidateOutline = true;
            }
        } else if (!mHasClipRect || !mClipRect.equals(rect)) {
            mClipRect.set(rect);
            mHasClipRect = true;
            needInvalidateOutline = true;
        }
        // A radius change refreshes the outline even with no clip rect, unlike setCornerRadius.
        // Negative values are stored as 0.
        if (mCornerRadius != cornerRadius) {
            mCornerRadius = Math.max(0f, cornerRadius);
            needInvalidateOutline = true;
        }
        if (needInvalidateOutline) {
            invalidateOutline();
        }
    }

    public void setCornerRadius(float cornerRadius) {
        float safeRadius = Math.max(0f, cornerRadius);
        if (mCornerRadius == safeRadius) {
            return;
        }
        mCornerRadius = safeRadius;
        // Without a clip rect the outline is a plain rectangle that ignores the radius, so a
        // refresh is only needed when one is set.
        if (mHasClipRect) {
            invalidateOutline();
        }
    }
}
