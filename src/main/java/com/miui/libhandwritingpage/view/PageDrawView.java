/*
 * Wraps either a PageSurfaceView (type 0) or a PageTextureView (type 1) and forwards view, engine,
 * binding, touch, data and size calls to whichever one was built.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import xc.engine.api.ICreationEngine;

public class PageDrawView {
    PageSurfaceView surfaceView;
    PageTextureView textureView;
    // 0: surface view, 1: texture view
    int mType;

    public PageDrawView(Context context, int type) {
        this.mType = type;
        // Any type other than 0 or 1 builds neither view, and getView then returns null.
        if (type == 0) {
            surfaceView = new PageSurfaceView(context);
        } else if (type == 1) {
            textureView = new PageTextureView(context);
        }
    }

    public View getView() {
        return mType == 0 ? surfaceView : textureView;
    }

    public ICreationEngine getCreationEngine() {
        // Here and in onTouchEvent every non-zero type goes to the texture view, while the other
        // forwarders ignore types other than 0 and 1.
        if (mType == 0) {
            return surfaceView.getCreationEngine();
        } else {
            return textureView.getCreationEngine();
        }
    }

    public void bindItemView(PageItemView itemView) {
        if (mType == 0) {
            surfaceView.bindItemView(itemView);
        } else if (mType == 1) {
            textureView.bindItemView(itemView);
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent, boolean singleTouchFlag) {
        return mType == 0 ? surfaceView.onTouchEvent(motionEvent, singleTouchFlag) : textureView.onTouchEvent(motionEvent, singleTouchFlag);
    }

    /**
     * canvData must be a RectF, or the cast throws ClassCastException.
     */
    public void onCanvasDataChanged(Object canvData, int dataLength) {
        if (mType == 0) {
            surfaceView.onCanvasDataChanged((RectF) canvData, dataLength);
        } else if (mType == 1) {
            textureView.onCanvasDataChanged((RectF) canvData, dataLength);
        }
    }

    public void setCanvasSize(float w, float h) {
        if (mType == 0) {
            surfaceView.setCanvasSize(w, h);
        } else if (mType == 1) {
            textureView.setCanvasSize(w, h);
        }
    }
}
