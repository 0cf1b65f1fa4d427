/*
 * Pairs a target IScreen with source and destination rectangles and a layer mode, CANVAS_LAYER 0
 * or HIGHLIGHTER_LAYER 1. Arrays of it are passed to ICanvasOperator.rendToScreen.
 */
package com.galnolia.penengine.sdk.operate.canvas;

import android.graphics.Rect;

public class ScreenInfo {
    /**
     * Both rects are owned and never replaced. The setters copy coordinates into them, while the
     * getters hand out the owned instance, so edits made through a getter change this info.
     */
    public Rect srcRect = new Rect();
    public Rect dstRect = new Rect();
    public IScreen screen;
    public int screenLayerMode = 0;

    public static final int CANVAS_LAYER = 0;
    public static final int HIGHLIGHTER_LAYER = 1;

    public Rect getDstRect() {
        return dstRect;
    }

    public IScreen getScreen() {
        return screen;
    }

    public int getScreenLayerMode() {
        return screenLayerMode;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    /**
     * Rect.set copies the four values, so the caller may reuse its Rect afterwards. A null
     * argument throws NullPointerException.
     */
    public void setDstRect(Rect dstRect) {
        this.dstRect.set(dstRect);
    }

    public void setScreen(IScreen screen) {
        this.screen = screen;
    }

    public void setScreenLayerMode(int screenLayerMode) {
        this.screenLayerMode = screenLayerMode;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect.set(srcRect);
    }
}
