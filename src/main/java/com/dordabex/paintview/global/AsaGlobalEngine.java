/*
 * Acts as a front end to a drawing engine. Touch input, sizes and tool settings are converted from
 * view to engine space by multiplying by scale and passed to EditHelper, and EditHelper's content
 * is drawn back at 1/scale. Engines are built through createEngine, which installs the draw
 * factory in DrawManager before the constructor creates its paint from it. invalidate runs the
 * listener's repaint on the main thread, making background callers wait for it. Pen size is kept
 * unscaled in realSize and converted with the width/1000 ratio.
 */
package com.dordabex.paintview.global;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

import com.dordabex.GDII.IDrawFactory;
import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.DrawManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AsaGlobalEngine {

    private static final String TAG = "AsaGlobalEngine";
    private GlobalEngineListener globalEngineListener;
    private EditHelper editHelper;
    private PenProp penProp;
    private float mWidth;
    private float mHeight;
    private float scale;
    private float realSize;
    private IInkPaint inkPaint;
    private Handler handler;


    /**
     * realSize starts at 15, but penProp receives a size only when setPenSize or
     * onVisibleSizeChanged is called.
     */
    private AsaGlobalEngine(float width, float height) {
        realSize = 15;
        scale = 1;
        mWidth = width;
        mHeight = height;
        penProp = new PenProp();
        editHelper = new EditHelper(this);
        editHelper.setBitmapSize(mWidth, mHeight);
        inkPaint = DrawManager.getDrawFactory().createPaint();
        // With SRC_ATOP, the bitmap composited in onDraw(canvas, bitmap) shows only where the
        // layer already holds stroke content.
        inkPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        inkPaint.setStyle(IInkPaint.Style.FILL);
        handler = new Handler(Looper.getMainLooper());
    }

    //这里的宽高是未放大的
    public static AsaGlobalEngine createEngine(float width, float height, IDrawFactory drawFactory) {
        DrawManager.setDrawFactory(drawFactory);
        return new AsaGlobalEngine(width, height);
    }

    /**
     * Example: an engine width of 1080 gives 1.08, so a pen size of 15 becomes 16.2.
     */
    private float getDrawRatio() {
        return mWidth / 1000;
    }

    private float toEngine(float x) {
        return x * scale;
    }

    private float toView(float x) {
        return x / scale;
    }

    public void clear() {
        editHelper.clear();
    }

    public GlobalStroke getGlobalStrokes() {
        return editHelper.getStroke();
    }

    public float getHeight() {
        return toView(mHeight);
    }

    public PenProp getPenProp() {
        return penProp;
    }

    public float getWidth() {
        return toView(mWidth);
    }

    /**
     * Does nothing without a listener. On the main thread it calls the listener directly.
     * Otherwise it posts a task that re-enters invalidate on the main looper and blocks the caller
     * until that task has run; interruptions and failures are only logged.
     */
    public void invalidate() {
        if (globalEngineListener != null) {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                globalEngineListener.invalidate();
            } else {
                FutureTask<Void> futureTask = new FutureTask<>(new Runnable() {
                    @Override
                    public void run() {
                        invalidate();
                    }
                }, null);

                handler.post(futureTask);
                try {
                    futureTask.get();
                } catch (ExecutionException | InterruptedException e) {
                    if (LogUtil.canLogE()) {
                        LogUtil.e("GlobalEngine", e + "");
                    }
                }

            }
        }
    }

    public void onDown(float x, float y, float pressure, float tilt, float orientation) {
        editHelper.startStroke(toEngine(x), toEngine(y), pressure, tilt, orientation);

    }

    /**
     * Scaling by 1/scale maps engine coordinates back to view coordinates, and save/restore keep
     * that scale from affecting later drawing. The logged time is in milliseconds.
     */
    public void onDraw(IInkCanvas canvas) {
        long startTime = System.nanoTime();
        canvas.save();
        canvas.scale(1 / scale, 1 / scale);
        editHelper.drawContent(canvas);
        canvas.restore();
        if (LogUtil.canLogD()) {
            LogUtil.d(TAG, "onDraw only canvas to screen end with " + (System.nanoTime() - startTime) / 1000000.0);
        }
    }

    /**
     * Draws the content into an offscreen layer the size of the view and then composites the
     * bitmap over it. A null or recycled bitmap is skipped. restoreToCount merges the layer, and
     * this log reports raw nanoseconds.
     */
    public void onDraw(IInkCanvas canvas, IInkBitmap bitmap) {
        long statTime = System.nanoTime();
        int count = canvas.saveLayer(new RectF(0, 0, toView(mWidth), toView(mHeight)),
                null, Canvas.ALL_SAVE_FLAG);
        onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, inkPaint);
        }
        canvas.restoreToCount(count);
        if (LogUtil.canLogD()) {
            LogUtil.d(TAG, "onDraw to bitmap screen end with " + (System.nanoTime() - statTime));
        }

    }

    public void onMove(float x, float y, float pressure, float tilt, float orientation) {
        editHelper.addSizedPoint(toEngine(x), toEngine(y), pressure, tilt, orientation);
    }

    /**
     * 多点采样使用
     */
    public void onMove(float[] x, float[] y, float pressure, float tilt, float orientation) {
        try {
            for (int i = 0; i < x.length && i < y.length; i++) {
                x[i] = toEngine(x[i]);
                y[i] = toEngine(y[i]);
            }
            editHelper.addPointArrays(x, y, pressure, tilt, orientation);
        } catch (Exception e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * The predicted position nx, ny is scaled like x and y, while np, like pressure, is passed
     * unchanged.
     */
    public void onPredict(float x, float y, float pressure, float tilt, float orientation, float nx, float ny, float np) {
        editHelper.addPointAdvanced(toEngine(x), toEngine(y), pressure, tilt, orientation, toEngine(nx), toEngine(ny), np);
    }



    /**
     * Only the vertical scroll position is used; x, ox and oy are ignored.
     */
    public void onScrollPosChanged(int x, int y, int ox, int oy) {
        editHelper.setOffsetY(toEngine(y));
    }

    public void onUp(float x, float y, float pressure) {
        editHelper.addPoint(toEngine(x), toEngine(y), pressure);
    }

    /**
     * mWidth must be updated before setPenSize so the pen uses the new draw ratio. For example, w
     * = 1000 at scale 2 gives mWidth 2000, a ratio of 2, and a pen of 15 becomes 30.
     */
    public void onVisibleSizeChanged(int w, int h) {
        mWidth = toEngine(w);
        mHeight = toEngine(h);
        setPenSize(realSize);
        editHelper.setBitmapSize(mWidth, mHeight);
    }

    public void setCurrentToolType(int type) {
        editHelper.setFlags(type);
    }


    public void setGlobalEngineListener(GlobalEngineListener globalEngineListener) {
        this.globalEngineListener = globalEngineListener;
    }

    //多点采样使用
    public void setMaxPoints(int maxCounts) {
        editHelper.setMaxPoints(maxCounts);
    }

    public void setPenColor(int color) {
        penProp.setColor(color);
    }

    public void setPenSize(float penSize) {
        realSize = penSize;
        penProp.setSize(realSize * getDrawRatio());
    }

    public void setPenType(int type) {
        penProp.setType(type);
    }

    public void setPointHideMode(int visibility) {
        editHelper.setClipMode(visibility);
    }

    /**
     * Affects only later coordinate conversions; mWidth and mHeight are recomputed only on the
     * next onVisibleSizeChanged.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
