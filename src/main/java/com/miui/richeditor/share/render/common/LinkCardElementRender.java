/*
 * Renders a link card into a cached bitmap for the shared note image. The constructor fixes the
 * size from the element's margins and a span height dimension. setDrawHelper must then supply a
 * LinkCardSpanHelper, which is used to lay out the one-line title and link text. The first render
 * call paints the background, icon, title and link into a bitmap through that helper and keeps it.
 * draw only blits that bitmap at the element's left and top margins, so it paints nothing until
 * render has run.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.miui.notes.R;
import com.miui.richeditor.share.element.LinkCardElement;
import com.miui.richeditor.style.LinkCardSpanHelper;

public class LinkCardElementRender extends ElementRender<LinkCardElement> {
    /**
     * Built once on the first render call and reused by every later draw and render.
     */
    private Bitmap mBitmap;
    private LinkCardSpanHelper mDrawHelper = null;
    private Rect mDrawRect = new Rect();
    private StaticLayout mTitleTextLayout = null;
    private StaticLayout mLinkTextLayout = null;

    public LinkCardElementRender(Context context, LinkCardElement linkCardElement, int position,
                                 int width, long themeId) {
        super(context, linkCardElement, position, width, themeId);
        layout();
    }

    public void setDrawHelper(LinkCardSpanHelper drawHelper) {
        mDrawHelper = drawHelper;
        mDrawHelper.setImageRadius(mElement.getRadius());

        // The text layouts depend on the helper's paints and text width, so they are built here
        // rather than in the constructor, where no helper exists yet.
        updateTextContent();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mElement.getMarginLeft(), mElement.getMarginTop(), null);
        }
    }

    @Override
    public void render(Canvas canvas) {
        // A newly built bitmap is cached, so later render and draw calls reuse it.
        if (mBitmap == null) {
            mBitmap = createBitmap();
        }

        canvas.drawBitmap(mBitmap, mElement.getMarginLeft(), mElement.getMarginTop(), null);
    }

    private void layout() {
        int spanHeight = mContext.getResources().getDimensionPixelSize(R.dimen.link_card_span_height);
        mHeight = mElement.getMarginTop() + spanHeight + mElement.getMarginBottom();
        // The card fits inside the horizontal margins: with a width of 1000 and margins of 40 on
        // each side, mWidth becomes 920, and draw offsets the bitmap by the left margin.
        mWidth -= mElement.getMarginLeft() + mElement.getMarginRight();
        mDrawRect.set(0, 0, getWidth(), spanHeight);
    }

    private void updateTextContent() {
        if (mDrawHelper == null) {
            return;
        }
        // The title and the link are each limited to one line and cut with an ellipsis at the end
        // when they are wider than the helper's text area.
        mTitleTextLayout =
                createStaticLayout(mElement.getTitle(), 0, mElement.getTitle().length(),
                        mDrawHelper.getTitlePaint(),
                        mDrawHelper.getTextContentWidth(mDrawRect), TextUtils.TruncateAt.END, 1);

        mLinkTextLayout =
                createStaticLayout(mElement.getLink(), 0, mElement.getLink().length(),
                        mDrawHelper.getLinkPaint(),
                        mDrawHelper.getTextContentWidth(mDrawRect), TextUtils.TruncateAt.END, 1);
    }

    private Bitmap createBitmap() {
        // Needs setDrawHelper to have run first, since mDrawHelper and both text layouts are used
        // here without a check.
        Bitmap spanBitmap = Bitmap.createBitmap(mDrawRect.width(), mDrawRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(spanBitmap);
        // Order matters: each step paints over the previous one, so the background comes first and
        // the text comes last.
        mDrawHelper.drawBg(mDrawRect, canvas, false, 1f, 255);
        mDrawHelper.drawSpanIcon(mDrawRect, canvas, 1f, 255);
        mDrawHelper.drawWebTitle(mTitleTextLayout, mDrawRect, canvas, 1f, 255);
        mDrawHelper.drawWebLink(mLinkTextLayout, mDrawRect, canvas, 1f, 255);
        return spanBitmap;
    }

    private StaticLayout createStaticLayout(CharSequence source, int start, int end,
                                            TextPaint paint, int width,
                                            TextUtils.TruncateAt ellipsize, int maxLine) {
        // Adds 10 px of extra spacing to each line and leaves the spacing multiplier at 1.
        int lineSpace = 10;
        float lineSpaceMultiplier = 1f;
        return StaticLayout.Builder.obtain(source, start, end,
                        paint, width)
                .setMaxLines(maxLine)
                .setEllipsize(ellipsize)
                .setLineSpacing(lineSpace, lineSpaceMultiplier)
                .build();
    }

}
