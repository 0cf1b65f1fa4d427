/*
 * Holds the paints, icon, background drawable and dimensions used to paint link cards, and spans
 * reach it through the editor context. LinkCardSpan builds its text layouts from getTitlePaint,
 * getLinkPaint and getTextContentWidth. It then calls drawBg, drawSpanIcon, drawWebTitle and
 * drawWebLink with its bounds, a display scale and an alpha. Sizes come from dimension resources
 * once, at construction. Colors, the link icon and the background follow the theme and are
 * reloaded when updateTheme sees a different theme id. The icon rect, round rect and path are
 * scratch objects, rewritten on each call.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;
import miuix.smooth.internal.SmoothDrawHelper;

public class LinkCardSpanHelper {

    protected Theme mTheme;

    //绘制组件
    protected Bitmap mBgBm;
    protected TextPaint mLinkCardWebTitlePaint;
    protected TextPaint mLinkCardWebLinkPaint;
    protected Paint mImageSelectBorderPaint;
    protected Rect mLinkIconRect = new Rect();
    protected RectF mRoundRectF = new RectF();
    protected Path mRoundPath = new Path();
    protected Drawable mBgDrawable;

    protected int mSpanPadding = 0;
    protected int mLinkMarginStart = 0;
    protected int mLinkMarginTop = 0;
    /**
     * Corner radius of the selection border path; it comes from a dimension unless setImageRadius
     * replaces it.
     */
    protected int mRadius = 0;
    /**
     * Border stroke width in pixels, fixed at 4 by initDrawSize.
     */
    protected float mBorderWidth = 0f;

    protected SmoothDrawHelper mSmoothDrawHelper;
    protected Drawable mLinkIconDrawable;
    protected Canvas mCanvas = new Canvas();

    public LinkCardSpanHelper(Theme theme) {
        mTheme = theme;
        mLinkCardWebTitlePaint = new TextPaint();
        mLinkCardWebTitlePaint.setAntiAlias(true);
        mLinkCardWebTitlePaint.setStyle(Paint.Style.FILL);

        mLinkCardWebLinkPaint = new TextPaint();
        mLinkCardWebLinkPaint.setAntiAlias(true);
        mLinkCardWebLinkPaint.setStyle(Paint.Style.FILL);

        mSmoothDrawHelper = new SmoothDrawHelper();
        mImageSelectBorderPaint = new Paint();
        mImageSelectBorderPaint.setAntiAlias(true);
        mImageSelectBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.smartimagespan_border_color_s));
        mImageSelectBorderPaint.setStyle(Paint.Style.STROKE);

        // The paints must exist before these calls, since initDrawSize sets their sizes and
        // updateStyle sets their colors.
        initDrawSize();
        updateStyle();
    }

    protected void initDrawSize() {
        mLinkCardWebTitlePaint.setTextSize(getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_title_text_size));
        mLinkCardWebLinkPaint.setTextSize(getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_link_text_size));

        mSpanPadding = getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_padding);

        mLinkMarginStart = getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_link_margin_start);
        mLinkMarginTop = getContext().getResources()
                .getDimensionPixelSize(R.dimen.link_card_span_link_margin_top);
        mBorderWidth = 4f;
        mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_radius);

        mImageSelectBorderPaint.setStrokeWidth(mBorderWidth);
    }
    public void setImageRadius(int radius) {
        // Replaces the resource radius; drawBg reads it when it builds the selection border path.
        mRadius = radius;
    }
    protected Context getContext() {
        return NoteApp.getInstance();
    }

    public void updateTheme(Theme theme) {
        // A theme with the same id as the current one is ignored, so repeated calls do no resource
        // loading.
        if (mTheme == null || mTheme.getId() != theme.getId()) {
            mTheme = theme;
            updateStyle();
        }
    }

    protected void updateStyle() {
        // Without a theme, the one from ResourceManager.getTheme(0) is used.
        Theme theme = mTheme == null ? ResourceManager.getTheme(0) : mTheme;
        mLinkCardWebTitlePaint.setColor(theme.getLinkCardStyle(getContext()).getTitleColor());
        mLinkCardWebLinkPaint.setColor(theme.getLinkCardStyle(getContext()).getLinkColor());
        mLinkIconDrawable = theme.getLinkCardStyle(getContext()).getLinkIcon();
        // The icon is dimmed to 0xcc, and drawSpanIcon scales its alpha from this base.
        mLinkIconDrawable.setAlpha(0xcc);
        mBgDrawable = getContext().getResources()
                .getDrawable(R.drawable.link_card_bg,
                        theme.getLinkCardStyle(getContext()).getResTheme());

    }

    public TextPaint getTitlePaint() {
        return mLinkCardWebTitlePaint;
    }

    public TextPaint getLinkPaint() {
        return mLinkCardWebLinkPaint;
    }

    public int getTextContentWidth(Rect mBounds) {
        // The text width is the card width minus padding on both sides and the link's start
        // margin, e.g. 1000 - 2*40 - 60 = 860. It can be negative for narrow rects, which callers
        // clamp.
        return mBounds.width() - mSpanPadding * 2 - mLinkMarginStart;
    }


    public void drawBg(Rect boundsInParent, Canvas canvas, boolean selected, float showDrawScale, int alpha) {
        canvas.save();
        // draw horizontally from x = 0, then restore the caller's rect
        int offsetX = boundsInParent.left;
        boundsInParent.offset(-offsetX, 0);
        // The alpha stays set on the drawable after this call, so each card draw sets its own
        // value first.
        mBgDrawable.setAlpha(alpha);
        mBgDrawable.setBounds(boundsInParent);
        mBgDrawable.draw(canvas);

        if (selected) {
            mRoundPath.reset();
            // The path is inset by half the stroke width so that the whole stroke falls inside the
            // card: a rect from 0 to 1000 gives a path from 2 to 998.
            mRoundRectF.set(boundsInParent.left + mBorderWidth / 2, boundsInParent.top + mBorderWidth / 2 , boundsInParent.right - mBorderWidth / 2, boundsInParent.bottom - mBorderWidth / 2);
            mRoundPath.addRoundRect(mRoundRectF, mRadius, mRadius, Path.Direction.CW);
            mImageSelectBorderPaint.setAlpha(alpha);
            canvas.drawPath(mRoundPath, mImageSelectBorderPaint);
        }
        // Shifting back restores the caller's rect, which is the span's live mBoundsInParent.
        boundsInParent.offset(offsetX, 0);
        canvas.restore();
    }

    public void drawSpanIcon(Rect boundsInParent, Canvas canvas, float showDrawScale, int alpha) {
        canvas.save();
        // Horizontally, the icon is placed from x = 0 rather than from the rect's left edge;
        // vertically, it is placed from the rect's top. With padding 40, a 48 px icon and scale 1,
        // it spans x 40 to 88.
        mLinkIconRect.left = (int) (mSpanPadding * showDrawScale);
        mLinkIconRect.top = boundsInParent.top + (int) (mSpanPadding  * showDrawScale);
        mLinkIconRect.right = (int) ((mSpanPadding + mLinkIconDrawable.getIntrinsicWidth()) * showDrawScale);
        mLinkIconRect.bottom = boundsInParent.top + (int) ((mSpanPadding  + mLinkIconDrawable.getIntrinsicHeight()) * showDrawScale);
        if(Utils.isRTL()) {
            // Right-to-left mirrors the icon against the rect's right edge: with right at 1000 and
            // the same numbers, it spans 912 to 960.
            mLinkIconRect.left = (int) (boundsInParent.right - (mSpanPadding + mLinkIconDrawable.getIntrinsicWidth()) * showDrawScale);
            mLinkIconRect.right = (int) (boundsInParent.right - mSpanPadding * showDrawScale);
        }
        mLinkIconDrawable.setBounds(mLinkIconRect);
        int mAlpha = mLinkIconDrawable.getAlpha();
        // The given alpha scales the icon's base alpha, e.g. 204 * 128 / 255 = 102. The base is
        // restored after drawing so that scaled values do not compound.
        mLinkIconDrawable.setAlpha(alpha * mAlpha / 255);
        mLinkIconDrawable.draw(canvas);
        mLinkIconDrawable.setAlpha(mAlpha);
        canvas.restore();
    }

    public void drawWebTitle(StaticLayout mTitleTextLayout, Rect boundsInParent, Canvas canvas, float showDrawScale, int alpha) {
        if(mTitleTextLayout == null) {
            Log.e("LinkHelper", "textLayout == null ");
            return;
        }
        canvas.save();
        Log.i("LinkHelper", "drawWebTitle " +
                " rect.top  = " + boundsInParent.top + " rect.bottom = " + boundsInParent.bottom);
        // The title starts past the padding and start margin in left-to-right layouts, and past
        // the padding alone in right-to-left ones. Translating before scaling keeps the origin
        // fixed while the text shrinks.
        int offsetX = (int) ((mSpanPadding + mLinkMarginStart) * showDrawScale);
        int offsetY = boundsInParent.top + (int) (mSpanPadding * showDrawScale);
        canvas.translate(Utils.isRTL()? (int) (mSpanPadding * showDrawScale) : offsetX, offsetY);
        canvas.scale(showDrawScale,showDrawScale);
        // The title paint's alpha is set outright to the given value, unlike the link and the
        // icon, which multiply their base alpha.
        mTitleTextLayout.getPaint().setAlpha(alpha);
        mTitleTextLayout.draw(canvas);
        canvas.restore();
    }

    public void drawWebContent(String mContent, Canvas canvas, float showDrawScale, int alpha) {

    }

    public void drawWebLink(StaticLayout mLinkTextLayout, Rect boundsInParent, Canvas canvas, float showDrawScale, int alpha) {
        canvas.save();
        Log.i("LinkHelper", "drawWebLink " +
                " rect.top  = " + boundsInParent.top + " rect.bottom = " + boundsInParent.bottom);
        int offsetX =(int) ( (mSpanPadding + mLinkMarginStart) * showDrawScale);
        // The extra mLinkMarginTop pushes the link below the title, which starts at the padding
        // alone.
        int offsetY = boundsInParent.top + (int) ((mSpanPadding + mLinkMarginTop) * showDrawScale);
        canvas.translate(Utils.isRTL()? (int) (mSpanPadding * showDrawScale) : offsetX, offsetY);
        canvas.scale(showDrawScale,showDrawScale);
        int mAlpha = mLinkTextLayout.getPaint().getAlpha();
        mLinkTextLayout.getPaint().setAlpha(alpha * mAlpha / 255);
        mLinkTextLayout.draw(canvas);
        mLinkTextLayout.getPaint().setAlpha(mAlpha);
        canvas.restore();
    }

    public void drawWebIcon(Canvas canvas, float showDrawScale, int alpha) {

    }
}
