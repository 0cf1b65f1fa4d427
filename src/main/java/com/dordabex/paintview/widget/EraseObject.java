/*
 * Cuts a stroke into the pieces that survive a partial erase. createEraseObjects builds one
 * EraseObject per stroke in the snapshot map and calls markErasedPoints. That method sets
 * statusFlag on each snapshot point whose pen mark is covered by the stroke's eraser region. It
 * then walks the stroke backwards, collecting unflagged runs into new SerPaths, joins the two end
 * pieces of a closed shape, and finally resets the flags. The split only sees the flags when the
 * snapshot points are the same SerPoint objects held in the source's saveToDrawMap, so marking,
 * splitting, merging and resetting must run in that order.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.painttools.FountainPen;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 橡皮擦（局部擦除）擦除操作。
 *
 * 从原笔迹中擦除被橡皮擦区域覆盖的部分，产生擦除后的新笔迹集合。
 * 新笔迹复制原笔迹的画笔属性和橡皮擦笔迹，由 copyPathAttributes 负责。
 */
public class EraseObject implements DeleteObject {
    /** 原笔迹 */
    private SerPath sourcePath;
    /** 本次擦除涉及的橡皮擦笔迹 */
    public List<PenStroke> eraserPaths = new ArrayList<>();
    /** 擦除后产生的新笔迹集合 */
    private List<SerPath> resultPaths = new ArrayList<>();

    /**
     * 构造方法
     * @param path       原笔迹
     * @param allApplies 本次擦除涉及的橡皮擦笔迹
     */
    public EraseObject(SerPath path, List<PenStroke> allApplies) {
        this.sourcePath = path;
        // Copies the references into this object's own list, so later changes to the caller's list
        // do not reach eraserPaths; the PenStroke objects themselves are shared.
        eraserPaths.addAll(allApplies);
    }

    /**
     * 为映射中的每条笔迹创建擦除对象，执行擦除，
     * 并从原笔迹移除本次擦除涉及的橡皮擦笔迹。
     * @param pathEraseInfoMap 笔迹 → 擦除快照 映射
     * @param pathInfo         路径信息
     * @return 擦除删除对象列表
     */
    public static List<DeleteObject> createEraseObjects(Map<SerPath, EraseSnapshot> pathEraseInfoMap, PathInfo pathInfo) {
        List<DeleteObject> result = new ArrayList<>();
        for (SerPath path : pathEraseInfoMap.keySet()) {
            EraseSnapshot data = pathEraseInfoMap.get(path);
            // A key with a null snapshot produces no EraseObject and leaves that stroke's eraser
            // list untouched.
            if (data == null) {
                continue;
            }
            List<PenStroke> snapshotPaths = data.eraserPaths;
            EraseObject eraseObject = new EraseObject(path, data.eraserPaths);
            // Splitting happens here, before the removal below, so the PenStroke copies that each
            // new piece receives still include this snapshot's strokes.
            eraseObject.markErasedPoints(pathInfo, data.savedPoints);
            // 只移除本次擦除涉及的橡皮擦笔迹
            eraseObject.sourcePath.mEraserPaths.removeAll(snapshotPaths);
            result.add(eraseObject);
        }
        return result;
    }

