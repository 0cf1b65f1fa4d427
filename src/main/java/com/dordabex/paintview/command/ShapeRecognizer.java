/*
 * Decides what a finished stroke means when it lands near a drawn rectangle or table, and applies
 * table edits for it. `recognizeShape` fetches the paths overlapping the stroke's vertical span.
 * When `useTableRecognition` is set, `recognizeAgainstPaths` runs each candidate through
 * `classifyTableCandidate`, then inserts or deletes rows or columns through a `PathLayout`.
 * Otherwise the edit listener chooses via `recognizeWithControl`. The resampling helpers rebuild a
 * `SerPath`'s save points from an android `Path`, using the reference stroke's average pressure
 * and tilt. The `computeChangedRect` family expands a table outline, moves its line groups and
 * returns the dirty area. Classification and the listener calls read the public static tuning
 * fields below, which every caller shares.
 */
package com.dordabex.paintview.command;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawViewCore;
import com.dordabex.paintview.widget.PathTransformUtil;
import com.dordabex.paintview.widget.form.ChangeData;
import com.dordabex.paintview.widget.form.FormAndShapeControl;

import java.util.ArrayList;
import java.util.List;

public final class ShapeRecognizer {

    public static boolean isDrawingEnabled;

    public static float defaultTableWidth = 150.0F;
    public static float defaultTableHeight = 200.0F;
    public static float defaultGapX = 20.0F;
    public static float defaultGapY = 20.0F;
    public static float maxFormWidth = 500.0F;
    public static float maxFormHeight = 500.0F;
    /**
     * `minRowCount` and `minColumnCount` are read twice. `classifyTableCandidate` uses them as
     * caps on a table's live vertical and horizontal entry counts. `recognizeAgainstPaths` passes
     * them as the default row and column counts when it reports a cap to the listener.
     */
    public static int minRowCount = 30;
    public static int minColumnCount = 10;
    /**
     * Distance by which `offsetEdgeRects` moves the four edge bands toward the table's centre; 0
     * leaves the bands centred on the edges.
     */
    public static float edgeOffset = 0.0F;
    /**
     * Largest allowed drift between a stroke's first and last point, across its direction, for the
     * stroke to count as a line crossing a table; with 100, endpoints at x 40 and x 160 (drift
     * 120) are rejected.
     */
    public static float maxStrokeDeviation = 100.0F;
    /**
     * Gates `recognizeShape`: only when true are the overlapping paths tested as tables; otherwise
     * the listener is asked directly with inTable false.
     */
    public static boolean useTableRecognition = false;
    public static boolean isFormChanged = false;

    public static boolean isShapeLocked = false;
    public static boolean isTableRecognized = false;
    public static boolean isSnapping = false;

    /**
     * Arithmetic mean of the save points' pressure; pressures 0.2, 0.4 and 0.6 give 0.4. An empty
     * point list gives 0/0, which is NaN in float arithmetic.
     */
    public static float averagePressure(SerPath path) {
        float sum = 0.0F;
        for (int i = 0; i < path.mSavePoints.size(); i++) {
            sum += path.mSavePoints.get(i).pressure;
        }
        return sum / path.mSavePoints.size();
    }

    /**
     * Arithmetic mean of the save points' tilt, computed the same way as `averagePressure`; an
     * empty list yields NaN.
     */
    public static float averageTilt(SerPath path) {
        float sum = 0.0F;
        for (int i = 0; i < path.mSavePoints.size(); i++) {
            sum += path.mSavePoints.get(i).tilt;
        }
        return sum / path.mSavePoints.size();
    }

    /**
     * Returns either the listener's code or a code from table editing; with no edit listener and
     * no table match the result is 1. The candidate list is fetched before the flag is checked, so
     * the index query runs even when table recognition is off.
     */
    public static int recognizeShape(PathInfo pathInfo, SerPath path, SerPath convertedPath,
                                     DrawViewCore viewCore, PathInfoIndex pathInfoIndex,
                                     RecognizeShapeData recognizeShapeData, RectF changedRect, Object tag) {
        List<SerPath> intersectingPaths = pathInfoIndex.getSerPathListByY(path.getSavePointsRect().top, path.getSavePointsRect().bottom);
        if (useTableRecognition) {
            return recognizeAgainstPaths(pathInfo, intersectingPaths, path, convertedPath, viewCore,
                    recognizeShapeData, changedRect, tag);
        }
        int outerResult = recognizeWithControl(viewCore, path.getPenProp().getShape2(), recognizeShapeData, false, tag);
        return outerResult;
    }

