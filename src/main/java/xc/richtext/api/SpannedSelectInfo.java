/*
 * Holds the state of one selection gesture: the current action code, the accumulated scale and
 * angle, the center point and the outline path of the selection box. The action codes are plain
 * ints; getSelectTypeMask keeps only the low six bits of the stored one. stopAction clears the
 * action but keeps the totals, cancel clears the totals but keeps the action and the path, and
 * reset also drops the path.
 */
package xc.richtext.api;

import android.graphics.Path;
import android.graphics.PointF;

public class SpannedSelectInfo {
    public static int SELECT_ACTION_NULL = 1;
    public static int SELECT_ACTION_MOVE = 2;
    public static int SELECT_ACTION_SCALE = 4;
    public static int SELECT_ACTION_ROTATE = 8;
    public static int SELECT_ACTION_MIXED = 12;
    public static int SELECT_ACTION_CROP = 16;
    public static int SELECT_ACTION_TOP = 87;
    public static int SELECT_ACTION_BOTTOM = 89;
    public static int SELECT_ACTION_RIGHT = 88;
    public static int SELECT_ACTION_LEFT = 90;
    public static int SELECT_ACTION_MASK = 63;

    private float mTotalScale;
    private float mTotalAngle;
    private int mSelectType = SELECT_ACTION_NULL;
    private PointF mCenter = new PointF();
    private Path mSelectPath = new Path();

    public SpannedSelectInfo() {
    }

    /**
     * Keeps bits 0 to 5 of the stored code, e.g. 12 & 63 = 12, while values of 64 or more lose
     * their upper bits.
     */
    public int getSelectTypeMask() {
        return mSelectType & SELECT_ACTION_MASK;
    }

    public void setSelectType(int selectType) {
        mSelectType = selectType;
    }

    public PointF getCenter() {
        return mCenter;
    }

    public void setCenter(PointF center) {
        // Stores the given object itself, so later changes made by the caller show through
        // getCenter.
        mCenter = center;
    }

    public float getTotalScale() {
        return mTotalScale;
    }

    public float getTotalAngle() {
        return mTotalAngle;
    }

    public void stopAction() {
        mSelectType = SELECT_ACTION_NULL;
    }

    public void scaleInfo(float totalScale) {
        mTotalScale = totalScale;
    }

    public void rotateInfo(float totalAngle) {
        mTotalAngle = totalAngle;
    }

    public Path getSelectPath() {
        return mSelectPath;
    }

    public void setSelectPath(Path selectPath) {
        mSelectPath = selectPath;
    }

    /**
     * 设置选择框的线框
     *
     * @param pt 线框的4个点（8个单精度）
     */
    public void setSelectData(float[] pt) {
        // Expects at least eight values as four x,y corners; if the third corner has a zero x or
        // y, the path becomes null instead of a box, so callers of getSelectPath must handle null.
        if (pt[4] == 0 || pt[5] == 0) {
            mSelectPath = null;
            return;
        }
        mSelectPath = new Path();
        mSelectPath.reset();
        mSelectPath.moveTo(pt[0], pt[1]);
        mSelectPath.lineTo(pt[2], pt[3]);
        mSelectPath.lineTo(pt[4], pt[5]);
        mSelectPath.lineTo(pt[6], pt[7]);
        // Returning to the first corner closes the outline as four edges: 0->1, 1->2, 2->3 and
        // 3->0.
        mSelectPath.lineTo(pt[0], pt[1]);
    }

    public void cancel() {
        mTotalScale = 0;
        mTotalAngle = 0;
    }

    public void reset() {
        cancel();
        mSelectPath = null;
    }
}