    /**
     * 擦除后按标记点切割笔迹为多条新 SerPath。
     * 新笔迹的存储点为保留段首尾渲染点乘以 savingRatio。
     * 调用 PathInfo.createSerPath() 创建新路径。
     */
    private void splitPathByPoints(PathInfo pathInfo) {
        // savingRatio takes render coordinates back to storage coordinates: a draw point at x 200
        // with ratio 0.5 gives a save point at x 100.
        float savingRatio = pathInfo.getSavingRatio();
        SerPath newSerPath = pathInfo.createSerPath(sourcePath.getPenProp(), null);
        PointF lastDownPoint = sourcePath.downPoint;
        // Without a down point, the first draw point is used, which needs a non-empty draw list.
        if (lastDownPoint == null) {
            SerPoint point = sourcePath.getDrawPoints().get(0);
            lastDownPoint = new PointF(point.x, point.y);
        }
        newSerPath.downPoint = new PointF(lastDownPoint.x, lastDownPoint.y);

        // 当前段中最后一个保留的渲染点
        SerPoint lastSerPoint = null;
        // The walk runs from the last save point to the first, and within each from the last draw
        // point to the first, so pieces are built tail-first and resultPaths fills from the end of
        // the stroke: for draw points A B C D E with C flagged, the first piece is D E and the
        // second is A B.
        for (int i = sourcePath.mSavePoints.size() - 1; i >= 0; i--) {
            SerPoint point = sourcePath.mSavePoints.get(i);
            List<SerPoint> serPoints = sourcePath.saveToDrawMap.get(point);
            // A save point with no draw points adds nothing and does not end the current piece.
            if (serPoints == null || serPoints.size() == 0) {
                continue;
            }
            for (int j = serPoints.size() - 1; j >= 0; j--) {
                SerPoint serPoint = serPoints.get(j);
                // Only 0 keeps a point; any other flag value cuts the stroke there.
                if (serPoint.statusFlag == 0) /*标记点保留*/ {
                    // The first kept point of a piece is its last point in stroke order, and it
                    // becomes the piece's opening save point in storage space.
                    if (lastSerPoint == null) {
                        SerPoint firstPoint = new SerPoint(serPoint.x * savingRatio, serPoint.y * savingRatio, serPoint.pressure, serPoint.tilt, serPoint.time);
                        newSerPath.addSavePoint(firstPoint);
                        newSerPath.setCurSavePoint(firstPoint);
                    }
                    newSerPath.addDrawPoint(serPoint);
                    lastSerPoint = serPoint;
                } else /*标记点删除*/ {
                    // A flagged point with no open piece, such as a second flagged point in a row
                    // or one at the end of the stroke, is simply dropped.
                    if (lastSerPoint != null) {
                        SerPoint lastPoint = new SerPoint(lastSerPoint.x * savingRatio, lastSerPoint.y * savingRatio, lastSerPoint.pressure, lastSerPoint.tilt, lastSerPoint.time);
                        newSerPath.addSavePoint(lastPoint);
                        // 复制画笔属性
                        copyPathAttributes(newSerPath, sourcePath);
                        // Overrides the status 2 that copyPathAttributes has just set.
                        newSerPath.mStatus = 1;
                        resultPaths.add(newSerPath);
                        // 创建新路径
                        newSerPath = pathInfo.createSerPath(sourcePath.getPenProp(), null);
                        lastSerPoint = null;
                        newSerPath.downPoint = new PointF(lastDownPoint.x, lastDownPoint.y);
                    }
                }
            }
            // Each source save-point group that still has kept points gives the piece a save point
            // at its last kept draw point.
            if (lastSerPoint != null) {
                SerPoint lastPoint = new SerPoint(lastSerPoint.x * savingRatio, lastSerPoint.y * savingRatio, lastSerPoint.pressure, lastSerPoint.tilt, lastSerPoint.time);
                newSerPath.addSavePoint(lastPoint);
                newSerPath.setCurSavePoint(lastPoint);
            }
        }
        // Closes the piece that is still open when the walk reaches the stroke's first point; if
        // every point was flagged, resultPaths stays empty.
        if (lastSerPoint != null) {
            SerPoint lastPoint = new SerPoint(lastSerPoint.x * savingRatio, lastSerPoint.y * savingRatio, lastSerPoint.pressure, lastSerPoint.tilt, lastSerPoint.time);
            newSerPath.addSavePoint(lastPoint);
            // 复制画笔属性
            copyPathAttributes(newSerPath, sourcePath);
            newSerPath.mStatus = 1;
            resultPaths.add(newSerPath);
        }
    }

    /**
     * 点集合翻转（用于 splitPathByPoints 反向处理）
     */
    private void reversePath(SerPath newSerPath) {
        // Pieces are built back to front, so the save list, the draw list and each save point's
        // draw list are all reversed to restore stroke order.
        Collections.reverse(newSerPath.mSavePoints);
        Collections.reverse(newSerPath.getDrawPoints());
        for (SerPoint serPoint : newSerPath.mSavePoints) {
            List<SerPoint> list = newSerPath.saveToDrawMap.get(serPoint);
            if (list != null && list.size() > 0) {
                Collections.reverse(list);
            }
        }
    }

