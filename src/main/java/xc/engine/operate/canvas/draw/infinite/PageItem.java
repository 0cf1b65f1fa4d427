/*
 * Holds the state of one grid cell of a page: a status code, a cached Bitmap, its position Rect,
 * its row and column, a key packed from them, and the DataCurve list that crosses it. updateIndex
 * is the only shown way to set row, column and id, so a fresh item reports 0 for all three until
 * it is called. clearCurvesData empties the origin points of those curves, taking each curve's own
 * lock.
 */
package xc.engine.operate.canvas.draw.infinite;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

public class PageItem {
    public static final int EMPTY = 0;
    public static final int RENDERED = 1;
    public static final int INVALID = -1;

    // 状态标记
    private int mStatus;
    // Bitmap 图像
    private volatile Bitmap mBitmap;
    // 位置信息
    private Rect mPosRect;

    // 行索引
    private int mRowIndex;
    // 列索引
    private int mColumnIndex;
    // 碎片对应的唯一标识
    private int mId;

    // 存储该碎片相交的笔迹曲线
    private List<DataCurve> intersectingCurves;

    /**
     * Keeps the given Rect instance itself; setPositionRect later copies into it, so posRect must
     * not be null.
     */
    public PageItem(int status, Rect posRect, Bitmap bitmap) {
        mStatus = status;
        mPosRect = posRect;
        mBitmap = bitmap;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public void setPositionRect(Rect newPosition) {
        mPosRect.set(newPosition);
    }

    public Rect getPositionRect() {
        return mPosRect;
    }

    public List<DataCurve> getIntersectingCurves() {
        return intersectingCurves;
    }

    public void setIntersectingCurves(List<DataCurve> intersectingCurves) {
        this.intersectingCurves = intersectingCurves;
    }

    public int getId() {
        return mId;
    }

    public int getRowIndex() {
        return mRowIndex;
    }

    public int getColumnIndex() {
        return mColumnIndex;
    }

    // 更新碎片的索引
    public void updateIndex(int rowIndex, int columnIndex) {
        this.mRowIndex = rowIndex;
        this.mColumnIndex = columnIndex;
        // Recomputed here so mId matches the row and column stored just above.
        this.mId = generateUniqueKey(rowIndex, columnIndex);
    }

    // 静态方法，从行列索引生成唯一键
    public static int generateUniqueKey(int rowIndex, int columnIndex) {
        if (rowIndex > 0xFFFF || columnIndex > 0xFFFF) {
            throw new IllegalArgumentException("PageFrag: Row or column index is out of bounds");
        }
        // Row goes in the high 16 bits and column in the low 16: row 2, column 5 gives 2 << 16 | 5
        // = 131077.
        return rowIndex << 16 | columnIndex;
    }

    // 返回 ID 的字符串形式
    public String getIdString() {
        return mRowIndex + " / " + mColumnIndex;
    }

    // 反向解析键
    public static int[] deconstructKey(int key) {
        // Reverses generateUniqueKey: 131077 >> 16 is 2 and 131077 & 0xFFFF is 5.
        int row = key >> 16;  // 提取高16位
        int col = key & 0xFFFF; // 提取低16位
        return new int[]{row, col}; // 返回行列索引数组
    }

    public void clearCurvesData() {
        if (intersectingCurves == null || (intersectingCurves.size() <= 0)) {
            return;
        }

        for (DataCurve dataCurve : intersectingCurves) {
            // Curves with no origin points are skipped before the lock is taken; this size check
            // itself runs unlocked.
            if (dataCurve.size(dataCurve.mOriginPoints) == 0) {
                continue;
            }
            synchronized (dataCurve.mLockObj) {
                dataCurve.clearPoints(dataCurve.mOriginPoints);
            }
        }
    }
}
