/*
 * Holds one pen stroke: its pen properties (copied from a CurveProp), a bounding rectangle in
 * saved coordinates and three native point lines reached through long handles from
 * CurvePointListOperator. Saved points are kept in unscaled coordinates, so move, scale and rotate
 * divide view-space inputs by mDrawRatio before rewriting them, then rebuild mRect from the saved
 * line. Origin and scaled lines are moved alongside or cleared, depending on the transform.
 * writeData emits a fixed header followed by 36-byte point records, which readData parses back.
 * The wrapper methods and releasePointList synchronize on mLockObj, and handles are zero after
 * release.
 */
package xc.engine.data.pagedata;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import xc.engine.core.graphics.pen.BasePenPropConfig;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.core.graphics.pen.ball.BallPropConfig;
import xc.engine.core.graphics.pen.ink.InkPropConfig;
import xc.engine.core.graphics.pen.pencil.PencilPropConfig;
import xc.engine.core.graphics.pen.watercolor.WaterColorPropConfig;
import xc.engine.data.CurveProp;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePoint;
import xc.engine.data.curve.ICurvePointList;

/**
 * 笔迹数据对象
 *
 */
public class DataCurve extends BaseData implements ICurve
{

    /**
     * Fixed part of the size estimate in getDataSize; each saved point adds 40 to it.
     */
    private static final int BASE_CURVE_DATA_SIZE = 120;

    /**
     * 图形类型
     */
    public short        mCurveType;
    /**
     * 图形起点坐标
     */
    public PointF       mStartPoint;
    /**
     * 图形的包围矩形
     */
    public RectF        mRect;

    /**
     * 画笔属性类
     */
    public CurveProp    mCurveProp;

    /**
     * Raw value of the pen type, taken in the constructor and written to the stream right after
     * mEnableCustomColor.
     */
    public int          mPenTypeValue;

    /**
     * 画笔属性计算配置类
     */
    public BasePenPropConfig mPenPropConfig;

    /**
     * 实时数据转换
     */
    public float         mDrawRatio;

    /**
     * 画笔角度
     */
    public float         mRotateDegrees;
    /**
     * 画笔调性
     */
    public boolean    mEnableCustomColor;

    public boolean        isMathResult = false;

    public float        renderOffsetX = 0;

    public float        renderOffsetY = 0;

    public String        recordID;

    public int              pageIndex = 0;
    /**
     * 求解块的id
     */
    public String mathBlockId;

    public String strokeId;

    public String inheritedTag;

    /**
     * Native handles, each created in the constructor and set to 0 by releasePointList; a handle
     * of 0 means its line has been freed.
     */
    public long           mSavePoints; // 来自文件的得点集合
    public long           mOriginPoints;
    public long           mScaledPoints; // 放大、缩小后的缓冲点（拖动时只改缓存，保存时只替换保存点）

    /**
     * Notified with "SCALE", "MOVE" or "ROTATE" by doScale, doMove and doRotate. The other
     * transforms do not call it.
     */
    private ICurveChangeListener mChangeListener;

    /**
     * Held by every handle wrapper below, by clearPointsData and by releasePointList. clone copies
     * this reference, so a clone and its source share one lock.
     */
    public final Object mLockObj = new Object(); // 保护点集添加修改的互斥锁
    /**
     * 图文绑定时，保存的缩放尺寸
     */
    public float       mScaleRate = 1;

    /**
     * 以MathBlock左上角为基础的位置
     */
    public PointF       mBasePoint = new PointF();

    public Region mRegion = new Region();

    /**
     * Pen config is built only for PENCIL, INK and WATER_COLOR; other pen types, BALL included,
     * leave mPenPropConfig null, which printDataCurve checks for. Each of the three lines created
     * here must later be freed with releasePointList.
     */
    public DataCurve(CurveProp curveProp, long dataTime)
    {
        super();
        // Stored as a copy, so later edits to the caller's CurveProp do not reach this stroke.
        mCurveProp = new CurveProp(curveProp);
        mCurveType = 0x0000;
        mStartPoint = null;
        mRect = new RectF();
        mDrawRatio = 1;
        // Point times in memory are relative to this value: writeData adds it and readData
        // subtracts it.
        mTime = dataTime;

        mPenTypeValue = curveProp.getPenType().getValue();

        PenType type = mCurveProp.getPenType();
        if(PenType.PENCIL == type)
        {
            mPenPropConfig = new PencilPropConfig(0, 0);
        } else if(PenType.INK == type)
        {
            mPenPropConfig = new InkPropConfig(0, 0);
        } else if(PenType.WATER_COLOR == type)
        {
            mPenPropConfig = new WaterColorPropConfig(0, 0);
        }

        this.mSavePoints = CurvePointListOperator.createLine();
        this.mOriginPoints = CurvePointListOperator.createLine();
        this.mScaledPoints = CurvePointListOperator.createLine();
    }

    public DataCurve(CurveProp curveProp)
    {
        // With time 0, the relative point times equal the times written to the stream.
        this(curveProp, 0);
    }

    public void setCurveChangeListener(ICurveChangeListener l)
    {
        this.mChangeListener = l;
    }

