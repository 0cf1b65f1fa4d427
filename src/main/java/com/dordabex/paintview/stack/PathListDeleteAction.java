/*
 * Records that paths were deleted so the deletion can be undone and redone, mirroring the add
 * action. undo() tags the paths with 2 and adds them back to PathInfo's index, and redo() tags
 * them with 4 and removes them. Bounds padded by pen size are computed once at construction and
 * returned by the rect getters together with the chain's rects.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class PathListDeleteAction extends HistoryAction {

    private List<SerPath> paths;
    private RectF bounds;

    public PathListDeleteAction(PathInfo pInfo, List<SerPath> paths) {
        super(pInfo);
        // Keeps its own copy, so the caller may clear its list after building this action.
        this.paths = new ArrayList<>(paths);
        computeBounds();
    }

    /**
     * Boxes each path's saved points, pads them by pen size and joins them; paths with no points
     * are skipped.
     */
    private void computeBounds() {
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
    }

    @Override
    public void undo() {
        for (SerPath p : paths) {
            p.mStatus = 2;
        }
        // Restores before forwarding, matching the head-to-tail order of undo.
        pathInfo.getPathInfoIndex().addSerPaths(paths);
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
    }

    /**
     * Sets status only, without adding to the index; the returned rect is a fresh copy, so a
     * caller's unions leave bounds unchanged.
     */
    @Override
    public RectF getUndoRect() {
        for (SerPath p : paths) {
            p.mStatus = 2;
        }
        RectF rect = new RectF(bounds);
        if (super.getUndoRect() != null) {
            rect.union(super.getUndoRect());
        }
        return rect;
    }

    @Override
    public RectF getRedoRect() {
        // Asks the chain first, as redo() does.
        RectF prev = super.getRedoRect();
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        if (prev == null) {
            prev = new RectF(bounds);
        } else {
            prev.union(new RectF(bounds));
        }
        return prev;
    }

    public List<SerPath> getPaths() {
        return paths;
    }
}
