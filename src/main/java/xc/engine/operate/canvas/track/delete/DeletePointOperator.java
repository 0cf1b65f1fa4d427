/*
 * Implements a partial (point) eraser that removes only the stroke points under the pen path and
 * splits what is left of each stroke into new strokes. onDown resets the per-gesture state. Each
 * onMove builds a delete region between the previous and current touch positions. needDelPoint
 * marks the points inside that region with state 3 and collects the touched curves into
 * mStepIntersectDataCurveList, which persists across the gesture. onUp turns the remaining runs of
 * state-1 points into new curves through splitCurves, replaces the originals, and records one undo
 * step, while onCancelII restores the marked states instead. onDown must run first, because it
 * seeds startTouchPoint and clears the lists that onMove and onUp add to.
 */
package xc.engine.operate.canvas.track.delete;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.core.algorithm.recognize.data.RecognizeData;
import xc.engine.core.fast.GLFrontBufferedWrapperRenderer;
import xc.engine.core.fast.data.CurveSegment;
import xc.engine.core.graphics.curve.CurveDataManager;
import xc.engine.core.graphics.curve.info.CurveInfo;
import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CsPoint;
import xc.engine.data.CurveProp;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePoint;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.curve.ICurvePointPosition;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.data.pagedata.DataShape;
import xc.engine.math.iink.manager.EraserOperationManager;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.canvas.track.IOperator;
import xc.engine.operate.step.type.IStep;
import xc.engine.operate.step.type.StepDeleteLine;
import xc.engine.operate.step.type.StepDeletePoint;
import xc.engine.operate.touch.HoverPoint;
import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.PenEngineUtils;
import xc.engine.utils.XLog;

/**
 * Inherits scale handling from CurveInfo and receives touch events through IOperator; the touch
 * callbacks must arrive in the order onDown, onMove repeated, then onUp or cancel.
 */
public class DeletePointOperator extends CurveInfo implements IOperator {
    private static final String TAG = "DeletePointOperator";
    private final PenEngine mPenEngine;
    private CanvasOperator mCanvasOperator;
    private DataCurve mDataCurve;
    private CurveProp mCurveProp;
    private GLFrontBufferedWrapperRenderer mGlFastRenderer;
    private DeleteProp mDeleteProp;
    /**
     * Bounding box of the current delete segment, filled by DeleteUtils.calDeleteRegion and used
     * both to query candidate curves and as the local refresh area.
     */
    private final RectF tempDelBound = new RectF();
    /**
     * Start of the current erase segment: set in onDown and moved to the latest touch after each
     * onMove, so consecutive segments join end to end.
     */
    private final PointF startTouchPoint = new PointF();
    /**
     * Union of the redraw areas for the whole gesture; onUp hands it to updateArea once splitting
     * is done.
     */
    private final RectF rectFA = new RectF();
    private long mLastTouchPointTime;
    /**
     * Minimum time between refreshes, in touch-time units; init raises it from 20 to 100 on small
     * pads.
     */
    private long mRefreshInterval = 20L;
    /**
     * Outline bounds of points marked since the last refresh; it is emptied after each refresh.
     */
    private final RectF delPointsRectUnion = new RectF();
    /**
     * Exact delete shape for the current segment, in coordinates relative to the current touch
     * point; needDelPoint shifts every test shape by (-x, -y) to match it.
     */
    private Region mTouchPointDelAreaIntersect = new Region();
    /**
     * Curves that got at least one newly deleted point during a single processPointsErasing call;
     * cleared at the start of each call.
     */
    private List<DataCurve> intersectDataCurveList = new ArrayList<>();
    /**
     * Area redrawn by onCancelII to show restored strokes; it grows on each refreshing move.
     */
    private final RectF mNeedRefreshRect = new RectF();
    //交集数据（分离单数点、双数点相关数据使用）
    private final List<DataCurve> mStepIntersectDataCurveList = new ArrayList<>();
    
    // 手写擦除操作生命周期管理器
    private final EraserOperationManager eraserOperationManager = EraserOperationManager.getInstance();
    
    // 记录本次擦除操作中遇到的最大笔画线宽
    private float erasingMaxPenSize = 0.0f;

    /**
     * Stores the pen engine first because init reads the canvas operator and renderer from it; the
     * delete properties are set only after init, and init does not use them.
     */
    public DeletePointOperator(PenEngine penEngine, DeleteProp deleteProp, boolean canScale, CurveProp curveProp) {
        mPenEngine = penEngine;
        enableScale(canScale);
        init(curveProp);
        mDeleteProp = deleteProp;
    }

