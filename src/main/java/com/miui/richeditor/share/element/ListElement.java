/*
 * One row of list-like content in the share layout: a bullet, ordered, checkbox, quote or
 * split-line item. It wraps a margin-free TextElement plus an icon and a set of flags. It is made
 * through the Builder, and edit() with apply() updates the instance in place. copyFrom copies the
 * TextElement and Drawable by reference, so a copy made by edit() shares them with the original.
 * setChecked changes the spans of the shared text directly on the element, outside the builder.
 */
package com.miui.richeditor.share.element;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;

public class ListElement extends Element {
    /**
     * Must have all four margins at 0. Builder.setTextElement enforces this, so list indentation
     * comes from this element's own margins and indent.
     */
    private TextElement mTextElement;
    private Drawable mListIcon;
    private boolean mIsBullet;
    private boolean mIsOrder;
    private int mIndent;
    private int mOrderNum;
    private boolean mIsQuote;
    private boolean mIsInQuote;
    private boolean mIsChecked;
    private boolean mIsListOutQuote;
    private boolean mIsSplitLine;

    public TextElement getTextElement() {
        return mTextElement;
    }

    public Drawable getListIcon() {
        return mListIcon;
    }

    public boolean isBullet() {
        return mIsBullet;
    }

    public boolean isOrder() {
        return mIsOrder;
    }

    public int getIndent() {
        return mIndent;
    }

    public int getOrderNum() {
        return mOrderNum;
    }

    public boolean isQuote() {
        return mIsQuote;
    }

    public boolean isListOutQuote() {
        return mIsListOutQuote;
    }

    /**
     * True when the item is inside a quote either directly or through the list-out-quote flag.
     */
    public boolean isInQuote() {
        return mIsInQuote || mIsListOutQuote;
    }

    public boolean isSplitLine() {
        return mIsSplitLine;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element src) {
        super.copyFrom(src);

        ListElement listSrc = (ListElement) src;
        // The TextElement and icon are shared, not duplicated, so span changes made through one
        // copy's text show up in the other.
        mTextElement = listSrc.mTextElement;
        mListIcon = listSrc.mListIcon;
        mIsChecked = listSrc.mIsChecked;
        mIsBullet = listSrc.mIsBullet;
        mIsOrder = listSrc.mIsOrder;
        mIndent = listSrc.mIndent;
        mOrderNum = listSrc.mOrderNum;
        mIsQuote = listSrc.mIsQuote;
        mIsInQuote = listSrc.mIsInQuote;
        mIsListOutQuote = listSrc.mIsListOutQuote;
        mIsSplitLine = listSrc.mIsSplitLine;
    }

    public boolean isChecked() {
        return mIsChecked;
    }

    /**
     * Requires a non-null TextElement whose text is a SpannableStringBuilder, or the cast throws
     * ClassCastException. Each call with true adds another strikethrough over the full text. A
     * call with false removes every StrikethroughSpan in the text, including ones not added by
     * this method.
     */
    public ListElement setChecked(boolean checked) {
        mIsChecked = checked;
        SpannableStringBuilder text = (SpannableStringBuilder) getTextElement().getText();
        if (mIsChecked) {
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either end from being struck
            // through.
            text.setSpan(new StrikethroughSpan(), 0,
                    text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            StrikethroughSpan[] spans = text.getSpans(0,
                    text.length(), StrikethroughSpan.class);
            for (StrikethroughSpan span : spans) {
                text.removeSpan(span);
            }
        }
        return this;
    }

    @Override
    public int getType() {
        return TYPE_LIST;
    }

    public static class Builder extends Element.Builder<ListElement> {

        public Builder() {
            this(null);
        }

        protected Builder(ListElement oldElement) {
            super(new ListElement(), oldElement);
        }

        /**
         * Rejects any TextElement with a nonzero margin by throwing IllegalArgumentException. A
         * null argument throws NullPointerException at the first margin read.
         */
        public Builder setTextElement(TextElement textElement) {
            if (textElement.getMarginLeft() != 0
                    || textElement.getMarginTop() != 0
                    || textElement.getMarginRight() != 0
                    || textElement.getMarginBottom() != 0) {
                throw new IllegalArgumentException("TextElement's margin should be 0");
            }

            iElement.mTextElement = textElement;
            return this;
        }

        /**
         * The text element is only told about the change if one is already set. Call
         * setTextElement before this, or only the flag is stored. Unlike ListElement.setChecked,
         * this method does not edit spans here and leaves that to TextElement.setIsChecked.
         */
        public Builder setIsChecked(boolean checked) {
            iElement.mIsChecked = checked;
            if (iElement.mTextElement != null) {
                iElement.mTextElement.setIsChecked(checked);
            }
            return this;
        }

        public Builder setListIcon(Drawable listIcon) {
            iElement.mListIcon = listIcon;
            return this;
        }

        public Builder setIsBullet(boolean isBullet) {
            iElement.mIsBullet = isBullet;
            return this;
        }


        public Builder setIsOrder(boolean isOrder) {
            iElement.mIsOrder = isOrder;
            return this;
        }


        /**
         * The number is stored as given. isOrder is a separate flag, and setting a number does not
         * turn it on.
         */
        public Builder setOrderNum(int orderNum) {
            iElement.mOrderNum = orderNum;
            return this;
        }

        public Builder setIndent(int indent) {
            iElement.mIndent = indent;
            return this;
        }

        public Builder setIsQuote(boolean isQuote) {
            iElement.mIsQuote = isQuote;
            return this;
        }

        public Builder setIsInQuote(boolean isInQuote) {
            iElement.mIsInQuote = isInQuote;
            return this;
        }

        /**
         * Marks a list item that sits outside a quote. isInQuote also reports true when this flag
         * is set.
         */
        public Builder setIsLIstOutQuote(boolean isListOutQuote) {
            iElement.mIsListOutQuote = isListOutQuote;
            return this;
        }

        public Builder setIsSplitLine(boolean isSplitLine) {
            iElement.mIsSplitLine = isSplitLine;
            return this;
        }

        /**
         * The margin overrides return this Builder type so they chain with the list-specific
         * setters.
         */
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
