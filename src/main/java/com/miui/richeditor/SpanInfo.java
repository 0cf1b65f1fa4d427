/*
 * Classifies a span object into one of the STYLE_ codes and pairs it with a start, end and flags
 * region held by RegionInfo. The constructor tests the span's class in a fixed order and throws
 * when no branch sets a style, so an instance never ends up with an undefined style. Equality and
 * hashing combine the region with the style code, not with the span object itself.
 */
package com.miui.richeditor;

import android.text.Layout;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.KeywordsSpan;

/**
 * Hold information about a span. The region and span style
 * will be describe in this class.
 */
public class SpanInfo extends RegionInfo {

    /**
     * Codes stored in mStyle; the bold and italic values match the Typeface style numbers that
     * StyleSpan.getStyle returns.
     */
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_ITALIC = 2;
    static final int STYLE_LARGE_SIZE = 3;
    static final int STYLE_CENTER = 4;
    public static final int STYLE_UNDERLINE = 5;
    static final int STYLE_RIGHT = 6;
    static final int STYLE_KEYWORDS = 7;
    static final int STYLE_RELATIVE_SIZE = 8;
    static final int STYLE_BULLET = 9;
    static final int STYLE_MIDDLE_SIZE = 10;
    public static final int STYLE_BGHIGHLIGHT = 11;
    static final int STYLE_DEFAULT_SIZE = 12;
    static final int STYLE_CHECKBOX = 13;

    /**
     * for font Typeface
     */
    static final int STYLE_TYPEFACE = 14;
    /**
     * for edit mode line height
     */
    static final int STYLE_LINEHEIGHT = 15;

    /**
     * Sentinel meaning no branch matched; the constructor rejects it.
     */
    static final int STYLE_UNDEFINED = -1;
    private Object mSpan;

    private int mStyle = STYLE_UNDEFINED;

    public SpanInfo(Object span, int start, int end, int flags, float textSize) {
        super(start, end, flags);
        mSpan = span;

        // The first matching branch wins, so this order decides the code for a span that is an
        // instance of more than one listed type.
        if (span instanceof FontLargeSizeSpan) {
            mStyle = STYLE_LARGE_SIZE;
        } else if (span instanceof FontMidSizeSpan) {
            mStyle = STYLE_MIDDLE_SIZE;
        } else if (span instanceof RelativeSizeSpan) {
            mStyle = STYLE_RELATIVE_SIZE;
        } else if (span instanceof AbsoluteSizeSpan) {
            mStyle = STYLE_DEFAULT_SIZE;
        } else if (span instanceof StyleSpan) {
            // The StyleSpan's Typeface style number is stored directly, e.g. a bold span yields 1,
            // which equals STYLE_BOLD.
            mStyle = ((StyleSpan) span).getStyle();
        } else if (span instanceof AlignmentSpan) {
            AlignmentSpan align = (AlignmentSpan) span;
            // Only centre and opposite alignment set a code; an ALIGN_NORMAL span leaves the style
            // undefined, and the check below throws.
            if (align.getAlignment() == Layout.Alignment.ALIGN_CENTER) {
                mStyle = STYLE_CENTER;
            } else if (align.getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                mStyle = STYLE_RIGHT;
            }
        } else if (span instanceof UnderlineSpan) {
            mStyle = STYLE_UNDERLINE;
        } else if (span instanceof BackgroundColorSpan) {
            mStyle = STYLE_BGHIGHLIGHT;
        } else if (span instanceof KeywordsSpan) {
            mStyle = STYLE_KEYWORDS;
        } else if (span instanceof CheckboxSpan) {
            mStyle = STYLE_CHECKBOX;
        } else if (span instanceof BulletSpan) {
            mStyle = STYLE_BULLET;
        } else if (span instanceof EditLineHeightSpan) {
            mStyle = STYLE_LINEHEIGHT;
        } else if (span instanceof TypefaceSpan){
            mStyle = STYLE_TYPEFACE;
        }
        if(mStyle == STYLE_UNDEFINED){
            throw new IllegalArgumentException("Span style must be defined!");
        }
    }

    @Override
    public boolean isValid() {
        // An empty region with start equal to end counts as valid; end has no upper bound here.
        return getStart() >= 0 && getStart() <= getEnd();
    }

    public Object getSpan() {
        return mSpan;
    }

    public int getStyle() {
        return mStyle;
    }

    public boolean isStyleDesigned(){
        // Always true for a constructed instance, because the constructor throws otherwise.
        return mStyle != STYLE_UNDEFINED;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            final SpanInfo other = (SpanInfo) obj;
            return super.equals(obj) && mStyle == other.getStyle();
        }
    }

    @Override
    public int hashCode() {
        final int prime = 37;
        int result = super.hashCode();
        long style = mStyle;
        // Style codes are never negative after construction, so the shifted high bits are zero and
        // the term is just mStyle, e.g. style 5 adds 5 after multiplying by 37.
        result = result * prime + (int) (style ^ (style >>> 32));
        return result;
    }

}
