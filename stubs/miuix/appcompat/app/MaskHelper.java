// Stand-in for miuix's view mask helper (minified there as f2_2, named here after its use), which no registry
// serves: setEnabled turns the mask on (enabled), setStyle sets its colour (color) and fade, setExtraHeight(dp)
// adds height above the view, and draw(canvas) draws the fade over the view with Android's LinearGradient.
package miuix.appcompat.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class MaskHelper {
    private final View mView;
    private final Paint mPaint = new Paint();
    private MaskStyle mStyle;
    private float mExtraHeight;
    public boolean enabled;
    public int color = Color.TRANSPARENT;
    public boolean n_2 = true;

    public MaskHelper(View view) {
        mView = view;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        mView.invalidate();
    }

    public void setExtraHeight(float extraHeightDp) {
        mExtraHeight = extraHeightDp * mView.getResources().getDisplayMetrics().density;
        mView.invalidate();
    }

    public void setStyle(MaskStyle style) {
        mStyle = style;
        color = style.color;
        mView.invalidate();
    }

    public void draw(Canvas canvas) {
        if (!enabled || mStyle == null) {
            return;
        }
        int count = Math.min(mStyle.alphas.length, mStyle.positions.length);
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.argb(Math.round(Color.alpha(color) * mStyle.alphas[i]), Color.red(color), Color.green(color), Color.blue(color));
        }
        float top = -mExtraHeight;
        mPaint.setShader(new LinearGradient(0, top, 0, mView.getHeight(), colors, mStyle.positions, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, mView.getWidth(), mView.getHeight(), mPaint);
    }
}
