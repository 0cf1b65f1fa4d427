/*
 * Stores the text and display styling of one text element, with a nested Builder whose setters
 * write straight into the element being built and return the builder for chaining. Text passes
 * through setText, which copies it into a SpannableStringBuilder and removes URLSpans. The query
 * methods then inspect that builder's spans to report alignment, highlighting or rich formatting.
 * updateHighLightSpan recolors highlight spans from the theme, and copyFrom copies every field
 * from another element, sharing its text object.
 */
package com.miui.richeditor.share.element;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;
import com.miui.richeditor.theme.Theme;

public class TextElement extends Element {
    private float mFontSize;
    private int mFontColor;
    private boolean mBold;
    /**
     * Line gap starts at 1, while the other numeric fields start at 0.
     */
    private float mLineGap = 1;
    private int mGravity;
    private boolean mIsTitle;
    private boolean mIsChecked;
    /**
     * After setText this is always a SpannableStringBuilder; before it is called, it is null and
     * every span query returns false.
     */
    private CharSequence mText;

    /**
     * Values meant for mGravity; setGravity accepts any int without checking it against these.
     */
    public static final int GRAVITY_START = 1;
    public static final int GRAVITY_END = 2;
    public static final int GRAVITY_CENTER = 3;

    public static final int GRAVITY_JUSTIFY = 4;

    protected TextElement() {
    }

    public float getFontSize() {
        return mFontSize;
    }

    public int getFontColor() {
        if (mIsChecked) {
            // Checked items keep the color but with reduced alpha
            return 0x66000000 + (mFontColor & 0x00FFFFFF);
        }
        return mFontColor;
    }

    public boolean isBold() {
        return mBold;
    }

    public float getLineGap() {
        return mLineGap;
    }

    public int getGravity() {
        return mGravity;
    }