    /**
     * Each candidate is classified in turn. The first candidate with an actionable kind (1 to 5)
     * is handled and ends the loop, usually by returning 3. Kinds 6, 7 and 8 only record a cap in
     * `rule` and `address`, and a later capped candidate overwrites an earlier one. Return codes:
     * 0 when the listener rejects, 3 after a table edit, 2 when an insertion reported code 2 but
     * changed nothing, else the listener's plain choice.
     */
    private static int recognizeAgainstPaths(PathInfo pathInfo, List<SerPath> candidates,
                                              SerPath rawPath, SerPath convertedPath, DrawViewCore viewCore,
                                              RecognizeShapeData recognizeShapeData, RectF changedRect, Object tag) {
        boolean hasHorizontalChange = false;
        boolean hasVerticalChange = false;
        int rule = 0;
        int address = 0;
        for (SerPath candidate : candidates) {
            // `classification[0]` is the kind; for kinds 7 and 8, `classification[1]` carries the
            // current live line count used as the address.
            int[] classification = ShapeRecognizer.classifyTableCandidate(candidate, rawPath, convertedPath, pathInfo);
            int kind = classification[0];
            // A capped table does not stop the loop, so a later candidate can still be edited; the
            // recorded cap is reported only if the loop ends without an edit.
            if (kind == 6 || kind == 7 || kind == 8) {
                if (kind == 6) {
                    rule = 3;
                } else if (kind == 7) {
                    rule = 2;
                } else {
                    rule = 1;
                }
                if (kind == 7 || kind == 8) {
                    address = classification[1];
                } else {
                    address = 0;
                }
            } else if (kind != 0) {
                // Before any edit the listener is asked with inTable true. A 0 aborts everything,
                // and a 2 makes the kind 3 branch insert the converted path instead of the raw
                // stroke.
                int outerResult = recognizeWithControl(viewCore, rawPath.getPenProp().getShape2(), recognizeShapeData, true, tag);
                if (outerResult == 0) {
                    return 0;
                }
                // A non-zero table type means the rectangle is already a table, so its
                // `PathLayout` is looked up by table ID; otherwise the else branch turns the bare
                // rectangle into a new table.
                if (candidate.getPenProp().getTableType() != 0) {
                    PathLayout layout = pathInfo.tableManage.getTable(candidate.getPenProp().getTableID());
                    if (kind == 1) {
                        // The column is located at the x of the stroke's first save point, and the
                        // new one goes at the index after the one returned; if 2 comes back, the
                        // insert is at 3.
                        int column = layout.findColumnIndexAt(rawPath.mSavePoints.get(0).x) + 1;
                        Object[] result = layout.insertColumn(column);
                        int changeResult = (Integer) result[0];
                        RectF updateRect = (RectF) result[1];
                        changedRect.union(updateRect);
                        // The flag is assigned rather than OR-ed. It only survives to the end of
                        // the method when the update rect is empty, because a non-empty rect falls
                        // through to return 3.
                        hasHorizontalChange = changeResult == 2;
                        // An empty update rect means nothing was inserted, so the cap is cleared
                        // and the next candidate is tried.
                        if (updateRect.isEmpty()) {
                            rule = 0;
                            continue;
                        }
                    } else if (kind == 2) {
                        int row = layout.findRowIndexAt(rawPath.mSavePoints.get(0).y) + 1;
                        Object[] result = layout.insertRow(row);
                        int changeResult = (Integer) result[0];
                        RectF updateRect = (RectF) result[1];
                        changedRect.union(updateRect);
                        hasVerticalChange = changeResult == 2;
                        if (updateRect.isEmpty()) {
                            rule = 0;
                            continue;
                        }
                    } else if (kind == 3) {
                        // Listener code 2 selects the converted path. It is inserted into the
                        // layout and registered in both `pathInfo` and its index, with no check on
                        // the returned rect.
                        if (outerResult == 2) {
                            RectF updateRect = layout.insertSpanningPath(convertedPath);
                            pathInfo.addSerPath(convertedPath);
                            pathInfo.getPathInfoIndex().addDrawPath(convertedPath);
                            changedRect.union(updateRect);
                        } else {
                            RectF updateRect = layout.insertSpanningPath(rawPath);
                            // The raw stroke is only added to `pathInfo` when the layout accepted
                            // it; an empty rect returns 2 without storing it.
                            if (updateRect.isEmpty()) {
                                return 2;
                            }
                            pathInfo.addSerPath(rawPath);
                            pathInfo.getPathInfoIndex().addDrawPath(rawPath);
                            changedRect.union(updateRect);
                        }
                    } else if (kind == 4) {
                        // Kinds 4 and 5 delete the column or row whose index is in
                        // `classification[1]`.
                        RectF updateRect = layout.deleteColumn(classification[1]);
                        changedRect.union(updateRect);
                    } else if (kind == 5) {
                        RectF updateRect = layout.deleteRow(classification[1]);
                        changedRect.union(updateRect);
                    }
                }
                else {
                    // The rectangle gets a fresh layout, and the first line goes at index 0,
                    // before any existing cell boundary.
                    PathLayout layout = new PathLayout(viewCore.getPathInfo(), candidate);
                    RectF updateRect;
                    int changeState;
                    if (classification[0] == 1) {
                        Object[] result = layout.insertColumn(0);
                        changeState = (Integer) result[0];
                        updateRect = (RectF) result[1];
                        hasHorizontalChange = changeState == 2;
                    } else {
                        Object[] result = layout.insertRow(0);
                        changeState = (Integer) result[0];
                        updateRect = (RectF) result[1];
                        hasVerticalChange = changeState == 2;
                    }
                    changedRect.union(updateRect);
                    // A failed first insert resets the rectangle's table ID and type to 0, so it
                    // stays an ordinary shape, and the layout is never registered.
                    if (updateRect.isEmpty()) {
                        PenProp penProp = candidate.getPenProp();
                        rule = 0;
                        penProp.setTableID(0);
                        candidate.getPenProp().setTableType((short) 0);
                        continue;
                    }
                    // The layout is added to `tableManage` only after the first line went in with
                    // a non-empty rect.
                    pathInfo.tableManage.addTable(layout);
                }
                // Every successful edit lands here: the accumulated dirty rect is reported to the
                // index along with the pen size, and 3 signals that the stroke was used as a table
                // edit.
                pathInfo.getPathInfoIndex().notifySavingRectF(changedRect, rawPath.getPenSize());
                return 3;
            }
        }
        if (viewCore.getEditListener() != null) {
            // Cap report. Rule 2 passes `address` as the rows and `minColumnCount` as the columns,
            // rule 1 passes `minRowCount` as the rows and `address` as the columns, and rule 3
            // passes both defaults. With 30 live vertical entries, kind 7 gives `onFormAction(30,
            // 10, 2)`.
            if (rule != 0) {
                int rows = rule == 2 ? address : minRowCount;
                int cols = rule == 1 ? address : minColumnCount;
                viewCore.getEditListener().onFormAction(rows, cols, rule);
            }
            // Action 4 reports a row-only change-code-2 insertion and action 5 a column-only one;
            // when both or neither flag is set, neither is sent.
            if (hasVerticalChange && !hasHorizontalChange) {
                viewCore.getEditListener().onFormAction(0, 0, 4);
            }
            if (!hasVerticalChange && hasHorizontalChange) {
                viewCore.getEditListener().onFormAction(0, 0, 5);
            }
        }
        // These flags can only be true here for insertions that returned code 2 with an empty
        // rect, so 2 is returned without consulting the listener again.
        if (hasHorizontalChange || hasVerticalChange) {
            return 2;
        }
        // No candidate led to an edit, so the stroke is offered to the listener as an ordinary
        // shape outside any table.
        return recognizeWithControl(viewCore, rawPath.getPenProp().getShape2(), recognizeShapeData, false, tag);
    }

