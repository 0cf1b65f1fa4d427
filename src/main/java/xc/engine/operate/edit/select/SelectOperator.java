/*
 * Runs selection on a drawing page. A tap or a lasso drag is handed to the engine's edit operator.
 * Once something is selected, later drags move, scale, rotate or reshape it, depending on the
 * action code set through setSelectAction. The engine reports back through the IEditListener
 * callbacks, chiefly onObjectSelect, which stores the selected object, its bounds and pivot, then
 * runs any copy-paste, cancel or reselection that was deferred while it ran. Each drag runs start,
 * moving and end methods: start records reference points and angles, moving pushes a derived
 * offset, scale or angle to the selected object and the select system, and end commits or, on
 * ACTION_CANCEL, undoes.
 */
package xc.engine.operate.edit.select;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.PenEngine;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.SelectSystem;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.math.iink.manager.MathDataManager;
import xc.engine.operate.edit.IEditListener;
import xc.engine.operate.edit.select.selectobject.IEditSelectShapeObject;
import xc.engine.operate.edit.select.selectobject.ISelectCurveObject;
import xc.engine.operate.edit.select.selectobject.ISelectObject;
import xc.engine.operate.edit.select.selectobject.MultiSelectCurveObject;
import xc.engine.operate.edit.select.selectobject.ShapeSelectObject;
import xc.engine.operate.step.type.StepDeleteLine;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.PageSizeConfig;
import xc.engine.utils.TouchEventUtils;
import xc.engine.utils.XLog;

public class SelectOperator implements ISelectOperator, IEditListener {
    /**
     * Added to both coordinates of the selection centre when a copy is pasted in place, so the
     * duplicate lands 50 units right of and below the original centre.
     */
    public static final float DUPLICATE_OFFSET = 50;
    /**
     * Action of the broadcast sent after every cancel; it goes through LocalBroadcastManager, so
     * only receivers in this process get it.
     */
    private static final String RECEIVER_ACTION_RENDER = "com.miui.creation.render";
    private static final String TAG = "SelectOperator";

    private final PenEngine mPenEngine;
    /**
     * Written only by setSelectDataRectF and reset; setMatrixTransform maps it through
     * mDrawMatrix, so it must keep the untransformed bounds for every drag step to start from the
     * same rectangle.
     */
    private final SRectF mSelectDataRectF = new SRectF();          //选中内容原始区域（不允许外部修改）
    /**
     * Recomputed on each drag step and handed to the listener, returned live by getSelectRect,
     * hit-tested by cancelSelectAction and used by startPaste to find the target page.
     */
    private final SRectF mSelectDataRectFDst = new SRectF();          //选中内容变换后的区域
    // 选中的最外层轮廓
    private Path mSelectOutPath = null;
    /**
     * Shared by touch lassos, setExtraSelectPoint (which appends without clearing) and
     * doRectSelect (which clears first); the deferred reselection in onObjectSelect replays
     * whatever it holds at that moment.
     */
    private final List<TouchPoint> mTouchPoints = new ArrayList<>();// 选区路径点
    /**
     * Rebuilt from scratch by setMatrixTransform on each step, so it never accumulates transforms
     * across steps.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private byte[] mCurPasteInfo;
    private ISelectObject mSelectObject;                            //当前选中对象操作类
    /**
     * Codes named by the onUp comments: 0 idle, 4 move, 8 scale, 16 rotate, 28 scale plus rotate,
     * 132 shape edit; 65 in onDataCopied turns a copy into a cut. It is volatile, so a value set
     * from another thread is seen by the touch path.
     */
    private volatile int mCurSelectAction = 0;  //当前的选中形式（平移、旋转、缩放）
    /**
     * Value 9 selects radius editing in doShapeEdit; any other value scales and rotates the shape.
     */
    private int mShapeEditType = 0; //当前的形状编辑类型
    /**
     * Sum of the per-move deltas sent to the listener during a move, so doMoveEnd can send the
     * negated sum to put the outline back when the move was only a click.
     */
    private final PointF mOffsetPointF = new PointF();
    /**
     * Offset of the current finger position from the down point; doMove takes this absolute value,
     * not a per-step delta.
     */
    private final PointF mTotalOffsetPointF = new PointF();
    /**
     * Together with the centre point below, these are references passed in by setShapeEditType,
     * not copies, so later changes by the caller are seen here.
     */
    private PointF mStartShapeEditPoint = new PointF();//形状编辑时起始点
    private PointF mCenterShapeEditPoint = new PointF();//形状编辑时中心点

    /**
     * Set on every down event; the scale and click tests measure from it.
     */
    private final PointF mDownPoint = new PointF();
    /**
     * Last accepted pointer position; move and shape edit compute per-step deltas against it.
     */
    private final PointF mLastPoint = new PointF();
    /**
     * Point count of the last copy; startPaste checks it against the page and engine point limits.
     */
    private int mCopyPointCount;

    /**
     * Scale factor of the current shape-edit step, relative to mLastPoint; reset to 1 when the
     * edit ends.
     */
    private float mScaleShapeValue = 1.0f;
    /**
     * Angle of the down point around the pivot; rotation during a drag is the current angle minus
     * this one.
     */
    private float mDownAngle = 0.0F;
    private float mPreRotateAngle = 0.0F;
    /**
     * Rotation of the current drag after 45-degree snapping in doRotate; the rotate end method
     * turns the outline path by it.
     */
    private float mCurRotateAngle = 0.0F;

    /**
     * Scale factor of the current drag, relative to the down point; it keeps its last value when a
     * limit check rejects a new one, and is reset to 1 at each scale or rotate end.
     */
    private float mScaleValue = 1.0f;
    /**
     * Codes seen in the code: 0 none, 1 onObjectSelect is running, 2 paste, 3 cancel, 4 point
     * reselect and 5 path reselect deferred until it finishes. It is raised to 1 only in
     * onObjectSelect and set back to 0 at its end, so deferral applies only to calls arriving
     * while that callback runs.
     */
    private int mObjectAction = 0;  //选中完成前挂起的操作（粘贴、取消、重新选中）
    private OnSelectModelListener mItemViewSelectModelListener;
    /**
     * Pivot for scale and rotate; set from the selection bounds or, for multi-level selections, by
     * setMultiSelectRectF.
     */
    private float mCenterX = 0.0F;
    private float mCenterY = 0.0F;
    private boolean isEnablePointSelect = true;
    /**
     * Recorded by doDelete so that onSelectedDeletedEnd forwards the callback only for deletes
     * that asked for it.
     */
    private boolean isDeleteCallBack = false;
    /**
     * Remembered so that a cancel deferred through mObjectAction 3 is replayed with the same undo
     * choice.
     */
    private boolean cancelIsUndo = false;
    /**
     * Gates move and up handling until a down has been seen; cancelSelect clears it so the rest of
     * an interrupted gesture is ignored.
     */
    private boolean hasDown = false;
    private boolean isEnableSelect = true;//是否允许选区
    /**
     * Set when a move turned out to be a click or by cancelSelectAction; doMoveEnd consumes it and
     * snaps the content back to where it started.
     */
    private boolean cancelSelect = false;
    /**
     * When true, the drag scale is replaced by mCurSelectLimit whenever they differ, so every drag
     * step uses that fixed rate; for example rate 1.5 gives 1.5 whatever the finger distance.
     */
    private boolean isSelectLimit = false;
    private float mCurSelectLimit;
    /**
     * True only when the current selection came from a tap; a path or rect selection and
     * finishSelect clear it.
     */
    private boolean mHadPointSelected = false;
    /**
     * Rotate and scale ends ask the render listener for onRendering only when more than 500 curves
     * are selected.
     */
    private final int LIMIT_RENDER_MIN_CURVE_COUNT = 500;

    public SelectOperator(PenEngine engine) {
        mPenEngine = engine;
    }

    @Override
    public void setSelectListenerI(OnSelectModelListener listener) {
        mItemViewSelectModelListener = listener;
    }

    private onSelectStepChangedListener mOnSelectStepChangedListener;

    @Override
    public void setOnSelectStepChangedListener(onSelectStepChangedListener onSelectStepChangedListener) {
        mOnSelectStepChangedListener = onSelectStepChangedListener;
    }

