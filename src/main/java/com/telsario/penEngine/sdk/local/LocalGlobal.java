/*
 * Wraps one global AsaDrawEngine for free writing. create registers this instance with
 * DrawEngineRegistry and fetches the engine back. Touch events are fed to the engine as down,
 * move, up and cancel, and rendToCanvas draws it onto an Android Canvas. The scroll top and
 * visible size are cached so each change can pass the engine both the new value and the previous
 * value. Drawing, clear and touch calls do nothing while engine is null, that is, before create or
 * after destroy.
 */
package com.telsario.penEngine.sdk.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dordabex.andrCanvas.InkCanvasAndr;
import com.dordabex.paintview.widget.AsaDrawEngine;
import com.telsario.penEngine.impl_android.ent.PenPropAdapter;
import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.global.GlobalInterface;
import com.telsario.penEngine.sdk.global.GlobalModelListener;

/**
 * 本地全局书写模块: 由{@link DrawEngineRegistry}创建的全局引擎实现.
 */
public class LocalGlobal implements GlobalInterface {
    /**
     * Not final, so that release can drop it.
     */
    private Context context;
    /**
     * The credentials are kept only to hand to DrawEngineRegistry.createGlobalEngine each time
     * create runs.
     */
    private final String appId;
    private final String appSecret;
    private final String authKey;
    /**
     * Null until create and null again after destroy.
     */
    private AsaDrawEngine engine;
    /**
     * Last values given to the engine, in whole pixels; they start at 0, so the first change
     * reports 0 as the previous value.
     */
    private int visibleWidth;
    private int visibleHeight;
    private int visibleTop;

    public LocalGlobal(Context context, String appId, String appSecret, String authKey) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.authKey = authKey;
    }

    @Override
    public void create() {
        // The registry builds the engine for this instance and getGlobalEngine(this) fetches it;
        // create must come before any drawing call.
        DrawEngineRegistry.createGlobalEngine(context, appId, appSecret, authKey, this);
        engine = DrawEngineRegistry.getGlobalEngine(this);
    }

    @Override
    public void destroy() {
        if (engine != null) {
            // Closed before unregistering, then nulled, so that later calls fall into the null
            // checks.
            engine.close();
            engine = null;
        }
        // Unregistration runs whether or not an engine was created.
        DrawEngineRegistry.unregisterGlobal(this);
    }

    /**
     * Unlike destroy, this also drops the Context, so a later create would pass a null context to
     * the registry.
     */
    public void release() {
        destroy();
        context = null;
    }

    @Override
    public void clear() {
        if (engine != null) {
            engine.clearAll();
        }
    }

    @Override
    public void rendToCanvas(Canvas canvas) {
        if (engine != null) {
            // Each draw wraps the Android Canvas in a new InkCanvasAndr adapter that the engine
            // can draw on.
            engine.onDraw(new InkCanvasAndr(canvas));
        }
    }

    @Override
    public void setMaxPoints(int maxPoints, int resolution) {
        if (engine != null) {
            engine.setMaxPoints(maxPoints);
        }
    }

    @Override
    public void setVisibleTop(float top) {
        if (engine != null) {
            // Only the vertical position changes, so x stays 0, and the old top goes last; for
            // example, scrolling from 0 to 120.7 calls onScrollPosChanged(0, 120, 0, 0) and leaves
            // visibleTop at 120.
            engine.onScrollPosChanged(0, (int) top, 0, visibleTop);
        }
        // Updated even with no engine, so the next call still passes the right previous value.
        visibleTop = (int) top;
    }

    @Override
    public void setVisibleSize(float visibleW, float visibleH) {
        if (engine != null) {
            // The new size goes first and the cached old size after it; fractions are cut off, so
            // 1080.9 by 1920 becomes 1080 by 1920.
            engine.onVisibleSizeChanged((int) visibleW, (int) visibleH, visibleWidth, visibleHeight);
        }
        visibleWidth = (int) visibleW;
        visibleHeight = (int) visibleH;
    }

    @Override
    public void setPenProp(PenProp style) {
        // The pen type index is taken from the style itself.
        PenPropAdapter.applyToEngine(engine, style, style.getPenTypeIndex());
    }

    @Override
    public void setPicColorBitmap(Bitmap picColorBitmap) {
        // The global engine draws with pen colours only; it takes no picture colours.
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no engine the event is not consumed.
        if (engine == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        // getActionMasked strips the pointer index bits, and getX and getY read the first pointer
        // only, so a multi-touch move still drives the stroke from the first finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                engine.onDown(x, y, event.getPressure());
                break;
            case MotionEvent.ACTION_MOVE:
                engine.onMove(x, y, event.getPressure());
                break;
            case MotionEvent.ACTION_UP:
                // Up and cancel carry no pressure.
                engine.onUp(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                engine.onCancel(x, y);
                break;
            default:
                // Other actions, such as a second finger going down, are reported as not consumed.
                return false;
        }
        return true;
    }

    @Override
    public void setGlobalModelListener(GlobalModelListener globalModelListener) {
        // The registry holds the listener object for this instance; when it returns none, the
        // model listener is dropped without notice.
        LocalGlobalEngineListener listener = DrawEngineRegistry.getGlobalListener(this);
        if (listener != null) {
            listener.setModelListener(globalModelListener);
        }
    }
}
