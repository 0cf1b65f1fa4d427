/*
 * Records a change to a list of paths, optionally inside the last entry of a live group list, and
 * keeps the base path's table settings in step. Construction and redo clear the table id to -1 and
 * the type to 0 when one vertical and one horizontal entry remain; undo restores tableId with type
 * 1. The rect getters do more than measure. getUndoRect removes groupPaths from the last entry and
 * sets each path's status to 1, while getRedoRect sets status 4 and adds groupPaths back.
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

import java.util.List;

public class PathListCommand extends PaintCommand {

    private List<SerPath> paths;
    private List<SerPath> groupPaths;
    /**
     * A value of 1 selects the live vertical entries and any other value selects the horizontal
     * ones. The same value is passed to computeChangedRect.
     */
    private int mode;
    private int tableId;
    private boolean inGroup;

    public PathListCommand(PathInfo info, PathLayout paintView,
                           RectF bounds, int startIndex,
                           int endIndex, List<SerPath> paths, int mode,
                           int tableId, boolean inGroup, List<SerPath> groupPaths) {
        super(info, paintView, bounds, startIndex, endIndex);
        this.paths = paths;
        this.mode = mode;
        this.tableId = tableId;
        this.inGroup = inGroup;
        this.groupPaths = groupPaths;

        // This runs at construction, so the table settings are cleared as soon as the command is
        // built, before any undo or redo.
        if (paintView.getLiveVerticalEntries().size() == 1 &&
                paintView.getLiveHorizontalEntries().size() == 1) {
            paintView.getBasePath().getPenProp().setTableID(-1);
            paintView.getBasePath().getPenProp().setTableType((short) 0);
        }
    }

    @Override
    public void undo() {
        // The rect is computed before the table settings are restored and before super.undo().
        // Computing it already takes groupPaths out of the group.
        RectF undoRect = getUndoRect();

        paintView.getBasePath().getPenProp().setTableID(tableId);
        paintView.getBasePath().getPenProp().setTableType((short) 1);

        pathInfo.getPathInfoIndex().refreshRect(undoRect);
        super.undo();
    }

    public void redo() {
        super.redo();

        RectF redoRect = getRedoRect();

        // This is checked after getRedoRect has put groupPaths back into the last entry. That step
        // adds members but no entries, so the entry counts are unchanged by it.
        if (paintView.getLiveVerticalEntries().size() == 1 &&
                paintView.getLiveHorizontalEntries().size() == 1) {
            paintView.getBasePath().getPenProp().setTableID(-1);
            paintView.getBasePath().getPenProp().setTableType((short) 0);
        }

        pathInfo.getPathInfoIndex().refreshRect(redoRect);
    }

    @Override
    public RectF getUndoRect() {
        if (inGroup) {
            List<PathGroup> horizonGroups;
            if (mode == 1) {
                horizonGroups = paintView.getLiveVerticalEntries();
            } else {
                horizonGroups = paintView.getLiveHorizontalEntries();
            }
            // Removes the grouped paths from the last entry; an empty groupPaths changes nothing.
            // The list must hold at least one entry.
            horizonGroups.get(horizonGroups.size() - 1).getMembers().removeAll(groupPaths);
        }

        //longest update rect
        RectF rect = paintView.getBasePath().getSavePointsRect();

        for (SerPath temp : paintView.collectPaths()) {
            rect.union(temp.getCheckRectF(temp.getSavePointsRect(), false));
        }

        // Status 1 is set after the loop above has measured the collected paths and before the
        // changed rect is computed.
        for (SerPath temp : paths) {
            //to compute recover table rect
            temp.mStatus = 1;
        }

        //compute recover table rect
        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);

        // The negated bounds are used here, e.g. (5,5,15,25) becomes (-5,-5,-15,-25). getRedoRect
        // hands the unnegated bounds to the same helper.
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

        for (SerPath temp : paintView.collectPaths()) {
            rect.union(temp.getCheckRectF(temp.getSavePointsRect(), false));
        }

        //compute recover table rect
        RectF boundsInv = ShapeRecognizer.computeChangedRect(paintView, bounds,
                startIndex, endIndex, mode, null);

        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);

        // Status 4 is set only after every rect has been gathered. getUndoRect, by contrast,
        // changes status before it computes the changed rect.
        for (SerPath temp : paths) {
            //to compute recover table rect
            temp.mStatus = 4;
        }

        if (inGroup) {
            List<PathGroup> horizonGroups;
            if (mode == 1) {
                horizonGroups = paintView.getLiveVerticalEntries();
            } else {
                horizonGroups = paintView.getLiveHorizontalEntries();
            }

            // Adds groupPaths back to the last entry, which reverses the removal made in
            // getUndoRect.
            horizonGroups.get(horizonGroups.size() - 1).getMembers().addAll(groupPaths);
        }

        return rect;
    }
}
