/*
 * Records a point-level edit: a list of points whose status flag toggles between 0 and 1, plus
 * DeleteObjects that each pair an old path with the new paths that replaced it. The constructor
 * fixes a repaint area covering every point with its pen extent. Undo and redo swap the point
 * flags, the paths' mStatus and which paths sit in the path index, then repaint that area.
 * getUndoRect and getRedoRect make the same swap without repainting and return the area for a
 * caller to merge.
 */
package com.dordabex.paintview.stack;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DeleteObject;

import java.util.ArrayList;
import java.util.List;

public class PointsAction extends HistoryAction {

    private List<SerPoint> points;
    private List<DeleteObject> items;
    /**
     * Area touched by the points, already multiplied by the saving ratio; it is never null once
     * construction ends.
     */
    private RectF bounds;

    public PointsAction(PathInfo pathInfo, List<SerPoint> points, List<DeleteObject> deleteItems) {
        super(pathInfo);

        this.points = new ArrayList<>(points);
        this.items = new ArrayList<>(deleteItems);
        // Each point contributes a box of half-size getCheckSize(true) around it. For example,
        // point (10,20) with half-size (3,2) gives (7,18,13,22).
        for (SerPoint point : points) {
            float x = point.x;
            float y = point.y;
            PointF penEndHalf = point.serPath.getCheckSize(true);
            RectF rectF = new RectF(x - penEndHalf.x, y - penEndHalf.y, x + penEndHalf.x, y + penEndHalf.y);
            // For a rotated pen, the box is rotated about its own centre and replaced by the
            // bounds of the result. At 90° the box above becomes (8,17,12,23).
            if (point.serPath.getPenProp().getRotateAngle() != 0) {
                Path path = new Path();
                path.addRect(rectF, Path.Direction.CCW);
                Matrix mMatrix = new Matrix();
                mMatrix.setRotate((float) (point.serPath.getPenProp().getRotateAngle()), (rectF.left + rectF.right) / 2f, (rectF.top + rectF.bottom) / 2f);
                path.transform(mMatrix);
                path.computeBounds(rectF, false);
            }

            if (this.bounds == null) {
                this.bounds = new RectF(rectF);
            } else {
                this.bounds.union(rectF);
            }
        }
        // With no points, the area is an empty all-zero rectangle.
        if (this.bounds == null) {
            this.bounds = new RectF();
        }
        // Each edge is multiplied by the ratio, so ratio 2 turns (7,18,13,22) into (14,36,26,44).
        float ratio = pathInfo.getSavingRatio();
        this.bounds.left *= ratio;
        this.bounds.top *= ratio;
        this.bounds.right *= ratio;
        this.bounds.bottom *= ratio;
    }

    private void bindPoints(SerPath path) {
        List<SerPoint> savePoints = path.mSavePoints;
        // A path with no save points is left as is, and its draw points are not touched.
        if (savePoints.size() == 0)
            return;

        savePoints.get(0).serPath = path;
        for (int i = 1; i < savePoints.size(); i++) {
            savePoints.get(i).serPath = path;
        }
        List<SerPoint> drawPoints = path.getDrawPoints();
        drawPoints.get(0).serPath = path;
        for (int i = 1; i < drawPoints.size(); i++) {
            drawPoints.get(i).serPath = path;
        }
    }

    @Override
    public void undo() {
        for (SerPoint point : points) {
            point.setStatusFlag(0);
        }

        // Index updates use the NotNotify variants; the single refreshRect after the loop repaints
        // the whole area once.
        for (DeleteObject deleteItem : items) {
            deleteItem.getOldPath().mStatus = 1;
            bindPoints(deleteItem.getOldPath());
            pathInfo.getPathInfoIndex().addSerPathNotNotify(deleteItem.getOldPath());

            for (SerPath path : deleteItem.getNewPaths()) {
                path.mStatus = 4;
            }
            pathInfo.getPathInfoIndex().removeSerPathsNotNotify(deleteItem.getNewPaths());
        }

        pathInfo.getPathInfoIndex().refreshRect(bounds);
        // super.undo() runs after the state is restored, mirroring redo, where super.redo() runs
        // first.
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();
        for (SerPoint point : points) {
            point.setStatusFlag(1);
        }

        for (DeleteObject deleteItem : items) {
            deleteItem.getOldPath().mStatus = 4;
            pathInfo.getPathInfoIndex().removeSerPathNotNotify(deleteItem.getOldPath());

            for (SerPath path : deleteItem.getNewPaths()) {
                bindPoints(path);
                path.mStatus = 1;
            }
            pathInfo.getPathInfoIndex().addSerPathsNotNotify(deleteItem.getNewPaths());
        }
        pathInfo.getPathInfoIndex().refreshRect(bounds);
    }

    @Override
    public RectF getUndoRect() {
        for (SerPoint point : points) {
            point.setStatusFlag(0);
        }

        for (int i = items.size() - 1; i >= 0; i--) {
            DeleteObject deleteItem = items.get(i);
            // Items run last-first here. The old path gets status 2, and the new paths' save
            // points are pointed at the old path instead of being rebound.
            deleteItem.getOldPath().mStatus = 2;
            pathInfo.getPathInfoIndex().addSerPathNotNotify(deleteItem.getOldPath());

            for (SerPath path : deleteItem.getNewPaths()) {
                path.mStatus = 4;
                for (SerPoint point : path.mSavePoints) {
                    point.serPath = deleteItem.getOldPath();
                }
            }
            pathInfo.getPathInfoIndex().removeSerPathsNotNotify(deleteItem.getNewPaths());
        }

        RectF rectF = new RectF(bounds);
        if (super.getUndoRect() != null) {
            rectF.union(super.getUndoRect());
        }
        return rectF;
    }

    @Override
    public RectF getRedoRect() {
        // Read before the state changes, then merged with the stored area, which is used alone
        // when this is null.
        RectF rectF = super.getRedoRect();

        for (SerPoint point : points) {
            point.setStatusFlag(1);
        }

        for (int i = 0; i < items.size(); i++) {
            DeleteObject deleteItem = items.get(i);
            deleteItem.getOldPath().mStatus = 4;
            pathInfo.getPathInfoIndex().removeSerPathNotNotify(deleteItem.getOldPath());

            for (SerPath path : deleteItem.getNewPaths()) {
                path.mStatus = 2;
                for (SerPoint point : path.mSavePoints) {
                    point.serPath = path;
                }
            }
            pathInfo.getPathInfoIndex().addSerPathsNotNotify(deleteItem.getNewPaths());
        }

        if (rectF == null) {
            rectF = new RectF(bounds);
        } else {
            rectF.union(new RectF(bounds));
        }
        return rectF;
    }

    /**
     * Returns the list built in the constructor, so any changes the caller makes affect what undo
     * and redo process.
     */
    public List<DeleteObject> getItems() {
        return items;
    }
}