    /**
     * Rebuilds the region and list so each operator starts without leftover hits. It snapshots the
     * current scale rate, translate and draw ratio into a working DataCurve. It takes a
     * front-buffer renderer only when that feature is on, and postFastRendering checks the same
     * flag before using it.
     */
    private void init(CurveProp curveProp) {
        mTouchPointDelAreaIntersect = new Region();
        intersectDataCurveList = new ArrayList<>();
        if (PenEngineUtils.isSmallPad()) {
            mRefreshInterval = 100;
        }
        mCurveProp = curveProp;
        mCanvasOperator = mPenEngine.getCanvasOperator();
        mDataCurve = new DataCurve(mCurveProp, System.currentTimeMillis());
        ScaleInfo scaleInfo = mCanvasOperator.getScaleInfo();
        mDataCurve.setValue(scaleInfo.getScaleRate(), scaleInfo.getTranslate(), mCanvasOperator.getDrawRatio());
        if (FeatureManager.getInstance().frontBufferEnable()) {
            mGlFastRenderer = mPenEngine.mFrontBufferedRenderProcessor.obtainGLFrontBufferedRenderer();
        }
    }

    /**
     * Writes the curve's draw ratio, pen width, sensitivity and tip size into the config passed
     * in, which is the curve's own mPenPropConfig, so later calculatePenSize calls match how that
     * stroke was drawn.
     */
    private void setPenPropConfig(BasePenPropConfig basePropConfig, DataCurve tempDataCurve) {
        basePropConfig.updateProps(tempDataCurve.mDrawRatio, tempDataCurve.getCurvePenWidth());
        basePropConfig.mSensitivity = tempDataCurve.mCurveProp.getSensitivity();
        basePropConfig.mTipSize= tempDataCurve.mCurveProp.getTipSize();
    }

