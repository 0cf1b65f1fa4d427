/*
 * Draws a scaled text element by wrapping a TextElementRender built on the same element at full
 * width. This render takes both its height and its drawing directly from the wrapped render, so
 * the element's margins are applied once, inside it.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;

import com.miui.richeditor.share.element.ScaledTextElement;

public class ScaledTextElementRender extends ElementRender<ScaledTextElement> {
    private TextElementRender mTextElementRender;

    public ScaledTextElementRender(Context context, ScaledTextElement scaledTextElement, int position, int width, long themeId) {
        super(context, scaledTextElement, position, width, themeId);
        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mTextElementRender != null) {
            mTextElementRender.draw(canvas);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The wrapped render is released together with this one.
        mTextElementRender.destroy();
        mTextElementRender = null;
    }

    private void layout() {
        mTextElementRender = new TextElementRender(mContext, mElement, 0, mWidth, mThemeId);
        mHeight = mTextElementRender.getHeight();
    }

}