    /**
     * Finishes a piece: it reverses the piece into stroke order, keeps the source ID so that all
     * pieces share it, and clears shape2. It copies pen type, size, shape, colour index and
     * drawing ratio, and gives the piece new PenStroke copies of the source's eraser strokes, so
     * no two pieces share stroke objects.
     */
    private void copyPathAttributes(SerPath newSerPath, SerPath path) {
        reversePath(newSerPath);
        newSerPath.setID(path.getID());
        newSerPath.getPenProp().setShape2((short) 0);
        newSerPath.setPenType(path.getPenType());
        newSerPath.setPenSize(path.getPenSize());
        newSerPath.setPenShape(path.getPenShape());
        newSerPath.setPenColor(path.getPenColorIndex());
        newSerPath.setDrawingPointsRatio(path.getCurDrawingRatio());
        newSerPath.mEraserPaths.addAll(copyEraserPaths());
        newSerPath.mStatus = 2;
    }

    /**
     * 复制橡皮擦笔迹列表
     */
    private List<PenStroke> copyEraserPaths() {
        List<PenStroke> copy = new ArrayList<>();
        for (PenStroke stroke : sourcePath.mEraserPaths) {
            copy.add(new PenStroke(stroke));
        }
        return copy;
    }

    /**
     * 闭合图形首尾合并：首尾点都未被擦除时，把最后一段并入第一段。
     */
    private void mergeClosedPaths() {
        // none close
        if (!RecognizeShapeData.isClose(sourcePath.getPenProp().getShape2())) {
            return;
        }
        int index = sourcePath.getDrawPoints().size();
        SerPoint firstPoint = sourcePath.getDrawPoints().get(0);
        SerPoint lastPoint = sourcePath.getDrawPoints().get(index - 1);
        // Only a flag of exactly 1 blocks the join, while the split cuts on any non-zero flag.
        if(firstPoint.statusFlag == 1|| lastPoint.statusFlag == 1){
            return;
        }
        int size = resultPaths.size();
        // Fewer than two pieces leaves nothing to join.
        if (size < 2) {
            return;
        }
        // The last entry is the piece that starts the stroke and entry 0 is the one that ends it,
        // so appending the former to the latter joins the shape across its start point: pieces D E
        // and A B become D E A B.
        SerPath path = resultPaths.get(size - 1);

        SerPath path2 = resultPaths.get(0);
        resultPaths.remove(path);

        // merge path into path2.
        for (SerPoint serPoint : path.mSavePoints) {
            path2.addSavePoint(serPoint);
            List<SerPoint> list = path.saveToDrawMap.get(serPoint);
            if (list != null) {
                path2.saveDrawPointsToMap(serPoint, list);
                path2.getDrawPoints().addAll(list);
            }
        }
        path.mSavePoints.clear();
        path.getDrawPoints().clear();
        path.saveToDrawMap.clear();
    }

    /**
     * 获取原笔迹
     * @return 原笔迹
     */
    @Override
    public SerPath getOldPath() {
        return sourcePath;
    }

    // ==================== 擦除快照 ====================

    /**
     * 擦除快照。
     * <br/>
     * 包含本次擦除涉及的橡皮擦笔迹列表和待检测的点列表。
     * 通过 createEraseObjects 转换为 EraseObject 进行擦除执行。
     */
    public static class EraseSnapshot {
        /** 橡皮擦笔迹列表 */
        public List<PenStroke> eraserPaths = new ArrayList<>();
        /** 待检测是否被擦除的点列表 */
        public List<SerPoint> savedPoints = new ArrayList<>();
    }

