/*
 * Records a change that spans two sets of layers with their rects, plus one path and a table id,
 * and computes the area to refresh on undo and redo. undo refreshes the path's saved-points rect
 * joined with getUndoRect, then calls super.undo(). redo calls super.redo() first, then stores
 * tableId with table type 1 on the base path's pen properties, then refreshes. Both rect getters
 * also set the path's status, 4 for undo and 1 for redo, so calling either one changes that path's
 * state.
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;

public class MultiLayerCommand extends PaintCommand {

    /**
     * layers and rects pair with secondLayers and secondRects. getUndoRect negates every rect in
     * both lists before passing them to computeChangedRectBoth, while getRedoRect passes them
     * unchanged.
     */
    private ArrayList<PathGroup> layers;
    private ArrayList<RectF> rects;
    private ArrayList<PathGroup> secondLayers;
    private ArrayList<RectF> secondRects;
    private SerPath path;
    private int tableId;

    public MultiLayerCommand(PathInfo info, PathLayout paintView,
                             RectF bounds, int startIndex,
                             int endIndex, ArrayList<PathGroup> layers,
                             ArrayList<RectF> rects, ArrayList<PathGroup> secondLayers,
                             ArrayList<RectF> secondRects, SerPath path, int tableId) {
        super(info, paintView, bounds, startIndex, endIndex);
        this.layers = layers;
        this.rects = rects;
        this.secondLayers = secondLayers;
        this.secondRects = secondRects;
        this.path = path;
        this.tableId = tableId;
    }

    public void undo() {
        RectF undoRect = path.getSavePointsRect();
        undoRect.union(getUndoRect());

        pathInfo.getPathInfoIndex().refreshRect(undoRect);

        // When only one vertical and one horizontal entry remain, the table id is cleared to -1
        // and the table type to 0. This runs after refreshRect and before super.undo().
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
        path.mStatus = 4;
        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect
        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);
        ArrayList<RectF> boundRects = new ArrayList<RectF>();
        // Each rect is negated into a new RectF, e.g. (5,10,50,20) becomes (-5,-10,-50,-20). This
        // gives the undo counterpart of what getRedoRect passes, and the stored rects are left as
        // they are.
        for (RectF temp : rects) {
            RectF boundsRect = new RectF(-temp.left, -temp.top,
                    -temp.right, -temp.bottom);
            boundRects.add(boundsRect);
        }

        ArrayList<RectF> boundSecondRects = new ArrayList<RectF>();
        for (RectF temp : secondRects) {
            RectF boundsRect = new RectF(-temp.left, -temp.top,
                    -temp.right, -temp.bottom);
            boundSecondRects.add(boundsRect);
        }

        rect.union(ShapeRecognizer.computeChangedRectBoth(paintView, boundsInv, layers,
                boundRects, secondLayers, boundSecondRects, null));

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
        // Status 1 is set before the base redo rect is read, so everything measured below sees the
        // path with status 1.
        RectF rect1 = super.getRedoRect();

        RectF rect = paintView.getBasePath().getSavePointsRect();

        //compute recover table rect
        RectF boundsInv = ShapeRecognizer.computeChangedRectBoth(paintView, bounds, layers,
                rects, secondLayers, secondRects, null);

        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);

        return rect;
    }
}
