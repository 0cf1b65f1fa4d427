/*
 * Draws the image masked by the view's own background drawable. Whenever the view size changes,
 * onDraw turns the background into a bitmap shader. It then draws the image into an offscreen
 * layer and paints a DST_IN rectangle over it, so image pixels survive only where the background
 * is opaque. initBg sets up the shared paint, and mViewWidth/mViewHeight cache the size the shader
 * was built for.
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class ShadowAnimImageView extends AppCompatImageView {
    private int mViewWidth;
    private int mViewHeight;
    private Paint mShaderPaint = new Paint();

    public ShadowAnimImageView(Context context) {
        super(context);
        initBg();
    }

    public ShadowAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBg();
    }

    public ShadowAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBg();
    }

    private void initBg() {
        mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mShaderPaint.setAntiAlias(true);
        setBackgroundResource(R.drawable.shadow_anim_image_view_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The cached size starts at zero, so the first draw at a non-zero size builds the shader,
        // and later draws rebuild it only after a resize.
        if (mViewWidth != getWidth() || mViewHeight != getHeight()) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            Bitmap bitmap = UIUtils.drawableToBitmap(getBackground(), mViewWidth, mViewHeight);
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mShaderPaint.setShader(shader);
        }

        // The layer limits DST_IN to the image pixels drawn into it; without it the mask would
        // also cut into whatever is already on the canvas.
        int count = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null);

        super.onDraw(canvas);

        // With DST_IN, each image pixel in the layer is kept scaled by the background bitmap's
        // alpha at that point.
        canvas.drawRect(0, 0, mViewWidth, mViewHeight, mShaderPaint);

        // Restoring to the saved count composites the masked layer back onto the canvas.
        canvas.restoreToCount(count);
    }
}
