/*
 * Holds a copied selection so it can be duplicated or turned into bytes and rebuilt: the selected
 * strokes and shapes, the selection outline, the selection rectangle, a draw ratio and the page
 * scroll offset. The copy constructor rebuilds another instance item by item through copyData.
 * writeDataToStream writes one item record, and the static readDataFromBytes parses a whole byte
 * image back into a new instance. Only item types 1 (read as DataCurve) and 28 (read as DataShape)
 * carry data. Items of other types are dropped when copying and read back as empty records.
 */
package xc.engine.operate.edit.select;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.curve.CurvePointListOperator;
import xc.engine.data.curve.ICurvePoint;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.shape.ShapeProp;
import xc.engine.data.shape.ShapeType;
import xc.engine.data.shape.StrokeType;
import xc.engine.operate.touch.TouchPoint;

public class SelectCopyData {

    /**
     * Taken from the source in the copy constructor, or read as the second value of a byte image.
     * It stays zero after the plain constructor.
     */
    public float mDrawRatio;
    public final List<BaseData> mDataList; //数据列表
    public final RectF mRatioRectF; //原页面中加选框的相对坐标
    /**
     * Page scroll position stored with the selection. It is read from the byte image right after
     * the outline, and is zero after the plain constructor.
     */
    public float mVisibleTop;
    public final SelectTouchPoints mSelectTouchPoints; //选择框点

    /**
     * Set from the wall clock whenever an instance is built. Neither the copy constructor nor
     * readDataFromBytes carries a source's time over.
     */
    public final long mCopyTime;
    public PenEngine mPenEngin;

    /**
     * Starts empty: no items, an empty rectangle and outline, and a zero draw ratio and visible
     * top. readDataFromBytes starts from this and fills the fields in afterwards.
     */
    public SelectCopyData(PenEngine penEngin) {
        mPenEngin = penEngin;
        mDataList = new ArrayList<>();
        mRatioRectF = new RectF();
        mSelectTouchPoints = new SelectTouchPoints();
        mCopyTime = System.currentTimeMillis();
        mVisibleTop = 0;
    }

    /**
     * Builds a copy of train for another engine. The rectangle and outline come through accessors
     * that already return copies, and each item is rebuilt by copyData.
     */
    public SelectCopyData(SelectCopyData train,PenEngine penEngin) {
        mVisibleTop = 0;

        mDataList = new ArrayList<>();
        releasePointLists();

        mRatioRectF = new RectF();
        mSelectTouchPoints = new SelectTouchPoints();
        mCopyTime = System.currentTimeMillis();
        mPenEngin = penEngin;
        
        mDrawRatio = train.getDrawRatio();//选框图形相对页面大小
        setRatioRectF(train.getRatioRectF());//选框矩形相对页面矩形区域
        mSelectTouchPoints.copyTouchPoints(train.getSelectPoints());//选框路径点
        mVisibleTop = train.getVisibleTop();

        // 复制链表内容
        List<BaseData> dataArrayList = new ArrayList<>();
        for (int i = 0; i < train.getDataList().size(); i++) {
            BaseData copy = train.copyData(train.getDataList().get(i));
            if (copy != null) {
                dataArrayList.add(copy);
            }
        }
        mDataList.addAll(dataArrayList);
    }

    /**
     * Calls releasePointList on each item currently in mDataList. The items themselves stay in the
     * list.
     */
    public void releasePointLists(){
        for(int i = 0;i < mDataList.size();i++){
            mDataList.get(i).releasePointList();
        }
    }

