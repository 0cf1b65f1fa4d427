/*
 * Rebuilds a path's drawing points for a given drawing ratio, either on the caller's thread or
 * across the shared paint thread pool. Each task builds a width model from the pen properties and
 * the ratio, runs a StrokeBuilder over the path while holding the path's lock, records the ratio
 * on the path, and then counts down its latch. The batch methods create one latch slot per list
 * entry and block until every slot is released.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.PathMeasure;

import com.dordabex.paintview.pen.dynamics.StrokeBuilder;
import com.dordabex.paintview.pen.dynamics.WidthModel;
import com.dordabex.paintview.pen.dynamics.WidthModelFactory;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.utils.PaintThreadPool;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SerPathRegenTask implements Runnable {

    private SerPath path;
    private float ratio;
    private CountDownLatch latch;

    public SerPathRegenTask(SerPath path, CountDownLatch countDownLatch, float ratio) {
        this.path = path;
        this.latch = countDownLatch;
        this.ratio = ratio;
    }

    /**
     * Runs synchronously on the calling thread. The one-slot latch exists only because run()
     * counts one down; nothing waits on it.
     */
    public static void regenPoints(SerPath serPath, float ratio) {
        if (serPath.needReGenDrawingPoint(ratio)) {
            SerPathRegenTask task = new SerPathRegenTask(serPath, new CountDownLatch(1), ratio);
            task.run();
        }
    }

    /**
     * Each entry releases exactly one latch slot: the task releases it after rebuilding, an entry
     * that needs no rebuild releases it at once, and an exception while reading or scheduling an
     * entry releases it in the catch. An empty list gives a zero-count latch, so await returns at
     * once; a null list skips straight to the log.
     */
    public static void regenAll(List<SerPath> serPath, float ratio) {
        if (serPath != null) {
            int count = serPath.size();

            final CountDownLatch latch = new CountDownLatch(count);

            for (int i = 0; i < count; ++i) {
                try {
                    SerPath path = serPath.get(i);
                    if (path.needReGenDrawingPoint(ratio)) {
                        SerPathRegenTask regenTask = new SerPathRegenTask(path, latch, ratio);
                        PaintThreadPool.getInstance().execute(regenTask);
                    } else {
                        latch.countDown();
                    }
                } catch (Exception e) {
                    latch.countDown();
                }
            }

            try {
                // Blocks the caller until every scheduled rebuild has counted down; an interrupt
                // is only logged.
                latch.await();
            } catch (InterruptedException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("SerPathRegenDrawPointsTask", e + "");
                }
            }
        }

        if (LogUtil.canLogD()) {
            LogUtil.d("reGenSerPathAsync", " finish with serPath size=" + (serPath == null ? 0 : serPath.size()));
        }
    }

    /**
     * Works like regenAll, but takes the ratio from the index's path info and also logs each
     * failure while scheduling an entry.
     */
    public static void regenAllForIndex(List<SerPath> serPath, PathInfoIndex pathInfoIndex) {
        float ratio = pathInfoIndex.getPathInfo().getDrawingRatio();
        if (serPath != null) {
            int count = serPath.size();

            final CountDownLatch latch = new CountDownLatch(count);

            for (int i = 0; i < count; ++i) {
                try {
                    SerPath path = serPath.get(i);
                    if (path.needReGenDrawingPoint(ratio)) {
                        SerPathRegenTask regenTask = new SerPathRegenTask(path, latch, ratio);
                        PaintThreadPool.getInstance().execute(regenTask);
                    } else {
                        latch.countDown();
                    }
                } catch (Exception e) {
                    latch.countDown();
                    if (LogUtil.canLogE()) {
                        LogUtil.e("SerPathRegenDrawPointsTask", e + "");
                    }
                }
            }

            try {
                latch.await();
            } catch (InterruptedException e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("SerPathRegenDrawPointsTask", e + "");
                }
            }
        }

        if (LogUtil.canLogD()) {
            LogUtil.d("reGenSerPathAsync", " finish with serPath size=" + (serPath == null ? 0 : serPath.size()));
        }
    }

    @Override
    public void run() {
        // Holding the path's lock keeps this rebuild from running alongside any other code that
        // synchronizes on the same object.
        synchronized (path.lock) {
            try {
                Path strokePath = new Path();
                PathMeasure pathMeasure = new PathMeasure();
                WidthModel widthModel = WidthModelFactory.create(path.getPenProp(), ratio);
                StrokeBuilder strokeBuilder = new StrokeBuilder(path, strokePath, pathMeasure, widthModel);
                strokeBuilder.drawStroke();
                strokeBuilder.release();
                // Reached only after a successful build, so a build that throws does not record
                // the new ratio.
                path.setDrawingPointsRatio(ratio);
            } catch (Exception e) {
                if (LogUtil.canLogE()) {
                    LogUtil.e("SerPathRegenDrawPointsTask", e + "");
                }
            }
        }
        // Sits outside the try, so a rebuild that throws an Exception still frees its slot.
        latch.countDown();
    }
}