    /**
     * Marks every still-visible point of every candidate curve whose pen footprint overlaps the
     * delete region, and returns true if any curve gained marks. Candidates come from a
     * bounding-box query in save coordinates, so rectF is multiplied by saveRatio first. Marked
     * points get state 3 and are written back to the native list. Their outline boxes grow
     * delPointsRectUnion, and each affected curve is added to intersectDataCurveList.
     */
    private boolean needDelPoint(float x, float y, RectF rectF) {
        boolean isDel = false;
        float saveRatio = mPenEngine.getCanvasOperator().getSaveRatio();
        List<DataCurve> dataCurveList = ((CurveDataManager) mPenEngine.getCurveDataManager()).scanIntersectDataCurve(new RectF(rectF.left * saveRatio, rectF.top * saveRatio, rectF.right * saveRatio, rectF.bottom * saveRatio), false);
        Rect delRect = mTouchPointDelAreaIntersect.getBounds();
        List<ICurvePoint> scanICurvePoints = new ArrayList<>();
        for (DataCurve tempDataCurve : dataCurveList) {
            // Curves of type 28, curves already in state 3, and curves with a table flag of 0 or
            // more are never erased point by point.
            if (tempDataCurve.getType() != 28) {
                if (tempDataCurve.mDataState == 3) {
                    continue;
                }
                if(tempDataCurve.mTableFlag >= 0) {
                    continue;
                }
                
                // 记录本次擦除中遇到的最大笔画线宽
                float currentPenSize = tempDataCurve.mCurveProp.getPenSize();
                // The largest pen size met is passed to updateAreaLocallyForEraser on the next
                // refresh so the redraw covers the widest stroke.
                if (currentPenSize > erasingMaxPenSize) {
                    erasingMaxPenSize = currentPenSize;
                }
                
                // The diagonal of the delete region bounds is the farthest any deletable point can
                // be from the touch point, before stroke width is added.
                int diagonalLength = (int) (Math.sqrt(delRect.width() * delRect.width() + delRect.height() * delRect.height()));
                ICurvePointPosition curvePointPosition;
                synchronized (tempDataCurve.mLockObj) {
                    // The position set is built under the curve's lock because the native point
                    // list may be read elsewhere; containsPosition later keeps an index from being
                    // marked twice.
                    curvePointPosition = CurvePointListOperator.createCurvePointsPosition(tempDataCurve.mOriginPoints);
                }
                Rect curveRect = new Rect();
                PenType penType = tempDataCurve.mCurveProp.getPenType();
                BasePenPropConfig basePropConfig = null;
                // Only pencil, ink and watercolor vary width per point, so only these three get a
                // per-point width from calculatePenSize; other pens use the fixed half-width
                // point.x.
                if (PenType.PENCIL == penType || PenType.INK == penType || PenType.WATER_COLOR == penType) {
                    basePropConfig = tempDataCurve.mPenPropConfig;
                    setPenPropConfig(basePropConfig, tempDataCurve);
                }
                ICurvePointList curvePointList = tempDataCurve.getCurvePointList(tempDataCurve.mOriginPoints);
                PointF point = tempDataCurve.getPenPoint(true);
                // The pen point's x value is used both as the scan stride in points and as the
                // fallback half-width.
                int step = (int) point.x;
                int startIndex = 0;
                // A point farther than this from the touch point is treated as unable to reach the
                // delete region, so the loop below may skip it.
                float disNearR = diagonalLength + step;
                for (int i = startIndex; i < curvePointList.size(); i += step) {
                    scanICurvePoints.clear();
                    float vx = curvePointList.get((int) i).getX();
                    float vy = curvePointList.get((int) i).getY();
                    double disPoint2del = Math.sqrt(Math.pow(vx - x, 2) + Math.pow(vy - y, 2));
                    // 跳过距离删除区域较远的点
                    while ((float)disPoint2del - disNearR > 0) {
                        int offset = (int) (((float)disPoint2del - disNearR) / step);
                        if (offset <= 1) {
                            break;
                        }
                        i += offset;
                        if (i >= curvePointList.size()) {
                            i -= offset;
                            break;
                        }
                        vx = curvePointList.get((int) i).getX();
                        vy = curvePointList.get((int) i).getY();
                        disPoint2del = Math.sqrt(Math.pow(vx - x, 2) + Math.pow(vy - y, 2));
                    }
                    //采样
                    if (step > 16) {
                        //分段取点
                        for (int j = i; j < Math.min(i + step, curvePointList.size()); j += step / 4) {
                            scanICurvePoints.add(curvePointList.get(j));
                        }
                    } else if (step > 4) {
                        //分段取点
                        for (int j = i; j < Math.min(i + step, curvePointList.size()); j += step / 2) {
                            scanICurvePoints.add(curvePointList.get(j));
                        }
                    } else {
                        //全部取点
                        for (int j = i; j < Math.min(i + 12, curvePointList.size()); j++) {
                            scanICurvePoints.add(curvePointList.get(j));
                        }
                        // Small strides take up to 12 consecutive points and change step to 12 for
                        // the rest of this curve. Later windows then fall into the two-sample
                        // branch, because 12 is greater than 4.
                        step = 12;
                    }
                    // An empty RectF takes the first union as its value, so curveRectF ends up as
                    // the bounding box of the sampled points, each grown by its half-width.
                    RectF curveRectF = new RectF();
                    for (ICurvePoint tempPoint : scanICurvePoints) {
                        float tempLineWidth;
                        if (null != basePropConfig) {
                            tempLineWidth = basePropConfig.calculatePenSize(tempPoint.getPressure(), tempPoint.getTilt()) / 2;
                        } else {
                            tempLineWidth = point.x;
                        }
                        float tx = tempPoint.getX();
                        float ty = tempPoint.getY();
                        curveRectF.union(tx - tempLineWidth, ty - tempLineWidth, tx + tempLineWidth, ty + tempLineWidth);
                    }
                    curveRectF.offset(-x, -y);
                    curveRect.set((int) (curveRectF.left), (int) (curveRectF.top), (int) (curveRectF.right), (int) (curveRectF.bottom));
                    // A degenerate box, such as a single point with zero width, is grown by one
                    // pixel per side so the region intersection can still succeed.
                    if (curveRect.isEmpty()) {
                        curveRect.inset(-1, -1);
                    }
                    Path path = new Path();
                    Region region = new Region();
                    // Region.op overwrites mRegion with the result, so the delete region is copied
                    // in again before every test.
                    tempDataCurve.mRegion.set(mTouchPointDelAreaIntersect);
                    // 先判断删除区域与采样点的外包矩形是否相交，再逐点判断
                    if (tempDataCurve.mRegion.op(curveRect, Region.Op.INTERSECT)) {
                        for (int j = 0; j < step; j++) {
                            ICurvePoint curvePoint = curvePointList.get(j + i);
                            // Only points in normal state 1 that are not already in the position
                            // set are tested, so earlier marks and deleted points are skipped.
                            if (curvePoint != null && curvePoint.getState() == 1 && !curvePointPosition.containsPosition(curvePoint.getIndex())) {
                                float tempLineWidth;
                                if (null != basePropConfig) {
                                    tempLineWidth = basePropConfig.calculatePenSize(curvePoint.getPressure(), curvePoint.getTilt()) / 2;
                                } else {
                                    tempLineWidth = point.x;
                                }
                                path.reset();
                                if (PenType.INK == penType || PenType.BALL == penType) {
                                    //注意：钢笔、原子笔有圆角效果，会在$tempLineWidth范围之外，所以此处调整，以保证清除彻底
                                    float tmpSize = (PenType.BALL == penType) ? (tempLineWidth / 2 * 0.6f) : (1.2f * tempLineWidth);
                                    path.addCircle(curvePoint.getX(), curvePoint.getY(), tmpSize, Path.Direction.CCW);
                                } else {
                                    float px = curvePoint.getX();
                                    float py = curvePoint.getY();
                                    // Marker and watercolor footprints are shrunk to 0.4 and 0.9
                                    // of their half-width, so a square of half-width 10 becomes 4
                                    // or 9.
                                    if (PenType.MARK == penType) {
                                        tempLineWidth *= 0.4f;
                                    } else if (PenType.WATER_COLOR == penType) {
                                        tempLineWidth *= 0.9f;
                                    }
                                    path.addRect(px - tempLineWidth, py - tempLineWidth, px + tempLineWidth, py + tempLineWidth, Path.Direction.CCW);
                                }
                                path.offset(-x, -y);
                                RectF pathRectF = new RectF();
                                path.computeBounds(pathRectF, true);
                                // Region.setPath needs a clip region; the path's own integer
                                // bounds are used so the whole shape is kept.
                                region.setPath(path, new Region((int) pathRectF.left, (int) pathRectF.top, (int) pathRectF.right, (int) pathRectF.bottom));
                                tempDataCurve.mRegion.set(mTouchPointDelAreaIntersect);
                                if (tempDataCurve.mRegion.op(region, Region.Op.INTERSECT)) {
                                    curvePointPosition.addPointPosition(curvePoint.getIndex());
                                }
                            }
                        }
                    }
                }
                scanICurvePoints.clear();
                // A curve with no marked positions is left unchanged and is not reported.
                if (curvePointPosition == null || curvePointPosition.size() <= 0) {
                    continue;
                }
                isDel = true;
                long ptr = curvePointPosition.getCurvePointList();
                ICurvePointList tempCurvePointList = CurvePointListOperator.newCurvePointList(ptr);
                PointF lineWidth = tempDataCurve.calCurveOutlineThickness(true, true);
                int size2 = tempCurvePointList.size();
                // The state of every point is copied first, so the single setPointsState call
                // writes back the old states plus the new state-3 marks in one pass.
                short[] sourceState = new short[size2];
                for (int i = 0; i < size2; i++) {
                    sourceState[i] = tempCurvePointList.getState(i);
                }
                int size = curvePointPosition.size();
                CsPoint tPoint = null;
                for (int i = 0; i < size; i++) {
                    int cur = curvePointPosition.get(i);
                    ICurvePoint curPoint = tempCurvePointList.get(cur);
                    if (curPoint != null) {
                        sourceState[cur] = 3;
                        // One CsPoint is reused across the loop; only its x and y feed the refresh
                        // box, padded by the curve's outline thickness.
                        if (tPoint == null) {
                            tPoint = new CsPoint(curPoint);
                        } else {
                            tPoint.setX(curPoint.getX());
                            tPoint.setY(curPoint.getY());
                            tPoint.setPressure((byte) (curPoint.getPressure() * 100.0F));
                            tPoint.setTilt((short) (curPoint.getTilt() * 100.0F));
                            tPoint.setTime(curPoint.getTime());
                            tPoint.setOrientation((short) (curPoint.getOrientation() * 100.0F));
                            tPoint.setVelocity((byte) (curPoint.getV() * 100.0F));
                            tPoint.setRotateAngle(curPoint.getRotateAngle());
                            tPoint.setDataState((byte) curPoint.getState());
                        }
                        tPoint.setDataState(3);
                        RectF tRectF = new RectF(tPoint.getX() - lineWidth.x, tPoint.getY() - lineWidth.y, tPoint.getX() + lineWidth.x, tPoint.getY() + lineWidth.y);
                        // RectF.union ignores an empty target only in the sense of setting it, so
                        // the first box is assigned directly and later boxes are merged.
                        if (delPointsRectUnion.isEmpty()) {
                            delPointsRectUnion.set(tRectF);
                        } else {
                            delPointsRectUnion.union(tRectF);
                        }
                    }
                }
                CurvePointListOperator.setPointsState(ptr, sourceState, 0, size2);
                intersectDataCurveList.add(tempDataCurve);
            }
        }
        return isDel;
    }

