/*
 * Builds a note-list preview for a note: the first line becomes a title, followed by a blank
 * spacer line and then body text or a placeholder stub, each styled by its own TextAppearanceSpan.
 * setText stores the raw text, and onMeasure relays it out whenever the style, the parent margins
 * or the usable width change. The work is done by a ListLayout or a GridLayout, chosen by grid
 * mode. In list mode on non-pad new-lite-or-middle devices, the layout runs through AsyncLayout,
 * and the result comes back through callBack. callBack only applies a result whose source text
 * still matches the current raw text.
 */
package com.miui.notes.component;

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
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

/**
 * Text view that lays out a note's title and body preview.
 */
public class PreviewTextView extends AppCompatTextView implements AsyncLayout.LayoutCallBack {
    public static final String TAG = "PreviewText";
    private static final String ELLIPSIS_NORMAL = "\u2026";
    private static final String EMPTY_TEXT = "";
    public static final char MAX_HIGH_SURROGATE = '\udbff';
    public static final char MIN_HIGH_SURROGATE = '\ud800';
    /**
     * Chooses GridLayout over ListLayout and selects which width formula onMeasure uses; flipping
     * it marks the style dirty so the next measure relays out.
     */
    private boolean mGridMode;
    private TextView.BufferType mBufferType = TextView.BufferType.NORMAL;
    private int mTitleStyle;
    private int mBodyStyle;
    private int mStubStyle;
    /**
     * Parent start/end margins (list mode) or parent paddings (grid mode) seen at the last
     * measure; a change in either forces a relayout.
     */
    private int mLastParentMarginStart;
    private int mLastParentMarginEnd;
    /**
     * Width passed to the last layoutText call, including zero or negative widths, so a later
     * positive width is seen as a change.
     */
    private int mLastViewWidth;
    /**
     * Set by any input change and cleared only after a layout has been applied or scheduled for a
     * positive width; onMeasure relays out only while it is set.
     */
    private boolean mStyleIsDirty;
    /**
     * Static, so a token set through any instance is used for highlighting by every preview view
     * and by both layout classes.
     */
    private static String sSearchToken = "";
    /**
     * Created lazily on the first asynchronous layout and reused; cancel() is called before each
     * new request so an older job does not race the new one.
     */
    private AsyncLayout asyncLayout;
    public boolean isContainTitle;
    public boolean isContainExtraContent;
    /**
     * Unstyled text last passed to setText; every layout starts from this, and callBack compares
     * against it to drop stale async results.
     */
    private CharSequence mRawText;

    public PreviewTextView(Context context) {
        this(context, null);
    }

    public PreviewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds extra line spacing so the view's line height moves toward the preview line-height
     * dimension, then leaves multiplier at 1.
     */
    public PreviewTextView(Context context, AttributeSet attrs, int defType) {
        super(context, attrs, defType);
        // Example: a target of 40px against a natural 60px gives -20, which is below -10 and so
        // becomes -20 / 3 = -6 with integer division; a difference of -8 is used unchanged.
        int diffHeight = context.getResources().getDimensionPixelSize(R.dimen.note_item_preview_text_line_height)
            - getLineHeight();
        if (diffHeight < -10) {
            diffHeight = diffHeight / 3;
        }
        setLineSpacing(diffHeight, 1);
    }

    public void setTitleStyle(int styleResource) {
        this.mTitleStyle = styleResource;
    }

    /**
     * Also resets the stub style to the body style, so a custom stub style must be set after this
     * call to take effect.
     */
    public void setBodyStyle(int styleResource) {
        this.mBodyStyle = styleResource;
        mStubStyle = styleResource;
    }

    public void setStubStyle(int styleResource) {
        this.mStubStyle = styleResource;
    }

    public void setGridMode(boolean isGrid) {
        if (mGridMode != isGrid) {
            mGridMode = isGrid;
            mStyleIsDirty = true;
        }
    }

    /**
     * Every text change goes through here, so the raw text is kept separately from the styled text
     * that super.setText finally receives.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        mRawText = text;
        mBufferType = type;
        mStyleIsDirty = true;

        // Before the view has been laid out, the width is zero or negative; layoutText then does
        // nothing, and an empty string is shown until onMeasure supplies a real width.
        int width = getWidth() - getPaddingStart() - getPaddingEnd();
        layoutText(width);
        if (width <= 0) {
            super.setText(EMPTY_TEXT, mBufferType);
        }
    }

    /**
     * Takes effect only on the next layout, since it does not mark the style dirty.
     */
    public void setSearchToken(String token) {
        sSearchToken = token;
    }