    private SelectSystem.RenderTaskListener mRenderTaskListener;

    @Override
    public void setRenderTaskListener(SelectSystem.RenderTaskListener renderTaskListener) {
        mRenderTaskListener = renderTaskListener;
    }

    @Override
    public boolean isShapeEditMode() {
        // The null check is covered by instanceof; true only while the selection is a shape that
        // supports shape editing.
        return mSelectObject != null && mSelectObject instanceof IEditSelectShapeObject;
    }

    @Override
    public void setSelectLimit(boolean isLimit, float rate) {
        isSelectLimit = isLimit;
        mCurSelectLimit = rate;
    }

    @Override
    public void setPaste(byte[] path, float touchX, float touchY) {
        // The payload is kept so later paste paths can reuse it; pasting is centred on the given
        // touch point.
        mCurPasteInfo = path;
        doPaste(mCurPasteInfo, touchX, touchY);
    }

    @Override
    public void setSelectAction(int selectAction) {
        mCurSelectAction = selectAction;
    }

    /***
     * 取消选中操作
     * @param undo true表示撤销上一步操作，false表示不进行撤销
     */
    @Override
    public void cancelSelect(boolean undo) {
        //当 取消选中 发生时
        hasDown = false;
        cancelIsUndo = undo;
        // If onObjectSelect is running (1) the cancel is deferred as 3; with any other pending
        // code the selection cancel itself is skipped, but the math handling below still runs.
        Log.d(TAG, "cancelSelect: " + mObjectAction);
        if (mObjectAction == 0) {
            startCancelSelect(cancelIsUndo);
        } else if (mObjectAction == 1) {
            //选中尚未完成，待选中完成后再取消
            mObjectAction = 3;
        }

        // The math manager is handled on every call: it is notified when it can cancel its own
        // selection, else behaviour 2, the value doPaste sets, is reset to select state 0.
        MathDataManager mathDataManager = mPenEngine.getCurveEngine().getMathDataManager();
        if (mathDataManager.isCanCancelMathSelect()) {
            mathDataManager.notifyCancelSelectCallBack();
        } else {
            if (mathDataManager.getBehavior() == 2) {
                mathDataManager.setSelectState(0);
            }
        }
    }

    @Override
    public void onSelectedDeletedEnd() {
        // Cancels first so the selection is gone before the listener is told; the listener is told
        // only when the delete came from a path that set isDeleteCallBack.
        cancelSelect(false);
        if (mItemViewSelectModelListener != null && isDeleteCallBack) {
            mItemViewSelectModelListener.onSelectedDeletedEnd();
        }
    }

