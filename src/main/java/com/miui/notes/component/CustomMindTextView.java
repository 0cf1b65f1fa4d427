/*
 * Shows text with a keyword highlighted through ContentUtils.changeHighLight and records how many
 * pixels wide that text is at the view's current text size.
 */
package com.miui.notes.component;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.common.tool.ContentUtils;

public class CustomMindTextView extends AppCompatTextView {

    private CharSequence mContent;
    private int mTextLength;

    public CustomMindTextView(Context context) {
        this(context, null);
    }

    public CustomMindTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMindTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMindText(CharSequence content, String keyword) {
        mContent = ContentUtils.changeHighLight(content, keyword);
        setText(mContent);

        TextPaint paint = getPaint();
        // The width comes from the view's own paint at its current size and from the plain string
        // without highlight spans; it is truncated to an int.
        paint.setTextSize(getTextSize());
        mTextLength = (int)paint.measureText(mContent.toString());
    }

    public void setParams(LinearLayout.LayoutParams params) {
        setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
