/*
 * Draws a full-size rectangle filled with a vertical gradient of one mask color, opaque at the top
 * and fading to fully transparent at the bottom. The shader is built lazily in onDraw and cached
 * until the size or color changes; setMaskColor clears the cache and invalidates so the next draw
 * rebuilds it.
 */
package miuix.navigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class NavigationOverlayMaskView extends View {
    /**
     * Alpha multipliers are paired index by index with POSITIONS, so both arrays must keep the
     * same length for LinearGradient.
     */
    private static final float[] ALPHA_FACTORS = new float[]{1f, 0.98f, 0.8f, 0.5f, 0f};
    private static final float[] POSITIONS = new float[]{0f, 0.52f, 0.74f, 0.85f, 1f};
    private int mMaskColor = 0xFFF3F3F3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearGradient mShader;
    private int mLastWidth;
    private int mLastHeight;

    public NavigationOverlayMaskView(Context context) {
        this(context, null);
    }

    public NavigationOverlayMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationOverlayMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        // Picks light grey when j00.n.q returns true and opaque black otherwise, replacing the
        // field's initial value.
        if (j00.n.q(context)) {
            mMaskColor = 0xFFF3F3F3;
        } else {
            mMaskColor = 0xFF000000;
        }
    }

    private LinearGradient createGradientShader(int width, int height) {
        int maxAlpha = Color.alpha(mMaskColor);
        int colorHex = mMaskColor & 0x00FFFFFF;
        int[] colors = new int[ALPHA_FACTORS.length];
        for (int i = 0; i < ALPHA_FACTORS.length; i++) {
            // Scales the color's own alpha: for opaque black, 255 gives alphas 255, 250, 204, 128
            // and 0, since 0.5 times 255 is 127.5 and rounds up.
            int alpha = Math.round(maxAlpha * ALPHA_FACTORS[i]);
            colors[i] = (alpha << 24) | colorHex;
        }

        // Only the height shapes the gradient; CLAMP keeps the end colors outside its range.
        return new LinearGradient(0f, 0f, 0f, height, colors,
                POSITIONS, Shader.TileMode.CLAMP
        );
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // Nothing is drawn until layout gives the view a non-zero size.
        if (width == 0 || height == 0) {
            return;
        }

        if (mShader == null || mLastWidth != width || mLastHeight != height) {
            mLastWidth = width;
            mLastHeight = height;
            mShader = createGradientShader(width, height);
            mPaint.setShader(mShader);
        }
        canvas.drawRect(0, 0, width, height, mPaint);
    }

    public void setMaskColor(int color) {
        if (mMaskColor == color) {
            return;
        }
        mMaskColor = color;
        mShader = null;
        invalidate();
    }
}
