/*
 * Shows a note preview in which the first line of the raw text is styled as a title and the
 * following text as a body, and re-formats it when the text, mode or available width changes.
 * setText keeps the unformatted text and tries to format it at once. When the view has no width
 * yet, setText shows empty text and leaves a dirty flag, so onMeasure formats the text from the
 * measure spec. Each format creates a GridLayout or ListLayout strategy, which measures the text
 * with one-line StaticLayouts and wraps the parts in PreviewTextSpan appearances. The search token
 * is static, so every instance shares it.
 */
package com.miui.pc.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.notes.R;

public class PadMindPreviewTextView extends AppCompatTextView {
    /**
     * Read only when text is formatted, and changing it does not mark the text dirty. In grid mode
     * it makes an overflowing first line end in dots instead of wrapping into the body.
     */
    public boolean isContainTitle;

    /**
     * Template for the two formatting strategies: layoutText rejects unusable input, and
     * subclasses build the spanned result in doLayoutText.
     */
    private abstract static class AbstractLayout {
        public CharSequence layoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int width) {

            // A null or empty text, or a width of zero or less, yields an empty string, so
            // doLayoutText can assume non-empty text and a positive width.
            if (TextUtils.isEmpty(rawText) || width <= 0) {
                return "";
            }
            return doLayoutText(context, rawText, textPaint, titleStyle, bodyStyle, width);
        }

