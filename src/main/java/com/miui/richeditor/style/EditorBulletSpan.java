/*
 * Lays out and draws one bullet-list item: it reserves a leading margin for the editor's bullet
 * drawable, draws that drawable on the item's first line, and sets every line's ascent and descent
 * from a standard line height. The line height is tiered by whether the item's first line holds a
 * FontLargeSizeSpan or FontMidSizeSpan and uses the ratios in EditLineHeightSpan. Both size and
 * margin come from the editor context, held weakly; when it is gone the margin, image size and
 * drawing drop to nothing. Scale values are refreshed by updateFontScaleParams and feed
 * updateFontMetrics, whose cached ascent and descent chooseHeight copies into each line.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.schema.HtmlParser;

import java.lang.ref.WeakReference;

/**
 * Bullet style for edit area
 */

public class EditorBulletSpan extends BulletSpan implements LeadingMarginSpan, LineHeightSpan, HtmlParser.IElementSpan {
    /**
     * Set only when chooseHeight sees the line that begins at this span's start; true if that line
     * has a large or mid size span.
     */
    private boolean mIsThisLineContainSizeSpan;
    private Rect mBounds;
    private Rect mPaddings;
    private HtmlParser.BulletElement mBulletElement;
    protected int mFontSizeLevel;
    /**
     * Ratio of scaledDensity to density, the user's text-size factor on its own; for example 3.3 /
     * 3.0 gives 1.1.
     */
    protected float mSpScale;
    protected int mMarginEnd;
    protected int mStandLineHeight;
    protected int mStandParagraphMargin;
    protected float mFontScale;
    protected float mFontInnerScale;
    protected int mFontDescent;
    protected int mFontAscent;
    protected int mFontDescentAdd;
    protected WeakReference<IEditorContext> mEditorContext;
    private Context mContext;