    /**
     * Packs the shape code, recognition data, in-table flag and caller tag into a
     * `FormAndShapeControl` and returns whatever `onFormChoose` returns. Without an edit listener
     * the result is always 1.
     */
    private static int recognizeWithControl(DrawViewCore viewCore, int shape, RecognizeShapeData recognizeShapeData, boolean inTable, Object tag) {
        if (viewCore.getEditListener() != null) {
            FormAndShapeControl ctrl = new FormAndShapeControl();
            ctrl.type = shape;
            ctrl.recognizeShapeData = recognizeShapeData;
            ctrl.isInForm = inTable;
            ctrl.serPathTag = tag;
            return viewCore.getEditListener().onFormChoose(ctrl);
        }
        return 1;
    }

    /**
     * Walks the curve in steps of one length unit and compares each tangent angle with the
     * previous one, since `targetAngle` is updated every step. On the first jump above 0.3 radians
     * it returns the position one step earlier. If the jump happens at distance 0, it returns the
     * fallback point. No jump returns null. Example: target 0, angles stay near 0 until d = 5
     * reads 1.57, so the point at d = 4 comes back. The raw atan2 difference also trips across the
     * ±π wrap.
     */
    private static PointF findTangentBreak(Path curve, double targetAngle, float[] fallback) {
        PathMeasure measure = new PathMeasure();
        measure.setPath(curve, false);
        float totalLength = measure.getLength();
        float[] prevPosition = new float[2];
        // The bound `1 + totalLength` lets the last step reach the end, and `PathMeasure` pins
        // distances past the length to the end point.
        for (float d = 0.0F; d < 1.0F + totalLength; d += 1.0F) {
            float[] pos = new float[2];
            float[] tan = new float[2];
            measure.getPosTan(d, pos, tan);
            double angle = Math.atan2(tan[1], tan[0]);
            if (Math.abs(angle - targetAngle) > 0.3) {
                if (d == 0) {
                    return new PointF(fallback[0], fallback[1]);
                }
                return new PointF(prevPosition[0], prevPosition[1]);
            }
            prevPosition[0] = pos[0];
            prevPosition[1] = pos[1];
            targetAngle = angle;
        }
        return null;
    }

    /**
     * The order matters. `expandPathRect` rewrites the base outline's points first, and its
     * returned rect becomes the span that `shiftVerticalTables` and `shiftHorizontalTables` use to
     * redraw crossing lines. Only after the groups have moved are all layout paths unioned in, so
     * the result covers both the old outline and the moved lines.
     */
    public static RectF computeChangedRect(PathLayout layout, RectF changedRect, int firstRowOffset, int firstColOffset, int changeType, ChangeData changeData) {
        float ratio = layout.getPathInfo().getSavingRatio();
        RectF changedRectF = layout.getBasePath().getCheckRectF(layout.getBasePath().getSavePointsRect(), false);
        RectF scaledRect = expandPathRect(layout.getBasePath(), changedRect, ratio);
        changedRectF.union(scaledRect);
        shiftVerticalTables(layout, firstRowOffset, scaledRect, changedRect, changeType, changeData);
        shiftHorizontalTables(layout, firstColOffset, scaledRect, changedRect, changeType, changeData);
        for (SerPath path : layout.collectPaths()) {
            changedRectF.union(path.getCheckRectF(path.getSavePointsRect(), false));
        }
        return changedRectF;
    }

