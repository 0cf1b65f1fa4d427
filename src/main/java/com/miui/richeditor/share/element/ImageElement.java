/*
 * Image item for the share layout, set only through its Builder because the constructor is
 * private. The defaults are a null Uri, an empty annotation, show-big and scaled both true, radius
 * 0 and a black font colour. edit() returns a builder seeded with this element's values. build()
 * on that builder gives a changed copy, and apply() writes the changes back into this element.
 */
package com.miui.richeditor.share.element;

import android.graphics.Color;
import android.net.Uri;

public class ImageElement extends Element {
    private Uri mUri;
    private String mAnnotation = "";
    private boolean mIsShowBig = true;
    private boolean mIsScaled = true;
    private int mRadius = 0;
    private int mFontColor = Color.BLACK;

    private ImageElement() {
    }

    public Uri getUri() {
        return mUri;
    }

    public String getAnnotation() {
        return mAnnotation;
    }

    public boolean isShowBig() {
        return mIsShowBig;
    }

    public boolean isScaled() {
        return mIsScaled;
    }

    public int getFontColor() {
        return mFontColor;
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    public ImageElement.Builder edit() {
        return new ImageElement.Builder(this);
    }

    /**
     * src must be an ImageElement, or the cast throws ClassCastException. A field added to this
     * class must also be copied here, or edit() and apply() will drop it.
     */
    @Override
    protected void copyFrom(Element src) {
        super.copyFrom(src);

        ImageElement imageSrc = (ImageElement) src;
        // The Uri is copied by reference. android.net.Uri is immutable, so sharing it between
        // copies has no side effects.
        mUri = imageSrc.mUri;
        mAnnotation = imageSrc.mAnnotation;
        mIsShowBig = imageSrc.mIsShowBig;
        mIsScaled = imageSrc.mIsScaled;
        mRadius = imageSrc.mRadius;
        mFontColor = imageSrc.mFontColor;
    }

    @Override
    public int getType() {
        return TYPE_IMAGE;
    }

    /**
     * Overrides the margin setters only to narrow their return type, so a chain such as
     * setMarginTop(..).setUri(..) compiles.
     */
    public static class Builder extends Element.Builder<ImageElement> {

        /**
         * A new builder starts from the field defaults, with no old element to apply back to.
         */
        public Builder() {
            this(null);
        }

        protected Builder(ImageElement oldElement) {
            super(new ImageElement(), oldElement);
        }

        public Builder setUri(Uri uri) {
            iElement.mUri = uri;
            return this;
        }

        public Builder setAnnotation(String annotation) {
            // Passing null replaces the "" default, so getAnnotation can then return null.
            iElement.mAnnotation = annotation;
            return this;
        }

        public Builder setIsShowBig(boolean isShowBig) {
            iElement.mIsShowBig = isShowBig;
            return this;
        }

        public Builder setRadius(int radius) {
            iElement.mRadius = radius;
            return this;
        }

        public Builder setFontColor(int fontColor) {
            iElement.mFontColor = fontColor;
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

        public Builder setIsScaled(boolean isScaled) {
            iElement.mIsScaled = isScaled;
            return this;
        }

    }

}
