/*
 * Renders a list item as an icon followed by a nested TextElementRender that is narrowed to the
 * space right of the icon. Layout sizes the text first, because the icon's vertical position
 * depends on the baseline of the text's first line. draw paints the icon at its bounds, then
 * shifts the canvas so the text lands beside it.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.miui.notes.share.element.ListElement;

public class ListElementRender extends ElementRender<ListElement> {

    private Drawable mListIcon;
    private TextElementRender mTextElementRender;
    private int mTextRelativeLeft;
    private int mTextRelativeTop;

    public ListElementRender(Context context, ListElement element, int startTop, int relativeWidth) {
        super(context, element, startTop, relativeWidth);

        layout();
    }

    @Override
    public void draw(Canvas canvas) {
        mListIcon.draw(canvas);
        // The nested text renderer was laid out at left 0 and top 0, so its offset is applied here
        // and then undone by restore.
        canvas.save();
        canvas.translate(mTextRelativeLeft, mTextRelativeTop);
        mTextElementRender.draw(canvas);
        canvas.restore();
    }

    private void layout() {
        mListIcon = mElement.getListIcon();
        int iconWidth = mListIcon.getIntrinsicWidth();
        int iconHeight = mListIcon.getIntrinsicHeight();

        int relativeLeft = mElement.getMarginLeft();
        // Example: margin left 20 and icon width 30 put the text at 50; with width 500 and margin
        // right 20 the text gets 430.
        mTextRelativeLeft = relativeLeft + iconWidth;
        mTextRelativeTop = mElement.getMarginTop();

        int textWidth = mWidth - mElement.getMarginRight() - mTextRelativeLeft;
        mTextElementRender = new TextElementRender(mContext,
                mElement.getTextElement(), 0, textWidth);
        int textHeight = mTextElementRender.getHeight();

        TextView textView = mTextElementRender.getTextView();
        // Bottom-aligns the icon with the first line's baseline. Example: baseline 40, icon height
        // 24 and margin top 10 give icon bounds from 26 to 50.
        int lineBottom = textView.getLayout().getLineBaseline(0);
        int iconTop = lineBottom - iconHeight + mElement.getMarginTop();
        int iconBottom = lineBottom + mElement.getMarginTop();

        mListIcon.setBounds(relativeLeft, iconTop, relativeLeft + iconWidth, iconBottom);

        // Only the text sets the height; an icon taller than the text can extend past it.
        mHeight = mElement.getMarginTop() + textHeight + mElement.getMarginBottom();
    }

}
