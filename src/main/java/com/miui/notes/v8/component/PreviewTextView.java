/*
 * TextView that keeps the caller's text but displays a copy rebuilt by a single-line or multi-line
 * TextMeasurer to fit the available width and the line limit. setText tries the rebuild at once
 * using the current width. If the view has no width yet, it shows empty text and leaves
 * needsLayout set, so a later onMeasure with a suitable spec performs the rebuild. Changing
 * multiline also marks the text for a rebuild.
 */
package com.miui.notes.v8.component;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/*
 * An implementation of a TextView with single line or multiline text layout
 */
public class PreviewTextView extends TextView {
    private static final String EMPTY = "";
    private static final String ELLIPSIS = "…";
    /**
     * The caller's original text; the view itself holds only the measured copy.
     */
    private CharSequence sourceText;
    private TextView.BufferType bufferType = BufferType.NORMAL;
    /**
     * True while the displayed text does not yet reflect sourceText under the current settings.
     */
    private boolean needsLayout;
    private boolean multiline;
    private int maxLines;

    public PreviewTextView(Context context) {
        super(context);
    }

    public PreviewTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Doesn't set needsLayout, so a new count takes effect only at the next rebuild.
     */
    public void setMaxLineCount(int maxLines) {
        this.maxLines = maxLines;
    }
    public void setMultiline(boolean multiline) {
        if(this.multiline != multiline) {
            this.multiline = multiline;
            // Only marks the text; the rebuild happens at the next setText or in a matching
            // onMeasure.
            needsLayout = true;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        this.sourceText = text;
        this.bufferType = type;
        this.needsLayout = true;

        //measure text layout immediately
        int spaceWidth = getWidth() - getPaddingStart() - getPaddingEnd();
        layoutText(spaceWidth);
        // The width was zero or less, as it is before the first layout, so an empty placeholder is
        // shown until onMeasure can rebuild the text.
        if(needsLayout) {
            super.setText(EMPTY, type);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if(needsLayout) {
            // Single-line text is rebuilt only for an exact width with an AT_MOST height;
            // multi-line text only for an exact width with an UNSPECIFIED height. Any other
            // combination measures whatever text is already set.
            if(!multiline && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.AT_MOST ||
                multiline && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.UNSPECIFIED) {
                layoutText(MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd());
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void layoutText(int spaceWidth) {
        // Widths of zero or less are skipped, and needsLayout stays true.
        if(spaceWidth > 0) {
            TextMeasurer textMeasurer = multiline ? new MultiLineTextMeasurer(): new SingleLineTextMeasurer();
            CharSequence measuredText = textMeasurer.buildText(getContext(), sourceText, getPaint(), maxLines, spaceWidth);
            // Calling super bypasses the override, so sourceText is not replaced by the measured
            // copy.
            super.setText(measuredText, bufferType);
            needsLayout = false;
        }
    }

    /*
     * A custom TextAppearanceSpan which has no effect on character spacing
     */
    static class PreviewTextSpan extends TextAppearanceSpan {
        public PreviewTextSpan(Context context, int appearance) {
            super(context, appearance);
        }

        public PreviewTextSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
            // Applies only typeface, simulated style and size to the paint; super is not called,
            // so nothing else from the appearance is set here.
            Typeface typeface = tp.getTypeface();
            int style = getTextStyle();
            Typeface toSet;

            if (getFamily() != null) {
                toSet = Typeface.create(getFamily(), style);
            } else if (typeface == null) {
                toSet = Typeface.defaultFromStyle(style);
            } else {
                toSet = Typeface.create(typeface, style);
            }

            // fake holds the requested style bits that the chosen typeface lacks. For example,
            // requested BOLD_ITALIC (3) with a typeface providing ITALIC (2) gives 3 & ~2 = 1, so
            // only bold is simulated.
            int fake = style & ~toSet.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                tp.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                // Missing italic is simulated with a horizontal skew of the glyphs.
                tp.setTextSkewX(-0.25f);
            }

            tp.setTypeface(toSet);

            // A size of zero or less leaves the paint's current text size unchanged.
            if (getTextSize() > 0) {
                tp.setTextSize(getTextSize());
            }
        }
    }

}
