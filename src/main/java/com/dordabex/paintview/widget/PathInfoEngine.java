/*
 * Wraps a PathInfo and runs undo and redo over its two HistoryAction lists. Constructors either
 * take a PathInfo or load one from a file path, creating the file when it is missing. If the file
 * can't be created or an IOException occurs, a fresh PathInfo is used, sized with the given view
 * dimensions in the three-argument form. undo moves the newest action from undoList to redoList
 * and calls its undo; redo does the reverse, so the lists behave as two stacks.
 */
package com.dordabex.paintview.widget;

import com.dordabex.paintview.stack.HistoryAction;
import com.dordabex.paintview.view.PathInfo;

import java.io.File;
import java.io.IOException;

public class PathInfoEngine {
    private String TAG = "PathInfoEngine";
    private PathInfo pathInfo;

    public PathInfoEngine(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
    }

    public PathInfoEngine(String savePath) {
        File file = new File(savePath);
        try {
            // A file that createNewFile has just made is empty but is still passed to
            // loadPathsEnt; only when the file neither exists nor can be created does a new
            // PathInfo get used.
            if (file.exists() || file.createNewFile()) {
                this.pathInfo = PathInfo.loadPathsEnt(savePath);
                return;
            }
            this.pathInfo = new PathInfo();
        } catch (IOException e) {
            this.pathInfo = new PathInfo();
        }
    }

    public PathInfoEngine(String savePath, int viewWidth, int viewHeight) {
        File file = new File(savePath);
        try {
            // When loading succeeds, viewWidth and viewHeight are ignored; they are applied only
            // on the two fallback paths.
            if (file.exists() || file.createNewFile()) {
                this.pathInfo = PathInfo.loadPathsEnt(savePath);
                return;
            }
            this.pathInfo = new PathInfo();
            this.pathInfo.setViewWidth(viewWidth);
            this.pathInfo.setViewHeight(viewHeight);
        } catch (IOException e) {
            this.pathInfo = new PathInfo();
            this.pathInfo.setViewWidth(viewWidth);
            this.pathInfo.setViewHeight(viewHeight);
        }
    }

    public boolean canRedo() {
        // False when pathInfo or redoList is null, so callers can check without guarding.
        return (this.pathInfo == null || this.pathInfo.redoList == null || this.pathInfo.redoList.size() <= 0) ? false : true;
    }

    public boolean canUndo() {
        return (this.pathInfo == null || this.pathInfo.undoList == null || this.pathInfo.undoList.size() <= 0) ? false : true;
    }

    public PathInfo getPathInfo() {
        return this.pathInfo;
    }

    public void redo() {
        if (this.pathInfo != null && this.pathInfo.redoList != null && this.pathInfo.redoList.size() > 0) {
            HistoryAction ha = this.pathInfo.redoList.get(this.pathInfo.redoList.size() - 1);
            this.pathInfo.redoList.remove(ha);
            // The action moves between lists before its redo runs, keeping it on the undo stack
            // for a later undo.
            this.pathInfo.undoList.add(ha);
            ha.redo();
        }
    }

    /**
     * Returns savePathsEnt's result for savePath and does not touch the undo or redo lists.
     */
    public boolean savePathInfo(String savePath) {
        return this.pathInfo.savePathsEnt(savePath);
    }

    public void undo() {
        if (this.pathInfo != null && this.pathInfo.undoList != null && this.pathInfo.undoList.size() > 0) {
            HistoryAction ha = this.pathInfo.undoList.get(this.pathInfo.undoList.size() - 1);
            this.pathInfo.undoList.remove(ha);
            this.pathInfo.redoList.add(ha);
            ha.undo();
        }
    }
}
