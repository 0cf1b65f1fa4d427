/*
 * List item block combining a nested TextElement, an icon drawable and a checked state. setChecked
 * marks the state by adding or removing strikethrough spans directly on the nested element's text.
 * The text must therefore already be set and be a SpannableStringBuilder, which
 * TextElement.setText always produces. The nested element must carry zero margins; the list
 * element's own margins position the whole item.
 */
package com.miui.notes.share.element;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StrikethroughSpan;

public class ListElement extends Element {

    private TextElement mTextElement;
    private Drawable mListIcon;
    private boolean mIsChecked;

    public TextElement getTextElement() {
        return mTextElement;
    }

    public Drawable getListIcon() {
        return mListIcon;
    }

    @Override
    public int getType() {
        return Element.TYPE_LIST;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element element) {
        super.copyFrom(element);
        ListElement listElement = (ListElement) element;
        // Shallow copy: both elements end up sharing the same TextElement and icon, so span
        // changes made by setChecked through either one show in the other.
        this.mTextElement = listElement.mTextElement;
        this.mListIcon = listElement.mListIcon;
        this.mIsChecked = listElement.mIsChecked;
    }
    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * This is called on the element itself rather than through the Builder; it changes the element
     * and its text in place and returns this for chaining. A null text element, or text not held
     * as a SpannableStringBuilder, makes it throw.
     */
    public ListElement setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        CharSequence text =  getTextElement().getText();
        // Checking covers the whole current text, e.g. indices 0 to 5 for "Milk."; the span is
        // exclusive at both ends, so text inserted at either end is not struck through.
        if (mIsChecked) {
            ((SpannableStringBuilder)text).setSpan(new StrikethroughSpan(), 0, text.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Unchecking removes every strikethrough span in the text, including any that came
            // with the original text, not only the ones added here.
            StrikethroughSpan[] strikethroughSpans = ((SpannableStringBuilder)text).getSpans(0, text.length(),
                    StrikethroughSpan.class);
            for (StrikethroughSpan span : strikethroughSpans) {
                ((SpannableStringBuilder)text).removeSpan(span);
            }
        }
        return this;
    }
    public static class Builder extends Element.Builder<ListElement> {

        public Builder() {
            this(null);
        }

        protected Builder(ListElement listElement) {
            super(new ListElement(), listElement);
        }

        /**
         * Any nonzero margin throws IllegalArgumentException, e.g. a left margin of 4; a null
         * argument throws NullPointerException at the first getter.
         */
        public Builder setTextElement(TextElement textElement) {
            if (textElement.getMarginLeft() != 0 || textElement.getMarginTop() != 0 || textElement.getMarginRight() != 0 || textElement.getMarginBottom() != 0) {
                throw new IllegalArgumentException("TextElement's margin should be 0");
            }
            iElement.mTextElement = textElement;
            return this;
        }

        public Builder setListIcon(Drawable drawable) {
            iElement.mListIcon = drawable;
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
