/*
 * Buffers pen samples in memory and sends them to the native trajectory recognizer in one call.
 * The JSON reply is turned into a RecognizeData shape. Points stay buffered after recognition
 * until clearContent or release empties the list.
 */
package xc.engine.core.algorithm.recognize;

import android.content.Context;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;

import java.util.ArrayList;
import java.util.List;

import xc.engine.core.algorithm.AlgorithmNative;
import xc.engine.core.algorithm.recognize.data.RecognizeData;

public class RecognizeEngine 
{
  private List<RecognizePoint> mRecognizePoints = new ArrayList<RecognizePoint>();

  public RecognizeEngine(Context context)
  {
    AlgorithmNative.getInstance().setContent(context);
  }

  public void release(){
    mRecognizePoints.clear();
  }

  /**
   * Appends in call order. Nothing reaches the engine until getTrajectoryRecognizeResult is
   * called.
   */
  public void addMove(float x, float y, long t, int action){
    mRecognizePoints.add(new RecognizePoint(x, y, t, action));
  }

  public void clearContent(){
    if (mRecognizePoints != null){
      mRecognizePoints.clear();
    }
  }

  /**
   * Returns null when no points are buffered or when the native call returns null. Null entries in
   * the buffer are skipped rather than converted.
   */
  public RecognizeData getTrajectoryRecognizeResult(){
    RecognizeData recognizeData = null;
    if (mRecognizePoints != null){
      int pointsSize = mRecognizePoints.size();
      if (pointsSize > 0){
        List<MotionPoint> motionPointList = new ArrayList<MotionPoint>();
        for (int i = 0; i < pointsSize; i ++){
          RecognizePoint point = mRecognizePoints.get(i);
          if (point != null){
            MotionPoint p = new MotionPoint(point.x, point.y, point.t, point.action);
            motionPointList.add(p);
          }
        }
        long threadId = Thread.currentThread().getId();
        String result = AlgorithmNative.getInstance().recognizeTrajectory(threadId, motionPointList);
        if (result != null){
          recognizeData = RecognizeData.parseShape(result);
        }
      }
    }
    return recognizeData;
  }
}
