/*
 * Adapts the SDK drawing interface to a native AsaDrawEngine that DrawEngineRegistry holds for
 * this instance. create() must run first. It registers the engine, fetches the engine and its
 * trace, builds the LocalDrawMotionHandler that receives touch and hover input, and sets the
 * initialized flag. Most public methods then pass through isEngineReady() and return a neutral
 * value (nothing, false, null, 1, an empty list or an empty RectF) while no engine is available;
 * otherwise they forward to the engine or the motion handler. Objects added or queried are wrapped
 * by LocalDataObjectFactory with the current engine scale, and the add methods notify the
 * registry's draw listener before and after the engine call.
 */
package com.telsario.penEngine.sdk.local;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.dordabex.andrCanvas.InkCanvasAndr;
import com.dordabex.paintview.global.EditData;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.widget.AsaDrawEngine;
import com.dordabex.paintview.widget.BitmapInfo;
import com.telsario.penEngine.impl_android.ent.EntInkPageImpl;
import com.telsario.penEngine.impl_android.ent.PenPropAdapter;
import com.telsario.penEngine.sdk.draw.CurveCutOffListener;
import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DrawInterface;
import com.telsario.penEngine.sdk.draw.DrawModelListener;
import com.telsario.penEngine.sdk.draw.EstimatedCallBack;
import com.telsario.penEngine.sdk.draw.EstimatedParams;
import com.telsario.penEngine.sdk.draw.PenProp;
import com.telsario.penEngine.sdk.draw.PenPropConvertInterface;
import com.telsario.penEngine.sdk.draw.SpannedData;
import com.telsario.penEngine.sdk.draw.TableParams;
import com.telsario.penEngine.sdk.ent.EntInkPage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DrawModelImpl implements DrawInterface {

    private Context context;
    private String dirPath;
    private String fileName;
    private String configName;
    /**
     * Set only by create() and cleared by destroy(); isEngineReady() also requires the inner
     * engine returned by its getDrawEngine() to be non-null.
     */
    private AsaDrawEngine drawEngine;
    /**
     * These three helpers are rebuilt in create(), so the instances made here serve only calls
     * made before create().
     */
    private LocalEditModel editModel = new LocalEditModel(this);
    private LocalCanvas historyManager = new LocalCanvas();
    private LocalToolInterface touchHelper = new LocalToolInterface(this);
    /**
     * Trace object fetched from the registry in create(); it is handed to the motion handler and
     * closed only by releaseResources().
     */
    private HandwritingRecognizer drawState;
    //笔形转换器
    private PenPropConvertInterface penPropConverter;
    //当前笔属性
    private PenProp penProp;

    //是否初始化
    private boolean initialized = false;

    /**
     * Only stores the arguments; they reach the engine when create() passes them to
     * DrawEngineRegistry.createDrawEngine.
     */
    public DrawModelImpl(Context mContext, String doc, String fn, String conf) {
        context = mContext;
        dirPath = doc;
        fileName = fn;
        configName = conf;
    }


    /**
     * 判断引擎是否初始化成功
     *
     * @return 引擎可用时返回 true
     */
    private boolean isEngineReady() {
        // Readiness needs the flag set by create() and both the wrapper and its inner engine; if
        // any of them is missing, every guarded method becomes a no-op.
        if (!initialized || drawEngine == null || drawEngine.getDrawEngine() == null) {
            return false;
        }
        return true;
    }

    @Override
    public void rendToBitmap(Bitmap bitmap, RectF range) {
        if (!isEngineReady()) {
            return;
        }
        // A null range means the current visible range, which is copied into a new RectF before
        // drawing.
        if (range == null) {
            range = !isEngineReady() ? new RectF() : new RectF(drawEngine.transformVisibleRange());
        }

        drawEngine.onDraw(bitmap, range);
    }

    /**
     * 应用当前笔属性到引擎
     */
    private void applyPenProp() {
        // The engine is looked up through the registry rather than the field, so this uses
        // whatever the registry holds for this model.
        AsaDrawEngine drawEngine = DrawEngineRegistry.getDrawEngine(this);
        //选择有效的转换器
        PenPropConvertInterface convertInterface = DrawEngineRegistry.getSharedPen().getPenPropConvert();
        // The shared pen's converter takes precedence; the converter set on this model is used
        // only when the shared one is null.
        convertInterface = null != convertInterface ? convertInterface : this.penPropConverter;

        //应用属性
        if (null != this.penProp && null != convertInterface) {
            // The SDK pen type index is mapped by the converter before the adapter pushes the
            // properties into the engine.
            int type = convertInterface.convertTypeIndex(this.penProp.getPenTypeIndex());
            PenPropAdapter.applyToEngine(drawEngine, this.penProp, type);
        }
    }

    @Override
    public void addBitmap(String path, RectF range) {
        if (!isEngineReady()) {
            return;
        }
        // With no listener registered for this model, the bitmap is not added at all.
        LocalDrawEngineListener drawEngineListener = DrawEngineRegistry.getDrawListener(this);
        if (drawEngineListener == null)
            return;
        // beforeObjectAdded fires before the engine call, so listeners receive it even when the
        // engine returns null and no onObjectAdded follows.
        drawEngineListener.beforeObjectAdded();
        ObjectData objectData = drawEngine.addBitmap(path, range);
        if (objectData == null) {
            return;
        }
        // The engine scale at insertion time goes into the wrapper; the bitmap and text wrappers
        // divide their rectangles by it.
        float gScale = drawEngine.GetScale();
        LocalDataObject dataObject = LocalDataObjectFactory.createDataObject(objectData, gScale);
        drawEngineListener.onObjectAdded(dataObject);
    }

    @Override
    public void addBitmap(String path, BitmapInfo bitmapInfo) {
        if (!isEngineReady()) {
            return;
        }
        LocalDrawEngineListener drawEngineListener = DrawEngineRegistry.getDrawListener(this);
        if (drawEngineListener == null)
            return;
        drawEngineListener.beforeObjectAdded();
        // Same flow as the RectF overload, except that the placement comes from bitmapInfo.
        ObjectData objectData = drawEngine.addBitmap(path, bitmapInfo);
        if (objectData == null) {
            return;
        }
        float gScale = drawEngine.GetScale();
        LocalDataObject dataObject = LocalDataObjectFactory.createDataObject(objectData, gScale);
        drawEngineListener.onObjectAdded(dataObject);
    }

    @Override
    public void addText(SpannedData data) {
        if (!isEngineReady()) {
            return;
        }
        LocalDrawEngineListener drawEngineListener = DrawEngineRegistry.getDrawListener(this);
        if (drawEngineListener == null)
            return;

        drawEngineListener.beforeObjectAdded();
        // Both the text box location and the styled content are read from the SpannedData.
        ObjectData objectData = drawEngine.addText(data.getLocation(), data.getSpanned());
        float gScale = drawEngine.GetScale();
        LocalDataObject dataObject = LocalDataObjectFactory.createDataObject(objectData, gScale);
        drawEngineListener.onObjectAdded(dataObject);

    }

    public LocalCanvas getHistoryManager() {
        return historyManager;
    }

    public LocalEditModel getEditModel() {
        return editModel;
    }

    @Override
    public boolean canRedo() {
        if (!isEngineReady()) {
            return false;
        }
        return drawEngine.canRedo();
    }

    @Override
    public boolean canUndo() {
        if (!isEngineReady()) {
            return false;
        }
        return drawEngine.canUndo();
    }

    @Override
    public void cancelTouchEvent() {
        if (!isEngineReady()) {
            return;
        }
        // The motion handler is cancelled first, then the engine is told to cancel with a zero
        // coordinate pair.
        inputHandler.cancel();
        drawEngine.onCancel(0, 0);
    }

    @Override
    public void clear() {
        if (!isEngineReady()) {
            return;
        }
        drawEngine.clearAll();
    }

    @Override
    public void create() {
        // Registration must come first, because the following getters look up the engine and the
        // trace by this instance.
        DrawEngineRegistry.createDrawEngine(context, dirPath, fileName, configName, this);
        drawEngine = DrawEngineRegistry.getDrawEngine(this);
        drawState = DrawEngineRegistry.getDrawTrace(this);
        inputHandler = new LocalDrawMotionHandler(drawEngine, drawState);

        // The smaller of the horizontal and vertical dpi is used; for example, xdpi 403.4 and ydpi
        // 401.2 give 401.2.
        float estimateDpi = Math.min(
                context.getResources().getDisplayMetrics().xdpi,
                context.getResources().getDisplayMetrics().ydpi);


        inputHandler.setEstimatedDpi(estimateDpi);
        // The flag is set only after the handler exists, because guarded methods call inputHandler
        // without a null check.
        initialized = true;
        // The helpers are rebuilt so that a model created again after destroy() gets fresh ones.
        editModel = new LocalEditModel(this);

        historyManager = new LocalCanvas();

        touchHelper = new LocalToolInterface(this);
    }

    @Override
    public SpannedData createSpannedData(RectF textBoxRect) {
        if (!isEngineReady()) {
            return null;
        }
        AsaDrawEngine iAnDrawEngine = drawEngine;
        // Text data can only be built while the engine has a current path info; otherwise the
        // result is null.
        PathInfo curPathInfoForText = iAnDrawEngine.getCurrentPathInfo();
        if (curPathInfoForText != null) {
            // The EditData captures the text box, the current path info and the engine scale.
            EditData editData = EditData.createEditDate(textBoxRect, curPathInfoForText,
                    iAnDrawEngine.GetScale());
            return new LocalSpannedData(editData);
        }
        return null;
    }

    public LocalToolInterface getTouchHelper() {
        return touchHelper;
    }

    @Override
    public void destroy() {
        // Not guarded by isEngineReady(), so it expects create() to have run.
        drawEngine.close();
        drawEngine = null;
        DrawEngineRegistry.unregisterDraw(this);
        inputHandler.release();
        editModel.detachDrawModel();
        touchHelper.release();

        // Clearing the flag makes every later guarded call a no-op until create() runs again.
        initialized = false;
        penPropConverter = null;
        historyManager = null;
    }

    public boolean isTouchBusy() {
        if (!isEngineReady()) {
            return false;
        }
        // Reports whether the motion handler still holds deferred points.
        return inputHandler.hasPendingDeferred();
    }


    @Override
    public void enableCurveCutOff(long timeMillis, CurveCutOffListener callback) {
        if (!isEngineReady()) {
            return;
        }

        // Negative times are clamped to zero; for example, -50 becomes 0.
        inputHandler.setCurveCutOff(timeMillis < 0 ? 0 : timeMillis, callback);
    }

    @Override
    public void enableEstimated(boolean able, int points) {
        if (!isEngineReady()) {
            return;
        }
        // Prediction is switched both in the engine and in the handler; only the handler receives
        // the point count.
        drawEngine.setPredictPointSupport(able);
        inputHandler.setPredict(able, points);
    }

    @Override
    public void enableShapeRecognize(boolean able, int maxPoints, float tolerance) {
        if (!isEngineReady()) {
            return;
        }
        inputHandler.setRecognize(able, maxPoints, tolerance);
    }

    @Override
    public void enableSmartTable(boolean able, TableParams params) {
        if (!isEngineReady()) {
            return;
        }
        // The table parameters are sent even when able is false, so params must not be null.
        drawEngine.enableTable(able);
        drawEngine.setTableParams(params.getMiniRowHeight(), params.getMiniColumnWidth(),
                params.getCellMarginHorizontal(), params.getCellMarginVertical());
        drawEngine.setTableParamsMax(params.getMaxRowHeight(), params.getMaxColumnWidth());
        drawEngine.setTableCell(params.getMaxRowNumber(), params.getMaxColumnNumber());
        drawEngine.setTableWithinScreen(params.isCanTableOutScreen());
    }

    @Override
    public void enableSmartTableExpand(boolean able) {
        if (!isEngineReady()) {
            return;
        }
        drawEngine.enableTableExpand(able);
    }

    @Override
    public void enableTraceReplenish(boolean able, int maxPoints) {
        if (!isEngineReady()) {
            return;
        }
        // Trace replenishing is carried out as deferred handling in the motion handler, limited by
        // maxPoints.
        inputHandler.setDeferred(able, maxPoints);
    }

    /**
     * Not guarded, and it closes drawState without a null check, so it expects create() to have
     * run. It neither closes nor unregisters the engine; destroy() does that.
     */
    public void releaseResources() {
        //释放变量
        context = null;
        historyManager = null;

        drawState.close();
        drawState = null;

        // These null checks let the method run after a helper reference has already been dropped.
        if (inputHandler != null) {
            inputHandler.release();
            inputHandler = null;
        }
        if (editModel != null) {
            editModel.detachDrawModel();
            editModel = null;
        }
        if (touchHelper != null) {
            touchHelper.release();
            touchHelper = null;
        }
        initialized = false;
    }

    @Override
    public void forceRedraw() {
        if (!isEngineReady()) {
            return;
        }
        drawEngine.forceReDraw();
    }

    @Override
    public RectF getContentRange() {
        if (!isEngineReady()) {
            return new RectF();
        }

        return new RectF(drawEngine.transformMaxContentRange());
    }

    @Override
    public List<DataObject> getDataObjects(int type) {
        if (!isEngineReady()) {
            return new ArrayList<>();
        }
        List<ObjectData> pageObjectDatas;
        // Only SDK type codes 2, 4, 16 and 32 are queried, and any other code yields an empty
        // list; code 32 is read from engine list 1.
        switch (type) {
            case 2:
                pageObjectDatas = drawEngine.getObjectList(2);
                break;
            case 4:
                pageObjectDatas = drawEngine.getObjectList(4);
                break;
            case 16:
                pageObjectDatas = drawEngine.getObjectList(16);
                break;
            case 32:
                // 曲线在引擎中的列表类型为 1
                pageObjectDatas = drawEngine.getObjectList(1);
                break;
            default:
                pageObjectDatas = new ArrayList<>();

        }

        if (pageObjectDatas.isEmpty()) {
            return new ArrayList<>();
        }
        List<DataObject> ret = new ArrayList<>();
        for (ObjectData objectData : pageObjectDatas) {
            // Each object is wrapped with the current engine scale; the factory picks the subclass
            // from the object's own type code.
            ret.add(LocalDataObjectFactory.createDataObject(objectData, drawEngine.GetScale()));
        }

        return ret;

    }

    @Override
    public float getDrawScale() {
        if (!isEngineReady()) {
            // With no engine the scale is 1, so callers that divide by it stay finite.
            return 1;
        }
        return drawEngine.GetScale();
    }

    @Override
    public RectF getMaxPageRange() {
        if (!isEngineReady()) {
            return new RectF();
        }
        return new RectF(drawEngine.transformMaxPageRange());
    }

    @Override
    public RectF getVisibleRange() {
        if (!isEngineReady()) {
            return new RectF();
        }
        return new RectF(drawEngine.transformVisibleRange());
    }

    @Override
    public boolean isDataChanged() {
        if (!isEngineReady()) {
            return false;
        }
        return drawEngine.isChanged();
    }

    @Override
    public boolean isIdle() {
        return true;
    }

    @Override
    public boolean loadPathInfo(EntInkPage fs) {

        // The page must be an EntInkPageImpl. A page without path info falls back to the engine's
        // no-argument load, and any exception, including a failed cast, is logged and swallowed.
        if (isEngineReady()) {
            try {
                PathInfo drawObject = ((EntInkPageImpl) fs).getPathInfo();
                if (drawObject != null) {
                    drawEngine.loadPathInfo(drawObject);
                } else {
                    drawEngine.loadPathInfo();
                }

            } catch (Exception e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("DrawModel", e.toString());
                }
            }
        }
        return false;
    }

    @Override
    public boolean loadPathInfo(String path) {
        if (isEngineReady()) {
            // A null path or a missing file loads through the no-argument engine call and returns
            // its result; only an existing file is read through loadPathInfoFromEnt.
            if (path == null || !new File(path).exists()) {
                return drawEngine.loadPathInfo();
            }
            try {
                return drawEngine.loadPathInfoFromEnt(path);
            } catch (FileNotFoundException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("DrawModel", e.toString());
                }
            }
        }

        return false;
    }

    @Override
    public boolean loadPathInfo(byte[] bytes) {
        if (!isEngineReady()) {
            return false;
        }

        Log.e("DrawModel", "loadPathInfo is developing ");
        return false;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (!isEngineReady()) {
            return false;
        }

        // Hover events are only recorded in the handler's history and are reported as not
        // consumed.
        inputHandler.recordHistory(event);

        return false;
    }

    private LocalDrawMotionHandler inputHandler;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEngineReady()) {
            return false;
        }

        // Every touch event goes to the motion handler and is reported as consumed while the
        // engine is ready.
        inputHandler.onMotionEvent(event);

        return true;
    }

    @Override
    public void redo() {
        if (!isEngineReady()) {
            return;
        }
        drawEngine.redo();
    }

    @Override
    public void rendSampleToBitmap(PenProp penProp, Bitmap bitmap) {

        // The converter is chosen as in applyPenProp: the shared pen's converter first, this
        // model's as the fallback.
        PenPropConvertInterface convertInterface = DrawEngineRegistry.getSharedPen().getPenPropConvert();
        convertInterface = null != convertInterface ? convertInterface : this.penPropConverter;

        if (isEngineReady() && null != convertInterface) {
            // The sample width is the engine width divided by 1000; for example, an engine width
            // of 1600 gives 1.6.
            float width = drawEngine.getWidth() / 1000.0F;
            //转换笔型
            int type = convertInterface.convertTypeIndex(penProp.getPenTypeIndex());
            //绘制笔迹样例
            AsaDrawEngine.getPenSampleBitmap(PenPropAdapter.toEnginePenType(type),
                    100, penProp.getColorIndex(), penProp.getPenSize(),
                    width, bitmap);
        }
    }

    @Override
    public void rendToCanvas(Canvas canvas, RectF range) {
        if (!isEngineReady()) {
            return;
        }
        if (range == null) {
            // A null range draws the whole content through the Android canvas wrapper.
            drawEngine.onDraw(new InkCanvasAndr(canvas));
        } else {
            Log.e("DrawModel", "rendToCanvas is developing ");
        }


    }

    @Override
    public void resetDataChangedState() {
        if (!isEngineReady()) {
            return;
        }
        drawEngine.resetChangedState();
    }

    @Override
    public boolean savePathInfo(String path) {
        if (!isEngineReady()) {
            return false;
        }
        // A null path returns false, and an IOException thrown while saving is also reported as
        // false.
        if (path != null) {
            try {
                return drawEngine.savePathInfoToEnt(path);
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    @Override
    public byte[] savePathInfo() {
        if (!isEngineReady()) {
            return null;
        }
        Log.e("DrawModel", "savePathInfo is developing ");
        return null;
    }

    @Override
    public void setCustomerEstimatedAlgorithm(EstimatedCallBack callBack) {
        // Unguarded, and inputHandler exists only after create(), so this call must follow it.
        inputHandler.setEstimatedCallBack(callBack);
    }

    @Override
    public void setDefaultBitmap(String path) {
        if (!isEngineReady()) {
            return;
        }
        if (path != null) {
            drawEngine.setDefaultBitmap(path);
        }

    }

    @Override
    public void setDrawModelListener(DrawModelListener listener) {
        if (!isEngineReady()) {
            return;
        }
        LocalDrawEngineListener drawEngineListener = DrawEngineRegistry.getDrawListener(this);
        if (drawEngineListener != null) {
            drawEngineListener.setDrawModelListener(listener);
        }
    }

    @Override
    public void setEstimatedParams(EstimatedParams params) {
        // Like setCustomerEstimatedAlgorithm, this requires create() to have built inputHandler.
        inputHandler.setEstimatedParams(params);
    }

    @Override
    public void setMaxPage(int max) {
        if (!isEngineReady()) {
            return;
        }
        // The engine call always receives 1 as its first argument alongside max.
        drawEngine.setMaxPages(1, max);
    }

    @Override
    public void setPenProp(PenProp penProp) {
        if (!isEngineReady()) {
            return;
        }

        // The prop is kept so that applyPenProp can apply it again when the converter changes
        // later.
        this.penProp = penProp;

        applyPenProp();
    }

    @Override
    public void setPenPropConvertInterface(PenPropConvertInterface convertInterface) {
        if (!isEngineReady()) {
            return;
        }

        // The converter is stored as this model's fallback and pushed onto the registry's pen
        // stack. The current prop is then reapplied, and the shared converter still takes
        // precedence.
        this.penPropConverter = convertInterface;


        //同步转换器
        PenColorStack stack = DrawEngineRegistry.getDrawPen(this);
        if (null != stack) {
            stack.pushPenPropConvert(convertInterface);
        }

        //应用当前笔属性
        applyPenProp();

    }

    @Override
    public void setShapeLineMiniLength(float minLength) {
        if (!isEngineReady()) {
            return;
        }
        inputHandler.setMinCurveLength(minLength);
    }

    @Override
    public void setVisibleSize(float x, float y) {
        if (!isEngineReady()) {
            return;
        }

        // Fractional sizes are truncated by the int cast, so 1079.6 becomes 1079; the two trailing
        // arguments are always zero.
        drawEngine.onVisibleSizeChanged((int) x, (int) y, 0, 0);
    }

    @Override
    public void setVisibleTop(float y) {
        if (!isEngineReady()) {
            return;
        }

        // Only the vertical scroll position is set: x is fixed at 0 and y is truncated to an int.
        drawEngine.onScrollPosChanged(0, (int) y, 0, 0);
    }

    @Override
    public void showEstimated(boolean show) {
        if (!isEngineReady()) {
            return;
        }

        drawEngine.setShowPredictedPointSupport(show);
    }

    @Override
    public void undo() {
        if (!isEngineReady()) {
            return;
        }
        drawEngine.undo();
    }

    @Override
    public void waitForIdle() {

    }
}
