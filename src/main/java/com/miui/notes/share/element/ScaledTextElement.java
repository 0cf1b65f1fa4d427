/*
 * Text block that also records a minimum font size, reusing TextElement's fields, copy logic and
 * builder. Its Builder extends TextElement.Builder and overrides each setter only to narrow the
 * return type, and build and apply only to return ScaledTextElement. Text set through this builder
 * is flattened to a plain string, so any incoming styling spans are dropped before
 * TextElement.setText wraps it.
 */
package com.miui.notes.share.element;

public class ScaledTextElement extends TextElement {

    /**
     * Stays 0 until setMinFontSize is called.
     */
    private float mMinFontSize;

    /**
     * Protected, so instances come from the Builder or from subclasses.
     */
    protected ScaledTextElement() {
    }

    public float getMinFontSize() {
        return mMinFontSize;
    }

    @Override
    public int getType() {
        return Element.TYPE_SCALED_TEXT;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element element) {
        super.copyFrom(element);
        // Copying from a plain TextElement would throw here, since only a ScaledTextElement passes
        // the cast.
        ScaledTextElement textElement = (ScaledTextElement) element;
        this.mMinFontSize = textElement.mMinFontSize;
    }

    public static class Builder extends TextElement.Builder {

        public Builder() {
            this(null);
        }

        /**
         * Public, unlike the editing constructors of the other element builders, so callers can
         * start an edit from an existing instance directly.
         */
        public Builder(ScaledTextElement textElement) {
            super(new ScaledTextElement(), textElement);
        }

        /**
         * The parent builder types iElement as TextElement, so a cast is needed; it holds because
         * the constructor always supplies a ScaledTextElement.
         */
        public Builder setMinFontSize(float minFontSize) {
            ((ScaledTextElement) iElement).mMinFontSize = minFontSize;
            return this;
        }

        @Override
        public Builder setFontSize(float fontSize) {
            super.setFontSize(fontSize);
            return this;
        }

        @Override
        public Builder setFontColor(int fontColor) {
            super.setFontColor(fontColor);
            return this;
        }

        @Override
        public Builder setBold(boolean isBold) {
            super.setBold(isBold);
            return this;
        }

        @Override
        public Builder setLineGap(float lineGap) {
            super.setLineGap(lineGap);
            return this;
        }

        @Override
        public Builder setGravity(int gravity) {
            super.setGravity(gravity);
            return this;
        }

        @Override
        public Builder setText(CharSequence text) {
            // toString drops all spans, so bold, size or underline styling in the input is lost;
            // null text throws NullPointerException here.
            super.setText(text.toString());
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

        @Override
        public ScaledTextElement build() {
            // The cast holds because the working element is always the ScaledTextElement created
            // in the constructor, and apply returns the old element, which the constructor also
            // requires to be a ScaledTextElement.
            return (ScaledTextElement) super.build();
        }

        @Override
        public ScaledTextElement apply() {
            return (ScaledTextElement) super.apply();
        }
    }
}
