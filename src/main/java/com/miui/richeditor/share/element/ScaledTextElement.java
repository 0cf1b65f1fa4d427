/*
 * Holds the text and styling of a text element plus a minimum font size, and is built through a
 * Builder that creates a fresh ScaledTextElement and passes it to the TextElement builder chain.
 * Every inherited setter is overridden only to return ScaledTextElement.Builder, so chained calls
 * can still reach setMinFontSize.
 */
package com.miui.richeditor.share.element;

public class ScaledTextElement extends TextElement {
    /**
     * Set only through Builder.setMinFontSize and carried over by copyFrom; it defaults to 0 until
     * set.
     */
    private float mMinFontSize;

    protected ScaledTextElement() {
    }

    public float getMinFontSize() {
        return mMinFontSize;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element other) {
        super.copyFrom(other);
        // The cast needs other to be a ScaledTextElement; passing a plain TextElement throws
        // ClassCastException.
        ScaledTextElement textElement = (ScaledTextElement) other;
        mMinFontSize = textElement.mMinFontSize;
    }

    @Override
    public int getType() {
        // Type code 3 separates this element from a plain TextElement, which reports 0.
        return 3;
    }

    public static class Builder extends TextElement.Builder {
        public Builder() {
            this(null);
        }

        public Builder(ScaledTextElement other) {
            // Supplies its own new ScaledTextElement to the protected TextElement.Builder
            // constructor, so the setters below write into that instance.
            super(new ScaledTextElement(), other);
        }

        public ScaledTextElement.Builder setMinFontSize(float fontSize) {
            ((ScaledTextElement) iElement).mMinFontSize = fontSize;
            return this;
        }

        /**
         * Narrowing the return type keeps a chain such as setFontSize(..).setMinFontSize(..)
         * compiling.
         */
        @Override
        public ScaledTextElement.Builder setFontSize(float fontSize) {
            super.setFontSize(fontSize);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setFontColor(int fontColor) {
            super.setFontColor(fontColor);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setBold(boolean isBold) {
            super.setBold(isBold);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setLineGap(float lineGap) {
            super.setLineGap(lineGap);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setGravity(int gravity) {
            super.setGravity(gravity);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setText(CharSequence text) {
            // Calling toString hands the parent a plain String, so spans in the given text are
            // dropped, and a null text throws NullPointerException.
            super.setText(text.toString());
            return this;
        }

        @Override
        public ScaledTextElement.Builder setMarginLeft(int marginLeft) {
            super.setMarginLeft(marginLeft);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setMarginTop(int marginTop) {
            super.setMarginTop(marginTop);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setMarginRight(int marginRight) {
            super.setMarginRight(marginRight);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setMarginBottom(int marginBottom) {
            super.setMarginBottom(marginBottom);
            return this;
        }

        @Override
        public ScaledTextElement.Builder setIsTitle(boolean isTitle) {
            super.setIsTitle(isTitle);
            return this;
        }

        @Override
        public ScaledTextElement build() {
            // Narrows the element returned by the parent build to ScaledTextElement for callers.
            return (ScaledTextElement) super.build();
        }

        @Override
        public ScaledTextElement apply() {
            return (ScaledTextElement) super.apply();
        }
    }
}