    /**
     * Debug dump of the scalar fields and the coordinates of all three point lines, written to the
     * log.
     */
    public void printDataCurve()
    {
        Log.d("DataCurve", " ~~~~~~~~~~~~~~~ print data curve ~~~~~~~~~~~~~~~");
        Log.d("DataCurve", " mDrawRatio " + mDrawRatio);
        Log.d("DataCurve", " mCurveType " + mCurveType);
        Log.d("DataCurve", " mRotateDegrees " + mRotateDegrees);
        Log.d("DataCurve", " mRect " + mRect.toString());
        if (mStartPoint == null)
        {
            Log.d("DataCurve", " mStartPoint = null");
        } else
        {
            Log.d("DataCurve", " mStartPoint " + mStartPoint.toString());
        }
        Log.d("DataCurve", " mScaleRate " + mScaleRate);
        Log.d("DataCurve", " mBasePoint " + mBasePoint.toString());
        if(mPenPropConfig != null)
        {
            Log.d("DataCurve", " mPenSize " + mPenPropConfig.mPenSize);
            Log.d("DataCurve", " mDrawRatio " + mPenPropConfig.mDrawRatio);
        }

        ICurvePointList savePoints = getCurvePointList(mSavePoints);
        int size = savePoints.size();
        Log.d("DataCurve", "save points size is" + size);
        for(int i=0; i< size; i++)
        {
            Log.d("DataCurve", "saved" + " " + i + " " + savePoints.getX(i) + " " + savePoints.getY(i));
        }
        ICurvePointList orgPoints = getCurvePointList(mOriginPoints);
        size = orgPoints.size();
        Log.d("DataCurve", "org points size is" + size);
        for(int i=0; i< size; i++)
        {
            Log.d("DataCurve", "org" + " " + i + " " + orgPoints.getX(i) + " " + orgPoints.getY(i));
        }
        ICurvePointList scaledPoints = getCurvePointList(mScaledPoints);
        size = scaledPoints.size();
        Log.d("DataCurve", "scaled points size is" + size);
        for(int i=0; i< size; i++)
        {
            Log.d("DataCurve", "scaled" + " " + i + " " + scaledPoints.getX(i) + " " + scaledPoints.getY(i));
        }

        Log.d("DataCurve", " ~~~~~~~~~~~~~~~ print data curve end ~~~~~~~~~~~~~~~");
    }

    @Override
    public void releasePointList() {
        // Each handle is freed only when non-zero and then zeroed, so a second call does nothing.
        synchronized (mLockObj) {
            if(mSavePoints != 0){
                CurvePointListOperator.releaseLine(mSavePoints);
                mSavePoints = 0;
            }
            if(mOriginPoints != 0){
                CurvePointListOperator.releaseLine(mOriginPoints);
                mOriginPoints = 0;
            }
            if(mScaledPoints != 0){
                CurvePointListOperator.releaseLine(mScaledPoints);
                mScaledPoints = 0;
            }
        }

    }

    /**
     * 克隆笔迹信息
     */
    @Override
    public DataCurve clone() throws CloneNotSupportedException
    {
        // super.clone copies fields shallowly, so mPenPropConfig, mRegion, mChangeListener and
        // mLockObj stay shared with the source unless replaced below. The saved line is rebuilt
        // from this curve's saved handle, while origin and scaled lines start empty, so the clone
        // owns three handles that it must release itself.
        DataCurve newCurve = (DataCurve) super.clone();
        newCurve.mCurveProp = new CurveProp(this.mCurveProp.clone());
        newCurve.mPenTypeValue = this.mPenTypeValue;

        if (this.mStartPoint != null)
        {
            newCurve.mStartPoint = new PointF(this.mStartPoint.x, this.mStartPoint.y);
        }

        newCurve.mSavePoints = CurvePointListOperator.createLine(this.mSavePoints);
        newCurve.mOriginPoints = CurvePointListOperator.createLine();
        newCurve.mScaledPoints = CurvePointListOperator.createLine();

        if(this.mRect != null)
        {
            newCurve.mRect = new RectF(this.mRect);
        }
        newCurve.mBasePoint = new PointF(this.mBasePoint.x, this.mBasePoint.y);
        newCurve.mScaleRate = this.mScaleRate;
        return newCurve;
    }

    /**
     * Same as clone, except the origin line is also built from this curve's origin handle; only
     * the scaled line starts empty.
     */
    public DataCurve fullClone() throws CloneNotSupportedException
    {
        DataCurve newCurve = (DataCurve) super.clone();
        newCurve.mCurveProp = new CurveProp(this.mCurveProp.clone());
        newCurve.mPenTypeValue = this.mPenTypeValue;

        if (this.mStartPoint != null)
        {
            newCurve.mStartPoint = new PointF(this.mStartPoint.x, this.mStartPoint.y);
        }

        newCurve.mSavePoints = CurvePointListOperator.createLine(this.mSavePoints);
        newCurve.mOriginPoints = CurvePointListOperator.createLine(this.mOriginPoints);
        newCurve.mScaledPoints = CurvePointListOperator.createLine();

        if(this.mRect != null)
        {
            newCurve.mRect = new RectF(this.mRect);
        }
        newCurve.mBasePoint = new PointF(this.mBasePoint.x, this.mBasePoint.y);
        newCurve.mScaleRate = this.mScaleRate;
        return newCurve;
    }

    /**
     * 获取笔迹压力敏感宽度
     */
    @Override
    public float getSensitivity()
    {
        return mCurveProp.getSensitivity();
    }

    /**
     * 获取笔头宽度
     */
    @Override
    public float getTipSize()
    {
        return mCurveProp.getTipSize();
    }

    /**
     * 设置绘制比率
     */
    public void setDrawRatio(float drawRatio)
    {
        this.mDrawRatio = drawRatio;

    }

    /**
     * Sets the draw ratio, base point and scale rate together; the base point is copied into the
     * existing mBasePoint rather than stored by reference.
     */
    public void setValue(float scale, PointF basePoint, float drawRatio)
    {
        this.mDrawRatio = drawRatio;
        this.mBasePoint.set(basePoint);
        this.mScaleRate = scale;
    }

    /**
     * Scales the geometry through dataScale and the stroke width by the same factor. The listener
     * is told only after both steps are done.
     */
    @Override
    public void doScale(float focusX, float focusY, float factor)
    {
        dataScale(focusX, focusY, factor);

        mCurveProp.setPenSize(mCurveProp.getPenSize()*factor);

        if (mChangeListener != null) {
            mChangeListener.onCurveChanged(this, "SCALE");
        }
    }

