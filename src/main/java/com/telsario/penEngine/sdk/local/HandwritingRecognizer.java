/*
 * Wraps a handwriting engine for shape recognition. The constructor creates and starts the engine,
 * then opens an editor with shape parameters, registering this object as both the engine's
 * callback and the editor's recognize listener. Callers feed touch samples through addPoint, which
 * scales them and keeps only down, move and up actions in a shared list. recognize hands that
 * whole list to the editor synchronously and turns the returned label into shape data. clear
 * empties the list and the editor content between gestures, and close frees editor and engine; the
 * callbacks only log.
 */
package com.telsario.penEngine.sdk.local;

import android.content.Context;
import android.view.MotionEvent;

import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.utils.LogUtil;
import com.galnolia.HTREngine.sdk.Engine;
import com.galnolia.HTREngine.sdk.EngineAuthenticateCallback;
import com.galnolia.HTREngine.sdk.Params;
import com.galnolia.HTREngine.sdk.RecognizeListener;
import com.galnolia.HTREngine.sdk.RecognizePoint;
import com.galnolia.HTREngine.sdk.editor.Editor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手写识别.
 */
public class HandwritingRecognizer implements EngineAuthenticateCallback,
        RecognizeListener {

    /**
     * 手写引擎对象.
     */
    private Engine engine;
    /**
     * 编辑对象.
     */
    private Editor editor;
    /**
     * 手写识别点.
     */
    private List<RecognizePoint> points = new ArrayList<>();
    /**
     * 坐标缩放比例.
     */
    private float scale = 1f;

    /**
     * Instantiates a new Handwriting recognizer.
     *
     * @param context   the context
     * @param appId     the app id
     * @param appSecret the app secret
     * @param authKey   the auth key
     */
    public HandwritingRecognizer(Context context, String appId, String appSecret,
                                 String authKey) {
        // The application context is used, so the engine does not hold on to the possibly
        // shorter-lived context passed in.
        engine = Engine.createInstance(context.getApplicationContext(), appId,
                appSecret, authKey);
        // The callback is registered before start(), so anything start() reports can already reach
        // success or onError below.
        engine.setInitializeCallback(this);
        engine.start();
        Params params = Params.createInstance();
        params.setMode(2);
        params.setDataDir("shape");
        params.setConfigName("shape.conf");

        // The same params object that builds the editor is passed again to open().
        editor = engine.createEditor(params);
        // If no editor can be created, setup stops here with editor null, so recognize returns
        // null and clear only empties the point list.
        if (editor == null) {
            return;
        }
        editor.setRecognizeEngineListener(this);
        editor.open(params);
    }

    /**
     * 清除识别点.
     */
    public void clear() {
        // The list is emptied even when there is no editor, so the next gesture never inherits old
        // points.
        points.clear();
        if (editor != null) {
            editor.clearContent();
        }
    }

    /**
     * 设置坐标缩放比例.
     *
     * @param s 坐标缩放比例
     */
    public void setScale(float s) {
        this.scale = s;
    }

    /**
     * 添加识别点.
     *
     * @param x      x坐标
     * @param y      y坐标
     * @param time   时间
     * @param action ACTION
     */
    public void addPoint(float x, float y, long time, int action) {
        // Scale is applied when a point is added, so changing it later does not touch stored
        // points; with scale 0.5, (200, 100) is stored as (100, 50).
        RecognizePoint point = new RecognizePoint(x * scale, y * scale, time);
        if (action == MotionEvent.ACTION_DOWN) {
            point.action = RecognizePoint.ACTION_DOWN;
        } else if (action == MotionEvent.ACTION_MOVE) {
            point.action = RecognizePoint.ACTION_MOVE;
        } else if (action == MotionEvent.ACTION_UP) {
            point.action = RecognizePoint.ACTION_UP;
        } else {
            // Any other action, such as cancel, is dropped without being stored.
            return;
        }
        points.add(point);
    }

    /**
     * 设置调试等级.
     *
     * @param level the level
     */
    public void setDebugLevel(int level) {
        if (engine != null) {
            engine.setDebugLevel(level);
        }
    }

    /**
     * 开始识别.
     *
     * @return the recognize shape data
     */
    public RecognizeShapeData recognize() {
        if (editor == null) {
            return null;
        }
        try {
            // Every point since the last clear is recognized at once, and the list is not emptied
            // here, so call clear before the next gesture. The reply must be JSON with a "label"
            // string; anything else throws JSONException and yields null.
            JSONObject jsonObject = new JSONObject(editor.syncRecognize(points));
            String label = jsonObject.getString("label");
            return RecognizeShapeData.parseShape(label, 10.0F, 1.0F);
        } catch (JSONException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("RecognizeEngine", "JSONException");
            }
            return null;
        }
    }

    /**
     * 关闭.<br/>
     * 会释放资源，释放后无法再使用。
     */
    public void close() {
        // Nulling the editor makes later recognize calls return null.
        if (editor != null) {
            editor.close();
            editor = null;
        }
        if (engine != null) {
            engine.stopEngine();
            engine.release();
        }
        points.clear();
    }

    /**
     * Called when the result from association has changed.
     *
     * @param editor 编辑对象
     * @param s      the s
     */
    @Override
    public void onAssociationalChanged(Editor editor, String s) {

    }

    /**
     * Called when the result from candidate has changed.
     *
     * @param editor 编辑对象
     * @param s      the s
     */
    @Override
    public void onCandidateChanged(Editor editor, String s) {

    }

    /**
     * The listener and callback methods below only write debug logs and change no state.
     */
    @Override
    public void onContentChanged(Editor editor, String s) {
        if (LogUtil.canLogD()) {
            LogUtil.d("RecognizeEngine", "EngineAuthenticateCallback onContentChanged s:"
                    + s);
        }
    }

    @Override
    public void onLoaded(Editor editor) {
        if (LogUtil.canLogD()) {
            LogUtil.d("RecognizeEngine", "EngineAuthenticateCallback RecognizeListener onLoaded");
        }
    }

    @Override
    public void onError(Editor editor, int i, Exception e) {
        if (LogUtil.canLogD()) {
            LogUtil.d("RecognizeEngine", "EngineAuthenticateCallback onError i:" + i);
        }
    }

    @Override
    public void onError(Exception e, String s) {
        if (LogUtil.canLogD()) {
            LogUtil.d("RecognizeEngine", "EngineAuthenticateCallback onError:" + s);
        }
    }

    /**
     * Authentication success is only logged; no flag records it, and recognize does not wait for
     * it.
     */
    @Override
    public void success(String s, String s1) {
        if (LogUtil.canLogD()) {
            LogUtil.d("RecognizeEngine", "EngineAuthenticateCallback success");
        }
    }
}
