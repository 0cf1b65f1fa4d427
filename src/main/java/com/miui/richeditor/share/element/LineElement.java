/*
 * Horizontal-rule style item holding a colour and a stroke width. Both are int fields that stay 0
 * until set, and as an ARGB colour 0 is fully transparent. It is built only through its Builder,
 * because the constructor is private. edit() followed by apply() updates this instance in place,
 * as in the base class.
 */
package com.miui.richeditor.share.element;

public class LineElement extends Element {
    private int mColor;
    private int mStrokeWidth;

    private LineElement() {
    }

    public int getColor() {
        return mColor;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element src) {
        super.copyFrom(src);

        // src must be a LineElement, or the cast throws ClassCastException. Margins are copied by
        // super first.
        LineElement lineSrc = (LineElement) src;
        mColor = lineSrc.mColor;
        mStrokeWidth = lineSrc.mStrokeWidth;
    }

    @Override
    public int getType() {
        return TYPE_LINE;
    }

    /**
     * The margin setters are overridden to return this Builder type, so they chain with setColor
     * and setStrokeWidth.
     */
    public static class Builder extends Element.Builder<LineElement> {

        public Builder() {
            this(null);
        }

        protected Builder(LineElement oldElement) {
            super(new LineElement(), oldElement);
        }

        /**
         * Stored as given. There is no range check on either the colour or the stroke width.
         */
        public Builder setColor(int color) {
            iElement.mColor = color;
            return this;
        }

        public Builder setStrokeWidth(int strokeWidth) {
            iElement.mStrokeWidth = strokeWidth;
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
