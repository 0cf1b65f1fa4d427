/*
 * Records a table region made of one path with a list of layers and matching rects, and refreshes
 * the changed area on undo and redo. It follows the same steps as PenTableCommand but asks
 * computeChangedRectByType for type 1. undo refreshes first, then clears the table id to -1 and
 * the type to 0 if one vertical and one horizontal entry remain, then calls super.undo(). redo
 * calls super.redo(), then stores tableId with type 1, then refreshes.
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;

public class TableRegionCommand extends PaintCommand {
    private ArrayList<PathGroup> layers;
    private ArrayList<RectF> rects;
    private SerPath path;
    /**
     * Holds the same layout reference that is passed to the base class as paintView.
     */
    private PathLayout paintView2;

    /**
     * Written back to the base path's pen properties on each redo, together with table type 1.
     */
    private int tableId;

    public TableRegionCommand(PathInfo info, PathLayout paintView,
                              RectF bounds, int startIndex, int endIndex, ArrayList<PathGroup> layers,
                              ArrayList<RectF> rects, SerPath path, int tableId) {
        super(info, paintView, bounds, startIndex, endIndex);

        this.paintView2 = paintView;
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
        redoRect.union(getRedoRect());

        paintView.getBasePath().getPenProp().setTableID(tableId);
        paintView.getBasePath().getPenProp().setTableType((short) 1);

        pathInfo.getPathInfoIndex().refreshRect(redoRect);
    }

    @Override
    public RectF getUndoRect() {
        // Status 4 is set first, so the base rect and the changed rect are computed with the path
        // in that state. getRedoRect sets status 1 at the same point.
        path.mStatus = 4;
        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect

        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);
        ArrayList<RectF> boundRects = new ArrayList<RectF>();
        // Rects are negated into new objects, e.g. (3,3,9,9) becomes (-3,-3,-9,-9). This leaves
        // the stored list for getRedoRect to pass as it is.
        for (RectF temp : rects) {
            RectF boundsRect = new RectF(-temp.left, -temp.top,
                    -temp.right, -temp.bottom);
            boundRects.add(boundsRect);
        }

        rect.union(ShapeRecognizer.computeChangedRectByType(paintView, boundsInv, layers,
                boundRects, 1, null));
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
        RectF rect1 = super.getRedoRect();

        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect
        RectF boundsInv = ShapeRecognizer.computeChangedRectByType(paintView, bounds, layers,
                rects, 1, null);

        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);

        return rect;
    }
}
