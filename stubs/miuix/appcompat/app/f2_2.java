// Stand-in for miuix's view mask helper under its minified name (miuix.appcompat.app.f2_2), which no registry
// serves: e(enabled) turns the mask on (b), d(style) sets its colour (e) and fade, c(dp) adds height above the
// view, and a(canvas) draws the fade over the view with Android's LinearGradient.
package miuix.appcompat.app;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

public class f2_2 {
    private final View mView;
    private final Paint mPaint = new Paint();
    private MaskStyle mStyle;
    private float mExtraHeight;
    public boolean b;
    public int e = Color.TRANSPARENT;
    public boolean n_2 = true;

    public f2_2(View view) {
        mView = view;
    }

    public void e(boolean enabled) {
        b = enabled;
        mView.invalidate();
    }

    public void c(float extraHeightDp) {
        mExtraHeight = extraHeightDp * mView.getResources().getDisplayMetrics().density;
        mView.invalidate();
    }

    public void d(MaskStyle style) {
        mStyle = style;
        e = style.color;
        mView.invalidate();
    }

    public void a(Canvas canvas) {
        if (!b || mStyle == null) {
            return;
        }
        int count = Math.min(mStyle.alphas.length, mStyle.positions.length);
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            colors[i] = Color.argb(Math.round(Color.alpha(e) * mStyle.alphas[i]), Color.red(e), Color.green(e), Color.blue(e));
        }
        float top = -mExtraHeight;
        mPaint.setShader(new LinearGradient(0, top, 0, mView.getHeight(), colors, mStyle.positions, Shader.TileMode.CLAMP));
        canvas.drawRect(0, top, mView.getWidth(), mView.getHeight(), mPaint);
    }
}
