/*
 * Implements CanvasInterface with no behaviour: every method is empty and getCanvasInfo always
 * returns null, so callers must handle a missing canvas info.
 */
package com.telsario.penEngine.sdk.local;

import com.telsario.penEngine.sdk.canvas.CanvasInfo;
import com.telsario.penEngine.sdk.canvas.CanvasInterface;
import com.telsario.penEngine.sdk.canvas.CanvasListener;

/**
 * 本地画布实现.
 */
public class LocalCanvas implements CanvasInterface {
    @Override
    public void create() {

    }

    @Override
    public void destroy() {

    }

    /**
     * Scale requests are ignored; there is no scale state to update.
     */
    @Override
    public void doScale(float pivotX, float pivotY, float zoomRate) {

    }

    @Override
    public void updateScale() {

    }

    /**
     * 重置缩放.
     */
    @Override
    public void reset() {

    }

    @Override
    public CanvasInfo getCanvasInfo() {
        return null;
    }

    @Override
    public void setCanvasModelListener(CanvasListener listener) {

    }
}
