package miuix.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import insets.ColumnDataStrategy;

/**
 * A layout that optionally blends its children using
 * {@link PorterDuff.Mode#ADD}. Toggle
 * {@link #setUseAddBlend(boolean)} to switch between normal
 * SRC-OVER composition and additive blending.
 */
public class NavigationBlendLayout extends FrameLayout implements ColumnDataStrategy
        {

    /**
     * Shared because it holds no per-view state.
     */
    private static final PorterDuffXfermode XFERMODE_ADD = new PorterDuffXfermode(PorterDuff.Mode.ADD);

    private boolean mUseAddBlend = false;
    private final Paint mLayerPaint = new Paint();

    public NavigationBlendLayout(Context context) {
        super(context);
    }

    public NavigationBlendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBlendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onContentInsetChanged(Rect bounds) {
        // No-op: blend layout does not modify its layout based on content insets.
    }

    /**
     * Enable or disable ADD blending for the 2 children.
     */
    public void setUseAddBlend(boolean use) {
        // Redraws only on an actual change.
        if (mUseAddBlend != use) {
            mUseAddBlend = use;
            invalidate();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // ADD mode draws only children 0 and 1. Any further child is not drawn while it is on.
        if (mUseAddBlend && getChildCount() >= 2) {
            // Step 1: Draw background (child 0) into an offscreen layer.
            int layer1 = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            drawChild(canvas, getChildAt(0), getDrawingTime());

            // Step 2: Draw foreground (child 1) using ADD onto that layer.
            mLayerPaint.setXfermode(XFERMODE_ADD);
            // This paint's xfermode applies when layer2 is restored, which adds child 1 onto child
            // 0.
            int layer2 = canvas.saveLayer(0, 0, getWidth(), getHeight(), mLayerPaint);
            drawChild(canvas, getChildAt(1), getDrawingTime());
            canvas.restoreToCount(layer2);

            // Cleared only after layer2 is restored, because restoring is when the paint is used.
            mLayerPaint.setXfermode(null);
            canvas.restoreToCount(layer1);
        } else {
            super.dispatchDraw(canvas);
        }
    }
}
