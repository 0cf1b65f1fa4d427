/*
 * Erases drawing content under a moving eraser, with the behaviour picked by mode in onTouch: mode
 * 1 removes individual points of strokes, modes 2 and 4 delete whole strokes (eraser half-width 1
 * or penSize), and mode 3 attaches eraser strokes to the paths it crosses. A touch sequence starts
 * on ACTION_DOWN by recording an origin or last point. Each later event first builds a
 * capsule-shaped Region in tempRegion (eraseSegment or erasePoint), then queries pathInfoIndex by
 * vertical range and tests each candidate path against that region, so the region must be built
 * before the tests run. On ACTION_UP the collected edits become one or more undo actions on the
 * owner's undo list, the redo list is cleared, and listeners are notified. reset() clears point
 * flags and calls undo on the pending whole-stroke deletions.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;

import com.dordabex.paintview.stack.PathGroupAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.stack.PointsAction;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.form.ChangeData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EraserTool {
    private DrawViewCore owner;
    private int mode;
    private boolean smartFormEnabled;

    /**
     * Previous touch position for the whole-stroke modes; each move erases the segment from here
     * to the new point.
     */
    private PointF lastPoint = new PointF();
    /**
     * Paths deleted during the current whole-stroke gesture, turned into undo actions on ACTION_UP
     * or restored by flushPending.
     */
    private List<SerPath> newPaths = new ArrayList<>();
    /**
     * Set when a whole-stroke move deletes something, and cleared on ACTION_UP or in flushPending.
     */
    private boolean hasPending;
    /**
     * Paths marked as erased but not yet removed from the index; they are removed in batches when
     * the time flag allows it.
     */
    private List<SerPath> erasedPaths = new ArrayList<>();

    private PathInfo pathInfo;
    private boolean notifyChanges;
    private int penSize = 16;
    private PathInfoIndex pathInfoIndex;
    /**
     * Start point of the next segment in the point and shape modes, moved forward by setOrigin
     * after each event.
     */
    private float originX = 0;
    private float originY = 0;
    private long lastEventTime;

    private Path tempPath;
    private Region clipRegion;
    private Region tempRegion;

    /**
     * Points found under the eraser whose index refresh has not happened yet; committedPoints
     * holds those already refreshed, waiting to be turned into an undo action on ACTION_UP.
     */
    private List<SerPoint> pendingPoints = new ArrayList<>();
    private List<SerPoint> committedPoints = new ArrayList<>();

    /**
     * Mode 3 edits keyed by path, so repeated crossings of the same path add to one snapshot
     * instead of creating new ones.
     */
    private Map<SerPath, EraseObject.EraseSnapshot> pathEdits = new HashMap<>();
    private RectF dirtyRect = new RectF();
    /**
     * Union of the areas changed by point erasing; it grows across moves and is reset only after
     * ACTION_DOWN and ACTION_UP in onTouchPoints.
     */
    private Path dirtyPath = new Path();

    /**
     * Starts true, so MOVE and UP events are ignored until a DOWN has been seen.
     */
    private boolean released = true;

    public EraserTool(DrawViewCore owner) {
        this.owner = owner;
        tempPath = new Path();
        clipRegion = new Region();
        tempRegion = new Region();
    }

    private void erasePoint(float x, float y) {
        // Builds a pen stroke from the origin to (x, y). The path and clip rectangle are shifted
        // so that (x, y) becomes (0, 0), because the crossing tests receive x and y and work in
        // that local frame.
        PenStroke stroke = new PenStroke(penSize, pathInfo.getDrawingRatio());
        stroke.addPoint(originX, originY);
        stroke.addPoint(x, y);
        RectF strokeRect = stroke.getBounds();
        tempPath = stroke.getPath();
        tempPath.offset(-x, -y);
        clipRegion.setEmpty();
        clipRegion.set((int) (strokeRect.left - x), (int) (strokeRect.top - y), (int) (strokeRect.right - x), (int) (strokeRect.bottom - y));
        tempRegion.setEmpty();
        tempRegion.setPath(tempPath, clipRegion);

        if (eraseStrokes(stroke, strokeRect, x, y)) {
            // The rect is divided by the stroke's scale before the index refresh, which puts it
            // back in the same units as penSize.
            strokeRect.left /= stroke.getScale();
            strokeRect.top /= stroke.getScale();
            strokeRect.right /= stroke.getScale();
            strokeRect.bottom /= stroke.getScale();
            pathInfoIndex.refreshRect(strokeRect);
            if (pathEdits.isEmpty()) {
                dirtyRect = strokeRect;
            } else {
                // dirtyRect is an empty RectF after each ACTION_UP, and RectF.union on an empty
                // rect simply takes the argument, so the first hit of a gesture starts the area
                // fresh.
                dirtyRect.union(strokeRect);
            }
        }
    }

    private void eraseSegment(float x1, float y1, float x2, float y2, float width, RectF rect) {
        // Builds a capsule around the segment: a rectangle offset by width perpendicular to the
        // segment, plus a circle at each end. For example, with (10,0) to (0,0), atan2(0,10)=0, so
        // dx=0 and dy=width, and the rectangle spans y from -width to +width.
        double d = -Math.atan2(y1 - y2, x1 - x2);
        float dx = (float) (Math.sin(d) * width);
        float dy = (float) (Math.cos(d) * width);
        tempPath.reset();
        tempPath.moveTo(x1 - dx, y1 - dy);
        tempPath.lineTo(x2 - dx, y2 - dy);
        tempPath.lineTo(x2 + dx, y2 + dy);
        tempPath.lineTo(x1 + dx, y1 + dy);
        tempPath.close();
        tempPath.addCircle(x1, y1, width, Path.Direction.CCW);
        tempPath.addCircle(x2, y2, width, Path.Direction.CCW);
        // Callers pass the current point as (x1, y1), so the region is local to that point,
        // matching the x and y given to the crossing tests. The int casts truncate the clip
        // bounds.
        tempPath.offset(-x1, -y1);
        clipRegion.setEmpty();
        clipRegion.set((int) (rect.left - x1), (int) (rect.top - y1), (int) (rect.right - x1), (int) (rect.bottom - y1));
        tempRegion.setEmpty();
        tempRegion.setPath(tempPath, clipRegion);
    }

    private boolean isCrossing(Region r, SerPath serPath, float x, float y) {
        return serPath.isCrossRegion(r, x, y);
    }

    /**
     * Only shape-1, visible paths are tested. Each crossed path gets its own copy of the stroke,
     * both in its snapshot and in serPath.mEraserPaths. The removeAll followed by addAll keeps
     * savedPoints free of duplicates.
     */
    private boolean eraseStrokes(PenStroke stroke, RectF rect, float x, float y) {
        float scale = pathInfo.getSavingRatio();
        // The index is queried in saved units, so rect.top and rect.bottom are multiplied by the
        // saving ratio. The result is copied into a new list before iterating.
        List<SerPath> serPathList = new ArrayList<>(pathInfoIndex.getSerPathListByY(rect.top * scale, rect.bottom * scale));
        boolean done = false;
        for (SerPath serPath : serPathList) {
            if (serPath.getPenProp().getShape() != 1) {
                continue;
            }
            if (!serPath.isVisible()) {
                continue;
            }
            List<SerPoint> points = getCrossPoints(tempRegion, serPath, x, y);
            int count = points.size();
            if (count > 0) {
                EraseObject.EraseSnapshot editor = pathEdits.get(serPath);
                if (editor == null) {
                    editor = new EraseObject.EraseSnapshot();
                    pathEdits.put(serPath, editor);
                }
                PenStroke newStroke = new PenStroke(stroke);
                editor.eraserPaths.add(newStroke);
                editor.savedPoints.removeAll(points);
                editor.savedPoints.addAll(points);
                serPath.mEraserPaths.add(newStroke);
                done = true;
            }
        }
        return done;
    }

    private List<SerPoint> getCrossPoints(Region region, SerPath serPath, float x, float y) {
        return serPath.getCrossDrawPoints(region, x, y);
    }

    private void setOrigin(float x, float y) {
        originX = x;
        originY = y;
    }

    private void collectPoints(RectF strokeRect, float x, float y) {
        float scale = pathInfo.getSavingRatio();
        List<SerPath> serPathList = new ArrayList<>(pathInfoIndex.getSerPathListByY(strokeRect.top * scale, strokeRect.bottom * scale));
        RectF allChanged = null;
        for (SerPath serPath : serPathList) {
            // Skips non-shape-1 paths, and table paths with a positive table ID whose table type
            // is 1 to 3.
            if (serPath.getPenProp().getShape() != 1 ||
                    (serPath.getPenProp().getTableID() > 0 && (serPath.getPenProp().getTableType() < 4 && serPath.getPenProp().getTableType() > 0))) {
                continue;
            }
            if (!serPath.isVisible()) {
                continue;
            }
            List<SerPoint> points = getCrossPoints(tempRegion, serPath, x, y);
            for (SerPoint pt : points) {
                // A point already pending is not flagged or counted twice within a batch.
                if (pendingPoints.contains(pt)) {
                    continue;
                }
                pt.statusFlag = 1;
                pendingPoints.add(pt);
                // Each point's dirty square has a half-size of pen size times the drawing ratio
                // times 2, plus 1. For example, pen size 3 at ratio 1 gives 7, a 14 by 14 square
                // centred on the point.
                float delta = pt.serPath.getPenSize() * pt.serPath.getCurDrawingRatio() * 2 + 1;
                float px = pt.x;
                float py = pt.y;
                RectF pRect = new RectF(px - delta, py - delta, px + delta, py + delta);
                if (allChanged == null) {
                    allChanged = pRect;
                } else {
                    allChanged.union(pRect);
                }
            }
        }
        // All squares from this call are merged into one rectangle before it is added to
        // dirtyPath.
        if (allChanged != null)
            dirtyPath.addRect(allChanged, Path.Direction.CW);
    }

    private void commitPoints(boolean statusFlag) {
        // Points pile up in pendingPoints until a call arrives with statusFlag true. Only then is
        // the index refreshed with a copy of them and the accumulated dirtyPath.
        if (statusFlag && pendingPoints != null && pendingPoints.size() > 0) {
            pathInfoIndex.refreshSerPoints(new ArrayList<>(pendingPoints), dirtyPath);
            committedPoints.addAll(pendingPoints);
            pendingPoints.clear();
        }
    }

    private void flushPending() {
        if (hasPending) {
            hasPending = false;
            // Wraps the deleted paths in a delete action and calls undo on it, rather than pushing
            // it onto the undo list.
            PathListDeleteAction deleteAction = new PathListDeleteAction(pathInfo, new ArrayList<>(newPaths));
            deleteAction.undo();
            newPaths.clear();
        }
    }

    private void handleShapeAction(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // DOWN only records the origin. MOVE erases from the old origin to the new point
                // before moving the origin.
                if (action == MotionEvent.ACTION_MOVE) {
                    erasePoint(x, y);
                }
                setOrigin(x, y);
                break;
            case MotionEvent.ACTION_UP:
                erasePoint(x, y);
                if (pathEdits.size() > 0) {
                    // One PathGroupAction covers every path edited during the gesture, using the
                    // union of all hit areas. The per-gesture state is cleared only when something
                    // was edited.
                    List<DeleteObject> deleteObjects = EraseObject.createEraseObjects(pathEdits, pathInfo);
                    pathInfoIndex.refreshPointDeleteObjects(deleteObjects);
                    owner.getRedoList().clear();
                    PathGroupAction deleteAction = new PathGroupAction(pathInfo, dirtyRect, deleteObjects);
                    owner.getUndoList().add(deleteAction);

                    if (owner.getStackListener() != null) {
                        owner.getStackListener().onStackChanged(owner, 0);
                    }
                    pathEdits.clear();
                    dirtyRect = new RectF();
                    committedPoints.clear();
                }
                break;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setPathInfo(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
        pathInfoIndex = pathInfo.getPathInfoIndex();
    }

    public void setNotifyChanges(boolean notifyChanges) {
        this.notifyChanges = notifyChanges;
    }

    /**
     * The stroke rect is the bounding box of origin and (x, y), widened by penSize on every side.
     * For example, origin (10,10) to (20,5) with penSize 16 gives the box (-6,-11,36,26).
     */
    public void eraseTo(float x, float y, boolean statusFlag) {
        RectF strokeRect = new RectF(
                Math.min(originX, x) - penSize,
                Math.min(originY, y) - penSize,
                Math.max(originX, x) + penSize,
                Math.max(originY, y) + penSize);
        eraseSegment(x, y, originX, originY, penSize, strokeRect);
        collectPoints(strokeRect, x, y);
        if (pendingPoints.size() > 0) {
            // commitPoints itself ignores the call unless statusFlag is true.
            commitPoints(statusFlag);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void enableSmartForm(boolean enable) {
        this.smartFormEnabled = enable;
    }

    void onTouch(int action, float x, float y) {
        switch (mode) {
            // Mode 0 and any unlisted mode ignore touches.
            case 0:
                break;
            case 1:
                onTouchPoints(action, x, y);
                break;
            case 2://擦线
                onTouchStroke(action, x, y, 1);
                break;
            case 3:
                handleShapeAction(action, x, y);
                break;
            case 4:
                onTouchStroke(action, x, y, penSize);
                break;
        }
    }

    public void onTouchStroke(int action, float x, float y, float size) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                released = false;
                lastPoint.set(x, y);
                newPaths.clear();
                // The event time drives batching: a move refreshes the index only if at least one
                // millisecond has passed since the last refresh.
                lastEventTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (released) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                boolean statusFlag = false;
                if (currentTime - lastEventTime > 0) {
                    statusFlag = true;
                    lastEventTime = currentTime;
                }
                if (eraseWithRadius(x, y, statusFlag, size)) {
                    hasPending = true;
                }
                lastPoint.set(x, y);
                break;
            }
            case MotionEvent.ACTION_UP:
                if (released) {
                    return;
                }
                released = true;
                // UP always erases with statusFlag true, so any paths still waiting in erasedPaths
                // are removed from the index before the undo actions are built.
                if (eraseWithRadius(x, y, true, size)) {
                    hasPending = true;
                }
                if (hasPending) {
                    hasPending = false;
                    if (newPaths.size() > 0) {
                        owner.getRedoList().clear();
                        // Each deleted path gets its own PathListDeleteAction, and the stack
                        // listener is called once per action.
                        for (SerPath serPath : newPaths) {
                            List<SerPath> paths = new ArrayList<>();
                            paths.add(serPath);
                            PathListDeleteAction deleteAction = new PathListDeleteAction(pathInfo, paths);
                            owner.getUndoList().add(deleteAction);

                            if (owner.getStackListener() != null) {
                                owner.getStackListener().onStackChanged(owner, 0);
                            }
                        }
                        // The edit listener is told once, with every deleted path, and only when a
                        // stack listener is also set and notifyChanges is on.
                        if (owner.getStackListener() != null && owner.getEditListener() != null && notifyChanges) {
                            ChangeData changeData = new ChangeData();
                            changeData.isNewStrokes = true;
                            changeData.deleteSerPaths.addAll(newPaths);
                            owner.getEditListener().onDataChanged(changeData);
                        }
                    }
                    newPaths.clear();
                }
                break;
        }
    }

    public boolean eraseWithRadius(float x, float y, boolean statusFlag, float size) {
        RectF strokeRect = new RectF(
                Math.min(lastPoint.x, x) - size,
                Math.min(lastPoint.y, y) - size,
                Math.max(lastPoint.x, x) + size,
                Math.max(lastPoint.y, y) + size);
        eraseSegment(x, y, lastPoint.x, lastPoint.y, size, strokeRect);
        boolean changed = eraseInRect(strokeRect, x, y);
        // Index removal is batched: marked paths stay in erasedPaths until a call with statusFlag
        // true removes them all at once.
        if (statusFlag && erasedPaths.size() > 0) {
            pathInfoIndex.removeSerPaths(erasedPaths, true);
            erasedPaths.clear();
        }
        return changed;
    }

    public boolean eraseInRect(RectF rect, float x, float y) {
        float scale = pathInfo.getSavingRatio();
        List<SerPath> serPathList = new ArrayList<>(pathInfoIndex.getSerPathListByY(rect.top * scale, rect.bottom * scale));
        boolean changed = false;
        for (SerPath serPath : serPathList) {
            // Table paths (positive table ID) can only be erased when their table type is 4.
            if (serPath.getPenProp().getTableID() > 0 && serPath.getPenProp().getTableType() != 4) {
                continue;
            }
            if (!serPath.isVisible()) {
                continue;
            }
            if (serPath.getPenShape() != 1) {
                continue;
            }
            if (isCrossing(tempRegion, serPath, x, y)) {
                // A crossed path gets status 4 and goes into both lists: erasedPaths for the index
                // removal, newPaths for the undo record.
                serPath.mStatus = 4;
                erasedPaths.add(serPath);
                newPaths.add(serPath);
                changed = true;
            }
        }
        return changed;
    }

    public void reset() {
        // Also ends any gesture in progress, so later MOVE and UP events are ignored until the
        // next DOWN.
        released = true;
        if (committedPoints.size() > 0) {
            for (SerPoint pt : committedPoints) {
                pt.statusFlag = 0;
            }
            // Committed points get their flags cleared and are refreshed without a dirty path.
            // Pending points below are never refreshed, so only their flags are reset.
            pathInfoIndex.refreshSerPoints(new ArrayList<SerPoint>(committedPoints), null);
            committedPoints.clear();
        }
        for (SerPoint pt : pendingPoints) {
            pt.statusFlag = 0;
        }
        pendingPoints.clear();
        erasedPaths.clear();
        flushPending();
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
    }

    public void onTouchPoints(int action, float x, float y) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Unlike onTouchStroke, DOWN does not clear earlier state here; it relies on
                // ACTION_UP and reset having emptied the point lists.
                released = false;
                lastEventTime = System.currentTimeMillis();
                setOrigin(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (released) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                boolean statusFlag = false;
                if (currentTime - lastEventTime > 0) {
                    statusFlag = true;
                    lastEventTime = currentTime;
                }
                eraseTo(x, y, statusFlag);
                setOrigin(x, y);
                // MOVE returns rather than breaks, so dirtyPath keeps growing across moves and is
                // reset only after DOWN and UP.
                return;
            case MotionEvent.ACTION_UP:
                if (released) {
                    return;
                }
                released = true;
                eraseTo(x, y, true);
                if (committedPoints.size() > 0) {
                    // All points committed during the gesture become one PointsAction. The change
                    // data pairs each original path with the paths that replace it.
                    List<DeleteObject> deleteObjects = PointDeleteObject.deletePoints(committedPoints, pathInfo);
                    pathInfoIndex.refreshPointDeleteObjects(deleteObjects);
                    owner.getRedoList().clear();
                    PointsAction deleteAction = new PointsAction(pathInfo, committedPoints, deleteObjects);
                    owner.getUndoList().add(deleteAction);
                    if (owner.getStackListener() != null) {
                        owner.getStackListener().onStackChanged(owner, 0);

                        if (owner.getEditListener() != null && notifyChanges) {
                            ChangeData changeData = new ChangeData();
                            changeData.isNewStrokes = true;
                            for (DeleteObject deleteOb : deleteObjects) {
                                changeData.deleteSerPaths.add(deleteOb.getOldPath());
                                changeData.addSerPaths.addAll(deleteOb.getNewPaths());
                            }
                            owner.getEditListener().onDataChanged(changeData);
                        }
                    }

                }
                // Cleared even when nothing was erased, so the next gesture starts with an empty
                // list.
                committedPoints.clear();
                break;
            default:
                return;
        }
        dirtyPath.reset();
    }
}
