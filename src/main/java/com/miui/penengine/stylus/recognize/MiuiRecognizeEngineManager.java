/*
 * Wraps a single handwriting recognition engine behind a lazily created singleton, so callers can
 * feed pen points, run page recognition and read the text result. init must run first: it builds
 * the engine and wraps the engine's own parameter object. Until then engine is null, and each
 * operation below returns early with null, an empty string or no action. Parameter edits reach the
 * engine only through updateParams, setPageRecognizeMode or open.
 */
package com.miui.penengine.stylus.recognize;

import android.content.Context;

import com.telsario.penEngine.sdk.ent.EntDataUtil;
import com.telsario.penEngine.sdk.ent.EntInkPage;
import com.telsario.penEngine.sdk.ent.EntInkStoke;
import com.miui.penengine.stylus.task.RecognizeTaskListener;
import com.miui.penengine.stylus.task.RecognizeTaskManager;
import com.miui.penengine.stylus.task.SelectRecognizeTask;
import com.miui.penengine.stylus.utils.EngineUtil;
import com.galnolia.HTREngine.recognizelib.sdk.KspRecognizeEngine;
import com.galnolia.HTREngine.recognizelib.sdk.Params;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizeListener;
import com.galnolia.HTREngine.recognizelib.sdk.RecognizePoint;

import java.util.List;

public class MiuiRecognizeEngineManager {
    private KspRecognizeEngine engine;
    private static MiuiRecognizeEngineManager instanceManager;
    private MiuiRecognizeParams params;
    private final static String TAG = "MiuiRecognizeEngineManager";
    private static final String ASSETS_PATH = "recognize/";

    public static final String CONFIG_ZH_CN = "zh_CN.conf";
    public static final String CONFIG_ZH_EN = "zh_CN.conf";
    public static final String CONFIG_EN_US = "en.conf";

    private MiuiRecognizeEngineManager() {

    }


    /**
     * Synchronized, so concurrent first calls still create only one manager.
     */
    public synchronized static MiuiRecognizeEngineManager getInstance() {
        if (instanceManager == null) {
            instanceManager = new MiuiRecognizeEngineManager();
        }
        return instanceManager;
    }

    /**
     * Calling this again replaces both the engine and the params wrapper, so earlier parameter
     * edits are dropped.
     */
    public void init(Context context) {
        engine = EngineUtil.createRecoEngine(context);
        Params params = engine.obtainParams();
        this.params = new MiuiRecognizeParams(params);
    }

    /**
     * Only edits the wrapped params. The engine sees the change at the next open or updateParams
     * call; setPageRecognizeMode would overwrite it with 3.
     */
    public void setMode(int mode) {
        if (!engineEnable()) {
            return;
        }
        params.setMode(mode);
    }

    /**
     * 手写识别模式（页面识别模式）
     *
     * @param lan 语言，需要在assets/recognize目录下
     */
    public void setPageRecognizeMode(String lan) {
        if (!engineEnable()) {
            return;
        }
        // lan is a config file name such as CONFIG_EN_US, resolved under ASSETS_PATH. All three
        // fields are set on the wrapper first and then pushed together in one updateParams call.
        params.setConfigName(lan);
        params.setMode(3);// 手写识别模式：页面识别模式
        params.setDataDir(ASSETS_PATH);
        engine.updateParams(params.getParams());
    }

    /**
     * Returns the live wrapper. Changes made through it take effect only after updateParams or
     * open.
     */
    public MiuiRecognizeParams getParams() {
        if (!engineEnable()) {
            return null;
        }
        return params;
    }

    public boolean engineEnable() {
        return engine != null; // 初始化未完成，recognize引擎不可用
    }

    /**
     * A null argument is ignored. Otherwise the stored wrapper is replaced, so later getMode
     * checks in doPageRecognize read the new object.
     */
    public void updateParams(MiuiRecognizeParams params) {
        if (!engineEnable()) {
            return;
        }
        if (params == null) {
            return;
        }
        this.params = params;
        engine.updateParams(params.getParams());
    }

    public void setRecognizeEngineListener(RecognizeListener listener) {
        if (!engineEnable()) {
            return;
        }
        engine.setRecognizeEngineListener(listener);  // 绑定回调接口
    }

    // 开启识别引擎
    public void open() {
        if (!engineEnable()) {
            return;
        }
        engine.open(params.getParams());
    }

    // 关闭识别引擎
    public void close() {
        if (!engineEnable()) {
            return;
        }
        engine.close();
    }

    // 清空引擎内已有的笔迹数据（清空识别内容）
    public void clearContent() {
        if (!engineEnable()) {
            return;
        }
        engine.clearContent();
    }

    // 等待识别引擎空闲
    public void waitForIdle() {
        if (!engineEnable()) {
            return;
        }
        engine.waitForIdle();
    }

    // 获取识别引擎的识别结果
    public String getContent() {
        if (!engineEnable()) {
            return "";
        }
        return engine.getContent();
    }

    // 执行页面模式的识别
    public void doPageRecognize() {
        if (!engineEnable()) {
            return;
        }
        if (params.getMode() == 3) {
            engine.doPageRecognize();
        }
    }


    /**
     * Builds a point through the engine without adding it. The result is meant for addPoints.
     */
    public RecognizePoint getRecognizePoint(float x, float y, int type, int size) {
        if (!engineEnable()) {
            return null;
        }
        return engine.obtainPoint(x, y, type, size);
    }

    /**
     * 向识别引擎添加笔迹数据
     *
     * @param type，笔迹点的行为类型
     */
    public void addPoint(float x, float y, long pressure, int type) {
        if (!engineEnable()) {
            return;
        }
        engine.addPoint(x, y, pressure, type);
    }

    /**
     * 向识别引擎添加笔迹数据列表
     */
    public void addPoints(List<RecognizePoint> recognizePoints) {
        if (!engineEnable()) {
            return;
        }
        engine.addPoints(recognizePoints);
    }


    /**
     * Loads the stored page by id, reads all of its data, takes its strokes and queues a
     * SelectRecognizeTask on the shared task manager with the given listener. The engine itself is
     * not called here; it only gates whether the task is queued.
     */
    public void startPageRecognize(String pageId, RecognizeTaskListener listener) {
        if (!engineEnable()) {
            return;
        }
        EntInkPage entPage = EntDataUtil.getEntPage(pageId);
        entPage.readAll();
        List<EntInkStoke> stokes = entPage.getStokes(32);
        RecognizeTaskManager.getInstance().addTask(new SelectRecognizeTask(stokes, listener));
    }
}