    /**
     * Undo runs before finishSelect, while the selection object has not yet been finished; then
     * local state is cleared, the listener is told and the render broadcast is sent.
     */
    private void startCancelSelect(boolean cancelIsUndo) {
        if (cancelIsUndo) {
            cancelAction();//做缓存及实际动作的撤销
        }
        finishSelect();

        reset();
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onCancelSelect();
        }
        Intent intent = new Intent();
        intent.setAction(RECEIVER_ACTION_RENDER);
        LocalBroadcastManager.getInstance(CreationPageSDK.sApplication).sendBroadcast(intent);
    }

    public boolean onTouchEvent(MotionEvent event, boolean needSelected) {
        // getAction is compared directly, so only these four plain actions are dispatched and any
        // other value is ignored; true is returned in every case.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                onDown(event); //手指按下时
                break;

            case MotionEvent.ACTION_MOVE:
                onMove(event); //手指移动时
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onUp(event, needSelected);            //手指抬起时
                break;
        }
        return true;
    }

    /**
     * Same as the two-argument form with needSelected true, so a lasso finished on up also
     * notifies.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return onTouchEvent(event, true);
    }

    @Override
    public void doCopy(boolean isFromMenu) {
        if (mSelectObject != null) {
            mSelectObject.doCopy();
        }
    }

    @Override
    public void doCopyAndPaste(boolean isFromMenu) {
        if (mSelectObject != null) {
            mSelectObject.doCopyAndPaste();
        }
    }

    @Override
    public void doDelete(boolean isFromMenu) {
        doDelete(isFromMenu, false);
    }

    /**
     * The delete is delegated to the selected object, then the selection is always cancelled
     * without undo, even when nothing was selected.
     */
    @Override
    public void doDelete(boolean isFromMenu, boolean forceCallback) {
        isDeleteCallBack = isFromMenu;
        if (mSelectObject != null) {
            mSelectObject.doDelete(forceCallback);
        }
        cancelSelect(false);
    }

    @Override
    public void doDeleteJustCurve() {
        // The curve removal is queued on the engine handler while the cancel runs on the caller;
        // the queued task reads only the snapshot taken by copyTempSelectData, not mSelectObject.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(this::handleDoDeleteJustCurve);
        cancelSelect(false);
    }

    /**
     * Keeps only snapshot curves with mCurveType 0 and type not 28, marks them with data state 3,
     * removes them from the data manager only if the snapshot was taken outside selecting, then
     * refreshes the scaled area and pushes a StepDeleteLine so the delete can be undone. Nothing
     * happens when the snapshot is null or no curve passes the filter.
     */
    private void handleDoDeleteJustCurve() {
        List<DataCurve> deleteData = new ArrayList<>();
        if (deleteRecognizeCurveList != null) {
            for (DataCurve dataCurve : deleteRecognizeCurveList) {
                if (dataCurve.mCurveType == 0 && dataCurve.getType() != 28) {
                    dataCurve.mDataState = 3;
                    deleteData.add(dataCurve);
                }
            }
            if (deleteData.size() == 0) {
                return;
            }
            if (selectState) {
                mPenEngine.mCurveDataManager.removeDataAndGetRectF(deleteData);
            }
            mPenEngine.mDrawerWrapper.refreshSelectCurveData(getDeleteRatioRectF());
            mPenEngine.mStepManager.addStep(new StepDeleteLine(mPenEngine, deleteData));
        }
    }

    /**
     * Scales the snapshot rectangle from copyTempSelectData by the canvas draw ratio; with ratio
     * 2, a rect 10,20,30,40 becomes 20,40,60,80. The snapshot is copied, so it is not changed.
     */
    public RectF getDeleteRatioRectF() {
        RectF ratioRectF = new RectF(deleteRectF);
        float ratio = mPenEngine.mCanvasOperator.getDrawRatio();
        ratioRectF.left *= ratio;
        ratioRectF.top *= ratio;
        ratioRectF.right *= ratio;
        ratioRectF.bottom *= ratio;
        return ratioRectF;
    }

    /**
     * Data type 1 takes the curve list bounds and 28 the shape draw bounds; any other type yields
     * null. A null inner rectangle gives an empty SRectF rather than null.
     */
    private SRectF getSelectRect(ISelectObject selectObject) {
        if (selectObject == null) {
            return null;
        }
        SRectF rectF;
        if (selectObject.getDataType() == 1) {
            RectF selectCurveRectF = ((ISelectCurveObject) selectObject).getCurveListRect();
            rectF = new SRectF();
            if (selectCurveRectF != null) {
                rectF.set(selectCurveRectF);
            }
        } else if (selectObject.getDataType() == 28) {
            RectF selectShapeRect = ((IEditSelectShapeObject) selectObject).getShapeDrawRect();
            rectF = new SRectF();
            if (selectShapeRect != null) {
                rectF.set(selectShapeRect);
            }
        } else {
            return null;
        }
        return rectF;
    }

    //设置多级选区选中内容合并后的矩阵中心
    @Override
    public void setMultiSelectRectF(SRectF selectRect) {
        // Only the pivot changes; the stored bounds stay as they are, so later scale and rotate
        // steps turn around the merged centre.
        mCenterX = selectRect.centerX();
        mCenterY = selectRect.centerY();
    }

    @Override
    public List<ICurve> getCurrentSelectCurves() {
        // Null when nothing usable is selected; a non-empty selection whose curves are all
        // filtered out gives an empty list instead.
        if (mSelectObject == null || !(mSelectObject instanceof ISelectCurveObject) || ((ISelectCurveObject) mSelectObject).getCurveList().isEmpty()) {
            return null;
        }
        //只保留非形状曲线
        List<DataCurve> dataCurves = ((ISelectCurveObject) mSelectObject).getCurveList();
        List<ICurve> curveList = new ArrayList<>();
        for (ICurve curve : dataCurves) {
            if (curve.getShapeType() == 0 && curve.getType() != 28) {
                curveList.add(curve);
            }
        }
        return curveList;
    }

    /**
     * Same filter as getCurrentSelectCurves but keeps the DataCurve type; copyTempSelectData
     * snapshots its result for the deferred delete.
     */
    public List<DataCurve> getDeleteCurves() {
        if (mSelectObject == null || !(mSelectObject instanceof ISelectCurveObject) || ((ISelectCurveObject) mSelectObject).getCurveList().isEmpty()) {
            return null;
        }
        //只保留非形状曲线
        List<DataCurve> dataCurves = ((ISelectCurveObject) mSelectObject).getCurveList();
        List<DataCurve> curveList = new ArrayList<>();
        for (DataCurve curve : dataCurves) {
            if (curve.getShapeType() == 0 && curve.getType() != 28) {
                curveList.add(curve);
            }
        }
        return curveList;
    }

    private List<DataCurve> deleteRecognizeCurveList;
    private RectF deleteRectF;
    private boolean selectState = false;

    @Override
    public void copyTempSelectData() {
        // Precondition: the selection must be a MultiSelectCurveObject or the casts below throw.
        // The three fields are captured together so the queued delete and the listener callbacks
        // see one consistent snapshot.
        deleteRecognizeCurveList = getDeleteCurves();
        selectState = ((MultiSelectCurveObject) mSelectObject).mNotInSelecting;
        deleteRectF = ((MultiSelectCurveObject) mSelectObject).mSelectObjectRect;
    }

    @Override
    public boolean checkSelectLimit(float scale) {
        if (mSelectObject != null) {
            // Only rotate, scale, scale plus rotate and shape edit consult the object's limit; for
            // move or idle, and with no selection, no limit is reported.
            if (mCurSelectAction == 16
                    || mCurSelectAction == 8
                    || mCurSelectAction == 28
                    || mCurSelectAction == 132) {
                return mSelectObject.checkCurveSelectLimit(scale);
            }
        }
        return false;
    }

    @Override
    public float getCurScaleValue() {
        if (mSelectObject != null) {
            return mSelectObject.getCurScaleValue();
        }
        return 1.f;
    }

    @Override
    public boolean isPointSelected() {
        // Requires both a live selection and a tap origin, so a lasso selection reports false.
        return mSelectObject != null && mHadPointSelected;
    }

    @Override
    public Bitmap getSelectScreenshotBySize(int size) {
        // If the selection bitmap fits inside size by size, it is drawn into a new square
        // ARGB_8888 bitmap of exactly that size; a larger selection falls back to the select
        // system's content bitmap at its own size. Null when nothing is selected.
        if (mSelectObject != null) {
            Point point = mSelectObject.getSelectBitmapSize();
            if (point.x <= size && point.y <= size) {
                Bitmap selectBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                mSelectObject.onScreenshots(selectBitmap);
                return selectBitmap;
            }
            return getSelectScreenshot();
        }
        return null;
    }

    @Override
    public Bitmap getSelectScreenshot() {
        return mPenEngine.getCurveEngine().getSelectSystem().getSelectContentBitmap();
    }

    @Override
    public List<ICurve> getCurrentAllSelectCurves() {
        if (mSelectObject == null) {
            return null;
        }
        // Only these two concrete types are supported; any other selection type returns null. The
        // list holds every selected curve, shapes included, unlike getCurrentSelectCurves.
        if (mSelectObject instanceof MultiSelectCurveObject
                || mSelectObject instanceof ShapeSelectObject) {
            List<ICurve> list = new ArrayList<>();
            List<DataCurve> selectData = mSelectObject.getSelectData();
            if (selectData != null) {
                list.addAll(selectData);
            }
            return list;
        }
        return null;
    }

    @Override
    public boolean isSelectReady() {//是否可选中曲线
        // With nothing selected a new selection may start at once, so this reports ready.
        if (mSelectObject != null) {
            return mSelectObject.isReady();
        }
        return true;
    }

    private void doPaste(byte[] data, float x, float y) {
        // Math behaviour 2 is set before the edit operator pastes at the given point; a null
        // payload does nothing.
        if (mPenEngine != null && data != null) {
            mPenEngine.getCurveEngine().getMathDataManager().setBehavior(2);
            mPenEngine.getEditOperator().doPaste(data, new PointF(x, y), true);
        }
    }

    @Override
    public void setExtraSelectPoint(List<TouchPoint> points, boolean undo) {
        setExtraSelectPoint(points, undo, false);
    }

    @Override
    public void setExtraSelectPoint(List<TouchPoint> points, List<DataCurve> curves, boolean undo, boolean editShape) {
        if (mPenEngine != null) {
            // Points are appended to whatever mTouchPoints already holds; the direct selection
            // runs only when undo is true and at least two points exist, so a single point is kept
            // but ignored here.
            mTouchPoints.addAll(points);
            if (undo && mTouchPoints.size() > 1) {
                doDirectSelect(mTouchPoints, curves, editShape, true);
            }
        }
    }

    @Override
    public void setExtraSelectPoint(List<TouchPoint> points, boolean undo, boolean editShape) {
        if (mPenEngine != null) {
            // Points accumulate as above; with undo true, two or more points run a lasso and
            // exactly one runs a tap, while with undo false they are only stored for a later call.
            mTouchPoints.addAll(points);
            if (undo) {
                if (mTouchPoints.size() > 1) {    //选中对应区域（套索）
                    doPathSelect(mTouchPoints, editShape, true);
                } else if (mTouchPoints.size() == 1) { //点选
                    doPointSelect(mTouchPoints.get(0));
                }
            }
        }
    }

    /**
     * @param rectF
     * @param curves 要选中的 curve列表
     * @param undo
     */
    @Override
    public void doRectSelect(RectF rectF, List<DataCurve> curves, boolean undo) {
        // A null or empty rectangle skips selection and reports a zero-sized rect to the listener;
        // otherwise selection is switched on if needed and the rectangle runs as a closed lasso.
        if (rectF != null && !rectF.isEmpty()) {
            Log.d("MathSelect", "  - isEnableSelect: " + isEnableSelect);
            if (!isEnableSelect) {
                Log.w("MathSelect", "doRectSelect: DisEnableSelect，setEnableSelect(true)");
                setEnableSelect(true);
            }
            // 将矩形框转换为路径点
            List<TouchPoint> points = convertRectToTouchPoints(rectF);
            // 清空之前的点集
            mTouchPoints.clear();
            // 调用现有的选择逻辑
            setExtraSelectPoint(points, curves, true, undo);
            Log.d("MathSelect", "doRectSelect: success");
        } else {
            Log.w("MathSelect", "doRectSelect: Rect NULL");
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onObjectSelected(new SRectF(0, 0, 0, 0, 0), deleteRecognizeCurveList,undo);
            }
        }
    }

    /**
     * @param rectF
     * @param undo
     */
    @Override
    public void doRectSelect(RectF rectF, boolean undo) {
        // Same flow as the overload above but through the lasso path, which also accepts a single
        // point.
        if (rectF != null && !rectF.isEmpty()) {
            Log.d("MathSelect", "  - isEnableSelect: " + isEnableSelect);
            if (!isEnableSelect) {
                Log.w("MathSelect", "doRectSelect: DisEnableSelect，setEnableSelect(true)");
                setEnableSelect(true);
            }
            // 将矩形框转换为路径点
            List<TouchPoint> points = convertRectToTouchPoints(rectF);
            // 清空之前的点集
            mTouchPoints.clear();
            // 调用现有的选择逻辑
            setExtraSelectPoint(points, true, undo);
            Log.d("MathSelect", "doRectSelect: success");
        } else {
            Log.w("MathSelect", "doRectSelect: Rect NULL");
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onObjectSelected(new SRectF(0, 0, 0, 0, 0), deleteRecognizeCurveList,undo);
            }
        }
    }

    /**
     * 静默选区
     *
     * @param rectF
     */
    @Override
    public void doRectSelect(RectF rectF) {
        doRectSelect(rectF, false);
    }

    /**
     * 将矩形的四条边转换为路径点
     */
    private List<TouchPoint> convertRectToTouchPoints(RectF rectF) {
        // Builds a closed polygon clockwise from the top-left corner with point spacing between 3
        // and 8. For a 400 by 200 rect the perimeter is 1200, 1200/80 is 15, clamped to 8, giving
        // 50 segments across and 25 down: 51 top, 25 right, 50 bottom, 24 left and 1 closing
        // point, 151 points in total. Timestamps rise by 4 ms per point so they look like a
        // stroke.
        List<TouchPoint> points = new ArrayList<>();
        long time = System.currentTimeMillis();
        int pointIndex = 0;
        // 根据矩形的大小动态计算点数
        float width = rectF.width();
        float height = rectF.height();
        float perimeter = (width + height) * 2;

        // 根据周长计算点间距，介于3到8之间
        float step = Math.max(3.0F, Math.min(8.0F, perimeter / 80.0F));

        // 每条边最少3段
        int horizontalPoints = (int) (width / step);
        // Each side gets at least 3 segments, so a 20 by 10 rect with step 3 still has 6 across
        // and 3 down.
        horizontalPoints = Math.max(3, horizontalPoints);

        // 顶边（从左到右）
        for (int i = 0; i <= horizontalPoints; i++) {
            float x = rectF.left + (width * i / horizontalPoints);
            float y = rectF.top;
            points.add(new TouchPoint(x, y, time + pointIndex * 4));
            pointIndex++;
        }

        // 右边（从上到下）
        int horizontalPoints1 = (int) (height / step);
        horizontalPoints1 = Math.max(3, horizontalPoints1);
        for (int i = 1; i <= horizontalPoints1; i++) {
            float x = rectF.right;
            float y = rectF.top + (height * i / horizontalPoints1);
            points.add(new TouchPoint(x, y, time + pointIndex * 4));
            pointIndex++;
        }

        // 底边（从右到左）
        int horizontalPoints2 = (int) (width / step);
        horizontalPoints2 = Math.max(3, horizontalPoints2);
        for (int i = 1; i <= horizontalPoints2; i++) {
            float x = rectF.right - (width * i / horizontalPoints2);
            float y = rectF.bottom;
            points.add(new TouchPoint(x, y, time + pointIndex * 4));
            pointIndex++;
        }

        // 左边（从下到上）
        int horizontalPoints3 = (int) (height / step);
        horizontalPoints3 = Math.max(3, horizontalPoints3);
        // Stops one short of the top-left corner because the closing point below adds it.
        for (int i = 1; i < horizontalPoints3; i++) {
            float x = rectF.left;
            float y = rectF.bottom - (height * i / horizontalPoints3);
            points.add(new TouchPoint(x, y, time + pointIndex * 4));
            pointIndex++;
        }

        // 确保路径闭合，添加起始点
        points.add(new TouchPoint(rectF.left, rectF.top, time + pointIndex * 4));

        return points;
    }

    /**
     * 路径选择（套索）
     *
     * @param list
     */
    private void doPathSelect(List<TouchPoint> list) {
        // Convenience form used when a deferred path reselection is replayed; it always notifies.
        doPathSelect(list, false, true);
    }

    private void doPathSelect(List<TouchPoint> list, boolean editShape, boolean notify) {//触发选中
        // When selection is off, the listener gets a zero-sized rect at once, so a pending
        // selection UI state can close.
        if (mPenEngine == null || !isEnableSelect) {
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onObjectSelected(new SRectF(0, 0, 0, 0, 0), deleteRecognizeCurveList);
            }
            return;
        }
        if (mItemViewSelectModelListener != null) {
            // The hash of the point list is sent before selecting; onObjectSelect later attaches
            // the selected object's hash to the bounds.
            mItemViewSelectModelListener.onSelectedHashCode(list.hashCode());
        }
        // Any previous selection is finished and dropped first, so a new result never mixes with
        // the old object.
        if (mSelectObject != null) {
            mSelectObject.finishSelect();
            mSelectObject = null;
        }
        mHadPointSelected = false;
        mPenEngine.getEditOperator().doPathSelect(list, editShape, notify);
    }

    private void doDirectSelect(List<TouchPoint> list, List<DataCurve> curves, boolean editShape, boolean notify) {
        // Same gating and clearing as doPathSelect, but the caller's curve list goes to the edit
        // operator with the points.
        if (mPenEngine == null || !isEnableSelect) {
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onObjectSelected(new SRectF(0, 0, 0, 0, 0), deleteRecognizeCurveList);
            }
            return;
        }
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onSelectedHashCode(list.hashCode());
        }
        if (mSelectObject != null) {
            mSelectObject.finishSelect();
            mSelectObject = null;
        }
        mHadPointSelected = false;
        mPenEngine.getEditOperator().doDirectSelect(list, curves, editShape, notify);
    }

    /**
     * 点选
     *
     * @param touchPoint
     */
    private void doPointSelect(TouchPoint touchPoint) {
        // Unlike lasso selection, tapping can also be switched off on its own through
        // setEnablePointSelect.
        if (mPenEngine == null || !isEnableSelect || !isEnablePointSelect) {
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onObjectSelected(new SRectF(0, 0, 0, 0, 0), deleteRecognizeCurveList);
            }
            return;
        }

        if (mSelectObject != null) {
            mSelectObject.finishSelect();
            mSelectObject = null;
        }
        mHadPointSelected = true;
        mPenEngine.getEditOperator().doPointSelect(touchPoint);
    }

    /**
     * Clears bounds, angles, matrix and points and returns to the idle action; the selected object
     * reference is left untouched.
     */
    private void reset() {
        mSelectDataRectF.setEmpty();
        mSelectDataRectFDst.setEmpty();
        mDownAngle = 0.0F;
        mPreRotateAngle = 0.0F;
        mCurRotateAngle = 0.0F;
        mDrawMatrix.reset();
        mTouchPoints.clear();
        setSelectAction(0);      //选中操作（移动/旋转/缩放）都结束后，变更action为空闲状态
    }

    private void onUp(MotionEvent event, boolean needSelected) {
        float eX = event.getX();
        float eY = event.getY();
        if (hasDown) {
            // With a selection, the up event finishes the drag for the current action; with none,
            // an idle up ends a new tap or lasso.
            if (isSelectObjectNotEmpty()) {     // 选中的Path不为空
                switch (mCurSelectAction) {
                    case 0:
                        break;

                    case 4: // 移动
                        doMoving(eX, eY);
                        // A move whose up lands within click distance of the down point is treated
                        // as a tap on the selection and snapped back in doMoveEnd.
                        if (TouchEventUtils.isClickEvent(mDownPoint, event)) {
                            cancelSelect = true;
                        }
                        doMoveEnd(event.getAction());
                        break;

                    case 16: // 旋转
                        doMixingRotate(eX, eY);
                        doMixedRotateEnd(event.getAction());
                        // Rotate and scale ends ask for a separate render pass only for large
                        // selections, over 500 curves.
                        List<ICurve> curveList = getCurrentAllSelectCurves();
                        if (mRenderTaskListener != null && curveList != null && curveList.size() > LIMIT_RENDER_MIN_CURVE_COUNT) {
                            mRenderTaskListener.onRendering();
                        }
                        break;

                    case 8: // 缩放
                        doMixingScale(eX, eY);
                        doMixedScaleEnd(event.getAction());
                        List<ICurve> curveList1 = getCurrentAllSelectCurves();
                        if (mRenderTaskListener != null && curveList1 != null && curveList1.size() > LIMIT_RENDER_MIN_CURVE_COUNT) {
                            mRenderTaskListener.onRendering();
                        }
                        break;

                    case 28: // 缩放+旋转
                        doMixing(eX, eY);
                        doMixedEnd(event.getAction());
                        break;

                    case 132: // 形状编辑
                        doShapeEdit(eX, eY);
                        doShapeEditEnd(event.getAction());
                        break;
                }
            } else {                            //当前选中对象为空（选中失败）
                // Only the idle action starts a selection, so an up left over from an action on a
                // now-empty selection is ignored.
                if (mCurSelectAction == 0) {//不存在选中对象，重置后 选中
                    if (mItemViewSelectModelListener != null) {
                        mItemViewSelectModelListener.setSelectStateI(true);
                    }
                    doSelected(event, needSelected);
                }
            }
        }
    }

    private void onUp(MotionEvent event) {
        onUp(event, true);
    }

    /**
     * Each move pushes a live transform for the current action; with no selection, idle moves only
     * add lasso points.
     */
    private void onMove(MotionEvent event) {
        float eX = event.getX();
        float eY = event.getY();
        long time = event.getEventTime();
        if (hasDown) {
            if (isSelectObjectNotEmpty()) {     // 选中的Path不为空
                if (mCurSelectAction == 4) {
                    doMoving(eX, eY);
                } else if (mCurSelectAction == 8) {
                    doMixingScale(eX, eY);
                } else if (mCurSelectAction == 16) {
                    doMixingRotate(eX, eY);
                } else if (mCurSelectAction == 28) {
                    doMixing(eX, eY);
                } else if (mCurSelectAction == 132) {
                    doShapeEdit(eX, eY);
                }
            } else {                    // 当前无选中Path
                if (mCurSelectAction == 0) {
                    doSelecting(eX, eY, time);
                }
            }
        }
    }

    /**
     * Every down records the reference point and sets hasDown; the action code then chooses which
     * start method primes the drag, or starts a new point list if nothing is selected.
     */
    private void onDown(MotionEvent event) {
        float eX = event.getX();
        float eY = event.getY();
        long time = event.getEventTime();
        hasDown = true;
        mDownPoint.set(eX, eY);         //记录按下的点位置
        if (isSelectObjectNotEmpty()) {             //选中曲线不为空 如果存在选中曲线 且符合选中条件，则执行选中动作
            if (mCurSelectAction == 4) {
                doMoveStart(eX, eY);
            } else if (mCurSelectAction == 8) {
                doMixedScaleStart(eX, eY);
            } else if (mCurSelectAction == 16) {
                doMixedRotateStart(eX, eY);
            } else if (mCurSelectAction == 28) {
                doMixedStart(eX, eY);
            } else if (mCurSelectAction == 132) {
                doShapeEditStart(eX, eY);
            }
        } else {                                    //不存在选中曲线 起始状态 开始选中流程
            if (mCurSelectAction == 0) {
                startSelect(eX, eY, time);
            }
        }
    }

    /**
     * Cancel undoes through cancelSelect; a normal up commits through stopAction. Either way the
     * shape scale returns to 1 and the listener gets onEndAction(0).
     */
    private void doShapeEditEnd(int lastAction) {
        if (lastAction == MotionEvent.ACTION_CANCEL) {
            cancelSelect(true);
        } else {
            stopAction();
        }
        mScaleShapeValue = 1.f;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onEndAction(0);
        }
    }

    private void doShapeEdit(float topEventX, float topEventY) {
        // Radius mode: for shape types 3 and 6 the touch is first projected onto the line through
        // the start and centre points, so only motion along that axis counts; the delta from the
        // last projected point is sent.
        if (mShapeEditType == 9) {
            //半径编辑
            PointF movePointF = new PointF(topEventX, topEventY);
            if (((IEditSelectShapeObject) mSelectObject).getShapeProp().getShapeType() == 3
                    || ((IEditSelectShapeObject) mSelectObject).getShapeProp().getShapeType() == 6) {
                PointF lastPoint = new PointF(topEventX, topEventY);
                calculateProjectivePoint(mStartShapeEditPoint, mCenterShapeEditPoint, lastPoint, movePointF);
            }
            float xSubValue = movePointF.x - mLastPoint.x;
            float ySubValue = movePointF.y - mLastPoint.y;
            mLastPoint.set(movePointF);
            ((IEditSelectShapeObject) mSelectObject).doRadiusEdit(xSubValue, ySubValue);
        } else {
            //大小
            float scale = countScaleValue(mCenterShapeEditPoint.x, mCenterShapeEditPoint.y, topEventX, topEventY, mLastPoint);
            if (!checkSelectLimit(scale)) {
                mScaleShapeValue = scale;
                mLastPoint.set(topEventX, topEventY);
            } else {
                mScaleShapeValue = 1.0F;
            }
            //旋转角度
            float newAngle = countAngle(topEventX - mCenterShapeEditPoint.x, topEventY - mCenterShapeEditPoint.y);
            float rAngle = newAngle - mPreRotateAngle;
            mPreRotateAngle = newAngle;
            ((IEditSelectShapeObject) mSelectObject).doShapeEdit(mShapeEditType, mCenterShapeEditPoint, mScaleShapeValue, rAngle);
        }
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onDoingAction(132, mSelectDataRectFDst);
        }
        // Forces a full multi-buffer render so the edited shape is redrawn on every step.
        mPenEngine.getCurveEngine().requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force);
    }

    private void doShapeEditStart(float topEventX, float topEventY) {
        startAction();
        // The start angle and last point must be primed here because doShapeEdit only sends
        // differences from them; for radius edits on types 3 and 6 the last point is the projected
        // one, to match what doShapeEdit compares.
        float newAngle = countAngle(topEventX - mCenterShapeEditPoint.x, topEventY - mCenterShapeEditPoint.y);
        mPreRotateAngle = newAngle;
        mLastPoint.set(topEventX, topEventY);
        if (mShapeEditType == 9) {
            if (((IEditSelectShapeObject) mSelectObject).getShapeProp().getShapeType() == 3
                    || ((IEditSelectShapeObject) mSelectObject).getShapeProp().getShapeType() == 6) {
                PointF touchPoint = new PointF(topEventX, topEventY);
                PointF projectivePoint = new PointF();
                calculateProjectivePoint(mStartShapeEditPoint, mCenterShapeEditPoint, touchPoint, projectivePoint);
                mLastPoint.set(projectivePoint);
            }
        }
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onStartAction(132);
        }
    }

    // 通过通过两个点和单独一个点做得垂直线与两点连线的叉点
    private void calculateProjectivePoint(PointF addPointF1, PointF addPointF2, PointF tPointF, PointF projectiveT) {
        // Returns the foot of the perpendicular from the touch point to the line through the two
        // points. For points 0,0 and 2,2: slope 1, intercept 0; touch 2,0 gives x = (0*1 + 2)/2 =
        // 1, y = 1. Vertical and horizontal lines are handled first to avoid an infinite or zero
        // slope.
        if (addPointF1.x == addPointF2.x) {       //垂直线，水平线
            projectiveT.x = addPointF1.x;
            projectiveT.y = tPointF.y;
        } else if (addPointF1.y == addPointF2.y) { //水平线，垂直线
            projectiveT.x = tPointF.x;
            projectiveT.y = addPointF1.y;
        } else {                                    //两点连线的斜率
            float k12 = (addPointF1.y - addPointF2.y) / (addPointF1.x - addPointF2.x);
            float b12 = addPointF1.y - addPointF1.x * k12;

            float xResult = ((tPointF.y - b12) * k12 + tPointF.x) / (k12 * k12 + 1);
            float yResult = k12 * xResult + b12;

            projectiveT.x = xResult;
            projectiveT.y = yResult;
        }
    }

    private void doMoveEnd(int lastAction) {
        // On a click-like move the content is put back with a zero offset, and the outline is
        // shifted back by the negated sum of the deltas sent during the drag before the action is
        // committed.
        if (lastAction == MotionEvent.ACTION_CANCEL) {
            cancelSelect(true);
        } else {
            if (cancelSelect) {//此moveMent 小于移动阈值，需抛出取消选中状态
                cancelSelect = false;
                doMove(0, 0);
                if (mItemViewSelectModelListener != null) {
                    mItemViewSelectModelListener.onObjectSelectedPath(-mOffsetPointF.x, -mOffsetPointF.y, mSelectOutPath, true);//同步外层轮廓
                }
            }
            stopAction();
        }
        // The total offset is cleared so a later setMatrixTransform(4) cannot reuse a stale
        // translation.
        mTotalOffsetPointF.set(0.0F, 0.0F);
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            mItemViewSelectModelListener.onEndAction(0);
        }
    }

    private void doMoving(float offsetX, float offsetY) {
        // The offset is absolute from the down point, so doMove sets the object's position for
        // this gesture rather than adding to it.
        mTotalOffsetPointF.set((offsetX - mDownPoint.x), (offsetY - mDownPoint.y));

        // 输出矩阵变换后的矩形信息
        setMatrixTransform(4);
        if (mItemViewSelectModelListener != null) {
            // The listener's outline gets per-step deltas, while the object gets the absolute
            // offset below; mOffsetPointF keeps the sum of the deltas for the click-undo case.
            mOffsetPointF.offset((offsetX - mLastPoint.x), (offsetY - mLastPoint.y));//获取Path的偏移量
            mItemViewSelectModelListener.onObjectSelectedPath((offsetX - mLastPoint.x), (offsetY - mLastPoint.y), mSelectOutPath, false);
            mItemViewSelectModelListener.onDoingAction(4, mSelectDataRectFDst);
        }
        mLastPoint.set(offsetX, offsetY);
        doMove(mTotalOffsetPointF.x, mTotalOffsetPointF.y);
    }

    private void doMoveStart(float eX, float eY) {
        startAction();
        // A new move starts with a zero delta sum and with the last point at the down position.
        mOffsetPointF.set(0.0F, 0.0F);              //恢复偏移初始量
        mLastPoint.set(eX, eY);
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, false);
            mItemViewSelectModelListener.onStartAction(4);
        }
    }

    /**
     * The listener gets the final outline twice on commit, once before stopAction and once with
     * the end notice; cancel sends it only once.
     */
    private void doMixedEnd(int lastAction) {
        if (lastAction == MotionEvent.ACTION_CANCEL) {
            cancelSelect(true);
        } else {
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            }
            stopAction();
        }
        mScaleValue = 1.0f;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            mItemViewSelectModelListener.onEndAction(0);
        }
    }

    private void doMixedRotateEnd(int lastAction) {
        if (lastAction == MotionEvent.ACTION_CANCEL) {
            cancelSelect(true);
        } else {
            if (mItemViewSelectModelListener != null) {
                // Turns the outline in place around the pivot by the final snapped angle, so the
                // listener's outline matches the committed rotation.
                Matrix matrix = new Matrix();
                matrix.postTranslate(-1 * mCenterX, -1 * mCenterY);
                matrix.postRotate(mCurRotateAngle);
                matrix.postTranslate(mCenterX, mCenterY);
                if (mSelectOutPath != null)
                    mSelectOutPath.transform(matrix);
                mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            }
            stopAction();
        }
        mScaleValue = 1.0f;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            mItemViewSelectModelListener.onEndAction(0);
        }
    }

    private void doMixedScaleEnd(int lastAction) {
        if (lastAction == MotionEvent.ACTION_CANCEL) {
            cancelSelect(true);
        } else {
            if (mItemViewSelectModelListener != null) {
                // Scales the outline in place around the pivot by the last accepted factor;
                // mScaleValue is reset to 1 only afterwards, so this order must stay.
                Matrix matrix = new Matrix();
                matrix.postTranslate(-1 * mCenterX, -1 * mCenterY);
                matrix.postScale(mScaleValue, mScaleValue);
                matrix.postTranslate(mCenterX, mCenterY);
                if (mSelectOutPath != null)
                    mSelectOutPath.transform(matrix);
                mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            }
            stopAction();
        }
        mScaleValue = 1.0f;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, true);
            mItemViewSelectModelListener.onEndAction(0);
        }
    }

    private void doMixing(float eX, float eY) {
        // Scale is relative to the down point's distance from the pivot; pivot 0,0, down 10,0 and
        // finger 20,0 give 2. A rejected factor leaves mScaleValue at its previous value.
        float scale = countScaleValue(mCenterX, mCenterY, eX, eY, mDownPoint);
        if (isSelectLimit && scale != mCurSelectLimit) {
            scale = mCurSelectLimit;
        }
        if (!checkSelectLimit(scale)) {
            mScaleValue = scale;
        }
        // 输出矩阵变换后的矩形信息（横纵放大过程）
        setMatrixTransform(28);
        // Rotation is absolute from the down angle, so a finger swept from 0 to 90 degrees around
        // the pivot sends 90, then doRotate may snap it.
        float newAngle = countAngle(eX - mCenterX, eY - mCenterY);
        mCurRotateAngle = newAngle - mDownAngle;
        mPreRotateAngle = newAngle;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onDoingAction(28, mSelectDataRectFDst);
        }
        doScale(mCenterX, mCenterY, mScaleValue);
        doRotate(mCenterX, mCenterY, mCurRotateAngle);
    }

    private void doMixingRotate(float eX, float eY) {
        // The scale factor is computed and checked only for its side effects on the select object;
        // mScaleValue is not updated, so a pure rotate keeps the current scale.
        float scale = countScaleValue(mCenterX, mCenterY, eX, eY, mDownPoint);
        if (isSelectLimit && scale != mCurSelectLimit) {
            scale = mCurSelectLimit;
        }
        checkSelectLimit(scale);

        // 输出矩阵变换后的矩形信息（横纵放大过程）
        setMatrixTransform(28);
        float newAngle = countAngle(eX - mCenterX, eY - mCenterY);
        mCurRotateAngle = newAngle - mDownAngle;
        mPreRotateAngle = newAngle;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onDoingAction(28, mSelectDataRectFDst);
        }
        doScale(mCenterX, mCenterY, mScaleValue);
        doRotate(mCenterX, mCenterY, mCurRotateAngle);
    }

    /**
     * Scale-only drags reuse the rotate path with mPreRotateAngle, which doMixedScaleStart set to
     * 0.
     */
    private void doMixingScale(float eX, float eY) {
        float scale = countScaleValue(mCenterX, mCenterY, eX, eY, mDownPoint);
        if (isSelectLimit && scale != mCurSelectLimit) {
            scale = mCurSelectLimit;
        }
        if (!checkSelectLimit(scale)) {
            mScaleValue = scale;
        }
        // 输出矩阵变换后的矩形信息（横纵放大过程）
        setMatrixTransform(28);
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onDoingAction(28, mSelectDataRectFDst);
        }
        doScale(mCenterX, mCenterY, mScaleValue);
        doRotate(mCenterX, mCenterY, mPreRotateAngle);
    }

    private void doMixedStart(float eX, float eY) {
        startAction();
        // The down angle anchors the absolute rotation computed in doMixing.
        mDownAngle = countAngle(eX - mCenterX, eY - mCenterY);
        mPreRotateAngle = mDownAngle;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onStartAction(28);
        }
    }

    private void doMixedRotateStart(float eX, float eY) {
        startAction();
        mDownAngle = countAngle(eX - mCenterX, eY - mCenterY);
        mPreRotateAngle = mDownAngle;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, false);
            mItemViewSelectModelListener.onStartAction(28);
        }
    }

    private void doMixedScaleStart(float eX, float eY) {
        startAction();
        // Zeroing both angles makes the scale-only drag send a rotation of 0 on each step.
        mPreRotateAngle = 0;
        mCurRotateAngle = 0;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPath(0, 0, mSelectOutPath, false);
            mItemViewSelectModelListener.onStartAction(28);
        }
    }


    private void doSelected(MotionEvent event, boolean needSelected) {
        MathDataManager manager = mPenEngine.getCurveEngine().getMathDataManager();
        // The up point completes the lasso. If the gesture counts as a click, the list is replaced
        // by this single point so that a deferred replay in onObjectSelect finds it at index 0.
        mTouchPoints.add(new TouchPoint(event.getX(), event.getY(), event.getEventTime()));//将当前点加入选择数组
        if (TouchEventUtils.isClickEvent(mDownPoint, event)) {   //满足点击条件
            mTouchPoints.clear();
            TouchPoint point = new TouchPoint(event.getX(), event.getY(), event.getEventTime());
            mTouchPoints.add(point);
            if (mObjectAction == 0) { //执行点击选中
                doPointSelect(point);
                try {
                    // The first manual tap or lasso switches on the math manager's
                    // user-started-drawing flag; exceptions from the math manager are swallowed so
                    // selection still goes on.
                    if (!manager.hasUserStartedDrawing()) {
                        manager.setUserStartedDrawing(true);
                        XLog.d(TAG, "Enable auto-selection after manual select (point)");
                    }
                } catch (Exception e) {
                }
            } else if (mObjectAction == 1) {
                mObjectAction = 4;
            }
        } else {                                                        //满足路径条件
            if (mObjectAction == 0) {
                doPathSelect(mTouchPoints, false, needSelected);          //执行路径选中
                try {
                    if (!manager.hasUserStartedDrawing()) {
                        manager.setUserStartedDrawing(true);
                        XLog.d(TAG, "Enable auto-selection after manual select (path)");
                    }
                } catch (Exception e) {
                }
            } else if (mObjectAction == 1) {
                mObjectAction = 5;
            }
        }
        // The action is forced back to idle, so the next down starts fresh even if an action code
        // was set during the gesture.
        setSelectAction(0);
    }

    private void doSelected(MotionEvent event) {
        doSelected(event, true);
    }

    private void doSelecting(float eX, float eY, long time) {
        mTouchPoints.add(new TouchPoint(eX, eY, time));
    }

    private void startSelect(float eX, float eY, long time) {
        // Dropping the old outline means the listener gets no stale outline until
        // onOutLineComplete brings the new one.
        mSelectOutPath = null;
        mTouchPoints.clear();
        mTouchPoints.add(new TouchPoint(eX, eY, time));
    }

    private void setMatrixTransform(int mAction) {
        // Scale actions map the stored bounds through a scale about the pivot and a move through a
        // translation; any other code leaves the matrix at identity, so the transformed rect
        // equals the stored one. Rotation is never applied to the rectangle.
        mDrawMatrix.reset();                        //先恢复Matrix
        switch (mAction) {
            case 8:
            case 28:
                mDrawMatrix.setScale(mScaleValue, mScaleValue, mCenterX, mCenterY);
                break;
            case 4:
                mDrawMatrix.setTranslate(mTotalOffsetPointF.x, mTotalOffsetPointF.y);
                break;
        }
        mDrawMatrix.mapRect(mSelectDataRectFDst, mSelectDataRectF);//将结果输出到mSelectDataRectFDst
    }

    private float countAngle(float x, float y) {
        // Angle in degrees from atan2, in the range -180 to 180; on screen, where y grows
        // downward, 0,10 gives 90.
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    private float countScaleValue(float centerX, float centerY, float x, float y, PointF pointF) {
        // Ratio of the finger's distance from the pivot to the reference point's distance; if the
        // reference point sits on the pivot the divisor is zero and the result is infinite, or NaN
        // when both distances are zero.
        double centerToDragPoint = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        double centerToDownPoint = Math.sqrt((pointF.x - centerX) * (pointF.x - centerX) + (pointF.y - centerY) * (pointF.y - centerY));
        return (float) (centerToDragPoint / centerToDownPoint);
    }

    private boolean isSelectObjectNotEmpty() {
        return mSelectObject != null;
    }

    private void startAction() {
        if (mSelectObject != null) {
            mSelectObject.startAction(mCurSelectAction);
        }
    }

    private void doMove(float offsetX, float offsetY) {
        if (mSelectObject != null) {
            // The same offset goes both to the object's data and to the select system's preview,
            // so they stay aligned.
            mSelectObject.doMove(offsetX, offsetY);
            mPenEngine.getCurveEngine().getSelectSystem().onMove(offsetX, offsetY);
        }
    }

    /**
     * Last angle sent to the select system after snapping; public so other code can read it.
     */
    public float mAngle = 0;

    private void doRotate(float centerX, float centerY, float angle) {
        //吸附到最接近的45度倍数
        double multiple = Math.round(angle / 45.0) * 45.0;
        if (Math.abs(angle - multiple) <= 3) {
            mAngle = (float) multiple;
        } else {
            mAngle = angle;
        }
        if (mSelectObject != null) {
            mCurRotateAngle = mAngle;
            mSelectObject.doRotate(centerX, centerY, mCurRotateAngle);
            mPenEngine.getCurveEngine().getSelectSystem().onRotate(mAngle);
        }
    }

    private void doScale(float centerX, float centerY, float mCurScaleValue) {
        if (mSelectObject != null) {
            // The object and the select system's preview get the same factor and pivot.
            mSelectObject.doScale(centerX, centerY, mCurScaleValue);
            mPenEngine.getCurveEngine().getSelectSystem().onScale(mCurScaleValue, centerX, centerY);
        }
    }

    private void stopAction() {
        if (mSelectObject != null) {
            mSelectObject.stopAction();
        }
    }

    private void cancelAction() {
        if (mSelectObject != null) {
            mSelectObject.cancelAction();
        }
    }

    @Override
    public void cancelSelectAction(float touchX, float touchY) {
        // Flags a cancel only for a touch inside a non-empty transformed rectangle; any other
        // touch clears the flag.
        cancelSelect = !mSelectDataRectFDst.isEmpty() && mSelectDataRectFDst.contains(touchX, touchY);
    }

    private void finishSelect() {
        // The tap flag is cleared even when nothing is selected; the object reference itself is
        // kept.
        mHadPointSelected = false;
        if (mSelectObject != null) {
            mSelectObject.finishSelect();
        }
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.finishSelect();
        }
    }

    @Override
    public boolean isSingleCurves() {
        // True only for a curve-list selection with no curve of type 28; an empty list counts as
        // true and a null list as false.
        if (mSelectObject != null && mSelectObject instanceof ISelectCurveObject) {
            List<DataCurve> dataCurves = ((ISelectCurveObject) mSelectObject).getCurveList();
            if (dataCurves != null) {
                for (ICurve curve : dataCurves) {
                    if (curve.getType() == 28) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void onObjectSelect(ISelectObject selectObject) {
        onObjectSelect(selectObject, false);
    }

    /**
     * 选中完成回调
     */
    @Override
    public void onObjectSelect(ISelectObject selectObject, boolean needRender) {
        // Results that arrive while a scale, rotate or shape edit is running are dropped; only
        // idle or move accepts a new selection.
        if (mCurSelectAction == 0
                || mCurSelectAction == 4) {
            if (selectObject != null) {
                // Raising 0 to 1 marks the callback as running, so cancel, copy-paste and tap or
                // lasso calls made during it (for instance from the listener) are deferred instead
                // of running against half-set state.
                if (mObjectAction == 0) {
                    mObjectAction = 1;
                }

                // Bounds and pivot are stored before mSelectObject is replaced, so the select
                // system and the listener get matching data.
                SRectF rect = getSelectRect(selectObject);//缓存选中的矩阵 后方多个方法适用 可以得到数据
                setSelectDataRectF(rect);

                mSelectObject = selectObject;
                mPenEngine.getCurveEngine().getSelectSystem().selectOn(selectObject.getSelectData(), rect);
                //请求绘制选择state
                if (mItemViewSelectModelListener != null) {
                    mSelectDataRectFDst.setSelectHasCode(selectObject.getSelectedHashCode());
                    mItemViewSelectModelListener.onObjectSelected(mSelectDataRectFDst, deleteRecognizeCurveList,needRender);
                }

                //选中完成后执行选中期间挂起的操作（粘贴、取消、重新选中）
                if (mObjectAction == 2) {
                    startPaste();
                } else if (mObjectAction == 3) {
                    startCancelSelect(cancelIsUndo);
                } else if (mObjectAction == 4) {
                    doPointSelect(mTouchPoints.get(0));
                } else if (mObjectAction == 5) {
                    doPathSelect(mTouchPoints);
                }
                mObjectAction = 0;
            } else {
                // A null result clears the selection and local state, and the listener gets a
                // zero-sized rect.
                mSelectObject = null;
                reset();
                if (mItemViewSelectModelListener != null) {
                    mItemViewSelectModelListener.onObjectSelected(new SRectF(0, 0, 0, 0, 0), deleteRecognizeCurveList,needRender);
                }
            }
        }
    }

    private void setSelectDataRectF(SRectF rectF) {
        // A null rectangle leaves the previous bounds and pivot as they were.
        if (rectF == null) {
            return;
        }
        mSelectDataRectF.set(rectF); //缓存选中的矩阵 后方多个方法需要使用
        mSelectDataRectF.setAngle(rectF.mAngle);

        // Both rects start equal so that readers of the transformed rect see the real bounds
        // before any drag.
        mSelectDataRectFDst.set(rectF);
        mSelectDataRectFDst.setAngle(rectF.mAngle);

        mCenterX = rectF.centerX();
        mCenterY = rectF.centerY();

        mDrawMatrix.reset();
    }

    @Override
    public void onOutLineComplete(Path outLinePath, short twoPoint) {
        mSelectOutPath = outLinePath;
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onObjectSelectedPathForOutLine(0, 0, outLinePath, true);
        }
    }

    @Override
    public void onDataCopied(byte[] path, int pointCount) {
        mPenEngine.getCurveEngine().getMathDataManager().setBehavior(3);
        mCurPasteInfo = path;
        mCopyPointCount = pointCount;
        //剪切动作
        if (mCurSelectAction == 65) {
            doDelete(false);
        }
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onDataCopied(mCurSelectAction, mCurPasteInfo,pointCount);
        }
        setSelectAction(0);
    }

    /**
     * 拷贝后粘贴于点击事件来源
     *
     * @param path 拷贝后的生成信息
     * @param pointCount 拷贝的绘点总数
     */
    @Override
    public void onDataCopiedAndPaste(byte[] path, int pointCount) {
        mCurPasteInfo = path;
        mCopyPointCount = pointCount;
        // With nothing pending the copy pastes at once; during onObjectSelect the paste is
        // deferred as 2. Either way the listener is told and the action returns to idle.
        if (mObjectAction == 0) {//当前的行为为直接拷贝，缓存拷贝的数据，并执行粘贴
            startPaste();
        } else if (mObjectAction == 1) {//选中尚未完成，待选中完成后再粘贴
            mObjectAction = 2;
        }
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onDataCopied(mCurSelectAction, mCurPasteInfo,pointCount);
        }
        setSelectAction(0);
    }

    private void startPaste() {
        // The paste stops if the listener reports the page point limit; otherwise the engine limit
        // is checked for the target page.
        if (mItemViewSelectModelListener != null && mItemViewSelectModelListener.isPagePointLimit(mCopyPointCount)) {
            return;
        }

        // The page index is looked up at the screen point (transformed left, transformed top).
        if (mPenEngine != null && mPenEngine.getEditOperator().isPointLimit(mCopyPointCount,
                mPenEngine.getCurveEngine().getPageSystem()
                        .getPageIndexByScreenSpacePoint(new PointF(mSelectDataRectFDst.left, mSelectDataRectFDst.top)))) {
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.isPointLimit();
            }
        } else {
            if (mItemViewSelectModelListener != null) {
                mItemViewSelectModelListener.onStartPasteFromCopy();
            }
            //起始粘贴
            RectF selectRect = getSelectRect(mSelectObject);
            // The duplicate is centred DUPLICATE_OFFSET right of and below the selection centre:
            // bounds centred at 100,100 paste at 150,150. The current selection is finished before
            // pasting, and nothing is pasted without bounds.
            if (selectRect != null) {
                float offsetX = selectRect.centerX() + DUPLICATE_OFFSET;
                float offsetY = selectRect.centerY() + DUPLICATE_OFFSET;
                finishSelect();
                doPaste(mCurPasteInfo, offsetX, offsetY);
            }
        }
    }

    /**
     * 回退栈变更事件
     *
     * @param prevStep 在未变更前的栈索引
     * @param stepSize 变更后， 当前回退栈的索引idx
     */
    @Override
    public void onStepChanged(int prevStep, int stepSize) {
        onStepChanged(prevStep, stepSize, true);
    }

    @Override
    public void onStepChanged(int prevStep, int stepSize, boolean bl) {
        // Both listeners get every step change, unlike page size changes.
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onStepChanged(prevStep, stepSize, bl);
        }
        if (mOnSelectStepChangedListener != null) {
            mOnSelectStepChangedListener.onStepChanged(prevStep, stepSize, bl);
        }
    }

    @Override
    public void onPageSizeChanged(PageSizeConfig pageSizeConfig) {
        Log.d(TAG, "onPageSizeChanged mItemViewSelectModelListener " + mItemViewSelectModelListener);
        // Page size changes go to the item listener when it is set and only otherwise to the step
        // listener, never to both.
        if (mItemViewSelectModelListener != null) {
            Log.d(TAG, "onPageSizeChanged pageSizeConfig " + pageSizeConfig);
            mItemViewSelectModelListener.onPageSizeChanged(pageSizeConfig);
        } else {
            Log.d(TAG, "onPageSizeChanged mOnSelectStepChangedListener " + mOnSelectStepChangedListener);
            if (mOnSelectStepChangedListener != null) {
                mOnSelectStepChangedListener.onPageSizeChanged(pageSizeConfig);
            }
        }
    }

    @Override
    public void onSelectLimit(int limitRate, float curr) {
        if (mItemViewSelectModelListener != null) {
            mItemViewSelectModelListener.onSelectLimit(limitRate, curr);
        }
    }

    /**
     * 获取形状编辑的曲线点
     *
     * @return 选中曲线的编辑点
     */
    @Override
    public float[] getEditPoint() {
        // Shape-only accessor: null unless the selection supports shape editing.
        if (null != mSelectObject && mSelectObject instanceof IEditSelectShapeObject) {
            return ((IEditSelectShapeObject) mSelectObject).getEditPoint();
        }
        return null;
    }

    @Override
    public boolean isCloseShape() {
        if (null != mSelectObject && mSelectObject instanceof IEditSelectShapeObject) {
            ShapeProp shapeProp = ((IEditSelectShapeObject) mSelectObject).getShapeProp();
            if (shapeProp != null) {
                int shapeType = shapeProp.getShapeType();
                // Any shape type except 1 and 2 counts as closed; with no shape property the
                // result is false.
                return !(shapeType == 1 || shapeType == 2);
            }
        }

        return false;
    }

    @Override
    public void setShapeEditType(int mode, PointF startPointF, PointF centerPointF) {
        mShapeEditType = mode;
        // The points are stored by reference; doShapeEditStart and doShapeEdit read them, so they
        // must be set before the next shape-edit drag.
        mStartShapeEditPoint = startPointF;
        mCenterShapeEditPoint = centerPointF;
    }

    @Override
    public boolean isSelectedObjectValid() {
        return null != mSelectObject && mSelectObject instanceof ISelectCurveObject;
    }

    @Override
    public boolean isSelectedContour() {
        if (null != mSelectObject && mSelectObject instanceof ISelectCurveObject) {
            // Delegated for curve-list selections only; any other selection reports false.
            return ((ISelectCurveObject) mSelectObject).doSelectedContour();
        }
        return false;
    }

    @Override
    public boolean isShowEditPoint() {
        if (null != mSelectObject && mSelectObject instanceof IEditSelectShapeObject) {
            return ((IEditSelectShapeObject) mSelectObject).showEditPoint();
        }
        return false;
    }

    @Override
    public ShapeProp getSelectShapeProp() {
        if (null != mSelectObject && mSelectObject instanceof IEditSelectShapeObject) {
            ShapeProp shapeProp = ((IEditSelectShapeObject) mSelectObject).getShapeProp();
            return shapeProp;
        }
        return null;
    }

    @Override
    public void setSelectShapeAttr(ShapeEditAttr shapeAttr, boolean adjustPageInfo) {
        // Attribute changes reach only shape-editable selections; for others the call does
        // nothing.
        if (null != mSelectObject && mSelectObject instanceof IEditSelectShapeObject) {
            ((IEditSelectShapeObject) mSelectObject).doShapeAttrEdit(shapeAttr, adjustPageInfo);
        }
    }

    @Override
    public void setEnableSelect(boolean enable) {
        isEnableSelect = enable;
    }

    @Override
    public RectF getSelectRect() {
        // The live transformed rectangle is returned, so callers see later updates and can change
        // it.
        return mSelectDataRectFDst;
    }

    @Override
    public void setEnablePointSelect(boolean enable) {
        isEnablePointSelect = enable;
    }

    @Override
    public Path getSelectPath() {
        if (null != mSelectObject && mSelectObject instanceof IEditSelectShapeObject) {
            return ((IEditSelectShapeObject) mSelectObject).getSelectPath();
        }
        return null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing and forced redraw go to the selected object; with no selection they do nothing.
        if (mSelectObject != null) {
            mSelectObject.onDraw(canvas);
        }
    }

    @Override
    public void forceRedraw() {
        if (mSelectObject != null) {
            mSelectObject.forceRedraw();
        }
    }
}
