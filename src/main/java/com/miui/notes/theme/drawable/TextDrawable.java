/*
 * Builds a set of text lines through Builder and draws them with one TextPaint. The constructor
 * resolves a size for each line. lineHeight, getIntrinsicWidth and draw set the paint's size
 * before each measure, so no paint state is relied on from one call to the next. draw places the
 * whole block by vertical gravity, then each line by horizontal gravity.
 */
package com.miui.notes.theme.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.Gravity;

/**
 * Lines of text drawn one under another (each line with its own size where setTextSizes gives
 * one), placed in the bounds less the padding by the text gravity. Its intrinsic size is that of
 * the text plus the padding, so a LayerDrawable can place it by gravity.
 */
public class TextDrawable extends Drawable {
    /**
     * Shared by all measuring and drawing; its text size changes per line, so every use sets the
     * size first.
     */
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final String[] mTexts;
    private final float[] mSizes;
    private final Rect mPadding;
    private final int mGravity;

    private TextDrawable(Builder builder) {
        mTexts = builder.mTexts;
        mSizes = new float[mTexts.length];
        for (int i = 0; i < mTexts.length; i++) {
            // Example: three texts with setTextSizes(40f) give sizes 40, then the single text size
            // twice.
            mSizes[i] = builder.mTextSizes != null && i < builder.mTextSizes.length
                    ? builder.mTextSizes[i] : builder.mTextSize;
        }
        // The builder's Rect itself is kept, so calling setPadding on the same builder after build
        // changes this drawable's padding too.
        mPadding = builder.mPadding;
        mGravity = builder.mGravity;
        // Without setTextColor this is 0, a fully transparent color.
        mPaint.setColor(builder.mTextColor);
        if (builder.mTypeface != null) {
            mPaint.setTypeface(builder.mTypeface);
        }
    }

    private float lineHeight(int i) {
        mPaint.setTextSize(mSizes[i]);
        // Font spacing is the paint's recommended line distance for the size just set.
        return mPaint.getFontSpacing();
    }

    private float textHeight() {
        float height = 0;
        for (int i = 0; i < mTexts.length; i++) {
            height += lineHeight(i);
        }
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        float width = 0;
        for (int i = 0; i < mTexts.length; i++) {
            mPaint.setTextSize(mSizes[i]);
            width = Math.max(width, mPaint.measureText(mTexts[i]));
        }
        return (int) Math.ceil(width) + mPadding.left + mPadding.right;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(textHeight()) + mPadding.top + mPadding.bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        int left = b.left + mPadding.left;
        int right = b.right - mPadding.right;
        int top = b.top + mPadding.top;
        int bottom = b.bottom - mPadding.bottom;
        float y;
        switch (mGravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // If the text is taller than the space, y falls above top. Example: top 0, bottom
                // 100 and text height 60 give y = 20.
                y = top + (bottom - top - textHeight()) / 2;
                break;
            case Gravity.BOTTOM:
                y = bottom - textHeight();
                break;
            default:
                y = top;
        }
        for (int i = 0; i < mTexts.length; i++) {
            mPaint.setTextSize(mSizes[i]);
            float width = mPaint.measureText(mTexts[i]);
            float x;
            // Each line is aligned on its own, so centered lines of different widths each get
            // their own x.
            switch (mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    x = left + (right - left - width) / 2;
                    break;
                case Gravity.RIGHT:
                    x = right - width;
                    break;
                default:
                    x = left;
            }
            // y is the top of each line; subtracting ascent, which is negative, turns it into the
            // baseline that drawText needs.
            canvas.drawText(mTexts[i], x, y - mPaint.ascent(), mPaint);
            // Advances by this line's spacing, the same value lineHeight gives, so the lines fill
            // exactly textHeight().
            y += mPaint.getFontSpacing();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public static class Builder {
        private String[] mTexts = new String[0];
        private float[] mTextSizes;
        private float mTextSize;
        private int mTextColor;
        private Typeface mTypeface;
        private final Rect mPadding = new Rect();
        private int mGravity = Gravity.TOP | Gravity.LEFT;

        public Builder(Context context) {
            // Starts from TextPaint's default size times scaledDensity, which follows the user's
            // font scale.
            mTextSize = new TextPaint().getTextSize()
                    * context.getResources().getDisplayMetrics().scaledDensity;
        }

        public Builder setTexts(String... texts) {
            // Kept by reference, not copied.
            mTexts = texts;
            return this;
        }

        public Builder setTextSize(float textSize) {
            mTextSize = textSize;
            return this;
        }

        /**
         * Lines past the end of this array use the value from setTextSize.
         */
        public Builder setTextSizes(float... textSizes) {
            mTextSizes = textSizes;
            return this;
        }

        public Builder setTextColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            mTypeface = typeface;
            return this;
        }

        public Builder setPadding(int left, int top, int right, int bottom) {
            mPadding.set(left, top, right, bottom);
            return this;
        }

        public Builder setTextGravity(int gravity) {
            mGravity = gravity;
            return this;
        }

        public TextDrawable build() {
            return new TextDrawable(this);
        }
    }
}
