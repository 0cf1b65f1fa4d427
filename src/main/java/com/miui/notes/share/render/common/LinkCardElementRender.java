/*
 * Renders a LinkCardElement for sharing as one bitmap of fixed card height. The constructor sizes
 * the element and its draw rectangle; setDrawHelper then builds one-line title and link layouts.
 * The first render call has the helper paint background, icon, title and link into a cached
 * bitmap, which draw and later renders blit at the element's left and top margins. setDrawHelper
 * must come before render, because createBitmap uses the helper unconditionally.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.miui.notes.R;
import com.miui.notes.editor.LinkCardSpanHelper;
import com.miui.notes.share.element.LinkCardElement;

public class LinkCardElementRender extends ElementRender<LinkCardElement>{
    private LinkCardSpanHelper mDrawHelper = null;
    private Rect mDrawRect = new Rect();
    private Bitmap mBitmap;
    private StaticLayout mTitleTextLayout = null;
    private StaticLayout mLinkTextLayout = null;

    public LinkCardElementRender(Context context, LinkCardElement content, int contentWidth, int contentHeight, long shareRunId) {
        super(context, content, contentWidth, contentHeight, shareRunId);
        layout();
    }

    public void setDrawHelper(LinkCardSpanHelper helper){
        this.mDrawHelper = helper;

        // 追加绘制文字内容
        updateTextContent();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws nothing until render has built the bitmap.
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

    /**
     * With mWidth 1000, left and right margins 20, card height 200 and top and bottom margins 10,
     * mHeight becomes 220 and mWidth 960. mDrawRect covers only the card, without margins.
     */
    private void layout() {
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.link_card_span_height);

        mHeight = mElement.getMarginTop() + height + mElement.getMarginBottom();
        mWidth = mWidth - mElement.getMarginLeft() - mElement.getMarginRight();

        mDrawRect.set(0,0,getWidth(),height);
    }

    /**
     * Title and link are each limited to one line, ellipsized at the end, at the width the helper
     * allows for text inside mDrawRect.
     */
    private void updateTextContent(){
        if(mDrawHelper == null){
            return;
        }
        mTitleTextLayout = createStaticLayout(mElement.getTitle(), 0, mElement.getTitle().length(),
                mDrawHelper.getTitlePaint(), mDrawHelper.getTextContentWidth(mDrawRect), TextUtils.TruncateAt.END,
                1);
        mLinkTextLayout = createStaticLayout(mElement.getLink(),
                0, mElement.getLink().length(), mDrawHelper.getLinkPaint(), mDrawHelper.getTextContentWidth(mDrawRect),
                TextUtils.TruncateAt.END, 1);
    }

    private Bitmap createBitmap(){
        // The bitmap holds only the card; margins are applied when it is drawn onto the target
        // canvas.
        Bitmap bitmap = Bitmap.createBitmap(mDrawRect.width(), mDrawRect.height(), Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);

        mDrawHelper.drawBg(mDrawRect, tempCanvas, false, 1f, 255);
        mDrawHelper.drawSpanIcon(mDrawRect, tempCanvas, 1f, 255);
        mDrawHelper.drawWebTitle(mTitleTextLayout, mDrawRect, tempCanvas, 1f, 255);
        mDrawHelper.drawWebLink(mLinkTextLayout, mDrawRect, tempCanvas, 1f, 255);

        return bitmap;
    }

    /**
     * setLineSpacing adds 10 px to each line with a multiplier of 1.
     */
    private StaticLayout createStaticLayout(CharSequence text, int start, int end, TextPaint paint, int width, TextUtils.TruncateAt ellipsize, int lines) {
        return StaticLayout.Builder.obtain(text, start, end, paint, width)
                .setMaxLines(lines)
                .setEllipsize(ellipsize)
                .setLineSpacing(10.0f, 1.0f)
                .build();
    }
}
