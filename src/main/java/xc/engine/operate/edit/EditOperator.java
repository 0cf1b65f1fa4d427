/*
 * Carries out edit requests on the pen engine's page data: lasso, direct, point and whole-curve
 * selection, paste from copied bytes, clearing or deleting a page, and inserting a shape. The
 * request methods return at once and post a task to the engine's handler; the selection and paste
 * requests first remove any pending message 21 and post with a 50 ms delay, so a burst of requests
 * collapses to the last one. Each selection or paste request captures a number from
 * mRequestSequence, and its result reaches mEditListener only while that number is still the
 * newest. A finished selection stays in mSelectObject until the next selection finishes it, and it
 * may start AlgorithmAntLineAsyncTask, whose outline is resampled into a lasso and pushed back
 * into that object. Clears, deletions, pastes and inserted shapes are recorded as steps in the
 * engine's step manager.
 */
package xc.engine.operate.edit;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.CurveDataManager;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.PageSystem;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeProp;
import xc.engine.math.iink.ui.RecognitionModel;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.operate.canvas.CanvasSizeInfo;
import xc.engine.operate.canvas.draw.DrawerWrapper;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.shape.ShapeCurveInfo;
import xc.engine.operate.edit.select.SelectCopyData;
import xc.engine.operate.edit.select.SelectTouchPoints;
import xc.engine.operate.edit.select.limit.SelectLimit;
import xc.engine.operate.edit.select.selectobject.BaseSelectObject;
import xc.engine.operate.edit.select.selectobject.MultiSelectCurveObject;
import xc.engine.operate.edit.select.selectobject.ShapeSelectObject;
import xc.engine.operate.step.type.StepEditClear;
import xc.engine.operate.step.type.StepEditDelete;
import xc.engine.operate.step.type.StepEditWrite;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.ScaleDataUtil;
import xc.engine.utils.SkRegionHelper;

/**
 * Its fields are public because the nested contour task reads and writes them (mRequestSequence,
 * mAsyncTask, mPathMeasure, mTouchPoints, mSelectObject) through its weak reference.
 */
public class EditOperator implements IEditOperator {
    private final String TAG = "EditOperator";
    public final PenEngine mPenEngine;
    /**
     * Receives onObjectSelect from the selection handlers, which call it directly, so it must be
     * set before any selection or paste request runs.
     */
    public IEditListener mEditListener;
    /**
     * Only stored by setSelectScaleLimit and returned by getSelectLimit; nothing else in this
     * class reads it.
     */
    public SelectLimit mSelectLimit;
    /**
     * Current selection. Each new selection calls finishSelect(true) on the previous object and
     * nulls it before building a replacement, so at most one selection object is live.
     */
    public BaseSelectObject mSelectObject;
    /**
     * Last copied data. handleDoPaste reuses it, instead of parsing the bytes, when the first
     * eight bytes of the paste data read as a long equal its mCopyTime.
     */
    public SelectCopyData mCopyData;
    /**
     * Contour task for the latest selection. cancelOutlineGenerator nulls it when it cancels it,
     * and onPostExecute returns early when it is null, so a cancelled task never applies its
     * outline.
     */
    public AlgorithmAntLineAsyncTask mAsyncTask = null;
    /**
     * Gate for contour generation in executeSelectObject; while false, no
     * AlgorithmAntLineAsyncTask is started.
     */
    public boolean mSelectedContourEnabled = false;

    /**
     * Bit 1 enables the count cap mSelectCountLimit and bit 2 enables the point cap
     * mSelectPointLimit in both lasso loops; with the default 0 neither cap applies.
     */
    public int mSelectFlags = 0;
    public int mSelectPointLimit = 0;
    public int mSelectCountLimit = 0;

    /**
     * Incremented by every selection and paste request. A handler or contour task compares the
     * number it captured against this field and drops its result when a newer request has been
     * made.
     */
    public int mRequestSequence = 0;
    /**
     * When the save points of a selection add up to more than this, the selection is built with
     * contour generation disabled.
     */
    public int mPointMaxLimit = 200000;
    /**
     * Reused by onPostExecute to walk the outline path returned by the contour task.
     */
    public PathMeasure mPathMeasure = new PathMeasure();
    /**
     * Spacing at which the outline is resampled; for example an outline 130 long yields points at
     * distances 0, 20, 40, 60, 80, 100 and 120.
     */
    public final float mDefaultPathDistance = 20.0F;
    /**
     * Buffer reused for the resampled outline points; it is cleared at the start of each
     * onPostExecute.
     */
    public List<TouchPoint> mTouchPoints = new ArrayList<>();

    /**
     * Only the engine is stored here; the listener, copy data and limits are set later through
     * their setters.
     */
    public EditOperator(PenEngine penEngine) {
        this.mPenEngine = penEngine;
    }

    /**
     * Calls made after the engine is released are ignored, so an old listener stays in place.
     */
    @Override
    public void setEditListener(IEditListener editListener) {
        if (mPenEngine.isRelease()) {
            return;
        }
        this.mEditListener = editListener;
    }

    /**
     * The old copy's point lists are released only when release is true and an old copy exists;
     * with release false the previous data is simply replaced.
     */
    public void setCopyData(SelectCopyData data, boolean release) {
        if (release && this.mCopyData!= null) {
            this.mCopyData.releasePointLists();
        }
        this.mCopyData = data;
    }

    /**
     * Posts handleDoPathSelect. Removing pending message 21 first cancels an unexecuted selection,
     * paste or auto-select, and the sequence number taken here invalidates any result of a request
     * that has already started.
     */
    @Override
    public void doPathSelect(List<TouchPoint> touchPoints, boolean onlyOutline, boolean extraSelect) {
        if (mPenEngine.isRelease()) {
            return;
        }
        final int i = nextRequestSequence();

        mPenEngine.mPenEngineHandlerWrapper.mHandler.removeMessages(21);
        mPenEngine.mPenEngineHandlerWrapper.sendMessageDelayed(
                () -> handleDoPathSelect(touchPoints, i, onlyOutline, extraSelect)
                , 21
                , 50L
        );
    }

