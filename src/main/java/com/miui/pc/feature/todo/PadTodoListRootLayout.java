/*
 * Masks its child views with the layout's own background, so children show only where the
 * background is non-transparent. On a size change, dispatchDraw renders the background into a
 * bitmap of the view's size and turns it into a shader on a DST_IN paint. Each frame then draws
 * the children into an offscreen layer and covers that layer with the shader rectangle. The pair
 * getTouchTarget and isTouchPointInView hit-test touchable descendants in screen coordinates.
 */
package com.miui.pc.feature.todo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class PadTodoListRootLayout extends FrameLayout {

    /**
     * Holds the background shader and DST_IN mode, and is reused across frames until the size
     * changes.
     */
    private Paint mShaderPaint;
    private int mViewWidth;
    private int mViewHeight;

    public PadTodoListRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mShaderPaint = new Paint();
        init(context);
    }

    private void init(Context context) {
        // DST_IN keeps each child pixel scaled by the background's alpha at that point. With alpha
        // 0 the child pixel is cleared, with 255 it is unchanged, and with 128 it is drawn at half
        // strength.
        mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mShaderPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rebuilds the mask only when the size differs from the last frame. The cached size is
        // updated even when it is zero, and in that case no shader is created.
        if (mViewWidth != getWidth() || mViewHeight != getHeight()) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            if (mViewWidth > 0 && mViewHeight > 0) {
                Bitmap bitmap = drawableToBitmap(getBackground());
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mShaderPaint.setShader(shader);
            }
        }
        // The offscreen layer limits DST_IN to the children's pixels, so whatever lies under this
        // view is left untouched.
        int layer = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null);
        super.dispatchDraw(canvas);
        // Must run after the children are drawn, because DST_IN masks what is already in the
        // layer.
        canvas.drawRect(0, 0, mViewWidth, mViewHeight, mShaderPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns the first entry in the view's touchables list whose screen rectangle contains the
     * point, or null when none does. The x and y values must be screen coordinates.
     */
    private View getTouchTarget(View view, int x, int y) {
        ArrayList<View> touchableViews = view.getTouchables();
        for (View child : touchableViews) {
            if (isTouchPointInView(child, x, y)) {
                return child;
            }
        }
        return null;
    }

    private boolean isTouchPointInView(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // Bounds are inclusive on all sides. A view at left 100 with measured width 50 has right
        // 150, so x = 150 still counts as inside.
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }

    /**
     * Uses the cached view size rather than the drawable's intrinsic size, so it must run after
     * mViewWidth and mViewHeight are set. An opaque drawable gets RGB_565, which has no alpha
     * channel, so as a mask it leaves the children fully visible.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        //使用视图长宽
        int width = mViewWidth;
        int height = mViewHeight;

        //获取 drawable 颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;

        //创建对应 bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);

        //创建对应 bitmap 的画布
        Canvas canvas = new Canvas(bitmap);

        //把 drawable 内容画到画布中
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
