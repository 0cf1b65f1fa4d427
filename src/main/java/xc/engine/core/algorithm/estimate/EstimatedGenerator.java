/*
 * Records the touch samples of one pen stroke and passes each one to the native algorithm
 * singleton, which can then return predicted points ahead of the pen. A stroke begins with
 * onTouchDownEvent, which resets the history, and continues with onTouchMoveEvent calls.
 * getEstimatedPoints returns null until a down event has recorded at least one sample, and also
 * whenever the native side has no prediction.
 */
package xc.engine.core.algorithm.estimate;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;

import java.util.ArrayList;
import java.util.List;

import xc.engine.core.algorithm.AlgorithmNative;
import xc.engine.core.algorithm.TouchPoint;

public class EstimatedGenerator {

  private String TAG = getClass().getSimpleName();
  /**
   * Touch samples of the current stroke, cleared on every down event; getTouchPoint returns this
   * same live list, not a copy.
   */
  public ArrayList<TouchPoint> touchPoints = new ArrayList<>();

  public void onTouchDownEvent(float x, float y, float pressure, float size, float orientation, long downTime) {
    // Clearing first keeps the history limited to the stroke that starts here.
    touchPoints.clear();
    TouchPoint touchPoint = new TouchPoint(x, y, pressure, size, orientation, downTime, 0, false);
    touchPoints.add(touchPoint);
    MotionPoint motionPoint = new MotionPoint(x, y, downTime, pressure, orientation, size, false, 0);
    AlgorithmNative.getInstance().setTouchDownPredictionPoint(motionPoint);
  }

  public boolean onTouchMoveEvent(float x, float y, float pressure, float size, float orientation, long downTime, boolean isMotionPredict) {
    TouchPoint touchPoint = new TouchPoint(x, y, pressure, size, orientation, downTime, 2, false);
    touchPoints.add(touchPoint);
    // The two branches differ only in the prediction flag passed to the native side.
    MotionPoint motionPoint = isMotionPredict
        ? new MotionPoint(x, y, downTime, pressure, orientation, size, true, 2)
        : new MotionPoint(x, y, downTime, pressure, orientation, size, false, 2);
    AlgorithmNative.getInstance().setTouchMovePredictionPoint(motionPoint);
    return true;
  }

  public TouchPoint[] getPredictionPoints() {
    List<double[]> tmpList = new ArrayList<>();
    // The native call fills tmpList with arrays whose first three elements are x, y and a time
    // value. A return of 0 means no prediction is available, and this method then returns null.
    if (AlgorithmNative.getInstance().getPredictionPoints(tmpList) == 0) {
      return null;
    }
    int size = tmpList.size();
    TouchPoint[] touchPoint = new TouchPoint[size];
    for (int i = 0; i < size; i++) {
      touchPoint[i] = new TouchPoint((float) tmpList.get(i)[0], (float) tmpList.get(i)[1], (long) tmpList.get(i)[2]);
    }
    return touchPoint;
  }

  public TouchPoint[] getEstimatedPoints() {
    TouchPoint[] predictPoints = null;
    // Checking the history first means the native side is never queried before a down event.
    if (touchPoints.size() <= 0) {
      return null;
    } else if ((predictPoints = getPredictionPoints()) == null) {
      return null;
    } else {
      // Each prediction is rebuilt as a new point that keeps only x, y and downTime; this local
      // array hides the field of the same name.
      TouchPoint[] touchPoints = new TouchPoint[predictPoints.length];
      for (int i = 0; i < predictPoints.length; i++) {
        touchPoints[i] = new TouchPoint(predictPoints[i].x, predictPoints[i].y);
        touchPoints[i].downTime = predictPoints[i].downTime;
      }
      return touchPoints;
    }
  }

  public ArrayList<TouchPoint> getTouchPoint() {
    return touchPoints;
  }
}
