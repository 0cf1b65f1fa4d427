/*
 * Draws the parts of a link card span: a themed background with an optional selection border, a
 * link icon, a title layout and a link layout. The constructor builds the paints, reads dimensions
 * in initDrawSize, and then takes colours, icon and background from the theme's link card style in
 * updateStyle. updateTheme repeats that last step only when the theme id changes. Callers pass the
 * span rect, a scale and an alpha. The icon and text offsets are multiplied by scale but the
 * background is not, and horizontal positions start at zero rather than rect.left.
 */
package com.miui.notes.editor;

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

import miuix.smooth.internal.SmoothDrawHelper;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public class LinkCardSpanHelper {
    protected Context mContext;
    protected Theme mTheme;
    protected TextPaint mLinkCardWebTitlePaint;
    protected TextPaint mLinkCardWebLinkPaint;
    protected Drawable mLinkIconDrawable;
    /**
     * Reused bounds for the icon, so each draw call changes this rect rather than allocating one.
     */
    protected Rect mLinkIconRect = new Rect();

    protected SmoothDrawHelper mSmoothDrawHelper;
    /**
     * Scratch rect and path, rebuilt on every draw of a selected background.
     */
    protected RectF mRoundRectF = new RectF();
    protected Path mRoundPath = new Path();
    protected Paint mImageSelectBorderPaint;
    protected Drawable mBgDrawable;
    protected Bitmap mBgBm;
    protected int mSpanPadding = 0;
    protected int mLinkMarginStart = 0;
    protected int mLinkMarginTop = 0;
    protected int mRadius = 0;
    protected float mBorderWidth = 0;
    protected Canvas mCanvas = new Canvas();

    public LinkCardSpanHelper(Context context, Theme theme) {
        mContext = context;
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
        // Stroke-only border paint; its width is set in initDrawSize and its alpha on each draw.
        mImageSelectBorderPaint.setColor(ContextCompat.getColor(getContext(), R.color.smartimagespan_border_color_s));
        mImageSelectBorderPaint.setStyle(Paint.Style.STROKE);

        initDrawSize();
        updateStyle();
    }

    protected void initDrawSize() {
        mLinkCardWebTitlePaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_title_text_size));
        mLinkCardWebLinkPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_link_text_size));


        mSpanPadding = getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_padding);
        mLinkMarginStart = getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_link_margin_start);
        mLinkMarginTop = getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_link_margin_top);

        // A fixed 4 pixel stroke rather than a dimension resource, so it does not follow screen
        // density.
        mBorderWidth = 4f;
        mRadius = getContext().getResources().getDimensionPixelSize(R.dimen.link_card_span_radius);
        mImageSelectBorderPaint.setStrokeWidth(mBorderWidth);
    }

    protected Context getContext() {
        return mContext;
    }

    public void updateTheme(Theme theme) {
        // A null current theme always takes the new one; otherwise the style is rebuilt only when
        // the ids differ, so passing the same theme keeps the existing paints and drawables.
        if (mTheme == null || mTheme.getId() != theme.getId()) {
            mTheme = theme;
            updateStyle();
        }
    }

    protected void updateStyle() {
        mLinkCardWebTitlePaint.setColor(mTheme.getLinkCardStyle(getContext()).getTitleColor());
        mLinkCardWebLinkPaint.setColor(mTheme.getLinkCardStyle(getContext()).getLinkColor());
        mLinkIconDrawable = mTheme.getLinkCardStyle(getContext()).getLinkIcon();
        // 204 of 255 gives the icon about 80% opacity; drawSpanIcon multiplies this base by the
        // caller's alpha.
        mLinkIconDrawable.setAlpha(204);

        mBgDrawable = getContext().getResources().getDrawable(R.drawable.link_card_bg, mTheme.getLinkCardStyle(getContext()).getResTheme());
    }

    public TextPaint getTitlePaint() {
        return mLinkCardWebTitlePaint;
    }

    public TextPaint getLinkPaint() {
        return mLinkCardWebLinkPaint;
    }

    /**
     * Width left for text after padding on both sides and the icon margin, unscaled. For example,
     * a 600 px rect with 24 px padding and an 80 px margin leaves 600 - 48 - 80 = 472.
     */
    public int getTextContentWidth(Rect rect) {
        return rect.width() - mSpanPadding * 2 - mLinkMarginStart;
    }

    public void drawBg(Rect rect, Canvas canvas, boolean isSelected, float scale, int alpha) {
        canvas.save();
        // draw relative to the rect's own left edge, then restore it
        int left = rect.left;
        // The caller's rect is shifted in place, so the matching offset after drawing must stay;
        // without it the caller's rect would keep a zero left edge.
        rect.offset(-left, 0);
        mBgDrawable.setAlpha(alpha);
        mBgDrawable.setBounds(rect);
        mBgDrawable.draw(canvas);
        if (isSelected) {
            mRoundPath.reset();
            // Insetting by half the stroke width keeps the whole border inside the rect, because a
            // stroke is centred on its path.
            mRoundRectF.set(rect.left + mBorderWidth / 2f, rect.top + mBorderWidth / 2f,
                    rect.right - mBorderWidth / 2f, rect.bottom - mBorderWidth / 2f);
            // The rounded path uses mRadius as its corner radius and is recomputed on every
            // selected draw.
            mSmoothDrawHelper.getSmoothPathFromProvider(mRoundPath, mRoundRectF, null, mRadius, 0, 0);
            mImageSelectBorderPaint.setAlpha(alpha);
            canvas.drawPath(mRoundPath, mImageSelectBorderPaint);
        }
        rect.offset(left, 0);
        canvas.restore();
    }

    public void drawSpanIcon(Rect rect, Canvas canvas, float scale, int alpha) {
        canvas.save();
        // Horizontal bounds ignore rect.left, like the background, while vertical bounds are
        // offset by rect.top. With padding 24, an icon 48 wide and scale 0.5, left is 12 and right
        // is (24 + 48) * 0.5 = 36.
        mLinkIconRect.left = (int)(mSpanPadding * scale);
        mLinkIconRect.top = rect.top + (int)(mSpanPadding * scale);
        mLinkIconRect.right = (int)((mSpanPadding + mLinkIconDrawable.getIntrinsicWidth()) * scale);
        mLinkIconRect.bottom = rect.top + (int)((mSpanPadding + mLinkIconDrawable.getIntrinsicHeight()) * scale);
        mLinkIconDrawable.setBounds(mLinkIconRect);
        int iconAlpha = mLinkIconDrawable.getAlpha();
        // Combines the base alpha with the caller's, for example 204 * 128 / 255 = 102. The base
        // is restored right after so repeated draws do not keep fading the icon.
        mLinkIconDrawable.setAlpha(iconAlpha * alpha / 255);
        mLinkIconDrawable.draw(canvas);
        mLinkIconDrawable.setAlpha(iconAlpha);
        canvas.restore();
    }

    public void drawWebTitle(StaticLayout layout, Rect rect, Canvas canvas, float scale, int alpha) {
        canvas.save();
        Log.i("LinkHelper", "drawWebTitle  rect.top  = " + rect.top + " rect.bottom = " + rect.bottom);
        // The offset is scaled by hand before the canvas itself is scaled, so the layout is drawn
        // in unscaled units just past the padding and icon margin.
        canvas.translate((int)((mSpanPadding + mLinkMarginStart) * scale), rect.top + (int)(mSpanPadding * scale));
        canvas.scale(scale, scale);
        // The title paint's alpha is set outright and not restored, so it keeps the last alpha
        // passed in.
        layout.getPaint().setAlpha(alpha);
        layout.draw(canvas);
        canvas.restore();
    }

    public void drawWebLink(StaticLayout layout, Rect rect, Canvas canvas, float scale, int alpha) {
        canvas.save();
        Log.i("LinkHelper", "drawWebLink  rect.top  = " + rect.top + " rect.bottom = " + rect.bottom);
        // Same start as the title, but lowered by the scaled mLinkMarginTop so the link sits
        // beneath it.
        canvas.translate((int)((mSpanPadding + mLinkMarginStart) * scale), rect.top + (int)((mSpanPadding + mLinkMarginTop) * scale));
        canvas.scale(scale, scale);
        int defaultAlpha = layout.getPaint().getAlpha();
        // The paint's own alpha is scaled by the caller's alpha and put back after drawing.
        layout.getPaint().setAlpha(defaultAlpha * alpha / 255);
        layout.draw(canvas);
        layout.getPaint().setAlpha(defaultAlpha);
        canvas.restore();
    }

    public void drawWebIcon(Canvas canvas, float scale, int alpha) {

    }

    public void drawWebContent(String content, Canvas canvas, float scale, int alpha) {

    }
}
