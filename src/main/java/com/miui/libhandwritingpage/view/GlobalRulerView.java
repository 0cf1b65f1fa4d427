/*
 * Draws a ruler over the page by passing every draw, size, offset and enable call to the single
 * GlobalRulerOperator built in the constructor. When the ruler is enabled, the view registers
 * itself as that operator's listener. Listener callbacks redraw the view when ruler data changes
 * and record whether a press landed on the ruler, which isUsingRuler reports.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;

import xc.engine.operate.rule.GlobalRulerOperator;
import xc.engine.operate.rule.IGlobalRulerListener;
import xc.engine.operate.rule.IGlobalRulerOperator;

public class GlobalRulerView extends View implements IGlobalRulerListener {
    private final IGlobalRulerOperator globalRulerOperator;
    private boolean hasDownOnRuler = false;
    private RectF globalOffset;

    public GlobalRulerView(Context context) {
        super(context, null, 0);
        globalRulerOperator = new GlobalRulerOperator();
    }

    public IGlobalRulerOperator getRulerManipulation() {
        return globalRulerOperator;
    }

    public void setOffset(RectF offsetRect) {
        // The rectangle is copied both for getOffset and for the operator, so later changes to the
        // caller's RectF reach neither.
        globalOffset = new RectF(offsetRect);
        if (null != globalRulerOperator) {
            globalRulerOperator.setGlobalOffset(new RectF(offsetRect));
        }
    }

    public RectF getOffset() {
        return globalOffset;
    }

    public boolean isUsingRuler() {
        return hasDownOnRuler;
    }

    public void enableRuler(boolean enabled) {
        if (null != globalRulerOperator) {
            globalRulerOperator.enableRuler(enabled);
            // Enabling, even with false, re-registers this view as listener; removeListener is
            // what unhooks it.
            globalRulerOperator.setGlobalRulerListener(this);
        }
        postInvalidate();
    }

    public void removeListener() {
        if (null != globalRulerOperator) {
            globalRulerOperator.setGlobalRulerListener(null);
        }
    }

    /**
     * This two-int signature does not override View.onSizeChanged, so the owner must call it to
     * keep the operator's size in step.
     */
    public void onSizeChanged(int w, int h) {
        if (null != globalRulerOperator) {
            globalRulerOperator.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != globalRulerOperator) {
            globalRulerOperator.onDraw(canvas);
        }
    }

    @Override
    public void onGlobalRulerDataChanged() {
        postInvalidate();
    }

    @Override
    public void hasDownOnRuler(boolean hasDown) {
        hasDownOnRuler = hasDown;
    }
}
