/*
 * Abstract base for page data items. It holds an id, count, table flag, data state, position
 * index, time and aux index, and leaves bound calculation, moving, scaling and rotating to
 * subclasses. The data state is kept at 1, 2 or 3. Serialization, size, draw ratio and
 * point-clearing hooks do nothing here and return 0 or null, so subclasses override the ones they
 * need.
 */
package xc.engine.data.pagedata;

import android.graphics.PointF;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class BaseData implements IData, Cloneable {
    public int mId = -1;
    public int mCount = -1;
    public short mTableFlag = -1;
    public int mDataState = 1;//数据状态
    public int mItemPositionIndex;
    public long mTime;
    public int auxIndex = -1;

    @Override
    public BaseData clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field copy. The copy keeps state 3, and any other state is
        // reset to 1.
        BaseData data = (BaseData) super.clone();
        if (data.mDataState != 3) {
            data.mDataState = 1;
        }
        return data;
    }

    public short getFlag() {
        return mTableFlag;
    }

    public abstract void calcBound(float[] v);

    public abstract void doMove(float x, float y);

    public abstract void doScale(float sx, float sy, float ratio);

    public abstract void doRotate(float degree, float scaleX, float scaleY);

    @Override
    public int getDataState() {
        return mDataState;
    }

    /**
     * Any value other than 2 or 3 becomes 1. For example, setDataState(0) or setDataState(7) both
     * store 1.
     */
    public void setDataState(int state) {
        if (state == 2) {
            mDataState = 2;
        } else if (state == 3) {
            mDataState = 3;
        } else {
            mDataState = 1;
        }
    }

    @Override
    public long getTime() {
        return mTime;
    }

    public float getDrawRatio() {
        return 0.0F;
    }

    public abstract void scale(PointF startPoint, PointF endPoint);

    @Override
    public int getDataSize() {
        return 0;
    }

    @Override
    public void writeData(DataOutputStream dos) throws IOException {
    }

    @Override
    public IData readData(DataInputStream dis, int version) throws IOException {
        return null;
    }

    @Override
    public void clearPointsData() {
    }

    public void releasePointList() {

    }
}