    /**
     * Erases along the segment from startTouchPoint to the current touch, then, on refresh,
     * redraws just that segment. The removeAll/addAll pair keeps each curve in the gesture list
     * once, moved to the end.
     */
    private void processPointsErasing(boolean doRefresh, TouchPoint curTouchPoint) {
        intersectDataCurveList.clear();
        DeleteUtils.calDeleteRegion(tempDelBound, startTouchPoint, curTouchPoint, mDeleteProp.getDeleteRadius(), mTouchPointDelAreaIntersect, false, 0);
        if (needDelPoint(curTouchPoint.getX(), curTouchPoint.getY(), tempDelBound)) {
            mStepIntersectDataCurveList.removeAll(intersectDataCurveList);
            mStepIntersectDataCurveList.addAll(intersectDataCurveList);
        }

        if (doRefresh) {
            // While no curve has been hit yet, the cancel area is replaced rather than grown.
            if (mStepIntersectDataCurveList.isEmpty()) {
                mNeedRefreshRect.set(delPointsRectUnion);
            } else {
                mNeedRefreshRect.union(delPointsRectUnion);
            }
            delPointsRectUnion.setEmpty();
            PenEngine xcPenEngine = mPenEngine;
            // A copy of tempDelBound is passed, so the receiver does not share the reused field;
            // the max pen size is reset so each refresh uses only the widths seen since the last
            // one.
            xcPenEngine.getCurveEngine().getCurveSystem().updateAreaLocallyForEraser(new RectF(tempDelBound), erasingMaxPenSize);
            // 重置最大线宽记录
            erasingMaxPenSize = 0.0f;
        }
    }

