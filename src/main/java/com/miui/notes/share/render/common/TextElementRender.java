/*
 * Lays out an element's text with an off-screen TextView that is never attached to a window.
 * Measuring and laying out happen in the constructor, and draw replays the view onto a canvas.
 * ListElementRender and ScaledTextElementRender build on getTextView to read line counts, widths
 * and baselines.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.share.element.TextElement;
import com.miui.notes.ui.widget.JustifyRichTextView;
import com.miui.notes.ui.widget.JustifyTextView;

public class TextElementRender extends ElementRender<TextElement> {
    private TextView mTextView;

    public TextElementRender(Context context, TextElement element, int startTop, int relativeWidth) {
        super(context, element, startTop, relativeWidth);

        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // View.draw paints from the view's own origin, so the canvas is shifted to where layout
        // placed it inside the margins.
        canvas.translate(mTextView.getLeft(), mTextView.getTop());
        mTextView.draw(canvas);
        canvas.restore();
    }

    TextView getTextView() {
        return mTextView;
    }

    private void layout() {
        mTextView = createTextView();
        int availableWidth = mWidth - mElement.getMarginLeft() - mElement.getMarginRight();
        int widthSpec = View.MeasureSpec.makeMeasureSpec(availableWidth, View.MeasureSpec.EXACTLY);
        // A height spec of 0 is UNSPECIFIED, so the text takes as many lines as it needs at the
        // exact width.
        mTextView.measure(widthSpec, 0);
        mHeight = mTextView.getMeasuredHeight() + mElement.getMarginTop() + mElement.getMarginBottom();

        mTextView.layout(mElement.getMarginLeft(), mElement.getMarginTop(),
                mWidth - mElement.getMarginRight(), mHeight - mElement.getMarginBottom());
    }

    private TextView createTextView() {
        TextView textView;
        // Gravity LEFT and centred elements use a plain TextView; otherwise a justifying view is
        // chosen, with the rich-text variant when the element contains rich text.
        if (mElement.getGravity() == Gravity.LEFT) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setSingleLine(false);
        } else if (mElement.isCenter()) {
            textView = new TextView(mContext);
        } else if (mElement.isContainRichText()) {
            textView = new JustifyRichTextView(mContext);
        } else {
            textView = new JustifyTextView(mContext);
        }

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mElement.getFontSize());
        textView.setTextColor(mElement.getFontColor());
        if (mElement.isBold()) {
            textView.setTypeface(null, Typeface.BOLD);
        }
        // The extra spacing comes from a dimension resource, and the element's line gap is the
        // spacing multiplier.
        textView.setLineSpacing(mContext.getResources()
                .getDimensionPixelSize(R.dimen.v8_theme_share_line_space), mElement.getLineGap());

        // Writes back the size in pixels that the view actually uses.
        mElement.updateFontSize(textView.getTextSize());
        textView.setText(mElement.getText());

        return textView;
    }
}
