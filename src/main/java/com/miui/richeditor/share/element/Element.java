/*
 * Base class for the laid-out share elements. It holds four margins and a type code, and defines a
 * copy-on-edit builder. A builder always writes into a new element. When the builder is created
 * from an existing element, that element's fields are first copied in. build() then returns the
 * new element and leaves the original unchanged, while apply() copies the edited values back into
 * the original and returns it. Each subclass overrides copyFrom for its own fields and calls super
 * so the margins are copied too.
 */
package com.miui.richeditor.share.element;

public abstract class Element {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_SCALED_TEXT = 3;
    public static final int TYPE_LINE = 4;
    public static final int TYPE_LINK_CARD = 5;

    protected int mMarginLeft;
    protected int mMarginTop;
    protected int mMarginRight;
    protected int mMarginBottom;

    public abstract int getType();

    public int getMarginLeft() {
        return mMarginLeft;
    }

    public int getMarginTop() {
        return mMarginTop;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public int getMarginBottom() {
        return mMarginBottom;
    }

    public abstract <T extends Element> Builder<T> edit();

    protected void copyFrom(Element src) {
        mMarginLeft = src.mMarginLeft;
        mMarginTop = src.mMarginTop;
        mMarginRight = src.mMarginRight;
        mMarginBottom = src.mMarginBottom;
    }

    /**
     * iElement is the working copy that the setters change. iOldElement is the element being
     * edited, or null for a new one.
     */
    public static abstract class Builder<T extends Element> {
        protected final T iOldElement;
        protected final T iElement;

        protected Builder(T element, T oldElement) {
            iElement = element;
            iOldElement = oldElement;

            // With no old element the working copy keeps its defaults, and margins start at 0.
            if (oldElement != null) {
                iElement.copyFrom(oldElement);
            }
        }

        /**
         * Returns the raw Builder type, so subclasses override these setters to return their own
         * Builder and keep chaining with their specific setters.
         */
        public Builder setMarginLeft(int marginLeft) {
            iElement.mMarginLeft = marginLeft;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            iElement.mMarginTop = marginTop;
            return this;
        }

        public Builder setMarginRight(int marginRight) {
            iElement.mMarginRight = marginRight;
            return this;
        }

        public Builder setMarginBottom(int marginBottom) {
            iElement.mMarginBottom = marginBottom;
            return this;
        }

        /**
         * While editing, this returns the detached copy, and references to the old element do not
         * see the edits.
         */
        public T build() {
            return iElement;
        }

        public T apply() {
            if (iOldElement == null) {
                return iElement;
            } else {
                // Copies back into the original, so every holder of the old reference sees the new
                // values and gets the same instance back.
                iOldElement.copyFrom(iElement);
                return iOldElement;
            }
        }
    }
}