    /**
     * Replaces every hit non-shape curve with new curves, one per run of consecutive state-1
     * points, then swaps originals for pieces in the data set and records the undo step. Pieces
     * copy the original's properties and get fresh ids from the DataSet. Each piece keeps every
     * point of its run in mOriginPoints. mSavePoints get the even run positions, scaled by 1 /
     * mDrawRatio; odd positions are buffered in scanCsPoints for processTempPointsAndUpdateBounds.
     * For a run of five points, save points receive positions 0, 2 and 4, then position 4 again as
     * the closing point.
     */
    private void splitCurves() {
        List<DataCurve> delDataCurves = new ArrayList<>();
        int maxPoints = 8;
        int extremaIndex = 4;
        for (DataCurve tempDataCurve : mStepIntersectDataCurveList) {
            if (tempDataCurve instanceof DataShape) {
                continue;
            }
            // Origin points are in draw coordinates and save points are in save coordinates; this
            // factor converts between them, so a draw ratio of 2 halves each coordinate.
            float invVisualRatio = 1.0f / tempDataCurve.mDrawRatio;

            List<DataCurve> splitCurves = new ArrayList<>(maxPoints);
            ICurvePointList curvePointList = CurvePointListOperator.newCurvePointList(tempDataCurve.mOriginPoints);
            ArrayList<CsPoint> scanCsPoints = new ArrayList<>(extremaIndex);
            RectF rectF = null;
            DataCurve curTempDataCurve = null;
            int curTempIndex = 0;

            for (int j = 0, maxJ = curvePointList.size(); j < maxJ; j++) {
                CsPoint curCsPoint = new CsPoint(curvePointList.get(j));
                //非正常状态的点视为删除点
                if (curCsPoint.getDataState() != 1) {
                    // A deleted point ends the current run: the run's last origin point is
                    // appended as the closing save point, its bounds are finalised, and the next
                    // normal point starts a new piece.
                    if (curTempIndex > 0) {
                        // 上次有要生成的数据，将最后一个原始点补入保存点，结束当前分段
                        CsPoint lCsPoint = new CsPoint(CurvePointListOperator.newCurvePointList(curTempDataCurve.mOriginPoints).get(curTempIndex - 1));
                        lCsPoint = PenEngineUtils.clonePointWithScale(lCsPoint, invVisualRatio);
                        curTempDataCurve.insertPoint(curTempDataCurve.mSavePoints, lCsPoint.getX(), lCsPoint.getY(), lCsPoint.getPressure(), lCsPoint.getTilt(), lCsPoint.getOrientation(), lCsPoint.getVelocity(), lCsPoint.getTime(), (short) lCsPoint.getDataState(), lCsPoint.getRotateAngle());
                        rectF.union(lCsPoint.getX(), lCsPoint.getY());
                        PenEngineUtils.processTempPointsAndUpdateBounds(curTempDataCurve, rectF, scanCsPoints, invVisualRatio);
                        curTempDataCurve.initRectF(rectF);
                        //初始化为0，生成一个数据对象
                        curTempIndex = 0;
                        //将上次的数据对象置空，为下次生成创建
                        curTempDataCurve = null;
                    }
                } else {
                    //否则点数据插入
                    if (curTempDataCurve == null) {
                        //生成一个新的数据对象
                        curTempDataCurve = new DataCurve(tempDataCurve.getCurveProp(), tempDataCurve.mTime);
                        curTempDataCurve.mDrawRatio = tempDataCurve.mDrawRatio;
                        curTempDataCurve.mPenTypeValue = tempDataCurve.mPenTypeValue;
                        curTempDataCurve.mRotateDegrees = tempDataCurve.mRotateDegrees;
                        curTempDataCurve.mTableFlag = tempDataCurve.mTableFlag;
                        DataSet dataSet = mPenEngine.mDataAccess.getDataSet();
                        curTempDataCurve.mId = dataSet.mId;
                        // Each piece takes the DataSet's current id and registers it, so pieces
                        // never share the original's id.
                        dataSet.addId(curTempDataCurve.mId);
                        curTempDataCurve.mCount = tempDataCurve.mCount;
                        curTempDataCurve.inheritedTag = tempDataCurve.inheritedTag;
                        curTempDataCurve.auxIndex = -1;
                        curTempDataCurve.mScaleRate = mPenEngine.getCanvasOperator().getScaleInfo().getScaleRate();
                        curTempDataCurve.mCurveProp.setSensitivity(tempDataCurve.mCurveProp.getSensitivity());
                        curTempDataCurve.mCurveProp.setTipSize(tempDataCurve.mCurveProp.getTipSize());

                        splitCurves.add(curTempDataCurve);
                        // Pieces inherit the original start point, or, when there is none, the
                        // original's first origin point scaled into save coordinates.
                        if (tempDataCurve.mStartPoint == null) {
                            ICurvePointList pointsList = CurvePointListOperator.newCurvePointList(tempDataCurve.mOriginPoints);
                            CsPoint firstCsPoint = new CsPoint(pointsList.get(0));
                            curTempDataCurve.mStartPoint = new PointF(firstCsPoint.getX() * invVisualRatio, firstCsPoint.getY() * invVisualRatio);
                        } else {
                            curTempDataCurve.mStartPoint = new PointF(tempDataCurve.mStartPoint.x, tempDataCurve.mStartPoint.y);
                        }
                        curTempDataCurve.insertPoint(curTempDataCurve.mOriginPoints, curCsPoint.getX(), curCsPoint.getY(), curCsPoint.getPressure(), curCsPoint.getTilt(), curCsPoint.getOrientation(), curCsPoint.getVelocity(), curCsPoint.getTime(), (short) curCsPoint.getDataState(), curCsPoint.getRotateAngle());
                        curCsPoint = PenEngineUtils.clonePointWithScale(curCsPoint, invVisualRatio);
                        curTempDataCurve.insertPoint(curTempDataCurve.mSavePoints, curCsPoint.getX(), curCsPoint.getY(), curCsPoint.getPressure(), curCsPoint.getTilt(), curCsPoint.getOrientation(), curCsPoint.getVelocity(), curCsPoint.getTime(), (short) curCsPoint.getDataState(), curCsPoint.getRotateAngle());
                        rectF = new RectF(curCsPoint.getX(), curCsPoint.getY(), curCsPoint.getX(), curCsPoint.getY());
                        curTempIndex++;
                    } else {
                        curTempDataCurve.insertPoint(curTempDataCurve.mOriginPoints, curCsPoint.getX(), curCsPoint.getY(), curCsPoint.getPressure(), curCsPoint.getTilt(), curCsPoint.getOrientation(), curCsPoint.getVelocity(), curCsPoint.getTime(), (short) curCsPoint.getDataState(), curCsPoint.getRotateAngle());
                        if (curTempIndex % 2 == 0) {
                            CsPoint cCsPoint = PenEngineUtils.clonePointWithScale(curCsPoint, invVisualRatio);
                            curTempDataCurve.insertPoint(curTempDataCurve.mSavePoints, cCsPoint.getX(), cCsPoint.getY(), cCsPoint.getPressure(), cCsPoint.getTilt(), cCsPoint.getOrientation(), cCsPoint.getVelocity(), cCsPoint.getTime(), (short) cCsPoint.getDataState(), cCsPoint.getRotateAngle());
                            rectF.union(cCsPoint.getX(), cCsPoint.getY());
                            PenEngineUtils.processTempPointsAndUpdateBounds(curTempDataCurve, rectF, scanCsPoints, invVisualRatio);
                        } else {
                            // 先暂存奇数位置的点
                            scanCsPoints.add(curCsPoint);
                        }
                        curTempIndex++;
                    }
                }
            }
            // Closes a run that reaches the end of the list, in the same way as the deleted-point
            // branch above.
            if (curTempIndex > 0) {
                CsPoint lCsPoint = new CsPoint(CurvePointListOperator.newCurvePointList(curTempDataCurve.mOriginPoints).get(curTempIndex - 1));
                lCsPoint = PenEngineUtils.clonePointWithScale(lCsPoint, invVisualRatio);
                curTempDataCurve.insertPoint(curTempDataCurve.mSavePoints, lCsPoint.getX(), lCsPoint.getY(), lCsPoint.getPressure(), lCsPoint.getTilt(), lCsPoint.getOrientation(), lCsPoint.getVelocity(), lCsPoint.getTime(), (short) lCsPoint.getDataState(), lCsPoint.getRotateAngle());
                rectF.union(lCsPoint.getX(), lCsPoint.getY());
                PenEngineUtils.processTempPointsAndUpdateBounds(curTempDataCurve, rectF, scanCsPoints, invVisualRatio);
                curTempDataCurve.initRectF(rectF);
            }
            // 闭合画的也分割，则让首尾拼起来
            if (RecognizeData.isClose(tempDataCurve.mCurveType)) {
                CsPoint firstCsPoint = new CsPoint(CurvePointListOperator.newCurvePointList(tempDataCurve.mOriginPoints).get(0));
                CsPoint lastCsPoint = new CsPoint(CurvePointListOperator.newCurvePointList(tempDataCurve.mOriginPoints).get(CurvePointListOperator.newCurvePointList(tempDataCurve.mOriginPoints).size() - 1));
                if (firstCsPoint.getDataState() != 3 && lastCsPoint.getDataState() != 3) {
                    int splitSize = splitCurves.size();
                    if (splitSize >= 2) {
                        DataCurve firstDataCurve = splitCurves.get(0);
                        DataCurve lastDataCurve = splitCurves.get(splitSize - 1);

                        lastDataCurve.addAllPoints(lastDataCurve.mSavePoints, firstDataCurve.mSavePoints);
                        lastDataCurve.addAllPoints(lastDataCurve.mOriginPoints, firstDataCurve.mOriginPoints);
                        //记得initRectF
                        RectF saveRectAll = PenEngineUtils.calculateUnionRectF(lastDataCurve.getSaveRect(), firstDataCurve.getSaveRect());
                        lastDataCurve.initRectF(saveRectAll);

                        firstDataCurve.clearPoints(firstDataCurve.mSavePoints);
                        firstDataCurve.mDataState = 3;
                        firstDataCurve.clearPoints(firstDataCurve.mOriginPoints);
                        splitCurves.remove(firstDataCurve);
                        firstDataCurve.releasePointList();
                    }
                }
            }
            delDataCurves.addAll(splitCurves);
        }

        // The pieces' origin points are cleared once splitting is done, so only their save points
        // are kept.
        if (delDataCurves.size() != 0) {
            for (DataCurve tempDataCurve : delDataCurves) {
                tempDataCurve.clearPoints(tempDataCurve.mOriginPoints);
            }
        }

        RectF refreshDirtyRect = new RectF();
        // Each original is marked state 3 and its point states are reset. Its save rect, scaled by
        // the draw ratio and padded by the scaled pen width, is added to the final redraw area.
        for (int i = 0; i < mStepIntersectDataCurveList.size(); i++) {
            DataCurve tempDataCurve = mStepIntersectDataCurveList.get(i);
            if (tempDataCurve instanceof DataShape) {
                continue;
            }

            tempDataCurve.mDataState = 3;
            long curvePointList = CurvePointListOperator.createCurvePointsPosition(tempDataCurve.mOriginPoints).getCurvePointList();
            CurvePointListOperator.resetPointsState(curvePointList);
            float maxLineWidth = tempDataCurve.getCurvePenWidth() * tempDataCurve.mDrawRatio;

            RectF tmpWordRect = new RectF(tempDataCurve.getSaveRect());
            tmpWordRect.left *= tempDataCurve.mDrawRatio;
            tmpWordRect.right *= tempDataCurve.mDrawRatio;
            tmpWordRect.top *= tempDataCurve.mDrawRatio;
            tmpWordRect.bottom *= tempDataCurve.mDrawRatio;

            RectF rect = new RectF(tmpWordRect.left - maxLineWidth, tmpWordRect.top - maxLineWidth, tmpWordRect.right + maxLineWidth, tmpWordRect.bottom + maxLineWidth);
            if (rectFA.isEmpty()) {
                rectFA.set(rect);
            } else {
                rectFA.union(rect);
            }
        }

        // With no hit curves there is nothing to remove or record.
        if (mStepIntersectDataCurveList.size() == 0) {
            return;
        }

        for (DataCurve dataCurve : mStepIntersectDataCurveList) {
            refreshDirtyRect.union(dataCurve.mRect);
        }

        // 将脏区换算到保存坐标系，在更新数据期间标记为不稳定区域
        float tempBgAreaRatioTmp = mPenEngine.mCanvasOperator.getSaveRatio();
        // The mRect union is divided by saveRatio, and that area is held as unstable while curves
        // are removed and inserted. The token returned by addUnstableArea is used to release it
        // afterward.
        RectF dirtyRectTmp = new RectF(refreshDirtyRect.left / tempBgAreaRatioTmp, refreshDirtyRect.top / tempBgAreaRatioTmp, refreshDirtyRect.right / tempBgAreaRatioTmp, refreshDirtyRect.bottom / tempBgAreaRatioTmp);
        int insertTime = mPenEngine.getCurveEngine().getCurveSystem().addUnstableArea(dirtyRectTmp);
        RectF saveRects = mPenEngine.getCurveDataManager().removeDataAndGetRectF(mStepIntersectDataCurveList);
        rectFA.union(saveRects);

        IStep step;
        // If no pieces survive, whole strokes were erased and a line-delete step is recorded;
        // otherwise the pieces are inserted and a point-delete step keeps both originals and
        // pieces for undo.
        if (delDataCurves.isEmpty()) {
            step = new StepDeleteLine(mPenEngine, mStepIntersectDataCurveList);
        } else {
            for (DataCurve dataCurve : delDataCurves) {
                mPenEngine.mDataAccess.getDataSet().insertDataCurve(dataCurve);
            }
            //如果分割曲线
            mPenEngine.getCurveDataManager().addDataAndGetRectF(delDataCurves);
            mPenEngine.updateDataCurvePageIndex(mStepIntersectDataCurveList);
            mPenEngine.updateDataCurvePageIndex(delDataCurves);
            step = new StepDeletePoint(mPenEngine, mStepIntersectDataCurveList, delDataCurves);
        }
        mPenEngine.getCurveEngine().getCurveSystem().removeUnstableArea(insertTime);
        mPenEngine.mStepManager.addStep(step);

        mStepIntersectDataCurveList.clear();
        delDataCurves.clear();
    }