    /**
     * The focus comes in view coordinates and is divided by mDrawRatio to reach saved coordinates.
     * Example: focus 200 with ratio 2 gives 100, and a point at 150 with factor 2 moves to
     * (150-100)*2+100 = 200. Only the saved line is scaled. The origin line is emptied and the
     * start point dropped, and the scaled line is left as it is.
     */
    public void dataScale(float focusX, float focusY, float factor) {
        float nFocusX = focusX / mDrawRatio;
        float nFocusY = focusY / mDrawRatio;
        ICurvePointList points = getCurvePointList(mSavePoints);
        int length = points.size();
        float[] Xs2 = new float[length];
        float[] Ys2 = new float[length];
        for(int i =0 ; i < length ; i ++){
            float x2 = (points.getX(i) - nFocusX) * factor + nFocusX;
            float y2 = (points.getY(i) - nFocusY) * factor + nFocusY;
            Xs2[i] = x2;
            Ys2[i] = y2;
            // Each point is written both per index and, after the loop, in bulk through
            // setNativeX/Y.
            points.setX(i, x2);
            points.setY(i, y2);
        }
        points.setNativeX(Xs2,0,length);
        points.setNativeY(Ys2,0,length);
        calculateBoundingRect();

        CurvePointListOperator.clearLine(mOriginPoints);
        mStartPoint = null;
    }

    @Override
    public float getDrawRatio()
    {
        return mDrawRatio;
    }

    @Override
    public int getCurveColor()
    {
        // With custom color on, a set auxIndex and data state 1, auxIndex is returned in place of
        // the pen color.
        if (mEnableCustomColor && auxIndex != -1 && mDataState == 1)
        {
            return auxIndex;
        }

        return mCurveProp.getPenColor();
    }

    @Override
    public int getCurveColorWheel()
    {
        // Same override rule as getCurveColor, applied to the color-wheel value.
        if (mEnableCustomColor && auxIndex != -1 && mDataState == 1)
        {
            return auxIndex;
        }

        return mCurveProp.getPenColorWheel();
    }

    @Override
    public float getCurvePenWidth()
    {
        return mCurveProp.getPenSize();
    }

    /**
     * 计算笔迹包围矩形
     */
    public void calculateBoundingRect()
    {
        // An empty line leaves mRect unchanged. A single point gets a box the size of
        // getPenPoint(false), centered on it. With two or more points the box is the union of the
        // points alone, with no pen width added. Both filled cases assign a new RectF, so
        // references to the old mRect are not updated.
        ICurvePointList points = getCurvePointList(mSavePoints);
        if (points.size() == 0)
        {
            return;
        } else if(points.size() == 1)
        {
            PointF penPoint = getPenPoint(false);
            float width = penPoint.x;
            float height = penPoint.y;
            // Example: BALL pen of size 2 gives 2*0.5/0.35 ≈ 2.86, so the box spans about 1.43 on
            // each side of the point.
            RectF rect = new RectF(-width / 2, -height / 2, width / 2, height / 2);
            rect.offset(points.getX(0), points.getY(0));
            mRect = new RectF(rect);
            return;
        }
        ICurvePoint point0 = points.get(0);
        ICurvePoint point1 = points.get(1);
        mRect = new RectF(Math.min(point0.getX(), point1.getX()),
                Math.min(point0.getY(), point1.getY()),
                Math.max(point0.getX(), point1.getX()),
                Math.max(point0.getY(), point1.getY()));
        for (int i = 2; i < points.size(); i++) {
            ICurvePoint point = points.get(i);
            mRect.union(point.getX(), point.getY());
        }
    }

    public void initRectF(RectF rect)
    {
        // Copies into the existing mRect instead of replacing it.
        mRect.set(rect);
    }

    @Override
    public RectF getDrawRect()
    {
        // Scales a copy of the saved box into view space. Example: (10,20,30,40) with ratio 2
        // becomes (20,40,60,80).
        RectF rect = this.getSaveRect();
        rect.left = rect.left * mDrawRatio;
        rect.top = rect.top * mDrawRatio;
        rect.right = rect.right * mDrawRatio;
        rect.bottom = rect.bottom * mDrawRatio;
        return rect;
    }

    /**
     * 获取图形的包围矩形
     */
    @Override
    public RectF getSaveRect()
    {
        // Returns a copy, so callers such as getDrawRect can change it freely.
        return new RectF(mRect);
    }

    /**
     * 获取图形笔类型
     */
    @Override
    public PenType getPenType()
    {
        return mCurveProp.getPenType();
    }

    @Override
    public float getRotateAngle()
    {
        return mRotateDegrees;
    }

    /*
     * 获取笔的alpha属性
     */
    @Override
    public int getAlpha()
    {
        // With custom color on, no auxIndex and data state 1, the alpha is cut to a third by
        // integer division: 255 becomes 85.
        if (mEnableCustomColor && auxIndex == -1 && mDataState == 1)
        {
            return mCurveProp.getPenAlpha() / 3;
        } else
        {
            return mCurveProp.getPenAlpha();
        }

    }

