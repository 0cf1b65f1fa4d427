/*
 * Draws picture objects of a drawing as rounded, bordered bitmaps, decoding each picture file in
 * the background. setObjectList turns every DataObjectBitmap into a BitmapLoadTask, reuses an
 * equal task from the previous list, queues new ones on one shared pool of 8 threads and cancels
 * the rest. Each task decodes its file and then calls postInvalidate. onDraw draws only finished,
 * unselected tasks whose rectangle lies near the window set by setVisibleHeight and
 * onVisibleTopChanged. Tasks and their bitmaps stay with this view until release or a later list
 * cancels them.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DataObjectBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapView extends View {


    /**
     * Tasks currently shown, in draw order; tmpTaskList is scratch space used only inside
     * setObjectList to build the next list.
     */
    private final List<BitmapLoadTask> taskList = new ArrayList<>();
    private final List<BitmapLoadTask> tmpTaskList = new ArrayList<>();

    private float scale = 1f;

    /**
     * SRC_IN keeps the bitmap only where the layer already holds the rounded mask drawn with
     * innerPain, which rounds its corners.
     */
    private Paint bitmapPaint;
    /**
     * Stroke paint for the border drawn over each picture; width and color come from
     * setRoundPixAndColor.
     */
    private Paint roundPaint;
    /**
     * Corner radii: x and y are the horizontal and vertical radius of each rounded rectangle.
     */
    private Point roundPoint = new Point();
    private int roundPix = 0;
    private int color = Color.WHITE;

    private int visibleTop = 0;
    private int height = 0;
    private int width = 0;
    private float engineScale = 1f;

    private float offsetX = 0;
    private Matrix matrixCanvas = new Matrix();

    private Matrix matrixRect = new Matrix();

    /**
     * Fills the rounded mask that bitmapPaint then draws into.
     */
    private Paint innerPain;

    public BitmapView(Context context) {
        this(context, null);
    }

    public BitmapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BitmapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        innerPain = new Paint();
        innerPain.setAntiAlias(true);
        innerPain.setDither(true);
        innerPain.setStrokeWidth(1);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        roundPaint = new Paint();
        roundPaint.setAntiAlias(true);
        roundPaint.setDither(true);
        innerPain.setStrokeWidth(roundPix);
        roundPaint.setColor(color);
        roundPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Task equality covers location, path and rotation, so an object unchanged in those keeps its
     * loaded bitmap and only has its fields refreshed, while a changed one gets a fresh decode.
     * Tasks from the old list that are not in the new one are cancelled, which recycles any bitmap
     * they hold.
     */
    public void setObjectList(List<DataObject> objects) {

        for (DataObject object : objects) {
            if (!(object instanceof DataObjectBitmap)) {
                continue;
            }
            DataObjectBitmap bitmap = (DataObjectBitmap) object;
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(bitmap, this);
            int index = taskList.indexOf(bitmapLoadTask);
            if (index == -1) {
                BitmapLoadManager.getInstance().addTask(bitmapLoadTask);
            } else {
                bitmapLoadTask = taskList.get(index);
                bitmapLoadTask.updateObject(bitmap);
            }
            tmpTaskList.add(bitmapLoadTask);
        }
        // After this, taskList holds only tasks absent from the new list.
        taskList.removeAll(tmpTaskList);
        for (BitmapLoadTask bitmapLoadTask : taskList) {
            bitmapLoadTask.cancel();
        }
        taskList.clear();
        taskList.addAll(tmpTaskList);
        tmpTaskList.clear();
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRoundPoint(Point roundPoint) {
        this.roundPoint = roundPoint;
    }

    /**
     * Updates the border stroke and color without invalidating; the change shows at the next draw.
     */
    public void setRoundPixAndColor(int roundPix, int color) {
        this.roundPix = roundPix;
        this.color = color;
        roundPaint.setStrokeWidth(roundPix);
        roundPaint.setColor(color);
    }

    /**
     * Sets the size used to cull pictures in onDrawBitmap and redraws.
     */
    public void setVisibleHeight(int width, int height) {
        this.width = width;
        this.height = height;
        invalidate();
    }

    public void onVisibleTopChanged(int visibleTop) {
        this.visibleTop = visibleTop;
        invalidate();
    }

    /**
     * Cancels and forgets every task; nothing is drawn until a new list arrives.
     */
    public void release() {
        for (BitmapLoadTask bitmapLoadTask : taskList) {
            bitmapLoadTask.cancel();
        }
        taskList.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        onDrawBitmap(canvas, taskList);
        canvas.restore();
    }

    /**
     * A picture is drawn when its rectangle overlaps the range from one height above visibleTop to
     * two heights below it. Example: visibleTop 1000 and height 800 draw rectangles with bottom at
     * least 200 and top at most 2600.
     */
    private void onDrawBitmap(Canvas canvas, List<BitmapLoadTask> taskList) {
        if (taskList == null) {
            return;
        }

        for (BitmapLoadTask task : taskList) {
            if (task.isFinish() && !task.isSelected()) {
                RectF result = task.getLocation();
                if (!result.isEmpty() && result.bottom >= this.visibleTop - height && result.top <= this.visibleTop + 2 * height) {
                    // Taken before any save, so a failure midway unwinds every save this picture
                    // made and later pictures start from the same canvas state.
                    int saveCount = canvas.getSaveCount();
                    try {
                        canvas.save();
                        matrixRect.mapRect(result);
                        // Rotates about the rectangle center, opposite to the stored angle.
                        canvas.rotate(-task.getRotate(), result.centerX(), result.centerY());
                        // Offscreen layer: the rounded mask and the SRC_IN bitmap combine here
                        // before being drawn back, so the masking does not touch what is already
                        // on the canvas.
                        int sc = canvas.saveLayer(result, null, Canvas.ALL_SAVE_FLAG);
                        canvas.drawRoundRect(result, roundPoint.x, roundPoint.y, innerPain);
                        canvas.drawBitmap(task.getBitmap(), null, result, bitmapPaint);
                        canvas.restoreToCount(sc);
                        // The border is drawn after the layer is merged so it sits on top of the
                        // masked bitmap.
                        canvas.drawRoundRect(result, roundPoint.x, roundPoint.y, roundPaint);
                        canvas.restore();
                    } catch (Exception e) {
                        Log.w("BitmapView", "draw bitmap failed", e);
                        canvas.restoreToCount(saveCount);
                    }
                }
            }
        }
    }

    /**
     * Decodes a file scaled down to about targetWidth. The first pass reads bounds only; a zero
     * size means the file could not be read, and null is returned. inSampleSize is the rounded
     * width ratio, at least 1: a 4000 px wide file with target 1000 gives 4, and with target 3000
     * gives 1.
     */
    private Bitmap getBitmap(String path, float targetWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth == 0 || options.outHeight == 0) {
            return null;
        }
        int inSampleSize = (int) (options.outWidth / targetWidth + 0.5);
        options.inJustDecodeBounds = false;
        options.inSampleSize = Math.max(inSampleSize, 1);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decode job for one picture, run on a pool thread; its fields are read by the UI thread in
     * onDraw.
     */
    private static class BitmapLoadTask implements Runnable {

        private final BitmapView view;
        private Bitmap bitmap;
        private RectF location;
        private String bitmapPath;
        private float rotate;
        /**
         * The pool thread and the UI thread both read and write these flags. bitmap is set before
         * finish, so a reader that sees finish true also sees the bitmap.
         */
        private volatile boolean finish = false;
        private volatile boolean cancel = false;
        private boolean selected;

        public BitmapLoadTask(DataObjectBitmap dataObjectBitmap, BitmapView view) {
            this.location = dataObjectBitmap.getLocation();
            this.bitmapPath = dataObjectBitmap.getBitmapPath();
            this.rotate = dataObjectBitmap.getRotate();
            this.selected = dataObjectBitmap.isSelected();
            this.view = view;
        }

        /**
         * Refreshes fields from a new object and redraws without decoding again.
         */
        public void updateObject(DataObjectBitmap dataObjectBitmap) {
            this.location = dataObjectBitmap.getLocation();
            this.bitmapPath = dataObjectBitmap.getBitmapPath();
            this.rotate = dataObjectBitmap.getRotate();
            this.selected = dataObjectBitmap.isSelected();
            this.view.postInvalidate();
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public RectF getLocation() {
            return location;
        }

        public float getRotate() {
            return rotate;
        }

        public boolean isSelected() {
            return selected;
        }

        @Override
        public void run() {
            // Checked before decoding to skip work, and again after, since cancel may run during
            // decoding; a bitmap loaded after cancellation is recycled here, because cancel saw
            // finish false and left it.
            if (cancel) {
                return;
            }
            bitmap = view.getBitmap(bitmapPath, location.width());
            if (bitmap == null) {
                return;
            }
            finish = true;
            if (cancel) {
                Bitmap loaded = bitmap;
                if (loaded != null) {
                    loaded.recycle();
                }
                bitmap = null;
                finish = false;
            }
            this.view.postInvalidate();
        }

        /**
         * Recycles the bitmap only when decoding has finished; otherwise run sees the flag and
         * cleans up.
         */
        public void cancel() {
            cancel = true;
            if (finish) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                    finish = false;
                }
            }
        }

        public boolean isFinish() {
            return finish;
        }

        /**
         * Identity used by setObjectList to match tasks; selected is left out, so selecting a
         * picture does not reload it.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            BitmapLoadTask bitmapLoadTask = (BitmapLoadTask) o;
            return Float.compare(bitmapLoadTask.rotate, rotate) == 0 && location.equals(bitmapLoadTask.location) && bitmapPath.equals(bitmapLoadTask.bitmapPath);
        }

        @Override
        public int hashCode() {
            return Objects.hash(location, bitmapPath, rotate);
        }
    }

    private static class BitmapLoadManager {
        /**
         * Created when the class loads; every view shares its pool of 8 threads.
         */
        private static volatile BitmapLoadManager instance = new BitmapLoadManager();

        public static BitmapLoadManager getInstance() {
            return instance;
        }

        private ExecutorService executor = Executors.newFixedThreadPool(8);

        public void addTask(BitmapLoadTask task) {
            this.executor.execute(task);
        }
    }

}