    @Override
    public void onDown(TouchPoint touchPoint, TouchPoint touchPointRender) {
        startTouchPoint.set(touchPoint.getX(), touchPoint.getY());
        mNeedRefreshRect.setEmpty();
        rectFA.setEmpty();
        mStepIntersectDataCurveList.clear();
        mLastTouchPointTime = touchPoint.getTime();
        pointEraserRender(touchPointRender);
        
        // 开始手写擦除操作
        eraserOperationManager.startPointEraserOperation();
    }

    @Override
    public void onMove(TouchPoint[] touchPoints, TouchPoint[] scaledTouchPoint, TouchPoint touchPointRender) {
        if (touchPoints.length == 0) {
            return;
        }
        TouchPoint touchPoint = touchPoints[touchPoints.length - 1];
        boolean needRefresh = false;
        long time = touchPoint.getTime();
        long delRefreshInterval = time - mLastTouchPointTime;
        if (delRefreshInterval > mRefreshInterval) {
            needRefresh = true;
            mLastTouchPointTime = time;
        }
        pointEraserRender(touchPointRender);
        processPointsErasing(needRefresh, touchPoint);
        // The segment start moves only after erasing, so the next move erases from this point
        // onward.
        startTouchPoint.set(touchPoint.getX(), touchPoint.getY());
    }

