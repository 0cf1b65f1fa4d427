/*
 * Records a scaling of a set of paths about an origin by separate x and y factors. Undo and redo
 * take the paths out of the index and mark them with status 32 while pathInfo.updateScale applies
 * either the reciprocals or the given factors. They also rescale any non-null spanned value by the
 * matching x factor, set status 1 and re-add the paths. getUndoRect and getRedoRect apply the same
 * scaling without the index changes and return the area covered before and after it.
 */
package com.dordabex.paintview.stack;

import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.text.texttool.AsaTextTool;

import java.util.ArrayList;
import java.util.List;

public class ScaleAction extends HistoryAction {

    private List<SerPath> paths = new ArrayList<>();
    private PointF origin;
    /**
     * Undo inverts each factor, so both must be nonzero; for example, (2, 0.5) is undone with
     * (0.5, 2).
     */
    private PointF scale;

    public ScaleAction(PathInfo pathInfo, List<SerPath> paths, PointF origin, PointF scale) {
        super(pathInfo);
        this.paths.addAll(paths);
        this.origin = origin;
        this.scale = scale;
    }

    /**
     * Save-point bounds of each path, grown by the full pen size per side, and null when no path
     * has points. Points (0,0) and (4,8) with pen size 1 give (-1,-1,5,9).
     */
    private RectF computePathsRect() {
        RectF rectF = null;
        RectF pathRect;
        for (SerPath path : paths) {
            pathRect = null;
            for (SerPoint point : path.mSavePoints) {
                float x = point.x;
                float y = point.y;
                if (pathRect == null) {
                    pathRect = new RectF(x, y, x, y);
                } else {
                    pathRect.union(x, y);
                }
            }
            if (pathRect != null) {
                float value = path.getPenSize();
                pathRect.left -= value;
                pathRect.top -= value;
                pathRect.right += value;
                pathRect.bottom += value;

                if (rectF == null) {
                    rectF = new RectF(pathRect);
                } else {
                    rectF.union(pathRect);
                }
            }
        }
        return rectF;
    }

    @Override
    public void undo() {
        for (SerPath path : paths) {
            path.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);

        for (SerPath path : paths) {
            path.mStatus = 32;
            // Spanned text is rescaled by the x factor only, so a scale of (2, 3) undoes the text
            // with 1/2 whatever the y factor is.
            if (path.spanned != null) {
                path.spanned = AsaTextTool.getRatioSpanned(path.spanned, 1 / scale.x);
            }
        }
        pathInfo.updateScale(origin.x, origin.y, 1 / scale.x, 1 / scale.y);
        for (SerPath path : paths) {
            path.mStatus = 1;
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);

        super.undo();
    }

    @Override
    public void redo() {
        // Here super.redo() runs before the paths change, while undo calls super.undo() last.
        super.redo();

        for (SerPath path : paths) {
            path.mStatus = 4;
        }
        pathInfo.getPathInfoIndex().removeSerPaths(paths);

        for (SerPath path : paths) {
            path.mStatus = 32;
            if (path.spanned != null) {
                path.spanned = AsaTextTool.getRatioSpanned(path.spanned, scale.x);
            }
        }
        pathInfo.updateScale(origin.x, origin.y, scale.x, scale.y);
        for (SerPath path : paths) {
            path.mStatus = 1;
        }
        pathInfo.getPathInfoIndex().addSerPaths(paths);
    }

    @Override
    public RectF getUndoRect() {
        // Area before scaling, merged below with the area after it and with the base rectangle
        // when that is not null.
        RectF rectF = computePathsRect();

        for (SerPath path : paths) {
            path.mStatus = 32;
        }
        pathInfo.updateScale(origin.x, origin.y, 1 / scale.x, 1 / scale.y);
        for (SerPath path : paths) {
            path.mStatus = 1;
            if (path.spanned != null) {
                path.spanned = AsaTextTool.getRatioSpanned(path.spanned, 1 / scale.x);
            }
        }
        rectF.union(computePathsRect());

        RectF superRect = super.getUndoRect();
        if (superRect != null) {
            rectF.union(superRect);
        }
        return rectF;
    }

    @Override
    public RectF getRedoRect() {
        // The base rectangle and the pre-scale area are taken before updateScale moves the points.
        RectF rectF = super.getRedoRect();
        if (rectF == null) {
            rectF = computePathsRect();
        } else {
            rectF.union(computePathsRect());
        }

        for (SerPath path : paths) {
            path.mStatus = 32;
            if (path.spanned != null) {
                path.spanned = AsaTextTool.getRatioSpanned(path.spanned, scale.x);
            }
        }
        pathInfo.updateScale(origin.x, origin.y, scale.x, scale.y);
        for (SerPath path : paths) {
            path.mStatus = 1;
        }

        rectF.union(computePathsRect());
        return rectF;
    }
}
