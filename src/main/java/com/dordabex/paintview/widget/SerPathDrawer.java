/*
 * Renders a snapshot of serialized paths onto a target bitmap in layers. draw() filters its
 * private copy of the list by visibility and selection, and splits out image, text and audio
 * entries by pen shape code. Each of those groups is drawn on its own canvas with the shared
 * scale, offset and clip rectangle. The remaining entries go either to the OpenGL renderer or to
 * pooled SegmentDrawTask workers, each of which paints one vertical slice of the clip rectangle.
 * Setters must be called before draw(), and cancel() sets a volatile flag that every drawing loop
 * checks before each path.
 */
package com.dordabex.paintview.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkTextPaint;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.pen.render.opengl.GlPenRenderer;
import com.dordabex.paintview.pen.render.paint.BaseRenderer;
import com.dordabex.paintview.pen.render.paint.PenRendererFactory;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.utils.PaintThreadPool;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.text.texttool.AsaTextTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SerPathDrawer {
    /**
     * Shared by reference between the drawer and all of its slice tasks, so one cancel() call
     * stops every loop; volatile makes the write visible across pool threads without locking.
     */
    private static class CancelFlag {
        private volatile boolean cancelled = false;
    }

    private List<SerPath> textPaths;
    private List<SerPath> audioPaths;
    private List<SerPath> imagePaths;
    private List<SerPath> paths;
    private float offsetX;
    private float offsetY;
    private float scale;
    private float drawingRatio;
    private RectF clipRect;
    private Path clipPath;
    private IInkBitmap targetBitmap;
    /**
     * When true, the || in the image, text and audio loops short-circuits, so neither isVisible()
     * nor the clip-rectangle test is evaluated for those paths.
     */
    private boolean ignoreVisibility = false;
    private PenAbstract penTool;

    private CancelFlag cancelFlag;

    public SerPathDrawer(List<SerPath> paths, IInkBitmap targetBitmap, RectF clipRect) {
        scale = 1.0f;
        drawingRatio = 1.0f;
        penTool = null;
        cancelFlag = new CancelFlag();
        invertFilter = false;
        this.targetBitmap = targetBitmap;
        this.clipRect = clipRect;
        // A private copy, because draw() removes entries from it; the caller's list keeps all its
        // elements.
        this.paths = new ArrayList<SerPath>(paths);
    }

    /**
     * 判断绘图的路径与当前区域是否相交
     *
     * @param clipRect 裁剪区域
     * @param serPath  图的路径
     * @return true 相交，反之不相交
     */
    public static boolean isPathInRect(RectF clipRect, SerPath serPath) {
        // A null clip rectangle means no clipping, so every path counts as intersecting.
        boolean isInRect = true;
        if (clipRect != null) {
            isInRect = serPath.isCrossScreenRect(clipRect);
        }
        return isInRect;
    }

    private void drawImagePaths() {
        // Each group method creates a fresh canvas over the same target bitmap and applies scale
        // before translate, so offsets are in unscaled path coordinates. With scale 2, a point at
        // x = offsetX + 10 lands at pixel 20.
        IInkCanvas imageCanvas = DrawManager.getDrawFactory().createCanvas(targetBitmap);
        imageCanvas.scale(scale, scale);
        imageCanvas.translate(-offsetX, -offsetY);
        if (clipRect != null) {
            imageCanvas.clipRect(clipRect);
        }

        boolean canDraw;
        for (Iterator iterator = imagePaths.iterator(); iterator.hasNext(); ) {
            SerPath imagePath = (SerPath) iterator.next();
            if (cancelFlag.cancelled) {
                break;
            }
            canDraw = ignoreVisibility || imagePath.isVisible() && isPathInRect(clipRect, imagePath);
            if (canDraw) {
                RectF drawRect = imagePath.getDrawRectWithoutRotate();
                // The bitmap is requested at the size of the unrotated draw rectangle, with the
                // width and height truncated to whole pixels.
                IInkBitmap image = imagePath.getBitmap((int) drawRect.width(), (int) drawRect.height());
                if (image != null) {
                    imageCanvas.save();
                    float x = (drawRect.left + drawRect.right) * 0.5f;
                    float y = (drawRect.top + drawRect.bottom) * 0.5f;
                    // The rotation uses the negative stored angle about the rectangle's centre,
                    // and it sits between save() and restore() so that one item's rotation does
                    // not carry over to the next.
                    imageCanvas.rotate(-imagePath.getPenProp().getRotateAngle(), x, y);
                    Point leftTop = imagePath.getBitmapRound(image.getWidth(), image.getHeight());
                    imageCanvas.drawRoundBitmap(image, leftTop.x, leftTop.y, null, drawRect);
                    imageCanvas.restore();
                }
            }
        }
    }

    private void drawTextPaths() {
        IInkCanvas textCanvas = DrawManager.getDrawFactory().createCanvas(targetBitmap);
        textCanvas.scale(scale, scale);
        textCanvas.translate(-offsetX, -offsetY);
        if (clipRect != null) {
            textCanvas.clipRect(clipRect);
        }

        boolean canDraw;
        for (Iterator iterator = textPaths.iterator(); iterator.hasNext(); ) {
            SerPath textPath = (SerPath) iterator.next();
            if (cancelFlag.cancelled) {
                break;
            }
            canDraw = ignoreVisibility || textPath.isVisible() && isPathInRect(clipRect, textPath);
            // Text entries without a spanned value are skipped even when they pass the visibility
            // test.
            if (canDraw && textPath.spanned != null) {
                textCanvas.save();
                RectF drawRect = textPath.getDrawRectWithoutRotate();
                float x = (drawRect.left + drawRect.right) * 0.5f;
                float y = (drawRect.top + drawRect.bottom) * 0.5f;
                textCanvas.rotate(-textPath.getPenProp().getRotateAngle(), x, y);
                IInkTextPaint textPaint = DrawManager.getDrawFactory().createTextPaint();
                // The spanned text is copied through getNewSpanned and then scaled by the path's
                // own current drawing ratio, not by this drawer's drawingRatio field.
                textCanvas.drawTextByLayout(AsaTextTool.getRatioSpanned(AsaTextTool.getNewSpanned(textPath.spanned),
                        textPath.getCurDrawingRatio()), new RectF(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom), textPaint);
                textCanvas.restore();
            }
        }
    }

    private void drawAudioPaths() {
        IInkCanvas audioCanvas = DrawManager.getDrawFactory().createCanvas(targetBitmap);
        audioCanvas.scale(scale, scale);
        audioCanvas.translate(-offsetX, -offsetY);
        if (clipRect != null) {
            audioCanvas.clipRect(clipRect);
        }

        boolean canDraw;
        for (Iterator iterator = audioPaths.iterator(); iterator.hasNext(); ) {
            SerPath audioPath = (SerPath) iterator.next();
            if (cancelFlag.cancelled) {
                break;
            }
            canDraw = ignoreVisibility || audioPath.isVisible() && isPathInRect(clipRect, audioPath);
            // Audio entries need a non-null audio object. Drawing is delegated to the factory's
            // pen colour interface together with the recorded duration.
            if (canDraw && audioPath.audio != null) {
                audioCanvas.save();
                RectF drawRect = audioPath.getDrawRectWithoutRotate();
                float x = (drawRect.left + drawRect.right) * 0.5f;
                float y = (drawRect.top + drawRect.bottom) * 0.5f;
                audioCanvas.rotate(-audioPath.getPenProp().getRotateAngle(), x, y);
                DrawManager.getDrawFactory().getPenColorInterface().drawAudioPath(audioPath.audio, drawRect, audioPath.audioDur, audioCanvas);
                audioCanvas.restore();
            }
        }
    }

    /**
     * Requires a non-null clipRect, because its width and height are read without a check. A width
     * of 30 gives one slice, 60 gives two slices of 30, and 120 gives four slices of 30; each
     * slice keeps the full clip height.
     */
    private void drawInTiles() {
        // Split the clip region into vertical slices drawn in parallel; wider regions get more slices
        int sliceCount;
        float regionWidth = clipRect.width();
        if (regionWidth < 50.0f) {
            sliceCount = 1;
        } else if (regionWidth < 100.0f) {
            sliceCount = 2;
        } else {
            sliceCount = 4;
        }

        // Holds one count per slice. The calling thread blocks below until every task has counted
        // down, so draw() normally returns only after all slices are painted.
        final CountDownLatch tileLatch = new CountDownLatch(sliceCount);

        RectF[] sliceRegions = new RectF[sliceCount];
        float tileWidth = clipRect.width() * 1.0f / sliceCount;
        float tileHeight = clipRect.height();

        for (int i = 0; i < sliceCount; i++) {
            float left = clipRect.left + i * tileWidth;
            float top = clipRect.top;
            sliceRegions[i] = new RectF(left, top, left + tileWidth, top + tileHeight);
            SegmentDrawTask sliceTask;
            // Every task gets the same paths list and target bitmap. Their output does not overlap
            // because each task clips its own canvas to its own disjoint slice.
            sliceTask = new SegmentDrawTask(offsetX, offsetY, scale, sliceRegions[i], targetBitmap, paths, drawingRatio, tileLatch, cancelFlag, clipPath);
            PaintThreadPool.getInstance().execute(sliceTask);
        }

        try {
            tileLatch.await();
        } catch (InterruptedException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e("SerPathDrawUtil", "" + e);
            }
        }
    }

    /**
     * Renders all remaining paths into a scratch bitmap the size of the target. It then composites
     * that bitmap over the target at the origin with a null paint, and recycles the scratch
     * bitmap. The method is synchronized on the drawer instance.
     */
    private synchronized void drawWithGl() {
        IInkBitmap image = DrawManager.getDrawFactory().createBitmap(targetBitmap.getWidth(), targetBitmap.getHeight());
        GlPenRenderer.getInstance().renderAll(paths, image.getBitmap(), clipRect, scale, offsetX, offsetY, drawingRatio, penTool);
        Canvas canvas = new Canvas(targetBitmap.getBitmap());
        canvas.drawBitmap(image.getBitmap(), 0.0f, 0.0f, null);
        image.recycle();
    }

    /**
     * Removes every rejected path and every image, text or audio entry from paths, so the tiled or
     * GL pass that runs last sees only the other shapes.
     */
    public void draw() {
        imagePaths = new ArrayList<SerPath>();
        textPaths = new ArrayList<SerPath>();
        audioPaths = new ArrayList<SerPath>();
        List<SerPath> removeList = new ArrayList<SerPath>();
        for (SerPath serPath : paths) {
            boolean joinRemove = false;
            // With invertFilter set, a path is dropped only if it is both hidden and unselected.
            // Otherwise a path is dropped if it is hidden or selected. For example, a visible
            // selected path is kept in the first mode and dropped in the second.
            if (invertFilter) {
                if (!serPath.isVisible() && !serPath.isSelected()) {
                    joinRemove = true;
                }
                if (joinRemove) {
                    removeList.add(serPath);
                    continue;
                }
            } else {
                if (!serPath.isVisible() || serPath.isSelected()) {
                    joinRemove = true;
                }
                if (joinRemove) {
                    removeList.add(serPath);
                    continue;
                }
            }
            // Shape codes 7, 11 and 17 go to the image, text and audio groups; a path with any
            // other code stays in paths for the final pass.
            if (serPath.getPenShape() == 7) {
                imagePaths.add(serPath);
            } else if (serPath.getPenShape() == 11) {
                textPaths.add(serPath);
            } else if (serPath.getPenShape() == 17) {
                audioPaths.add(serPath);
            }
        }
        paths.removeAll(removeList);
        paths.removeAll(imagePaths);
        paths.removeAll(textPaths);
        paths.removeAll(audioPaths);

        // Images and text are drawn only in invertFilter mode, while audio is drawn in both modes.
        // The final pass runs after these groups, so its output paints over them.
        if (invertFilter) {
            drawImagePaths();
            drawTextPaths();
        }
        drawAudioPaths();

        // TileManager.debugDraw selects the GL renderer instead of the sliced canvas pass.
        if (TileManager.debugDraw) {
            drawWithGl();
        } else {
            drawInTiles();
        }
    }

    /**
     * Paints the entries with pen shape 1 into one slice of the target. It owns its Canvas over
     * the shared bitmap, so the scale, translate and clip set on it do not affect other slices.
     */
    private static class SegmentDrawTask implements Runnable {

        private List<SerPath> paths;
        private float drawingRatio;
        private Canvas canvas;
        private CountDownLatch latch;
        private RectF region;
        private Path clipPath;
        private CancelFlag cancelFlag;

        private SegmentDrawTask(float offsetX, float offsetY, float scale, RectF segment, IInkBitmap target, List<SerPath> paths,
                                float drawingRatio, CountDownLatch countDownLatch, CancelFlag cancelFlag, Path clipPath) {
            this.canvas = new Canvas(target.getBitmap());
            this.canvas.scale(scale, scale);
            this.canvas.translate(-offsetX, -offsetY);
            this.paths = paths;
            this.drawingRatio = drawingRatio;
            this.latch = countDownLatch;
            // The region and clip path are copied, so each task keeps its own geometry.
            this.region = new RectF(segment);

            if (clipPath != null) {
                this.clipPath = new Path(clipPath);
            }
            this.cancelFlag = cancelFlag;
        }

        @Override
        public void run() {
            // Iterates over a snapshot of the list rather than over the shared one.
            List<SerPath> copy = new ArrayList<SerPath>(paths);
            // Clips to the slice first and then intersects with the optional clip path, so no
            // pixel outside this slice is touched.
            canvas.clipRect(region);
            if (clipPath != null) {
                canvas.clipPath(clipPath);
            }
            Paint srcPaint = new Paint();
            for (SerPath serPath : copy) {
                if (cancelFlag.cancelled) {
                    break;
                }
                if (serPath.getPenShape() == 1) {
                    canvas.save();
                    RectF checkRect;
                    // For a rotated path, the slice rectangle is rotated by the path's angle about
                    // the slice's centre, and its bounding box is used as the check area. For
                    // example, a 30x100 slice rotated 90 degrees gives a box 100 wide and 30 tall
                    // around the same centre.
                    if (serPath.getPenProp().getRotateAngle() != 0) {
                        RectF rect = new RectF();
                        Path clipPath = new Path();
                        clipPath.addRect(region, Path.Direction.CCW);
                        Matrix matrix = new Matrix();
                        matrix.setRotate(serPath.getPenProp().getRotateAngle(), (region.left + region.right) / 2.0f, (region.top + region.bottom) / 2.0f);
                        clipPath.transform(matrix);
                        clipPath.computeBounds(rect, false);
                        checkRect = serPath.getCheckRectF(rect, true);
                    } else {
                        checkRect = serPath.getCheckRectF(region, true);
                    }
                    BaseRenderer renderer = PenRendererFactory.create(canvas, srcPaint, serPath.getPenProp(), drawingRatio);
                    // The draw points are passed to the renderer as a new list copy.
                    renderer.drawPoints(checkRect, new ArrayList(serPath.getDrawPoints()));
                    renderer.release();
                    canvas.restore();
                }
            }
            // Detaches the bitmap from this task's canvas before signalling through the latch that
            // the slice is finished.
            canvas.setBitmap(null);
            latch.countDown();
        }
    }

    public void setDrawingRatio(float ratio) {
        drawingRatio = ratio;
    }

    public void setOffset(float offX, float offY) {
        offsetX = offX;
        offsetY = offY;
    }

    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    public void setPenTool(PenAbstract penTool) {
        this.penTool = penTool;
    }

    public void setIgnoreVisibility(boolean ignoreVisibility) {
        this.ignoreVisibility = ignoreVisibility;
    }

    /**
     * Must follow draw(): before draw() runs, imagePaths and textPaths are still null, and clear()
     * would be called on them.
     */
    public void clearAll() {
        imagePaths.clear();
        imagePaths = null;
        textPaths.clear();
        textPaths = null;
        paths.clear();
        paths = null;
        clipPath = null;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private boolean invertFilter;

    public void setInvertFilter(boolean invertFilter) {
        this.invertFilter = invertFilter;
    }

    /**
     * Loops stop before their next path, not partway through one. A slice task that breaks early
     * still reaches its countDown, so drawInTiles stops waiting.
     */
    public void cancel() {
        cancelFlag.cancelled = true;
    }
}