    @Override
    public void onUp(TouchPoint[] touchPoints) {
        TouchPoint touchPoint = touchPoints[touchPoints.length - 1];
        processPointsErasing(false, touchPoint);
        splitCurves();
        mPenEngine.getCurveEngine().getCurveSystem().updateArea(rectFA, true, true, true);
        
        // 结束手写擦除操作
        eraserOperationManager.endPointEraserOperation();
        
        // 擦除操作结束，尝试启用自动选择功能
        try {
            // Any exception from the math data manager is caught, so it cannot interrupt the end
            // of the erase.
            if (!mPenEngine.getCurveEngine().getMathDataManager().hasUserStartedDrawing()) {
                mPenEngine.getCurveEngine().getMathDataManager().setUserStartedDrawing(true);
                XLog.d(TAG, "Enable auto-selection after point eraser operation");
            }
        } catch (Exception e) {
            // 忽略异常
        }
    }

    public void pointEraserRender(TouchPoint touchPoint) {
        postFastRendering(new CsPoint(touchPoint.getX(), touchPoint.getY(), touchPoint.getPressure()));
    }

    /**
     * mGlFastRenderer is obtained only when front buffering is enabled, and this same check keeps
     * it from being used otherwise.
     */
    private void postFastRendering(CsPoint point) {
        if (!FeatureManager.getInstance().frontBufferEnable()) {
            return;
        }
        CurveSegment curveData = CurveSegment.Companion.constructForEraserTouch(point);
        mGlFastRenderer.renderOnFrontBuffer(curveData);
    }

