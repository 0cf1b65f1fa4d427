/*
 * Wraps one native contour request as a Callable, so that a thread pool can turn a list of points
 * into a Path at the given interval.
 */
package xc.engine.core.algorithm.outline;

import android.graphics.Path;

import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import xc.engine.core.algorithm.AlgorithmNative;

public class ContourLineCallable implements Callable<Path> {

  public final float interval;
  private List<MotionPoint> points = new ArrayList<>();

  public ContourLineCallable(List<MotionPoint> points, float interval) {
    // Copying at construction keeps later changes to the caller's list out of the task.
    this.points.addAll(points);
    this.interval = interval;
  }

  @Override
  public Path call() {
    // Any failure, in the native call or in the conversion, is printed, and the task then yields
    // null instead of throwing.
    try {
      return OutlineHelper.convertContourPointToPath(AlgorithmNative.getInstance().getContourLine(points, interval));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