    /**
     * With isOffset the half-size is 1 + penSize*mDrawRatio/2 in view units; otherwise it is
     * penSize/2. That value is then divided by a per-pen factor. Example: PENCIL of size 3, ratio
     * 2, isOffset gives 1+3 = 4, then 4/0.15 ≈ 26.7.
     */
    public PointF getPenPoint(boolean isOffset)
    {
        float penSize = mCurveProp.getPenSize();
        if (isOffset)
        {
            penSize = 1 + penSize * (mDrawRatio / 2);
        } else
        {
            penSize = penSize * 0.5f;
        }

        PenType penType = mCurveProp.getPenType();
        if(penType == PenType.MARK){
            penSize /= 0.75f;
        } else if (penType == PenType.PENCIL)
        {
            penSize /= 0.15f;
        } else if(penType == PenType.INK)
        {
            penSize /= 0.6f;
        } else if(penType == PenType.BALL)
        {
            penSize /= 0.35f;
        }

        // For a rotated pen the square's corners lie at radius penSize*√2 (atan is π/4). The
        // half-extent on each axis is the larger projection of two adjacent corners. Example: at
        // 45° the corners sit at 90° and 180°, giving about 1.41*penSize on both axes.
        if (mRotateDegrees != 0)
        {
            double angle = Math.toRadians(mRotateDegrees);
            double atan = Math.atan2(penSize, penSize);
            double angle1_x = angle + atan;
            double angle1_y = angle + Math.PI - atan;

            double radius = penSize / Math.cos(atan);

            double absx1 = Math.abs(Math.cos(angle1_x));
            double absx2 = Math.abs(Math.cos(angle1_y));

            double absy1 = Math.abs(Math.sin(angle1_x));
            double absy2 = Math.abs(Math.sin(angle1_y));

            PointF peak = new PointF((float) (radius * Math.max(absx1, absx2)), (float) (radius * Math.max(absy1, absy2)));
            return peak;
        }

        PointF penPoint = new PointF(penSize, penSize);
        return penPoint;
    }

    /**
     * Like getPenPoint(true) but with its own per-pen divisors, and any other pen type is divided
     * by 1.45 instead of left as is.
     */
    public PointF getOutlinePenPoint(){
        float penSize = mCurveProp.getPenSize();
        penSize = 1 + penSize * (mDrawRatio / 2);

        PenType penType = mCurveProp.getPenType();
        if(penType == PenType.MARK){
            penSize /= 0.35f;
        } else if (penType == PenType.PENCIL)
        {
            penSize /= 0.225f;
        } else if(penType == PenType.INK)
        {
            penSize /= 0.8f;
        } else if(penType == PenType.BALL)
        {
            penSize /= 0.4375f;
        }
        else {//统一用画笔的宽度
            penSize /= 1.45f;
        }

        if (mRotateDegrees != 0)
        {
            double angle = Math.toRadians(mRotateDegrees);
            double atan = Math.atan2(penSize, penSize);
            double angle1_x = angle + atan;
            double angle1_y = angle + Math.PI - atan;

            double radius = penSize / Math.cos(atan);

            double absx1 = Math.abs(Math.cos(angle1_x));
            double absx2 = Math.abs(Math.cos(angle1_y));

            double absy1 = Math.abs(Math.sin(angle1_x));
            double absy2 = Math.abs(Math.sin(angle1_y));

            PointF peak = new PointF((float) (radius * Math.max(absx1, absx2)), (float) (radius * Math.max(absy1, absy2)));
            return peak;
        }

        PointF penPoint = new PointF(penSize, penSize);
        return penPoint;
    }

    /**
     * With includeScaleRate the offset width also multiplies by mScaleRate. MARK divides only x by
     * 2.5, so its footprint is a rectangle. Example: size 20 without offset gives x = y = 10, and
     * then MARK makes x = 4, y = 10. PENCIL divides both axes by 0.3.
     */
    public PointF calCurveOutlineThickness(boolean isOffset, boolean includeScaleRate)
    {
        float x = mCurveProp.getPenSize();
        float y = x;
        if (isOffset)
        {
            float scaleRate = includeScaleRate ? mScaleRate : 1;
            x = 1 + x * (mDrawRatio * scaleRate / 2);
            y = x;
        } else
        {
            x = x * 0.5f;
            y = x;
        }

        PenType penType = mCurveProp.getPenType();
        if(penType == PenType.MARK){
            x /= 2.5f;
        } else if (penType == PenType.PENCIL)
        {
            x /= 0.3f;
            y = x;
        }

        if (mRotateDegrees != 0)
        {
            double angle = Math.toRadians(mRotateDegrees);
            double atan = Math.atan2(y, x);
            double angle1_x = angle + atan;
            double angle1_y = angle + Math.PI - atan;

            // Since x is positive, x / cos(atan2(y, x)) is the half-diagonal hypot(x, y) of the
            // footprint rectangle.
            double radius = x / Math.cos(atan);

            double absx1 = Math.abs(Math.cos(angle1_x));
            double absx2 = Math.abs(Math.cos(angle1_y));

            double absy1 = Math.abs(Math.sin(angle1_x));
            double absy2 = Math.abs(Math.sin(angle1_y));

            PointF thickness = new PointF((float) (radius * Math.max(absx1, absx2)), (float) (radius * Math.max(absy1, absy2)));
            return thickness;
        }

        PointF penPoint = new PointF(x, y);
        return penPoint;
    }

    // 偏移包围盒
    public PointF translateRectByPenPoint(RectF rect, boolean isOffset)
    {
        // Grows the given rect in place by the pen half-size and returns that amount.
        PointF point = getPenPoint(isOffset);
        rect.left -= point.x;
        rect.top -= point.y;
        rect.right += point.x;
        rect.bottom += point.y;
        return point;
    }

    public PointF expandRectByCurveOutlineThickness(RectF rect, boolean isOffset, boolean includeScaleRate)
    {
        // Grows the given rect in place by the outline thickness and returns it.
        PointF point = calCurveOutlineThickness(isOffset, includeScaleRate);
        rect.left -= point.x;
        rect.top -= point.y;
        rect.right += point.x;
        rect.bottom += point.y;
        return point;
    }

    @Override
    public short getShapeType()
    {
        return mCurveType;
    }

    public void setPenSize(float penSize)
    {
        mCurveProp.setPenSize(penSize);
    }

    public void setPenAlpha(int alpha)
    {
        mCurveProp.setPenAlpha(alpha);
    }

    public CurveProp getCurveProp()
    {
        return mCurveProp;
    }

