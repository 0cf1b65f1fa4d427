/*
 * Builds the drawing Path for a shape-recognized stroke from the original DataCurve and a
 * recognized DataCurve that the caller assigns through the public field. generateCurvePoints feeds
 * the recognized curve to PenEngineUtils.calculatePathSavePoints, together with the original
 * stroke's draw ratio and the averaged pressure, tilt and orientation of its save points. The
 * fourth argument is true only when the recognized type is one of the codes in
 * sAcuteAngleCurveType.
 */
package xc.engine.operate.canvas.track.curve;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import xc.engine.core.graphics.curve.info.CurveInfo;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.utils.PenEngineUtils;

public class ShapeRecognizeCurveInfo extends CurveInfo {

    private static final float PRESSURE_MIN = 0.079832F;
    private static final float PRESSURE_MAX = 1F;

    public final DataCurve mOriginDataCurve;
    public DataCurve mRecognizedDataCurve;

    /**
     * Looked up with contains on a short: the value is boxed to Short, and Short.equals compares
     * by number, so matching is by code value.
     */
    private static final List<Short> sAcuteAngleCurveType;

    static {
        sAcuteAngleCurveType = new ArrayList<>();
        sAcuteAngleCurveType.add((short) 6);
        sAcuteAngleCurveType.add((short) 22);
        sAcuteAngleCurveType.add((short) 15);
        sAcuteAngleCurveType.add((short) 16);
        sAcuteAngleCurveType.add((short) 17);
        sAcuteAngleCurveType.add((short) 18);
        sAcuteAngleCurveType.add((short) 12);
        sAcuteAngleCurveType.add((short) 13);
        sAcuteAngleCurveType.add((short) 19);
        sAcuteAngleCurveType.add((short) 20);
        sAcuteAngleCurveType.add((short) 21);
        sAcuteAngleCurveType.add((short) 14);
        sAcuteAngleCurveType.add((short) 11);
    }

    public ShapeRecognizeCurveInfo(DataCurve dataCurve, boolean scaleStatus) {
        enableScale(scaleStatus);
        mOriginDataCurve = dataCurve;
        // Stays null until a caller sets it; generateCurvePoints does nothing while it is null.
        mRecognizedDataCurve = null;
    }

    //压感范围[0,1]
    private float calculatePressure() {
        ICurvePointList pointList = mOriginDataCurve.getCurvePointList(mOriginDataCurve.mSavePoints);
        int l = pointList.size();
        float sum = 0;
        for (int i = 0; i < l; i++) {
            sum += pointList.get(i).getPressure();
        }
        float result = sum / l;
        // An empty list gives 0/0, which is NaN, and falls to PRESSURE_MIN like any low mean:
        // pressures 0.02 and 0.04 average 0.03 and return PRESSURE_MIN, while 0.5 and 0.7 return
        // 0.6.
        if (Float.isNaN(result) || result < PRESSURE_MIN) {
            return PRESSURE_MIN;
        }
        if (Float.isInfinite(result)) {
            return PRESSURE_MAX;
        }
        return result;
    }

    //倾斜角度[0,90°] 弧度：[0,π/2]
    private float calculateTilt() {
        ICurvePointList pointList = mOriginDataCurve.getCurvePointList(mOriginDataCurve.mSavePoints);
        int l = pointList.size();
        float sum = 0;
        for (int i = 0; i < l; i++) {
            sum += pointList.get(i).getTilt();
        }
        // Plain mean of getTilt over the save points, returned as is.
        float result = sum / l;
        return result;
    }

    //方向角[-180°,180°] 弧度：[-π,π]
    private float calculateOrientation() {
        ICurvePointList pointList = mOriginDataCurve.getCurvePointList(mOriginDataCurve.mSavePoints);
        int le = pointList.size();
        float sums = 0;
        for (int i = 0; i < le; i++) {
            sums += pointList.get(i).getOrientation();
        }
        float result = sums / le;
        // A NaN or infinite mean, such as the one from an empty list, is replaced by 45 degrees,
        // about 0.785 radians.
        if (Float.isNaN(result) || Float.isInfinite(result)) {
            return (float) Math.toRadians(45.0);
        }
        return result;
    }

    @Override
    public void generateCurvePoints(Path path) {
        if (null == mRecognizedDataCurve) {
            return;
        }
        short type = mRecognizedDataCurve.mCurveType;
        // The two branches differ only in the fourth argument; each call recomputes all three
        // averages from the save points.
        if (sAcuteAngleCurveType.contains(type)) {
            PenEngineUtils.calculatePathSavePoints(
                    path,
                    mOriginDataCurve.mDrawRatio,
                    mRecognizedDataCurve,
                    true,
                    0L,
                    calculateOrientation(),
                    calculatePressure(),
                    calculateTilt(),
                    0.4f,
                    0f);
        } else {
            PenEngineUtils.calculatePathSavePoints(
                    path,
                    mOriginDataCurve.mDrawRatio,
                    mRecognizedDataCurve,
                    false,
                    0L,
                    calculateOrientation(),
                    calculatePressure(),
                    calculateTilt(),
                    0.4f,
                    0f);
        }
    }

    public final void ReleaseRecognizedDataCurve() {
        // Releases the recognized curve's point list but leaves the reference set.
        if (mRecognizedDataCurve != null) mRecognizedDataCurve.releasePointList();
    }
}
