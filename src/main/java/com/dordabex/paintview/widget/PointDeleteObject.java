/*
 * Splits strokes at their flagged draw points into surviving pieces and swaps those pieces into
 * the path index. deletePoints gathers the distinct strokes that own the given points and builds
 * one PointDeleteObject for each. Each constructor does all the work at once. It walks the stroke
 * backwards to build pieces, adds the pieces to the old stroke's table row and column groups,
 * joins the two end pieces of a closed shape, and takes the dropped piece back out of those
 * groups. Only after every object is built does deletePoints remove each old stroke and add its
 * pieces without notifying.
 */
package com.dordabex.paintview.widget;

import android.graphics.PointF;
import android.util.Log;

import com.dordabex.paintview.command.PathGroup;
import com.dordabex.paintview.command.PathLayout;
import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点删除操作。
 *
 * 删除笔迹上被标记的点，把原笔迹拆分为新笔迹集合。
 * 使用 deletePoints 批量删除。
 * 新笔迹复制原笔迹的画笔属性，由 copyPathAttributes 负责。
 * 原笔迹位于表格中时，新笔迹同样加入对应的表格分组。
 */
public class PointDeleteObject implements DeleteObject {
    /** 原笔迹 */
    protected SerPath oldPath;
    /** 分割后新生成的笔迹集合 */
    protected List<SerPath> newPaths = new ArrayList<>();

    public PointDeleteObject(SerPath unPath, PathInfo pathInfo) {
        this.oldPath = unPath;
        unPath.mStatus = 4;
        // Get other serpaths to replace oldSerPath.
        splitPath(unPath, pathInfo);
        Log.e("PointDeleteObject", "oldSerPath:" + oldPath.getID() +
                ", newSerPathList:" + newPaths.size());
        // Restore close.
        int count = newPaths.size();
        // Pieces are built from the end of the stroke, so the last entry is the piece that starts
        // it; mergeClosedPaths removes exactly that entry when it joins a closed shape, so it is
        // remembered first.
        SerPath tail = count > 0 ? newPaths.get(count - 1) : null;
        mergeClosedPaths();
        // A shorter list means the join happened; splitPath had already added the dropped piece to
        // the table groups, so it is removed from them here by identity.
        if (newPaths.size() < count) {
            for (PathGroup group : collectTableGroups(unPath, pathInfo)) {
                if (group == null) {
                    continue;
                }
                List<SerPath> members = group.getMembers();
                // Walking backwards lets an entry be removed without skipping the one after it.
                for (int k = members.size() - 1; k >= 0; k--) {
                    if (members.get(k) == tail) {
                        members.remove(k);
                    }
                }
            }
        }
    }

    /**
     * 点集合翻转（用于 splitPath 反向处理）
     */
    private void reversePath(SerPath serPath) {
        // Pieces are built back to front, so all three orderings are reversed to restore stroke
        // order.
        Collections.reverse(serPath.mSavePoints);
        Collections.reverse(serPath.getDrawPoints());
        for (SerPoint serPoint : serPath.mSavePoints) {
            List<SerPoint> list = serPath.saveToDrawMap.get(serPoint);
            if (list != null && list.size() > 0) {
                Collections.reverse(list);
            }
        }
    }

    /**
     * Unlike the erase version, pieces get no eraser strokes; ID, pen type, size, shape, colour
     * index and drawing ratio come from the source, and shape2 is cleared.
     */
    private void copyPathAttributes(SerPath newSerPath, SerPath path) {
        reversePath(newSerPath);
        newSerPath.setID(path.getID());
        newSerPath.getPenProp().setShape2((short) 0);
        newSerPath.setPenType(path.getPenType());
        newSerPath.setPenSize(path.getPenSize());
        newSerPath.setPenShape(path.getPenShape());
        // 复制画笔属性。
        newSerPath.setPenColor(path.getPenColorIndex());
        newSerPath.setDrawingPointsRatio(path.getCurDrawingRatio());
        newSerPath.mStatus = 2;
    }

