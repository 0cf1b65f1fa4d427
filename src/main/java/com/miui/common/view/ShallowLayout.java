/*
 * A FrameLayout that, while enabled through setShowShallow, paints a horizontal gradient over its
 * children after they draw, shading a strip at its right edge. The shader is kept in mShaderPaint
 * and rebuilt only when the view's size changes.
 */
package com.miui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.miui.notes.R;

public class ShallowLayout extends FrameLayout {

    private Paint mShaderPaint = new Paint();
    /**
     * Size the current shader was built for; the starting 0 forces a build on the first shown draw
     * of a non-empty view.
     */
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private boolean mIsShowShallow = false;

    public ShallowLayout(Context context) {
        super(context);
        init();
    }

    public ShallowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    
    private void init() {
        mShaderPaint.setAntiAlias(true);
    }
    
    public void setShowShallow(boolean showShallow) {
        // Skips the redraw when the state is unchanged.
        if (showShallow == mIsShowShallow) {
            return;
        }
        mIsShowShallow = showShallow;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first so the shade lies on top of them.
        super.dispatchDraw(canvas);
        if (mIsShowShallow) {
            int leftColor, rightColor;
            if (mViewWidth != getWidth() 
                || mViewHeight != getHeight()) {
                mViewWidth = getWidth();
                mViewHeight = getHeight();
                final Shader shader;
                if (getResources() != null) {
                    leftColor = getResources().getColor(R.color.index_folder_list_container_shallow_color0);
                    rightColor = getResources().getColor(R.color.index_folder_list_container_shallow_color1);
                } else {
                    // transparent white
                    leftColor = rightColor = 0x00FFFFFF;
                }
                // The gradient runs from the right edge minus the shallow width to the right edge;
                // CLAMP fills everything left of its start with leftColor, since the rect below
                // covers the whole view.
                shader = new LinearGradient(mViewWidth - (getResources() != null ? 
                                            getResources().getDimensionPixelOffset(R.dimen.pad_folder_list_layout_shallow_width) : 0), 
                        0, mViewWidth, 0, 
                        leftColor, 
                        rightColor, 
                        Shader.TileMode.CLAMP);
                mShaderPaint.setShader(shader);
            }
            canvas.drawRect(0, 0, mViewWidth, mViewHeight, mShaderPaint);
        }
    }
}
