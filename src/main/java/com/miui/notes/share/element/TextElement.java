/*
 * Text block with font size, color, weight, line gap, gravity and styled text, built or edited
 * through its Builder and extended by ScaledTextElement. setText always stores a new
 * SpannableStringBuilder with URL spans removed. The span queries here and ListElement's
 * strikethrough handling rely on that type whenever text was set through setText. Because copyFrom
 * shares the text reference, span edits made through one element reach every copy.
 */
package com.miui.notes.share.element;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

public class TextElement extends Element {

    /**
     * Gravity codes stored in mGravity; the field defaults to 0, which matches none of them until
     * a builder sets one.
     */
    public static final int GRAVITY_START = 1;
    public static final int GRAVITY_END = 2;
    public static final int GRAVITY_CENTER = 3;
    public static final int GRAVITY_JUSTIFY = 4;

    private float mFontSize;
    private int mFontColor;
    private boolean mBold;
    /**
     * The line gap defaults to 1.0, while the other numeric fields start at 0.
     */
    private float mLineGap = 1.0f;
    private int mGravity;

    private CharSequence mText;

    protected TextElement() {
    }

    public float getFontSize() {
        return mFontSize;
    }

    public int getFontColor() {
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

    public CharSequence getText() {
        return mText;
    }

    // Replaces every absolute size span with the scaled size, unless that size is 61.6
    public void updateFontSize(float fontSize){
        // The input is scaled by 1.4 before the check, e.g. 40 becomes 56 and every size span is
        // rebuilt at 56 pixels, while 44 becomes 61.6 and the text stays unchanged.
        fontSize = fontSize * 1.4f;
        // The negated comparison also returns early when the scaled size is NaN, since any
        // comparison with NaN is false.
        if (!(Math.abs(fontSize - 61.6f) > 0.01f))
            return;
        // This check also covers null text, so calling this before any text is set does nothing.
        if (!(this.mText instanceof SpannableStringBuilder))
            return;
        for (AbsoluteSizeSpan sizeSpan : ((SpannableStringBuilder) mText)
                .getSpans(0, mText.length(), AbsoluteSizeSpan.class)) {
            // Positions are read before removeSpan detaches the span; the replacement keeps the
            // same range, uses pixels rather than dip, and truncates the size, e.g. 57.4 becomes
            // 57.
            int spanStart = ((SpannableStringBuilder) this.mText).getSpanStart(sizeSpan);
            int spanEnd = ((SpannableStringBuilder) this.mText).getSpanEnd(sizeSpan);
            ((SpannableStringBuilder) this.mText).removeSpan(sizeSpan);
            ((SpannableStringBuilder) this.mText).setSpan(
                    new AbsoluteSizeSpan((int) fontSize , false), spanStart, spanEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setText(CharSequence text) {
        // Copying into a new builder leaves the caller's text untouched while URL spans are
        // removed, and gives the element its own mutable text.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        // Only URL spans are dropped; style, size, underline and alignment spans carry over.
        for (URLSpan url : spannableStringBuilder.getSpans(0, spannableStringBuilder.length(),
                URLSpan.class)) {
            spannableStringBuilder.removeSpan(url);
        }
        mText = spannableStringBuilder;
    }

    @Override
    public int getType() {
        return Element.TYPE_TEXT;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element element) {
        super.copyFrom(element);
        TextElement textElement = (TextElement) element;
        this.mFontSize = textElement.mFontSize;
        this.mFontColor = textElement.mFontColor;
        this.mBold = textElement.mBold;
        this.mLineGap = textElement.mLineGap;
        this.mGravity = textElement.mGravity;
        // The text is shared by reference, not duplicated.
        this.mText = textElement.mText;
    }

    public boolean isCenter() {
        // Any AlignmentSpan counts here, whatever alignment it carries; text not held as a
        // SpannableStringBuilder returns false.
        if (mText instanceof SpannableStringBuilder && ((SpannableStringBuilder) mText).getSpans(0, mText.length(),
                AlignmentSpan.class).length > 0) {
            return true;
        }
        return false;
    }
    public boolean isContainRichText() {
        if (!(mText instanceof SpannableStringBuilder)) {
            return false;
        }
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) mText;
        // Rich text means at least one StyleSpan, AbsoluteSizeSpan or UnderlineSpan anywhere in
        // the text; strikethrough or alignment spans alone don't count.
        if (((SpannableStringBuilder) mText).getSpans(0, mText.length(),
                StyleSpan.class).length <= 0
                && spannableStringBuilder.getSpans(0, mText.length(),
                AbsoluteSizeSpan.class).length <= 0
                && spannableStringBuilder.getSpans(0, mText.length(),
                UnderlineSpan.class).length <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Also the parent of ScaledTextElement.Builder, which is why the two-argument constructor lets
     * a subclass supply its own fresh element.
     */
    public static class Builder extends Element.Builder<TextElement> {
        public Builder() {
            this(null);
        }

        protected Builder(TextElement textElement) {
            this(new TextElement(), textElement);
        }

        protected Builder(TextElement element, TextElement oldElement) {
            super(element, oldElement);
        }

        public Builder setFontSize(float fontSize) {
            iElement.mFontSize = fontSize;
            return this;
        }

        public Builder setFontColor(int fontColor) {
            iElement.mFontColor = fontColor;
            return this;
        }

        public Builder setBold(boolean isBold) {
            iElement.mBold = isBold;
            return this;
        }

        public Builder setLineGap(float lineGap) {
            iElement.mLineGap = lineGap;
            return this;
        }

        public Builder setGravity(int gravity) {
            iElement.mGravity = gravity;
            return this;
        }

        public Builder setText(CharSequence text) {
            // Delegates to the element's setText, so built text also gets URL spans stripped and
            // is wrapped in a SpannableStringBuilder.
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
