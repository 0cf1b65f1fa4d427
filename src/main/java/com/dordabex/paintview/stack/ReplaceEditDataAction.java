/*
 * Switches a path's edit data between two EditData snapshots, each applied through setSerPath. In
 * each direction the path is removed from the index, given the snapshot and re-added, and the area
 * covers both the old and the new save-point extents. Undo and redo repaint that area; getUndoRect
 * and getRedoRect return it instead.
 */
package com.dordabex.paintview.stack;

import android.graphics.RectF;

import com.dordabex.paintview.global.EditData;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;

public class ReplaceEditDataAction extends HistoryAction {

    private SerPath path;
    // 替换前数据
    private EditData undoData;
    // 替换后数据
    private EditData redoData;

    public ReplaceEditDataAction(PathInfo pathInfo, SerPath serPath, EditData undoData, EditData redoData) {
        super(pathInfo);
        path = serPath;
        this.undoData = redoData;
        this.redoData = undoData;
    }

    @Override
    public void undo() {
        // Rect of the path before the change, unioned in place with the rect after it. For
        // example, (0,0,10,10) and (5,5,20,20) give (0,0,20,20).
        RectF rect = path.getSavePointsRect();

        pathInfo.getPathInfoIndex().removeSerPathNotNotify(path);
        undoData.setSerPath(path);
        rect.union(path.getSavePointsRect());
        pathInfo.getPathInfoIndex().addSerPathNotNotify(path);
        pathInfo.getPathInfoIndex().refreshRect(rect);

        // super.undo() follows the change here, while redo calls super.redo() before it.
        super.undo();
    }

    @Override
    public void redo() {
        super.redo();
        RectF rect = path.getSavePointsRect();

        pathInfo.getPathInfoIndex().removeSerPathNotNotify(path);
        redoData.setSerPath(path);
        rect.union(path.getSavePointsRect());
        pathInfo.getPathInfoIndex().addSerPathNotNotify(path);
        pathInfo.getPathInfoIndex().refreshRect(rect);
    }

    @Override
    public RectF getUndoRect() {
        RectF rect = path.getSavePointsRect();
        pathInfo.getPathInfoIndex().removeSerPathNotNotify(path);
        undoData.setSerPath(path);
        rect.union(path.getSavePointsRect());
        pathInfo.getPathInfoIndex().addSerPathNotNotify(path);
        return rect;
    }

    @Override
    public RectF getRedoRect() {
        RectF rect = path.getSavePointsRect();
        pathInfo.getPathInfoIndex().removeSerPathNotNotify(path);
        redoData.setSerPath(path);
        rect.union(path.getSavePointsRect());
        pathInfo.getPathInfoIndex().addSerPathNotNotify(path);
        return rect;
    }
}
