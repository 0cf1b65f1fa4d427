/*
 * Image block holding a Uri and a scaling flag, created or edited through its Builder. The Builder
 * overrides the base margin setters only to return its own narrower type, so one chain can mix
 * margins with setUri and setIsScaled.
 */
package com.miui.notes.share.element;

import android.net.Uri;

public class ImageElement extends Element {

    private Uri mUri;
    /**
     * Defaults to true, so images are scaled unless a builder clears the flag.
     */
    private boolean mIsScaled = true;

    /**
     * Private, so instances come only from the Builder, which creates a fresh one for every build
     * or edit.
     */
    private ImageElement() {
    }

    public Uri getUri() {
        return mUri;
    }

    public boolean isScaled() {
        return mIsScaled;
    }

    @Override
    public int getType() {
        return Element.TYPE_IMAGE;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element element) {
        super.copyFrom(element);
        // Passing another element kind makes this cast throw; the Uri reference is shared, not
        // duplicated.
        ImageElement imageElement = (ImageElement) element;
        this.mUri = imageElement.mUri;
        this.mIsScaled = imageElement.mIsScaled;
    }

    public static class Builder extends Element.Builder<ImageElement> {

        public Builder() {
            this(null);
        }

        protected Builder(ImageElement imageElement) {
            super(new ImageElement(), imageElement);
        }

        public Builder setUri(Uri uri) {
            iElement.mUri = uri;
            return this;
        }

        /**
         * The narrowed return type lets margin calls chain into ImageElement-specific setters.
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

        public Builder setIsScaled(boolean isScaled) {
            iElement.mIsScaled = isScaled;
            return this;
        }
    }
}
