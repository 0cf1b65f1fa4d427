/*
 * Records a layer move so it can be undone and redone, and reports the area to refresh. undo and
 * redo each get that area from getUndoRect or getRedoRect and pass it to the path info index's
 * refreshRect. Those two getters also change state: they set the moved path's status and, when
 * inGroup is set, shift members between the last two entries of the live horizontal or vertical
 * list. undo does its work before super.undo(), and redo does its work after super.redo().
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

import java.util.ArrayList;
import java.util.List;

public class LayerMoveCommand extends PaintCommand {

    private SerPath path;
    /**
     * A value of 2 selects the live horizontal entries and any other value selects the vertical
     * ones. The same value is also passed to computeChangedRect.
     */
    private int mode;
    private boolean inGroup;

    public LayerMoveCommand(PathInfo info, PathLayout paintView,
                            RectF bounds, int startIndex, int endIndex, SerPath path, int mode, boolean inGroup) {
        super(info, paintView, bounds, startIndex, endIndex);
        this.path = path;
        this.mode = mode;
        this.inGroup = inGroup;
    }

    public void undo() {
        RectF undoRect = getUndoRect();
        //this table is the last
        if (paintView.getLiveVerticalEntries().size() == 1 &&
                paintView.getLiveHorizontalEntries().size() == 1) {
            // When exactly one vertical and one horizontal entry remain, the base path's table id
            // is cleared to -1. This check runs after getUndoRect, which moves members between
            // entries but neither adds nor removes entries.
            paintView.getBasePath().getPenProp().setTableID(-1);
        }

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
        if (inGroup) {
            List<PathGroup> horizonGroups;
            if (mode == 2) {
                horizonGroups = paintView.getLiveHorizontalEntries();
            } else {
                horizonGroups = paintView.getLiveVerticalEntries();
            }

            // Moves the members of the second-to-last entry into the last entry, which reverses
            // the move that getRedoRect makes. At least two entries must exist.
            List<SerPath> hPaths = horizonGroups.get(horizonGroups.size() - 2).getMembers();
            horizonGroups.get(horizonGroups.size() - 1).getMembers().addAll(hPaths);
            horizonGroups.get(horizonGroups.size() - 2).getMembers().removeAll(hPaths);
        }

        //longest update rect
        path.mStatus = 4;
        // The path's status is set to 4 just before this, so every rect below is measured in that
        // state. The base rect is then grown by each collected path's checked rect.
        RectF rect = paintView.getBasePath().getSavePointsRect();

        for (SerPath temp : paintView.collectPaths()) {
            rect.union(temp.getCheckRectF(temp.getSavePointsRect(), false));
        }

        //compute recover table rect

        RectF boundsInv = new RectF(-bounds.left, -bounds.top,
                -bounds.right, -bounds.bottom);

        // Every coordinate of bounds is negated, e.g. (10,20,30,40) becomes (-10,-20,-30,-40).
        // getRedoRect passes bounds unchanged to the same helper, with the same indices and mode.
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
        RectF rect1 = super.getRedoRect();

        RectF rect = paintView.getBasePath().getSavePointsRect();

        RectF boundsInv = ShapeRecognizer.computeChangedRect(paintView, bounds,
                startIndex, endIndex, mode, null);
        if (rect1 != null) {
            rect.union(rect1);
        }

        rect.union(boundsInv);

        // Status 1 is set only after the changed rect has been computed. getUndoRect works the
        // other way round and sets status 4 before measuring.
        path.mStatus = 1;

        if (inGroup) {
            List<PathGroup> horizonGroups;
            if (mode == 2) {
                horizonGroups = paintView.getLiveHorizontalEntries();
            } else {
                horizonGroups = paintView.getLiveVerticalEntries();
            }

            // The last entry's members are copied first because that same list is emptied on the
            // next line. Without the copy, addAll would add nothing to the second-to-last entry.
            List<SerPath> hPaths = new ArrayList<>(horizonGroups.get(horizonGroups.size() - 1).getMembers());
            horizonGroups.get(horizonGroups.size() - 1).getMembers().removeAll(hPaths);
            horizonGroups.get(horizonGroups.size() - 2).getMembers().addAll(hPaths);
        }

        return rect;
    }
}
