/*
 * Renders raw note text as a styled preview: the first line becomes a title and later text a body,
 * each with its own TextAppearance style, fitted to the available width and with the shared search
 * token highlighted. setText stores the raw text and lays it out at the current content width;
 * before the view has a width it shows empty text and leaves mStyleIsDirty set, so onMeasure lays
 * it out once a width spec arrives. onMeasure also marks the text dirty when the parent's margins
 * (list mode) or padding (grid mode) change. Grid mode uses GridLayout and list mode ListLayout,
 * both styling with PreviewTextSpan.
 */
package com.miui.pc.view;

import com.miui.common.tool.TextProcessUtils;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.miui.notes.R;

public class PadPreviewTextView extends AppCompatTextView {
    /**
     * The unformatted text from the last setText; every re-layout starts again from it, never from
     * the displayed text.
     */
    private CharSequence mRawText;
    private TextView.BufferType mBufferType = BufferType.NORMAL;
    private int mTitleStyle;

    public boolean isContainTitle;

    private int mBodyStyle;
    private boolean mGridMode;
    /**
     * Static, so one token is shared by every instance; a new token reaches a view's text only at
     * that view's next layout.
     */
    private static String sSearchToken = "";

    /**
     * Parent margins or padding seen at the last onMeasure; any difference from the current values
     * forces a re-layout.
     */
    private int mLastParentMarginStart;
    private int mLastParentMarginEnd;

    /**
     * True while the displayed text does not match mRawText laid out at the current width and
     * mode; only a layoutText call with a positive width clears it.
     */
    private boolean mStyleIsDirty;

    private static final String EMPTY_TEXT = "";
    private static final String ELLIPSIS_NORMAL = "\u2026";

    public PadPreviewTextView(Context context) {
        this(context, null);
    }

