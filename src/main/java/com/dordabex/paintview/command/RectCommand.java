/*
 * Records a change described only by bounds, start and end indices and a mode, and refreshes the
 * affected area on undo and redo. Unlike the other commands it changes no path status or group
 * membership, so both rect getters only measure. undo measures before super.undo(), and redo
 * measures after super.redo().
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

public class RectCommand extends PaintCommand {

    private int mode;

    public RectCommand(PathInfo info, PathLayout paintView,
                       RectF bounds, int startIndex, int endIndex, int mode) {
        super(info, paintView, bounds, startIndex, endIndex);
        this.mode = mode;
    }

    public void undo() {
        RectF undoRect = getUndoRect();

        pathInfo.getPathInfoIndex().refreshRect(undoRect);
        super.undo();
    }

    public void redo() {
        super.redo();

        RectF redoRect = getRedoRect();
        pathInfo.getPathInfoIndex().refreshRect(redoRect);
    }

    @Override
    public RectF getUndoRect() {
        //longest update rect
        RectF rect = paintView.getBasePath().getSavePointsRect();

        // The base rect is grown by each collected path's checked rect. getRedoRect skips this
        // step and joins only the base rect, the base redo rect and the changed rect.
        for (SerPath temp : paintView.collectPaths()) {
            rect.union(temp.getCheckRectF(temp.getSavePointsRect(), false));
        }

        //compute recover table rect
        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);

        // undo passes bounds with every coordinate negated, e.g. (1,2,3,4) becomes (-1,-2,-3,-4).
        // redo passes bounds as they are.
        rect.union(ShapeRecognizer.computeChangedRect(paintView, boundsInv, startIndex, endIndex, mode, null));

        //collect callback rect
        RectF rect1 = super.getUndoRect();
        if (rect1 != null) {
            rect.union(rect1);
        }

        return rect;
    }

    @Override
    public RectF getRedoRect() {
        //object rect
        RectF rect1 = super.getRedoRect();

        //longest update rect
        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect
        RectF boundsInv = ShapeRecognizer.computeChangedRect(paintView, bounds,
                startIndex, endIndex, mode, null);

        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);

        return rect;
    }
}