    @Override
    public void onCancelII() {
        if (mStepIntersectDataCurveList.size() > 0) {
            for (DataCurve tempDataCurve : mStepIntersectDataCurveList) {
                tempDataCurve.mDataState = 1;
                if (tempDataCurve instanceof DataShape) {
                    continue;
                }
                synchronized (tempDataCurve.mLockObj) {
                    long curvePointList = CurvePointListOperator.createCurvePointsPosition(tempDataCurve.mOriginPoints).getCurvePointList();
                    CurvePointListOperator.resetPointsState(curvePointList);
                }
            }
            mPenEngine.getCurveEngine().getCurveSystem().updateArea(mNeedRefreshRect, true, true, true);
        }
        
        // 强制结束所有擦除操作，清理残留状态
        eraserOperationManager.forceEndAllEraserOperations();
    }

    @Override
    public void onDraw(Canvas canvas) {

    }

    @Override
    public void setEraseTime(long eraseTime) {

    }

    @Override
    public void applyAdsorbent(boolean applyAdsorbent) {

    }

    @Override
    public void cancel() {
        onCancelII();
    }

    @Override
    public void hoverMove(HoverPoint point, boolean isSmartShape, float maxSmartShapeArea, int minSmartShapePointCount) {

    }

    @Override
    public void hoverExit() {

    }
}
