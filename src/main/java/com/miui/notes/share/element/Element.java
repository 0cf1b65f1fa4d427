/*
 * Base for the blocks a share renderer lays out, holding four margins and a type code, with each
 * concrete subclass paired with a nested Builder. A builder either creates a new element or edits
 * a copy of an existing one obtained through edit(). apply() then writes the edits back into the
 * original, while build() returns the detached copy. Copies are shallow, so object fields end up
 * shared.
 */
package com.miui.notes.share.element;

public abstract class Element {

    /**
     * Type codes returned by getType, so callers can switch on the kind of element.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_LIST = 2;
    public static final int TYPE_SCALED_TEXT = 3;
    public static final int TYPE_LINE = 4;

    protected int mMarginLeft;
    protected int mMarginTop;
    protected int mMarginRight;
    protected int mMarginBottom;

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

    public abstract int getType();

    public abstract <T extends Element> Builder<T> edit();

    /**
     * Subclasses override this and cast the argument to their own type, so copying between
     * different element kinds throws ClassCastException.
     */
    protected void copyFrom(Element element) {
        this.mMarginLeft = element.mMarginLeft;
        this.mMarginTop = element.mMarginTop;
        this.mMarginRight = element.mMarginRight;
        this.mMarginBottom = element.mMarginBottom;
    }

    public static abstract class Builder<T extends Element> {
        protected final T iElement;
        protected final T iOldElement;

        protected Builder(T element, T oldElement) {
            iElement = element;
            iOldElement = oldElement;
            // Copying the old element first makes the builder start from its current values, so
            // fields that are never set keep them.
            if (iOldElement != null) {
                iElement.copyFrom(oldElement);
            }
        }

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
         * Returns the working element; when editing, this is a separate copy and the original
         * stays unchanged.
         */
        public T build() {
            return iElement;
        }

        /**
         * With an old element, edits are copied back into it and that same instance is returned,
         * so existing references see the change; without one this behaves like build().
         */
        public T apply() {
            if (iOldElement == null) {
                return iElement;
            } else {
                iOldElement.copyFrom(iElement);
                return iOldElement;
            }
        }
    }
}