    /**
     * Same flow as `computeChangedRect`, but each group moves by its own rect. Change type 1 moves
     * vertical groups, type 2 moves horizontal groups, and any other value only expands the
     * outline.
     */
    public static RectF computeChangedRectByType(PathLayout layout, RectF changedRect, ArrayList<PathGroup> verticalGroups, ArrayList<RectF> verticalRects, int changeType, ChangeData changeData) {
        float ratio = layout.getPathInfo().getSavingRatio();
        RectF changedRectF = layout.getBasePath().getCheckRectF(layout.getBasePath().getSavePointsRect(), false);
        RectF scaledRect = expandPathRect(layout.getBasePath(), changedRect, ratio);
        changedRectF.union(scaledRect);
        if (changeType == 1) {
            shiftVerticalTablesByRects(layout, verticalGroups, verticalRects, scaledRect, changeData);
        }
        if (changeType == 2) {
            shiftHorizontalTablesByRects(layout, verticalGroups, verticalRects, scaledRect, changeData);
        }
        for (SerPath path : layout.collectPaths()) {
            changedRectF.union(path.getCheckRectF(path.getSavePointsRect(), false));
        }
        return changedRectF;
    }

    /**
     * Moves the horizontal groups from the A lists first and then the vertical groups from the B
     * lists, each group by its paired rect, before collecting all paths into the dirty rect.
     */
    public static RectF computeChangedRectBoth(PathLayout layout, RectF changedRect, ArrayList<PathGroup> groupsA, ArrayList<RectF> groupRectsA, ArrayList<PathGroup> groupsB, ArrayList<RectF> groupRectsB, ChangeData changeData) {
        float ratio = layout.getPathInfo().getSavingRatio();
        RectF changedRectF = layout.getBasePath().getCheckRectF(layout.getBasePath().getSavePointsRect(), false);
        RectF scaledRect = expandPathRect(layout.getBasePath(), changedRect, ratio);
        changedRectF.union(scaledRect);
        shiftHorizontalTablesByRects(layout, groupsA, groupRectsA, scaledRect, changeData);
        shiftVerticalTablesByRects(layout, groupsB, groupRectsB, scaledRect, changeData);
        for (SerPath path : layout.collectPaths()) {
            changedRectF.union(path.getCheckRectF(path.getSavePointsRect(), false));
        }
        return changedRectF;
    }

    /**
     * The expansion rect holds per-edge deltas, not coordinates: outline (0,0,100,50) with
     * expansion (0,0,0,20) becomes (0,0,100,70). The outline is rebuilt as a counter-clockwise
     * rectangle, resampled with shape 6, and swapped into the path's save points, and its draw
     * points are cleared. A rect collapsed to a single point is returned untouched.
     */
    private static RectF expandPathRect(SerPath path, RectF expansion, float ratio) {
        RectF savePointsRect = path.getSavePointsRect();
        if (savePointsRect.right == savePointsRect.left && savePointsRect.bottom == savePointsRect.top) {
            return savePointsRect;
        }
        savePointsRect.left += expansion.left;
        savePointsRect.top += expansion.top;
        savePointsRect.right += expansion.right;
        savePointsRect.bottom += expansion.bottom;
        Path rectPath = new Path();
        rectPath.addRect(savePointsRect, Path.Direction.CCW);
        SerPath shapePath = createShapePath(rectPath, path, (short) 6);
        path.mSavePoints.clear();
        path.mSavePoints.addAll(shapePath.mSavePoints);
        path.getDrawPoints().clear();
        return savePointsRect;
    }

    /**
     * Builds a new stroke from an android `Path`, taking style from `refPath`: its drawing ratio,
     * a clone of its pen properties with the shape replaced, its first point, and its average
     * pressure and tilt. If cloning throws, a default `PenProp` is used. `refPath` must have at
     * least one save point.
     */
    public static SerPath createShapePath(Path path, SerPath refPath, short shape) {
        SerPoint firstSerPoint = new SerPoint(refPath.mSavePoints.get(0));
        float avgPressure = averagePressure(refPath);
        float avgTilt = averageTilt(refPath);
        SerPath serPath = new SerPath();
        serPath.setDrawingPointsRatio(refPath.getCurDrawingRatio());
        PenProp penProp;
        try {
            penProp = (PenProp) refPath.getPenProp().clone();
        } catch (Exception e) {
            penProp = new PenProp();
        }
        serPath.setPenProp(penProp);
        serPath.getPenProp().setShape2(shape);
        addResampledPoints(path, firstSerPoint, avgPressure, avgTilt, serPath);
        return serPath;
    }

    public static void resamplePathInPlace(Path path, SerPath serPath) {
        // The first point and the averages are captured before the clear below, because they read
        // the stroke's current points.
        SerPoint firstSerPoint = new SerPoint(serPath.mSavePoints.get(0));
        float avgPressure = averagePressure(serPath);
        float avgTilt = averageTilt(serPath);
        serPath.getDrawPoints().clear();
        // The cached draw buffer is recycled since the points it was drawn from are being
        // replaced.
        if (serPath.getDrawBuffer() != null) {
            serPath.getDrawBuffer().recycle();
        }
        serPath.mSavePoints.clear();
        addResampledPoints(path, firstSerPoint, avgPressure, avgTilt, serPath);
    }

