/*
 * Holds a document's ink items as a concurrent map from page index to a list of BaseData curves
 * and shapes. Items come in from an ent file through InkEntFileIO, from another PathInfo, or from
 * unSerialize, which appends decoded records to a page's list. serialize writes one page as a
 * length-checked binary record stream and then empties the map. Fields are read back by position
 * with no tags, so the order in unSerialize must match each item's writeData. clone copies every
 * item, while resetData and the map constructor share the page lists.
 */
package xc.engine.data;

import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.data.pagedata.DataShape;
import xc.engine.data.pagedata.IData;
import xc.engine.data.shape.ShapeProp;
import xc.engine.data.shape.ShapeType;
import xc.engine.data.shape.StrokeType;
import xc.engine.storage.ent.file_io.InkEntFileIO;

public class PathInfo implements Cloneable {
    private static final String TAG = "PathInfo";

    /**
     * Public and reassignable; unSerialize and resetData recreate it when it is null.
     */
    public Map<Integer, List<BaseData>> mAllDataList;

    public PathInfo() {
        mAllDataList = new ConcurrentHashMap<>(0);
    }

    /**
     * Copies the key-to-list mappings but shares the list objects with the given map.
     */
    public PathInfo(Map<Integer, List<BaseData>> allDataList) {
        mAllDataList = new ConcurrentHashMap<>(allDataList);
    }

