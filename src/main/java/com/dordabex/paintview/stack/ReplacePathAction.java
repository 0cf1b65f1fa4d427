/*
 * Swaps one path for another in PathInfo's index. undo() removes the added path and restores the
 * removed one, and redo() does the opposite. Either path may be null, and a null one is skipped.
 */
package com.dordabex.paintview.stack;

import com.dordabex.paintview.view.SerPath;

public class ReplacePathAction extends HistoryAction {

    private SerPath removedPath;
    private SerPath addedPath;

    /**
     * Passes null as PathInfo, so pathInfo must be set before undo() or redo() runs with a
     * non-null path.
     */
    protected ReplacePathAction() {
        super(null);
    }

    @Override
    public void undo() {
        if (addedPath != null) {
            addedPath.mStatus = 4;
            pathInfo.getPathInfoIndex().removeSerPath(addedPath);
        }
        if (removedPath != null) {
            removedPath.mStatus = 1;
            pathInfo.getPathInfoIndex().addSerPath(removedPath);
        }
    }

    @Override
    public void redo() {
        if (addedPath != null) {
            addedPath.mStatus = 1;
            pathInfo.getPathInfoIndex().addSerPath(addedPath);
        }
        if (removedPath != null) {
            removedPath.mStatus = 4;
            pathInfo.getPathInfoIndex().removeSerPath(removedPath);
        }
    }

    public SerPath getAddedPath() {
        return addedPath;
    }

    public SerPath getRemovedPath() {
        return removedPath;
    }

}