    /**
     * Samples the path every 4 × drawing-ratio units: length 100 at ratio 1 gives 25 samples
     * spaced 4 apart. When the length rounds to 0 samples (under 2 × ratio), only the first point
     * of the old stroke is stored. `dstep` is computed before that check, but it is not used in
     * that case.
     */
    private static void addResampledPoints(Path jPath, SerPoint firstPoint, float avgPressure, float avgTilt, SerPath result) {
        PathMeasure pathMeasure = new PathMeasure();
        pathMeasure.setPath(jPath, false);
        float pathLength = pathMeasure.getLength();
        int step = 4;
        int numPoints = Math.round(pathLength / (result.getCurDrawingRatio() * (float) step));
        float dstep = pathLength / (float) numPoints;
        if (!(numPoints != 0)) {
            result.addSavePoint(firstPoint);
            return;
        }
        RectF bounds = new RectF();
        jPath.computeBounds(bounds, true);
        // Every resampled point shares one timestamp, taken 5 ms after now.
        long now = System.currentTimeMillis();
        now += 5L;
        Matrix matrix = new Matrix();
        float[] values = new float[9];
        float[] pointCoordinates = new float[2];
        float[] pointVector = new float[2];
        float[] prevCoordinates = new float[2];
        double prevAngle = 0.0;
        int sampledTangents = 0;
        for (int i = 0; i < numPoints; i++) {
            float d = (float) i * dstep;
            // Flag 3 asks `PathMeasure` for both position and tangent, and the matrix translation
            // is the sample position.
            pathMeasure.getMatrix(d, matrix, 3);
            matrix.getValues(values);
            float x = values[Matrix.MTRANS_X];
            float y = values[Matrix.MTRANS_Y];
            // Corner detection runs only for shape codes 12 and 6; 6 is the code `expandPathRect`
            // uses for table outlines, so rectangle corners stay sharp instead of being skipped
            // between samples.
            if (result.getPenProp().getShape2() == 12 || result.getPenProp().getShape2() == 6) {
                pathMeasure.getPosTan(d, pointCoordinates, pointVector);
                double angle = Math.atan2(pointVector[1], pointVector[0]);
                // The first sample only seeds `prevAngle`. A later turn of more than 0.3 radians
                // searches the segment between the previous and current sample for the exact
                // break, with the previous sample as the fallback. The corner points are stored
                // before the current sample.
                if (sampledTangents != 0 && Math.abs(angle - prevAngle) > 0.3) {
                    // The direction changed sharply: insert the exact corner point twice
                    double lastAngle = prevAngle;
                    Path segment = new Path();
                    prevAngle = angle;
                    pathMeasure.getSegment((float) (i - 1) * dstep, d, segment, true);
                    PointF cornerPoint = findTangentBreak(segment, lastAngle, prevCoordinates);
                    if (cornerPoint != null) {
                        result.addSavePoint(new SerPoint(cornerPoint.x, cornerPoint.y, avgPressure, avgTilt, now));
                        result.addSavePoint(new SerPoint(cornerPoint.x, cornerPoint.y, avgPressure, avgTilt, now));
                    }
                } else {
                    prevAngle = angle;
                }
                sampledTangents++;
                prevCoordinates[0] = pointCoordinates[0];
                prevCoordinates[1] = pointCoordinates[1];
            }
            result.addSavePoint(new SerPoint(x, y, avgPressure, avgTilt, now));
        }
        // The loop stops one step short of the end, at (numPoints − 1) × dstep, so the true end
        // point is appended here, without tilt or the shared timestamp.
        pathMeasure.getMatrix(pathLength, matrix, 3);
        matrix.getValues(values);
        result.addSavePoint(new SerPoint(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y], avgPressure));
    }

    /**
     * Builds four hit bands, one around each edge of `grabRect`, reaching `margin` on both sides
     * of the edge and beyond the corners. Rect (0,0,100,50) with margin (4,4) gives top
     * (−4,−4,104,4) and left (−4,−4,4,54).
     */
    private static void computeCornerRects(RectF grabRect, PointF margin, RectF top, RectF bottom, RectF left, RectF right) {
        top.set(grabRect.left - margin.x, grabRect.top - margin.y, grabRect.right + margin.x, grabRect.top + margin.y);
        bottom.set(grabRect.left - margin.x, grabRect.bottom - margin.y, grabRect.right + margin.x, grabRect.bottom + margin.y);
        left.set(grabRect.left - margin.x, grabRect.top - margin.y, grabRect.left + margin.x, grabRect.bottom + margin.y);
        right.set(grabRect.right - margin.x, grabRect.top - margin.y, grabRect.right + margin.x, grabRect.bottom + margin.y);
    }

    /**
     * Moves the top and bottom bands inward only when the height exceeds twice `edgeOffset`, and
     * likewise the side bands with the width. With an offset of 5 and a height of 50, the top band
     * moves down 5 and the bottom band up 5.
     */
    private static void offsetEdgeRects(RectF grabRect, RectF top, RectF bottom, RectF left, RectF right) {
        if (edgeOffset == 0.0F) {
            return;
        }
        if (grabRect.height() > 2.0F * edgeOffset) {
            top.offset(0.0F, edgeOffset);
            bottom.offset(0.0F, -edgeOffset);
        }
        if (grabRect.width() > 2.0F * edgeOffset) {
            left.offset(edgeOffset, 0.0F);
            right.offset(-edgeOffset, 0.0F);
        }
    }

    /**
     * Vertical entries are indexed from the top. Groups before `firstRowOffset` move by
     * `changeDelta.top`, and only when it is non-zero. The rest move by `changeDelta.bottom`. At
     * the first index, change type 3 moves only the group's own line, and skips removed groups,
     * instead of all its members. Afterwards each live horizontal entry is redrawn as a vertical
     * segment at its left x spanning `gapRect`, so it matches the new height.
     */
    private static void shiftVerticalTables(PathLayout layout, int firstRowOffset, RectF gapRect, RectF changeDelta, int changeType, ChangeData changeData) {
        if (changeDelta.top == 0.0F && changeDelta.bottom == 0.0F) {
            return;
        }
        Path scratch = new Path();
        List<PathGroup> liveVerticalGroups = layout.getLiveVerticalEntries();
        for (int i = 0; i < liveVerticalGroups.size(); i++) {
            PathGroup group = liveVerticalGroups.get(i);
            float dx;
            if (i == firstRowOffset) {
                if (changeType == 3 && group.isRemoved()) {
                    continue;
                }
                if (changeType == 3) {
                    dx = 0.0F;
                    float dy = changeDelta.bottom;
                    PathTransformUtil.movePath(dx, dy, layout.getPathInfo(), group.getPath());
                    continue;
                }
                dx = 0.0F;
                float dy = changeDelta.bottom;
                PathTransformUtil.movePaths(dx, dy, layout.getPathInfo(), group.getMembers());
            } else if (i > firstRowOffset) {
                dx = 0.0F;
                float dy = changeDelta.bottom;
                PathTransformUtil.movePaths(dx, dy, layout.getPathInfo(), group.getMembers());
            } else if (changeDelta.top != 0.0F) {
                dx = 0.0F;
                float dy = changeDelta.top;
                PathTransformUtil.movePaths(dx, dy, layout.getPathInfo(), group.getMembers());
            }
        }
        for (PathGroup group : layout.getLiveHorizontalEntries()) {
            if (!group.isRemoved()) {
                SerPath line = group.getPath();
                float xPos = line.getSavePointsRect().left;
                scratch.rewind();
                scratch.moveTo(xPos, gapRect.top);
                scratch.lineTo(xPos, gapRect.bottom);
                resamplePathInPlace(scratch, line);
            }
        }
    }

    /**
     * `verticalRects` must hold one rect per group at the same index. A group moves by its rect's
     * top delta, or by its bottom delta when top is 0. Removed groups stay put, and the crossing
     * lines are then stretched to `gapRect` as in `shiftVerticalTables`.
     */
    private static void shiftVerticalTablesByRects(PathLayout layout, ArrayList<PathGroup> verticalGroups, ArrayList<RectF> verticalRects, RectF gapRect, ChangeData changeData) {
        Path scratch = new Path();
        for (int i = 0; i < verticalGroups.size(); i++) {
            PathGroup group = verticalGroups.get(i);
            RectF rf = verticalRects.get(i);
            if (!group.isRemoved()) {
                float dy = rf.top != 0.0F ? rf.top : rf.bottom;
                PathTransformUtil.movePath(0.0F, dy, layout.getPathInfo(), group.getPath());
            }
        }
        for (PathGroup group : layout.getLiveHorizontalEntries()) {
            if (!group.isRemoved()) {
                SerPath line = group.getPath();
                float xPos = line.getSavePointsRect().left;
                scratch.rewind();
                scratch.moveTo(xPos, gapRect.top);
                scratch.lineTo(xPos, gapRect.bottom);
                resamplePathInPlace(scratch, line);
            }
        }
    }

    /**
     * Horizontal counterpart of `shiftVerticalTables`. Groups before `firstColOffset` move by
     * `changeDelta.left` even when it is 0, and the rest by `changeDelta.right`. Change type 3 at
     * the first index moves only the group's own line. Live vertical entries are then redrawn as
     * horizontal segments at their top y across `gapRect`.
     */
    private static void shiftHorizontalTables(PathLayout layout, int firstColOffset, RectF gapRect, RectF changeDelta, int changeType, ChangeData changeData) {
        if (changeDelta.left == 0.0F && changeDelta.right == 0.0F) {
            return;
        }
        Path scratch = new Path();
        List<PathGroup> liveHorizontalGroups = layout.getLiveHorizontalEntries();
        for (int i = 0; i < liveHorizontalGroups.size(); i++) {
            PathGroup group = liveHorizontalGroups.get(i);
            float dx;
            if (i == firstColOffset) {
                if (changeType == 3 && group.isRemoved()) {
                    continue;
                }
                if (changeType == 3) {
                    dx = changeDelta.right;
                    PathTransformUtil.movePath(dx, 0.0F, layout.getPathInfo(), group.getPath());
                    continue;
                }
                dx = changeDelta.right;
                PathTransformUtil.movePaths(dx, 0.0F, layout.getPathInfo(), group.getMembers());
            } else if (i > firstColOffset) {
                dx = changeDelta.right;
                PathTransformUtil.movePaths(dx, 0.0F, layout.getPathInfo(), group.getMembers());
            } else {
                dx = changeDelta.left;
                PathTransformUtil.movePaths(dx, 0.0F, layout.getPathInfo(), group.getMembers());
            }
        }
        for (PathGroup group : layout.getLiveVerticalEntries()) {
            if (!group.isRemoved()) {
                SerPath line = group.getPath();
                float yPos = line.getSavePointsRect().top;
                scratch.rewind();
                scratch.moveTo(gapRect.left, yPos);
                scratch.lineTo(gapRect.right, yPos);
                resamplePathInPlace(scratch, line);
            }
        }
    }

    /**
     * One rect per group, paired by index. A group moves by the left delta, or by the right delta
     * when left is 0. Vertical entries are then redrawn across `gapRect`'s width.
     */
    private static void shiftHorizontalTablesByRects(PathLayout layout, ArrayList<PathGroup> horizontalGroups, ArrayList<RectF> horizontalRects, RectF gapRect, ChangeData changeData) {
        Path scratch = new Path();
        for (int i = 0; i < horizontalGroups.size(); i++) {
            PathGroup group = horizontalGroups.get(i);
            RectF rf = horizontalRects.get(i);
            if (!group.isRemoved()) {
                float dx = rf.left != 0.0F ? rf.left : rf.right;
                PathTransformUtil.movePath(dx, 0.0F, layout.getPathInfo(), group.getPath());
            }
        }
        for (PathGroup group : layout.getLiveVerticalEntries()) {
            if (!group.isRemoved()) {
                SerPath line = group.getPath();
                float yPos = line.getSavePointsRect().top;
                scratch.rewind();
                scratch.moveTo(gapRect.left, yPos);
                scratch.lineTo(gapRect.right, yPos);
                resamplePathInPlace(scratch, line);
            }
        }
    }

    /**
     * Sets two boxes the size of the stroke's check size, centred on its first and last save
     * points; check size (10,10) at start (50,20) gives (45,15,55,25).
     */
    private static void computeEndRects(SerPath path, RectF startRect, RectF endRect) {
        PointF size = path.getCheckSize(false);
        PointF startPt = new PointF(path.mSavePoints.get(0).x, path.mSavePoints.get(0).y);
        PointF endPt = new PointF(path.mSavePoints.get(path.mSavePoints.size() - 1).x, path.mSavePoints.get(path.mSavePoints.size() - 1).y);
        startRect.set(startPt.x - size.x / 2.0F, startPt.y - size.y / 2.0F, startPt.x + size.x / 2.0F, startPt.y + size.y / 2.0F);
        endRect.set(endPt.x - size.x / 2.0F, endPt.y - size.y / 2.0F, endPt.x + size.x / 2.0F, endPt.y + size.y / 2.0F);
    }

    // Result codes: 0 none, 1/2 a line across the table, 3 a stroke inside the table, 6/7/8 line limits reached
    public static int[] classifyTableCandidate(SerPath candidate, SerPath shapePath, SerPath curvePath, PathInfo pathInfo) {
        // Only shape-6 paths whose table type is not 4 can be tables here; anything else
        // classifies as 0.
        if (candidate.getPenProp().getShape2() == 6 && candidate.getPenProp().getTableType() != 4) {
            // The crossing tests need a stroke recognised as shape 1. Other shapes skip straight
            // to the containment test below.
            if (shapePath.getPenProp().getShape2() == 1) {
                SerPoint first = shapePath.mSavePoints.get(0);
                SerPoint last = shapePath.mSavePoints.get(shapePath.mSavePoints.size() - 1);
                float xDeviation = Math.abs(first.x - last.x);
                float yDeviation = Math.abs(first.y - last.y);
                RectF tableRect = candidate.getSavePointsRect();
                PointF tableCheckSize = candidate.getCheckSize(false);
                RectF candidateRect = shapePath.getCheckRectF(shapePath.getSavePointsRect(), false);
                RectF curvePathRect = curvePath.getCheckRectF(curvePath.getSavePointsRect(), false);
                // Shrinks the outline by half the check size on each side, giving the inner
                // rectangle the edge bands are built around.
                tableRect.set(tableRect.left + tableCheckSize.x / 2.0F, tableRect.top + tableCheckSize.y / 2.0F, tableRect.right - tableCheckSize.x / 2.0F, tableRect.bottom - tableCheckSize.y / 2.0F);
                // The curve's rect must touch the inner rectangle without lying wholly inside it,
                // meaning its top-left or bottom-right corner is outside, so the stroke reaches an
                // edge.
                if (RectF.intersects(curvePathRect, tableRect) && (!tableRect.contains(curvePathRect.left, curvePathRect.top) || !tableRect.contains(curvePathRect.right, curvePathRect.bottom))) {
                    PathLayout layout = pathInfo.tableManage.getTable(candidate.getPenProp().getTableID());
                    RectF curveStartRect = new RectF();
                    RectF curveEndRect = new RectF();
                    RectF topEdgeRect = new RectF();
                    RectF bottomEdgeRect = new RectF();
                    RectF leftEdgeRect = new RectF();
                    RectF rightEdgeRect = new RectF();
                    computeCornerRects(tableRect, tableCheckSize, topEdgeRect, bottomEdgeRect, leftEdgeRect, rightEdgeRect);
                    offsetEdgeRects(tableRect, topEdgeRect, bottomEdgeRect, leftEdgeRect, rightEdgeRect);
                    computeEndRects(curvePath, curveStartRect, curveEndRect);
                    if (layout != null) {
                        // When both line counts are at their caps, 6 is returned before any
                        // crossing test, so no direction can be added.
                        if (layout.getLiveHorizontalEntries().size() >= minColumnCount && layout.getLiveVerticalEntries().size() >= minRowCount) {
                            return new int[]{6};
                        }
                        // A top-to-bottom crossing has its start and end boxes in opposite top and
                        // bottom bands, in either order, or the stroke's rect touching both bands.
                        // While the horizontal count is under `minColumnCount` it yields 1, unless
                        // the x drift between the endpoints exceeds `maxStrokeDeviation`.
                        if ((RectF.intersects(topEdgeRect, curveStartRect) && RectF.intersects(bottomEdgeRect, curveEndRect) || RectF.intersects(topEdgeRect, curveEndRect) && RectF.intersects(bottomEdgeRect, curveStartRect) || RectF.intersects(topEdgeRect, candidateRect) && RectF.intersects(bottomEdgeRect, candidateRect)) && layout.getLiveHorizontalEntries().size() < minColumnCount) {
                            return xDeviation > maxStrokeDeviation ? new int[]{0} : new int[]{1};
                        }
                        // The same crossing with the column cap already reached yields 7, with the
                        // live vertical entry count carried in the second slot.
                        if ((RectF.intersects(topEdgeRect, curveStartRect) && RectF.intersects(bottomEdgeRect, curveEndRect) || RectF.intersects(topEdgeRect, curveEndRect) && RectF.intersects(bottomEdgeRect, curveStartRect) || RectF.intersects(topEdgeRect, candidateRect) && RectF.intersects(bottomEdgeRect, candidateRect)) && layout.getLiveHorizontalEntries().size() >= minColumnCount) {
                            return new int[]{7, layout.getLiveVerticalEntries().size()};
                        }
                        // A left-to-right crossing tested against the side bands. It yields 2
                        // below `minRowCount`, unless the y drift exceeds `maxStrokeDeviation`.
                        if ((RectF.intersects(leftEdgeRect, curveStartRect) && RectF.intersects(rightEdgeRect, curveEndRect) || RectF.intersects(leftEdgeRect, curveEndRect) && RectF.intersects(rightEdgeRect, curveStartRect) || RectF.intersects(leftEdgeRect, candidateRect) && RectF.intersects(rightEdgeRect, candidateRect)) && layout.getLiveVerticalEntries().size() < minRowCount) {
                            return yDeviation > maxStrokeDeviation ? new int[]{0} : new int[]{2};
                        }
                        // The same side crossing with the row cap reached yields 8, carrying the
                        // live horizontal entry count.
                        if ((RectF.intersects(leftEdgeRect, curveStartRect) && RectF.intersects(rightEdgeRect, curveEndRect) || RectF.intersects(leftEdgeRect, curveEndRect) && RectF.intersects(rightEdgeRect, curveStartRect) || RectF.intersects(leftEdgeRect, candidateRect) && RectF.intersects(rightEdgeRect, candidateRect)) && layout.getLiveVerticalEntries().size() >= minRowCount) {
                            return new int[]{8, layout.getLiveHorizontalEntries().size()};
                        }
                    } else {
                        // Without a registered layout, the rectangle has no line counts to cap, so
                        // only the plain crossing results 0, 1 or 2 are possible.
                        if (RectF.intersects(topEdgeRect, curveStartRect) && RectF.intersects(bottomEdgeRect, curveEndRect) || RectF.intersects(topEdgeRect, curveEndRect) && RectF.intersects(bottomEdgeRect, curveStartRect) || RectF.intersects(topEdgeRect, candidateRect) && RectF.intersects(bottomEdgeRect, candidateRect)) {
                            return xDeviation > maxStrokeDeviation ? new int[]{0} : new int[]{1};
                        }
                        if (RectF.intersects(leftEdgeRect, curveStartRect) && RectF.intersects(rightEdgeRect, curveEndRect) || RectF.intersects(leftEdgeRect, curveEndRect) && RectF.intersects(rightEdgeRect, curveStartRect) || RectF.intersects(leftEdgeRect, candidateRect) && RectF.intersects(rightEdgeRect, candidateRect)) {
                            return yDeviation > maxStrokeDeviation ? new int[]{0} : new int[]{2};
                        }
                    }
                }
            }
            // Reached when no crossing matched. A rectangle already marked as a table whose
            // outline contains the curve's first point yields 3; any other case yields 0.
            if (candidate.getPenProp().getTableType() > 0) {
                pathInfo.tableManage.getTable(candidate.getPenProp().getTableID());
                if (candidate.getSavePointsRect().contains(curvePath.mSavePoints.get(0).x, curvePath.mSavePoints.get(0).y)) {
                    return new int[]{3};
                }
                return new int[]{0};
            }
            return new int[]{0};
        }
        return new int[]{0};
    }
}
