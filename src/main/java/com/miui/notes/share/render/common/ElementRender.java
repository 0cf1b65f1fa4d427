/*
 * Builds the renderer for one shareable note element, stacked vertically from a given top and laid
 * out within a given width. Each subclass constructor calls its own layout step, which fixes
 * mHeight, so getBottom and getBounds are only meaningful after construction. create picks the
 * subclass from the element's type code. render draws the content in the renderer's own
 * coordinates, and callers place it with the canvas.
 */
package com.miui.notes.share.render.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.miui.notes.share.element.Element;
import com.miui.notes.share.element.ImageElement;
import com.miui.notes.share.element.LineElement;
import com.miui.notes.share.element.ListElement;
import com.miui.notes.share.element.ScaledTextElement;
import com.miui.notes.share.element.TextElement;

public abstract class ElementRender<T extends Element> {

    protected Context mContext;
    protected T mElement;

    protected int mTop;
    protected int mWidth;
    protected int mHeight;

    protected Rect mBounds;

    /**
     * Dispatches on element.getType(); codes 0 to 4 map to text, image, list, scaled text and line
     * renderers, and any other code throws IllegalArgumentException. The cast must match the code,
     * or a ClassCastException follows.
     */
    public static ElementRender<? extends Element> create(Context context, Element element, int startTop,
            int relativeWidth) {
        switch (element.getType()) {
            case 0:
                return new TextElementRender(context, (TextElement) element, startTop, relativeWidth);
            case 1:
                return new ImageElementRender(context, (ImageElement) element, startTop, relativeWidth);
            case 2:
                return new ListElementRender(context, (ListElement) element, startTop, relativeWidth);
            case 3:
                return new ScaledTextElementRender(context, (ScaledTextElement) element, startTop,
                        relativeWidth);
            case 4:
                return new LineElementRender(context, (LineElement) element, startTop,
                        relativeWidth);
            default:
                throw new IllegalArgumentException("Unknown type: " + element.getType());
        }
    }

    public ElementRender(Context context, T element, int startTop, int relativeWidth) {
        mContext = context;
        mElement = element;
        mTop = startTop;
        mWidth = relativeWidth;
    }

    public Element getElement() {
        return mElement;
    }

    public int getTop() {
        return mTop;
    }

    public int getBottom() {
        return mTop + mHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * Built on the first call from mTop and mHeight, then reused, so later changes to either are
     * not reflected. Example: top 100, width 720, height 50 gives (0, 100, 720, 150).
     */
    public Rect getBounds() {
        if (mBounds == null) {
            mBounds = new Rect(0, mTop, mWidth, getBottom());
        }

        return mBounds;
    }

    /**
     * Default entry point; subclasses may override it to draw differently from draw.
     */
    public void render(Canvas canvas) {
        draw(canvas);
    }

    public abstract void draw(Canvas canvas);

}
