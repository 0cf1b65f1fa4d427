/*
 * Turns stroke points into outline or highlight Paths by calling the native algorithm and parsing
 * its JSON reply, whose result field holds comma-separated x,y pairs. Large contour inputs are
 * split into 6000-point chunks that ContourLineTask contours in parallel on OutlineThreadPool, and
 * the merged chunk outlines are then contoured once more into a single closed path. cancel drains
 * that pool and sets the native cancel flag, which the next extractContourLine clears. Highlights
 * are split into 12000-point chunks whose outlines are merged and passed through the native
 * highlight call again.
 */
package xc.engine.core.algorithm.outline;

import android.graphics.Path;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.xiaomi.android.bsp.ui.pen.algorithm.data.MotionPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.core.algorithm.AlgorithmNative;
import xc.engine.core.algorithm.TouchPoint;
import xc.engine.core.algorithm.bean.OBean;

public class OutlineHelper {

  /**
   * Makes the native highlight calls of the HighlightLineCallable tasks built by this instance run
   * one at a time.
   */
  public final ReentrantLock lock = new ReentrantLock();
  /**
   * Replaced by a new executor on each extractHighlight call with more than 12000 points.
   */
  public ThreadPoolExecutor executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Integer.MAX_VALUE,
      12L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
  /**
   * Holds the latest contour result; it is reset to null at the start of each extractContourLine.
   */
  private Path mPath = null;

