/*
 * Sets the ascent and descent of each line it covers from a standard line height dimension, scaled
 * by the system font scale and the editor's inner scale. A line with a FontLargeSizeSpan gets the
 * large ratio, one with a FontMidSizeSpan the middle ratio, and any other line the base height.
 * The computed height is split so about 30% lies below the baseline, and the last line of a
 * paragraph gets extra descent. chooseHeight refreshes the scale values on every call but
 * recomputes the cached metrics only when the size level changes. The static ratios are public and
 * mutable, and EditorBulletSpan reads them too, so changing one alters both kinds of line.
 */
package com.miui.richeditor.style;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.LineHeightSpan;
import android.util.Log;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;

import java.lang.ref.WeakReference;

/**
 * Change line height when LargeSizeSpan is drawn
 */

public class EditLineHeightSpan implements LineHeightSpan {
    public static float FONT_BASE_LINE_RATIO;
    public static float FONT_LARGE_LINE_HEIGHT_RATIO;
    public static float FONT_MIDDLE_LINE_HEIGHT_RATIO;

    static {
        FONT_BASE_LINE_RATIO = 0.3f;
        FONT_LARGE_LINE_HEIGHT_RATIO = 1.2f;
        FONT_MIDDLE_LINE_HEIGHT_RATIO = 1.067f;
    }

    protected WeakReference<IEditorContext> editorContextWeakReference;

    /**
     * 0 for normal, 1 for mid and 2 for large; the level of the last line measured, cached with
     * the metrics below.
     */
    protected int mFontSizeLevel;
    protected float mFontScale;
    protected float mFontInnerScale;
    protected int mStandLineHeight;
    protected int mStandParagraphMargin;
    /**
     * Cached pixel metrics for the current level: descent is at least 0 and ascent is descent
     * minus the full height, so it is negative for any positive height.
     */
    protected int mFontDescent;
    protected int mFontAscent;
    protected int mFontDescentAdd;
    private Context mContext;

    /**
     * Dimensions are read through the application instance, then scales and metrics are computed
     * once for the starting level.
     */
    public EditLineHeightSpan(IEditorContext editorContext, int fontLevel) {
        mFontSizeLevel = 0;
        mFontScale = 1;
        mFontInnerScale = 1;
        mStandLineHeight = 0;
        mStandParagraphMargin = 0;
        mFontDescent = 0;
        mFontAscent = 0;
        mFontDescentAdd = 0;
        mContext = NoteApp.getInstance();
        editorContextWeakReference = new WeakReference<>(editorContext);
        mFontSizeLevel = fontLevel;
        mStandLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_line_height);
        mStandParagraphMargin = mContext.getResources().getDimensionPixelSize(R.dimen.note_edit_stand_paragraph_margin);
        updateFontParams();
    }

    public void updateFontParams() {
        updateFontScaleParams();
        updateFontMetrics();
    }

    /**
     * Refreshes only the scale values and leaves the cached metrics for the next level change or
     * updateFontParams.
     */
    protected void init() {
        updateFontScaleParams();
    }

    @Override
    public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fontMetricsInt) {
        // Lines with zero or negative height are left as the layout measured them.
        if ((fontMetricsInt.descent - fontMetricsInt.ascent) <= 0) {
            return;
        }
        // Scale changes alone reach the cached heights only through updateFontParams, since
        // metrics below are rebuilt on a level change.
        updateFontScaleParams();
        for (int j = start; j < end; j++) {
            // A line holding the U+FFFC object replacement character, which marks embedded media,
            // keeps its own metrics.
            if (charSequence.charAt(j) == '\uFFFC' /*65532*/) {
                Log.d("EditLineHeightSpan", "lineHeight chooseHeight lineHeight text.charAt(i) == HtmlParser.MEDIA_DUMMY_CHAR return");
                return;
            }
        }

        int fontLevel = 0;
        Spanned spannedString = (Spanned) charSequence;
        int spanStart = spannedString.getSpanStart(this);
        int spanEnd = spannedString.getSpanEnd(this);
        // True when the line starts at or after this span's start or ends at or before its end,
        // which covers any line inside the span.
        if (start >= spanStart || end <= spanEnd) {
            FontLargeSizeSpan[] fontLargeSizeSpans = spannedString.getSpans(start, end, FontLargeSizeSpan.class);
            FontMidSizeSpan[] fontMidSizeSpans = spannedString.getSpans(start, end, FontMidSizeSpan.class);
            if (fontLargeSizeSpans.length > 0) {
                fontLevel = 2;
            } else if (fontMidSizeSpans.length > 0) {
                fontLevel = 1;
            }
        }
        if (fontLevel != mFontSizeLevel) {
            mFontSizeLevel = fontLevel;
            updateFontMetrics();
        }
        fontMetricsInt.descent = mFontDescent;
        fontMetricsInt.ascent = mFontAscent;
        // Extra spacing goes below a line ending in a newline or at the very end of the text.
        if (charSequence.charAt(end - 1) == '\n' || charSequence.length() == end) {
            fontMetricsInt.descent += mFontDescentAdd;
        }
        // In pad mode top and bottom are clamped to the new ascent and descent so the font's extra
        // room adds no height.
        if (RomUtils.isPadMode()) {
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = fontMetricsInt.descent;
        }
    }

    public int getFontSizeLevel() {
        return mFontSizeLevel;
    }

    /**
     * scaledDensity from the application context wins; the editor's font scale is used only if
     * that context is null, and the inner scale is kept from before while the editor is gone.
     */
    protected void updateFontScaleParams() {
        IEditorContext editorContext = editorContextWeakReference.get();
        if (mContext != null) {
            mFontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        } else if (editorContext != null) {
            mFontScale = editorContext.getFontScale();
        }
        if (editorContext != null) {
            mFontInnerScale = editorContext.getFontInnerScale();
        }
        if (RomUtils.isPadMode()) {
            mFontDescentAdd = mStandParagraphMargin;
            return;
        }
        // Outside pad mode the extra descent grows with scale, e.g. scale 3 and inner scale 1 give
        // round(21.84) = 22 px.
        mFontDescentAdd = (int) Math.round(mFontScale * 7.28 * mFontInnerScale);
    }

    /**
     * With a 30 px standard height, scale 2 and inner scale 1: level 0 gives 60, descent
     * floor(18.0) = 18, ascent -42; level 2 gives 72, descent 21, ascent -51.
     */
    protected void updateFontMetrics() {
        int resultHeight;
        switch (mFontSizeLevel) {
            case 1:
                resultHeight = (int) (mStandLineHeight * FONT_MIDDLE_LINE_HEIGHT_RATIO * mFontScale * mFontInnerScale);
                break;
            case 2:
                resultHeight = (int) (mStandLineHeight * FONT_LARGE_LINE_HEIGHT_RATIO * mFontScale * mFontInnerScale);
                break;
            default:
                resultHeight = (int) (mStandLineHeight * mFontScale * mFontInnerScale);
                break;
        }
        Log.d("LhTest", "lineHeight " + resultHeight);
        mFontDescent = (int) Math.floor(resultHeight * FONT_BASE_LINE_RATIO);
        mFontAscent = (mFontDescent - resultHeight);
    }
}