    /**
     * 直接进行选择
     *
     * @param touchPoints        套索路径
     * @param needSelectCurveArr 选择的曲线
     * @param onlyOutline        是否只产生轮廓
     */
    public void doDirectSelect(List<TouchPoint> touchPoints,
                               List<DataCurve> needSelectCurveArr,
                               boolean onlyOutline,
                               boolean extraSelect) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Same debounce and sequence handling as doPathSelect, but the candidate curves come from
        // the caller, so the lasso only filters them instead of querying the curve manager.
        final int i = nextRequestSequence();
        mPenEngine.mPenEngineHandlerWrapper.mHandler.removeMessages(21);
        mPenEngine.mPenEngineHandlerWrapper.sendMessageDelayed(
                () -> handleDoDirectSelect(touchPoints, needSelectCurveArr, i, onlyOutline, extraSelect)
                , 21
                , 50L
        );

    }

    /**
     * Selects one given curve by tracing its own points as the lasso; handleDoInsertShape uses it
     * to select a shape right after inserting it.
     */
    @Override
    public void doAutoPathSelect(DataCurve dataCurve) {
        if (mPenEngine.isRelease()) {
            return;
        }
        final int i = nextRequestSequence();

        mPenEngine.mPenEngineHandlerWrapper.mHandler.removeMessages(21);
        mPenEngine.mPenEngineHandlerWrapper.sendMessageDelayed(
                () -> {
                    // selectCurve reports through the listener, and the select system is then told
                    // a selection happened even when selectCurve reported null.
                    selectCurve(dataCurve, i);
                    mPenEngine.getCurveEngine().getSelectSystem().selected();
                }
                , 21
                , 50L
        );
    }

    /**
     * Stops a running contour task: the algorithm's outline helper is cancelled first, then the
     * AsyncTask with interruption. A task that has already finished is left in mAsyncTask.
     */
    public void cancelOutlineGenerator() {
        if (mAsyncTask != null) {
            if (mAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
                if (mPenEngine.mAlgorithm.getOutlineHelper() != null) {
                    mPenEngine.mAlgorithm.getOutlineHelper().cancel();
                }
                // Clearing the field makes the onPostExecute check on mAsyncTask fail, so a result
                // that races with this cancel is discarded.
                mAsyncTask.cancel(true);
                mAsyncTask = null;
            }
        }
    }

    /**
     * Same debounce and sequence handling as the other selection requests, for a single tap.
     */
    @Override
    public void doPointSelect(TouchPoint touchPoint) {
        if (mPenEngine.isRelease()) {
            return;
        }
        final int i = nextRequestSequence();

        mPenEngine.mPenEngineHandlerWrapper.mHandler.removeMessages(21);
        mPenEngine.mPenEngineHandlerWrapper.sendMessageDelayed(() -> handleDoPointSelect(touchPoint, i), 21, 50L);
    }

    /**
     * Clears page 0.
     */
    @Override
    public void clearI() {
        clearI(0);
    }

    /**
     * Posted at once, with no delay, no sequence number and no removal of message 21, so a pending
     * selection request still runs after the clear.
     */
    @Override
    public void clearI(int pageIndex) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleClear(pageIndex));
    }

    /**
     * Like clearI, posted immediately without touching pending selection requests.
     */
    @Override
    public void deletePage(int pageIndex) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleDeletePage(pageIndex));
    }

    /**
     * Reports a change whenever the undo stack is non-empty, so undoing every step makes this
     * return false again.
     */
    @Override
    public boolean isChanged() {
        return mPenEngine.mStepManager.getUndoSize() != 0;
    }

    @Override
    public void setSelectScaleLimit(SelectLimit limit) {
        mSelectLimit = limit;
    }

    @Override
    public void enableSelectedContour(boolean enable) {
        mSelectedContourEnabled = enable;
    }

    @Override
    public void clearRunnable() {
        DrawerWrapper drawer = mPenEngine.mDrawerWrapper;
        if (drawer.isInitialized) {
            drawer.mDrawer.clearRunnable();
        }
    }

    /**
     * Returns true when adding localRangePoints to the page would pass
     * CreationPageSDK.getMaxPoints(); it negates DataSet.isPointLimit, whose true result the paste
     * and insert code treat as "still within the limit".
     */
    @Override
    public boolean isPointLimit(int localRangePoints, int pageIndex) {
        final DataSet dataSet = mPenEngine.mDataAccess.getDataSet();
        final int maxPoints = CreationPageSDK.getMaxPoints();
        return !dataSet.isPointLimit(localRangePoints, maxPoints, pageIndex);
    }

    public SelectLimit getSelectLimit() {
        return mSelectLimit;
    }

    /**
     * Hit test for shapes only: the touch point is mapped back to unzoomed coordinates, a 20-unit
     * box around it in save space picks candidate curves, and each DataShape in state 0 or 1 is
     * asked whether it contains the point.
     */
    @Override
    public boolean isClickOnShape(float touchX, float touchY) {
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        float x = touchX;
        float y = touchY;
        if (mPenEngine.mCanvasOperator.isScale) {
            PointF point = ScaleDataUtil.scaleInverseOperation(x, y, scaleInfo);
            x = point.x;
            y = point.y;
        }
        // When zoomed, the visible top is handed to containsPoint so the shape can offset its test
        // by it.
        float scaleTop = mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0;
        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        RectF rectF = new RectF();
        // Dividing by drawRatio moves the point into save space; for example touch (300, 500) with
        // drawRatio 2 gives the box (140, 240) to (160, 260).
        rectF.set(x / drawRatio - 10, y / drawRatio - 10, x / drawRatio + 10, y / drawRatio + 10);
        CurveDataManager dataManager = (CurveDataManager) mPenEngine.mCurveDataManager;

        for (DataCurve data : dataManager.scanIntersectDataCurve(rectF, false)) {
            int dataState = data.getDataState();
            if (dataState == 0 || dataState == 1) {
                if (data instanceof DataShape) {
                    boolean b = ((DataShape) data).containsPoint(x, y, 0, scaleTop);
                    if (b) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Posted without a sequence number; the handler inserts the shape and then requests its
     * selection through doAutoPathSelect.
     */
    @Override
    public void doInsertShape(int pageIndex, float x, float y, float width, float height, ShapeProp shape) {
        Runnable runnable = () -> handleDoInsertShape(pageIndex, x, y, width, height, shape);
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(runnable);
    }

    /**
     * Pre-increment, so the first request gets 1 and the starting value 0 is never matched by any
     * request.
     */
    private final int nextRequestSequence() {
        return ++mRequestSequence;
    }

    /**
     * Posts the canvas-changed notification to the handler; onPostExecute calls this after
     * applying an outline.
     */
    private void onCanvasDataChanged() {
        Runnable runnable = this::handleOnCanvasDataChanged;
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(runnable);
    }

    /**
     * Notifies the canvas listener with code 11 and no data.
     */
    private void handleOnCanvasDataChanged() {
        final CanvasOperator canvasOperator = this.mPenEngine
                .mCanvasOperator;
        canvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
    }

    /**
     * Inserts the copied curves so the copy's rectangle lands on rectF. The copy is scaled by
     * current drawRatio over the copy's drawRatio, and the offset is the target's top-left minus
     * the scaled copy top-left; for example with ratios 2 and 1, widthScale is 2, and a copy left
     * of 50 with target left 300 gives relativeDx 300 - 100 = 200.
     */
    private void doPaste(RectF rectF, SelectCopyData copyData, int sequence) {
        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        float widthScale = drawRatio / copyData.mDrawRatio;

        float relativeDx = rectF.left - copyData.getRatioRectF().left * widthScale;
        float relativeDy = rectF.top - copyData.getRatioRectF().top * widthScale;

        ArrayList<DataCurve> curveArr = new ArrayList<>();

        // Running total of save points across all pasted curves; it is checked against the page
        // limit after each curve, so the paste aborts before any curve is inserted.
        int all = 0;

        for (BaseData data : copyData.getDataList()) {
            final int dataType = data.getType();
            // Only types 1 and 28 are pasted; any other data in the copy is skipped.
            if (dataType == 1 || dataType == 28) {
                DataCurve dataCurve = (DataCurve) data;
                dataCurve.mTime = System.currentTimeMillis();
                dataCurve.calculateBoundingRect();

                curveArr.add(dataCurve);

                // Each curve's timestamp is refreshed and its bounding rect recomputed before it
                // is counted.
                int localPoints = dataCurve.size(dataCurve.mSavePoints);
                all = all + localPoints;
                // The page checked is the one under the target rectangle's top-left in screen
                // space, even if later curves fall on another page.
                int pageIndexByScreenSpacePoint = this.mPenEngine.getCurveEngine().getPageSystem().getPageIndexByScreenSpacePoint(new PointF(rectF.left, rectF.top));
                boolean pointLimit = mPenEngine.mDataAccess.getDataSet().isPointLimit(all, CreationPageSDK.getMaxPoints(), pageIndexByScreenSpacePoint);
                // A false result from the data set means the cumulative total no longer fits on
                // that page; the error listener is told and nothing is inserted or selected.
                if (!pointLimit) {
                    this.mPenEngine.mErrorListener.onError(new Exception("singe page points over limit"));
                    return;
                }
            }

        }
        // A copy with no curves of the accepted types produces no insert, no step and no listener
        // callback.
        if (curveArr.isEmpty()) {
            return;
        }

        // Curve geometry is generated for the whole batch before any curve is moved.
        this.mPenEngine.mCurveDataManager.batchExecCurveGenTask(curveArr);
        if (this.mPenEngine.mTouchEventOperator.isScale()) {
            ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
            float scaleRate = scaleInfo.getScaleRate();
            for (DataCurve dataCurve : curveArr) {
                // When zoomed, curves that are not type 1 or were built for another scale rate are
                // regenerated at the current rate with their base point reset to the origin.
                if (dataCurve.getType() != 1 || dataCurve.mScaleRate != scaleRate) {
                    dataCurve.mScaleRate = scaleRate;
                    dataCurve.mBasePoint.set(0, 0);
                    this.mPenEngine.mCurveDataManager.executeScalableCurveGenTask(dataCurve);
                }
            }
        }

        // Allows contour generation unless a type-28 curve is pasted, the total points exceed
        // mPointMaxLimit, or the paste is a single type-28 curve.
        boolean[] containShape = {true};

        for (DataCurve curveData : curveArr) {
            curveData.doMove(relativeDx, relativeDy);

            // Each pasted curve takes the data set's current id, and addId(1) advances it so the
            // next curve gets a new id.
            curveData.mId = mPenEngine.mDataAccess.getDataSet().mId;

            PointF p = new PointF();
            // The page is found from the top-left of the curve's save rect scaled by its own
            // drawRatio into world space, and the render offsets come from that page's origin.
            p.set(curveData.getSaveRect().left * curveData.mDrawRatio, curveData.getSaveRect().top * curveData.mDrawRatio);
            curveData.pageIndex = mPenEngine.getCurveEngine().getPageSystem().getPageIndexByWorldSpacePoint(p);
            PageSystem.PageData pageData = mPenEngine.getCurveEngine().getPageSystem().getPageData(curveData.pageIndex);
            curveData.renderOffsetX = pageData.getOriginXInWS();
            curveData.renderOffsetY = pageData.getOriginYInWS();
            // insertDataCurvePro runs only after the move, so the data set receives the final
            // positions.
            mPenEngine.mDataAccess.getDataSet().insertDataCurvePro(curveData);
            mPenEngine.mDataAccess.getDataSet().addId(1);
            if (curveData.getType() == 28) {
                containShape[0] = false;
            }

        }

        // Registers the pasted curves with the curve manager after all of them are inserted.
        this.mPenEngine.mCurveDataManager.addDataAndGetRectF(curveArr);

        if (all > mPointMaxLimit) {
            containShape[0] = false;
        }

        // A single type-28 curve is cast to DataShape and gets its own selection object; every
        // other paste becomes a multi-curve selection.
        if (curveArr.size() == 1 && curveArr.get(0).getType() == 28) {
            this.mSelectObject = new ShapeSelectObject((DataShape) curveArr.get(0), mPenEngine);
            containShape[0] = false;
        } else {
            this.mSelectObject = new MultiSelectCurveObject(curveArr, mPenEngine, containShape[0]);
        }

        // The copied lasso is scaled by widthScale about the origin and then moved by the same
        // offset as the curves, so it frames the pasted data.
        SelectTouchPoints touchPoints = copyData.getSelectPoints();
        touchPoints.doScale(0, 0, widthScale, widthScale);

        touchPoints.doMove(relativeDx, relativeDy);
        this.mSelectObject.setSelectTouchPoint(touchPoints);

        executeSelectObject(curveArr, sequence, containShape[0]);

        // The undo step is added after the selection is reported, and it covers every pasted
        // curve.
        mPenEngine.mStepManager.addStep(new StepEditWrite(this.mPenEngine, curveArr, 1));
    }

    /**
     * Null bytes are ignored with no callback. pasteCenter is in screen coordinates; the handler
     * may overwrite it with unzoomed coordinates.
     */
    @Override
    public void doPaste(byte[] bytes, PointF pasteCenter, boolean isPasteGlobal) {
        if (bytes != null) {
            int sequence = nextRequestSequence();
            mPenEngine.mPenEngineHandlerWrapper.mHandler.removeMessages(21);
            mPenEngine.mPenEngineHandlerWrapper.sendMessageDelayed(
                    () -> handleDoPaste(pasteCenter, bytes, sequence),
                    21,
                    50L
            );
        }
    }

    /**
     * Convenience form that passes false as the listener's second argument.
     */
    private void executeSelectObject(List<DataCurve> curveArr, int sequence, boolean allowContour) {
        executeSelectObject(curveArr, sequence, allowContour, false);
    }

    /**
     * Any running contour task is cancelled first, even when this result is stale. The listener is
     * only told when sequence is still the newest, and a contour task starts only if contours are
     * enabled, a selection exists, curves were chosen and the caller allowed it.
     */
    private void executeSelectObject(List<DataCurve> curveArr, int sequence, boolean allowContour, boolean isExtraSelect) {
        cancelOutlineGenerator();
        if (sequence == mRequestSequence) {
            mEditListener.onObjectSelect(mSelectObject, isExtraSelect);
            if (mSelectedContourEnabled && mSelectObject != null && curveArr.size() > 0 && allowContour) {
                mAsyncTask = new AlgorithmAntLineAsyncTask(this, curveArr, sequence);
                mAsyncTask.execute();
            }
        }
    }

    /**
     * Builds a closed lasso from touch points, lowering every point by the visible top when
     * zoomed. The first point starts the path; later points with time 0 are only recorded in
     * mTouchPoints (with a fresh timestamp), while all other points extend the path with a line.
     * An empty list gives an empty SelectTouchPoints.
     */
    private SelectTouchPoints getExtraSelectPath(List<TouchPoint> touchPoints) {
        SelectTouchPoints selectTouchPoints = new SelectTouchPoints();
        if (touchPoints.size() == 0) {
            return selectTouchPoints;
        }

        TouchPoint firstPoint = touchPoints.get(0);
        float scaleTop = mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0;
        selectTouchPoints.startSelectPath(firstPoint.getX(), firstPoint.getY() - scaleTop);

        List<TouchPoint> rawPath = new ArrayList<>();
        for (int i = 1; i < touchPoints.size(); i++) {
            if (touchPoints.get(i).getTime() == 0) {
                rawPath.add(touchPoints.get(i));
                selectTouchPoints.mTouchPoints.add(new TouchPoint(touchPoints.get(i).getX(), touchPoints.get(i).getY() - scaleTop, System.currentTimeMillis()));
            } else {
                selectTouchPoints.selectPathLineTo(touchPoints.get(i).getX(), touchPoints.get(i).getY() - scaleTop);
            }
        }
        selectTouchPoints.mPath.close();

        if (!rawPath.isEmpty()) {
            Path polyPath = selectTouchPoints.mPath;
            Path targetPath = new Path();
            for (int i = 0; i < rawPath.size(); i++) {
                int idx = i % 5;
                TouchPoint point = rawPath.get(i);
                if (idx == 0) {
                    targetPath.reset();
                    targetPath.moveTo(point.getX(), point.getY());
                } else {
                    targetPath.lineTo(point.getX(), point.getY());
                }
                if (idx == 4) {
                    targetPath.close();
                }
            }
            selectTouchPoints.mPath = polyPath;
        }

        return selectTouchPoints;
    }

    /**
     * Builds a closed lasso from the curve's origin points, using every point when there are at
     * most 50 and every tenth otherwise; for 120 points the path uses indices 0, 1, 11, 21 up to
     * 111.
     */
    private void selectCurve(DataCurve dataCurve, int sequence) {
        SelectTouchPoints touchPoints = new SelectTouchPoints();
        if (dataCurve != null && dataCurve.size(dataCurve.mOriginPoints) != 0) {
            ICurvePointList data = dataCurve.getCurvePointList(dataCurve.mOriginPoints);
            touchPoints.startSelectPath(data.getX(0), data.getY(0));
            int step = dataCurve.size(dataCurve.mOriginPoints) > 50 ? 10 : 1;
            for (int i = 1; i < dataCurve.size(dataCurve.mOriginPoints); i = i + step) {
                touchPoints.selectPathLineTo(data.getX(i), data.getY(i));
            }
            touchPoints.mPath.close();
        }
        CanvasOperator canvasOperator = mPenEngine.mCanvasOperator;
        ScaleInfo scaleInfo = canvasOperator.getScaleInfo();
        CanvasSizeInfo sizeInfo = canvasOperator.mCanvasSizeInfo;
        boolean validScreenRect = false;
        if (dataCurve != null) {
            RectF scaleRect = ScaleDataUtil.getScaleAndTranslateRect(dataCurve.getDrawRect(), scaleInfo);
            validScreenRect = ScaleDataUtil.validCanvasRect(scaleRect, scaleInfo, sizeInfo, true);
        }
        // A null curve, or one whose zoomed draw rect is not a valid canvas rect, reports a null
        // selection and returns before the previous selection is finished.
        if (!validScreenRect) {
            mEditListener.onObjectSelect(null);
            return;
        }
        List<DataCurve> selectArr = new ArrayList<>();
        selectArr.add(dataCurve);
        // Contour generation is allowed only for curves that are not type 28, and only while their
        // point count stays within mPointMaxLimit.
        boolean containsShape = dataCurve.getType() != 28;

        if (mSelectObject != null) {
            mSelectObject.finishSelect(true);
            mSelectObject = null;
        }
        int all = 0;
        for (int j = 0; j < selectArr.size(); j++) {
            int i = selectArr.get(j).size(selectArr.get(j).mSavePoints);
            all = all + i;
        }
        if (all > mPointMaxLimit) {
            containsShape = false;
        }

        // A type-28 curve is cast to DataShape for a shape selection; any other curve becomes a
        // one-item multi-curve selection.
        if (selectArr.size() == 1 && selectArr.get(0).getType() == 28) {
            mSelectObject = new ShapeSelectObject((DataShape) selectArr.get(0), mPenEngine);
        } else {
            mSelectObject = new MultiSelectCurveObject(selectArr, mPenEngine, containsShape);
        }

        touchPoints.doMove(0, 0);
        mSelectObject.setSelectTouchPoint(touchPoints);
        executeSelectObject(selectArr, sequence, containsShape);
    }

    /**
     * Records every item on the page in a delete step and removes them from the curve manager.
     * computeIfAbsent means a page with no entry still gets an empty list, and every item is cast
     * to DataCurve.
     */
    private void handleDeletePage(int pageIndex) {
        StepEditDelete stepEditDelete = new StepEditDelete(mPenEngine, pageIndex);
        List<BaseData> baseDataList = mPenEngine.mDataAccess.mDataSet.mAllDataMap.computeIfAbsent(pageIndex, key -> new ArrayList<>());
        List<DataCurve> collect = baseDataList.stream().map(x -> (DataCurve) x).collect(Collectors.toList());
        stepEditDelete.setDataCurveList(collect);

        Log.i(TAG, "[handleDeletePage] page: " + pageIndex + ", add deletePageStep");

        // The step is added before the curves are removed, so it holds them for undo.
        mPenEngine.mStepManager.addStep(stepEditDelete);
        this.mPenEngine.mCurveDataManager.removeDataAndGetRectF(collect);
        collect.clear();
    }

    /**
     * Marks the page's live curves as cleared, records them in a clear step, clears math results
     * and redraws the area they covered.
     */
    private void handleClear(int pageIndex) {
        DataSet dataSet = mPenEngine.mDataAccess.getDataSet();
        List<BaseData> baseDataList = dataSet.mAllDataMap.computeIfAbsent(pageIndex, k -> new ArrayList<>());
        // nothing to clear when every item on the page is already cleared
        boolean allCleared = true;
        for (BaseData data : baseDataList) {
            if (data.mDataState != 3) {
                allCleared = false;
                break;
            }
        }
        // An empty page also leaves allCleared true, so clearing an empty or missing page returns
        // here without adding a step.
        if (allCleared) {
            return;
        }

        StepEditClear stepEditClear = new StepEditClear(mPenEngine, pageIndex);
        List<DataCurve> dataArr = stepEditClear.mDataList;

        List<BaseData> allDataMap = dataSet.mAllDataMap.computeIfAbsent(pageIndex, k -> new ArrayList<>());
        for (BaseData dataCurve : allDataMap) {
            // Only items in state 1 are cleared; every one of them updates the delete count, but
            // math results are left out of the step's list and keep their state.
            if (dataCurve.mDataState == 1) {
                DataCurve savePointData = (DataCurve) dataCurve;
                if (!savePointData.isMathResult) {
                    dataArr.add(savePointData);
                }
                stepEditClear.engine.mDataAccess.getDataSet().updateDeleteCount(savePointData, pageIndex);
            }
        }
        List<DataCurve> clearArr = stepEditClear.mDataList;
        // When every live item was a math result, nothing goes into the step and the method
        // returns without a redraw.
        if (clearArr.isEmpty()) {
            return;
        }

        mPenEngine.mStepManager.addStep(stepEditClear);
        // The redraw area is the union of every cleared curve's save rect, each translated by
        // translateRectByPenPoint.
        RectF rect = clearArr.get(0).getSaveRect();
        clearArr.get(0).translateRectByPenPoint(rect, false);

        for (int i = 1; i < clearArr.size(); i++) {
            RectF rectF = clearArr.get(i).getSaveRect();
            clearArr.get(i).translateRectByPenPoint(rectF, false);
            rect.union(rectF);
        }
        stepEditClear.saveRect.set(rect);
        // State 3 is the value the early check above treats as already cleared.
        for (DataCurve data : clearArr) {
            data.mDataState = 3;
        }

        this.mPenEngine.mCurveDataManager.removeDataAndGetRectF(clearArr);

        // Each math-system call is guarded on its own, so a failure clearing results or
        // recognition content is only logged and the redraw below still happens.
        if (mPenEngine.getCurveEngine().getMathSystem() != null) {
            mPenEngine.getCurveEngine().getMathSystem().setHasJustCleared(true);
        }
        try {
            if (mPenEngine.getCurveEngine().getMathSystem() != null) {
                mPenEngine.getCurveEngine().getMathSystem().clearAllResults(Integer.valueOf(pageIndex));
            }
        } catch (Exception e) {
            Log.e(TAG, "handleClear: failed to clear math results", e);
        }
        try {
            if (mPenEngine.getCurveEngine().getMathSystem() != null) {
                // Recognition content is cleared only in infinite page mode.
                boolean isInfinite = mPenEngine.getCurveEngine().getPageMode() == MiCurveEngine.EPageMode.Infinite;

                if (isInfinite) {
                    Log.w("jdoe", "handleClear: clear iink Content");
                    RecognitionModel recognitionModel = mPenEngine.getCurveEngine().getMathSystem().getRecognitionModel();
                    if (recognitionModel != null) {
                        recognitionModel.clearIinkContentIfNeeded();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "handleClear: failed to clear iink content", e);
        }

        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        // The save-space rect is scaled into draw space with 10 extra at the bottom; for example
        // (10, 20, 30, 40) with drawRatio 2 becomes (20, 40, 60, 90).
        RectF rect2 = new RectF(rect.left * drawRatio, rect.top * drawRatio, rect.right * drawRatio, rect.bottom * drawRatio + 10);
        mPenEngine.mDrawerWrapper.refreshCurveData(rect2, true);
    }

    /**
     * Creates a DataShape centred on (x, y) in screen coordinates, checks the point limits, draws
     * and stores it, records an undo step and then selects it.
     */
    private void handleDoInsertShape(int pageIndex, float x, float y, float width, float height, ShapeProp shapeProp) {

        DataShape shape = new DataShape(shapeProp, 0L);
        shape.mTime = System.currentTimeMillis();
        float ratio = mPenEngine.mCanvasOperator.getDrawRatio();
        shape.mDrawRatio = ratio;
        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        shape.mScaleRate = scaleInfo.getScaleRate();
        float startX = x;
        float startY = y;
        // When zoomed, the centre is mapped back to unzoomed coordinates before the anchors are
        // computed.
        if (mPenEngine.mCanvasOperator.isScale) {
            PointF point = ScaleDataUtil.scaleInverseOperation(x, y, scaleInfo);
            startX = point.x;
            startY = point.y;
        }
        // Shape type 2 uses a half-length of width / 2.22 on a single y and is rotated by -45
        // degrees; for example width 222 at (500, 400) with ratio 1 gives anchors x 400 and 600,
        // both at y 400.
        if (shapeProp.getShapeType() == 2) {
            width /= 2.22f;
            shape.mAnchorPoint4[0] = (startX - width) / ratio;
            shape.mAnchorPoint4[2] = (startX + width) / ratio;
            shape.mAnchorPoint4[1] = startY / ratio;
            shape.mAnchorPoint4[3] = startY / ratio;

            shape.mRotateDegrees = -45;
        } else {
            // Types 4, 6 and 7 reshape the box before halving; for type 4 a height of 80 gives
            // width 90, so anchors lie 45 left and right and 40 above and below the centre.
            if (shapeProp.getShapeType() == 4) {
                width = 1.125f * height;
            }
            if (shapeProp.getShapeType() == 6) {
                width *= 0.9175;
                height = (float) (height * 0.9175);
            }
            if (shapeProp.getShapeType() == 7) {
                width *= 0.925;
                height = (float) (height * 0.75);
            }
            // Anchors are stored in save space by dividing by drawRatio, as left, top, right,
            // bottom.
            width /= 2;
            shape.mAnchorPoint4[0] = (startX - width) / ratio;
            shape.mAnchorPoint4[2] = (startX + width) / ratio;

            height /= 2;
            shape.mAnchorPoint4[1] = (startY - height) / ratio;
            shape.mAnchorPoint4[3] = (startY + height) / ratio;
        }
        // The shape's path is rebuilt from the anchor points before its save points are computed.
        ShapeCurveInfo shapeCurveInfo = new ShapeCurveInfo(mPenEngine, shape, mPenEngine.mCanvasOperator.isScale, true);

        shapeCurveInfo.updateShapeFromPoints(shape.mAnchorPoint4);
        shapeCurveInfo.optimizeAndTransformShapePath();

        // When zoomed, the curve point list is generated immediately.
        if (mPenEngine.mCanvasOperator.isScale) {
            //有缩放时，直接计算curvePointList
            mPenEngine.mCurveDataManager.executeCurveGenTask(shape);
        }

        PenEngineUtils.calculateShapeSavePoints(shape);

        // The first limit is across all pages: the shape's save points plus mExtraTotalPoint must
        // not exceed 20,000,000.
        long all = shape.size(shape.mSavePoints) + mPenEngine.mDataAccess.getDataSet().mExtraTotalPoint;
        if (20000000L < all) {
            this.mPenEngine.mErrorListener.onError(new Exception("all pages points over limit"));
            return;
        }

        // The second limit is per page; on either failure the error listener is told and the shape
        // is never drawn, stored or selected.
        boolean pageLimit = mPenEngine.mDataAccess.getDataSet().isPointLimit(shape.size(shape.mSavePoints), CreationPageSDK.getMaxPoints(), pageIndex);
        if (!pageLimit) {
            this.mPenEngine.mErrorListener.onError(new Exception("singe page points over limit"));
            return;
        }

        // The shape is drawn before it is added to the data set.
        DrawerWrapper drawer = this.mPenEngine.mDrawerWrapper;
        if (drawer.isInitialized) {
            drawer.mDrawer.drawShapeCurve(shape);
        }

        final CanvasOperator canvasOperator = this.mPenEngine
                .mCanvasOperator;
        canvasOperator.mCanvasOperateListener.onCanvasDataChanged(null, 11);
        //添加到存储结构
        DataSet dataSet = mPenEngine.mDataAccess.getDataSet();
        // The shape takes the data set's current id, which addId(1) then advances, and uses the
        // origin of the given page as its render offset.
        shape.mId = dataSet.mId;
        shape.pageIndex = pageIndex;
        PageSystem.PageData pageData = mPenEngine.getCurveEngine().getPageSystem().getPageData(pageIndex);
        shape.renderOffsetX = pageData.getOriginXInWS();
        shape.renderOffsetY = pageData.getOriginYInWS();
        dataSet.insertDataCurve(shape);
        dataSet.addId(1);
        this.mPenEngine.mCurveDataManager.addDataToPool(shape);
        mPenEngine.mStepManager.addStep(new StepEditWrite(mPenEngine, shape, 1));
        // The selection is posted as another delayed request, so it arrives at least 50 ms later
        // and supersedes any selection still pending.
        doAutoPathSelect(shape);

    }

    /**
     * Finishes the current selection, obtains the copy data, and pastes it centred on pasteCenter.
     * Any throwable, including a byte array too short for the eight-byte header, reports a null
     * selection and goes to the error listener.
     */
    private void handleDoPaste(PointF pasteCenter, byte[] bytes, int sequence) {
        try {
            SelectCopyData data = null;
            if (mSelectObject != null) {
                mSelectObject.finishSelect(true);
                mSelectObject = null;
            }
            // The header is read as a big-endian long; when it matches mCopyTime, a new
            // SelectCopyData is built from the stored copy, leaving mCopyData in place for later
            // pastes.
            if (mCopyData != null) {
                byte[] header = new byte[8];
                ByteArrayInputStream headIs = new ByteArrayInputStream(bytes);
                headIs.read(header);
                long time = new DataInputStream(new ByteArrayInputStream(header)).readLong();
                if (time == mCopyData.mCopyTime) {
                    data = new SelectCopyData(mCopyData, mPenEngine);
                }
            }
            // Otherwise the whole byte array is parsed into new copy data.
            if (data == null) {
                data = SelectCopyData.readDataFromBytes(bytes, mPenEngine);
            }

            float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
            float widthScale = drawRatio / data.mDrawRatio;

            // Half the copy's size scaled to the current drawRatio; a 100 x 60 copy at ratio 1
            // pasted at ratio 2 around (400, 300) gives the target rect (300, 240) to (500, 360).
            float relativeDx = (data.getRatioRectF().width() * widthScale) / 2;
            float relativeDy = (data.getRatioRectF().height() * widthScale) / 2;

            float x, y;
            if (mPenEngine.mCanvasOperator.isScale) {
                PointF point = ScaleDataUtil.scaleInverseOperation(pasteCenter.x, pasteCenter.y, mPenEngine.mCanvasOperator.getScaleInfo());
                x = point.x;
                y = point.y;
                // When zoomed, the caller's PointF is overwritten with the unzoomed centre.
                pasteCenter.set(x, y);
            } else {
                x = pasteCenter.x;
                y = pasteCenter.y;
            }

            doPaste(new RectF(x - relativeDx, y - relativeDy, x + relativeDx, y + relativeDy), data, sequence);
            Log.e(TAG, "jd-- handleDoPaste selected");
        } catch (Throwable e) {
            mEditListener.onObjectSelect(null);
            this.mPenEngine.mErrorListener.onError(new Exception(e));
        }

    }

    /**
     * Same steps as handleDoPathSelect, except that the candidate curves are needSelectCurveArr
     * instead of a query on the lasso bounds.
     */
    private void handleDoDirectSelect(List<TouchPoint> touchPoints,
                                      List<DataCurve> needSelectCurveArr,
                                      int sequence,
                                      boolean onlyOutline,
                                      boolean extraSelect) {
        List<DataCurve> selectList;

        if (mSelectObject != null) {
            mSelectObject.finishSelect(true);
            mSelectObject = null;
        }

        // Touch points are mapped to unzoomed coordinates before the lasso is built, so the region
        // and curves share one space.
        List<TouchPoint> newPoint = getScaledPoints(touchPoints);

        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        SelectTouchPoints selectTouchPoints = getExtraSelectPath(newPoint);

        float topBorder = mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0;

        CanvasSizeInfo sizeInfo = mPenEngine.mCanvasOperator.mCanvasSizeInfo;
        RectF selectFullRectF = new RectF();
        selectTouchPoints.mPath.computeBounds(selectFullRectF, false);

        float pictureDrawRatio = mPenEngine.mCanvasOperator.getDrawRatio();

        //用于相交的路径区域
        Region clipRegion = new Region();

        PointF offset = new PointF();
        selectTouchPoints.mPath.computeBounds(selectFullRectF, false);
        Path path = new Path(selectTouchPoints.mPath);
        // When the lasso bounds fall outside SkRegionHelper.LIMIT_RECT, path and bounds are
        // shifted by the offset from calculatePathOffsetForClip; -offset.x is later passed to
        // hasIntersectionWithRegion so the curves are tested in that shifted space.
        if (!SkRegionHelper.LIMIT_RECT.contains(selectFullRectF)) {
            offset.set(SkRegionHelper.calculatePathOffsetForClip(path));
            selectFullRectF.offset(offset.x, offset.y);
        }
        path.offset(offset.x, offset.y);
        //计算 Region 的边界
        clipRegion.setPath(path, new Region((int) selectFullRectF.left,
                (int) selectFullRectF.top,
                (int) selectFullRectF.right,
                (int) selectFullRectF.bottom));
        selectList = new ArrayList<>();

        int selectNumLimit = 0;
        boolean containsShape = true;

        // Unless invisible data may be selected, curves whose translated save rect misses this
        // visible rect are skipped.
        RectF visiableSaveRect = ScaleDataUtil.getCompatVisibleSaveRect(scaleInfo, sizeInfo, pictureDrawRatio * scaleInfo.getScaleRate(), mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas);

        for (DataCurve dataCurve : needSelectCurveArr) {
            if (dataCurve.mDataState != 1) {
                continue;
            }

            // Only curves in state 1 get this far; the rest were skipped above.
            if (!mPenEngine.mCanvasOperator.mCanSelectInvisibleData) {
                RectF saveRect = dataCurve.getSaveRect();
                dataCurve.translateRectByPenPoint(saveRect, false);
                if (!RectF.intersects(saveRect, visiableSaveRect)) {
                    continue;
                }
            }
            if (!dataCurve.hasIntersectionWithRegion(clipRegion, -offset.x, topBorder)) {
                continue;
            }
            if (dataCurve.getType() == 28) {
                containsShape = false;
            }

            dataCurve.translateRectByPenPoint(dataCurve.getDrawRect(), true);
            int curveNumLimit = dataCurve.size(dataCurve.mSavePoints);
            int all = selectNumLimit + curveNumLimit;

            // The first break condition stops once the count cap is reached; the second stops when
            // the point cap would be passed, but only after one curve is taken, so the first curve
            // is always accepted. With a cap of 1000 and curves of 600 and 500 points, only the
            // first is selected and later curves are not examined.
            if (((mSelectFlags & 1) == 1 && selectList.size() >= mSelectCountLimit) ||
                    ((mSelectFlags & 2) == 2 && all > mSelectPointLimit && selectList.size() > 0)) {
                break;
            }
            selectList.add(dataCurve);
            selectNumLimit = all;
        }
        // A selection whose points exceed mPointMaxLimit is still made, only without a contour.
        if (selectNumLimit > mPointMaxLimit) {
            containsShape = false;
        }
        //创建选择对象
        if (!selectList.isEmpty()) {
            // A single type-28 curve is cast to DataShape, and the select system is told about it
            // with its draw rect converted to screen space.
            if (selectList.size() == 1 && selectList.get(0).getType() == 28) {
                DataShape dataShape = (DataShape) selectList.get(0);
                mSelectObject = new ShapeSelectObject(dataShape, mPenEngine, extraSelect);

                RectF screenSpaceRectFromWorldSpaceRect = mPenEngine.getCurveEngine().getScreenSpaceRectFromWorldSpaceRect(dataShape.getDrawRect());
                Log.w(TAG, "jd- handleDoPathSelect: call select on");
                mPenEngine.getCurveEngine().getSelectSystem().selectOn(selectList, screenSpaceRectFromWorldSpaceRect);
                containsShape = false;
            } else {
                mSelectObject = new MultiSelectCurveObject(selectList, mPenEngine, containsShape, extraSelect);
            }
        }

        // The lasso is moved back down by the visible top before the selection object takes it;
        // the object also keeps the hash of the caller's touch list.
        if (mSelectObject != null) {
            selectTouchPoints.doMove(0, topBorder);
            mSelectObject.setSelectTouchPoint(selectTouchPoints);
            mSelectObject.mHashCode = touchPoints.hashCode();
        }

        // onlyOutline is forwarded as the listener's second argument.
        executeSelectObject(selectList, sequence, containsShape, onlyOutline);
    }

    /**
     * Lasso selection: candidates come from a spatial query on the lasso bounds, then each is
     * filtered by state, visibility, region intersection and the optional caps, and the result
     * becomes a shape or multi-curve selection.
     */
    private void handleDoPathSelect(List<TouchPoint> touchPoints, int sequence, boolean onlyOutline, boolean extraSelect) {
        ArrayList<DataCurve> selectList;

        if (mSelectObject != null) {
            mSelectObject.finishSelect(true);
            mSelectObject = null;
        }


        List<TouchPoint> newPoint = getScaledPoints(touchPoints);

        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();

        SelectTouchPoints selectTouchPoints = getExtraSelectPath(newPoint);

        float topBorder = mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0;

        CanvasSizeInfo sizeInfo = mPenEngine.mCanvasOperator.mCanvasSizeInfo;
        RectF selectFullRectF = new RectF();
        selectTouchPoints.mPath.computeBounds(selectFullRectF, false);

        float pictureDrawRatio = mPenEngine.mCanvasOperator.getDrawRatio();

        // The query is built from the touch points as passed in; getCurvesInArea converts the
        // bounds to world space itself.
        List<DataCurve> datas = getCurvesInArea(touchPoints);
        //用于相交的路径区域
        Region clipRegion = new Region();

        PointF offset = new PointF();
        selectTouchPoints.mPath.computeBounds(selectFullRectF, false);
        Path path = new Path(selectTouchPoints.mPath);
        if (!SkRegionHelper.LIMIT_RECT.contains(selectFullRectF)) {
            offset.set(SkRegionHelper.calculatePathOffsetForClip(path));
            selectFullRectF.offset(offset.x, offset.y);
        }
        path.offset(offset.x, offset.y);
        //计算 Region 的边界
        clipRegion.setPath(path, new Region((int) selectFullRectF.left,
                (int) selectFullRectF.top,
                (int) selectFullRectF.right,
                (int) selectFullRectF.bottom));
        selectList = new ArrayList<>();

        int selectNumLimit = 0;
        boolean containsShape = true;

        RectF visiableSaveRect = ScaleDataUtil.getCompatVisibleSaveRect(scaleInfo, sizeInfo, pictureDrawRatio * scaleInfo.getScaleRate(), mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas);

        for (DataCurve dataCurve : datas) {
            if (dataCurve.mDataState != 1) {
                continue;
            }

            if (!mPenEngine.mCanvasOperator.mCanSelectInvisibleData) {
                RectF saveRect = dataCurve.getSaveRect();
                dataCurve.translateRectByPenPoint(saveRect, false);
                if (!RectF.intersects(saveRect, visiableSaveRect)) {
                    continue;
                }
            }
            if (!dataCurve.hasIntersectionWithRegion(clipRegion,-offset.x,topBorder)) {
                continue;
            }
            if (dataCurve.getType() == 28) {
                containsShape = false;
            }

            dataCurve.translateRectByPenPoint(dataCurve.getDrawRect(), true);
            int curveNumLimit = dataCurve.size(dataCurve.mSavePoints);
            int all = selectNumLimit + curveNumLimit;

            if (((mSelectFlags & 1) == 1 && selectList.size() >= mSelectCountLimit) ||
                    ((mSelectFlags & 2) == 2 && all > mSelectPointLimit && selectList.size() > 0)) {
                break;
            }
            selectList.add(dataCurve);
            selectNumLimit = all;
        }
        if (selectNumLimit > mPointMaxLimit) {
            containsShape = false;
        }

        //路径选择后执行获取轮廓
        if (!selectList.isEmpty()) {
            if (selectList.size() == 1 && selectList.get(0).getType() == 28) {
                DataShape dataShape = (DataShape) selectList.get(0);
                mSelectObject = new ShapeSelectObject(dataShape, mPenEngine, extraSelect);

                RectF screenSpaceRectFromWorldSpaceRect = mPenEngine.getCurveEngine().getScreenSpaceRectFromWorldSpaceRect(dataShape.getDrawRect());
                Log.w(TAG, "jd- handleDoPathSelect: call select on");
                mPenEngine.getCurveEngine().getSelectSystem().selectOn(selectList, screenSpaceRectFromWorldSpaceRect);
                containsShape = false;
            } else {
                mSelectObject = new MultiSelectCurveObject(selectList, mPenEngine, containsShape, extraSelect);
            }
        }

        if (mSelectObject != null) {
            selectTouchPoints.doMove(0, topBorder);
            mSelectObject.setSelectTouchPoint(selectTouchPoints);
            mSelectObject.mHashCode = touchPoints.hashCode();
        }

        executeSelectObject(selectList, sequence, containsShape, onlyOutline);
    }

    /**
     * Returns a new list; when zoomed each point is inverse-scaled with its time kept, since
     * getExtraSelectPath treats time-0 points differently, and otherwise the original point
     * objects are copied over.
     */
    private List<TouchPoint> getScaledPoints(List<TouchPoint> touchPoints) {
        ArrayList<TouchPoint> newPoint = new ArrayList<>();

        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        //将点转换为原始平面进行获取曲线
        if (mPenEngine.mCanvasOperator.isScale) {
            for (int i = 0; i < touchPoints.size(); i++) {
                PointF point = ScaleDataUtil.scaleInverseOperation(touchPoints.get(i).getX(), touchPoints.get(i).getY(), scaleInfo);
                long time = touchPoints.get(i).getTime();
                newPoint.add(new TouchPoint(point.x, point.y, time));
            }
        } else {
            newPoint.addAll(touchPoints);
        }
        return newPoint;
    }

    /**
     * Tap selection of shapes only: candidates in a 20-unit save-space box are scanned from the
     * end of the list, and the first DataShape in state 0 or 1 that contains the point is
     * selected.
     */
    private void handleDoPointSelect(TouchPoint touchPoint, int sequence) {
        float touchX = touchPoint.getX();
        float touchY = touchPoint.getY();

        ScaleInfo scaleInfo = mPenEngine.mCanvasOperator.getScaleInfo();
        if (mPenEngine.mCanvasOperator.isScale) {
            PointF pointF = ScaleDataUtil.scaleInverseOperation(touchX, touchY, scaleInfo);
            touchX = pointF.x;
            touchY = pointF.y;
        }

        // The previous selection is finished before the search, so a tap that hits nothing leaves
        // no selection.
        if (mSelectObject != null) {
            mSelectObject.finishSelect(true);
            mSelectObject = null;
        }

        float scaleTop = mPenEngine.mCanvasOperator.isScale ? mPenEngine.mDrawerWrapper.getScaleVisibleTop() : 0;

        ArrayList<BaseData> tempList = new ArrayList<>();
        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        RectF rectF = new RectF();
        rectF.set(touchX / drawRatio - 10, touchY / drawRatio - 10, touchX / drawRatio + 10, touchY / drawRatio + 10);
        CurveDataManager dataManager = (CurveDataManager) mPenEngine.mCurveDataManager;
        tempList.addAll(dataManager.scanIntersectDataCurve(rectF, true));
        // Scanning backwards gives items later in the returned list priority over earlier ones.
        for (int i = tempList.size() - 1; i >= 0; i--) {
            BaseData data = tempList.get(i);
            int dataState = data.mDataState;
            if (dataState == 0 || dataState == 1) {
                if (data instanceof DataShape) {
                    boolean b = ((DataShape) data).containsPoint(touchX, touchY, 0, scaleTop);
                    if (b) {
                        mSelectObject = new ShapeSelectObject((DataShape) data, mPenEngine);
                        break;
                    }
                }
                if (mSelectObject != null) {
                    break;
                }
            }

        }


        // The object keeps the hash of the tap point it came from.
        if (mSelectObject != null) {
            mSelectObject.mHashCode = touchPoint.hashCode();
        }
        // A stale tap reports nothing; a current tap reports its result, even null, and tells the
        // select system only when a shape was found.
        if (sequence == mRequestSequence) {
            mEditListener.onObjectSelect(mSelectObject);
            if (mSelectObject != null) {
                mPenEngine.getCurveEngine().getSelectSystem().selected();
            }
        }
    }

    /**
     * Converts the lasso's bounding box into a save-space rectangle and asks the curve manager for
     * the curves in it.
     */
    private List<DataCurve> getCurvesInArea(List<TouchPoint> touchPoints) {
        SelectTouchPoints selectTouchPoints = getExtraSelectPath(touchPoints);
        RectF selectFullRectF = new RectF();
        selectTouchPoints.mPath.computeBounds(selectFullRectF, false);
        float topBorder;
        // When zoomed, the bounds are moved down by the visible top before the screen-to-world
        // conversion.
        if (mPenEngine.mCanvasOperator.isScale) {
            topBorder = mPenEngine.mDrawerWrapper.getScaleVisibleTop();
            selectFullRectF.offset(0, topBorder);
        }

        RectF worldSpaceRectFromScreenSpaceRect = mPenEngine.getCurveEngine().getWorldSpaceRectFromScreenSpaceRect(selectFullRectF);
        float saveRatio = mPenEngine.mCanvasOperator.getSaveRatio();
        // World coordinates are scaled by the save ratio; for example (10, 20, 110, 220) with
        // ratio 0.5 gives (5, 10, 55, 110).
        RectF rectF1 = new RectF(worldSpaceRectFromScreenSpaceRect.left * saveRatio,
                worldSpaceRectFromScreenSpaceRect.top * saveRatio,
                worldSpaceRectFromScreenSpaceRect.right * saveRatio,
                worldSpaceRectFromScreenSpaceRect.bottom * saveRatio);
        return mPenEngine.mCurveDataManager.getCurvesInArea(rectF1);
    }

    /**
     * Computes the outline of the selected curves off the main thread and hands it back in
     * onPostExecute; the operator is held through a WeakReference, so the task does not keep it
     * alive.
     */
    private static class AlgorithmAntLineAsyncTask extends AsyncTask<Void, Void, Path> {
        public WeakReference<EditOperator> mOperatorWeakReference;
        public List<DataCurve> mDataList;
        /**
         * Sampled curve points in draw space; cleared on start, cancel and completion.
         */
        public ArrayList<xc.engine.core.algorithm.TouchPoint> mPoints = new ArrayList<>();

        /**
         * Sequence number of the selection that started the task, compared against
         * mRequestSequence when the result arrives.
         */
        public final int mRequestId;

        public AlgorithmAntLineAsyncTask(EditOperator editOperator, List<DataCurve> mDataList, int requestId) {
            this.mOperatorWeakReference = new WeakReference<>(editOperator);
            this.mDataList = mDataList;
            this.mRequestId = requestId;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            mPoints.clear();
        }

        /**
         * Collects sampled points from every curve, tracks twice the largest outline pen x as the
         * width, and asks the outline helper for a contour. Returns null when cancelled, when the
         * operator is gone, or on an exception.
         */
        @Override
        public Path doInBackground(Void... voids) {

            try {
                mPoints.clear();

                float maxPenWidth = 0;
                //收集全部的采样点
                for (DataCurve dataCurve : mDataList) {
                    // Cancellation is checked once per curve, so a long list stops between curves.
                    if (isCancelled()) {
                        return null;
                    }
                    //记录最大线宽
                    maxPenWidth = Math.max(maxPenWidth, dataCurve.getOutlinePenPoint().x * 2);

                    getCurvePoints(dataCurve);
                }

                if (mOperatorWeakReference.get() != null) {
                    //获取轮廓
                    maxPenWidth = Math.max(maxPenWidth, 2);
                    // The width is raised to at least 2 before extraction.
                    return mOperatorWeakReference.get().mPenEngine.mAlgorithm.getOutlineHelper().extractContourLine(mPoints, maxPenWidth);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Adds every fourth save point before the last, then the last point, all scaled by
         * drawRatio; 10 points give indices 0, 4, 8 and 9.
         */
        private void getCurvePoints(DataCurve mDataCurve) {
            EditOperator editOperator = mOperatorWeakReference.get();
            float ratio = editOperator.mPenEngine.mCanvasOperator.getDrawRatio();
            ICurvePointList data = mDataCurve.getCurvePointList(mDataCurve.mSavePoints);

            int size = data.size() - 1;

            for (int i = 0; i < size; i++) {
                if (i % 4 == 0) {
                    mPoints.add(new xc.engine.core.algorithm.TouchPoint(data.getX(i) * ratio, data.getY(i) * ratio));
                }
            }
            mPoints.add(new xc.engine.core.algorithm.TouchPoint(data.getX(size) * ratio, data.getY(size) * ratio));

            // A single point gets a second point one unit further along both axes, so the contour
            // input always has two points; (5, 5) at ratio 2 gives (10, 10) and (12, 12).
            if (size == 0) {
                mPoints.add(new xc.engine.core.algorithm.TouchPoint((data.getX(size) + 1) * ratio, (data.getY(size) + 1) * ratio));
            }
        }

        /**
         * Runs on the main thread: discards stale or cancelled results, resamples the outline,
         * turns it into a lasso and gives it to the current selection object.
         */
        @Override
        public void onPostExecute(Path path) {
            mPoints.clear();
            if (mOperatorWeakReference.get() == null || path == null) {
                return;
            }

            //判断任务是否已经被取消
            if (mRequestId != mOperatorWeakReference.get().mRequestSequence) {
                return;
            }
            EditOperator editOperator = mOperatorWeakReference.get();
            AlgorithmAntLineAsyncTask mAsyncTask = editOperator.mAsyncTask;
            // mAsyncTask is null or cancelled after cancelOutlineGenerator, which keeps an outline
            // racing with that cancel from being applied.
            if (editOperator.mEditListener == null || mAsyncTask == null || mAsyncTask.isCancelled()) {
                return;
            }
            editOperator.mTouchPoints.clear();
            editOperator.mPathMeasure.setPath(path, true);
            // The count is floored, so an outline 95 long gives 4 points at 0, 20, 40 and 60.
            int count = (int) (editOperator.mPathMeasure.getLength() / editOperator.mDefaultPathDistance);
            for (int i = 0; i < count; i++) {
                float[] points = new float[2];
                editOperator.mPathMeasure.getPosTan(i * editOperator.mDefaultPathDistance, points, null);
                // The points get the current time, which is never 0, so getExtraSelectPath joins
                // all of them with lines.
                editOperator.mTouchPoints.add(new TouchPoint(points[0], points[1], System.currentTimeMillis()));
            }
            SelectTouchPoints extraSelectPath = editOperator.getExtraSelectPath(editOperator.mTouchPoints);
            // The lasso is applied and the canvas notified only when a selection object still
            // exists.
            if (editOperator.mSelectObject != null) {
                editOperator.mSelectObject.selectTouchComplete(extraSelectPath);
                editOperator.onCanvasDataChanged();
            }
        }

    }

}
