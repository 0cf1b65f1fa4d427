/*
 * Records an operation that replaced each of several old paths with a set of new paths inside a
 * fixed bounds rectangle. Each DeleteObject pairs one old path with its new ones. Undo reinstates
 * the old paths and hides the new ones through their mStatus values, and redo does the reverse;
 * both repaint the stored bounds. getUndoRect and getRedoRect make the same switch without
 * repainting and return the area so a grouping action can merge it.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DeleteObject;

import java.util.ArrayList;
import java.util.List;

public class PathGroupAction extends HistoryAction {
    private List<DeleteObject> items;
    private RectF bounds;

    public PathGroupAction(PathInfo pathInfo, RectF bounds, List<DeleteObject> deleteItems) {
        super(pathInfo);
        this.items = new ArrayList<>(deleteItems);
        // The list and the rectangle are both copied, so the caller can reuse its own objects
        // afterwards.
        this.bounds = new RectF(bounds);
    }

    /**
     * Points every save point and draw point back at this path, so points that getUndoRect
     * assigned to the old path report the right owner again.
     */
    private void bindPoints(SerPath path) {
        List<SerPoint> savePoints = path.mSavePoints;
        savePoints.get(0).serPath = path;
        for (int i = 1; i < savePoints.size(); i++) {
            savePoints.get(i).serPath = path;
        }
        List<SerPoint> drawPoints = path.getDrawPoints();
        drawPoints.get(0).serPath = path;
        for (int i = 1; i < drawPoints.size(); i++) {
            drawPoints.get(i).serPath = path;
        }
    }

    @Override
    public void undo() {
        for (DeleteObject deleteItem : items) {
            deleteItem.getOldPath().mStatus = 1;
            bindPoints(deleteItem.getOldPath());
            for (SerPath path : deleteItem.getNewPaths()) {
                path.mStatus = 4;
            }
        }

        pathInfo.getPathInfoIndex().refreshRect(bounds);
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();

        for (DeleteObject deleteItem : items) {
            deleteItem.getOldPath().mStatus = 4;
            for (SerPath path : deleteItem.getNewPaths()) {
                bindPoints(path);
                path.mStatus = 1;
            }
        }
        pathInfo.getPathInfoIndex().refreshRect(bounds);
    }

    @Override
    public RectF getUndoRect() {
        for (int i = items.size() - 1; i >= 0; i--) {
            DeleteObject deleteItem = items.get(i);
            // Items run last-first here. The old path gets status 2 rather than the 1 used in
            // undo, and the new paths' save points are pointed at the old path instead of being
            // rebound.
            deleteItem.getOldPath().mStatus = 2;
            for (SerPath path2 : deleteItem.getNewPaths()) {
                path2.mStatus = 4;
                for (SerPoint point : path2.mSavePoints) {
                    point.serPath = deleteItem.getOldPath();
                }
            }
        }
        RectF rectF = new RectF(bounds);
        if (super.getUndoRect() != null) {
            rectF.union(super.getUndoRect());
        }
        return rectF;
    }

    @Override
    public RectF getRedoRect() {
        // Read before the paths change. The stored bounds are then merged in, or used alone when
        // this is null.
        RectF rectF = super.getRedoRect();

        for (int i = 0; i < items.size(); i++) {
            DeleteObject deleteItem = items.get(i);
            deleteItem.getOldPath().mStatus = 4;
            for (SerPath path2 : deleteItem.getNewPaths()) {
                path2.mStatus = 2;
                for (SerPoint point : path2.mSavePoints) {
                    point.serPath = path2;
                }
            }
        }

        if (rectF == null) {
            rectF = new RectF(bounds);
        } else {
            rectF.union(new RectF(bounds));
        }
        return rectF;
    }
}
