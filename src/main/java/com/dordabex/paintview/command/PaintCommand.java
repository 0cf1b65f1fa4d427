/*
 * Base class for the paint commands. It holds the layout, the changed bounds, and the start and
 * end indices that subclasses pass to their rect helpers, and it hands the path info to
 * HistoryAction.
 */
package com.dordabex.paintview.command;

import android.graphics.RectF;

import com.dordabex.paintview.stack.HistoryAction;
import com.dordabex.paintview.view.PathInfo;

public abstract class PaintCommand extends HistoryAction {
    protected PathLayout paintView;
    protected int startIndex;
    protected int endIndex;
    protected RectF bounds;

    public PaintCommand(PathInfo info, PathLayout paintView,
                        RectF bounds, int startIndex, int endIndex) {
        super(info);
        this.paintView = paintView;
        this.bounds = bounds;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }
}