    /**
     * Works out the width available for text and relays out only when something relevant changed,
     * then lets TextView measure the already-styled text.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthLimit = 0;
        int parentMarginStart = 0, parentMarginEnd = 0;
        View v = (View) getParent();
        // Any exception, such as the parent's params not being MarginLayoutParams, leaves both
        // margins at 0.
        try {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            if (!mGridMode) {
                parentMarginStart = lp.getMarginStart();
                parentMarginEnd = lp.getMarginEnd();
            } else {
                parentMarginStart = v.getPaddingStart();
                parentMarginEnd = v.getPaddingEnd();
            }
        } catch (Exception ignored) {
        }

        if ((parentMarginStart != mLastParentMarginStart) || (parentMarginEnd != mLastParentMarginEnd)) {
            mLastParentMarginStart = parentMarginStart;
            mLastParentMarginEnd = parentMarginEnd;

            mStyleIsDirty = true;
        }

        // Only three spec combinations produce a width: list mode with both specs unspecified
        // (spec size minus remembered parent margins), list mode with an exact width (spec size),
        // and grid mode with an exact width (spec size minus own padding). Every other combination
        // leaves 0, and layoutText then keeps the current text.
        if (!mGridMode && widthSpecMode == MeasureSpec.UNSPECIFIED
                && heightSpecMode == MeasureSpec.UNSPECIFIED) {
            widthLimit = widthSpecSize - mLastParentMarginStart - mLastParentMarginEnd;
        } else if (!mGridMode && widthSpecMode == MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.UNSPECIFIED) {
            widthLimit = widthSpecSize;
        } else if (mGridMode && widthSpecMode == MeasureSpec.EXACTLY
                && heightSpecMode == MeasureSpec.UNSPECIFIED) {
            widthLimit = widthSpecSize - getPaddingStart() - getPaddingEnd();
        }

        // A width change triggers a relayout only for a non-zero width, so a zero-width measure
        // pass does not wipe the preview.
        if ((!mStyleIsDirty) && (mLastViewWidth != widthLimit) && (widthLimit != 0)) {
            mStyleIsDirty = true;
        }

        if (mStyleIsDirty) {
            layoutText(widthLimit);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Records the width first, then for a positive width builds a fresh layout object, copies the
     * title and extra-content flags into it, and either schedules or immediately applies the
     * styled text.
     */
    private void layoutText(int viewWidth) {
        int lastViewWidth = mLastViewWidth;
        mLastViewWidth = viewWidth;
        if (viewWidth > 0) {
            AbstractLayout layout;
            if (mGridMode) {
                layout = new GridLayout();
            } else {
                layout = new ListLayout();
            }
            layout.setContainTitle(isContainTitle);
            layout.setContainExtraContent(isContainExtraContent);
            if (!mGridMode) {
                // The asynchronous path is used only in list mode on non-pad devices that report
                // new-lite-or-middle; grid mode and the remaining list cases lay out synchronously
                // on the calling thread.
                if (!RomUtils.isPadMode() && LiteUtils.isNewLiteOrMiddle()) {
                    if(asyncLayout==null){
                        asyncLayout = new AsyncLayout(this);
                    }
                    asyncLayout.cancel();
                    try {
                        // Shows an interim adjustment of the previously delivered text while the
                        // new async layout is pending; exceptions from it are only logged, so
                        // scheduling still happens.
                        transitText(viewWidth,lastViewWidth);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The dirty flag is cleared as soon as the job is queued, so a measure pass
                    // before callBack does not queue the same work again.
                    asyncLayout.layoutText(layout,mRawText,getPaint(), mTitleStyle, mBodyStyle,mStubStyle, viewWidth);
                    mStyleIsDirty = false;
                }else{
                    CharSequence text = layout.layoutText(getContext(), mRawText, getPaint(), mTitleStyle, mBodyStyle, mStubStyle, viewWidth);
                    super.setText(text, mBufferType);
                    mStyleIsDirty = false;
                }
            } else {
                CharSequence text = layout.layoutText(getContext(), mRawText, getPaint(), mTitleStyle, mBodyStyle, mStubStyle, viewWidth);
                super.setText(text, mBufferType);
                mStyleIsDirty = false;
            }
        }
    }

    /**
     * Styled text most recently delivered by callBack; transitText edits this same builder in
     * place.
     */
    CharSequence lastText = EMPTY_TEXT;
    /**
     * Runs only when the width changed, no search token is set and the last result is a
     * SpannableStringBuilder. It finds the last blank-line separator. If that separator sits past
     * offset 8 and the text before it measures wider than the new width, it deletes the two
     * characters just before the separator and shows the edited builder at once.
     */
    private void transitText(int w,int ow) {
        if(!TextUtils.isEmpty(lastText)&&lastText instanceof SpannableStringBuilder&&TextUtils.isEmpty(sSearchToken)&&w!=ow){
            StringBuilder s= new StringBuilder(lastText);
            SpannableStringBuilder sp = (SpannableStringBuilder)lastText;
            int index = s.lastIndexOf("\n\n");
            if(index>8){
                CharSequence charSequence = s.subSequence(0,index);
                TextPaint p = getPaint();
                float ws = p.measureText(charSequence,0,index);
                if(ws>w){
                    sp.delete(index-2,index);
                    super.setText(sp, mBufferType);
                }
            }
        }
    }

    @Override
    public void callBack(CharSequence charSequence, CharSequence original) {
        // TextUtils.equals compares content, so a result for text that has since been replaced is
        // discarded, while one for equal text is applied even if the object differs.
        if(TextUtils.equals(mRawText,original)){
            lastText = charSequence;
            super.setText(charSequence, mBufferType);
        }
    }

    /**
     * Lets callers, such as a recycling list, stop a pending asynchronous layout; does nothing if
     * no async layout was ever created.
     */
    public void cancelLayoutText() {
        if (asyncLayout != null) {
            asyncLayout.cancel();
        }
    }

    public void setContainTitle(boolean containTitle) {
        isContainTitle = containTitle;
    }

    public void setContainExtraContent(boolean containExtraContent) {
        isContainExtraContent = containExtraContent;
    }

    /**
     * Holds the title and extra-content flags copied from the view and the shared empty-input
     * check; subclasses build the styled text.
     */
    public abstract static class AbstractLayout {
        boolean mContainTitle;
        boolean mContainExtraContent;

        public CharSequence layoutText(Context context, CharSequence text, TextPaint paint,
                                       int titleStyle, int bodyStyle, int stubStyle, int constraintWidth) {
            // Empty text or a non-positive width yields an empty string without calling the
            // subclass.
            if ((!TextUtils.isEmpty(text)) && constraintWidth > 0) {
                return doLayoutText(context, text, paint, titleStyle, bodyStyle, stubStyle, constraintWidth);
            }
            return EMPTY_TEXT;
        }

        protected abstract CharSequence doLayoutText(Context context,
                                                     CharSequence text, TextPaint paint,
                                                     int titleStyle, int bodyStyle, int stubStyle, int constraintWidth);

        /**
         * Lays out only the range [start, end) of the sequence; line offsets returned by the
         * layout are still indices into the whole sequence.
         */
        protected static StaticLayout createStaticLayout(CharSequence sequence, int start, int end,
                                                         TextPaint paint, int width, TextUtils.TruncateAt ellipsize, int maxLines) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(sequence, start, end, paint, width);
            return builder.setMaxLines(maxLines).setEllipsize(ellipsize).build();
        }

        public void setContainTitle(boolean containTitle) {
            mContainTitle = containTitle;
        }

        public void setContainExtraContent(boolean containExtraContent) {
            mContainExtraContent = containExtraContent;
        }
    }

