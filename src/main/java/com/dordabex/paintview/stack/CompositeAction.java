/*
 * Merges several history actions into one undo step. Undo runs each child's getUndoRect, newest
 * first; in the actions here that call also applies the change. It unions the returned areas and
 * repaints them with a single refreshRect call. Redo does the same oldest first through
 * getRedoRect, then refills the owner's undo list with the children.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.widget.DrawViewCore;

import java.util.ArrayList;
import java.util.List;

public class CompositeAction extends HistoryAction {
    private List<HistoryAction> actions;
    private DrawViewCore owner;

    public CompositeAction(DrawViewCore owner, PathInfo pathInfo, List<HistoryAction> actions) {
        super(pathInfo);
        // Copied, so later changes to the caller's list do not alter the group.
        this.actions = new ArrayList<>(actions);
        this.owner = owner;
    }

    @Override
    public void undo() {
        RectF rectF = null;
        // Reverse order reverts the last child first. A child returning null adds no area, and
        // when every child returns null no refresh is made.
        for (int i = actions.size() - 1; i >= 0; i--) {
            HistoryAction action = actions.get(i);
            RectF rect = action.getUndoRect();
            if (rect != null) {
                if (rectF == null) {
                    rectF = new RectF(rect);
                } else {
                    rectF.union(rect);
                }
            }
        }
        if (rectF != null) {
            pathInfo.getPathInfoIndex().refreshRect(rectF);
        }
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();
        RectF rectF = null;
        for (HistoryAction action : actions) {
            RectF rect = action.getRedoRect();

            if (rect != null) {
                if (rectF == null) {
                    rectF = new RectF(rect);
                } else {
                    rectF.union(rect);
                }
            }
        }
        if (rectF != null) {
            pathInfo.getPathInfoIndex().refreshRect(rectF);
        }

        // Afterwards the owner's undo list holds exactly these children, in their original order,
        // replacing whatever it held before.
        owner.getUndoList().clear();
        for (HistoryAction action : actions) {
            owner.getUndoList().add(action);
        }
    }
}