    /**
     * Builds a span with a fresh empty bullet element; updateFontScaleParams runs twice here
     * because updateFontParams calls it again before computing metrics.
     */
    public EditorBulletSpan(IEditorContext editorContext) {
        mBounds = new Rect();
        mPaddings = new Rect();
        mFontSizeLevel = 0;
        mSpScale = 1;
        mMarginEnd = 0;
        mStandLineHeight = 0;
        mStandParagraphMargin = 0;
        mFontScale = 1;
        mFontInnerScale = 1;
        mFontDescent = 0;
        mFontAscent = 0;
        mFontDescentAdd = 0;
        mContext = NoteApp.getInstance();
        mEditorContext = new WeakReference<>(editorContext);
        mBulletElement = new HtmlParser.BulletElement();
        // Resources come from the application instance, so these dimensions do not depend on the
        // editor still being alive.
        mSpScale = mContext.getResources().getDisplayMetrics().scaledDensity
                / mContext.getResources().getDisplayMetrics().density;
        mMarginEnd = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_bullet_margin_end);
        mStandLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_line_height);
        mStandParagraphMargin = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_paragraph_margin);
        updateFontScaleParams();
        updateFontParams();
    }

    /**
     * Same setup as the other constructor but keeps the given element, which getElement later
     * hands back.
     */
    public EditorBulletSpan(IEditorContext editorContext, HtmlParser.BulletElement element) {
        mBounds = new Rect();
        mPaddings = new Rect();
        mFontSizeLevel = 0;
        mSpScale = 1;
        mMarginEnd = 0;
        mStandLineHeight = 0;
        mStandParagraphMargin = 0;
        mFontScale = 1;
        mFontInnerScale = 1;
        mFontDescent = 0;
        mFontAscent = 0;
        mFontDescentAdd = 0;
        mContext = NoteApp.getInstance();
        mEditorContext = new WeakReference<>(editorContext);
        mBulletElement = element;
        mSpScale = mContext.getResources().getDisplayMetrics().scaledDensity
                / mContext.getResources().getDisplayMetrics().density;
        mMarginEnd = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_bullet_margin_end);
        mStandLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_line_height);
        mStandParagraphMargin = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_paragraph_margin);
        updateFontScaleParams();
        updateFontMetrics();
    }

    @Override
    public HtmlParser.BulletElement getElement() {
        return mBulletElement;
    }

    /**
     * Width of the scaled bullet image plus the fixed end margin, so text starts after the bullet
     * with a gap; 0 while the editor is gone.
     */
    @Override
    public int getLeadingMargin(boolean first) {
        if (mEditorContext.get() == null) {
            return 0;
        }
        return getImageSize(mEditorContext.get().getImageRender().getBulletDrawable().getIntrinsicWidth()) + mMarginEnd;
    }

    /**
     * Only the line beginning at the span start picks the size level; every later line of the item
     * falls back to level 0, so a wrapped item shows its tall height on the first line alone.
     */
    @Override
    public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        int fontLevel = 0;
        Spanned spannedString = (Spanned) charSequence;
        int spanStart = spannedString.getSpanStart(this);
        if (start == spanStart) {
            FontLargeSizeSpan[] fontLargeSizeSpans = spannedString.getSpans(start, end, FontLargeSizeSpan.class);
            FontMidSizeSpan[] fontMidSizeSpans = spannedString.getSpans(start, end, FontMidSizeSpan.class);
            // Large wins over mid when a line holds both kinds of span.
            int level = fontLargeSizeSpans.length > 0 ? 2 : fontMidSizeSpans.length > 0 ? 1 : 0;
            boolean flag = false;
            if (fontLargeSizeSpans.length > 0 || fontMidSizeSpans.length > 0) {
                flag = true;
            }
            mIsThisLineContainSizeSpan = flag;
            fontLevel = level;
        }
        // Metrics are recomputed only when the level changes, which keeps repeated layout of
        // same-level lines cheap.
        if (fontLevel != mFontSizeLevel) {
            mFontSizeLevel = fontLevel;
            updateFontMetrics();
        }
        fontMetricsInt.ascent = mFontAscent;
        fontMetricsInt.descent = mFontDescent;

        // Only a line ending in a newline, the last line of the item's paragraph, gets the extra
        // paragraph spacing below it; end must be at least 1 here.
        if (charSequence.charAt(end - 1) == '\n') {
            fontMetricsInt.descent += mFontDescentAdd;
        }

        // Top and bottom always match ascent and descent, so the font's own extra top and bottom
        // room never adds height.
        fontMetricsInt.top = fontMetricsInt.ascent;
        fontMetricsInt.bottom = fontMetricsInt.descent;
    }

    /**
     * Draws only on an item's first line and only while the editor exists; the drawable's state is
     * taken from the editor view so it follows pressed or enabled styling.
     */
    @Override
    public void drawLeadingMargin(Canvas canvas, Paint paint, int x, int dir, int top, int baseline, int bottom, CharSequence charsequence, int start, int end, boolean first, Layout layout) {
        if (!first) {
            return;
        }
        if (mEditorContext.get() == null) {
            return;
        }
        Drawable drawable = mEditorContext.get().getImageRender().getBulletDrawable();
        int imageWidth = getImageSize(drawable.getIntrinsicWidth());
        int imageHeight = getImageSize(drawable.getIntrinsicHeight());
        // Right-to-left: the bullet's right edge sits at x and it extends leftward.
        if (dir == Layout.DIR_RIGHT_TO_LEFT) {
            mBounds.right = x + mPaddings.right;
            mBounds.left = mBounds.right - imageWidth;
        } else {
            // mPaddings is never changed in this class, so in both directions the bullet's edge
            // sits exactly at x.
            mBounds.left = x - mPaddings.left;
            mBounds.right = mBounds.left + imageWidth;
        }

        // The image drops 15% of its height below the baseline; a 40 px image gives bottom =
        // baseline + 6 and top = baseline - 34.
        mBounds.bottom = (int) (baseline + imageHeight * 0.150F);
        mBounds.top = mBounds.bottom - imageHeight;
        drawable.setState(mEditorContext.get().getView().getDrawableState());
        drawable.setBounds(mBounds);
        drawable.draw(canvas);
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Scales a drawable dimension by the editor's inner scale and the user text factor, e.g. 30 ×
     * 1.0 × 1.1 = 33; 0 when the editor is gone.
     */
    protected int getImageSize(int width) {
        if (mEditorContext.get() == null) {
            return 0;
        }
        return (int) (width * mEditorContext.get().getFontInnerScale() * mSpScale);
    }

    public void updateFontParams() {
        updateFontScaleParams();
        updateFontMetrics();
    }

    /**
     * Leaves every previous value in place while the editor is gone; otherwise extra descent is
     * the fixed paragraph margin, unlike EditLineHeightSpan which derives it from scale outside
     * pad mode.
     */
    protected void updateFontScaleParams() {
        if (mEditorContext.get() == null) {
            return;
        }
        mFontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        mFontInnerScale = mEditorContext.get().getFontInnerScale();
        mFontDescentAdd = mStandParagraphMargin;
    }

    /**
     * Same tiers as EditLineHeightSpan: with a 30 px standard height, scale 2 and inner scale 1,
     * level 1 gives (int)64.02 = 64, descent floor(19.2) = 19 and ascent -45.
     */
    protected void updateFontMetrics() {
        int resultHeight;
        switch (mFontSizeLevel) {
            case 1:
                resultHeight = (int) (mStandLineHeight * EditLineHeightSpan.FONT_MIDDLE_LINE_HEIGHT_RATIO * mFontScale * mFontInnerScale);
                break;
            case 2:
                resultHeight = (int) (mStandLineHeight * EditLineHeightSpan.FONT_LARGE_LINE_HEIGHT_RATIO * mFontScale * mFontInnerScale);
                break;
            default:
                resultHeight = (int) (mStandLineHeight * mFontScale * mFontInnerScale);
                break;
        }
        mFontDescent = (int) Math.floor(resultHeight * EditLineHeightSpan.FONT_BASE_LINE_RATIO);
        mFontAscent = (mFontDescent - resultHeight);
    }
}