    public static List<DeleteObject> deletePoints(List<SerPoint> deletePoints, PathInfo pathInfo) {
        // Strokes are collected in first-seen order, and each point must name its owning stroke in
        // serPath.
        List<SerPath> pathList = new ArrayList<>();
        for (SerPoint serPoint : deletePoints) {
            if (!pathList.contains(serPoint.serPath)) {
               pathList.add(serPoint.serPath);
            }
        }
        // 0.创建笔迹删除对象。
        List<DeleteObject> objectList = new ArrayList<>();
        for (SerPath serPath : pathList) {
            // Constructing the object already splits the stroke by reading statusFlag on its draw
            // points, so the flags must be set before this call; nothing here resets them.
            objectList.add(new PointDeleteObject(serPath,pathInfo));
        }
        // 1.删除原数据 重新添加数据。
        for (DeleteObject deleteObject: objectList) {
            // Index updates wait until every stroke is split, and they use the calls that do not
            // notify.
            pathInfo.getPathInfoIndex().removeSerPathNotNotify(deleteObject.getOldPath());
            pathInfo.getPathInfoIndex().addSerPathsNotNotify(deleteObject.getNewPaths());
        }

        return objectList;
    }

    private void splitPath(SerPath oldSerPath, PathInfo pathInfo) {
        float savingRatio = pathInfo.getSavingRatio();
        SerPath newSerPath = pathInfo.createSerPath(this.oldPath.getPenProp(), null);
        PointF lastDownPoint = this.oldPath.downPoint;
        if (lastDownPoint == null) {
            // A stroke with no down point needs a non-empty draw list.
            SerPoint point = this.oldPath.getDrawPoints().get(0);
            lastDownPoint = new PointF(point.x, point.y);
        }
        newSerPath.downPoint = new PointF(lastDownPoint.x, lastDownPoint.y);

        // 当前段中最后一个保留的渲染点
        SerPoint lastSerPoint = null;
        // This is the same backward walk as the erase split. Any non-zero flag cuts the stroke,
        // and each run of kept points becomes a piece whose save points are scaled by savingRatio.
        // Pieces land in newPaths from the stroke's end to its start.
        for (int i = oldPath.mSavePoints.size() - 1; i >= 0; i--) {
            SerPoint point = oldPath.mSavePoints.get(i);
            List<SerPoint> serPoints = this.oldPath.saveToDrawMap.get(point);
            if (serPoints == null || serPoints.size() == 0) {
                continue;
            }
            for (int j = serPoints.size() - 1; j >= 0; j--) {
                SerPoint serPoint = serPoints.get(j);
                if (serPoint.statusFlag == 0) /*标记点保留*/ {
                    if (lastSerPoint == null) {
                        SerPoint firstPoint = new SerPoint(serPoint.x * savingRatio, serPoint.y * savingRatio, serPoint.pressure, serPoint.tilt, serPoint.time);
                        newSerPath.addSavePoint(firstPoint);
                        newSerPath.setCurSavePoint(firstPoint);
                    }
                    newSerPath.addDrawPoint(serPoint);
                    lastSerPoint = serPoint;
                } else /*标记点删除*/ {
                    if (lastSerPoint != null) {
                        SerPoint lastPoint = new SerPoint(lastSerPoint.x * savingRatio, lastSerPoint.y * savingRatio, lastSerPoint.pressure, lastSerPoint.tilt, lastSerPoint.time);
                        newSerPath.addSavePoint(lastPoint);
                        // 复制画笔属性。
                        copyPathAttributes(newSerPath, this.oldPath);
                        // Overrides the status 2 set by copyPathAttributes.
                        newSerPath.mStatus = 1;
                        this.newPaths.add(newSerPath);
                        // 创建新路径。
                        newSerPath = pathInfo.createSerPath(this.oldPath.getPenProp(), null);
                        lastSerPoint = null;
                        newSerPath.downPoint = new PointF(lastDownPoint.x, lastDownPoint.y);
                    }
                }
            }
            if (lastSerPoint != null) {
                SerPoint lastPoint = new SerPoint(lastSerPoint.x * savingRatio, lastSerPoint.y * savingRatio, lastSerPoint.pressure, lastSerPoint.tilt, lastSerPoint.time);
                newSerPath.addSavePoint(lastPoint);
                newSerPath.setCurSavePoint(lastPoint);
            }
        }
        // If every point was flagged, newPaths stays empty and no group receives a piece.
        if (lastSerPoint != null) {
            SerPoint lastPoint = new SerPoint(lastSerPoint.x * savingRatio, lastSerPoint.y * savingRatio, lastSerPoint.pressure, lastSerPoint.tilt, lastSerPoint.time);
            newSerPath.addSavePoint(lastPoint);
            // 复制画笔属性。
            copyPathAttributes(newSerPath, this.oldPath);
            newSerPath.mStatus = 1;
            this.newPaths.add(newSerPath);
        }
        // 找到原路径所在的表格分组，把新笔迹加入其中
        List<PathGroup> entries = collectTableGroups(oldSerPath, pathInfo);
        // The row and column groups can both come back, so each piece may be added to both; the
        // column entry may be null, hence the check.
        for (PathGroup pathGroup : entries) {
            if (pathGroup != null) {
                List<SerPath> paths = pathGroup.getMembers();
                for (SerPath newPath : newPaths) {
                    // Each piece is tagged table type 4 with the old stroke's table ID, once per
                    // group found.
                    newPath.getPenProp().setTableType((short) 4);
                    newPath.getPenProp().setTableID(oldSerPath.getPenProp().getTableID());
                    paths.add(newPath);
                }
            }
        }
    }

