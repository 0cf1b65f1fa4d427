/*
 * Share-model element carrying a link card's title, link, content text and web icon id, each
 * starting as an empty string. Instances are made only through its Builder, which fills fields
 * from a LinkCardInfo and narrows the inherited margin setters so calls chain with the concrete
 * type. edit() passes this element to a new Builder as its initial value, and copyFrom copies the
 * four fields after the base state.
 */
package com.miui.notes.share.element;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.notes.editor.spanbean.LinkCardInfo;

public class LinkCardElement extends Element {
    private String mTitle = "";
    private String mLink = "";
    private String mContent = "";
    private String mWebIconId = "";

    /**
     * Private so that instances come only from Builder.
     */
    private LinkCardElement(){

    }

    public void setTitle(@NonNull String title) {
        this.mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLink() {
        return mLink;
    }

    public String getContent(){
        return mContent;
    }

    public String getWebIconId() {
        return mWebIconId;
    }

    @Override
    public Builder edit() {
        return new Builder(this);
    }

    @Override
    protected void copyFrom(Element element) {
        super.copyFrom(element);
        LinkCardElement linkCardElement = (LinkCardElement)element;
        mTitle = linkCardElement.getTitle();
        mLink = linkCardElement.getLink();
        mContent = linkCardElement.getContent();
        mWebIconId = linkCardElement.getWebIconId();
    }

    @Override
    public int getType() {
        return 5;
    }

    public static class Builder extends Element.Builder<LinkCardElement> {

        public Builder() {
            this(null);
        }

        protected Builder(LinkCardElement initial) {
            super(new LinkCardElement(), initial);
        }

        /**
         * info must be non-null. With a title of "A" and a null link, the title becomes "A" while
         * the link keeps whatever value the element already had.
         */
        public Builder setInfo(LinkCardInfo info) {
            // 此处赋值规则：仅在值为非空字符串时，覆盖原始值
            if(!TextUtils.isEmpty(info.title)){
                iElement.mTitle = info.title;
            }
            if(!TextUtils.isEmpty(info.link)){
                iElement.mLink = info.link;
            }
            if(!TextUtils.isEmpty(info.content)){
                iElement.mContent = info.content;
            }
            if(!TextUtils.isEmpty(info.webIconId)){
                iElement.mWebIconId = info.webIconId;
            }
            return this;
        }

        /**
         * Each margin override returns this Builder typed as LinkCardElement.Builder, so setInfo
         * can still be chained after it.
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
