/*
 * Clips its children to the shape of its own background. When the size changes, dispatchDraw
 * renders the background drawable into a bitmap of the view's size and sets it as a clamped
 * BitmapShader on a DST_IN paint. Children are drawn into an offscreen layer, and a full-size
 * rectangle drawn with that paint keeps each child pixel only as far as the background bitmap is
 * opaque at that spot. Two private helpers find the first touchable view whose screen rectangle
 * contains a point.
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
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class PcTodoListRootLayout extends FrameLayout {
    private Paint mShaderPaint;
    private int mViewWidth;
    private int mViewHeight;

    public PcTodoListRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mShaderPaint = new Paint();
        // DST_IN keeps what is already in the layer and scales it by the source alpha, which here
        // comes from the background bitmap.
        mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mShaderPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The bitmap is rebuilt only when the size changes, not on every frame; a zero width or
        // height leaves the shader unchanged.
        if (mViewWidth != getWidth() || mViewHeight != getHeight()) {
            mViewWidth = getWidth();
            mViewHeight = getHeight();
            if (mViewWidth > 0 && mViewHeight > 0) {
                Bitmap bitmap = drawableToBitmap(getBackground());
                //载入一个位图，后续的绘制都以此位图为基准
                BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                mShaderPaint.setShader(bitmapShader);
            }
        }
        // Children draw into a separate layer, so DST_IN masks only them and not what lies behind
        // this view.
        int saveLayer = canvas.saveLayer(0, 0, mViewWidth, mViewHeight, null);
        super.dispatchDraw(canvas);
        //绘制一个和 bitmap同样大小的矩形
        canvas.drawRect(0, 0, mViewWidth, mViewHeight, mShaderPaint);
        canvas.restoreToCount(saveLayer);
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
     * 根据坐标获取当前视图树内的可触摸子View
     */
    private View getTouchTarget(View container, int x, int y) {
        View targetView = null;
        // 获取可触摸的View
        ArrayList<View> touchableViews = container.getTouchables();
        // Returns the first match in getTouchables order, or null when none contains the point.
        for (View child : touchableViews) {
            if (isTouchPointInView(child, x, y)) {
                targetView = child;
                break;
            }
        }

        return targetView;
    }

    /**
     * 判断当前触摸点是否在子View内
     */
    private boolean isTouchPointInView(View targetView, int x, int y) {
        if (targetView == null) {
            return false;
        }

        // 子View位置数据
        int[] location = new int[2];
        // 获取在整个屏幕内的绝对坐标
        targetView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + targetView.getMeasuredWidth();
        int bottom = top + targetView.getMeasuredHeight();

        // Edges count as inside; the sizes are measured width and height, and x and y must be
        // screen coordinates to match getLocationOnScreen.
        if (y >= top && y <= bottom && x >= left
                && x <= right) {
            return true;
        }
        return false;
    }


    public Bitmap drawableToBitmap(Drawable drawable) {
        // Needs a non-null drawable and a positive cached size. Opaque drawables get RGB_565,
        // which has no alpha, so the mask keeps every child pixel; other drawables get ARGB_8888,
        // so their transparent areas cut the children away.
        Bitmap bitmap = Bitmap.createBitmap(
                mViewWidth,
                mViewHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, mViewWidth, mViewHeight);
        drawable.draw(canvas);
        return bitmap;
    }
}