    /**
     * 闭合图形首尾合并：首尾点都未被删除时，把最后一段并入第一段。
     */
    private void mergeClosedPaths() {
        // none close
        if (!RecognizeShapeData.isClose(this.oldPath.getPenProp().getShape2())) {
            return;
        }
        int index = oldPath.getDrawPoints().size();
        SerPoint firstPoint = oldPath.getDrawPoints().get(0);
        SerPoint lastPoint = oldPath.getDrawPoints().get(index - 1);
        // Only a flag of exactly 1 at the first or last draw point stops the join.
        if(firstPoint.statusFlag == 1|| lastPoint.statusFlag == 1){
            return;
        }
        int size = newPaths.size();
        if (size < 2) {
            return;
        }
        // add close.
        SerPath path = newPaths.get(size - 1);
        SerPath path2 = newPaths.get(0);
        newPaths.remove(path);
        // merge path into path2.
        for (SerPoint serPoint : path.mSavePoints) {
            path2.addSavePoint(serPoint);
            // Each appended save point becomes the current one, so path2 ends on the last point
            // moved over.
            path2.setCurSavePoint(serPoint);
            List<SerPoint> list = path.saveToDrawMap.get(serPoint);
            if (list != null) {
                for (SerPoint p : list) {
                    path2.addDrawPoint(p);
                }
            }
        }
        path.mSavePoints.clear();
        // The emptied piece is given status 4, like the source stroke.
        path.mStatus = 4;
        path.getDrawPoints().clear();
        path.saveToDrawMap.clear();
    }

    /**
     * 获取原笔迹
     * @return 原笔迹
     */
    @Override
    public SerPath getOldPath() {
        return oldPath;
    }

    public ArrayList<PathGroup> collectTableGroups(SerPath oldSerPath, PathInfo pathInfo) {
        ArrayList<PathGroup> groups = new ArrayList<>();
        // The loop stops at the first table whose row lookup finds the stroke; a stroke in no
        // table yields an empty list.
        for (PathLayout pathLayout : pathInfo.tableManage.getTables()) {
            PathGroup rowsEntry = pathLayout.findRowEntry(oldSerPath);
            PathGroup columnEntry = pathLayout.findColumnEntry(oldSerPath);
            if(pathLayout.findRowEntry(oldSerPath) != null){
                groups.add(rowsEntry);
                // The column entry is added even when it is null, which is why callers skip null
                // groups.
                groups.add(columnEntry);
                break;
            }
        }
        return groups;
    }

    /**
     * 获取分割后的新笔迹集合
     */
    @Override
    public List<SerPath> getNewPaths() {
        return newPaths;
    }
}
