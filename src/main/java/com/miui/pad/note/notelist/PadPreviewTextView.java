/*
 * Renders a note preview in a TextView as a styled title line followed by body text, rebuilding
 * the spanned text whenever content, mode, width or parent spacing changes. setText always marks
 * the text dirty, and onMeasure does so when the width or parent spacing changes; a dirty state
 * leads to layoutText. layoutText picks ListLayout or GridLayout by grid mode and hands it the raw
 * text, the view paint, both style resources and the usable width. Each layout measures the first
 * line with StaticLayout, cuts it, attaches PreviewTextSpan title and body spans and applies the
 * search-token highlight shared by all instances. Until a positive width is known, a blank
 * two-line placeholder is shown.
 */
package com.miui.pad.note.notelist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

/**
 * Keeps the raw text apart from what TextView displays, so each relayout starts again from
 * mRawText rather than from earlier spanned output.
 */
@Deprecated
public class PadPreviewTextView extends AppCompatTextView {
    /**
     * A single ellipsis character, so swapping it in for one title character keeps the title
     * length unchanged.
     */
    private static final String ELLIPSIS_NORMAL = "\u2026";
    /**
     * Two zero-width non-joiners on separate lines: nothing visible, but two lines of text, used
     * for empty notes and while no width is known.
     */
    private static final String EMPTY_TEXT = '\u200C' + "\n" + '\u200C';
    private int mBodyStyle;
    private TextView.BufferType mBufferType;
    /**
     * Read only when layoutText configures a layout; changing it does not trigger a relayout by
     * itself.
     */
    public boolean isContainTitle;
    private boolean mGridMode;
    private int mLastParentMarginEnd;
    private int mLastParentMarginStart;
    /**
     * Content width passed to the last layoutText call, including zero; onMeasure compares against
     * it to detect resizes.
     */
    private int mLastViewWidth;
    private CharSequence mRawText;
    /**
     * Set when text, mode, width or parent spacing change; cleared only after a layout with a
     * positive width.
     */
    private boolean mStyleIsDirty;
    private int mTitleStyle;
    /**
     * Static, so one highlight token serves every instance; it is read when a layout runs, so a
     * new token shows on already laid out views only after their next relayout.
     */
    private static String sSearchToken = "";

    public static class PreviewTextSpan extends TextAppearanceSpan {
        public PreviewTextSpan(Context context, int i) {
            super(context, i);
        }

        public PreviewTextSpan(Parcel parcel) {
            super(parcel);
        }

        @Override
        public void updateMeasureState(TextPaint textPaint) {
            Typeface typeface = textPaint.getTypeface();
            int textStyle = getTextStyle();
            Typeface typeface2 = null;
            // A family from the style wins; otherwise the paint's current typeface, or the default
            // one when the paint has none, is restyled.
            if (getFamily() != null) {
                typeface2 = Typeface.create(getFamily(), textStyle);
            } else if (typeface == null) {
                typeface2 = Typeface.defaultFromStyle(textStyle);
            } else {
                typeface2 = Typeface.create(typeface, textStyle);
            }
            // Style bits the typeface cannot render itself are faked on the paint
            int style = (typeface2.getStyle() ^ -1) & textStyle;
            // Bit 1 is bold and bit 2 italic. Example: textStyle 3 with a typeface whose style is
            // 1 gives ~1 & 3 = 2, so only the skew is faked.
            if ((style & 1) != 0) {
                textPaint.setFakeBoldText(true);
            }
            if ((style & 2) != 0) {
                textPaint.setTextSkewX(-0.25f);
            }
            textPaint.setTypeface(typeface2);
            // A style without a positive text size keeps the paint's existing size.
            if (getTextSize() > 0) {
                textPaint.setTextSize(getTextSize());
            }
        }
    }

