/*
 * Wraps a stroke-drawing engine (DrawEngine) and a global stroke engine (AsaGlobalEngine) behind
 * one facade. Each newInstance factory builds at most one of the two, according to the requested
 * type, and then runs a license step that may set both fields back to null. Nearly every instance
 * method forwards its arguments to whichever engine is present and returns a fixed default (null,
 * false, 0, an empty list, point or rectangle) when its target is absent, so a failed check leaves
 * an object that does nothing rather than one that throws. Touch input flows through onDown,
 * onMove and onUp, and painting through onDraw. The table and recognition setters instead write
 * static fields of ShapeRecognizer and other classes, which affects every instance at once.
 */
package com.dordabex.paintview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Spanned;
import android.text.TextUtils;

import com.dordabex.GDII.IDrawFactory;
import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.encryptionlib.EncryptionManager;
import com.dordabex.paintview.command.ShapeRecognizer;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.global.AsaGlobalEngine;
import com.dordabex.paintview.global.GlobalEngineListener;
import com.dordabex.paintview.global.GlobalStroke;
import com.dordabex.paintview.interfaces.PenColorInterface;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.path.SelectObjectUtil;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.text.texttool.AsaTextTool;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AsaDrawEngine {
    /**
     * Static, so the value set through the instance method setShowPredictedPointSupport is shared
     * by every instance in the process; in this class only the static getter reads it.
     */
    public static boolean SHOW_PREDICTED_POINT_SUPPORT;
    /**
     * Type selectors for newInstance: TYPE_DRAW builds the DrawEngine and TYPE_GLOBAL builds the
     * AsaGlobalEngine. Any other value matches neither switch case and leaves both engines null.
     */
    public static final int TYPE_DRAW = 1;
    public static final int TYPE_GLOBAL = 2;

    /**
     * Null when the factory type was not TYPE_DRAW or after a license step cleared it; the null
     * checks below then turn every forwarded call into a no-op. Undo, selection, objects, save and
     * load go only to this engine.
     */
    private DrawEngine drawEngine; //线条绘制引擎
    /**
     * Receives only the input, pen, scale, size, scroll, clear and draw calls this class forwards
     * to it; it plays no part in undo, selection, save or load.
     */
    private AsaGlobalEngine globalEngine; //持续高速链表引擎

    /**
     * Holds the last code passed to setListenerResultCode, so that a listener registered later
     * through setAsaAuthenticationListener still receives it.
     */
    private String resultCode = null;
    private AsaAuthenticationListener asaAuthenticationListener;

    private AsaDrawEngine() {
    }

    /**
     * License path used by the two overloads that take keys. The manager is created with the
     * application context, not the context passed in. Offline mode is switched on only when
     * offlineLicense is non-empty; a null or empty value (the online overload passes null) gives
     * setOfflineLicense(false, offlineLicense). The callback is handed this instance so a result
     * can reach it later.
     */
    private static void encrypt(Context context, String appKey, String secretKey, String offlineLicense, AsaDrawEngine asaDrawEngine) {
        //初始化EncryptionManager
        EncryptionManager engine = EncryptionManager.createManager(appKey, secretKey, context.getApplicationContext());
        //设置离线加密数据
        engine.setOfflineLicense(!TextUtils.isEmpty(offlineLicense), offlineLicense);
        //调用认证功能，并传入回调
        engine.encryption(new EngineAuthCallback(asaDrawEngine));
    }

    /**
     * Device check used by the overloads without keys. Unless Build.MANUFACTURER exactly matches
     * one of the two compared strings (TextUtils.equals is case-sensitive), both engines are
     * cleared, so the returned object exists but forwards nothing.
     */
    private static void encrypt(AsaDrawEngine motionEngine) {
        //仅HUAWEI、HONOR设备可用
        boolean isEncryTel = TextUtils.equals(Build.MANUFACTURER, "HUAWEI") || TextUtils.equals(Build.MANUFACTURER, "HONOR");
        if (!isEncryTel) {
            //绘制引擎
            motionEngine.drawEngine = null;
            motionEngine.globalEngine = null;

            // Guarded, so the message is written only when LogUtil reports that error-level
            // logging is on.
            if (LogUtil.canLogE()) {
                LogUtil.e("AsaDrawEngine", "license error");
            }
        }
    }

    /**
     * Static pass-through: it needs no instance and no license step, and it renders the pen sample
     * into the caller's bitmap.
     */
    public static void getPenSampleBitmap(int penSize, int penColor, int penType, float penWidth, float penAlpha, Bitmap outBmp) {
        DrawEngine.getPenSampleBitmap(penSize, penColor, penType, penWidth, penAlpha, outBmp);
    }

    public static boolean isShowPredictedPointSupport() {
        return SHOW_PREDICTED_POINT_SUPPORT;
    }

    //持续高速链表引擎、绘制引擎
    public static AsaDrawEngine newInstance(int width, int height, IDrawFactory drawFactory, int type) throws IllegalAccessException {
        // Sized variant: the engine for the chosen type gets the given canvas width and height.
        // The device check runs only after creation, so an engine can be built and then dropped at
        // once.
        AsaDrawEngine motionEngine = new AsaDrawEngine();
        switch (type) {
            case TYPE_GLOBAL:
                motionEngine.globalEngine = AsaGlobalEngine.createEngine(width, height, drawFactory);
                break;
            case TYPE_DRAW:
                motionEngine.drawEngine = DrawEngine.newInstance(width, height, drawFactory);
                break;
        }
        // Must follow the switch, because on failure it clears whichever engine was just created.
        encrypt(motionEngine);
        return motionEngine;
    }

    public static AsaDrawEngine newInstance(IDrawFactory drawFactory, int type) throws IllegalAccessException {
        // Same as the sized factory but without dimensions: the global engine is created at 0 by
        // 0, and the draw engine comes from the factory-only DrawEngine.newInstance.
        AsaDrawEngine motionEngine = new AsaDrawEngine();
        switch (type) {
            case TYPE_GLOBAL:
                motionEngine.globalEngine = AsaGlobalEngine.createEngine(0, 0, drawFactory);
                break;
            case TYPE_DRAW:
                motionEngine.drawEngine = DrawEngine.newInstance(drawFactory);
                break;
        }
        encrypt(motionEngine);

        return motionEngine;
    }

    //增加鉴权
    public static AsaDrawEngine newInstance(IDrawFactory drawFactory, int type, String appKey, String secretKey, Context context) throws IllegalAccessException {
        // Key-based factory. It runs the EncryptionManager flow with no offline license instead of
        // the device check, so the engines stay set until setListenerResultCode receives a code
        // other than the one it accepts.
        AsaDrawEngine motionEngine = new AsaDrawEngine();
        switch (type) {
            case TYPE_GLOBAL:
                motionEngine.globalEngine = AsaGlobalEngine.createEngine(0, 0, drawFactory);
                break;
            case TYPE_DRAW:
                motionEngine.drawEngine = DrawEngine.newInstance(drawFactory);
                break;
        }
        AsaDrawEngine.encrypt(context, appKey, secretKey, null, motionEngine);

        return motionEngine;
    }

    //离线鉴权
    public static AsaDrawEngine newInstance(IDrawFactory drawFactory, int type, String appKey, String secretKey, String offlineLicense, Context context) throws IllegalAccessException {
        // Same as the key-based factory but passes offlineLicense through; a null or empty string
        // falls back to online mode inside encrypt.
        AsaDrawEngine motionEngine = new AsaDrawEngine();
        switch (type) {
            case TYPE_GLOBAL:
                motionEngine.globalEngine = AsaGlobalEngine.createEngine(0, 0, drawFactory);
                break;
            case TYPE_DRAW:
                motionEngine.drawEngine = DrawEngine.newInstance(drawFactory);
                break;
        }
        AsaDrawEngine.encrypt(context, appKey, secretKey, offlineLicense, motionEngine);

        return motionEngine;
    }

    /**
     * Returns 0 without a draw engine, whereas getEngineScale falls back to 1; the scale given to
     * the global engine through SetScale is never read back here.
     */
    public float GetScale() {
        if (drawEngine != null) {
            return drawEngine.GetScale();
        }
        return 0;
    }

    /**
     * Unlike GetScale, this writes to both engines when they are present.
     */
    public void SetScale(float SetScale) {
        if (drawEngine != null) {
            drawEngine.SetScale(SetScale);
        }
        if (globalEngine != null) {
            globalEngine.setScale(SetScale);
        }
    }

    public void addAudio(String audioName, RectF audioRect, int objAudioId){
        if(drawEngine != null){
            drawEngine.addAudio(audioName, audioRect, objAudioId);
        }
    }

    /**
     * Returns null both when the draw engine is absent and when the engine itself returns null.
     */
    public ObjectData addBitmap(String path, RectF rectF) {
        if (drawEngine != null) {
            return drawEngine.addBitmap(path, rectF);
        }
        return null;
    }

    public ObjectData addBitmap(String path, BitmapInfo bitmapInfo) {
        if (drawEngine != null) {
            return drawEngine.addBitmap(path, bitmapInfo);
        }
        return null;
    }

    public ObjectData addText(RectF textRect, Spanned text) {
        if (drawEngine != null) {
            return drawEngine.addText(textRect, text);
        }
        return null;
    }

    public ObjectData addText(RectF textRect, Spanned text, boolean bolExpightContent) {
        if (drawEngine != null) {
            return drawEngine.addText(textRect, text, bolExpightContent);
        }
        return null;
    }

    /**
     * Without a draw engine, both undo and redo availability report false.
     */
    public boolean canRedo() {
        if (drawEngine != null) {
            return drawEngine.canRedo();
        }
        return false;
    }

    public boolean canUndo() {
        if (drawEngine != null) {
            return drawEngine.canUndo();
        }
        return false;
    }

    /**
     * Clears both engines; on the global engine the matching call is clear().
     */
    public void clearAll() {
        if (drawEngine != null) {
            drawEngine.clearAll();
        }
        if (globalEngine != null) {
            globalEngine.clear();
        }
    }

    /**
     * Touches only the draw engine; the global engine has no counterpart here.
     */
    public void clearAllPen() {
        if (drawEngine != null) {
            drawEngine.clearAllPen();
        }
    }

    public void clearStepChange() {
        if (drawEngine != null) {
            drawEngine.clearStepChange();
        }
    }

    /**
     * Closes only the draw engine; the global engine is not closed through this class.
     */
    public void close() {
        if (drawEngine != null) {
            drawEngine.close();
        }
    }

    public void disableSmartDrawTool() {
        if (drawEngine != null) {
            drawEngine.disableSmartDrawTool();
        }
    }

    /**
     * The selection calls below (doClickSelect, doObjectSelect, the point overload of doPaste,
     * doPathSelect) return null without a draw engine, and callers must handle that result.
     */
    public SelectObjectUtil doClickSelect(float x, float y) {
        if (drawEngine != null) {
            return drawEngine.doClickSelect(x, y);
        }
        return null;
    }

    public void doClickSelectContent(int type) {
        if (drawEngine != null) {
            drawEngine.doClickSelectContent(type);
        }
    }

    public SelectObjectUtil doObjectSelect(ObjectData bm) {
        if (drawEngine != null) {
            return drawEngine.doObjectSelect(bm);
        }
        return null;
    }


    /**
     * The point-anchored paste returns a selection, while the rectangle overload below returns
     * nothing.
     */
    public SelectObjectUtil doPaste(byte[] data, PointF point, boolean isOnline) {
        if (drawEngine != null) {
            return drawEngine.doPaste(data, point, isOnline);
        }
        return null;
    }

    public void doPaste(RectF rect, byte[] data) {
        if (drawEngine != null) {
            drawEngine.doPaste(rect, data);
        }
    }

    public SelectObjectUtil doPathSelect(List<PointF> temp) {
        if (drawEngine != null) {
            return drawEngine.doPathSelect(temp);
        }
        return null;
    }

    public boolean doSelect(int type) {
        if (drawEngine != null) {
            return drawEngine.doSelect(type);
        }
        return false;
    }

    public void enableScale(boolean enable) {
        if (drawEngine != null) {
            drawEngine.enableScale(enable);
        }
    }

    public void enableSmartDrawTool(ISmartDrawTool tool) {
        if (drawEngine != null) {
            drawEngine.enableSmartDrawTool(tool);
        }
    }

    public void enableSmartForm(boolean formEnable) {
        if (drawEngine != null) {
            drawEngine.enableSmartForm(formEnable);
        }
    }

    /**
     * 是否开启表格识别
     */
    public void enableTable(boolean enable) {
        // Writes a static flag on ShapeRecognizer, so it takes effect for every engine in the
        // process and even when this instance has no engines. The same holds for every
        // ShapeRecognizer setter below.
        ShapeRecognizer.useTableRecognition = enable;
    }

    /**
     * 是否开启表格扩展
     *
     * @param enable true 开启表格扩展
     */
    public void enableTableExpand(boolean enable) {
        // Sets ShapeRecognizer.isDrawingEnabled.
        ShapeRecognizer.isDrawingEnabled = enable;
    }

    public void enableTilt(boolean tiltEnable) {
        if (drawEngine != null) {
            drawEngine.enableTilt(tiltEnable);
        }
    }

    public void finishSelected() {
        if (drawEngine != null) {
            drawEngine.finishSelected();
        }
    }

    public void forceReDraw() {
        if (drawEngine != null) {
            drawEngine.forceReDraw();
        }
    }

    public PathInfo getCurrentPathInfo() {
        if (drawEngine != null) {
            return drawEngine.getCurrentPathInfo();
        }
        return null;
    }

    /**
     * Returns the raw field, which may be null after a failed check or for a TYPE_GLOBAL instance.
     */
    public DrawEngine getDrawEngine() {
        return drawEngine;
    }

    public float getEngineScale() {
        if (drawEngine != null) {
            return drawEngine.getEngineScale();
        }
        return 1f;
    }

    public AsaGlobalEngine getGlobalEngine() {
        return globalEngine;
    }

    public GlobalStroke getGlobalStrokes() {
        if (globalEngine != null) {
            return globalEngine.getGlobalStrokes();
        }
        return null;
    }

    /**
     * The draw engine takes precedence when both engines exist. The global engine's height is
     * narrowed with an int cast, and 0 is returned when neither engine exists. getWidth follows
     * the same rule.
     */
    public int getHeight() {
        if (drawEngine != null) {
            return drawEngine.getHeight();
        } else if (globalEngine != null) {
            return (int) globalEngine.getHeight();
        }
        return 0;
    }

    /**
     * Without a draw engine this returns a fresh empty list rather than null, so callers can
     * iterate without a check; adding to that list changes nothing in any engine.
     */
    public List<ObjectData> getObjectList(int type) {
        if (drawEngine != null) {
            return drawEngine.getObjectList(type);
        }

        return new ArrayList<>();
    }

    /**
     * Without a draw engine this falls back to a new PointF at (0, 0), as getSelectBitmapSize and
     * getScaleOffset do.
     */
    public PointF getPasteContentSize(byte[] data) {
        if (drawEngine != null) {
            return drawEngine.getPasteContentSize(data);
        }
        return new PointF();
    }

    public float getPenSize() {
        if (drawEngine != null) {
            return drawEngine.getPenSize();
        }
        return 0f;
    }

    public boolean getPredictPointSupport() {
        if (drawEngine != null) {
            return drawEngine.getPredictPointSupport();
        }
        return false;
    }

    public boolean getRefreshDirtyModeSupport() {
        if (drawEngine != null) {
            return drawEngine.getRefreshDirtyModeSupport();
        }
        return false;
    }

    /**
     * Null without a draw engine; the global engine offers no scale helper here.
     */
    public ScaleHelper getScaleHelper() {
        if (drawEngine != null) {
            return drawEngine.getScaleHelper();
        }
        return null;
    }

    public PointF getScaleOffset() {
        if (drawEngine != null) {
            return drawEngine.getScaleOffset();
        }
        return new PointF(0, 0);
    }

    public boolean getSelectBitmap(Bitmap maskBmp) {
        if (drawEngine != null) {
            return drawEngine.getSelectBitmap(maskBmp);
        }
        return false;
    }

    public PointF getSelectBitmapSize() {
        if (drawEngine != null) {
            return drawEngine.getSelectBitmapSize();
        }
        return new PointF();
    }

    public int getWidth() {
        if (drawEngine != null) {
            return drawEngine.getWidth();
        } else if (globalEngine != null) {
            return (int) globalEngine.getWidth();
        }
        return 0;
    }

    public boolean isChanged() {
        if (drawEngine != null) {
            return drawEngine.isChanged();
        }
        return false;
    }

    /**
     * Reports true without a draw engine, so an instance with no engine looks like an empty
     * canvas.
     */
    public boolean isEmpty() {
        if (drawEngine != null) {
            return drawEngine.isEmpty();
        }
        return true;
    }

    public boolean isEnable() {
        if (drawEngine != null) {
            return drawEngine.isEnable();
        }
        return false;
    }

    /**
     * Only sets the static ShapeRecognizer.isSnapping flag to isCanOpen; no engine is touched.
     */
    public void isRTL(boolean isCanOpen) {
        ShapeRecognizer.isSnapping = isCanOpen;
    }

    public boolean isSelectMode() {
        if (drawEngine != null) {
            return drawEngine.isSelectMode();
        }
        return false;
    }

    /**
     * Each loadPathInfo overload returns false without a draw engine. The String overloads can
     * still throw FileNotFoundException from the engine.
     */
    public boolean loadPathInfo() {
        if (drawEngine != null) {
            return drawEngine.loadPathInfo();
        }
        return false;
    }

    public boolean loadPathInfo(PathInfo info) {
        if (drawEngine != null) {
            return drawEngine.loadPathInfo(info);
        }
        return false;
    }

    public boolean loadPathInfo(String path) throws FileNotFoundException {
        if (drawEngine != null) {
            return drawEngine.loadPathInfo(path);
        }
        return false;
    }

    public boolean loadPathInfo(byte[] blob) {
        if (drawEngine != null) {
            return drawEngine.loadPathInfo(blob);
        }
        return false;
    }

    /**
     * Same contract as loadPathInfo(String), using the engine's loadPathInfoFromEnt.
     */
    public boolean loadPathInfoFromEnt(String path) throws FileNotFoundException {
        if (drawEngine != null) {
            return drawEngine.loadPathInfoFromEnt(path);
        }
        return false;
    }

    public void onCancel(float x, float y) {
        if (drawEngine != null) {
            drawEngine.onCancel(x, y);
        }
    }

    /**
     * Convenience overload: z defaults to 0 here, and predictDirection defaults to 0 in the next
     * overload.
     */
    public void onDown(float x, float y, float pressure) {
        onDown(x, y, pressure, 0f);
    }

    public void onDown(float x, float y, float pressure, float z) {
        onDown(x, y, pressure, z, 0f);
    }

    /**
     * Sends the touch-down to both engines, so when both are set each one starts a stroke.
     */
    public void onDown(float x, float y, float pressure, float z, float predictDirection) {
        if (drawEngine != null) {
            drawEngine.onDown(x, y, pressure, z, predictDirection);
        }
        if (globalEngine != null) {
            globalEngine.onDown(x, y, pressure, z, predictDirection);
        }
    }

    public void onDraw(Bitmap bitmap, RectF rectF) {
        if (drawEngine != null) {
            drawEngine.onDraw(bitmap, rectF);
        }
    }

    /**
     * The draw engine paints before the global engine onto the same canvas.
     */
    public void onDraw(IInkCanvas gl) {
        if (drawEngine != null) {
            drawEngine.onDraw(gl);
        }
        if (globalEngine != null) {
            globalEngine.onDraw(gl);
        }
    }

    /**
     * The draw engine ignores bm and draws only to gl; the bitmap reaches only the global engine.
     */
    public void onDraw(IInkCanvas gl, IInkBitmap bm) {
        if (drawEngine != null) {
            drawEngine.onDraw(gl);
        }
        if (globalEngine != null) {
            globalEngine.onDraw(gl, bm);
        }
    }

    /**
     * Fills z and then predictDirection with 0 through the longer overloads.
     */
    public void onMove(float x, float y, float pressure) {
        onMove(x, y, pressure, 0);
    }

    public void onMove(float x, float y, float pressure, float z) {
        onMove(x, y, pressure, z, 0);
    }

    /**
     * Both engines receive the same five values.
     */
    public void onMove(float x, float y, float pressure, float z, float predictDirection) {
        if (drawEngine != null) {
            drawEngine.onMove(x, y, pressure, z, predictDirection);
        }
        if (globalEngine != null) {
            globalEngine.onMove(x, y, pressure, z, predictDirection);
        }
    }

    /**
     * Fills z and direction with 0 and passes the three prediction values through: onMove(10, 20,
     * 0.5f, p, a, d) becomes onMove(10, 20, 0.5f, 0, p, a, d, 0).
     */
    public void onMove(float x, float y, float pressure, float predictPressure, float predictAngle, float predictDirection) {
        onMove(x, y, pressure, 0, predictPressure, predictAngle, predictDirection, 0);
    }

    public void onMove(float x, float y, float pressure, float z, float predictPressure, float predictAngle, float predictDirection) {
        onMove(x, y, pressure, z, predictPressure, predictAngle, predictDirection, 0);
    }

    /**
     * The draw engine takes all eight values. The global engine first gets the real point with
     * direction but without the prediction values, and then a separate onPredict call for the same
     * coordinates carrying them.
     */
    public void onMove(float x, float y, float pressure, float z, float predictPressure, float predictAngle, float predictDirection, float direction) {
        if (drawEngine != null) {
            drawEngine.onMove(x, y, pressure, z, predictPressure, predictAngle, predictDirection, direction);
        }
        if (globalEngine != null) {
            globalEngine.onMove(x, y, pressure, z, direction);
            globalEngine.onPredict(x, y, pressure, z, direction, predictPressure, predictAngle, predictDirection);
        }
    }

    /**
     * Batched variant. Its parameter order differs from the single-point overload: direction comes
     * before the three prediction values. The global engine gets the whole batch and then a
     * prediction from the last point; x and y must each be non-empty, or index -1 throws
     * ArrayIndexOutOfBoundsException. With x = {1, 5, 9} and y = {2, 6, 8}, the prediction is made
     * at (9, 8).
     */
    public void onMove(float[] x, float[] y, float pressure, float z, float direction, float predictPressure, float predictAngle, float predictDirection) {
        if (drawEngine != null) {
            drawEngine.onMove(x, y, pressure, z, direction, predictPressure, predictAngle, predictDirection);
        }
        if (globalEngine != null) {
            //最后一个点
            float lastX = x[x.length - 1];
            float lastY = y[y.length - 1];
            globalEngine.onMove(x, y, pressure, z, direction);
            globalEngine.onPredict(lastX, lastY, pressure, z, direction, predictPressure, predictAngle, predictDirection);
        }
    }

    /**
     * Both engines receive the new and the old scroll offsets.
     */
    public void onScrollPosChanged(int l, int t, int oldl, int oldt) {
        if (drawEngine != null) {
            drawEngine.onScrollPosChanged(l, t, oldl, oldt);
        }
        if (globalEngine != null) {
            globalEngine.onScrollPosChanged(l, t, oldl, oldt);
        }
    }

    /**
     * With a draw engine, its result is returned and the global engine's onUp is skipped entirely.
     * The global engine gets onUp, with 0 as its third argument, only when no draw engine exists,
     * and the method then returns null.
     */
    public ObjectData onUp(float x, float y) {
        if (drawEngine != null) {
            return drawEngine.onUp(x, y);
        }
        //global engine
        if (globalEngine != null) {
            globalEngine.onUp(x, y, 0);
        }
        return null;
    }

    /**
     * The draw engine's FBO cache is cleared right after it receives the new size. The global
     * engine gets only the new width and height, not the old ones.
     */
    public void onVisibleSizeChanged(int visibleWidth, int visibleHeight, int oldVisibleWidth, int oldVisibleHeight) {
        if (drawEngine != null) {
            drawEngine.onVisibleSizeChanged(visibleWidth, visibleHeight, oldVisibleWidth, oldVisibleHeight);
            drawEngine.clearFboCache();
        }
        if (globalEngine != null) {
            globalEngine.onVisibleSizeChanged(visibleWidth, visibleHeight);
        }
    }

    /**
     * The public name operatePaths forwards to operateObjects; index, type, offset, topLeft and
     * degrees pass through unchanged.
     */
    public void operatePaths(int[] index, int type, PointF offset, PointF topLeft, float degrees) {
        if (drawEngine != null) {
            drawEngine.operateObjects(index, type, offset, topLeft, degrees);
        }
    }

    public void redo() {
        if (drawEngine != null) {
            drawEngine.redo();
        }
    }

    public void resetChangedState() {
        if (drawEngine != null) {
            drawEngine.resetChangedState();
        }
    }

    public void resetScale() {
        if (drawEngine != null) {
            drawEngine.resetScale();
        }
    }

    public void restore() {
        if (drawEngine != null) {
            drawEngine.restore();
        }
    }

    /**
     * Any exception from the engine, checked or not, is rethrown as a new IOException with no
     * message. The method returns false without a draw engine.
     */
    public boolean savePathInfo(String path) throws IOException {
        if (drawEngine != null) {
            try {
                return drawEngine.savePathInfo(path);
            } catch (Exception e) {
                throw new IOException();
            }
        }
        return false;
    }

    /**
     * An empty array, not null, comes back without a draw engine; exceptions from the engine are
     * not wrapped here.
     */
    public byte[] savePathInfoBlob() throws IOException {
        if (drawEngine != null) {
            return drawEngine.savePathInfoBlob();
        }
        return new byte[0];
    }

    /**
     * Wraps exceptions the same way as savePathInfo.
     */
    public boolean savePathInfoToEnt(String path) throws IOException {
        if (drawEngine != null) {
            try {
                return drawEngine.savePathInfoToEnt(path);
            } catch (Exception e) {
                throw new IOException();
            }
        }
        return false;
    }

    /**
     * Unlike the two save methods above, this lets exceptions from the engine propagate unwrapped.
     */
    public boolean savePathInfoToEntTest(String path, HashMap<String, String> endFormats) throws IOException {
        if (drawEngine != null) {
            return drawEngine.savePathInfoToEntTest(path, endFormats);
        }
        return false;
    }


    /**
     * If a code has already arrived, it is replayed at once to the new listener. The replay goes
     * through setListenerResultCode again, which re-runs its engine-clearing check.
     */
    public void setAsaAuthenticationListener(AsaAuthenticationListener asaAuthenticationListener) {
        this.asaAuthenticationListener = asaAuthenticationListener;
        if (resultCode != null) {
            setListenerResultCode(resultCode);
        }
    }

    public void setBackgroundLineColor(int color) {
        if (drawEngine != null) {
            drawEngine.setBackgroundLineColor(color);
        }
    }

    public void setBackgroundLineDuration(float duration) {
        if (drawEngine != null) {
            drawEngine.setBackgroundLineDuration(duration);
        }
    }

    public void setBackgroundLineVisible(boolean visible) {
        if (drawEngine != null) {
            drawEngine.setBackgroundLineVisible(visible);
        }
    }

    public void setBackgroundLineWidth(float size) {
        if (drawEngine != null) {
            drawEngine.setBackgroundLineWidth(size);
        }
    }

    public void setBackgroundTextVisible(boolean visible) {
        if (drawEngine != null) {
            drawEngine.setBackgroundTextVisible(visible);
        }
    }

    /**
     * Forwards to the engine's setCurvScaleLimit; scaleRanges is passed as given.
     */
    public void setCurScaleLimit(boolean isCur, Map<Integer, Float[]> scaleRanges) {
        if (drawEngine != null) {
            drawEngine.setCurvScaleLimit(isCur, scaleRanges);
        }
    }

    /**
     * Sets LogUtil's static debug level, which is shared process-wide and works without engines.
     */
    public void setDebugLevel(int level) {
        LogUtil.setDebugLevel(level);
    }

    /**
     * Writes a static SerPath field shared across instances, but only when this instance has a
     * draw engine.
     */
    public void setDefaultBitmap(String defaultBitmap) {
        if (drawEngine != null) {
            SerPath.defaultBitmap = defaultBitmap;
        }
    }

    /**
     * Replaces the draw engine; forwarding calls use the new one from then on, and null turns them
     * back into no-ops.
     */
    public void setDrawEngine(DrawEngine drawEngine) {
        this.drawEngine = drawEngine;
    }

    public void setEngineListener(AsaEngineListener listener) {
        if (drawEngine != null) {
            drawEngine.setEngineListener(listener);
        }
    }

    public void setEraserMode(int mode) {
        if (drawEngine != null) {
            drawEngine.setEraserMode(mode);
        }
    }

    public void setEraserRatio(int ratio) {
        if (drawEngine != null) {
            drawEngine.setEraserRatio(ratio);
        }
    }

    public void setFormListener(AsaShapeNoteListener formNoteListener) {
        if (drawEngine != null) {
            drawEngine.setFormListener(formNoteListener);
        }
    }

    public void setGlobalEngine(AsaGlobalEngine globalEngine) {
        this.globalEngine = globalEngine;
    }

    public void setGlobalEngineListener(GlobalEngineListener globalEngineListener) {
        if (globalEngine != null) {
            globalEngine.setGlobalEngineListener(globalEngineListener);
        }
    }

    /**
     * The global engine receives the tool type through setCurrentToolType.
     */
    public void setInputToolType(int inputToolType) {
        if (drawEngine != null) {
            drawEngine.setInputToolType(inputToolType);
        }
        if (globalEngine != null) {
            globalEngine.setCurrentToolType(inputToolType);
        }
    }

    /**
     * Keeps both engines only when resultCode equals the literal "0080"; any other value,
     * including null, sets both to null. Only setDrawEngine and setGlobalEngine can restore them
     * afterwards. The listener is notified after this update.
     */
    public void setListenerResultCode(String resultCode) {
        this.resultCode = resultCode;
        boolean isError = TextUtils.equals("0080", resultCode);
        if (!isError) {
            globalEngine = null;
            drawEngine = null;
        }
        if (asaAuthenticationListener != null) {
            asaAuthenticationListener.onResultCode(resultCode);
        }
    }

    /**
     * 设置最大页数
     */
    public void setMaxPages(int pages, int margin) {
        if (drawEngine != null) {
            drawEngine.setMaxPages(pages, margin);
        }
    }

    /**
     * Only the global engine takes a point limit.
     */
    public void setMaxPoints(int size) {
        if (globalEngine != null) {
            globalEngine.setMaxPoints(size);
        }
    }

    public void setMoveScale(float oldScale, PointF oldPointF, PointF newFactor) {
        if (drawEngine != null) {
            drawEngine.setMoveScale(oldScale, oldPointF, newFactor);
        }
    }

    public void setMultiShapeTolerance(float deviation) {

    }

    public void setPenAlpha(int alpha) {
        if (drawEngine != null) {
            drawEngine.setPenAlpha(alpha);
        }
    }

    public void setPenColor(int color) {
        if (drawEngine != null) {
            drawEngine.setPenColor(color);
        }
        if (globalEngine != null) {
            globalEngine.setPenColor(color);
        }
    }

    /**
     * Works through the static DrawManager factory, not the factory passed to newInstance, and
     * needs no engine.
     */
    public void setPenColorGetter(PenColorInterface penColorInterface) {
        DrawManager.getDrawFactory().setPenColorInterface(penColorInterface);
    }

    public int setPenColorIndex(int penColorIndex) {
        if (drawEngine != null) {
            drawEngine.setPenColorIndex(penColorIndex);
        }
        return 0;
    }

    public void setPenMiniSize(float penMiniSize, int penType) {
        if (drawEngine != null) {
            drawEngine.setPenMiniSize(penMiniSize, penType);
        }
    }

    /**
     * Pen size, color and type are each sent to both engines when they are present.
     */
    public void setPenSize(float size) {
        if (drawEngine != null) {
            drawEngine.setPenSize(size);
        }
        if (globalEngine != null) {
            globalEngine.setPenSize(size);
        }
    }

    public void setPenType(int type) {
        if (drawEngine != null) {
            drawEngine.setPenType(type);
        }
        if (globalEngine != null) {
            globalEngine.setPenType(type);
        }
    }

    /**
     * Affects only the global engine.
     */
    public void setPointHideMode(int hideMode) {
        if (globalEngine != null) {
            globalEngine.setPointHideMode(hideMode);
        }
    }

    public void setPredictPointSupport(boolean support) {
        if (drawEngine != null) {
            drawEngine.setPredictPointSupport(support);
        }
    }

    public void setRecognizeShapeData(RecognizeShapeData recognizeShapeData) {
        if (drawEngine != null) {
            drawEngine.setRecognizeShapeData(recognizeShapeData);
        }
    }

    public void setRefreshDirtyModeSupport(Boolean refreshDirtyModeSupport) {
        if (drawEngine != null) {
            drawEngine.setRefreshDirtyModeSupport(refreshDirtyModeSupport);
        }
    }

    public void setReviseAngle(float angle) {
        if (drawEngine != null) {
            drawEngine.setReviseAngle(angle);
        }
    }

    public void setScaleRange(float start, float end) {
        if (drawEngine != null) {
            drawEngine.setScaleRange(start, end);
        }
    }

    public void setSelectMode(boolean select) {
        if (drawEngine != null) {
            drawEngine.setSelectMode(select);
        }
    }

    public void setSerPathTag(Object tag) {
        if (drawEngine != null) {
            drawEngine.setSerPathTag(tag);
        }
    }

    /**
     * Instance method that writes the static flag, so the change applies to all instances.
     */
    public void setShowPredictedPointSupport(boolean show) {
        SHOW_PREDICTED_POINT_SUPPORT = show;
    }

    public void setSinglePage(boolean single) {
        if (drawEngine != null) {
            drawEngine.setSinglePage(single);
        }
    }

    public void setTableAlign(boolean isLocked) {
        ShapeRecognizer.isShapeLocked = isLocked;
    }

    /**
     * Both minimums are stored in static ShapeRecognizer fields shared by all instances.
     */
    public void setTableCell(int minRowCount, int minColumnCount) {
        ShapeRecognizer.minRowCount = minRowCount;
        ShapeRecognizer.minColumnCount = minColumnCount;
    }

    public void setTableParams(float defaultTableWidth, float defaultTableHeight, float containerPadding) {
        // Uses containerPadding for both gaps: setTableParams(200, 100, 8) stores width 200,
        // height 100, and defaultGapX = defaultGapY = 8.
        setTableParams(defaultTableWidth, defaultTableHeight, containerPadding, containerPadding);
    }

    /**
     * Each parameter maps to a differently named field: minWidth to defaultTableWidth, minHeight
     * to defaultTableHeight, paddingLeftPadding to defaultGapX, and containerTopPadding to
     * defaultGapY.
     */
    public void setTableParams(float minWidth, float minHeight, float paddingLeftPadding, float containerTopPadding) {
        ShapeRecognizer.defaultTableWidth = minWidth;
        ShapeRecognizer.defaultTableHeight = minHeight;
        ShapeRecognizer.defaultGapX = paddingLeftPadding;
        ShapeRecognizer.defaultGapY = containerTopPadding;
    }

    public void setTableParamsDistance(float maxErrorDistance) {
        ShapeRecognizer.edgeOffset = maxErrorDistance;
    }

    public void setTableParamsMax(float tableMaxWidth, float tableMaxHeight) {
        ShapeRecognizer.maxFormWidth = tableMaxWidth;
        ShapeRecognizer.maxFormHeight = tableMaxHeight;
    }

    /**
     * 表格是否允许在画布内放大缩小
     *
     * @param changedEnable 表格可放大缩小
     */
    public void setTableScaleLimit(boolean changedEnable) {
        ShapeRecognizer.isFormChanged = changedEnable;
    }

    /**
     * Stored as ShapeRecognizer.maxStrokeDeviation.
     */
    public void setTableTolerance(float tableTolerance) {
        ShapeRecognizer.maxStrokeDeviation = tableTolerance;
    }

    /**
     * 是否开启画布内表格识别
     *
     * @param recognition 开启/关闭画布内表格识别
     */
    public void setTableWithinScreen(boolean recognition) {
        ShapeRecognizer.isTableRecognized = recognition;
    }

    @Deprecated
    public void setTextParams(boolean enableDraw) {
        // Sets a static AsaTextTool flag, independent of the engines.
        AsaTextTool.enableDraw = enableDraw;
    }

    public void setUpScale() {
        if (drawEngine != null) {
            drawEngine.setUpScale();
        }
    }

    public void setUseAlpha(boolean useAlpha) {
        if (drawEngine != null) {
            drawEngine.setUseAlpha(useAlpha);
        }
    }

    public void setUseCircleMarkPen(boolean isUseCache) {
        // Only sets the static TileManager.useCache flag, shared by all instances.
        TileManager.useCache = isUseCache;
    }

    public void setUseOpenGL(boolean useOpenGL) {
        if (drawEngine != null) {
            drawEngine.setUseOpenGL(useOpenGL);
        }
    }

    /**
     * Returns a new Rect owned by the caller: Rect.set copies the engine's bounds, and without a
     * draw engine every edge stays 0. The three transform methods below follow the same rule.
     */
    public Rect transformMaxContentRange() {
        Rect rect = new Rect();
        if (drawEngine != null) {
            rect.set(drawEngine.transformMaxContentRange());
        }
        return rect;
    }

    public Rect transformMaxPageRange() {
        Rect rect = new Rect();
        if (drawEngine != null) {
            rect.set(drawEngine.transformMaxPageRange());
        }
        return rect;
    }

    public Rect transformSinglePageRange() {
        Rect rect = new Rect();
        if (drawEngine != null) {
            rect.set(drawEngine.transformSinglePageRange());
        }
        return rect;
    }

    public Rect transformVisibleRange() {
        Rect rect = new Rect();
        if (drawEngine != null) {
            rect.set(drawEngine.transformVisibleRange());
        }
        return rect;
    }

    /**
     * Undo, like redo, exists only on the draw engine.
     */
    public void undo() {
        if (drawEngine != null) {
            drawEngine.undo();
        }
    }


}
