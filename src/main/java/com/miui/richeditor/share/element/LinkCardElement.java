/*
 * Link card item holding a title, link, content text, web icon id and corner radius. The strings
 * default to "" and the radius to 0. Values normally come in through Builder.setInfo, which copies
 * only non-empty fields. Unlike the other elements, setTitle and setRadius are public on the
 * element itself, so a card can also be changed outside the builder.
 */
package com.miui.richeditor.share.element;

import android.text.TextUtils;

import com.miui.richeditor.style.LinkCardInfo;

public class LinkCardElement extends Element{
    private String mTitle = "";
    private String mLink = "";
    private String mContent = "";
    private String mWebIconId = "";
    private int mRadius = 0;

    private LinkCardElement() {
    }

    /**
     * Stores the value as given, including null, which bypasses the empty check that setInfo
     * applies.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

    public String getContent() {
        return mContent;
    }

    public String getWebIconId() {
        return mWebIconId;
    }

    public int getRadius() {
        return mRadius;
    }

    @Override
    public LinkCardElement.Builder edit() {
        return new LinkCardElement.Builder(this);
    }

    @Override
    protected void copyFrom(Element src) {
        super.copyFrom(src);

        // src must be a LinkCardElement, or the cast throws ClassCastException. The values are
        // read through the getters, which return the raw fields.
        LinkCardElement linkCardSrc = (LinkCardElement) src;
        mTitle = linkCardSrc.getTitle();
        mLink = linkCardSrc.getLink();
        mContent = linkCardSrc.getContent();
        mWebIconId = linkCardSrc.getWebIconId();
        mRadius = linkCardSrc.getRadius();
    }


    @Override
    public int getType() {
        return TYPE_LINK_CARD;
    }

    public static class Builder extends Element.Builder<LinkCardElement> {

        public Builder() {
            this(null);
        }

        protected Builder(LinkCardElement oldElement) {
            super(new LinkCardElement(), oldElement);
        }

        /**
         * Only non-empty info values overwrite the builder's copy. For example, info with title
         * "A" and an empty link sets the title to "A" but keeps the current link, which is "" for
         * a new card or the old card's link after edit(). info itself must not be null, or reading
         * info.title throws NullPointerException.
         */
        public Builder setInfo(LinkCardInfo info) {
            if (!TextUtils.isEmpty(info.title)) {
                iElement.mTitle = info.title;
            }

            if (!TextUtils.isEmpty(info.link)) {
                iElement.mLink = info.link;
            }

            if (!TextUtils.isEmpty(info.content)) {
                iElement.mContent = info.content;
            }

            if (!TextUtils.isEmpty(info.webIconId)) {
                iElement.mWebIconId = info.webIconId;
            }

            return this;
        }

        /**
         * Same effect as the element's own setRadius, but applied to the builder's working copy.
         */
        public Builder setRadius(int iRadius) {
            iElement.mRadius = iRadius;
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
