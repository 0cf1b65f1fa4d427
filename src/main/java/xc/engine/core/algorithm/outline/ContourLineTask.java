/*
 * Contours one chunk of touch points on a pool thread and appends the outline to a list that all
 * chunk tasks share. Each task counts down a latch when it finishes, so the caller can wait for
 * every chunk.
 */
package xc.engine.core.algorithm.outline;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import xc.engine.core.algorithm.AlgorithmNative;
import xc.engine.core.algorithm.TouchPoint;

public class ContourLineTask implements Runnable {

  /**
   * While this is true, run does the work; OutlineHelper.cancel sets it to false, which makes run
   * go straight to the latch countdown.
   */
  public boolean isCancel = true;
  public float interval;
  public List<TouchPoint> points;
  public List<TouchPoint> subList;
  public CountDownLatch latch;

  public ContourLineTask(List<TouchPoint> result, List<TouchPoint> subList, float interval, CountDownLatch latch) {
    this.points = result;
    this.subList = subList;
    this.interval = interval;
    this.latch = latch;
  }

  @Override
  public void run() {
    try {
      if (isCancel) {
        List<MotionPoint> points = new ArrayList<>();
        for (int i = 0, length = subList.size(); i < length; i++) {
          points.add(new MotionPoint(subList.get(i).x, subList.get(i).y));
        }
        // Only the x and y of each sample are passed to the native contour call.
        List contour = OutlineHelper.convertContourPointToList(AlgorithmNative.getInstance().getContourLine(points, interval));
        // the result list is shared by several pool threads
        synchronized (this.points) {
          this.points.addAll(contour);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Counting down in finally releases the waiting caller even when the chunk fails or is
      // skipped.
      latch.countDown();
    }
  }
}
