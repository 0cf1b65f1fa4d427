package miuix.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import theme.ThemeHelper;

/**
 * A touch-transparent overlay view that draws a fading edge gradient
 * at the end edge of the mask rect.
 *
 * <p>When fading-edge mode is enabled:
 * <ul>
 *   <li>The content area is clipped to a rounded rect</li>
 *   <li>A horizontal gradient covers a fraction of the mask width at the end edge (left in RTL, right otherwise)</li>
 *   <li>The gradient transitions from the background color at the outer edge to transparent toward the content</li>
 * </ul>
 *
 */
public class GhostFadingMaskView extends View {

    private static final float DEFAULT_FADE_RATIO = 0.12f;
    private static final float DEFAULT_CLEAR_RATIO = 0.02f;
    private static final float DEFAULT_CORNER_RADIUS_DP = 28f;

    private final Paint mFadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mMaskRect = new Rect();
    private final RectF mClipRectF = new RectF();
    private final Path mClipPath = new Path();

    private float mCornerRadius;

    /** Whether fading-edge mode is active. */
    private boolean mFadingEdgeEnabled = false;

    /** Whether a mask rect has been set. */
    private boolean mHasMaskRect = false;

    /** Whether RTL layout is active. */
    private boolean mRtl = false;

    /** Cached background color of the navigator. */
    private int mBgColor = 0;

    /** Whether the background color has been resolved. */
    private boolean mBgColorResolved = false;

    public GhostFadingMaskView(Context context) {
        this(context, null);
    }

    public GhostFadingMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GhostFadingMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A View without a background skips onDraw unless this flag is cleared, and the fade would
        // never appear.
        setWillNotDraw(false);
        setClickable(false);
        setFocusable(false);
        // The default radius is 28dp converted to pixels for the current display density.
        mCornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
    }

    /**
     * Resolve and cache the navigator background color based on the current theme.
     */
    private void resolveBgColor() {
        // The color is cached and re-read only when fading is switched on, so a theme change shows
        // up on the next enable.
        mBgColorResolved = true;
        boolean lightTheme = ThemeHelper.isLightTheme(getContext());
        int bgColorId = lightTheme
                ? R.color.miuix_default_color_navigator_background_light
                : R.color.miuix_default_color_navigator_background_dark;
        mBgColor = getContext().getColor(bgColorId);
    }

    public boolean isFadingEdgeEnabled() {
        return mFadingEdgeEnabled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until fading is enabled and a mask rect has been set.
        if (!mFadingEdgeEnabled || !mHasMaskRect) {
            return;
        }

        int left = mMaskRect.left;
        int top = mMaskRect.top;
        int right = mMaskRect.right;
        int bottom = mMaskRect.bottom;

        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }

        // Both widths are truncated to whole pixels. For width 500, fadeWidth is 60 and clearWidth
        // is 10. Below width 9, fadeWidth is 0 and drawing is skipped.
        int fadeWidth = (int) (width * DEFAULT_FADE_RATIO);
        int clearWidth = (int) (width * DEFAULT_CLEAR_RATIO);

        if (fadeWidth <= 0) {
            return;
        }

        // Resolve the background color lazily
        if (!mBgColorResolved) {
            resolveBgColor();
        }

        // Saving first lets the rounded clip be undone at the end, so it doesn't leak into later
        // drawing on this canvas.
        int save = canvas.save();
        mClipRectF.set(left, top, right, bottom);
        mClipPath.rewind();
        // Use configurable corner radius for clipping
        float clipRadius = Math.min(mCornerRadius, Math.min(width, height) / 2f);
        mClipPath.addRoundRect(mClipRectF, clipRadius, clipRadius, Path.Direction.CW);
        canvas.clipPath(mClipPath);

        // Build the fade gradient at the end edge.
        // RTL: fade at the left edge. Otherwise: fade at the right edge.
        final int transparentColor = mBgColor & 0x00FFFFFF;

        if (mRtl) {
            // Left edge produces the gradient
            int[] colors = {mBgColor, mBgColor, transparentColor};
            // A solid band of clearWidth sits at the outer edge, then fades over the rest. For 60
            // and 10 the stop is about 0.167.
            float[] positions = {0f, (float) clearWidth / fadeWidth, 1f};

            LinearGradient gradient = new LinearGradient(
                    left, 0, left + fadeWidth, 0,
                    colors, positions,
                    Shader.TileMode.CLAMP);

            mFadePaint.setShader(gradient);
            // The rect is drawn inside the clip, so the gradient follows the rounded corners.
            canvas.drawRect(left, top, left + fadeWidth, bottom, mFadePaint);
        } else {
            // Right edge produces the gradient
            int[] colors = {transparentColor, mBgColor, mBgColor};
            // This mirrors the RTL stops: for 60 and 10 the solid band starts at about 0.833.
            float[] positions = {0f, 1f - (float) clearWidth / fadeWidth, 1f};

            LinearGradient gradient = new LinearGradient(
                    right - fadeWidth, 0, right, 0,
                    colors, positions,
                    Shader.TileMode.CLAMP);

            mFadePaint.setShader(gradient);
            canvas.drawRect(right - fadeWidth, top, right, bottom, mFadePaint);
        }

        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch-transparent: never consume touch events.
        return false;
    }

    public void setCornerRadius(float radiusPx) {
        if (mCornerRadius != radiusPx) {
            // Negative radii are stored as 0, which gives square corners.
            mCornerRadius = Math.max(0f, radiusPx);
            invalidate();
        }
    }

    public void setFadingEdgeEnabled(boolean enabled) {
        if (mFadingEdgeEnabled == enabled) {
            return;
        }
        mFadingEdgeEnabled = enabled;
        if (enabled) {
            resolveBgColor();
        }
        invalidate();
    }

    /**
     * Sets the mask rect in view coordinates.
     *
     * @param rect the mask rectangle, or {@code null} to clear
     */
    public void setMaskRect(Rect rect) {
        if (rect == null) {
            if (mHasMaskRect) {
                mHasMaskRect = false;
                invalidate();
            }
            return;
        }
        // setMaskRect copies the values, so the caller may reuse its Rect. An unchanged rect skips
        // the redraw.
        if (mHasMaskRect && mMaskRect.equals(rect)) {
            return;
        }
        mMaskRect.set(rect);
        mHasMaskRect = true;
        invalidate();
    }

    public void setRtl(boolean rtl) {
        if (mRtl != rtl) {
            mRtl = rtl;
            invalidate();
        }
    }
}