    public boolean isTitle() {
        return mIsTitle;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    public CharSequence getText() {
        return mText;
    }

    /**
     * Replaces each BackgroundColorSpan with a new one over the same range using the theme's
     * highlight color, and sets its flags to SPAN_EXCLUSIVE_EXCLUSIVE whatever they were before.
     * It does nothing when mText is not a SpannableStringBuilder.
     */
    public void updateHighLightSpan(Context context, Theme theme) {
        if (mText instanceof SpannableStringBuilder) {
            SpannableStringBuilder text = (SpannableStringBuilder) mText;
            int length = mText.length();
            // The array is fixed before the loop, so the replacement spans added inside it are not
            // visited again.
            BackgroundColorSpan[] highLightSpans =
                    text.getSpans(0, length, BackgroundColorSpan.class);
            for (BackgroundColorSpan span : highLightSpans) {
                // The range is read before removeSpan, because a removed span no longer reports
                // its start and end.
                int spanStart = ((SpannableStringBuilder) mText).getSpanStart(span);
                int spanEnd = ((SpannableStringBuilder) mText).getSpanEnd(span);
                ((SpannableStringBuilder) mText).removeSpan(span);
                ((SpannableStringBuilder) mText).setSpan(
                        new BackgroundColorSpan(
                                context.getColor(theme.getEditorStyle(context).mBgHighLightColor)
                        ), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
        }
    }

    /**
     * The new SpannableStringBuilder copies the given text and its spans, so removing URLSpans
     * here leaves the caller's text unchanged.
     */
    public void setText(CharSequence text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        URLSpan[] spans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        for (URLSpan span : spans) {
            spannableStringBuilder.removeSpan(span);
        }
        mText = spannableStringBuilder;
    }

    public void setIsChecked(boolean isChecked) {
        mIsChecked = isChecked;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element other) {
        super.copyFrom(other);
        TextElement textElement = (TextElement) other;
        mFontSize = textElement.mFontSize;
        mFontColor = textElement.mFontColor;
        mBold = textElement.mBold;
        mLineGap = textElement.mLineGap;
        mGravity = textElement.mGravity;
        mIsTitle = textElement.mIsTitle;
        mIsChecked = textElement.mIsChecked;
        // The text object is shared, not copied, so a later updateHighLightSpan on either element
        // changes the spans both of them see.
        mText = textElement.mText;
    }

    /**
     * Returns true when any AlignmentSpan exists anywhere in the text, whatever alignment that
     * span carries.
     */
    public boolean isCenter() {
        if (mText instanceof SpannableStringBuilder) {
            SpannableStringBuilder text = (SpannableStringBuilder) mText;
            return text.getSpans(0, mText.length(), AlignmentSpan.class).length > 0;
        }
        return false;
    }

    public boolean isBgHighLight() {
        if (mText instanceof SpannableStringBuilder) {
            SpannableStringBuilder text = (SpannableStringBuilder) mText;
            return text.getSpans(0, mText.length(), BackgroundColorSpan.class).length > 0;
        }
        return false;
    }

    /**
     * Counts style, the three lite font sizes, underline, strikethrough and quote spans as rich
     * text; background highlight and alignment spans are not counted, and the checks stop at the
     * first type found.
     */
    public boolean isContainRichText() {
        if (mText instanceof SpannableStringBuilder) {
            SpannableStringBuilder text = (SpannableStringBuilder) mText;
            return text.getSpans(0, mText.length(), StyleSpan.class).length > 0 ||
                    text.getSpans(0, mText.length(), FontLargeSizeLiteSpan.class).length > 0 ||
                    text.getSpans(0, mText.length(), FontMidSizeLiteSpan.class).length > 0 ||
                    text.getSpans(0, mText.length(), FontH3SizeLiteSpan.class).length > 0 ||
                    text.getSpans(0, mText.length(), UnderlineSpan.class).length > 0 ||
                    text.getSpans(0, mText.length(), StrikethroughSpan.class).length > 0 ||
                    text.getSpans(0, mText.length(), EditorQuoteLiteSpan.class).length > 0;
        }
        return false;
    }

    /**
     * Setters cast iElement to TextElement and write its fields directly, so the element is
     * changed as each setter runs.
     */
    public static class Builder extends Element.Builder<TextElement> {
        public Builder() {
            this(null);
        }

        protected Builder(TextElement other) {
            this(new TextElement(), other);
        }

        /**
         * Lets a subclass builder pass in its own element instance, as ScaledTextElement.Builder
         * does.
         */
        protected Builder(TextElement element, TextElement other) {
            super(element, other);
        }

        public Builder setFontSize(float fontSize) {
            ((TextElement) iElement).mFontSize = fontSize;
            return this;
        }

        public Builder setFontColor(int fontColor) {
            ((TextElement) iElement).mFontColor = fontColor;
            return this;
        }

        public Builder setBold(boolean isBold) {
            ((TextElement) iElement).mBold = isBold;
            return this;
        }

        public Builder setIsTitle(boolean isTitle) {
            ((TextElement) iElement).mIsTitle = isTitle;
            return this;
        }

        public Builder setIsChecked(boolean isChecked) {
            ((TextElement) iElement).mIsChecked = isChecked;
            return this;
        }

        public Builder setLineGap(float lineGap) {
            ((TextElement) iElement).mLineGap = lineGap;
            return this;
        }

        public Builder setGravity(int gravity) {
            ((TextElement) iElement).mGravity = gravity;
            return this;
        }

        public Builder setText(CharSequence text) {
            // Goes through the element's setText so the copy and URLSpan removal apply to builder
            // input too.
            iElement.setText(text);
            return this;
        }

        @Override
        public Builder setMarginLeft(int marginLeft) {
            super.setMarginLeft(marginLeft);
            return this;
        }

        @Override
        public Builder setMarginTop(int marginTop) {
            super.setMarginTop(marginTop);
            return this;
        }

        @Override
        public Builder setMarginRight(int marginRight) {
            super.setMarginRight(marginRight);
            return this;
        }

        @Override
        public Builder setMarginBottom(int marginBottom) {
            super.setMarginBottom(marginBottom);
            return this;
        }
    }
}
