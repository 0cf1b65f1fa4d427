/*
 * Groups several SerPaths and a RecordedPath outline (paintInfo) into one object that runs on
 * PathObject's start, stop and cancel action cycle. updateBounds builds the drawn area from the
 * union of all paths. It builds the frame, hit path and pivot from the outline, and scales all
 * three by the drawing ratio. When an action is committed, rotation, scaling and moves are applied
 * to the outline and to every path in the same way. One history action then covers the whole list.
 * With scaleUniform, a scale uses one factor for both axes, limited by per-pen-type size bounds in
 * penScales.
 */
package com.dordabex.paintview.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.stack.MovePathsAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.stack.RotateAction;
import com.dordabex.paintview.stack.ScaleAction;
import com.dordabex.paintview.stack.TransformPathsAction;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.DrawViewCore;
import com.dordabex.paintview.widget.PageData;
import com.dordabex.paintview.widget.PathTransformUtil;
import com.dordabex.paintview.widget.RecordedPath;
import com.dordabex.paintview.widget.SerPathDrawer;
import com.dordabex.paintview.widget.SerPathRegenTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupPathObject extends PathObject {
    /**
     * A copy of the caller's list, so later changes to that list are not seen here; its first
     * element also becomes the base class's serPath.
     */
    private List<SerPath> paths;
    private boolean scaleUniform = false;
    /**
     * A null map, or a missing or null entry for a pen type, leaves paths of that type out of the
     * clamping.
     */
    private Map<Integer, Float[]> penScales;
    /**
     * Transformed together with the paths, so the boundsRect and path that updateBounds rebuilds
     * from it follow each committed transform.
     */
    private RecordedPath paintInfo;
    /**
     * Outline bounds in view coordinates, returned as the object's frame and used as the pivot for
     * rotate and scale.
     */
    private RectF boundsRect;

    public GroupPathObject(RecordedPath data, List<SerPath> serPaths, DrawViewCore viewCore, boolean scaleUniform, Map<Integer, Float[]> penScales) {
        // serPaths.get(0) makes an empty list fail here with IndexOutOfBoundsException, so a group
        // always holds at least one path.
        super(serPaths.get(0), viewCore);
        paths = new ArrayList<>(serPaths);
        this.objectType = 32;
        paintInfo = data;
        this.scaleUniform = scaleUniform;
        this.penScales = penScales;
    }

    /**
     * Rebuilds rectF, boundsRect and path from current data. rectF is the union of every path's
     * check rect over its saved points, seeded by the first path and multiplied by the drawing
     * ratio: with r = 2 a union of (10, 10, 50, 30) becomes (20, 20, 100, 60).
     */
    private void updateBounds() {
        rectF = new RectF();
        boolean first = true;
        RectF temp;
        for (SerPath serPath : paths) {
            if (first)
                rectF.set(serPath.getCheckRectF(serPath.getSavePointsRect(), false));
            else {
                temp = serPath.getCheckRectF(serPath.getSavePointsRect(), false);
                rectF.union(temp);
            }
            first = false;
        }

        float r = pathInfo.getDrawingRatio();

        rectF.left *= r;
        rectF.top *= r;

        rectF.right *= r;
        rectF.bottom *= r;

        boundsRect = new RectF();
        paintInfo.computeBounds(boundsRect, false);

        boundsRect.left *= r;
        boundsRect.top *= r;

        boundsRect.right *= r;
        boundsRect.bottom *= r;

        // The outline is copied before being scaled about the origin, so paintInfo itself keeps
        // its unscaled coordinates.
        path = new Path(paintInfo.getPath());
        Matrix matrix = new Matrix();
        matrix.setScale(r, r, 0, 0);
        path.transform(matrix);
    }

    /**
     * Re-registers the paths in one batch; paths in status 4 (as set by delete) are left out, the
     * rest are set to 1 first.
     */
    @Override
    protected void addSerPath() {
        List<SerPath> serPaths = new ArrayList<>();
        for (SerPath serPath : paths) {
            if (serPath.mStatus != 4) {
                serPath.mStatus = 1;
                serPaths.add(serPath);
            }
        }
        pathInfo.getPathInfoIndex().addSerPaths(serPaths);
    }

    /**
     * Every path is put in status 4 before the whole list leaves the index.
     */
    @Override
    protected void removeSerPath() {
        for (SerPath path : paths) {
            path.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
    }

    /**
     * The base reset puts the first path's draw rect and a plain rectangle into rectF and path,
     * and may call reset and initBitmap. The later updateBounds replaces both with the group's
     * union and outline.
     */
    @Override
    protected void resetState() {
        super.resetState();
        updateBounds();
    }

    /**
     * Bounds must be recomputed before the bitmap is sized; the size is truncated, so a 100.7 by
     * 40.2 frame gives a 100 by 40 bitmap. The old bitmap is recycled first.
     */
    @Override
    public void reset() {
        updateBounds();

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        int bmpW = (int) rectF.width();
        int bmpH = (int) rectF.height();
        bitmap = DrawManager.getDrawFactory().createBitmap(bmpW, bmpH);
    }

    @Override
    public void delete() {
        for (SerPath path : paths) {
            path.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);

        rectF.setEmpty();
        PathListDeleteAction action = new PathListDeleteAction(pathInfo, paths);
        addStep(action);
    }

    /**
     * The pivot is boundsRect's center multiplied by matrixScale (the ratio updateSerPath passes
     * in). The outline and the paths rotate about that same point, so they stay aligned.
     */
    @Override
    protected void updateRotate(float matrixScale) {
        if (angle != 0) {
            RectF currentRect = boundsRect;
            PointF pivot = new PointF(currentRect.centerX() * matrixScale, currentRect.centerY() * matrixScale);
            paintInfo.rotate(angle, pivot.x, pivot.y);
            PathTransformUtil.rotatePaths(pivot.x, pivot.y, angle, pathInfo, paths);
            RotateAction rotateAction = new RotateAction(pathInfo, paths, pivot, angle);
            addStep(rotateAction);
        }
    }

    @Override
    protected void updateMove(float matrixScale) {
        if ((offset.x != 0) || (offset.y != 0)) {
            // e.g. offset (10, -4) with matrixScale 0.5 moves the outline and every path by (5,
            // -2).
            float moveX = offset.x * matrixScale;
            float moveY = offset.y * matrixScale;

            paintInfo.translate(moveX, moveY);

            PointF moveDis = new PointF(moveX, moveY);
            PathTransformUtil.movePaths(moveDis.x, moveDis.y, pathInfo, paths);

            MovePathsAction movePathsAction = new MovePathsAction(pathInfo, paths, moveDis);
            addStep(movePathsAction);
        }
    }

    @Override
    protected void updateScale(float matrixScale) {
        if (scale.x != 1 || scale.y != 1) {
            RectF currentRect = boundsRect;
            PointF pivot = new PointF(currentRect.centerX() * matrixScale, currentRect.centerY() * matrixScale);
            PointF scale1 = new PointF(scale.x, scale.y);

            // With scaleUniform, the outline and the strokes get one clamped factor for both axes.
            if (scaleUniform) {
                float sx = clampScale(scale1, paths);
                scale1.set(sx, sx);
            }
            paintInfo.scale(pivot.x, pivot.y, scale1.x, scale1.y);
            PathTransformUtil.scalePaths(pivot.x, pivot.y, scale1.x, scale1.y, pathInfo, paths);
            ScaleAction scaleAction = new ScaleAction(pathInfo, paths, pivot, scale1);
            addStep(scaleAction);
        }
    }

    /**
     * Rotation is applied before scaling, both about one pivot. No translation is applied, so the
     * recorded action carries a zero offset. Only a pending scale or angle triggers it; a pending
     * offset alone does not.
     */
    @Override
    protected void updateMulti(float matrixScale) {
        if (scale.x != 1 || scale.y != 1 || angle != 0) {
            RectF currentRect = boundsRect;
            PointF pivot = new PointF(currentRect.centerX() * matrixScale, currentRect.centerY() * matrixScale);

            paintInfo.rotate(angle, pivot.x, pivot.y);
            PathTransformUtil.rotatePaths(pivot.x, pivot.y, angle, pathInfo, paths);

            PointF scale1 = new PointF(scale.x, scale.y);

            if (scaleUniform) {
                float sx = clampScale(scale1, paths);
                scale1.set(sx, sx);
            }
            paintInfo.scale(pivot.x, pivot.y, scale1.x, scale1.y);
            PathTransformUtil.scalePaths(pivot.x, pivot.y, scale1.x, scale1.y, pathInfo, paths);
            TransformPathsAction transformPathsAction = new TransformPathsAction(pathInfo, paths, pivot, angle, scale1, new PointF(0, 0));
            addStep(transformPathsAction);
        }
    }

    // Limits a uniform scale so pen sizes stay within the per-pen-type bounds ([0] max, [1] min)
    private float clampScale(PointF scale, List<SerPath> serPaths) {
        // When the smaller factor is below 1, each pen type's minimum can raise it. With scale
        // (0.5, 0.8), pen size 4 and minimum 3, 4 × 0.5 = 2 is too small, so sx becomes 3 / 4 =
        // 0.75. The largest required factor over all paths wins. A mixed scale such as (0.5, 2)
        // also takes this branch.
        float min = Math.min(scale.x, scale.y);
        float sx = min;
        if (sx < 1) {
            for (SerPath serPath : serPaths) {
                if (penScales != null && penScales.containsKey(serPath.getPenType()) && penScales.get(serPath.getPenType()) != null) {
                    float minSize = penScales.get(serPath.getPenType())[1];
                    float newSize = serPath.getPenSize() * min;
                    if (newSize < minSize) {
                        float m = minSize / serPath.getPenSize();
                        if (sx < m)
                            sx = m;
                    }
                }
            }
        } else {
            // Otherwise the larger factor is used and capped. Scale (1.5, 2) with pen size 10 and
            // maximum 15 gives 20 > 15, so sx becomes 1.5, and the smallest cap over all paths
            // wins. When both factors are exactly 1, 1 is returned.
            float max = Math.max(scale.x, scale.y);
            sx = max;
            if (sx > 1) {
                for (SerPath serPath : serPaths) {
                    if (penScales != null && penScales.containsKey(serPath.getPenType()) && penScales.get(serPath.getPenType()) != null) {
                        float maxSize = penScales.get(serPath.getPenType())[0];
                        float newSize = serPath.getPenSize() * max;
                        if (newSize > maxSize) {
                            float m = maxSize / serPath.getPenSize();
                            if (sx > m)
                                sx = m;
                        }
                    }
                }
            }
        }
        return sx;
    }

    @Override
    public List<SerPath> getSerPaths() {
        return paths;
    }

    @Override
    public RectF getRectWithoutRotate() {
        return boundsRect;
    }

    @Override
    public RectF getFormRectF() {
        return boundsRect;
    }

    @Override
    public Path getPath() {
        return path;
    }

    @Override
    public byte[] copy() {
        byte[] data = null;
        PageData saveData = new PageData();
        saveData.lineWidth = pathInfo.getDrawingRatio();
        saveData.version = objectType;
        saveData.pointData = new RecordedPath();
        saveData.pointData.copyFrom(paintInfo);
        saveData.pointData.scale(0, 0, saveData.lineWidth, saveData.lineWidth);
        RectF rect = new RectF();
        saveData.pointData.computeBounds(rect, false);
        saveData.bounds.set(rect);
        for (SerPath serPath : paths) {
            try {
                saveData.paths.add((SerPath) serPath.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
        try {
            data = PageData.serialize(saveData);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (data == null)
            data = new byte[0];
        return data;
    }

    @Override
    public float getRotate() {
        return 0;
    }

    @Override
    protected void initBitmap() {
        SerPathRegenTask.regenAllForIndex(paths, pathInfo.getPathInfoIndex());
        SerPathDrawer serPathDrawer = new SerPathDrawer(paths, bitmap, rectF);
        serPathDrawer.setInvertFilter(true);
        serPathDrawer.setOffset(rectF.left, rectF.top);
        serPathDrawer.setDrawingRatio(pathInfo.getDrawingRatio());
        serPathDrawer.draw();
    }

    @Override
    public int getObjectId() {
        return -1;
    }
}
