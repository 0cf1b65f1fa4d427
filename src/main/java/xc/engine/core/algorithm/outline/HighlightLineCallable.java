/*
 * Runs one native highlight-line request for a chunk of points as a Callable and parses the
 * returned text into points.
 */
package xc.engine.core.algorithm.outline;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.core.algorithm.AlgorithmNative;

public class HighlightLineCallable implements Callable<List<MotionPoint>> {

  /**
   * The same lock is shared by every task that one OutlineHelper creates, so their native
   * highlight calls run one at a time.
   */
  public final ReentrantLock lock;
  private final float curveWidth;
  private List<MotionPoint> points = new ArrayList<>();

  public HighlightLineCallable(ReentrantLock lock, List<MotionPoint> points, float curveWidth) {
    this.lock = lock;
    this.points.addAll(points);
    this.curveWidth = curveWidth;
  }

  @Override
  public List<MotionPoint> call() {
    lock.lock();
    try {
      // Exceptions are not caught here; they reach the caller through FutureTask.get. The result
      // is null when the output is invalid or has fewer than two pairs.
      return OutlineHelper.convertContourToPoints(AlgorithmNative.getInstance().getHighlightLine(this.points, this.curveWidth));
    } finally {
      lock.unlock();
    }
  }
}
