/*
 * Records a combined rotate, scale and move of a group of paths about a center so it can be undone
 * and redone. redo() applies rotate, scale and move through PathInfo in that order and adds the
 * angle to each path's pen rotation. undo() applies the inverses in reverse order and subtracts
 * the angle. Both take the paths out of the index first and re-add them last, tagging them with a
 * status value before each step. The rect getters run the same geometric steps, without the index
 * or pen angle, and measure bounds before and after.
 */
package com.dordabex.paintview.stack;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class TransformPathsAction extends HistoryAction {

    private List<SerPath> paths = new ArrayList<>();
    private PointF center;
    private double angle;
    private PointF scale;
    private PointF move;

    public TransformPathsAction(PathInfo pInfo, List<SerPath> paths, PointF center, double angle, PointF scale, PointF move) {
        super(pInfo);
        // Copies the paths into its own list; center, scale and move are kept by reference, so
        // changing those objects later changes what undo and redo apply.
        this.paths.addAll(paths);
        this.center = center;
        this.angle = angle;
        this.scale = scale;
        this.move = move;
    }

    /**
     * Same measure as the move action's: saved-point boxes padded by pen size and joined, or null
     * when no path has points.
     */
    private RectF computeBounds() {
        List<SerPath> paths = this.paths;
        RectF bounds = null;

        for (SerPath p : paths) {
            RectF r = null;
            for (SerPoint point : p.mSavePoints) {
                float x = point.x;
                float y = point.y;
                if (r == null) {
                    r = new RectF(x, y, x, y);
                } else {
                    r.union(x, y);
                }
            }
            if (r != null) {
                float penSize = p.getPenSize();
                r.left -= penSize;
                r.top -= penSize;
                r.right += penSize;
                r.bottom += penSize;
                if (bounds == null) {
                    bounds = new RectF(r);
                } else {
                    bounds.union(r);
                }
            }
        }
        return bounds;
    }

    @Override
    public void undo() {
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        // Undo order is move, then scale, then rotate. Redo applies rotate, then scale, then move,
        // the order the transform was first applied in.
        pathInfo.updateMove(-move.x, -move.y);
        // Reversing the order matters. Take a scale of 2 about the center followed by a move of
        // (10,0). Moving by (-10,0) and then halving restores each point, whereas halving first
        // would shrink the move to 5 and leave every point 5 units off.
        for (SerPath p : paths) {
            p.mStatus = 32;
        }
        // Undoes the scale with reciprocal factors, so 2 becomes 0.5; a zero scale component gives
        // an infinite factor.
        pathInfo.updateScale(center.x, center.y, 1 / scale.x, 1 / scale.y);
        for (SerPath p : paths) {
            p.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, -angle);
        for (SerPath p : paths) {
            // The pen rotation angle is adjusted only after all geometric steps; the double angle
            // is cast to float here.
            p.mStatus = 1;
            float oldAngle = p.getPenProp().getRotateAngle();
            p.getPenProp().setRotateAngle((float) (oldAngle - angle));
        }

        // Re-added last, so the index takes the paths in their final position and angle.
        pathInfo.getPathInfoIndex().addSerPaths(paths);
        super.undo();
    }

    @Override
    public void redo() {
        // Forwards first, so the chain is redone tail to head, the reverse of undo().
        super.redo();
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
        for (SerPath p : paths) {
            p.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, angle);
        for (SerPath p : paths) {
            p.mStatus = 32;
        }
        // Applies the recorded factors directly, about the same center used for the rotation.
        pathInfo.updateScale(center.x, center.y, scale.x, scale.y);
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(move.x, move.y);
        for (SerPath p : paths) {
            p.mStatus = 1;
            float oldAngle = p.getPenProp().getRotateAngle();
            p.getPenProp().setRotateAngle((float) (oldAngle + angle));
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);
    }

    /**
     * This applies the reverse transform to the paths in the order move, scale, rotate, as undo()
     * does. It returns the before and after bounds joined with the chain's rect.
     */
    @Override
    public RectF getUndoRect() {
        // Unlike undo(), this leaves the index and pen rotation angles unchanged.
        RectF oldBounds = computeBounds();
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(-move.x, -move.y);
        for (SerPath p : paths) {
            p.mStatus = 32;
        }
        pathInfo.updateScale(center.x, center.y, 1 / scale.x, 1 / scale.y);
        for (SerPath p : paths) {
            p.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, -angle);
        for (SerPath p : paths) {
            p.mStatus = 1;
        }
        RectF newBounds = computeBounds();
        oldBounds.union(newBounds);
        RectF prev = super.getUndoRect();
        if (prev != null) {
            oldBounds.union(prev);
        }
        return oldBounds;
    }

    @Override
    public RectF getRedoRect() {
        // The chain's rect comes first, then the current bounds, since redo() forwards before
        // acting.
        RectF oldBounds = super.getRedoRect();
        if (oldBounds == null) {
            oldBounds = computeBounds();
        } else {
            oldBounds.union(computeBounds());
        }
        // Same forward steps as redo(), but the index and pen rotation angles are left as they
        // are.
        for (SerPath p : paths) {
            p.mStatus = 16;
        }
        pathInfo.updateRotate(center.x, center.y, angle);
        for (SerPath p : paths) {
            p.mStatus = 32;
        }
        pathInfo.updateScale(center.x, center.y, scale.x, scale.y);
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(move.x, move.y);
        for (SerPath p : paths) {
            p.mStatus = 1;
        }
        // Joining the bounds from before and after covers both where the paths were and where they
        // end up.
        RectF newBounds = computeBounds();
        oldBounds.union(newBounds);
        return oldBounds;
    }

}