    /**
     * 标记擦除点 + 拆分笔迹
     * <br/>
     * 执行擦除核心逻辑：
     * 1. 将完全落在橡皮擦区域内的点的 statusFlag 设为 1
     * 2. 拆分 sourcePath 为多条新笔迹（和点删除相同的拆分机制）
     * 3. 检测合并闭合路径的首尾
     * 4. 恢复这些点的 flag
     *
     * @param pathInfo       路径信息
     * @param erasePoints    待检测的点列表
     *
     * @see #splitPathByPoints(PathInfo)
     * @see #mergeClosedPaths()
     */
    public void markErasedPoints(PathInfo pathInfo, List<SerPoint> erasePoints) {
        // The eraser is shifted so its bounding box starts at 0,0, and an integer Region of that
        // size clips every region built below: bounds 50, 80, 70, 90 give dx -50, dy -80 and a
        // clip from 0,0 to 20,10.
        RectF rectF = new RectF();
        Path eraserPath = sourcePath.getEraserPath();
        eraserPath.computeBounds(rectF, true);
        float dx = -rectF.left;
        float dy = -rectF.top;
        rectF.offset(dx, dy);
        // The int casts truncate, so fractional edges of the bounds fall outside the clip.
        Region region = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);

        // 1.Get eraser region.
        eraserPath.offset(dx, dy);
        // The path returned by getEraserPath has just been offset in place, so it now sits in the
        // shifted frame.
        Region eraserRegion = new Region();
        eraserRegion.setPath(eraserPath, region);

        RegionIterator operator = new RegionIterator(eraserRegion);

        // 2.Mark points using flag.
        PenAbstract penAbstract = PenStrokeController.create(sourcePath.getPenProp(), pathInfo.getDrawingRatio(), true);
        // Mark sizes come from a pen built for the source stroke's properties at the current
        // drawing ratio.
        IInkPenDrawTool penDrawTool = penAbstract.getPenDrawTool();
        Region markRegion = new Region();
        Path path = new Path();
        for (SerPoint point : erasePoints) {
            path.reset();
            // The mark's half-size is a quarter of the pen's final size at that point's pressure
            // and tilt: a final size of 8 gives a circle of radius 2.
            float finalPenSize = penDrawTool.calFinalPenSize(point.pressure, point.tilt) / 4; /* 标记点半径 */
            if (penAbstract instanceof FountainPen) {
                // 钢笔使用矩形区域
                float x = finalPenSize / FountainPen.sizeMultiplier;
                // A fountain pen mark is a rectangle whose half-width is the half-size divided by
                // FountainPen.sizeMultiplier.
                path.addRect(point.x - x, point.y - finalPenSize, point.x + x, point.y + finalPenSize, Path.Direction.CCW);
            } else {
                path.addCircle(point.x, point.y, finalPenSize, Path.Direction.CCW);
            }
            // Each mark gets the same dx and dy, so it lies in the eraser's shifted frame.
            path.offset(dx, dy);
            markRegion.setEmpty();
            // setPath clips the mark to the eraser's bounds, so only the part of the mark inside
            // those bounds is compared with the eraser.
            markRegion.setPath(path, region);
            // 差集为空说明该点完全落在橡皮擦区域内
            if (!markRegion.op(eraserRegion, Region.Op.DIFFERENCE)) {
                // op returns false when the difference is empty, that is, when none of the clipped
                // mark lies outside the eraser region; a mark that pokes out past the eraser
                // leaves its point kept.
                point.statusFlag = 1;
            }
        }

        // 3.Split paths
        sourcePath.mStatus = 4;
        // Splitting and merging both read the flags just set, so they must run before the reset
        // below.
        splitPathByPoints(pathInfo);
        mergeClosedPaths();

        // 4.Restore source mark points flag
        for(SerPoint serPoint: erasePoints){
            // Every checked point goes back to 0, whatever flag it held before this call.
            serPoint.statusFlag = 0;
        }
    }

    /**
     * 获取擦除过程中产生的新笔迹
     */
    @Override
    public List<SerPath> getNewPaths() {
        return resultPaths;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EraseObject that = (EraseObject) o;
        // Equality and hash use only the source path, so two erase objects for the same stroke are
        // equal whatever their pieces or eraser strokes.
        return Objects.equals(sourcePath, that.sourcePath);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourcePath);
    }
}
