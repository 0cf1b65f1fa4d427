/*
 * Carries text with its colour and size, plus a drawing rectangle that is the only field
 * replaceable after construction. The RectF is kept by reference, so changing the passed object
 * also changes this info.
 */
package xc.richtext.data;

import android.graphics.RectF;

/**
 * 文本信息
 */

public class TextInfo {
    // 文本绘制区域
    private RectF mRectF;
    // 文本颜色
    private final int mTextColor;
    // 文本尺寸
    private final float mTextSize;
    // 文本内容
    private final String mText;

    public TextInfo(RectF rectF, int mTextColor, float mTextSize, String mText) {
        this.mRectF = rectF;
        this.mTextColor = mTextColor;
        this.mTextSize = mTextSize;
        this.mText = mText;
    }

    public RectF getRectF() {
        return mRectF;
    }

    public void setRectF(RectF rectF) {
        this.mRectF = rectF;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public int getTextColor() {
        return mTextColor;
    }

    public String getText() {
        return mText;
    }
}