    /**
     * Strategy that turns raw note text into the spanned text to display at a given width; a fresh
     * instance is made for each layout.
     */
    private static abstract class AbstractLayout {
        public abstract CharSequence layoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int viewWidth);
        public abstract void setContainTitle(boolean containTitle);
    }

    /**
     * List-row preview: one title line ellipsized at the end, then body text from the next line,
     * or from the overflow of the first line when there is no next line.
     */
    private static class ListLayout extends AbstractLayout {
        boolean mContainTitle;

        private ListLayout() {
        }

        @Override
        public CharSequence layoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int viewWidth) {
            // No text or no usable width yields the blank placeholder.
            if (TextUtils.isEmpty(rawText) || viewWidth <= 0) {
                return PadPreviewTextView.EMPTY_TEXT;
            }
            CharSequence[] texts = splitText(rawText);

            CharSequence text0 = texts[0];
            CharSequence text1 = texts[1];
            int space0Len = text0.length();
            PreviewTextSpan textSpan0 = new PreviewTextSpan(context, titleStyle);
            // A copy carrying the body appearance, used only to measure the title's overflow in
            // the last case; the title itself is measured with the unchanged view paint.
            TextPaint textPaint0 = new TextPaint();
            textPaint0.set(textPaint);
            PreviewTextSpan textSpan1 = new PreviewTextSpan(context, bodyStyle);
            textSpan1.updateMeasureState(textPaint0);
            StaticLayout staticLayout = createStaticLayout(text0, 0, space0Len, textPaint, viewWidth, TextUtils.TruncateAt.END, 1);
            // An ellipsis start of 0 is treated as not ellipsized, and the line end is used
            // instead. Example: a 10-character line that fits gives titleEnd 10 from
            // getLineEnd(0).
            int ellipsisStart = staticLayout.getEllipsisStart(0);
            int titleEnd = ellipsisStart;
            if (ellipsisStart == 0) {
                titleEnd = staticLayout.getLineEnd(0);
            }
            // Case 1: a next line exists, so the title is the fitted part of the first line and
            // that next line becomes the body.
            if (!TextUtils.isEmpty(text1)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                if (ellipsisStart > 0) {
                    // Drops one character to make room for the ellipsis.
                    spannableStringBuilder.append(text0, 0, titleEnd - 1);
                    spannableStringBuilder.append(PadPreviewTextView.ELLIPSIS_NORMAL);
                } else {
                    spannableStringBuilder.append(text0, 0, titleEnd);
                }
                spannableStringBuilder.append('\n');
                // Flag 17 is SPAN_INCLUSIVE_EXCLUSIVE; the title span also covers the separating
                // newline.
                spannableStringBuilder.setSpan(textSpan0, 0, spannableStringBuilder.length(), 17);
                int bodyStart = spannableStringBuilder.length();
                spannableStringBuilder.append(text1);
                spannableStringBuilder.setSpan(textSpan1, bodyStart, spannableStringBuilder.length(), 17);
                return ContentUtils.changeHighLight(spannableStringBuilder, PadPreviewTextView.sSearchToken);
            } else if (titleEnd == space0Len) {
                SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                spannableStringBuilder2.append(text0).append('\n');
                spannableStringBuilder2.setSpan(textSpan0, 0, spannableStringBuilder2.length(), 17);
                int begin = spannableStringBuilder2.length();
                spannableStringBuilder2.append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
                spannableStringBuilder2.setSpan(textSpan1, begin, spannableStringBuilder2.length(), 17);
                return ContentUtils.changeHighLight(spannableStringBuilder2, PadPreviewTextView.sSearchToken);
            } else {
                // Case 3: a single line that wraps; the rest after titleEnd is laid out with the
                // body paint, at most three lines, to decide where the body starts.
                StaticLayout staticLayout2 = createStaticLayout(text0, titleEnd, space0Len, textPaint0, viewWidth, null, 3);
                int lineCount = staticLayout2.getLineCount();
                int i = 0;
                if (lineCount == 1) {
                    SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder();
                    spannableStringBuilder3.append(text0.subSequence(0, titleEnd)).append('\n');
                    spannableStringBuilder3.setSpan(textSpan0, 0, spannableStringBuilder3.length(), 17);
                    int bodyStart2 = staticLayout2.getLineStart(0);
                    spannableStringBuilder3.append(text0, bodyStart2, space0Len);
                    // Line offsets index into text0, so bodyStart2 equals titleEnd and the body
                    // sits one position later in the builder because of the inserted newline.
                    // Example: titleEnd 20 puts the body span at 21 up to space0Len + 1.
                    spannableStringBuilder3.setSpan(textSpan1, bodyStart2 + 1, space0Len + 1, 17);
                    return ContentUtils.changeHighLight(spannableStringBuilder3, PadPreviewTextView.sSearchToken);
                }
                // Two overflow lines keep the body from its first line; any other count skips the
                // first overflow line.
                if (lineCount == 2) {
                    i = 0;
                } else {
                    i = 1;
                }
                SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder();
                // The title loses two characters for the ellipsis, clamped at 0 for very short
                // fits; its span covers those characters plus the ellipsis but not the newline.
                spannableStringBuilder4.append(text0, 0, Math.max(titleEnd - 2, 0)).append(PadPreviewTextView.ELLIPSIS_NORMAL).append('\n');
                spannableStringBuilder4.setSpan(textSpan0, 0, Math.max(titleEnd - 1, 0), 17);
                int bodyStart3 = spannableStringBuilder4.length();
                // A leading ellipsis marks that the body continues text cut from the title.
                spannableStringBuilder4.append(PadPreviewTextView.ELLIPSIS_NORMAL);
                spannableStringBuilder4.append(text0, staticLayout2.getLineStart(i), space0Len);
                spannableStringBuilder4.setSpan(textSpan1, bodyStart3, spannableStringBuilder4.length(), 17);
                return ContentUtils.changeHighLight(spannableStringBuilder4, PadPreviewTextView.sSearchToken);
            }
        }

        /**
         * Returns the first line and, after empty lines are trimmed, only the line that follows;
         * without any newline the second part is the empty string, so "A" gives "A" and "". 10 is
         * the code of '\n'.
         */
        protected CharSequence[] splitText(CharSequence rawText) {
            CharSequence[] result = new CharSequence[2];
            int index = rawText.toString().indexOf(10);
            if (index >= 0) {
                result[0] = rawText.subSequence(0, index);
                CharSequence leftSequence = TextProcessUtils.trimEmptyLineSequence(rawText.subSequence(index + 1, rawText.length()));
                int index2 = leftSequence.toString().indexOf(10);
                if (index2 >= 0) {
                    result[1] = leftSequence.subSequence(0, index2);
                } else {
                    result[1] = leftSequence;
                }
            } else {
                result[0] = rawText;
                result[1] = "";
            }
            return result;
        }

        @Override
        public void setContainTitle(boolean containTitle) {
            this.mContainTitle = containTitle;
        }
    }

    /**
     * Grid-cell preview: a title from the first line, then a spacer line and the rest of the note
     * as body, with no line limit applied here.
     */
    private static class GridLayout extends AbstractLayout {
        boolean mContainTitle;

        private GridLayout() {
        }

        @Override
        public CharSequence layoutText(Context context, CharSequence rawText, TextPaint textPaint, int titleStyle, int bodyStyle, int viewWidth) {
            if (TextUtils.isEmpty(rawText) || viewWidth <= 0) {
                return PadPreviewTextView.EMPTY_TEXT;
            }
            CharSequence firstLine = getFirstLine(rawText);
            int space0Len = firstLine.length();
            PreviewTextSpan textSpan0 = new PreviewTextSpan(context, titleStyle);
            PreviewTextSpan textSpanBlank = new PreviewTextSpan(context, R.style.V12_TextAppearance_Grid_Blank);
            PreviewTextSpan textSpan1 = new PreviewTextSpan(context, bodyStyle);
            // Measured without ellipsis just to find where the first visual line breaks.
            StaticLayout staticLayout = createStaticLayout(firstLine, 0, space0Len, textPaint, viewWidth, null, 1);
            int titleEnd = staticLayout.getLineEnd(0);
            CharSequence remainLines = null;
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Example: a 30-character first line that fits 18. With isContainTitle false the title
            // is 18 characters and the body starts at 18; with it true the title is 17 characters
            // plus "..." and the body starts at 30, skipping the rest of that line.
            if (!this.mContainTitle || titleEnd == firstLine.length()) {
                spannableStringBuilder.append(firstLine.subSequence(0, titleEnd));
                remainLines = getLeftLines(rawText, titleEnd);
            } else {
                spannableStringBuilder.append(firstLine.subSequence(0, titleEnd - 1));
                spannableStringBuilder.append("...");
                remainLines = getLeftLines(rawText, firstLine.length());
            }
            if (!TextUtils.isEmpty(remainLines)) {
                spannableStringBuilder.append('\n');
                int begin = spannableStringBuilder.length();
                // The title span stops before the first newline; the second newline alone carries
                // the blank style, forming a spacer line between title and body.
                spannableStringBuilder.setSpan(textSpan0, 0, begin - 1, 17);
                spannableStringBuilder.append('\n');
                spannableStringBuilder.setSpan(textSpanBlank, begin, spannableStringBuilder.length(), 17);
                int bodyStart = spannableStringBuilder.length();
                spannableStringBuilder.append(remainLines);
                spannableStringBuilder.setSpan(textSpan1, bodyStart, spannableStringBuilder.length(), 17);
            } else {
                // Without remaining text, all output is title.
                spannableStringBuilder.setSpan(textSpan0, 0, spannableStringBuilder.length(), 17);
            }
            return ContentUtils.changeHighLight(spannableStringBuilder, PadPreviewTextView.sSearchToken);
        }

        private CharSequence getFirstLine(CharSequence sequence) {
            int end = sequence.toString().indexOf('\n');
            return end >= 0 ? sequence.subSequence(0, end) : sequence;
        }

        /**
         * Everything from titleEnd to the end, with empty lines trimmed by TextProcessUtils.
         */
        private CharSequence getLeftLines(CharSequence rawText, int titleEnd) {
            CharSequence lines = rawText.subSequence(titleEnd, rawText.length());
            return TextProcessUtils.trimEmptyLineSequence(lines);
        }

        @Override
        public void setContainTitle(boolean containTitle) {
            this.mContainTitle = containTitle;
        }
    }

    public PadPreviewTextView(Context context) {
        this(context, null);
    }

    public PadPreviewTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public PadPreviewTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.mBufferType = TextView.BufferType.NORMAL;
        // Line spacing multiplier 1.2 with no extra spacing.
        setLineSpacing(0.0f, 1.2f);
    }

    /**
     * Takes effect at the next layout; setting it does not mark the text dirty, and the same holds
     * for setBodyStyle.
     */
    public void setTitleStyle(int titleStyle) {
        this.mTitleStyle = titleStyle;
    }

    public void setBodyStyle(int bodyStyle) {
        this.mBodyStyle = bodyStyle;
    }

    public void setGridMode(boolean gridMode) {
        // Only a real change forces a relayout.
        if (this.mGridMode != gridMode) {
            this.mGridMode = gridMode;
            this.mStyleIsDirty = true;
        }
    }

    @Override
    public void setText(CharSequence rawText, TextView.BufferType bufferType) {
        this.mRawText = rawText;
        if (TextUtils.isEmpty(this.mRawText)) {
            this.mRawText = EMPTY_TEXT;
        }
        this.mBufferType = bufferType;
        this.mStyleIsDirty = true;
        // Lays out at once if the view already has a positive content width; otherwise layoutText
        // leaves the state dirty.
        layoutText(getWidth() - getPaddingStart() - getPaddingEnd());
        // Still dirty means no positive width yet, so the placeholder shows until onMeasure
        // supplies one.
        if (this.mStyleIsDirty) {
            super.setText(EMPTY_TEXT, bufferType);
        }
    }

    public void setSearchToken(String token) {
        sSearchToken = token;
    }

    /**
     * Recomputes the usable width and relayouts before the superclass measures, so the measured
     * size reflects the current spanned text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int marginStart;
        int marginEnd;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        View parent = (View) getParent();
        // List mode reads the parent's margins, grid mode the parent's padding; a null parent or
        // layout params that are not MarginLayoutParams count as zero spacing.
        try {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
            if (!this.mGridMode) {
                marginStart = layoutParams.getMarginStart();
                marginEnd = layoutParams.getMarginEnd();
            } else {
                marginStart = parent.getPaddingStart();
                marginEnd = parent.getPaddingEnd();
            }
        } catch (Exception e) {
            marginStart = 0;
            marginEnd = 0;
        }
        if (marginStart != this.mLastParentMarginStart || marginEnd != this.mLastParentMarginEnd) {
            this.mLastParentMarginStart = marginStart;
            this.mLastParentMarginEnd = marginEnd;
            this.mStyleIsDirty = true;
        }
        int viewWidth = 0;
        // Mode 0 is MeasureSpec.UNSPECIFIED and 1073741824 is EXACTLY. Example: list mode with
        // both unspecified, size 600 and parent margins 24 and 24, gives 552; any unlisted
        // combination leaves 0, which defers layout.
        if (!this.mGridMode && widthMode == 0 && heightMode == 0) {
            viewWidth = (View.MeasureSpec.getSize(widthMeasureSpec) - this.mLastParentMarginStart) - this.mLastParentMarginEnd;
        } else if (!this.mGridMode && widthMode == 1073741824 && heightMode == 0) {
            viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        } else if (this.mGridMode && widthMode == 1073741824 && heightMode == 0) {
            viewWidth = (View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart()) - getPaddingEnd();
        }
        // A width change also forces relayout; otherwise the current spans are kept.
        if (!this.mStyleIsDirty && this.mLastViewWidth != viewWidth) {
            this.mStyleIsDirty = true;
        }
        if (this.mStyleIsDirty) {
            layoutText(viewWidth);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void layoutText(int viewWidth) {
        // Recorded even when zero, so a later positive width counts as a change; a non-positive
        // width leaves the text and dirty flag untouched.
        this.mLastViewWidth = viewWidth;
        if (viewWidth > 0) {
            AbstractLayout abstractLayout = null;
            if (this.mGridMode) {
                abstractLayout = new GridLayout();
            } else {
                abstractLayout = new ListLayout();
            }
            abstractLayout.setContainTitle(this.isContainTitle);
            super.setText(abstractLayout.layoutText(getContext(), this.mRawText, getPaint(), this.mTitleStyle, this.mBodyStyle, viewWidth), this.mBufferType);
            this.mStyleIsDirty = false;
        }
    }

    /**
     * Lays out only rawText from start to end at the given width; a null where means no ellipsis.
     */
    private static StaticLayout createStaticLayout(CharSequence rawText, int start, int end, TextPaint paint, int viewWidth, TextUtils.TruncateAt where, int maxLines) {
        return StaticLayout.Builder.obtain(rawText, start, end, paint, viewWidth).setMaxLines(maxLines).setEllipsize(where).build();
    }

    public void setContainTitle(boolean containTitle) {
        this.isContainTitle = containTitle;
    }
}
