/*
 * Line block carrying a color and a stroke width on top of the margins, built or edited through
 * the same builder scheme as the other elements. Both fields stay zero until a builder sets them,
 * and a zero color int is fully transparent under Android's ARGB packing. The margin setters are
 * overridden only to return this Builder type.
 */
package com.miui.notes.share.element;

public class LineElement extends Element{

    private int mColor;
    private int mStrokeWidth;

    /**
     * Private, so only the Builder creates instances.
     */
    private LineElement() {
    }

    public int getColor() {
        return mColor;
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }

    @Override
    public int getType() {
        return Element.TYPE_LINE;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element element) {
        super.copyFrom(element);
        // Only another LineElement can be copied; any other element kind makes the cast throw.
        LineElement lineElement = (LineElement) element;
        this.mColor = lineElement.mColor;
        this.mStrokeWidth = lineElement.mStrokeWidth;
    }

    public static class Builder extends Element.Builder<LineElement> {

        public Builder() {
            this(null);
        }

        protected Builder(LineElement lineElement) {
            super(new LineElement(), lineElement);
        }

        public Builder setColor(int color) {
            iElement.mColor = color;
            return this;
        }

        /**
         * Stored as an int, so fractional stroke widths can't be expressed here.
         */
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
