/*
 * Records a change to one path and refreshes the area covered by that path and the surrounding
 * table rect. undo and redo join the path's saved-points rect with the rect from the matching
 * getter, which also sets the path's status to 4 or 1. When mode is 1, undo clears the layout's
 * dirty field and redo sets it. The mode is not passed to the rect helper, which gets 3 in both
 * getters.
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

public class SinglePathCommand extends PaintCommand {

    private SerPath path;
    private int mode;

    public SinglePathCommand(PathInfo info, PathLayout paintView,
                             RectF bounds, int startIndex,
                             int endIndex, SerPath path, int mode) {
        super(info, paintView, bounds, startIndex, endIndex);

        this.path = path;
        this.mode = mode;
    }

    public void undo() {
        RectF undoRect = path.getSavePointsRect();
        undoRect.union(getUndoRect());

        if (mode == 1) {
            paintView.dirty = false;
        }

        pathInfo.getPathInfoIndex().refreshRect(undoRect);
        super.undo();
    }

    public void redo() {
        super.redo();

        RectF redoRect = path.getSavePointsRect();
        redoRect.union(getRedoRect());

        if (mode == 1) {
            paintView.dirty = true;
        }

        pathInfo.getPathInfoIndex().refreshRect(redoRect);
    }

    @Override
    public RectF getUndoRect() {
        //longest update rect
        path.mStatus = 4;
        // Starts from the path's own checked rect rather than the base path's, then grows it by
        // each collected path's rect.
        RectF rect = path.getCheckRectF(path.getSavePointsRect(), false);

        for (SerPath temp : paintView.collectPaths()) {
            rect.union(temp.getCheckRectF(temp.getSavePointsRect(), false));
        }

        //compute recover table rect

        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);

        // Mode 3 is passed here with bounds negated, e.g. (1,2,8,9) becomes (-1,-2,-8,-9).
        // getRedoRect passes the same mode with bounds unchanged.
        rect.union(ShapeRecognizer.computeChangedRect(paintView, boundsInv, startIndex, endIndex, 3, null));

        //collect callback rect
        RectF rect1 = super.getUndoRect();
        if (rect1 != null) {
            rect.union(rect1);
        }

        return rect;
    }

    @Override
    public RectF getRedoRect() {
        // Status 1 is set before the base redo rect is read.
        path.mStatus = 1;
        RectF rect1 = super.getRedoRect();

        RectF rect = paintView.getBasePath().getSavePointsRect();

        RectF boundsInv = ShapeRecognizer.computeChangedRect(paintView, bounds,
                startIndex, endIndex, 3, null);
        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);
        return rect;
    }
}
