/*
 * Records a rotation of a set of paths by a fixed angle about a centre point. Undo and redo take
 * the paths out of the index and mark them with status 16 while pathInfo.updateRotate turns them
 * by minus or plus the angle. They then set the status back to 1, shift each pen's rotate angle by
 * the same amount and re-add the paths. getUndoRect and getRedoRect apply only the rotation and
 * return the area covered before and after it.
 */
package com.dordabex.paintview.stack;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class RotateAction extends HistoryAction {

    private List<SerPath> paths = new ArrayList<>();
    private PointF center;
    /**
     * Taken from the constructor's radian argument and added to or subtracted from the pens'
     * rotate angles as is.
     */
    private double angle;

    public RotateAction(PathInfo pathInfo, List<SerPath> paths, PointF center, double radian) {
        super(pathInfo);

        this.paths.addAll(paths);
        this.center = center;
        this.angle = radian;
    }

    /**
     * Bounding box of each path's save points, grown by the full pen size on every side and merged
     * over all paths. Points (0,0) and (10,5) with pen size 2 give (-2,-2,12,7). Paths without
     * save points are skipped, and the result is null when no path has any.
     */
    private RectF computePathsRect() {
        RectF rectF = null;
        RectF pathRect;
        for (SerPath path : paths) {
            pathRect = null;
            for (SerPoint point : path.mSavePoints) {
                float x = point.x;
                float y = point.y;
                if (pathRect == null) {
                    pathRect = new RectF(x, y, x, y);
                } else {
                    pathRect.union(x, y);
                }
            }
            if (pathRect != null) {
                float value = path.getPenSize();
                pathRect.left -= value;
                pathRect.top -= value;
                pathRect.right += value;
                pathRect.bottom += value;

                if (rectF == null) {
                    rectF = new RectF(pathRect);
                } else {
                    rectF.union(pathRect);
                }
            }
        }
        return rectF;
    }

    @Override
    public void undo() {
        // This class uses removeSerPaths and addSerPaths, not the NotNotify calls of the other
        // actions; status 4 is set before removal.
        for (SerPath path : paths) {
            path.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);

        for (SerPath path : paths) {
            // Status 16 is held only for the updateRotate call and reset to 1 straight after.
            path.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, -angle);
        for (SerPath path : paths) {
            path.mStatus = 1;
            float angle = path.getPenProp().getRotateAngle();
            path.getPenProp().setRotateAngle((float) (angle - this.angle));
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);

        super.undo();
    }

    @Override
    public void redo() {
        super.redo();

        for (SerPath path : paths) {
            path.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);

        for (SerPath path : paths) {
            path.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, angle);
        for (SerPath path : paths) {
            path.mStatus = 1;
            float angle = path.getPenProp().getRotateAngle();
            path.getPenProp().setRotateAngle((float) (angle + this.angle));
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);
    }

    @Override
    public RectF getUndoRect() {
        // Area before the rotation, later merged with the area after it and with the base
        // rectangle when that is not null.
        RectF rectF = computePathsRect();
        for (SerPath path : paths) {
            path.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, -angle);
        for (SerPath path : paths) {
            path.mStatus = 1;
        }
        rectF.union(computePathsRect());

        RectF superRect = super.getUndoRect();
        if (superRect != null) {
            rectF.union(superRect);
        }
        return rectF;
    }

    @Override
    public RectF getRedoRect() {
        // The base rectangle and the pre-rotation area are collected before updateRotate moves the
        // points.
        RectF rectF = super.getRedoRect();
        if (rectF == null) {
            rectF = computePathsRect();
        } else {
            rectF.union(computePathsRect());
        }

        for (SerPath path : paths) {
            path.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, angle);
        for (SerPath path : paths) {
            path.mStatus = 1;
        }
        rectF.union(computePathsRect());
        return rectF;
    }
}
