/*
 * Records a shift of a group of paths by one offset so it can be reversed or repeated. undo() and
 * redo() take the paths out of PathInfo's index and shift them through updateMove by minus or plus
 * the offset. They then add the paths back, tagging them with a status value before each step. The
 * rect getters find the affected area by performing the same shift and measuring before and after
 * it.
 */
package com.dordabex.paintview.stack;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class MovePathsAction extends HistoryAction {

    private List<SerPath> paths;
    private PointF offset;

    public MovePathsAction(PathInfo pInfo, List<SerPath> paths, PointF offset) {
        super(pInfo);
        // The list is copied, so later changes to the caller's list don't change which paths this
        // action touches; the offset is kept by reference.
        this.paths = new ArrayList<>(paths);
        this.offset = offset;
    }


    /**
     * Builds a box around each path's saved points, widens it by the pen size on every side and
     * joins the boxes. Example: points (10,20) and (30,5) with pen size 2 give left 8, top 3,
     * right 32, bottom 22. Paths without points add nothing, and if no path has points the result
     * is null.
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
        // Removing before the shift and re-adding after it lets the index drop the paths at their
        // old coordinates and take them in at the new ones.
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(-offset.x, -offset.y);
        for (SerPath p : paths) {
            p.mStatus = 1;
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);
        super.undo();
    }

    @Override
    public void redo() {
        // Forwards first, so the chain is redone in the reverse of undo order.
        super.redo();
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(offset.x, offset.y);
        for (SerPath p : paths) {
            p.mStatus = 1;
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);
    }

    /**
     * Shifts the paths back by the offset as a side effect, without touching the index. It returns
     * the bounds from before and after that shift, joined with the rest of the chain's rect.
     */
    @Override
    public RectF getUndoRect() {
        RectF oldBounds = computeBounds();
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(-offset.x, -offset.y);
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
        // The chain is asked first, matching redo()'s order, before the forward shift is applied
        // here.
        RectF prev = super.getRedoRect();
        RectF oldBounds = computeBounds();
        for (SerPath p : paths) {
            p.mStatus = 8;
        }
        pathInfo.updateMove(offset.x, offset.y);
        for (SerPath p : paths) {
            p.mStatus = 1;
        }
        RectF newBounds = computeBounds();
        oldBounds.union(newBounds);
        if (prev != null) {
            oldBounds.union(prev);
        }
        return oldBounds;
    }

    public List<SerPath> getPaths() {
        return paths;
    }
}