    public void setScaleRate(float scaleRate)
    {
        this.mScaleRate = scaleRate;
    }

    public PointF getBasePoint()
    {
        return this.mBasePoint;
    }

    @Override
    public short getType()
    {
        // Type tag for a stroke; it is the first short that writeData writes.
        return 1;
    }

    @Override
    public int getDataSize()
    {
        // Estimate only: 120 plus 40 per saved point, so 10 points give 520, and an empty line
        // gives 120.
        int pointSize = this.size(mSavePoints);

        if (pointSize == 0)
            return BASE_CURVE_DATA_SIZE;

        return pointSize * 40 + BASE_CURVE_DATA_SIZE;
    }

    @Override
    public void clearPointsData()
    {
        // Empties all three lines but keeps their handles valid, unlike releasePointList.
        synchronized (mLockObj) {
            CurvePointListOperator.clearLine(mSavePoints);
            CurvePointListOperator.clearLine(mOriginPoints);
            CurvePointListOperator.clearLine(mScaledPoints);
        }
    }

    @Override
    public void writeData(DataOutputStream os) throws IOException
    {
        // Fields go to a private buffer first and are copied to os in one step. Closing dos closes
        // only this buffer, so the caller's stream stays open.
        ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(writeBuffer);

        // The order of the writes below is the file layout; the header and the points must stay in
        // this order.
        dos.writeShort(getType());
        dos.writeInt(mCurveProp.getPenType().getValue());
        dos.writeInt(mCurveProp.getPenColor());
        dos.writeFloat(mCurveProp.getPenSize());
        dos.writeInt(mCurveProp.getPenAlpha());
        dos.writeInt(mCurveProp.getPenColorWheel());
        dos.writeFloat(mCurveProp.getSensitivity());
        dos.writeFloat(mCurveProp.getTipSize());

        dos.writeInt(mId);

        dos.writeInt(mCount);
        dos.writeShort(mTableFlag);
        dos.writeFloat(mDrawRatio);
        dos.writeInt(mDataState);
        dos.writeInt(auxIndex);
        dos.writeLong(mTime);
        dos.writeInt(mItemPositionIndex);

        dos.writeShort(mCurveType);
        dos.writeFloat(mRotateDegrees);
        dos.writeBoolean(mEnableCustomColor);
        dos.writeInt(mPenTypeValue);
        // A null strokeId is written as an empty UTF string.
        dos.writeUTF(strokeId == null ? "" : strokeId);
        if (mStartPoint == null)
        {
            // A missing start point is stored as (-1, -1).
            dos.writeFloat(-1.0f);
            dos.writeFloat(-1.0f);
        } else
        {
            dos.writeFloat(mStartPoint.x);
            dos.writeFloat(mStartPoint.y);
        }

        dos.writeFloat(mRect.left);
        dos.writeFloat(mRect.top);
        dos.writeFloat(mRect.right);
        dos.writeFloat(mRect.bottom);

        dos.writeFloat(mScaleRate);

        dos.writeFloat(mBasePoint.x);
        dos.writeFloat(mBasePoint.y);

        ICurvePointList points = getCurvePointList(mSavePoints);
        // The point count precedes the records. With zero points the header is flushed and the
        // method returns without any records.
        dos.writeInt(points.size());
        if(points.size() == 0)
        {
            writeBuffer.writeTo(os);
            dos.close();
            return;
        }

        for (int i = 0; i < points.size(); i++)
        {
            dos.writeFloat(points.getX(i));
            dos.writeFloat(points.getY(i));
            dos.writeFloat(points.getPressure(i));
            dos.writeFloat(points.getTilt(i));
            dos.writeLong(points.getTime(i) + mTime);
            dos.writeFloat(points.getOrientation(i));
            dos.writeFloat(points.getVelocity(i));
            dos.writeFloat(points.getRotateAngle(i));
        }

        writeBuffer.writeTo(os);
        dos.close();
    }

    @Override
    public IData readData(DataInputStream dis, int size) throws IOException
    {
        // A null stream or a non-positive size returns without touching the saved points.
        if (dis == null || size <= 0)
        {
            return this;
        }

        byte[] buff = new byte[size];
        int num = 0;
        // read may return fewer bytes than requested, so it is called until size bytes arrive or
        // the stream ends.
        while (num < size)
        {
            int n = dis.read(buff, num, size - num);
            if (n < 0)
            {
                break;
            }
            num += n;
        }
        // A stream that ends early is treated as a failure rather than parsed partially.
        if (num != size)
        {
            throw new IOException("read point size error");
        }

        DataInputStream tempDis = new DataInputStream(new ByteArrayInputStream(buff));

        // Each point record is taken as 36 bytes, so size 360 gives 10 points; any remainder under
        // 36 bytes is not parsed.
        int count = size / 36;
        // Existing saved points are replaced, not added to.
        clearPoints(mSavePoints);

        float[] xs = new float[count];
        float[] ys = new float[count];
        float[] pressure = new float[count];
        float[] tilt = new float[count];
        float[] orientation = new float[count];
        float[] velocity = new float[count];
        float[] rotateangle = new float[count];
        long[] tiemLong = new long[count];
        short[] state = new short[count];

        for (int i = 0; i < count; i++)
        {
            xs[i] = tempDis.readFloat();
            ys[i] = tempDis.readFloat();
            pressure[i] = tempDis.readFloat();
            tilt[i] = tempDis.readFloat();
            // The stored absolute time is turned back into a time relative to mTime.
            tiemLong[i] = tempDis.readLong() - mTime;
            orientation[i] = tempDis.readFloat();
            velocity[i] = tempDis.readFloat();
            rotateangle[i] = tempDis.readFloat();
            // Every loaded point gets state 1.
            state[i] = 1;
        }

        insertPoints(mSavePoints, count, xs, ys, pressure, tilt, tiemLong, orientation,  velocity, rotateangle, state);
        tempDis.close();
        return this;
    }