        protected abstract CharSequence doLayoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int width);

        /**
         * Lays out only the range [start, end) at the given width; with maxLines 1, the first
         * line's end or ellipsis offset tells how much of that range fits on one row.
         */
        protected static StaticLayout createStaticLayout(CharSequence rawText, int start, int end, TextPaint textPaint, int width, TextUtils.TruncateAt ellipsize, int maxLines) {
            return StaticLayout.Builder.obtain(rawText, start, end, textPaint, width)
                    .setMaxLines(maxLines)
                    .setEllipsize(ellipsize)
                    .build();
        }
        public abstract void isContainTitle(boolean isContainTitle);
    }

    /**
     * Grid strategy: the part of the first line that fits on one row is the title, followed by a
     * blank separator line and then the rest of the text as the body.
     */
    private static class GridLayout extends AbstractLayout {
        boolean mContainTitle;
        @Override
        protected CharSequence doLayoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int width) {
            CharSequence firstLine = getFirstLine(rawText);
            int firstLineLength = firstLine.length();

            PreviewTextSpan titleSpan = new PreviewTextSpan(context, titleStyle);
            PreviewTextSpan lastLineSpan = new PreviewTextSpan(context, R.style.V12_TextAppearance_Grid_Blank);
            PreviewTextSpan bodySpan = new PreviewTextSpan(context, bodyStyle);

            // No ellipsize and one line, so getLineEnd(0) counts the first-line characters that
            // fit in width; e.g. if 20 of a 30-character first line fit, lineEnd is 20.
            StaticLayout layout = createStaticLayout(firstLine, 0, firstLineLength, textPaint, width, null, 1);
            int lineEnd = layout.getLineEnd(0);

            SpannableStringBuilder text = new SpannableStringBuilder();
            CharSequence leftLines;

            // With a title, the overflow is cut: one more character is dropped to make room for
            // the dots, and the body restarts after the whole first line (19 characters plus dots
            // in the example). Without a title, the title keeps the 20 characters that fit and the
            // body continues from character 20, so the first line wraps into the body.
            if (mContainTitle && lineEnd != firstLine.length()) {
                lineEnd--;
                text.append(firstLine.subSequence(0, lineEnd));
                text.append("...");
                leftLines = getLeftLines(rawText, firstLine.length());
            } else {
                text.append(firstLine.subSequence(0, lineEnd));
                leftLines = getLeftLines(rawText, lineEnd);
            }

            if (!TextUtils.isEmpty(leftLines)) {
                text.append('\n');
                int titleEnd = text.length();
                // The title span stops before the newline just appended, so that newline is not
                // styled as title.
                text.setSpan(titleSpan, 0, titleEnd - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // blank separator line between title and body
                text.append('\n');
                // The blank appearance covers only the second newline, so the separator line is
                // sized by its own style.
                text.setSpan(lastLineSpan, titleEnd, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                int bodyStart = text.length();
                text.append(leftLines);
                text.setSpan(bodySpan, bodyStart, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // With no body, the whole text is title and no separator lines are added.
                text.setSpan(titleSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Each grid result is passed through ContentUtils.changeHighLight with the shared
            // static search token.
            return ContentUtils.changeHighLight(text, sSearchToken);
        }

        /**
         * Returns the text before the first newline, or the whole text when it has none.
         */
        private CharSequence getFirstLine(CharSequence sequence) {
            int i = sequence.toString().indexOf('\n');
            if (i >= 0) {
                sequence = sequence.subSequence(0, i);
            }
            return sequence;
        }

        /**
         * start is an offset into the raw text, so it can point at the newline that ends the first
         * line or into the middle of that line.
         */
        private CharSequence getLeftLines(CharSequence sequence, int start) {
            sequence = sequence.subSequence(start, sequence.length());
            // remove leading empty lines
            return TextProcessUtils.trimEmptyLineSequence(sequence);
        }

        @Override
        public void isContainTitle(boolean isContainTitle) {
            this.mContainTitle = isContainTitle;
        }
    }

    /**
     * List strategy: the shown result is the first line of the text, styled as the title.
     */
    private static class ListLayout extends AbstractLayout {
        boolean mContainTitle;
        @Override
        protected CharSequence doLayoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int width) {
            // For "Shop\nmilk\neggs" the parts are "Shop" and "milk"; later lines are dropped.
            CharSequence[] parts = splitText(rawText);

            CharSequence title = parts[0];
            CharSequence body = parts[1];

            int titleLen = title.length();

            PreviewTextSpan titleSpan = new PreviewTextSpan(context, titleStyle);

            TextPaint bodyPaint = new TextPaint(); // avoid update body style to original paint
            bodyPaint.set(textPaint);
            PreviewTextSpan bodySpan = new PreviewTextSpan(context, bodyStyle);
            bodySpan.updateMeasureState(bodyPaint);

            // This writes the title appearance into a copy of the passed paint, so the ellipsis
            // position below is measured with title metrics.
            TextPaint titlePaint = new TextPaint();
            titlePaint.set(textPaint);
            titleSpan.updateMeasureState(titlePaint);
            // ellipsize is used to calculate the ellipsis position
            StaticLayout layout = createStaticLayout(title, 0, titleLen, titlePaint, width, TextUtils.TruncateAt.END, 1);
            // getEllipsisStart is relative to the line start and is 0 when nothing was ellipsized,
            // so 0 falls back to the line end, which for a title that fits equals titleLen.
            int ellipsisStart = layout.getEllipsisStart(0);
            if (ellipsisStart == 0) {
                ellipsisStart = layout.getLineEnd(0);
            }

            // A non-empty title is returned in full, styled with the title span and highlighted.
            if (!TextUtils.isEmpty(title)) {
                SpannableStringBuilder text = new SpannableStringBuilder();
                text.append(title, 0, title.length());
                text.setSpan(titleSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(text, sSearchToken);
            }

            if (ellipsisStart == titleLen) { // title has no ellipsis
                SpannableStringBuilder text = new SpannableStringBuilder();
                text.append(title);
                text.setSpan(titleSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(text, sSearchToken);
            }

            StaticLayout bodyLayout = createStaticLayout(title, ellipsisStart, titleLen, bodyPaint, width, null, 3);
            int lineCount = bodyLayout.getLineCount();

            if (lineCount == 1) { // remaining text fits in one line
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append(title.subSequence(0, Math.max(ellipsisStart - 2, 0)))
                        .append(ELLIPSIS_NORMAL);
                spannableStringBuilder.setSpan(titleSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(spannableStringBuilder, sSearchToken);
            }

            int bodyLineIndex = lineCount == 2 ? 0 : 1;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(title, 0, Math.max(ellipsisStart - 2, 0))
                    .append(ELLIPSIS_NORMAL)
                    .append('\n');
            spannableStringBuilder.setSpan(titleSpan, 0, Math.max(ellipsisStart - 1, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            int bodyStart = spannableStringBuilder.length();
            spannableStringBuilder.append(ELLIPSIS_NORMAL);

            spannableStringBuilder.append(title, bodyLayout.getLineStart(bodyLineIndex), titleLen);
            spannableStringBuilder.setSpan(bodySpan, bodyStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return ContentUtils.changeHighLight(spannableStringBuilder, sSearchToken);
        }

        /**
         * Splits at the first newline: part 0 is the title, and part 1 is the first line of the
         * body after leading empty lines are trimmed. Text without a newline becomes the title
         * with an empty body.
         */
        protected CharSequence[] splitText(CharSequence rawText) {
            int lineBreakPos;
            final CharSequence[] parts = new CharSequence[2];

            lineBreakPos = rawText.toString().indexOf('\n');
            if (lineBreakPos >= 0) {
                CharSequence title = rawText.subSequence(0, lineBreakPos);
                CharSequence body = rawText.subSequence(lineBreakPos + 1, rawText.length());
                // remove prefix empty lines
                body = TextProcessUtils.trimEmptyLineSequence(body);
                // keep only the first line of the body
                lineBreakPos = body.toString().indexOf('\n');
                if (lineBreakPos >= 0) {
                    body = body.subSequence(0, lineBreakPos);
                }

                parts[0] = title;
                parts[1] = body;
            } else {
                parts[0] = rawText;
                parts[1] = EMPTY_TEXT;
            }

            return parts;
        }

        @Override
        public void isContainTitle(boolean isContainTitle) {
            this.mContainTitle = isContainTitle;
        }
    }

    private static final String EMPTY_TEXT = "";
    /**
     * A single ellipsis character, unlike the three dots that GridLayout appends.
     */
    private static final String ELLIPSIS_NORMAL = "\u2026";

    /**
     * Kept so that every re-format passes the caller's buffer type on to super.setText.
     */
    private TextView.BufferType mBufferType = TextView.BufferType.NORMAL;

    private int mTitleStyle;
    private int mBodyStyle;

    // text's margins is measured by the parent layout, we should measure the padding ourself
    private int mLastParentMarginStart;
    /**
     * In grid mode both fields hold the parent's padding instead of its margins; a change in
     * either value forces a re-format on the next measure.
     */
    private int mLastParentMarginEnd;

    /**
     * True while the shown text is not yet built from the current raw text, mode or parent
     * spacing. setText, setGridMode and onMeasure set it, and only a layoutText call with a
     * positive width clears it.
     */
    private boolean mStyleIsDirty;
    /**
     * Unformatted text from the last setText call; every format starts from it, so a re-layout
     * never re-processes already spanned text.
     */
    private CharSequence mRawText;
    /**
     * Static, so setSearchToken on any instance changes highlighting for all instances from their
     * next format onward.
     */
    private static String sSearchToken = "";

    private boolean mGridMode;

    /**
     * The style resources are read at the next format; setting them alone does not mark the text
     * dirty.
     */
    public void setTitleStyle(int titleStyle) {
        mTitleStyle = titleStyle;
    }

    public void setBodyStyle(int bodyStyle) {
        mBodyStyle = bodyStyle;
    }

    /**
     * Marks the text dirty only on an actual change, so repeated calls with the same mode do not
     * force a re-format in onMeasure.
     */
    public void setGridMode(boolean mode) {
        if (mGridMode != mode) {
            mGridMode = mode;
            mStyleIsDirty = true;
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mRawText = text;
        mBufferType = type;

        mStyleIsDirty = true;
        // Before the first layout getWidth() is 0, so the width is not positive, layoutText does
        // nothing and the flag stays set.
        layoutText(getWidth() - this.getPaddingStart() - this.getPaddingEnd());

        // A flag that is still set means formatting was skipped; the view shows empty text until
        // onMeasure formats mRawText.
        if (mStyleIsDirty) {
            super.setText(EMPTY_TEXT, type);
        }
    }

    public void setSearchToken(String token) {
        sSearchToken = token;
    }

    public PadMindPreviewTextView(Context context) {
        this(context, null);
    }

    public PadMindPreviewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadMindPreviewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No extra spacing, with a 1.2 line-height multiplier.
        setLineSpacing(0, 1.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        View parentView = (View) this.getParent();

        int parentPaddingStart = 0;
        int parentPaddingEnd = 0;
        // List mode reads the parent's LinearLayout margins and grid mode reads the parent's
        // padding. If the parent's params are of another type or are missing, the exception is
        // printed and both values stay 0.
        try {
            ViewGroup.LayoutParams parentLayoutParams = parentView.getLayoutParams();
            if (!mGridMode) { // ListMode
                parentPaddingStart = ((LinearLayout.LayoutParams) parentLayoutParams).getMarginStart();
                parentPaddingEnd = ((LinearLayout.LayoutParams) parentLayoutParams).getMarginEnd();
            } else { // GridMode
                parentPaddingStart = parentView.getPaddingStart();
                parentPaddingEnd = parentView.getPaddingEnd();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any change in parent spacing forces a re-format even when the text itself is unchanged.
        if (parentPaddingStart != mLastParentMarginStart ||
                parentPaddingEnd != mLastParentMarginEnd) {
            mLastParentMarginStart = parentPaddingStart;
            mLastParentMarginEnd = parentPaddingEnd;
            mStyleIsDirty = true;
        }

        // Only three spec combinations format text; for any other, such as an AT_MOST width, the
        // flag stays set and the current text is measured as is.
        if (mStyleIsDirty) {
            if (!mGridMode && widthMode == MeasureSpec.UNSPECIFIED && heightMode == MeasureSpec.UNSPECIFIED) { // ListMode
                // An unspecified width spec is taken as its raw size minus the parent's margins;
                // e.g. a size of 800 with margins of 24 and 24 gives 752.
                layoutText(MeasureSpec.getSize(widthMeasureSpec) - mLastParentMarginStart - mLastParentMarginEnd);
            } else if (!mGridMode && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.UNSPECIFIED){ // ListMode
                // An exact list width is used as given, without subtracting this view's padding or
                // the parent's margins.
                layoutText(MeasureSpec.getSize(widthMeasureSpec));
            } else if (mGridMode && widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.UNSPECIFIED) { // GridMode
                // Grid mode subtracts this view's own padding, the same width that setText
                // computes.
                layoutText(MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingStart() - this.getPaddingEnd());
            }
        }

        // super.onMeasure runs after formatting, so it measures the new text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Non-positive widths are ignored and leave the dirty flag as it was.
     */
    private void layoutText(int width) {
        if (width > 0) {
            // A fresh strategy on each call, so its mContainTitle always matches the current
            // isContainTitle.
            AbstractLayout layout = mGridMode ? new GridLayout() : new ListLayout();
            layout.isContainTitle(this.isContainTitle);
            CharSequence displayText = layout.layoutText(getContext(), mRawText, getPaint(), mTitleStyle,
                    mBodyStyle, width);
            // super.setText bypasses the override, which would replace mRawText with the formatted
            // text and format again.
            super.setText(displayText, mBufferType);
            mStyleIsDirty = false;
        }
    }

    /**
     * Text appearance whose measure step writes the family, style and size into a paint;
     * ListLayout also applies it directly to paint copies.
     */
    public static class PreviewTextSpan extends TextAppearanceSpan {

        public PreviewTextSpan(Context context, int appearance) {
            super(context, appearance);
        }

        public PreviewTextSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateMeasureState(TextPaint ds) {
            Typeface oldTypeface = ds.getTypeface();
            int need = getTextStyle();

            Typeface tf;
            if (getFamily() != null) {
                tf = Typeface.create(getFamily(), need);
            } else if (oldTypeface == null) {
                tf = Typeface.defaultFromStyle(need);
            } else {
                tf = Typeface.create(oldTypeface, need);
            }

            // Style bits that the chosen typeface cannot supply are faked; e.g. a need of
            // BOLD|ITALIC (3) with a typeface of style BOLD (1) leaves 2, so only italic is
            // simulated by skewing.
            int fake = need & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                ds.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                ds.setTextSkewX(-0.25f);
            }
            ds.setTypeface(tf);

            // Only a positive size replaces the paint's size; otherwise the paint keeps the size
            // it had.
            if (getTextSize() > 0) {
                ds.setTextSize(getTextSize());
            }
        }
    }

    /**
     * Does not re-format by itself; the new value applies at the next layoutText.
     */
    public void setContainTitle(boolean isContainTitle) {
        this.isContainTitle = isContainTitle;
    }
}
