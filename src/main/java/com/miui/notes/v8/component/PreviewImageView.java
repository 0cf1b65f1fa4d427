/*
 * ImageView whose height can be derived from its width by an ImageMeasurer. When no measurer is
 * set, it measures like a normal ImageView.
 */
package com.miui.notes.v8.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miui.notes.util.ImageMeasurer;

public class PreviewImageView extends ImageView {

    private ImageMeasurer sizeCalculator;

    public PreviewImageView(Context context) {
        super(context);
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeCalculator(ImageMeasurer sizeCalculator) {
        this.sizeCalculator = sizeCalculator;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (sizeCalculator != null) {
            int width = 0;
            int height = 0;
            // Width starts from horizontal padding (or the minimum width, if larger); resolveSize
            // then returns the spec size for EXACTLY, the smaller value for AT_MOST, and this
            // value for UNSPECIFIED. For example, padding 8+8 with EXACTLY 400 gives 400.
            width = Math.max(width + (mPaddingLeft + mPaddingRight), getSuggestedMinimumWidth());
            width = resolveSize(width, widthMeasureSpec);
            // The measurer receives the full width including padding, and vertical padding is
            // added on top; heightMeasureSpec is ignored. For example, width 400, a measured
            // height of 300 and padding 10+10 give 320.
            height = sizeCalculator.measureHeight(width) + (mPaddingTop + mPaddingBottom);

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