    /**
     * Tests each saved point, scaled to view space and shifted by -offset into the region's frame,
     * against the region. The test returns true at the first non-empty intersection and false when
     * there are no points. For PENCIL, INK, BALL and WATER_COLOR the radius comes per point from
     * pressure and tilt, halved and floored at 4. Other pens keep getPenPoint(true).
     */
    public boolean hasIntersectionWithRegion(Region region, float offsetX, float offsetY)
    {
        PointF radius = getPenPoint(true);

        PenType type = mCurveProp.getPenType();
        BasePenPropConfig penConfig = null;
        if(type == PenType.PENCIL)
        {
            PencilPropConfig pencilPropConfig= new PencilPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = pencilPropConfig;
        } else if(type == PenType.INK)
        {
            InkPropConfig inkPropConfig = new InkPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = inkPropConfig;
        } else if(type == PenType.BALL)
        {
            BallPropConfig ballPropConfig = new BallPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = ballPropConfig;
        }else if(type == PenType.WATER_COLOR)
        {
            WaterColorPropConfig waterColorPropConfig = new WaterColorPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = waterColorPropConfig;
        }



        Path tempPath = new Path();//循环内复用同一个路径对象
        ICurvePointList points = getCurvePointList(mSavePoints);
        for (int i = 0; i < points.size(); i++)
        {
            ICurvePoint point = points.get(i);
            float x = point.getX() * mDrawRatio;
            float y = point.getY() * mDrawRatio;

            if(penConfig != null)
            {
                float mSensitivity = mCurveProp.getSensitivity();
                float mTipSize = mCurveProp.getTipSize();
                penConfig.mSensitivity = mSensitivity;
                penConfig.mTipSize = mTipSize;
                float newPenSize = penConfig.calculatePenSize(point.getPressure(), point.getTilt());
                newPenSize /= 2.0f;
                if(newPenSize < 4.0f)
                    newPenSize = 4.0f;

                radius.set(newPenSize, newPenSize);
            }

            // The op is run on a copy so the caller's region is not altered.
            Region region1 = new Region(region);
            Region region2 = new Region();

            Rect r = new Rect();
            RectF rectF = new RectF();

            tempPath.reset();
            if (PenType.INK == type || PenType.BALL == type || PenType.WATER_COLOR == type)
            {
                // INK, BALL and WATER_COLOR are tested as circles; all other pens as axis-aligned
                // squares.
                tempPath.addCircle(x, y, radius.x, Path.Direction.CCW);
            } else {
                tempPath.addRect(x - radius.x, y - radius.y, x + radius.x, y + radius.y, Path.Direction.CCW);
            }
            tempPath.offset(-offsetX, -offsetY);
            tempPath.computeBounds(rectF, true);
            r.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            // setPath needs a clip region, so the path bounds, truncated to ints, serve as the
            // clip.
            region2.setPath(tempPath, new Region(r));
            boolean result = region1.op(region2, Region.Op.INTERSECT);
            if (result)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Variant of hasIntersectionWithRegion that skips points far from the region. A point is far
     * when its distance from (offsetX, offsetY) exceeds the diagonal of the region bounds plus the
     * pen radius.
     */
    public boolean hasIntersectionWithRegionLineDelete(Region region, float offsetX, float offsetY) {
        PointF radius = getPenPoint(true);

        PenType type = mCurveProp.getPenType();
        BasePenPropConfig penConfig = null;
        if (type == PenType.PENCIL) {
            PencilPropConfig pencilPropConfig = new PencilPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = pencilPropConfig;
        } else if (type == PenType.INK) {
            InkPropConfig inkPropConfig = new InkPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = inkPropConfig;
        } else if (type == PenType.BALL) {
            BallPropConfig ballPropConfig = new BallPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = ballPropConfig;
        } else if (type == PenType.WATER_COLOR) {
            WaterColorPropConfig waterColorPropConfig = new WaterColorPropConfig(mDrawRatio, getCurvePenWidth());
            penConfig = waterColorPropConfig;
        }

        Path tempPath = new Path();//循环内复用同一个路径对象
        ICurvePointList points = getCurvePointList(mSavePoints);
        Rect rect = region.getBounds();
        int squareRadius = (int) Math.sqrt(rect.width() * rect.width() + rect.height() * rect.height());
        int tempRadius = (int) radius.x; // 这里只需要x坐标（Y坐标和X一样）
        squareRadius += tempRadius;
        short styletype = getType();
        for (int index = 0; index < points.size(); index++) {
            ICurvePoint point = points.get(index);
            float x = point.getX() * mDrawRatio;
            float y = point.getY() * mDrawRatio;
            float distance = (float) Math.sqrt((Math.pow(x - offsetX, 2) + Math.pow(y - offsetY, 2)));

            float gap = distance - squareRadius;
            // 距离擦除区域较远时跳过部分点
            if (styletype != 28) {
                // While the point is outside that range, the loop jumps ahead by gap/tempRadius
                // points and measures again. Example: gap 50 with radius 10 jumps 5 points. A jump
                // of one or fewer ends the loop. A jump past the end is undone and stops the
                // skipping, so the point at index is then tested normally.
                while (gap > 0) {
                    int offset = (int) (gap / tempRadius);
                    if (offset > 1) {
                        index = index + offset;
                        if (index < points.size()) {
                            ICurvePoint pointTemp = points.get(index);
                            if (pointTemp != null) {
                                float xTemp = pointTemp.getX() * mDrawRatio;
                                float yTemp = pointTemp.getY() * mDrawRatio;
                                gap = (float) Math.sqrt((Math.pow(xTemp - offsetX, 2) + Math.pow(yTemp - offsetY, 2)));
                                gap = gap - squareRadius;
                            }
                        } else {
                            index = index - offset;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } else if (distance > squareRadius) {
                index = index + Math.min(Math.min((int) (distance / tempRadius), (points.size() - index) - 1), 5);
                continue;
            }

            ICurvePoint point1 = points.get(index);
            float x1 = point1.getX() * mDrawRatio;
            float y1 = point1.getY() * mDrawRatio;
            if (penConfig != null) {
                float mSensitivity = mCurveProp.getSensitivity();
                float mTipSize = mCurveProp.getTipSize();
                penConfig.mSensitivity = mSensitivity;
                penConfig.mTipSize = mTipSize;
                float newPenSize = penConfig.calculatePenSize(point1.getPressure(), point1.getTilt());
                newPenSize /= 2.0f;
                if (newPenSize < 4.0f)
                    newPenSize = 4.0f;

                radius.set(newPenSize, newPenSize);
            }

            Region region1 = new Region(region);
            Region region2 = new Region();

            Rect r = new Rect();
            RectF rectF = new RectF();

            tempPath.reset();
            if (PenType.INK == type || PenType.BALL == type || PenType.WATER_COLOR == type) {
                tempPath.addCircle(x1, y1, radius.x, Path.Direction.CCW);
            } else {
                tempPath.addRect(x1 - radius.x, y1 - radius.y, x1 + radius.x, y1 + radius.y, Path.Direction.CCW);
            }
            tempPath.offset(-offsetX, -offsetY);
            tempPath.computeBounds(rectF, true);
            r.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
            region2.setPath(tempPath, new Region(r));
            boolean result = region1.op(region2, Region.Op.INTERSECT);
            if (result) {
                return true;
            }
        }

        return false;
    }

    /**
     * dx and dy are in view coordinates. Saved points move by dx/mDrawRatio, origin points and the
     * start point by dx, and scaled points by dx*mScaleRate. Example: dx 10, ratio 2, scale 1.5
     * moves them by 5, 10 and 15. Only the saved line feeds the recomputed mRect.
     */
    @Override
    public void doMove(float dx, float dy)
    {
        float nDx = dx / mDrawRatio;
        float nDy = dy / mDrawRatio;
        ICurvePointList points = getCurvePointList(mSavePoints);
        int length = points.size();
        float[] Xs2 = new float[length];
        float[] Ys2 = new float[length];
        for (int i = 0; i < length; i++)
        {
            float x2 = points.getX(i) + nDx;
            float y2 = points.getY(i) + nDy;
            Xs2[i] = x2;
            Ys2[i] = y2;
            points.setX(i, x2);
            points.setY(i, y2);
        }
        points.setNativeX(Xs2,0,length);
        points.setNativeY(Ys2,0,length);
        calculateBoundingRect();

        points = getCurvePointList(mOriginPoints);
        length = points.size();
        float[] Xs1 = new float[length];
        float[] Ys1 = new float[length];
        for (int i = 0; i < length; i ++)
        {
            float x1 = points.getX(i) + dx;
            float y1 = points.getY(i) + dy;
            Xs1[i]  = x1;
            Ys1[i] = y1;
            points.setX(i, x1);
            points.setY(i, y1);
        }
        points.setNativeX(Xs1,0,length);
        points.setNativeY(Ys1,0,length);

        points = getCurvePointList(mScaledPoints);
        length = points.size();
        float[] Xs4 = new float[length];
        float[] Ys4 = new float[length];
        for (int i = 0; i < length; i ++)
        {
            float x4 = points.getX(i) + dx * mScaleRate;
            float y4 = points.getY(i) + dy * mScaleRate;
            Xs4[i] = x4;
            Ys4[i] = y4;
            points.setX(i, x4);
            points.setY(i, y4);
        }
        points.setNativeX(Xs4,0,length);
        points.setNativeY(Ys4,0,length);

        if (this.mStartPoint != null)
        {
            this.mStartPoint.x = this.mStartPoint.x + dx;
            this.mStartPoint.y = this.mStartPoint.y + dy;
        }

        if (mChangeListener != null) {
            mChangeListener.onCurveChanged(this, "MOVE");
        }
    }

    /**
     * Accumulates into a four-slot array the caller must seed: slots 0/1 take the max of
     * -x/mScaleRate and -y/mScaleRate, and slots 2/3 the min. Points come from the scaled line.
     * Points in state 3 are skipped, and none are used when the curve's data state is 3.
     */
    @Override
    public void calcBound(float[] bound)
    {
        ICurvePointList points = getCurvePointList(mScaledPoints);
        int size = points.size();
        for (int j = 0; j < size; j++) {
            if (points.getState(j) != 3 && mDataState != 3) {
                float x = (points.getX(j) * (-1)) ;
                float y = (points.getY(j) * (-1));
                bound[0] = Math.max(x / mScaleRate, bound[0]);
                bound[1] = Math.max(y / mScaleRate, bound[1]);
                bound[2] = Math.min(x / mScaleRate, bound[2]);
                bound[3] = Math.min(y / mScaleRate, bound[3]);
            }
        }

    }

    /**
     * Scales about the focus, then rotates by rotateDegree, accumulating it in mRotateDegrees.
     * Example with focus at the origin, factor 1 and 90°: (1,0) becomes (0,1). The pen size is
     * multiplied by factor, the origin line is cleared and the listener is not called.
     */
    public void doScaleAndRotate(float focusX, float focusY, float factor, float rotateDegree)
    {
        float nFocusX = focusX / mDrawRatio;
        float nFocusY = focusY / mDrawRatio;
        ICurvePointList points = getCurvePointList(mSavePoints);
        this.mRotateDegrees += rotateDegree;
        //统一逆时针旋转
        float rad = (float) Math.toRadians(-rotateDegree);
        int length = points.size();
        float[] xs = new float[length];
        float[] ys = new float[length];
        for (int i = 0; i < length; i++)
        {
            float x = points.getX(i);
            float y = points.getY(i);
            float x2 = (x - nFocusX) * factor;
            float y2 = (y - nFocusY) * factor;

            //左乘旋转矩阵
            x = (float) (x2 * Math.cos(rad) + y2 * (Math.sin(rad)) + nFocusX);
            y = (float) (y2 * Math.cos(rad) - x2 * (Math.sin(rad)) + nFocusY);
            xs[i] = x;
            ys[i] = y;
            points.setX(i, x);
            points.setY(i, y);

        }

        points.setNativeX(xs,0,length);
        points.setNativeY(ys,0,length);

        calculateBoundingRect();

        CurvePointListOperator.clearLine(mOriginPoints);
        calculateBoundingRect();
        mStartPoint = null;
        mCurveProp.setPenSize(mCurveProp.getPenSize()*factor);
    }

    /**
     * Saved points rotate about focus/mDrawRatio, while origin points rotate about the raw focus,
     * since they are held in view coordinates. The pen size is unchanged and the start point is
     * dropped before the listener gets "ROTATE".
     */
    @Override
    public void doRotate(float focusX, float focusY, float rotateDegree) {
        this.mRotateDegrees += rotateDegree;
        float nFocusX = focusX / mDrawRatio;
        float nFocusY = focusY / mDrawRatio;
        //统一逆时针旋转
        rotateDegree = -rotateDegree;
        ICurvePointList points = getCurvePointList(mSavePoints);
        float Xs3[] = new float[points.size()];
        float Ys3[] = new float[points.size()];
        for (int i = 0; i < points.size(); i++){
            float x = points.getX(i) - nFocusX;
            float y = points.getY(i) - nFocusY;
            double rad = (float) Math.toRadians(rotateDegree);

            float x2 = (float) (x * Math.cos(rad) + y * ( Math.sin(rad) ) + nFocusX);
            float y2 = (float) (y * Math.cos(rad) -  x * ( Math.sin(rad) ) + nFocusY);
            Xs3[i] = x2;
            Ys3[i] = y2;
            points.setX(i, x2);
            points.setY(i, y2);
        }

        points.setNativeX(Xs3,0,points.size());
        points.setNativeY(Ys3,0,points.size());
        calculateBoundingRect();

        points = getCurvePointList(mOriginPoints);
        float Xs1[] = new float[points.size()];
        float Ys1[] = new float[points.size()];
        for (int i = 0; i < points.size(); i++)
        {
            float nx = points.getX(i) - focusX;
            float ny = points.getY(i) - focusY;
            double rad = Math.toRadians(rotateDegree);

            float x2 = (float) (nx * Math.cos(rad) + ny * ( Math.sin(rad) ) + focusX);
            float y2 = (float) (ny * Math.cos(rad) -  nx * ( Math.sin(rad) ) + focusY);

            Xs1[i] = x2;
            Ys1[i] = y2;
            points.setX(i, x2);
            points.setY(i,y2);

        }
        points.setNativeX(Xs1,0,points.size());
        points.setNativeY(Ys1,0,points.size());
        mStartPoint = null;

        if (mChangeListener != null) {
            mChangeListener.onCurveChanged(this, "ROTATE");
        }
    }

    /**
     * Scales each axis by its own factor about the focus in saved coordinates. The pen size is
     * left unchanged and no listener is called.
     */
    @Override
    public void scale(PointF focus, PointF factor)
    {
        float nFocusX = focus.x / mDrawRatio;
        float nFocusY = focus.y / mDrawRatio;
        ICurvePointList points = getCurvePointList(mSavePoints);
        int length = points.size();
        float[] Xs2 = new float[length];
        float[] Ys2 = new float[length];
        for (int i = 0; i < length; i ++)
        {
            float x = points.getX(i);
            float y = points.getY(i);
            x = (x - nFocusX) * factor.x + nFocusX;
            y = (y - nFocusY) * factor.y + nFocusY;
            Xs2[i] = x;
            Ys2[i] = y;
            points.setX(i, x);
            points.setY(i, y);
        }

        points.setNativeX(Xs2,0,length);
        points.setNativeY(Ys2,0,length);
        calculateBoundingRect();

        CurvePointListOperator.clearLine(mOriginPoints);
        mStartPoint = null;
    }

    public ICurvePointList getCurvePointList(long lineId){
        // The lock covers only creating the list view, not the caller's later reads and writes
        // through it.
        synchronized (mLockObj) {
            return CurvePointListOperator.newCurvePointList(lineId);
        }
    }

    public int size(long lineId){
        synchronized (mLockObj) {
            return CurvePointListOperator.size(lineId);
        }
    }

    public void addAllPoints(long id, long otherId){
        synchronized (mLockObj) {
            CurvePointListOperator.addLine(id, otherId);
        }
    }

    public void insertPoints(long id, int num, float[] xArr, float[] yArr, float[] pressArr, float[] tiltArr, long[] timeArr, float[] orientationArr, float[] velocityArr, float[] rotateangle, short[] state){
        synchronized (mLockObj) {
            CurvePointListOperator.insertPoints(id, num, xArr, yArr, pressArr, tiltArr, timeArr, orientationArr, velocityArr, rotateangle, state);

        }
    }
    public void clearPoints(long lineId){
        synchronized (mLockObj) {
            CurvePointListOperator. clearLine(lineId);
        }
    }
    /**
     * The arguments are reordered for the operator, which takes time before orientation and state
     * before the rotate angle.
     */
    public void insertPoint(long lineId, float x, float y, float pressure, float tilt, float orientation, float velocity, long time, short state, float rotate_angle){
        synchronized (mLockObj) {
            CurvePointListOperator.insertPoint(lineId, x, y, pressure, tilt, time, orientation, velocity, state, rotate_angle);
        }
    }


}