  /**
   * A reply that cannot be parsed yields null. A reply with valid equal to 0, or with fewer than
   * two x,y pairs, yields an empty path.
   */
  public static Path convertContourPointToPath(String result) {
    OBean oBean = null;
    try {
      oBean = new Gson().fromJson(result, OBean.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    if (oBean == null) {
      return null;
    }
    String[] resultVertices = oBean.getResult().split(",");
    Path path = new Path();
    try {
      final int size = resultVertices.length;
      final int length = size / 2;
      if (oBean.getValid() != 0 && length > 1) {
        int i = 0;
        float downX = Float.parseFloat(resultVertices[i++]);
        float downY = Float.parseFloat(resultVertices[i++]);
        float moveX;
        float moveY;
        path.moveTo(downX, downY);

        // Points within 2 units of the current anchor are skipped. A farther point adds a
        // quadratic curve that uses the anchor as control and ends at the midpoint, and that point
        // then becomes the anchor. Example: with the anchor at (0,0), the point (1,1) is about
        // 1.41 away and is skipped, while (4,0) adds a curve ending at (2,0).
        for (i = 1; i < length; i++) {
          moveX = Float.parseFloat(resultVertices[i * 2]);
          moveY = Float.parseFloat(resultVertices[i * 2 + 1]);
          if (isDistanceOutSide(downX, downY, moveX, moveY)) {
            path.quadTo(downX, downY, (downX + moveX) / 2, (downY + moveY) / 2);
            downX = moveX;
            downY = moveY;
          } else {
            // If the last point was skipped, a final curve is still added so the outline reaches
            // the end of the data.
            if (i == length - 1) {
              path.quadTo(downX, downY, (moveX + downX) / 2, (moveY + downY) / 2);
            }
          }
        }
      }
      return path;
    } catch (Exception e) {
      // A malformed number stops parsing, and the path built so far is returned.
      return path;
    }
  }

  public static List<MotionPoint> convertContourToPoints(final String result) {
    OBean oBean = null;
    try {
      oBean = new Gson().fromJson(result, OBean.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    // Returns null, not an empty list, for output that is unparsable or invalid, and also for
    // fewer than two pairs, since the list is then never created.
    if (oBean == null || oBean.getValid() == 0) {
      return null;
    }
    String[] resultVertices = oBean.getResult().split(",");
    List<MotionPoint> Vertices = null;
    try {
      final int length = resultVertices.length / 2;
      if (length > 1) {
        Vertices = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
          int x = i * 2;
          float v1 = Float.parseFloat(resultVertices[x]);
          float y1 = Float.parseFloat(resultVertices[x + 1]);
          // Pairs exactly at (0,0) are dropped.
          if (v1 != 0 || y1 != 0) Vertices.add(new MotionPoint(v1, y1));
        }
      }
    } catch (Exception e) {
      // A malformed number leaves the list holding only the points read before it.
      e.printStackTrace();
    }
    return Vertices;
  }

  /**
   * Unlike the other converters, this returns an empty list for invalid output or fewer than two
   * pairs, and it does not catch a malformed number but throws it to the caller.
   */
  public static List convertContourPointToList(String result) {
    OBean oBean = null;
    try {
      oBean = new Gson().fromJson(result, OBean.class);
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    if (oBean == null) {
      return null;
    }
    String[] resultVertices = oBean.getResult().split(",");
    List outlines = new ArrayList<>();
    final int length = resultVertices.length / 2;
    if (oBean.getValid() != 0 && length > 1) {
      for (int i = 0; i < length; i++) {
        outlines.add(new TouchPoint(Float.parseFloat(resultVertices[i * 2]), Float.parseFloat(resultVertices[i * 2 + 1])));
      }
    }
    return outlines;
  }

  /**
   * True when the Euclidean distance between the two points is at least 2.
   */
  private static boolean isDistanceOutSide(float downX, float downY, float moveX, float moveY) {
    float minDistance = 2;
    float diffX = downX - moveX;
    float diffY = downY - moveY;
    float distance = (float) Math.sqrt(diffX * diffX + diffY * diffY);
    return distance >= minDistance;
  }

  /**
   * Touches only the tasks still waiting in the shared pool's queue; tasks already running are
   * left to the native cancel flag set at the end.
   */
  public void cancel() {
    OutlineThreadPool threadPool = OutlineThreadPool.INSTANCE.POOL;
    while (threadPool.mExecutor.getQueue().peek() != null) {
      Runnable command = (Runnable) threadPool.mExecutor.getQueue().poll();
      if (command instanceof FutureTask<?>) {
        ((FutureTask<?>) command).cancel(false);
      } else if (command instanceof ContourLineTask) {
        ((ContourLineTask) command).isCancel = false;
        // Queued chunk tasks are flagged and then run inline on this thread, so all they do is
        // count their latch down. This lets a waiting extractContourLine finish instead of
        // blocking.
        command.run();
      }
    }
    AlgorithmNative.getInstance().cancelContourLine(true);
  }

  public Path extractContourLine(List<TouchPoint> touchPointsList, float interval) {
    // Clears any cancel flag left by an earlier cancel before new work starts.
    AlgorithmNative.getInstance().cancelContourLine(false);
    mPath = null;
    if (touchPointsList == null || touchPointsList.size() == 0) {
      return null;
    }
    int length = touchPointsList.size();
    int startIndex = 0;
    int countSize = 5999;
    int threadNumber = 0;
    ArrayList<TouchPoint> result = new ArrayList<>();
    // countSize is the inclusive end index of a chunk. Example: 13500 points give two full chunks
    // and a 1500-point remainder, so three tasks cover indices 0–5999, 6000–11999 and 12000–13499.
    if (length > 6000) {
      // split into chunks of 6000 points, each contoured on the outline pool
      threadNumber = length / 6000;
      int leftValue = length % 6000;
      if (leftValue > 0) {
        threadNumber++;
      }
      final CountDownLatch latch = new CountDownLatch(threadNumber);
      for (int i = 0; i < threadNumber; i++) {
        if (i == threadNumber - 1 && leftValue != 0) {
          countSize = startIndex + leftValue - 1;
        } else {
          countSize = startIndex + 5999;
        }
        // A one-point remainder makes startIndex equal to countSize. That point is not contoured,
        // and its latch slot is counted down directly.
        if (startIndex != countSize) {
          List<TouchPoint> subList = touchPointsList.subList(startIndex, countSize + 1);
          OutlineThreadPool.INSTANCE.POOL.mExecutor.execute(new ContourLineTask(result, subList, interval, latch));
        } else {
          latch.countDown();
        }
        startIndex += 6000;
      }
      try {
        latch.await();
        // If the merged chunk outlines still exceed 60000 points, a recursive call splits them
        // again. Otherwise one final contour pass runs on the same pool while this thread waits
        // for it.
        if (result.size() > 6000 * 10) {
          return extractContourLine(result, interval);
        } else {
          List points = new ArrayList<>();
          for (int i = 0, size = result.size(); i < size; i++) {
            if (result.get(i) != null) {
              points.add(new MotionPoint(result.get(i).x, result.get(i).y));
            }
          }
          FutureTask<Path> futureTask = new FutureTask<>(new ContourLineCallable(points, interval));
          OutlineThreadPool.INSTANCE.POOL.mExecutor.execute(futureTask);
          try {
            // If the final task fails or is cancelled, get throws, and the method returns the null
            // mPath set at the start.
            mPath = futureTask.get();
          } catch (Exception e) {
            result.clear();
            e.printStackTrace();
            return mPath;
          }
        }
      } catch (InterruptedException e) {
        // An interruption while waiting for the chunks also returns null.
        result.clear();
        e.printStackTrace();
        return mPath;
      }
    } else {
      List points = new ArrayList<>();
      for (int i = 0; i < length; i++) {
        points.add(new MotionPoint(touchPointsList.get(i).x, touchPointsList.get(i).y));
      }
      // Inputs of up to 6000 points are contoured directly on the calling thread.
      mPath = convertContourPointToPath(AlgorithmNative.getInstance().getContourLine(points, interval));
    }
    // Closing the path joins the end of the outline back to its start.
    if (mPath != null) mPath.close();
    return mPath;
  }

  /**
   * Chunk outlines are merged into points, and the whole set then goes through the native
   * highlight call once more. The result is null when no path can be parsed.
   */
  public Path extractHighlight(ArrayList<TouchPoint> touchPoints, float curveWidth) {
    List<MotionPoint> points = new ArrayList<>();
    int length = touchPoints.size();
    int startIndex = 0;
    int countSize = 11999;
    int threadNumber = 0;
    if (length > 12000) {
      // Uses the same chunk arithmetic as extractContourLine but with 12000-point chunks; a
      // one-point remainder is skipped here as well.
      threadNumber = length / 12000;
      int leftValue = length % 12000;
      if (leftValue > 0) {
        threadNumber++;
      }
      executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors() - 1, Integer.MAX_VALUE,
          10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
      executor.allowCoreThreadTimeOut(true);
      for (int i = 0; i < threadNumber; i++) {
        if (i == threadNumber - 1 && leftValue != 0) {
          countSize = startIndex + leftValue - 1;
        } else {
          countSize = startIndex + 11999;
        }
        if (startIndex != countSize) {
          List<TouchPoint> subList = touchPoints.subList(startIndex, countSize + 1);
          List<MotionPoint> object = new ArrayList<>();
          // length is reused as the exclusive end index of this chunk; the chunk loop is bounded
          // by threadNumber, so the reuse does not change how many chunks run.
          length = startIndex + subList.size();
          for (int j = startIndex; j < length; j++) {
            object.add(new MotionPoint(touchPoints.get(j).x, touchPoints.get(j).y));
          }
          FutureTask<List<MotionPoint>> futureTask = new FutureTask<>(new HighlightLineCallable(lock, object, curveWidth));
          executor.execute(futureTask);
          try {
            // Each chunk is submitted and awaited before the next one starts, so chunks run one
            // after another. A failed or empty chunk adds nothing.
            List<MotionPoint> outlines = futureTask.get();
            if (outlines != null && !outlines.isEmpty()) {
              points.addAll(outlines);
            }
          } catch (Exception e) {
          }
        }
        startIndex += 12000;
      }
    } else {
      // Inputs of up to 12000 points go to the final native call without chunking.
      for (int i = 0; i < length; i++) {
        points.add(new MotionPoint(touchPoints.get(i).x, touchPoints.get(i).y));
      }
    }
    Path mPath = null;
    try {
      String result = AlgorithmNative.getInstance().getHighlightLine(points, curveWidth);
      mPath = convertContourPointToPath(result);
      if (mPath != null) {
        return mPath;
      }
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }
    return null;
  }
}
