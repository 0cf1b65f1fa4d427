/*
 * Records that paths were added so the addition can be undone and redone. undo() tags the paths
 * with 4 and removes them from PathInfo's index, while redo() tags them with 1 and puts them back.
 * Their bounds, padded by pen size, are fixed at construction and reported by the rect getters
 * along with the chain's rects.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.List;

public class PathListAddAction extends HistoryAction {

    private List<SerPath> paths;
    private RectF bounds;   // 记录路径包含的全部点组成的最小矩形

    /**
     * A single path is wrapped in a one-element list.
     */
    public PathListAddAction(PathInfo pInfo, SerPath path) {
        super(pInfo);
        paths = new ArrayList<>();
        paths.add(path);
        computeBounds();
    }

    public PathListAddAction(PathInfo pInfo, List<SerPath> paths) {
        super(pInfo);
        this.paths = new ArrayList<>(paths);
        computeBounds();
    }

    /**
     * Fills the bounds field from the points as they are at construction, so later edits to the
     * points don't change it. A path with no points adds nothing.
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
                // Example: a lone point at (50,50) with pen size 4 yields left 46, top 46, right
                // 54, bottom 54.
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
            p.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();
        for (SerPath p : paths) {
            p.mStatus = 1;
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);
    }

    /**
     * Only sets the status and leaves the index alone, unlike undo().
     */
    @Override
    public RectF getUndoRect() {
        for (SerPath p : paths) {
            p.mStatus = 4;
        }
        // Takes a copy, so the union below doesn't grow the stored bounds.
        RectF rect = new RectF(bounds);
        if (super.getUndoRect() != null) {
            rect.union(super.getUndoRect());
        }
        return rect;
    }

    @Override
    public RectF getRedoRect() {
        // The chain's rect is read first, matching redo()'s order.
        RectF prev = super.getRedoRect();
        for (SerPath p : paths) {
            p.mStatus = 1;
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
