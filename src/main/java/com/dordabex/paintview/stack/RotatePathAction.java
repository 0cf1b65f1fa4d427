/*
 * Records a rotation of one path as a change to its pen rotation angle. undo() adds the stored
 * angle and redo() subtracts it. Each takes the path out of the index before the change and puts
 * it back after. Example: with a stored angle of 30 and a current angle of 45, undo gives 75 and
 * redo returns to 45.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

public class RotatePathAction extends HistoryAction {

    private SerPath path;
    private float angle;

    public RotatePathAction(PathInfo pInfo, SerPath path, float angle) {
        super(pInfo);
        this.path = path;
        this.angle = angle;
    }

    @Override
    public void undo() {
        // Leaving the index before the angle changes and rejoining after means the index takes the
        // path in its new orientation.
        path.mStatus = 4;
        pathInfo.getPathInfoIndex().removeSerPath(path);
        float oldAngle = path.getPenProp().getRotateAngle();
        path.getPenProp().setRotateAngle(oldAngle + angle);
        path.mStatus = 1;
        pathInfo.getPathInfoIndex().addSerPath(path);
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();
        path.mStatus = 4;
        pathInfo.getPathInfoIndex().removeSerPath(path);
        float oldAngle = path.getPenProp().getRotateAngle();
        path.getPenProp().setRotateAngle(oldAngle - angle);
        path.mStatus = 1;
        pathInfo.getPathInfoIndex().addSerPath(path);
    }

    /**
     * Changes the path's angle as undo() would, but without the index, and returns the saved-point
     * rects before and after that change joined with the chain's rect.
     */
    @Override
    public RectF getUndoRect() {
        RectF undoRect = path.getSavePointsRect();
        float oldAngle = path.getPenProp().getRotateAngle();
        path.getPenProp().setRotateAngle(oldAngle + angle);
        path.mStatus = 1;
        RectF prev = path.getSavePointsRect();
        undoRect.union(prev);
        prev = super.getUndoRect();
        if (prev != null) {
            undoRect.union(prev);
        }
        return undoRect;
    }

    @Override
    public RectF getRedoRect() {
        // Chain first, matching redo().
        RectF redoRect = super.getRedoRect();
        if (redoRect == null) {
            redoRect = path.getSavePointsRect();
        } else {
            redoRect.union(path.getSavePointsRect());
        }
        float oldAngle = path.getPenProp().getRotateAngle();
        // redo turns the path back the same way as redo()
        path.getPenProp().setRotateAngle(oldAngle - angle);
        path.mStatus = 1;
        RectF prev = path.getSavePointsRect();
        redoRect.union(prev);
        return redoRect;
    }
}