    private static class ListLayout extends AbstractLayout {

        /**
         * Produces title, spacer and body, each with its own span, then applies search
         * highlighting. When there is no body, it shows either a stub string or, if the title is
         * longer than one line, the rest of the title as body.
         */
        @Override
        protected CharSequence doLayoutText(Context context,
                                            CharSequence text, TextPaint paint,
                                            int titleStyle, int bodyStyle, int stubStyle, int constraintWidth) {
            CharSequence[] sequenceSet = splitText(text);
            CharSequence title = sequenceSet[0];
            CharSequence body = sequenceSet[1];
            int titleLength = title.length();
            int prefixLen = 0;
            PreviewTextSpan titleSpan = new PreviewTextSpan(context, titleStyle);
            PreviewTextSpan bodySpan = new PreviewTextSpan(context, R.style.V12_TextAppearance_Grid_Blank);
            PreviewTextSpan contentSpan = new PreviewTextSpan(context, bodyStyle);
            PreviewTextSpan stubSpan = new PreviewTextSpan(context, stubStyle);
            // Use virtual text paint to calculate the text layout
            TextPaint virtualPaint = new TextPaint();
            virtualPaint.set(paint);
            // Applies the body style's measure state to the copied paint, so the title overflow
            // below is measured in body metrics without changing the view's own paint.
            PreviewTextSpan.class.cast(contentSpan).updateMeasureState(virtualPaint);
            // Use StaticLayout to ellipsize text
            StaticLayout staticLayout = createStaticLayout(title, 0, titleLength, paint, constraintWidth, TextUtils.TruncateAt.END, 1);
            // getEllipsisStart returns 0 when the title fits, so lineEnd is the first line's end;
            // otherwise it is where the ellipsis begins.
            int ellipsisStart = staticLayout.getEllipsisStart(0);
            int lineEnd;
            if (ellipsisStart == 0) {
                lineEnd = staticLayout.getLineEnd(0);
            } else {
                lineEnd = ellipsisStart;
            }
            if (!TextUtils.isEmpty(body)) {
                // Normal
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // Insert title
                if (ellipsisStart > 0) {
                    spannableStringBuilder.append(title, 0, lineEnd);
                    spannableStringBuilder.append(ELLIPSIS_NORMAL);
                } else {
                    spannableStringBuilder.append(title, 0, lineEnd);
                }
                spannableStringBuilder.append('\n');
                int contentStart = spannableStringBuilder.length();
                // The title span stops before the newline; the spacer span below covers only the
                // second newline, so the blank-line appearance sets the height of the gap.
                spannableStringBuilder.setSpan(titleSpan, prefixLen, contentStart - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Insert Blank
                spannableStringBuilder.append('\n');
                spannableStringBuilder.setSpan(bodySpan, contentStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Insert body
                int bodyStart = spannableStringBuilder.length();
                spannableStringBuilder.append(body);
                spannableStringBuilder.setSpan(contentSpan, bodyStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(spannableStringBuilder, sSearchToken);
            } else {
                // lineEnd equals the title length only when the whole title fits on one line, so
                // the title is shown in full with the stub as its body.
                if (lineEnd == titleLength) {
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    spannableStringBuilder.append(title).append('\n');
                    int blankStart = spannableStringBuilder.length();
                    spannableStringBuilder.setSpan(titleSpan, prefixLen, blankStart - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append('\n');
                    spannableStringBuilder.setSpan(bodySpan, blankStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int stubStart = spannableStringBuilder.length();
                    spannableStringBuilder.append(NoteApp.getInstance().getString(R.string.note_not_text_stub));
                    spannableStringBuilder.setSpan(stubSpan, stubStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return ContentUtils.changeHighLight(spannableStringBuilder, sSearchToken);
                } else {
                    // Lay out the rest of the title as body text
                    StaticLayout prefixLayout = createStaticLayout(title, lineEnd, titleLength, virtualPaint, constraintWidth, null, 3);
                    // The remainder is laid out with at most 3 lines and no ellipsis; example: 3
                    // lines gives trimStart 1, so the body skips the remainder's first line.
                    int prefixLines = prefixLayout.getLineCount();
                    int trimStart = 0;
                    if (prefixLines > 2) {
                        trimStart = 1;
                    }
                    // Insert title
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // Two characters are dropped before the ellipsis; example: lineEnd 20 shows
                    // title characters 0-17 plus the ellipsis.
                    spannableStringBuilder.append(title, 0, Math.max(lineEnd - 2, 0)).append(ELLIPSIS_NORMAL).append('\n');
                    int blankStart = spannableStringBuilder.length();
                    spannableStringBuilder.setSpan(titleSpan, prefixLen, Math.max(blankStart - 1, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Insert Blank
                    spannableStringBuilder.append('\n');
                    spannableStringBuilder.setSpan(bodySpan, blankStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    int bodyStart = spannableStringBuilder.length();
                    // Offsets from prefixLayout index into the whole title, so getLineStart(0)
                    // equals lineEnd and getLineStart(1) is where the remainder's second line
                    // starts.
                    spannableStringBuilder.append(ELLIPSIS_NORMAL).append(title, prefixLayout.getLineStart(trimStart), titleLength);
                    spannableStringBuilder.setSpan(contentSpan, bodyStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return ContentUtils.changeHighLight(spannableStringBuilder, sSearchToken);
                }
            }
        }

        /**
         * Returns {title, body}: title is everything before the first newline, and body is at most
         * one line of what follows. Text without a newline becomes the whole title with an empty
         * body.
         */
        protected CharSequence[] splitText(CharSequence text) {
            CharSequence[] sequenceSet = new CharSequence[2];
            CharSequence title, body;
            int titleEnd = text.toString().indexOf('\n');
            if (titleEnd >= 0) {
                title = text.subSequence(0, titleEnd);
                body = text.subSequence(titleEnd + 1, text.length());
                // Trimming runs before the cut so the single line kept is taken from the trimmed
                // text.
                body = TextProcessUtils.trimEmptyLineSequence(body);
                int bodyEnd = body.toString().indexOf('\n');
                if (bodyEnd >= 0) {
                    body = body.subSequence(0, bodyEnd);
                }
            } else {
                title = text;
                body = EMPTY_TEXT;
            }
            sequenceSet[0] = title;
            sequenceSet[1] = body;
            return sequenceSet;
        }
    }

    private static class GridLayout extends AbstractLayout {

        /**
         * Lays out the first line without ellipsis on one line. When mContainTitle is set and the
         * title overflows, it is cut to fit with a "..." suffix. Otherwise the overflow flows into
         * the body text.
         */
        @Override
        protected CharSequence doLayoutText(Context context,
                                            CharSequence text, TextPaint paint,
                                            int titleStyle, int bodyStyle, int stubStyle, int constraintWidth) {
            CharSequence title = getFirstLine(text);
            int titleLength = title.length();
            PreviewTextSpan titleSpan = new PreviewTextSpan(context, titleStyle);
            PreviewTextSpan bodySpan = new PreviewTextSpan(context, R.style.Common_TextAppearance_Grid_Blank);
            PreviewTextSpan contentSpan = new PreviewTextSpan(context, bodyStyle);
            PreviewTextSpan stubSpan = new PreviewTextSpan(context, stubStyle);
            // Use StaticLayout to ellipsize text
            StaticLayout staticLayout = createStaticLayout(title, 0, titleLength, paint, constraintWidth,
                    null, 1);
            // With maxLines 1 and no ellipsize, this is the offset where the title would wrap, or
            // the title length when it fits.
            int lineEnd = staticLayout.getLineEnd(0);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

            CharSequence body;
            // Shortening applies only when the title has to wrap and mContainTitle is set.
            if (mContainTitle && lineEnd != title.length()) {
                CharSequence titleSequence = title.subSequence(0, lineEnd - 1);
                // Avoid cutting a surrogate pair when trimming
                if (lineEnd > 2 && containsEmoji(title.subSequence(lineEnd - 2, lineEnd))) {
                    // Cuts one more character when the last two characters include a high
                    // surrogate, so the kept prefix does not end in half of a pair.
                    titleSequence = title.subSequence(0, lineEnd - 2);
                }
                String suffix = "...";
                float ws = paint.measureText(suffix);
                float ts = paint.measureText(titleSequence.toString());
                if (ws + ts > constraintWidth) {
                    // Example: constraintWidth 300, suffix width 20, ts 310 over lineEnd 31 gives
                    // avg 10 and end 28; the title becomes 27 characters, or 26 if those still
                    // measure over 280.
                    float avg = ts / lineEnd;
                    int end = (int) ((constraintWidth - ws) / avg);
                    if (lineEnd > end) {
                        CharSequence sequence = title.subSequence(0, end - 1);
                        ts = paint.measureText(sequence.toString());
                        if (ws + ts > constraintWidth) {
                            sequence = title.subSequence(0, Math.max((end - 2), 0));
                        }
                        titleSequence = sequence;
                    }

                }
                spannableStringBuilder.append(titleSequence);
                spannableStringBuilder.append(suffix);
                // Body starts after the whole first line, so the cut part of the title is dropped
                // rather than moved into the body.
                body = getLeftLines(text, title.length());

            } else {
                // Either the title fits (lineEnd is its length) or mContainTitle is off; in the
                // second case the characters past lineEnd become the start of the body.
                spannableStringBuilder.append(title.subSequence(0, lineEnd));
                body = getLeftLines(text, lineEnd);
            }

            if (!TextUtils.isEmpty(body)) {
                // Insert Blank
                spannableStringBuilder.append('\n');
                int contentStart = spannableStringBuilder.length();
                spannableStringBuilder.setSpan(titleSpan, 0, contentStart - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableStringBuilder.append('\n');
                spannableStringBuilder.setSpan(bodySpan, contentStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Insert body
                int bodyStart = spannableStringBuilder.length();
                spannableStringBuilder.append(body);
                spannableStringBuilder.setSpan(contentSpan, bodyStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                // With extra content, the title alone is shown, with no spacer or stub; otherwise
                // the title span also covers the first newline and the pad stub string follows the
                // spacer.
                if (mContainExtraContent) {
                    spannableStringBuilder.setSpan(titleSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    spannableStringBuilder.append('\n');
                    int stubStart = spannableStringBuilder.length();
                    spannableStringBuilder.setSpan(titleSpan, 0, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder.append('\n');
                    spannableStringBuilder.setSpan(bodySpan, stubStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    stubStart = spannableStringBuilder.length();
                    spannableStringBuilder.append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
                    spannableStringBuilder.setSpan(stubSpan, stubStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            return ContentUtils.changeHighLight(spannableStringBuilder, sSearchToken);
        }

        /**
         * Returns the text before the first newline, or the whole text if there is none.
         */
        private CharSequence getFirstLine(CharSequence text) {
            CharSequence line;
            int end = text.toString().indexOf('\n');
            if (end >= 0) {
                line = text.subSequence(0, end);
            } else {
                line = text;
            }
            return line;
        }

        /**
         * Takes everything from start to the end and trims it with trimEmptyLineSequence; start
         * may point at the newline after the title.
         */
        private CharSequence getLeftLines(CharSequence text, int start) {
            CharSequence lines = text.subSequence(start, text.length());
            return TextProcessUtils.trimEmptyLineSequence(lines);
        }
    }

    /**
     * Returns true as soon as any char is a high surrogate; an empty sequence returns false.
     */
    public static boolean containsEmoji(CharSequence content) {
        int length = content.length();
        for (int i = 0; i < length; i++) {
            char codePoint = content.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for chars in Character's high-surrogate range, U+D800 to U+DBFF; low surrogates and BMP
     * symbols return false.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        boolean higSurrogate = (Character.MIN_HIGH_SURROGATE <= codePoint) && (Character.MAX_HIGH_SURROGATE >= codePoint);
        return higSurrogate;
    }

    /**
     * A TextAppearanceSpan whose measure-state update is used directly on a copied paint when
     * computing layouts.
     */
    public static class PreviewTextSpan extends TextAppearanceSpan {

        public PreviewTextSpan(Context context, int appearance) {
            super(context, appearance);
        }

        public PreviewTextSpan(Parcel src) {
            super(src);
        }

        /**
         * Picks a typeface from the span's family, or from the paint's current typeface, or from
         * the default for the style. It then fakes any requested bold or italic bits the chosen
         * typeface lacks, and changes the text size only when the span sets a positive one.
         */
        @Override
        public void updateMeasureState(TextPaint ds) {
            Typeface tf = ds.getTypeface(); // May be null

            int style = getTextStyle();
            String family = getFamily();

            Typeface nextTypeface;
            if (family != null) {
                nextTypeface = Typeface.create(family, style);
            } else {
                if (tf == null) {
                    nextTypeface = Typeface.defaultFromStyle(style);
                } else {
                    nextTypeface = Typeface.create(tf, style);
                }
            }

            // Holds the requested style bits the typeface does not provide; example: asking BOLD
            // of a face that is only regular leaves BOLD set, so fake bold is turned on.
            int fakeStyle = style & ~nextTypeface.getStyle();
            if ((fakeStyle & Typeface.BOLD) != 0) {
                ds.setFakeBoldText(true);
            }

            if ((fakeStyle & Typeface.ITALIC) != 0) {
                ds.setTextSkewX(-0.25f);
            }

            ds.setTypeface(nextTypeface);

            if (getTextSize() > 0) {
                ds.setTextSize(getTextSize());
            }
        }
    }
}