    /**
     * Returns null when the file can't be opened and an empty PathInfo for an empty path. An
     * IOException during reading is printed and leaves the result empty, because the map is filled
     * only after read returns.
     */
    public static PathInfo loadEntFile(String sourcePath, DataInterfaceSet dataInterfaceSet, int pageIndex) {
        PathInfo pathInfo = new PathInfo();
        Log.i(TAG, String.format("--debug-- [loadEntFile] page[%d] path[%s]", pageIndex, sourcePath));
        if (!TextUtils.isEmpty(sourcePath)) {
            FileInputStream fis;
            try {
                fis = new FileInputStream(sourcePath);
            } catch (FileNotFoundException e) {
                return null;
            }
            BufferedInputStream bis = new BufferedInputStream(fis);
            try {
                DataSet dataSet = new DataSet();
                InkEntFileIO inkEntFileIO = new InkEntFileIO(null);
                inkEntFileIO.mDataInterfaceSet = dataInterfaceSet;
                inkEntFileIO.read(dataSet, new DataInputStream(bis), pageIndex);
                pathInfo.getAllDataList().putAll(dataSet.mAllDataMap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return pathInfo;
    }

    /**
     * Writes a page as a boolean all-deleted flag, then the count of non-empty items, then each
     * such item's size followed by its writeData bytes. Each item's points are cleared right after
     * it is written, and on success the whole map, every page included, is cleared.
     */
    public void serialize(DataOutputStream dos, int pageIndex) throws IOException {
        // A missing page gets an empty list; Stream.allMatch on an empty list returns true, so an
        // empty page is written as all-deleted with count 0.
        List<BaseData> dataList =
                mAllDataList.computeIfAbsent(pageIndex, k -> new ArrayList<>());
        // An item counts as deleted when its data state is 3.
        boolean isAllDeleted = dataList.stream().allMatch(baseData ->
                baseData.getDataState() == 3);

        dos.writeBoolean(isAllDeleted); // 标志位：是否全部为删除状态

        // 只统计实际写入的数据条数
        int saveCurveNum = 0;
        // Counted in a separate first pass so the count written up front matches the records that
        // follow; zero-size items are left out of both.
        for (IData curve : dataList) {
            if (curve.getDataSize() != 0) {
                saveCurveNum++;
            }
        }
        dos.writeInt(saveCurveNum);

        for (IData curve : dataList) {
            // 单条数据的实际点集数量为0，则不进行存储
            int dataSize = curve.getDataSize();
            if (dataSize == 0) {
                continue;
            }
            dos.writeInt(dataSize);
            // 用于校验数据写入后是否与预期大小一致
            int beforeLen = dos.size();
            // 写入单条数据
            curve.writeData(dos);
            // 释放点集，写入到文件后
            curve.clearPointsData();
            int afterLen = dos.size();
            // dos.size() counts bytes written through this stream, so the delta covers writeData
            // alone and must equal the size written just before it. A mismatch throws before the
            // map is cleared, but items already written have lost their points.
            if ((afterLen - beforeLen) != dataSize) {
                throw new IOException("serialize data size error");
            }
        }
        mAllDataList.clear();
    }

    /**
     * Reads what serialize wrote: per record its size and type, then fields in fixed order; types
     * 1 and 28 are decoded. Items are appended to the page's list and also returned in a
     * SparseArray keyed by mCount. A later item with the same mCount replaces the earlier one in
     * the array, but both stay in the list.
     */
    public SparseArray<DataCurve> unSerialize(DataInputStream dis, int pageIndex) throws IOException {
        // 读取标志位
        boolean isAllDeleted = dis.readBoolean();

        int saveCurveNum = dis.readInt();

        SparseArray<DataCurve> dataMap = new SparseArray<>();
        for (int i = 0; i < saveCurveNum; i++) {
            // 读取此条数据size
            int dataSize = dis.readInt();
            // 读取此条数据type
            short dataType = dis.readShort();
            if (dataType == 1) { // 曲线
                // Java evaluates arguments left to right, so the four reads fill pen type, colour,
                // size and alpha in stream order.
                CurveProp curveProp = new CurveProp(PenType.getPenType(dis.readInt()),
                        dis.readInt(), dis.readFloat(), dis.readInt());
                curveProp.setPenColorWheel(dis.readInt());
                curveProp.setSensitivity(dis.readFloat());
                curveProp.setTipSize(dis.readFloat());
                DataCurve dataCurve = new DataCurve(curveProp, 0L);
                dataCurve.pageIndex = pageIndex;
                dataCurve.mId = dis.readInt();
                dataCurve.mCount = dis.readInt();
                dataCurve.mTableFlag = dis.readShort();
                dataCurve.mDrawRatio = dis.readFloat();
                dataCurve.setDataState(dis.readInt());
                // Read to keep the stream position; it is overwritten with -1 a few lines below.
                dataCurve.auxIndex = dis.readInt();
                dataCurve.mTime = dis.readLong();
                dataCurve.mItemPositionIndex = dis.readInt();
                dataCurve.mCurveType = dis.readShort();
                dataCurve.mRotateDegrees = dis.readFloat();
                dataCurve.mEnableCustomColor = dis.readBoolean();
                //reset
                dataCurve.auxIndex = -1;
                dataCurve.mPenTypeValue = dis.readInt();
                float startX = dis.readFloat();
                float startY = dis.readFloat();
                // The pair (-1, -1) marks an absent start point, leaving mStartPoint as the
                // constructor set it.
                if (startX != -1 || startY != -1) {
                    dataCurve.mStartPoint = new PointF(startX, startY);
                }
                dataCurve.mRect.set(new RectF(dis.readFloat(), dis.readFloat(), dis.readFloat(), dis.readFloat()));
                dataCurve.mScaleRate = dis.readFloat();
                dataCurve.mBasePoint.x = dis.readFloat();
                dataCurve.mBasePoint.y = dis.readFloat();
                int pointSize = dis.readInt();
                // Rejects a count whose pointSize × 40 bytes would exceed the record size, which
                // also bounds the array allocated next; for example, dataSize 4000 allows at most
                // 100 points.
                if (pointSize > dataSize / 40) {
                    throw new IOException("unSerialize point size error");
                }
                final int LENGTH = pointSize * 40;
                if (LENGTH > 0) {
                    byte[] tt = new byte[LENGTH];
                    // A single read can return fewer bytes than asked for; any shortfall is
                    // treated as an error.
                    int ii = dis.read(tt);
                    if (ii != LENGTH) {
                        throw new IOException("unSerialize point error");
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(tt);
                    DataInputStream tdis = new DataInputStream(bais);
                    int tLEN = tt.length / 40;
                    // Points go into mSavePoints only, replacing whatever it held.
                    dataCurve.clearPoints(dataCurve.mSavePoints);
                    float[] xs = new float[tLEN];
                    float[] ys = new float[tLEN];
                    float[] ps = new float[tLEN];
                    float[] ss = new float[tLEN];
                    float[] os = new float[tLEN];
                    float[] rs = new float[tLEN];
                    float[] ms = new float[tLEN];
                    long[] ts = new long[tLEN];
                    short[] fs = new short[tLEN];
                    for (int k = 0; k < tLEN; ++k) {
                        xs[k] = tdis.readFloat();
                        ys[k] = tdis.readFloat();
                        ps[k] = tdis.readFloat();
                        ss[k] = tdis.readFloat();
                        // Stored timestamps are absolute and are converted to offsets from the
                        // curve's mTime.
                        ts[k] = tdis.readLong() - dataCurve.mTime;
                        os[k] = tdis.readFloat();
                        rs[k] = tdis.readFloat();
                        ms[k] = tdis.readFloat();
                        fs[k] = 1;
                    }
                    dataCurve.insertPoints(dataCurve.mSavePoints, tLEN, xs, ys, ps, ss, ts, os, rs, ms, fs);
                    tdis.close();
                }

                if (mAllDataList == null) {
                    mAllDataList = new ConcurrentHashMap<>();
                }
                Log.i(TAG, String.format("--debug-- [unSerialize] index[%d] dataCurve index[%d]",
                        pageIndex, dataCurve.pageIndex));
                // Appends to any existing page list, so decoding the same page twice duplicates
                // its items.
                mAllDataList.computeIfAbsent(pageIndex, k -> new ArrayList<>()).add(dataCurve);
                dataMap.put(dataCurve.mCount, dataCurve);
            } else if (dataType == 28) { // 图形
                // 读取shapeProp
                byte shapeType = dis.readByte();
                byte strokeType = dis.readByte();
                int penColor = dis.readInt();
                float penSize = dis.readFloat();
                int penAlpha = dis.readInt();
                int penWheel = dis.readInt();
                int fillColor = dis.readInt();
                int fillAlpha = dis.readInt();
                int fillWheel = dis.readInt();

                ShapeProp shapeProp = new ShapeProp(penColor, penSize, penAlpha);
                shapeProp.setShapeType(ShapeType.getShapeType(shapeType));
                shapeProp.setStrokeType(StrokeType.getStrokeType(strokeType));
                shapeProp.setPenColorWheel(penWheel);
                shapeProp.setFillColor(fillColor);
                shapeProp.setFillAlpha(fillAlpha);
                shapeProp.setFillColorWheel(fillWheel);
                DataShape dataShape = new DataShape(shapeProp, 0L);

                dataShape.mId = dis.readInt();
                dataShape.mCount = dis.readInt();
                dataShape.mDrawRatio = dis.readFloat();
                dataShape.setDataState(dis.readInt());
                dataShape.mCurveType = dis.readShort();
                dataShape.mTime = dis.readLong();
                dataShape.mRotateDegrees = dis.readFloat();
                dataShape.mItemPositionIndex = dis.readInt();
                dataShape.setFilletPointF(dis.readFloat(), dis.readFloat());
                dataShape.mAnchorPoint4[0] = dis.readFloat();
                dataShape.mAnchorPoint4[1] = dis.readFloat();
                dataShape.mAnchorPoint4[2] = dis.readFloat();
                dataShape.mAnchorPoint4[3] = dis.readFloat();
                dataShape.mScaleRate = dis.readFloat();
                dataShape.mBasePoint.x = dis.readFloat();
                dataShape.mBasePoint.y = dis.readFloat();

                int pointNumber = dis.readInt();
                // Shape point counts are checked at 8 bytes each against the record size before
                // readData consumes pointNumber × 8 bytes.
                if (pointNumber > dataSize / 8) {
                    throw new IOException("unSerialize point size error");
                }
                dataShape.readData(dis, pointNumber * 8);

                if (mAllDataList == null) {
                    mAllDataList = new ConcurrentHashMap<>();
                }
                // 重新计算矩形信息
                dataShape.calculateBoundingRect();
                Log.i(TAG, String.format("--debug-- [unSerialize] index[%d] dataShape index[%d]",
                        pageIndex, dataShape.pageIndex));
                mAllDataList.computeIfAbsent(pageIndex, k -> new ArrayList<>()).add(dataShape);
                dataMap.put(dataShape.mCount, dataShape);
            }
        }
        return dataMap;
    }

    /**
     * Clears, then copies the other PathInfo's page mappings while sharing its lists. A null
     * argument leaves this empty, and so does passing this object itself, because the source was
     * just cleared.
     */
    public void resetData(PathInfo pathInfo) {
        if (mAllDataList == null) {
            mAllDataList = new ConcurrentHashMap<>(0);
        }
        mAllDataList.clear();
        if (pathInfo != null) {
            mAllDataList.putAll(pathInfo.mAllDataList);
        }
    }

    public Map<Integer, List<BaseData>> getAllDataList() {
        return mAllDataList;
    }

    @Override
    public PathInfo clone() throws CloneNotSupportedException {
        PathInfo clone = (PathInfo) super.clone();
        // super.clone() would share the original map, so the clone gets a fresh one before the
        // items are copied.
        clone.mAllDataList = new ConcurrentHashMap<>();
        // Copies every page under its own key; pages with no items get no entry in the clone.
        for (Map.Entry<Integer, List<BaseData>> page : mAllDataList.entrySet()) {
            for (BaseData baseData :
                    page.getValue()) {
                // Each item is replaced by its own clone() result instead of being shared with the
                // original.
                clone.mAllDataList.computeIfAbsent(page.getKey(), k ->
                        new ArrayList<>()).add(baseData.clone());
            }
        }
        return clone;
    }
}
