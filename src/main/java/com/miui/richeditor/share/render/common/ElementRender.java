/*
 * Renders one share element onto a Canvas at a vertical offset within a fixed width. The static
 * factory picks a concrete renderer from the element's type code. Subclasses set mHeight, and
 * getBottom and getBounds derive the occupied area from it. By default render just calls draw.
 * destroy marks the renderer as destroying and drops its Context.
 */
package com.miui.richeditor.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.miui.richeditor.share.element.Element;
import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.element.LineElement;
import com.miui.richeditor.share.element.LinkCardElement;
import com.miui.richeditor.share.element.ListElement;
import com.miui.richeditor.share.element.ScaledTextElement;
import com.miui.richeditor.share.element.TextElement;

public abstract class ElementRender<T extends Element> {
    protected Context mContext;
    protected T mElement;
    protected int mTop;
    protected int mWidth;
    protected int mHeight;
    protected Rect mBounds;
    protected boolean mIsDestroying = false;
    protected long mThemeId;

    /**
     * Type code 0 selects text, 3 scaled text, 1 image, 2 list, 4 line and 5 link card; any other
     * code throws IllegalArgumentException. Each cast relies on the element's class matching its
     * type code.
     */
    public static ElementRender<? extends Element> create(Context context, Element element, int top, int width, long themeId) {
        switch (element.getType()) {
            case 0:
                return new TextElementRender(context, (TextElement) element, top, width,themeId);
            case 3:
                return new ScaledTextElementRender(context, (ScaledTextElement) element, top,width,themeId);
            case 1:
                return new ImageElementRender(context, (ImageElement) element, top, width,themeId);
            case 2:
                return new ListElementRender(context, (ListElement) element, top, width,themeId);
            case 4:
                return new LineElementRender(context, (LineElement) element, top, width,themeId);
            case 5:
                return new LinkCardElementRender(context,(LinkCardElement) element, top,width,themeId);
            default:
                throw new IllegalArgumentException("Unknown type: " + element.getType());
        }
    }

    public ElementRender(Context context, T element, int top, int width,long themeId) {
        mContext = context;
        mElement = element;
        mTop = top;
        mWidth = width;
        mThemeId = themeId;
    }

    public Context getContext() {
        return mContext;
    }

    public Element getElement() {
        return mElement;
    }

    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        // The base class never sets mHeight, so this is only meaningful once a subclass has
        // computed it; for example, top 100 and height 40 give 140.
        return mTop + mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
    public Rect getBounds(){
        // The Rect is built on first call and then cached, so later changes to mTop or mHeight are
        // not reflected; call it only after the height is final.
        if (mBounds == null) {
            mBounds = new Rect(0,mTop,mWidth,getBottom());
        }
        return mBounds;
    }

    public void render(Canvas canvas) {
        draw(canvas);
    }

    public void destroy() {
        // The flag is raised before the Context is cleared; ImageElementRender checks it to stop
        // drawing and decoding.
        mIsDestroying = true;
        mContext = null;
    }

    public abstract void draw(Canvas canvas);
}
