/*
 * Fits an element's text on one line by adjusting its font size, reusing TextElementRender for
 * measuring and drawing. The text is tried at its own size first, then at the minimum size, and
 * finally stretched to fill the available width.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Canvas;

import com.miui.notes.share.element.ScaledTextElement;

public class ScaledTextElementRender extends ElementRender<ScaledTextElement> {
    private TextElementRender mTextElementRender;

    public ScaledTextElementRender(Context context, ScaledTextElement element, int startTop, int relativeWidth) {
        super(context, element, startTop, relativeWidth);

        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        mTextElementRender.draw(canvas);
    }

    private void layout() {
        TextElementRender render = new TextElementRender(mContext, mElement, 0, mWidth);
        // A single line at the original size is kept as is.
        if (render.getTextView().getLineCount() > 1) {
            ScaledTextElement element = mElement.edit()
                    .setFontSize(mElement.getMinFontSize())
                    .build();
            render = new TextElementRender(mContext, element, 0, mWidth);
            // If even the minimum size wraps, the multi-line minimum-size layout is kept.
            if (render.getTextView().getLineCount() == 1) {
                float width = render.getTextView().getLayout().getLineWidth(0);
                int availableWidth = mWidth - mElement.getMarginLeft() - mElement.getMarginRight();
                // Scales the size so the line fills the width inside the margins. Example:
                // available 600, size 20 and line width 400 give 30.
                float fontSize = (availableWidth * element.getFontSize() / width);

                element.edit().setFontSize(fontSize)
                        .apply();
                render = new TextElementRender(mContext, element, 0, mWidth);
            }
        }

        mTextElementRender = render;
        mHeight = render.getHeight();
    }
}