    public PadPreviewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadPreviewTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Line height is 1.2 times the font's normal spacing, with no extra pixels added.
        setLineSpacing(0, 1.2f);
    }

    /**
     * Like setBodyStyle, this only takes effect at the next layout, since it does not mark the
     * text dirty.
     */
    public void setTitleStyle(int titleStyle) {
        mTitleStyle = titleStyle;
    }

    public void setBodyStyle(int bodyStyle) {
        mBodyStyle = bodyStyle;
    }

    public void setGridMode(boolean gridMode) {
        if (mGridMode != gridMode) {
            mGridMode = gridMode;
            mStyleIsDirty = true;                         //  切换布局模式后需要重新排版
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mRawText = text;
        mBufferType = type;
        mStyleIsDirty = true;
        // Before the first layout pass getWidth() is 0, so with 16 px padding on each side the
        // width is -32, layoutText does nothing and mStyleIsDirty stays true.
        layoutText(getWidth() - getPaddingStart() - getPaddingEnd());
        if (mStyleIsDirty) {                                           //  宽度未知时先置空，等onMeasure中再排版
            super.setText(EMPTY_TEXT, type);
        }
    }

    public void setSearchToken(String token) {
        sSearchToken = token;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // The cast is outside the try; a null parent fails inside it at getLayoutParams and is
        // caught, leaving both values 0.
        View parent = (View) getParent();
        ViewGroup.LayoutParams layoutParams;
        int lastParentMarginStart = 0;
        int lastParentMarginEnd = 0;
        try {
            layoutParams = parent.getLayoutParams();
            if (!mGridMode) {
                // List mode needs LinearLayout.LayoutParams on the parent; any other type throws
                // ClassCastException here, which is caught and leaves both values 0.
                lastParentMarginStart = ((LinearLayout.LayoutParams) layoutParams).getMarginStart();
                lastParentMarginEnd = ((LinearLayout.LayoutParams) layoutParams).getMarginEnd();
            } else {
                lastParentMarginStart = parent.getPaddingStart();
                lastParentMarginEnd = parent.getPaddingEnd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: the parent's start margin changing from 16 to 24 marks the text dirty even
        // though the raw text is unchanged.
        if (lastParentMarginStart != mLastParentMarginStart || lastParentMarginEnd != mLastParentMarginEnd) {
            mLastParentMarginStart = lastParentMarginStart;
            mLastParentMarginEnd = lastParentMarginEnd;
            mStyleIsDirty = true;
        }

        if (mStyleIsDirty) { //  布局发生了变化
            // List mode with unconstrained width takes the spec size minus the parent's margins,
            // e.g. 1080 - 24 - 24 = 1032. Width and height modes matched by none of these
            // branches, such as AT_MOST, lay nothing out and leave the text dirty.
            if (!mGridMode && widthSpecMode == MeasureSpec.UNSPECIFIED && heightSpecMode == MeasureSpec.UNSPECIFIED) {
                layoutText(MeasureSpec.getSize(widthMeasureSpec) - mLastParentMarginStart - mLastParentMarginEnd);
            } else if (!mGridMode && widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.UNSPECIFIED) {
                layoutText(MeasureSpec.getSize(widthMeasureSpec));
            } else if (mGridMode && widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.UNSPECIFIED) {
                // Grid mode subtracts this view's own padding from the exact width, as setText
                // does, while list mode with an exact width uses the full spec size.
                layoutText(MeasureSpec.getSize(widthMeasureSpec) - getPaddingStart() - getPaddingEnd());
            }
        }
        // The superclass measures whatever text layoutText has just set, so the re-layout must
        // come first.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds a fresh layout object per call; for a width of 0 or less it changes nothing, and
     * callers detect the skip through mStyleIsDirty.
     */
    private void layoutText(int maxWidth) {
        if (maxWidth > 0) {
            AbstractLayout layout = mGridMode ? new GridLayout() : new ListLayout();
            layout.isContainTitle(isContainTitle);
            // super.setText is used so the formatted result neither replaces mRawText nor
            // re-enters this class's setText.
            super.setText(layout.layoutText(
                    getContext(), mRawText, getPaint(), mTitleStyle, mBodyStyle, maxWidth), mBufferType);
            mStyleIsDirty = false;
        }
    }

    /**
     * Read only by grid mode, and only at the next layout; it does not mark the text dirty.
     */
    public void setContainTitle(boolean containTitle) {
        isContainTitle = containTitle;
    }

    /**
     * Template for the two modes: layoutText returns empty text for empty input or a non-positive
     * width, and otherwise delegates to doLayoutText.
     */
    private static abstract class AbstractLayout {
        protected abstract CharSequence doLayoutText(Context context, CharSequence text, TextPaint paint,
                                                     int titleStyle, int bodyStyle, int maxWidth);

        public abstract void isContainTitle(boolean b);

        public CharSequence layoutText(Context context, CharSequence text, TextPaint paint,
                                       int titleStyle, int bodyStyle, int maxWidth) {
            if (TextUtils.isEmpty(text) || maxWidth <= 0) {
                return EMPTY_TEXT;
            }

            return doLayoutText(context, text, paint, titleStyle, bodyStyle, maxWidth);
        }

        /**
         * The third int goes to StaticLayout.Builder.obtain as the end index, not a length, which
         * is how ListLayout passes textLen.
         */
        protected static StaticLayout createStaticLayout(CharSequence text, int start, int len, TextPaint paint,
                                                         int width, TextUtils.TruncateAt ellipsize, int maxLines) {
            return StaticLayout.Builder.obtain(text, start, len, paint, width)
                    .setMaxLines(maxLines)
                    .setEllipsize(ellipsize)
                    .build();
        }
    }

    /**
     * Grid mode: one title line, a separately styled blank line, then all remaining text as the
     * body.
     */
    private static class GridLayout extends AbstractLayout {
        boolean mContainTitle;

        @Override
        protected CharSequence doLayoutText(Context context, CharSequence text, TextPaint paint,
                                            int titleStyle, int bodyStyle, int maxWidth) {
            CharSequence firstLine = getFirstLine(text);
            final int length = firstLine.length();

            PreviewTextSpan titleSpan = new PreviewTextSpan(context, titleStyle);
            PreviewTextSpan blankSpan = new PreviewTextSpan(context, R.style.V12_TextAppearance_Grid_Blank);
            PreviewTextSpan normalSpan = new PreviewTextSpan(context, bodyStyle);

            // One line with no ellipsis, so getLineEnd(0) is how many characters of the first line
            // fit in maxWidth.
            StaticLayout firstLineLayout = createStaticLayout(firstLine, 0, length, paint, maxWidth,
                    null, 1);//  做了一个预layout

            int lineEnd = firstLineLayout.getLineEnd(0);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            CharSequence contentInfo;

            // Example: a 25-character first line of which 10 fit. With a title, 9 characters plus
            // "..." are shown and the body starts after the whole first line; without one, the
            // first 10 are shown and the other 15 begin the body.
            if (mContainTitle && lineEnd != firstLine.length()) {//  第一行放不下
                lineEnd--;
                builder.append(firstLine.subSequence(0, lineEnd));
                builder.append("...");
                contentInfo = getLeftLines(text, firstLine.length());
            } else {
                builder.append(firstLine.subSequence(0, lineEnd));
                contentInfo = getLeftLines(text, lineEnd);
            }
            text = contentInfo;  //重写text，以便方便重用


            if (!TextUtils.isEmpty(text)) {
                builder.append('\n');
                int start = builder.length();
                // For a 9-character title the newlines sit at 9 and 10: titleSpan covers 0-8, the
                // newline at 9 is unstyled, blankSpan covers 10, and the body starts at 11.
                builder.setSpan(titleSpan, 0, start - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.append('\n');
                builder.setSpan(blankSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                start = builder.length();
                builder.append(text);
                builder.setSpan(normalSpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {   //  没有剩余内容，只给标题设置样式
                builder.setSpan(titleSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Highlighting runs last so it sees the final text, including any added dots.
            return ContentUtils.changeHighLight(builder, sSearchToken);
        }

        private CharSequence getFirstLine(CharSequence text) {//   获得第一行真实文本
            int index = text.toString().indexOf('\n');
            return index >= 0 ? text.subSequence(0, index) : text;
        }


        /**
         * When start is the end of the first line, the remainder passed to trimEmptyLineSequence
         * begins with that line's newline.
         */
        private CharSequence getLeftLines(CharSequence text, int start) {

            return TextProcessUtils.trimEmptyLineSequence(
                    text.subSequence(start, text.length()));

        }

        @Override
        public void isContainTitle(boolean b) {
            mContainTitle = b;
        }
    }

    /**
     * List mode: one title line ellipsized to the width, then at most one body paragraph; with no
     * body, an overlong title can spill onto a second, body-styled line.
     */
    private static class ListLayout extends AbstractLayout {
        boolean mContainTitle;

        @Override
        protected CharSequence doLayoutText(Context context, CharSequence text, TextPaint paint,
                                            int titleStyle, int bodyStyle, int maxWidth) {

            CharSequence[] splitText = splitText(text);
            CharSequence title = splitText[0];
            CharSequence body = splitText[1];
            int textLen = title.length();
            //在样式的基础上加入字体大小
            PreviewTextSpan titleSpan = new PreviewTextSpan(context, titleStyle);
            // Copies the view's paint so applying styles for measuring leaves getPaint()
            // unchanged; paint is measured in the title style and paintTemp in the body style.
            paint = new TextPaint(paint);
            TextPaint paintTemp = new TextPaint();
            paintTemp.set(paint);
            PreviewTextSpan bodySpan = new PreviewTextSpan(context, bodyStyle);
            bodySpan.updateMeasureState(paintTemp);
            titleSpan.updateMeasureState(paint);

            StaticLayout layout = createStaticLayout(                //  首先对标题做单行layout，超出宽度时在末尾省略
                    title, 0, textLen, paint, maxWidth, TextUtils.TruncateAt.END, 1);
            int ellipsisStart = layout.getEllipsisStart(0);
            // getEllipsisStart(0) is 0 when nothing is ellipsized, in which case the line end is
            // used; otherwise lineEnd is the first hidden character.
            int lineEnd = ellipsisStart == 0 ? layout.getLineEnd(0) : ellipsisStart;

            if (!TextUtils.isEmpty(body)) {//  有多行内容
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (ellipsisStart > 0) {
                    // The last visible character gives way to the ellipsis: with ellipsisStart 12,
                    // characters 0-10 are kept and then the ellipsis.
                    builder.append(title, 0, lineEnd - 1).append(ELLIPSIS_NORMAL);
                } else {
                    builder.append(title, 0, lineEnd);
                }
                builder.append('\n');
                // The title span also covers the newline, so the body span starts at the next
                // character.
                builder.setSpan(titleSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                int start = builder.length();
                builder.append(body);
                builder.setSpan(bodySpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(builder, sSearchToken);

            } else if (lineEnd == title.length()){//  只有标题，并且标题布局后正好占据一行，那么就不需要处理了
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(title);
                builder.setSpan(titleSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                return ContentUtils.changeHighLight(builder, sSearchToken);
            }

            // body为空 && 标题占据了不止一行(布局超出)
            StaticLayout layoutTemp = createStaticLayout(title, lineEnd, textLen, paintTemp, maxWidth, null, 3);//  只对title已经超出布局的部分做布局
            final int lines = layoutTemp.getLineCount();

            // The overflow fits in one more line, yet the result stays a single title line: the
            // first lineEnd - 2 characters plus an ellipsis, e.g. 13 characters for lineEnd 15;
            // Math.max keeps the index at 0 when lineEnd is below 2.
            if (lines == 1) {

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(title.subSequence(0, Math.max(lineEnd - 2, 0))).append(ELLIPSIS_NORMAL);
                builder.setSpan(titleSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(builder, sSearchToken);
            } else {//   标题超出部分占据多行
                // 0 when the overflow takes two lines and 1 otherwise, so the second visible line
                // starts at the overflow's beginning or skips its first line.
                int lastLine = lines == 2 ? 0 : 1;

                SpannableStringBuilder builder = new SpannableStringBuilder();//SpannableStringBuilder适用于对字符串局部更改，可以插入和删除
                builder.append(title, 0, Math.max(lineEnd - 2, 0)).append(ELLIPSIS_NORMAL).append('\n');
                // The span ends at lineEnd - 1, the kept characters plus the ellipsis, leaving the
                // newline unstyled; e.g. lineEnd 20 keeps 18 characters and spans the first 19.
                builder.setSpan(titleSpan, 0, Math.max(lineEnd - 1, 0), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                int start = builder.length();
                builder.append(ELLIPSIS_NORMAL);
                // getLineStart gives an offset into the whole title, because layoutTemp was built
                // on title starting at lineEnd.
                builder.append(title, layoutTemp.getLineStart(lastLine), textLen);//layoutTemp 排列的是标题超出第一行的部分
                builder.setSpan(bodySpan, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return ContentUtils.changeHighLight(builder, sSearchToken);
            }

        }

        /**
         * Splits at the first newline; the remainder goes through trimEmptyLineSequence and only
         * its first line becomes the body. Text without a newline becomes all title with an empty
         * body.
         */
        protected CharSequence[] splitText(CharSequence text) {
            final CharSequence[] result = new CharSequence[2];
            int index = text.toString().indexOf('\n');
            if (index >= 0) {//  存在更多内容
                result[0] = text.subSequence(0, index);

                CharSequence leftText = TextProcessUtils.trimEmptyLineSequence(text.subSequence(index + 1, text.length()));
                index = leftText.toString().indexOf('\n');
                if (index >= 0) {//  出现第三段，但是现在不需要处理，忽略掉就行
                    result[1] = leftText.subSequence(0, index);
                } else {
                    result[1] = leftText;
                }
            } else {
                result[0] = text;
                result[1] = EMPTY_TEXT; // can not return null because textView could not be updated
            }
            return result;
        }

        @Override
        public void isContainTitle(boolean b) {
            mContainTitle = b;
        }
    }

    //  TextAppearanceSpan: 设置文本片段的样式，例如文字大小
    public static class PreviewTextSpan extends TextAppearanceSpan {

        public PreviewTextSpan(Context context, int appearance) {
            super(context, appearance);
        }

        public PreviewTextSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateMeasureState(TextPaint ds) {
            // Picks the typeface in order: the span's family with its style, else the default
            // typeface for that style when the paint has none, else the paint's typeface in that
            // style.
            Typeface oldTypeface = ds.getTypeface();

            final int style = getTextStyle();
            Typeface tf;
            if (getFamily() != null) {
                tf = Typeface.create(getFamily(), style);
            } else if (oldTypeface == null) {
                tf = Typeface.defaultFromStyle(style);
            } else {
                tf = Typeface.create(oldTypeface, style);
            }

            // Style bits asked for but missing from the chosen typeface are simulated; e.g.
            // BOLD_ITALIC (3) on a typeface that is only BOLD (1) gives fake 2, so only the -0.25
            // skew is applied.
            int fake = style & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {//  位运算
                ds.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                ds.setTextSkewX(-0.25f);
            }

            ds.setTypeface(tf);
            // A size of 0 or less leaves the paint's current size, so a style without a text size
            // keeps the view's own size.
            if (getTextSize() > 0) {
                ds.setTextSize(getTextSize());
            }

        }
    }
}