    // 从bytes中还原SelectCopyData
    public static SelectCopyData readDataFromBytes(byte[] src,PenEngine penEngin) throws IOException {
        // Reads big-endian values in this order: long copy time, float draw ratio, four floats
        // left/top/right/bottom, int outline byte length and then that many bytes, float visible
        // top, int item count, then one record per item. Each record mirrors writeDataToStream
        // field for field. A typed read past the end of src throws EOFException, which is an
        // IOException.
        SelectCopyData result = new SelectCopyData(penEngin);
        // 还原对象
        ByteArrayInputStream bais = new ByteArrayInputStream(src);
        DataInputStream dis = new DataInputStream(bais);
        // The stored copy time is discarded, so result keeps the time from its own construction.
        dis.readLong(); //tm_copy_time
        result.mDrawRatio = dis.readFloat();
        RectF mRect = new RectF();
        mRect.left = dis.readFloat();
        mRect.top = dis.readFloat();
        mRect.right = dis.readFloat();
        mRect.bottom = dis.readFloat();
        result.mRatioRectF.set(mRect);
        // 读取路径
        int bytesLengthOfPath = dis.readInt();
        // A length of zero, which convertTouchPointsToByteArray produces for an outline with no
        // points, leaves the constructor's empty Path and point list in place.
        if (bytesLengthOfPath > 0) { // 不为0，需要重新创建路径
            byte[] bytesOfPath = new byte[bytesLengthOfPath];
            dis.read(bytesOfPath, 0, bytesLengthOfPath);
            // 重新创建并记录
            Path path = new Path();
            ArrayList<TouchPoint> pointList = new ArrayList<>();
            // 读取路径
            DataInputStream pathStream = new DataInputStream(new ByteArrayInputStream(bytesOfPath));
            boolean isFirst = true;
            // Each point takes 8 bytes, a float x and then a float y. Example: 24 bytes give three
            // points, which become a moveTo, two lineTo calls and then close. Leftover bytes fewer
            // than 8 make a readFloat throw EOFException.
            while (pathStream.available() > 0) {
                float x = pathStream.readFloat();
                float y = pathStream.readFloat();

                // Point times are not part of the byte image, so each restored point gets the
                // current time.
                pointList.add(new TouchPoint(x, y, System.currentTimeMillis()));
                if (isFirst) {
                    path.moveTo(x, y);
                    isFirst = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            // The rebuilt outline is closed, so its last point joins back to the first.
            path.close();

            // The outline's Path and point list are replaced with new copies of the locals.
            SelectTouchPoints selectTouchPoints = result.mSelectTouchPoints;
            selectTouchPoints.mPath = new Path(path);
            selectTouchPoints.mTouchPoints.clear();
            for (TouchPoint point : pointList) {
                selectTouchPoints.mTouchPoints.add(new TouchPoint(point.getX(), point.getY(), point.getTime()));
            }
        }
        // 读取原始滚动位置
        result.mVisibleTop = dis.readFloat();
        // 读取笔迹数量
        int size = dis.readInt();
        //读取笔迹（保存数据）
        ArrayList<DataCurve> dataCurveList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // 读取类型
            short type = dis.readShort();
            DataCurve data = null;
            if (type == 1) {
                // 读取属性
                int penColor = dis.readInt();
                int penAlpha = dis.readInt();
                float penSize = dis.readFloat();
                int penType = dis.readInt();
                int penColorWheel = dis.readInt();

                // The pen type arrives as an int and is mapped back through PenType.getPenType.
                // The colour wheel, sensitivity and tip size are then set in the order they were
                // written.
                CurveProp curveProp = new CurveProp(PenType.getPenType(penType), penColor, penSize, penAlpha);
                curveProp.setPenColorWheel(penColorWheel);
                curveProp.setSensitivity(dis.readFloat());
                curveProp.setTipSize(dis.readFloat());
                data = new DataCurve(curveProp, 0);
                // 读取笔迹其他相关数据
                data.mId = dis.readInt();//笔迹ID
                data.mCount = dis.readInt();//泛型ID
                data.mTableFlag = dis.readShort();//笔迹标识
                data.mDrawRatio = dis.readFloat();//图片框绘画比率
                data.mScaleRate = dis.readFloat();//图片框缩放比例
                int state = dis.readInt();//笔迹状态
                // The state goes through getDataState, so any stored value other than 1, 2 or 3
                // becomes 1.
                data.mDataState = result.getDataState(state);
                data.mCurveType = dis.readShort();
                data.mTime = dis.readLong();//创建时间

                // 读取起始点
                boolean isStartPointNull = dis.readBoolean();
                if (isStartPointNull) {
                    PointF pointF = new PointF();
                    pointF.x = dis.readFloat();
                    pointF.y = dis.readFloat();
                    data.mStartPoint = pointF;
                }
                //旋转角度
                data.mRotateDegrees = dis.readFloat();
                // 笔迹渲染画笔类型
                data.mPenTypeValue = dis.readInt();
                // 笔迹在我的笔迹列表中的位置
                data.mItemPositionIndex = dis.readInt();
                // 读取原始点
                int size1 = dis.readInt();
                float[] mX = new float[size1];
                float[] mY = new float[size1];
                float[] mPressure = new float[size1];
                float[] mTilt = new float[size1];
                float[] mOrientation = new float[size1];
                float[] mV = new float[size1];
                float[] mRotateAngle = new float[size1];
                long[] mTime = new long[size1];
                short[] mState = new short[size1];
                // Each saved point takes 32 bytes: x, y, pressure, a 4-byte int time widened to
                // long, tilt, orientation, v and rotate angle. State is not stored, and every
                // point gets state 1. Example: a count of 3 consumes 96 bytes after the count int.
                for (int j = 0; j < size1; j++) {
                    mX[j] = dis.readFloat();
                    mY[j] = dis.readFloat();
                    mPressure[j] = dis.readFloat();
                    mTime[j] = dis.readInt();
                    mTilt[j] = dis.readFloat();
                    mOrientation[j] = dis.readFloat();
                    mV[j] = dis.readFloat();
                    mRotateAngle[j] = dis.readFloat();
                    mState[j] = 1;
                }
                // This block fills mSavePoints. The next block fills mScaledPoints from the same
                // 32-byte point layout.
                data.insertPoints(data.mSavePoints, size1, mX, mY, mPressure, mTilt, mTime, mOrientation, mV, mRotateAngle, mState);
                // 读取缩放点
                int size3 = dis.readInt();
                float[] mX1 = new float[size3];
                float[] mY1 = new float[size3];
                float[] mPressure1 = new float[size3];
                float[] mTilt1 = new float[size3];
                float[] mOrientation1 = new float[size3];
                float[] mV1 = new float[size3];
                float[] mRotateAngle1 = new float[size3];
                long[] mTime1 = new long[size3];
                short[] mState1 = new short[size3];
                for (int j = 0; j < size3; j++) {
                    mX1[j] = dis.readFloat();
                    mY1[j] = dis.readFloat();
                    mPressure1[j] = dis.readFloat();
                    mTime1[j] = dis.readInt();
                    mTilt1[j] = dis.readFloat();
                    mOrientation1[j] = dis.readFloat();
                    mV1[j] = dis.readFloat();
                    mRotateAngle1[j] = dis.readFloat();
                    mState1[j] = 1;
                }
                data.insertPoints(data.mScaledPoints, size3, mX1, mY1, mPressure1, mTilt1, mTime1, mOrientation1, mV1, mRotateAngle1, mState1);
                // Bounds are recalculated only after both point lists have been inserted.
                data.calculateBoundingRect();
            } else if (type == 28) {
                //图形类型
                byte shapeType = (byte) dis.readByte();
                //线段类型
                byte strokeType = (byte) dis.readByte();
                // 读取属性
                int penColor = dis.readInt();
                int penAlpha = dis.readInt();
                float penSize = dis.readFloat();
                int penColorWheel = dis.readInt();

                //填充属性
                int fillColor = dis.readInt();
                int fillAlpha = dis.readInt();
                int mFillColorWheel = dis.readInt();

                // Shape and stroke types arrive as single bytes and are mapped back through
                // ShapeType.getShapeType and StrokeType.getStrokeType. Shape records have no pen
                // type, but unlike curves they carry a fill colour, fill alpha and fill colour
                // wheel.
                ShapeProp shapeProp = new ShapeProp(penColor, penSize, penAlpha);
                shapeProp.setShapeType(ShapeType.getShapeType(shapeType));
                shapeProp.setStrokeType(StrokeType.getStrokeType(strokeType));

                shapeProp.setPenColorWheel(penColorWheel);
                shapeProp.setFillColor(fillColor);
                shapeProp.setFillAlpha(fillAlpha);
                shapeProp.setFillColorWheel(mFillColorWheel);

                float sensitivity = dis.readFloat();
                float tipSize = dis.readFloat();

                shapeProp.setSensitivity(sensitivity);
                shapeProp.setTipSize(tipSize);

                // A DataShape is stored in the DataCurve variable, so the fields set below are
                // shared with curves. Shape records carry no scale rate and no start point.
                data = new DataShape(shapeProp, 0);

                // 读取图形其他相关数据
                data.mId = dis.readInt();//笔迹ID
                data.mCount = dis.readInt();//泛型ID
                data.mTableFlag = dis.readShort();//笔迹标识
                data.mDrawRatio = dis.readFloat();//图片框绘画比率
                int state = dis.readInt();//笔迹状态
                data.mDataState = result.getDataState(state);
                data.mCurveType = dis.readShort();
                // After the creation time come the rotation, render pen type, list position,
                // fillet point and four anchor values. Java evaluates the two readFloat arguments
                // left to right, so the fillet x is read before its y.
                data.mTime = dis.readLong();//创建时间

                //旋转角度
                data.mRotateDegrees = dis.readFloat();
                // 笔迹渲染画笔类型
                data.mPenTypeValue = dis.readInt();
                // 笔迹在我的笔迹列表中的位置
                data.mItemPositionIndex = dis.readInt();
                //圆角点
                ((DataShape) data).setFilletPointF(dis.readFloat(), dis.readFloat());
                ((DataShape) data).mAnchorPoint4[0] = dis.readFloat();
                ((DataShape) data).mAnchorPoint4[1] = dis.readFloat();
                ((DataShape) data).mAnchorPoint4[2] = dis.readFloat();
                ((DataShape) data).mAnchorPoint4[3] = dis.readFloat();

                // 读取原始点
                int size1 = dis.readInt();
                float[] mX = new float[size1];
                float[] mY = new float[size1];
                float[] mPressure = new float[size1];

                // Shape points carry only x, y and pressure, 12 bytes each. The remaining
                // per-point arrays are passed as null.
                for (int j = 0; j < size1; j++) {
                    mX[j] = dis.readFloat();
                    mY[j] = dis.readFloat();
                    mPressure[j] = dis.readFloat();
                }
                // Points are inserted into mSavePoints while holding data.mLockObj, through the
                // static CurvePointListOperator.insertPoints rather than the instance method used
                // for curves.
                synchronized (data.mLockObj) {
                    CurvePointListOperator.insertPoints(data.mSavePoints, size1, mX, mY, mPressure, null, null, null
                            , null, null, null);
                }
                data.calculateBoundingRect();
            }
            if (data != null) {
                dataCurveList.add(data);
            }
        }
        // Items are appended in stream order once all records have been read.
        result.mDataList.addAll(dataCurveList);
        return result;
    }

    private float getDrawRatio() {
        return mDrawRatio;
    }

    /**
     * Returns a new list that holds the same item objects. Adding or removing entries does not
     * touch mDataList, but changes made to an item do show up here.
     */
    public List<BaseData> getDataList() {
        return new ArrayList<>(mDataList);
    }

    /**
     * Returns a copy, so edits to the result leave mRatioRectF unchanged.
     */
    public RectF getRatioRectF() {
        return new RectF(mRatioRectF);
    }
    private void setRatioRectF(RectF mRatioRectF) {
        this.mRatioRectF.set(mRatioRectF);
    }
    /**
     * Returns a separate SelectTouchPoints built by copyTouchPoints, with its own Path and new
     * TouchPoint objects.
     */
    public SelectTouchPoints getSelectPoints() {
        SelectTouchPoints trainPoints = new SelectTouchPoints();
        trainPoints.copyTouchPoints(mSelectTouchPoints);
        return trainPoints;
    }

    private float getVisibleTop() {
        return mVisibleTop;
    }

    /**
     * Rebuilds one item as a new DataCurve or DataShape, or returns null for any type other than 1
     * and 28. The copy keeps the source's creation time, ids, flag, draw ratio, curve type, start
     * point, rotation, render pen type and list position. It also keeps the saved points with
     * every per-point field, including state. Its data state is always set to 1, and mScaleRate
     * and mScaledPoints are not copied.
     */
    private BaseData copyData(BaseData birthData) {
        if (birthData.getType() != 1&&
                birthData.getType() != 28) {
            return null;
        }
        BaseData baseData = birthData;
        // This cast holds for both accepted types, because a DataShape is also a DataCurve.
        DataCurve dataCurve = (DataCurve) baseData;
        DataCurve copyDataCurve;
        if (baseData.getType() == 28) {
            // 复制图形数据
            DataShape dataShape = (DataShape) baseData;
            // For a shape, the source's mShapeProp object is passed to the new DataShape together
            // with the source's creation time. The fillet point and all four anchor values are
            // then copied.
            copyDataCurve = new DataShape(dataShape.mShapeProp, dataCurve.mTime);
            ((DataShape) copyDataCurve).setFilletPointF(dataShape.mFilletPointF.x, dataShape.mFilletPointF.y);
            System.arraycopy(dataShape.mAnchorPoint4, 0, ((DataShape) copyDataCurve).mAnchorPoint4, 0, 4);
        } else {
            // 复制笔迹数据
            copyDataCurve = new DataCurve(dataCurve.getCurveProp(), dataCurve.mTime);
        }
        // 复制其他数据
        copyDataCurve.mId = dataCurve.mId;
        copyDataCurve.mCount = dataCurve.mCount;
        copyDataCurve.mTableFlag = dataCurve.mTableFlag;
        copyDataCurve.mDrawRatio = dataCurve.mDrawRatio;
        copyDataCurve.mDataState = 1;
        copyDataCurve.mCurveType = dataCurve.mCurveType;
        //起始点
        if (dataCurve.mStartPoint != null) {
            // A new PointF is made, so the copy does not share a start point object with the
            // source.
            copyDataCurve.mStartPoint = new PointF(dataCurve.mStartPoint.x, dataCurve.mStartPoint.y);
        }
        // 旋转角度
        copyDataCurve.mRotateDegrees = dataCurve.mRotateDegrees;
        // 笔迹渲染画笔类型
        copyDataCurve.mPenTypeValue = dataCurve.mPenTypeValue;
        // 笔迹在我的笔迹列表中的位置
        copyDataCurve.mItemPositionIndex = dataCurve.mItemPositionIndex;
        // 复制原始点
        ICurvePointList pointList = dataCurve.getCurvePointList(dataCurve.mSavePoints);
        // Point values are pulled into parallel arrays, one index per point, and passed to
        // insertPoints in one call. An empty source gives zero-length arrays.
        int size = pointList.size();
        float[] mX = new float[size];
        float[] mY = new float[size];
        float[] mPressure = new float[size];
        float[] mTilt = new float[size];
        float[] mOrientation = new float[size];
        float[] mV = new float[size];
        float[] mRotateAngle = new float[size];
        long[] mTime = new long[size];
        short[] mState = new short[size];
        for (int i = 0; i < size; i++) {
            mX[i] = pointList.get(i).getX();
            mY[i] = pointList.get(i).getY();
            mPressure[i] = pointList.get(i).getPressure();
            mTime[i] = pointList.get(i).getTime();
            mTilt[i] = pointList.get(i).getTilt();
            mOrientation[i] = pointList.get(i).getOrientation();
            mV[i] = pointList.get(i).getV();
            mRotateAngle[i] = pointList.get(i).getRotateAngle();
            mState[i] = pointList.get(i).getState();
        }
        copyDataCurve.insertPoints(copyDataCurve.mSavePoints, size, mX, mY, mPressure, mTilt, mTime, mOrientation, mV, mRotateAngle, mState);
        copyDataCurve.calculateBoundingRect();
        return copyDataCurve;
    }

    /**
     * Writes one item as a record that readDataFromBytes reads back: a short type, then the type's
     * fields in the exact order the reader expects. Any change to a field's order or width here
     * must be made in the reader as well. Items of any other type are written as the type short
     * alone.
     */
    public static void writeDataToStream(BaseData data,DataOutputStream output) throws IOException{
        // 写入类型
        output.writeShort(data.getType());
        if (data.getType() == 1) {
            // 写入属性
            output.writeInt(((DataCurve) data).getCurveProp().getPenColor());
            output.writeInt(((DataCurve) data).getCurveProp().getPenAlpha());
            output.writeFloat(((DataCurve) data).getCurveProp().getPenSize());
            // The pen type is written as its int value, which the reader maps back through
            // PenType.getPenType.
            output.writeInt(((DataCurve) data).getCurveProp().getPenType().getValue());
            output.writeInt(((DataCurve) data).getCurveProp().getPenColorWheel());
            output.writeFloat(((DataCurve) data).getCurveProp().getSensitivity());
            output.writeFloat(((DataCurve) data).getCurveProp().getTipSize());
            // 写入笔迹其他相关数据
            output.writeInt(((DataCurve) data).mId);//笔迹唯一ID
            output.writeInt(((DataCurve) data).mCount);//笔迹泛型ID
            output.writeShort(((DataCurve) data).mTableFlag);//笔迹标识
            output.writeFloat(((DataCurve) data).mDrawRatio);//绘画比率
            output.writeFloat(((DataCurve) data).mScaleRate);//缩放比例
            output.writeInt(((DataCurve) data).mDataState);//笔迹状态
            output.writeShort(((DataCurve) data).mCurveType);//笔迹类型
            output.writeLong(((DataCurve) data).mTime);//创建时间
            // 写入起始点状态
            if (((DataCurve) data).mStartPoint != null) {
                output.writeBoolean(true);
                // 写入起始点信息
                output.writeFloat(((DataCurve) data).mStartPoint.x);
                output.writeFloat(((DataCurve) data).mStartPoint.y);
            } else {
                output.writeBoolean(false);
            }
            // 写入旋转角度
            output.writeFloat(((DataCurve) data).mRotateDegrees);
            // 写入渲染的画笔类型
            output.writeInt(((DataCurve) data).mPenTypeValue);
            // 写入在我的笔迹列表中的位置
            output.writeInt(((DataCurve) data).mItemPositionIndex);
            // 写入原始点
            ICurvePointList saveList = ((DataCurve) data).getCurvePointList(((DataCurve) data).mSavePoints);
            // The count comes first, then 32 bytes per point: x, y, pressure, time, tilt,
            // orientation, v and rotate angle. Point state is not written.
            output.writeInt(saveList.size());
            for (int ptIndex = 0; ptIndex < saveList.size(); ptIndex++) {
                ICurvePoint point = saveList.get(ptIndex);
                output.writeFloat(point.getX());
                output.writeFloat(point.getY());
                output.writeFloat(point.getPressure());
                // writeInt stores the time in 4 bytes, and the reader widens it back to long.
                output.writeInt(point.getTime());
                output.writeFloat(point.getTilt());
                output.writeFloat(point.getOrientation());
                output.writeFloat(point.getV());
                output.writeFloat(point.getRotateAngle());
            }
            // 写入缩放点
            ICurvePointList scaleList = ((DataCurve) data).getCurvePointList(((DataCurve) data).mScaledPoints);
            output.writeInt(scaleList.size());
            for (int ptIndex = 0; ptIndex < scaleList.size(); ptIndex++) {
                ICurvePoint point = scaleList.get(ptIndex);
                output.writeFloat(point.getX());
                output.writeFloat(point.getY());
                output.writeFloat(point.getPressure());
                output.writeInt(point.getTime());
                output.writeFloat(point.getTilt());
                output.writeFloat(point.getOrientation());
                output.writeFloat(point.getV());
                output.writeFloat(point.getRotateAngle());
            }
        } else if (data.getType() == 28) {
            //图形类型
            output.writeByte(((DataShape) data).mShapeProp.getShapeType());
            //线段类型
            output.writeByte(((DataShape) data).mShapeProp.getStrokeType());
            // 写入属性
            output.writeInt(((DataShape) data).mShapeProp.getPenColor());
            output.writeInt(((DataShape) data).mShapeProp.getPenAlpha());
            output.writeFloat(((DataShape) data).mShapeProp.getPenSize());
            output.writeInt(((DataShape) data).mShapeProp.getPenColorWheel());
            //填充属性
            output.writeInt(((DataShape) data).mShapeProp.getFillColor());
            output.writeInt(((DataShape) data).mShapeProp.getFillAlpha());
            output.writeInt(((DataShape) data).mShapeProp.getFillColorWheel());

            output.writeFloat(((DataShape) data).mShapeProp.getSensitivity());
            output.writeFloat(((DataShape) data).mShapeProp.getTipSize());
            // 写入笔迹其他相关数据
            output.writeInt(((DataShape) data).mId);//图形唯一ID
            output.writeInt(((DataShape) data).mCount);//图形泛型ID
            output.writeShort(((DataShape) data).mTableFlag);//图形标识
            output.writeFloat(((DataShape) data).mDrawRatio);//绘画比率
            // Shapes write no scale rate and no start point, which matches the shape branch of the
            // reader.
            output.writeInt(((DataShape) data).mDataState);//图形状态
            output.writeShort(((DataShape) data).mCurveType);//图形类型
            output.writeLong(((DataShape) data).mTime);//创建时间

            // 写入旋转角度
            output.writeFloat(((DataShape) data).mRotateDegrees);
            // 写入渲染的画笔类型
            output.writeInt(((DataShape) data).mPenTypeValue);
            // 写入在我的笔迹列表中的位置
            output.writeInt(((DataShape) data).mItemPositionIndex);
            //圆角点
            output.writeFloat(((DataShape) data).mFilletPointF.x);
            output.writeFloat(((DataShape) data).mFilletPointF.y);
            output.writeFloat(((DataShape) data).mAnchorPoint4[0]);
            output.writeFloat(((DataShape) data).mAnchorPoint4[1]);
            output.writeFloat(((DataShape) data).mAnchorPoint4[2]);
            output.writeFloat(((DataShape) data).mAnchorPoint4[3]);
            // 写入原始点
            ICurvePointList saveList = ((DataShape) data).getCurvePointList(((DataShape) data).mSavePoints);
            output.writeInt(saveList.size());
            for (int ptIndex = 0; ptIndex < saveList.size(); ptIndex++) {
                ICurvePoint point = saveList.get(ptIndex);
                output.writeFloat(point.getX());
                output.writeFloat(point.getY());
                output.writeFloat(point.getPressure());
            }
        }
    }

    /**
     * Passes 1, 2 and 3 through unchanged and maps anything else to 1. For example, a stored 0 or
     * 7 becomes 1.
     */
    private int getDataState(int dataState) {
        if (dataState == 1) {
            return 1;
        } else if (dataState == 2) {
            return 2;
        } else if (dataState == 3) {
            return 3;
        }
        return 1;
    }

}
