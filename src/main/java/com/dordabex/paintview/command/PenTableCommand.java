/*
 * Records a table drawn with the pen, held as one path with a list of layers and their rects, and
 * refreshes the changed area on undo and redo. undo refreshes the path's saved-points rect joined
 * with getUndoRect. It then clears the table id to -1 and the type to 0 if one vertical and one
 * horizontal entry remain, and calls super.undo(). redo calls super.redo() first, then sets
 * tableId with type 1. The changed rect comes from computeChangedRectByType with type 2, given
 * negated rects on undo and the stored rects on redo.
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;

public class PenTableCommand extends PaintCommand {

    private ArrayList<PathGroup> layers;
    private ArrayList<RectF> rects;
    private SerPath path;
    private int tableId;

    public PenTableCommand(PathInfo info, PathLayout paintView,
                           RectF bounds, int startIndex,
                           int endIndex, ArrayList<PathGroup> layers,
                           ArrayList<RectF> rects, SerPath path, int tableId) {
        super(info, paintView, bounds, startIndex, endIndex);
        this.layers = layers;
        this.rects = rects;
        this.path = path;
        this.tableId = tableId;
    }

    public void undo() {
        RectF undoRect = path.getSavePointsRect();
        undoRect.union(getUndoRect());

        pathInfo.getPathInfoIndex().refreshRect(undoRect);

        if (paintView.getLiveVerticalEntries().size() == 1 &&
                paintView.getLiveHorizontalEntries().size() == 1) {
            paintView.getBasePath().getPenProp().setTableID(-1);
            paintView.getBasePath().getPenProp().setTableType((short) 0);
        }

        super.undo();
    }

    public void redo() {
        super.redo();
        RectF redoRect = path.getSavePointsRect();
        // The redo rect joins the path's saved-points rect with getRedoRect, and the table id is
        // set only after that.
        redoRect.union(getRedoRect());

        paintView.getBasePath().getPenProp().setTableID(tableId);
        paintView.getBasePath().getPenProp().setTableType((short) 1);

        pathInfo.getPathInfoIndex().refreshRect(redoRect);
    }

    @Override
    public RectF getUndoRect() {
        path.mStatus = 4;
        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect
        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);
        ArrayList<RectF> boundRects = new ArrayList<RectF>();
        // Each layer rect is negated into a new RectF, e.g. (2,4,6,8) becomes (-2,-4,-6,-8). The
        // list keeps the same order as layers, which the helper receives alongside it.
        for (RectF temp : rects) {
            RectF boundsRect = new RectF(-temp.left, -temp.top,
                    -temp.right, -temp.bottom);
            boundRects.add(boundsRect);
        }

        // Type 2 is passed in both getters, whereas TableRegionCommand passes 1 to the same
        // helper.
        rect.union(ShapeRecognizer.computeChangedRectByType(paintView, boundsInv, layers,
                boundRects, 2, null));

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
        path.mStatus = 1;
        // Status 1 is set before the base redo rect is read. It is the opposite value to the 4 set
        // at the start of getUndoRect.
        RectF rect1 = super.getRedoRect();

        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect
        RectF boundsInv = ShapeRecognizer.computeChangedRectByType(paintView, bounds, layers,
                rects, 2, null);

        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);

        return rect;
    }
}
