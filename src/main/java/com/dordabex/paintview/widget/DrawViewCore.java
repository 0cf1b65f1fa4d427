/*
 * Coordinates one drawing surface. Touch input goes to one of three helpers: the selection helper
 * when select mode is on, the EraserTool when its mode is 1 to 4, and the pen stroke controller
 * otherwise. Each input then asks the engine for a full or partial redraw. The class owns an
 * off-screen front canvas, plus an optional prediction canvas, which setVisibleSize sizes to the
 * visible region; drawContent composes the helpers' output. Undo and redo move HistoryAction
 * objects between the PathInfo undo and redo lists, notify the stack listener, and, when strokes
 * are synced, report the affected paths as a ChangeData. setPathInfo must run before methods that
 * read pathInfo directly, such as onTableClick, takeSnapshot and saveUndoMark.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Looper;
import android.text.Spanned;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.command.PathLayout;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.path.BasicPathObject;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.path.TableExSelectObject;
import com.dordabex.paintview.path.TextObject;
import com.dordabex.paintview.stack.CompositeAction;
import com.dordabex.paintview.stack.HistoryAction;
import com.dordabex.paintview.stack.MovePathsAction;
import com.dordabex.paintview.stack.PathListAddAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.stack.PointsAction;
import com.dordabex.paintview.stack.ReplacePathAction;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.form.ChangeData;
import com.dordabex.paintview.widget.form.FormAndShapeControl;

import java.util.ArrayList;
import java.util.List;

public class DrawViewCore {
    private String tag = "DrawView";
    private IInkBitmap backBitmap;
    private IInkCanvas frontCanvas;

    /**
     * The type argument is 0 from takeSnapshot, 1 from undo and 2 from redo.
     */
    public interface StackListener {
        public void onStackChanged(DrawViewCore drawViewCore, int type);
    }

    /**
     * Of these callbacks, this class calls only onDataChanged, from undo and redo.
     */
    public interface EditListener {

        public int onFormChoose(FormAndShapeControl form);

        public void onFormAction(int mode, int drawingPenType, int butId);

        public void onDataChanged(ChangeData data);

        public boolean onShapeRecognized(int mode, RecognizeShapeData shapeData);

    }

    private StackListener mStackListener;//接收undo,redo，即时指令片段变化的接口
    private EditListener mEditMonitor;//监听内容和操作变化的接口

    private TileManager host;
    private IDrawEngine engine;
    private PenStrokeController drawHelper;
    private EraserTool formHelper;
    private SelectHelper selectHelper;

    private Path mPath;
    private Region mClipRegion;
    private Region tempRegion;
    private float mY = 0;//可见区域顶部位置
    private float mHeight = 0;//可见区域高度
    private float mWidth = 0;//可见区域宽度
    private PathInfo pathInfo;
    private float mLastPressure = 0;//最后一次的压力

    private IInkCanvas predictCanvas;//预测点画布：在已经绘制点的基础上绘制预测线
    private IInkBitmap predictBitmap;
    private long lastPointTime;//笔画起点的时间
    /**
     * Starts false, so the constructor always builds the pen controller without a prediction
     * canvas; setPredictPointSupport turns prediction on later.
     */
    private Boolean predictPointSupport = false;

    private boolean selectMode = false;
    private int savedUndoCount = 0;//保存撤销列表长度，用于判断绘图列表是否被修改

    /**
     * The front canvas is created already translated by 100 on y but has no bitmap until
     * setVisibleSize allocates one. All three helpers receive this core, and the pen and select
     * helpers also draw on the shared front canvas.
     */
    public DrawViewCore(IDrawEngine engine, TileManager host) {
        this.engine = engine;
        this.host = host;
        frontCanvas = DrawManager.getDrawFactory().createCanvas();
        frontCanvas.translate(0, 100);
        if (predictPointSupport) {
            predictCanvas = DrawManager.getDrawFactory().createCanvas();
            predictCanvas.translate(0, 100);
            drawHelper = new PenStrokeController(this, host, frontCanvas, predictCanvas);
        } else {
            drawHelper = new PenStrokeController(this, host, frontCanvas);
        }
        formHelper = new EraserTool(this);
        selectHelper = new SelectHelper(this, frontCanvas);
        mPath = new Path();
        mClipRegion = new Region();
        tempRegion = new Region();
    }

    private IInkBitmap createBitmap(int w, int h) { return null; }

    /**
     * The type code matches what the other handlers pass on: 0 from onTouchPoint, 2 from the move
     * handlers and 1 from onTableClick.
     */
    private void selectTouch(float x, float y, int type) {
        selectHelper.onTouch(x, y, type);
    }

    /**
     * Wraps the text path that the pen controller adds in a TextObject. An exception is logged and
     * yields null, the same result as a null path.
     */
    public ObjectData createSpannedObject(RectF r, Spanned spanned) {
        try {
            SerPath serPath = drawHelper.addTextPath(r, spanned);
            if (serPath != null) {
                return new ObjectData(new TextObject(serPath, this));
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) LogUtil.e(tag, e.getMessage());
        }
        return null;
    }

    /**
     * Same as createSpannedObject, except that the flag is forwarded to the pen controller.
     */
    public ObjectData createSpannedObjectWithFlag(RectF r, Spanned spanned, boolean isAddressBook) {
        try {
            SerPath serPath = drawHelper.addTextPathWithFlag(r, spanned, isAddressBook);
            if (serPath != null) {
                return new ObjectData(new TextObject(serPath, this));
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) LogUtil.e(tag, e.getMessage());
        }
        return null;
    }

    /**
     * The text becomes a path through addBitmapPath and is wrapped as a BasicPathObject rather
     * than a TextObject.
     */
    public ObjectData createStringObject(String text, RectF r) {
        try {
            SerPath serPath = drawHelper.addBitmapPath(text, r);
            if (serPath != null) {
                return new ObjectData(new BasicPathObject(serPath, this));
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) LogUtil.e(tag, e.getMessage());
        }
        return null;
    }

    public ObjectData createBitmapObject(String text, BitmapInfo bitmapInfo) {
        try {
            SerPath serPath = drawHelper.addBitmap(text, bitmapInfo);
            if (serPath != null) {
                return new ObjectData(new BasicPathObject(serPath, this));
            }
        } catch (Exception e) {
            if (LogUtil.canLogE()) LogUtil.e(tag, e.getMessage());
        }
        return null;
    }

    public void setReviseAngle(float mAngle) {
        selectHelper.setReviseAngle(mAngle);
    }

    /**
     * The width comes from PathInfo's view width once a PathInfo is set, and from the engine
     * otherwise. The call does nothing when the width, top and height are unchanged, or when the
     * width is 0. A pure scroll (same size, new top) only updates the helpers' top; it never
     * reallocates bitmaps.
     */
    public void setVisibleSize(float top, float height) {
        int w = 0;
        if (pathInfo == null) {
            w = engine.getWidth();
        } else {
            w = pathInfo.getViewWidth();//需要明确设置宽度
        }
        if (w == mWidth && top == this.mY && height == this.mHeight) {
            return;
        }
        if (w == 0) {
            return;
        }
        // A zero height frees both bitmaps but leaves mY unchanged. Storing 0 as the height makes
        // the next nonzero height differ, so the bitmaps are reallocated then.
        if (height == 0) {//隐藏内容
            if (backBitmap != null) {
                backBitmap.recycle();
                backBitmap = null;
                frontCanvas.setBitmap(null);
            }
            if (predictBitmap != null) {
                predictBitmap.recycle();
                predictBitmap = null;
                predictCanvas.setBitmap(null);
            }
            this.mHeight = height;
            this.mWidth = w;
            return;
        }
        // The top is pushed to both helpers before any reallocation, so strokes and selection use
        // the new offset even when the size is unchanged.
        this.mY = top;//可见区域顶部位置
        drawHelper.setVisibleTop(mY);
        selectHelper.setVisibleParams(this.mY, height);
        try {
            if (this.mHeight != height || this.mWidth != w) {
                this.mHeight = height;
                this.mWidth = w;
                if (backBitmap != null) {
                    backBitmap.recycle();
                }
                if (LogUtil.canLogD()) LogUtil.d(tag, "setVisibleParams w:" + w);
                // The bitmap is 200 taller than the visible height: a visible height of 800 gives
                // a bitmap of w by 1000.
                backBitmap = createBitmap((int) w, (int) mHeight + 2 * 100);
                frontCanvas.setBitmap(backBitmap);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    frontCanvas.translate(0, 100);
                }
                if (predictPointSupport) {
                    if (predictBitmap != null) {
                        predictBitmap.recycle();
                    }
                    if (predictCanvas == null) {
                        predictCanvas = DrawManager.getDrawFactory().createCanvas();
                        predictCanvas.translate(0, 100);
                    }
                    predictBitmap = createBitmap((int) w, (int) mHeight + 2 * 100);
                    predictCanvas.setBitmap(predictBitmap);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        predictCanvas.translate(0, 100);
                    }
                }
            }
        } catch (Exception e) {
            // A failed allocation is only logged; the view is still invalidated below.
            if (LogUtil.canLogE()) LogUtil.e(tag, "" + e);
        }
        invalidateView();
    }

    /**
     * Begins a stroke with type 0. The same timestamp becomes both the stroke start and the last
     * event time, so the first predicted move extrapolates from this moment.
     */
    public void onTouchPoint(float x, float y, float azimuth, float tilt, float mDeviceCoeff) {
        if (selectMode) {
            selectTouch(x, y, 0);
            return;
        }
        // 模式 1~4 下触摸交给 formHelper 处理
        if (formHelper.getMode() == 2 || formHelper.getMode() == 4 || formHelper.getMode() == 1 || formHelper.getMode() == 3) {
            formHelper.onTouch(0, x, y);
            invalidateView();
        } else {
            long time = System.currentTimeMillis();
            lastPointTime = time;
            lastEventTime = time;
            RectF rectF = null;
            rectF = drawHelper.drawPointType(0, x, y, azimuth, tilt, time, time, mDeviceCoeff);
            if (predictPointSupport) {
                // With prediction on, a predicted point is drawn at the start position itself,
                // using the stroke start time for both timestamps.
                rectF.union(drawHelper.drawPoint(x, y, azimuth, tilt, x, y, azimuth, lastPointTime, lastPointTime, mDeviceCoeff));
            }
            // While the controller is paused, only the rectangle the point touched is redrawn;
            // otherwise the whole view is.
            if (drawHelper.isPaused()) {//暂停状态下存储笔迹，则局部更新
                invalidateArea(rectF);
            } else {//正常状态直接更新
                invalidateView();
            }
        }
    }

    //记录上次绘制事件的时间戳
    long lastEventTime = 0;

    /**
     * A move (type 2) that also draws a predicted point toward x_0, y_0 and tilt_0. The pressure
     * is saved because onTableClick has no pressure argument of its own.
     */
    public void onTouchPointPredict(float x, float y, float azimuth, float tilt, float x_0, float y_0, float tilt_0, float mDeviceCoeff) {
        if (selectMode) {
            selectTouch(x, y, 2);
            return;
        }
        if (formHelper.getMode() == 2 || formHelper.getMode() == 4 || formHelper.getMode() == 1 || formHelper.getMode() == 3) {
            formHelper.onTouch(2, x, y);
            invalidateView();
        } else {
            long time = System.currentTimeMillis();
            mLastPressure = mDeviceCoeff;
            RectF rectF = null;
            rectF = drawHelper.drawPointType(2, x, y, azimuth, tilt, time, lastPointTime, mDeviceCoeff);
            // Prediction needs both the support flag and a non-null controller path; otherwise the
            // move is drawn without a predicted point and only a debug line is logged.
            if (hasPredictPoints()) {
                if (formHelper.getMode() != 3) {
                    // 预测点时间按上次事件间隔外推
                    RectF rectF1 = drawHelper.drawPoint(x, y, azimuth, tilt, x_0, y_0, tilt_0, time + (time - lastEventTime), lastPointTime, mDeviceCoeff);
                    // Either rectangle may be null; they are merged only when both exist.
                    if (rectF == null) {
                        rectF = rectF1;
                    } else if (rectF1 != null) {
                        rectF.union(rectF1);
                    }
                }
            } else {
                if (LogUtil.canLogD())
                    LogUtil.d(tag, "Has Error PREDICTED_POINT_SUPPORT must be TRUE");
            }
            // Stored after the prediction, so the extrapolation above used the previous event's
            // time.
            lastEventTime = time;
            if (drawHelper.isPaused()) {//暂停状态下存储笔迹，则局部更新
                invalidateArea(rectF);
            } else {//正常状态直接更新
                invalidateView();
            }
        }

    }

    private boolean hasPredictPoints() {
        if (!predictPointSupport) return false;
        Path path = drawHelper.getPath();
        return path != null;
    }

    /**
     * A batch of move samples. The select and eraser paths use only the last sample, so both
     * arrays must be non-empty. Prediction is likewise anchored on the last sample.
     */
    public void onTouchPoints(float[] x, float[] y, float azimuth, float tilt, float x_0, float y_0, float tilt_0, float mDeviceCoeff) {
        if (selectMode) {
            selectTouch(x[x.length - 1], y[y.length - 1], 2);
            return;
        }
        if (formHelper.getMode() == 2 || formHelper.getMode() == 4 || formHelper.getMode() == 1 || formHelper.getMode() == 3) {
            formHelper.onTouch(2, x[x.length - 1], y[y.length - 1]);
            invalidateView();
        } else {
            long time = System.currentTimeMillis();
            mLastPressure = mDeviceCoeff;
            RectF rectF = null;
            rectF = drawHelper.drawPoints(x, y, azimuth, tilt, time, lastPointTime, mDeviceCoeff);
            if (hasPredictPoints()) {
                if (formHelper.getMode() != 3) {
                    RectF rectF1 = drawHelper.drawPoint(x[x.length - 1], y[y.length - 1], azimuth, tilt, x_0, y_0, tilt_0, time + (time - lastEventTime), lastPointTime, mDeviceCoeff);
                    if (rectF == null) {
                        rectF = rectF1;
                    } else if (rectF1 != null) {
                        rectF.union(rectF1);
                    }
                }
            } else {
                if (LogUtil.canLogD())
                    LogUtil.d(tag, "Has Error PREDICTED_POINT_SUPPORT must be TRUE");
            }
            lastEventTime = time;
            if (drawHelper.isPaused()) {//暂停状态下存储笔迹，则局部更新
                invalidateArea(rectF);
            } else {//正常状态直接更新
                invalidateView();
            }
        }
    }

    /**
     * Draws the move without any predicted point and leaves lastEventTime as it was, so a later
     * predicted move measures its gap from the last predicted event.
     */
    public void onTouchMoveNoPredict(float x, float y, float azimuth, float tilt, float mDeviceCoeff) {
        if (selectMode) {
            selectTouch(x, y, 2);
            return;
        }
        if (formHelper.getMode() == 2 || formHelper.getMode() == 4 || formHelper.getMode() == 1 || formHelper.getMode() == 3) {
            formHelper.onTouch(2, x, y);
            invalidateView();
        } else {
            long time = System.currentTimeMillis();
            mLastPressure = mDeviceCoeff;
            RectF rectF = null;
            rectF = drawHelper.drawPointType(2, x, y, azimuth, tilt, time, lastPointTime, mDeviceCoeff);
            if (drawHelper.isPaused()) {//暂停状态下存储笔迹，则局部更新
                invalidateArea(rectF);
            } else {//正常状态直接更新
                invalidateView();
            }
        }

    }

    /**
     * Sends a type-1 point and returns a selection object when that point created exactly one new
     * table. It returns null in select mode, in eraser modes 1 to 4, and when the table count did
     * not rise by exactly one. pathInfo must already be set.
     */
    public ObjectData onTableClick(float x, float y) {
        if (selectMode) {
            selectTouch(x, y, 1);
            return null;
        }
        // The count is taken before drawing, so the difference below shows what this single point
        // added.
        int k = pathInfo.tableManage.getTables().size();
        if (formHelper.getMode() == 2 || formHelper.getMode() == 4 || formHelper.getMode() == 1 || formHelper.getMode() == 3) {
            formHelper.onTouch(1, x, y);
            invalidateView();
            return null;
        } else {
            // Tilt and azimuth are 0 here, and the pressure is the one saved by the last move.
            RectF rectF = drawHelper.drawPointType(1, x, y, 0, 0, System.currentTimeMillis(), lastPointTime, mLastPressure);
            if (drawHelper.isPaused()) {//暂停状态下存储笔迹，则局部更新
                invalidateArea(rectF);
            } else {//正常状态直接更新
                invalidateView();
            }
            // 本次触摸新增了一个表格时返回其选择对象
            if (pathInfo.tableManage.getTables().size() - k == 1) {
                // The new table is read at index k, the old size, which is where an appended table
                // would land.
                PathLayout layout = (PathLayout) pathInfo.tableManage.getTables().get(k);
                return new ObjectData(new TableExSelectObject(layout, this));
            }
        }
        return null;
    }

    /**
     * The translations net out per branch. Take mY = 500. The canvas starts at 400. In select mode
     * it moves to 500 for the selection path, then to 0 for the clicked object. Otherwise it moves
     * straight to 0 for both the clicked object and the current stroke.
     */
    protected void drawContent(IInkCanvas canvas) {
        canvas.save();
        canvas.translate(0, mY - 100);
        if (selectMode) {
            canvas.translate(0, 100);
            selectHelper.drawSelectPath(canvas);
            canvas.translate(0, -mY);
            if (selectHelper.iClickSelectObject != null) {
                selectHelper.iClickSelectObject.onDraw(canvas);
            }
        } else {
            canvas.translate(0, 100 - mY);
            if (selectHelper.iClickSelectObject != null) {
                selectHelper.iClickSelectObject.onDraw(canvas);
            }
            if (drawHelper != null) {
                drawHelper.drawCurrent(canvas);
            }
        }
        canvas.restore();
    }

    /**
     * In select mode or eraser modes 1 to 4 the recognized shape is dropped, but null is still
     * passed on, replacing whatever recognition data the controller held.
     */
    public void applyRecognizedShape(RecognizeShapeData recognizeShapeData) {
        if (selectMode) recognizeShapeData = null;
        if (formHelper.getMode() == 2 || formHelper.getMode() == 4 || formHelper.getMode() == 1 || formHelper.getMode() == 3)
            recognizeShapeData = null;
        drawHelper.setRecognizeData(recognizeShapeData);
        invalidateView();
    }

    // 设置笔的尺度
    public void setPenSize(int mDrawingPenSize) {
        formHelper.setPenSize(mDrawingPenSize);
    }

    // 设置图片被点击后的监听器
    public void setSelectListener(ViewLayerListener pathSelectListener) {
        this.selectHelper.setPathSelectListener(pathSelectListener);
    }

    /**
     * The same PathInfo goes to all three helpers; the front canvas is then cleared so nothing
     * drawn for the previous PathInfo remains.
     */
    public void setPathInfo(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
        this.drawHelper.setPathInfo(pathInfo);
        this.formHelper.setPathInfo(pathInfo);
        this.selectHelper.setPathInfo(pathInfo);
        frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);//清除之前对笔迹列表的操作显示
        invalidateView();
    }

    public void setEditListener(EditListener listener) {
        this.mEditMonitor = listener;
    }

    public void setStackListener(StackListener listener) {
        this.mStackListener = listener;
    }

    public void drawText(String text, RectF rect, int color) {
        try {
            drawHelper.addAudioPath(text, rect, color);
        } catch (Exception e) {
            if (LogUtil.canLogE()) LogUtil.e(tag, e.getMessage());
        }
    }

    /**
     * Leaving select mode cancels the current selection and redraws; entering it only sets the
     * flag.
     */
    public void setSelectMode(boolean selectMode) {
        if (!selectMode) {
            selectHelper.cancelSelectStatus();
            invalidateView();
        }
        this.selectMode = selectMode;
    }

    /**
     * Acts only when the value changes. Enabling it reuses or creates the prediction canvas. If
     * the visible size is still unknown, no bitmap is created here, and the next setVisibleSize
     * allocates one because the size will then differ. Disabling it frees the bitmap and drops the
     * canvas.
     */
    public void setPredictPointSupport(boolean isSupport) {
        if (predictPointSupport != isSupport) {
            predictPointSupport = isSupport;
            if (predictPointSupport) {
                if (predictBitmap != null) predictBitmap.recycle();
                if (predictCanvas == null) {
                    predictCanvas = DrawManager.getDrawFactory().createCanvas();
                    predictCanvas.translate(0, 100);
                }
                if (mWidth > 0 && mHeight > 0) {
                    predictBitmap = createBitmap((int) mWidth, (int) mHeight + 2 * 100);
                    predictCanvas.setBitmap(predictBitmap);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        predictCanvas.translate(0, 100);
                    }
                }
                if (LogUtil.canLogD())
                    LogUtil.d(tag, "setPredictPointSupport visibleWidth =" + mWidth + ",visibleHeight=" + mHeight);
                drawHelper.setPredictEnabled(true, predictCanvas);
            } else {
                if (predictBitmap != null) predictBitmap.recycle();
                predictBitmap = null;
                predictCanvas = null;
                drawHelper.setPredictEnabled(false, null);
            }
        }
    }

    /**
     * 重绘画布
     */
    public void invalidateView() {
        // The engine is invalidated directly on the main thread and through a posted invalidate
        // from any other thread.
        if (Looper.getMainLooper() == Looper.myLooper()) {//判断目前执行的线程和主线程是否是同一个
            engine.invalidate();
        } else {
            engine.postInvalidate();
        }
    }

    /**
     * 重绘画布局部
     */
    public void invalidateArea(RectF rectF) {
        if (Looper.getMainLooper() == Looper.myLooper()) {//判断目前执行的线程和主线程是否是同一个
            engine.invalidate(rectF);
        } else {
            engine.postInvalidate(rectF);
        }
    }

    int getVisibleWidth() {
        return (int) mWidth;
    }

    int getVisibleHeight() {
        return (int) mHeight;
    }

    /********************************* 重置画布内容 *********************************/
    public void resetTouch(float x, float y) {
        // Ends the current stroke, resets the eraser tool and cancels any selection before
        // redrawing.
        drawHelper.finishDrawing();
        formHelper.reset();
        selectHelper.cancelSelectStatus();
        invalidateView();
    }

    public void setPaused(boolean paused) {
        drawHelper.setPaused(paused);
    }

    public IDrawEngine getDrawEngine() {
        return engine;
    }

    /********************************* View 影响宽高 *********************************/
    public void onSizeChanged(float width, float height) {
        selectHelper.onWidthChanged(width, height);
    }

    /********************************* 操作事件 *********************************/
    public void clear(boolean isBtn) {
        // The front canvas is cleared only while its bitmap is alive.
        if (backBitmap != null && !backBitmap.isRecycled()) {
            frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
        if (predictPointSupport) {
            if (predictBitmap != null && !predictBitmap.isRecycled()) {
                predictCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            }
        }
        if (pathInfo != null) {
            // With isBtn the controller commits all of PathInfo's paths and the history lists are
            // kept. Without it, both history lists are emptied and the paths are left untouched.
            if (isBtn) {
                drawHelper.commitPaths(pathInfo.getSerPaths());
            } else {
                pathInfo.redoList.clear();
                pathInfo.undoList.clear();
            }
        }
        if (LogUtil.canLogD()) LogUtil.d(tag, "clear isBtn:" + isBtn);
        invalidateView();
    }

    public TileManager getHost() {
        return host;
    }

    public PathInfo getPathInfo() {
        return this.pathInfo;
    }

    public com.dordabex.paintview.interfaces.ViewLayerListener getPathSelectListener() {
        return this.selectHelper.getPathSelectListener();
    }

    public boolean isPredictPointSupport() {
        return this.predictPointSupport;
    }

    public PenStrokeController getDrawHelper() {
        return this.drawHelper;
    }

    public EraserTool getFormControl() {
        return this.formHelper;
    }

    /**
     * Sets the eraser width, in engine units, used by the form helper.
     */
    public void setFormMode(int size) {
        formHelper.setPenSize(size);
    }

    public SelectHelper getSelectHelper() {
        return this.selectHelper;
    }

    public EraserTool getFormHelper() {
        return this.formHelper;
    }

    /**
     * Also false once the undo list is back to the length recorded by saveUndoMark. With a mark of
     * 3: a length of 3 gives false, 4 gives true, and 2 gives true again.
     */
    public boolean canUndo() {
        return pathInfo != null && pathInfo.undoList != null && pathInfo.undoList.size() > 0 && pathInfo.undoList.size() != savedUndoCount;
    }

    public boolean canRedo() {
        return pathInfo != null && pathInfo.redoList != null && pathInfo.redoList.size() > 0;
    }

    /**
     * Reads the last element without checking its size, so callers check canUndo first. The action
     * is moved to the redo list before its own undo runs.
     */
    public void undo() {
        if (pathInfo != null && pathInfo.undoList != null) {
            HistoryAction action = pathInfo.undoList.get(pathInfo.undoList.size() - 1);
            pathInfo.undoList.remove(action);
            pathInfo.redoList.add(action);
            action.undo();
            if (mStackListener != null) {
                mStackListener.onStackChanged(this, 1);
                // The change report inverts each action. Added paths are reported deleted and
                // deleted paths added, moved paths are updated, a PointsAction restores its old
                // path and removes its new ones, and a replacement swaps back.
                if (getDrawHelper().isSyncStrokes() && mEditMonitor != null) {
                    ChangeData data = new ChangeData();
                    if (action instanceof PathListAddAction) {
                        data.deleteSerPaths.addAll(((PathListAddAction) action).getPaths());
                    }
                    if (action instanceof MovePathsAction) {
                        data.updateSerPaths.addAll(((MovePathsAction) action).getPaths());
                    }
                    if (action instanceof PathListDeleteAction) {
                        data.addSerPaths.addAll(((PathListDeleteAction) action).getPaths());
                    }
                    if (action instanceof PointsAction) {
                        for (DeleteObject i : ((PointsAction) action).getItems()) {
                            data.addSerPaths.add(i.getOldPath());
                            data.deleteSerPaths.addAll(i.getNewPaths());
                        }
                    }
                    if (action instanceof ReplacePathAction) {
                        data.deleteSerPaths.add(((ReplacePathAction) action).getAddedPath());
                        data.addSerPaths.add(((ReplacePathAction) action).getRemovedPath());
                    }
                    mEditMonitor.onDataChanged(data);
                }
            }
            // The front canvas is cleared so no leftover drawing overlays the restored paths.
            if (frontCanvas != null) frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Mirrors undo with type 2. The change report follows each action's original direction: added
     * paths are reported added again, and a PointsAction deletes its old path and adds its new
     * ones.
     */
    public void redo() {
        if (pathInfo != null && pathInfo.redoList != null) {
            HistoryAction action = pathInfo.redoList.get(pathInfo.redoList.size() - 1);
            pathInfo.redoList.remove(action);
            pathInfo.undoList.add(action);
            action.redo();
            if (mStackListener != null) {
                mStackListener.onStackChanged(this, 2);
                if (getDrawHelper().isSyncStrokes()) {
                    ChangeData data = new ChangeData();
                    if (action instanceof PathListAddAction) {
                        data.addSerPaths.addAll(((PathListAddAction) action).getPaths());
                    }
                    if (action instanceof MovePathsAction) {
                        data.updateSerPaths.addAll(((MovePathsAction) action).getPaths());
                    }
                    if (action instanceof PathListDeleteAction) {
                        data.deleteSerPaths.addAll(((PathListDeleteAction) action).getPaths());
                    }
                    if (action instanceof PointsAction) {
                        for (DeleteObject i : ((PointsAction) action).getItems()) {
                            data.deleteSerPaths.add(i.getOldPath());
                            data.addSerPaths.addAll(i.getNewPaths());
                        }
                    }
                    if (action instanceof ReplacePathAction) {
                        data.addSerPaths.add(((ReplacePathAction) action).getAddedPath());
                        data.deleteSerPaths.add(((ReplacePathAction) action).getRemovedPath());
                    }
                    if (mEditMonitor != null) {
                        mEditMonitor.onDataChanged(data);
                    }
                }
            }
            if (frontCanvas != null) frontCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    public List<HistoryAction> getUndoList() {
        return pathInfo.undoList;
    }

    public List<HistoryAction> getRedoList() {
        return pathInfo.redoList;
    }

    /**
     * Each canvas is dropped only if it had a bitmap; the pen controller and the selection helper
     * are released in every case.
     */
    public void release() {
        if (backBitmap != null) {
            backBitmap.recycle();
            backBitmap = null;
            frontCanvas.setBitmap(null);
            frontCanvas = null;
        }
        if (predictBitmap != null) {
            predictBitmap.recycle();
            predictBitmap = null;
            predictCanvas.setBitmap(null);
            predictCanvas = null;
        }
        drawHelper.release();
        selectHelper.close();
    }

    /**
     * Folds the whole undo history into one CompositeAction and undoes it at once, leaving a
     * single redo entry that reapplies everything. The list is copied first because the undo list
     * is cleared right afterwards.
     */
    public void takeSnapshot() {
        List<HistoryAction> list = new ArrayList<>(pathInfo.undoList);
        CompositeAction action = new CompositeAction(this, pathInfo, list);
        action.undo();
        pathInfo.undoList.clear();
        pathInfo.redoList.add(action);
        if (mStackListener != null) mStackListener.onStackChanged(this, 0);
    }

    /********************************* 内容更新 *********************************/
    public void refreshPaths() {
        // Hands every path of the current PathInfo to the controller's removePaths, then redraws.
        drawHelper.removePaths(pathInfo.getSerPaths());
        invalidateView();
    }

    public void saveUndoMark() {
        // Records the current undo length for canUndo and clears the pen controller.
        savedUndoCount = pathInfo.undoList.size();
        drawHelper.clearAll();
    }

    public StackListener getStackListener() {
        return this.mStackListener;
    }

    public EditListener getEditListener() {
        return this.mEditMonitor;
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }
}
