/*
 * Keeps the structure of a hand-drawn table: an outer frame path, plus two lists of PathGroup, one
 * per row divider and one per column divider, each holding the strokes filed under that row or
 * column. Public edits (insert or delete a row or column, drag a divider, add a stroke that
 * crosses cells) follow one pattern: take the table's strokes out of the page index, work out
 * offsets, hand the geometry to static ShapeRecognizer helpers, put the strokes back, and push a
 * command onto the page's undo list. Static ShapeRecognizer flags (isDrawingEnabled,
 * isTableRecognized, isShapeLocked) switch behaviours on or off. Page limits are 1000 units wide
 * and maxPage*1600 tall. Public indices refer to the "live" lists, which skip groups whose divider
 * path is deleted.
 */
package com.dordabex.paintview.command;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.core.RecognizeShapeData;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.DrawViewCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 表格结构管理器。
 * <p>
 * verticalEntries 保存行分割线分组，horizontalEntries 保存列分割线分组，
 * 每个 {@link PathGroup} 对应一条分割线以及归属于它的笔迹。
 * </p>
 */
public class PathLayout {

    /**
     * Shared by every table in the process. The two-argument constructor pre-increments it, so the
     * first table built that way gets ID 1; the one-argument constructor leaves it untouched.
     */
    public static int idCounter = 0;

    /**
     * Stamped onto the pen properties of the frame, the dividers and the member strokes, so each
     * stroke carries the ID of the table that owns it.
     */
    private int tableId;

    /**
     * 表格外框路径。
     */
    private SerPath basePath;

    /**
     * 行分割线分组。
     */
    private List<PathGroup> verticalEntries = new ArrayList<PathGroup>();

    /**
     * 列分割线分组。
     */
    private List<PathGroup> horizontalEntries = new ArrayList<PathGroup>();

    /**
     * 加入跨格笔迹后置为 true。
     *
     * @deprecated 已不推荐使用。
     */
    @Deprecated
    public boolean dirty = false;

    /**
     * Page container that supplies the stroke index, the undo and redo lists and the page count.
     * Every method that edits, clamps or pushes a command reads it, so it must be set, either here
     * or through setPathInfo, before those methods run.
     */
    private PathInfo pathInfo;

    /**
     * 插入跨格笔迹的计数，传给撤销命令。
     */
    private int sequence = 0;

    /**
     * 累计的缩放比例。
     */
    private PointF scale = new PointF(1.0f, 1.0f);

    /**
     * 仅指定表格 ID 的构造函数。
     *
     * @param tabID 表格 ID
     */
    public PathLayout(int tabID) {
        // Leaves pathInfo and basePath null and both entry lists empty. The frame and its
        // placeholder groups arrive later, when a type 1 path is passed to addPathByType.
        this.tableId = tabID;
    }

    /**
     * 主构造函数。
     *
     * @param pathInfo 所属的页面信息容器
     * @param path     表格外框路径
     */
    public PathLayout(PathInfo pathInfo, SerPath path) {
        this.pathInfo = pathInfo;
        this.basePath = path;
        tableId = ++idCounter;
        // Table type 1 marks the frame; addPathByType sends type 1 paths back to replaceBasePath
        // when a table is rebuilt.
        path.getPenProp().setTableType((short) 1);
        path.getPenProp().setTableID(tableId);
        // Gives each list its placeholder group on the frame, so a first row and a first column
        // exist before any divider is drawn.
        initEntries();
    }

    /**
     * 按比例累乘缩放值。
     */
    public void applyScale(PointF pointF) {
        // Multiplies rather than replaces the stored scale, e.g. applying (2, 1) and then (0.5, 3)
        // leaves (1, 3).
        scale.x *= pointF.x;
        scale.y *= pointF.y;
    }

    /**
     * 最小行高。
     */
    public float getMinRowHeight() {
        // These four size limits are read from ShapeRecognizer statics on every call, so changing
        // those statics affects every table at once.
        return ShapeRecognizer.defaultTableWidth;
    }

    /**
     * 最大行高。
     */
    public float getMaxRowHeight() {
        return ShapeRecognizer.maxFormWidth;
    }

    /**
     * 最小列宽。
     */
    public float getMinColumnWidth() {
        return ShapeRecognizer.defaultTableHeight;
    }

    /**
     * 最大列宽。
     */
    public float getMaxColumnWidth() {
        return ShapeRecognizer.maxFormHeight;
    }

    public int getTableId() {
        return tableId;
    }

    /**
     * 拖动第 index 条行分割线（0 为上边框）以调整行高，超出限制时通过 editListener 提示。
     */
    public void resizeRow(int index, float height, DrawViewCore.EditListener editListener) {
        // Dividers cannot be dragged while drawing is enabled; the call returns without moving
        // anything or recording undo.
        if (ShapeRecognizer.isDrawingEnabled) {
            return;
        }
        // Index 0 means the top border. Any other index is a slot from findRowInsertSlot, reduced
        // by one below to give the divider's position in this live list.
        List<PathGroup> groups = getLiveVerticalEntries();
        RectF basePathRectF = basePath.getSavePointsRect();
        RectF brect = basePath.getCheckRectF(basePathRectF, false);
        // faction stays 12 only when the page-edge clamp fires. Otherwise it takes limitAction: 6
        // after the minimum-height clamp, 7 after the maximum-height clamp, 0 when neither fires.
        // Only a non-zero value is reported to the listener.
        int faction = 12;
        int limitAction = 7;
        RectF rect;
        // Moving the top border down by height shrinks the first row to rect1.bottom - top -
        // height. Example: first divider bottom 300, frame top 100, height 50 gives a 150-tall
        // row. If getTopRowLimit() is 180, height becomes 300 - 100 - 180 = 20, so the row is
        // exactly 180.
        if (index == 0) {
            RectF rect1 = groups.get(0).getPath().getSavePointsRect();
            //低于首行最小高度
            if (rect1.bottom - basePathRectF.top - height < getTopRowLimit()) {
                height = rect1.bottom - basePathRectF.top - getTopRowLimit();
                limitAction = 6;
            }
            //超过最大行高
            else if (rect1.bottom - basePathRectF.top - height > getMaxRowHeight()) {
                height = rect1.bottom - basePathRectF.top - getMaxRowHeight();
            } else {
                limitAction = 0;
            }
            // This page-top clamp applies only when the table is recognised. It keeps the frame's
            // top at y = 0 or below it on the page.
            if (brect.top + height < 0 && ShapeRecognizer.isTableRecognized) {//超过页面上边界
                height = -brect.top;
            } else {
                faction = limitAction;
            }
            // The offset is stored in the top field because only the top edge moves.
            rect = new RectF(0, height, 0, 0);
        } else {
            // Turns the slot number into the divider's index. The row above that divider starts at
            // the previous divider's top, or at the frame top for the first divider.
            index--;
            //上一条分割线的位置
            if (index > 0) {
                basePathRectF = groups.get(index - 1).getPath().getSavePointsRect();
            }
            RectF rect1 = groups.get(index).getPath().getSavePointsRect();
            // The row must stay tall enough to hold its member strokes plus the vertical gap, but
            // never more than the maximum row height.
            float minHeight = computeRowHeight(index, basePathRectF.top);
            //低于该行最小高度
            if (rect1.bottom - basePathRectF.top + height < minHeight) {
                height = minHeight - (rect1.bottom - basePathRectF.top);
                limitAction = 6;
            }
            //超过最大行高
            else if (rect1.bottom - basePathRectF.top + height > getMaxRowHeight()) {
                height = getMaxRowHeight() - (rect1.bottom - basePathRectF.top);
            } else {
                limitAction = 0;
            }
            // The bottom limit is the last page's bottom, maxPage*1600, and it is checked only for
            // recognised tables. When it applies, height is cut so the frame's checked bottom
            // lands exactly on that limit.
            if (basePath.getSavePointsRect().bottom + height > getPathInfo().getMaxPage() * 1600 && ShapeRecognizer.isTableRecognized) {//超过页面下边界
                height = getPathInfo().getMaxPage() * 1600 - brect.bottom;
            } else {
                faction = limitAction;
            }
            rect = new RectF(0, 0, 0, height);
        }
        if(faction != 0 && editListener != null){
            editListener.onFormAction(0, 0, faction);
        }
        // The changed rect returned here is ignored. The command pushed next receives the same
        // offset, index, column count and mode 3.
        ShapeRecognizer.computeChangedRect(this, rect, index, getLiveHorizontalEntries().size(), 3,
                null);
        pushUndoAction(new RectCommand(getPathInfo(), this, rect, index, getLiveHorizontalEntries().size(), 3));
    }

    /**
     * Each list gets one placeholder group wrapping the frame itself (the true flag), tagged 1 for
     * rows and 2 for columns. The finders below treat a placeholder's frame edge as the closing
     * line of the last row or column. Each call appends another pair.
     */
    public void initEntries() {
        PathGroup e1 = new PathGroup(basePath, 1, true);
        PathGroup e2 = new PathGroup(basePath, 2, true);
        verticalEntries.add(e1);
        horizontalEntries.add(e2);
    }

    /**
     * 在 {@code position} 处插入一列。
     *
     * @param position 索引
     * @return [0] = 状态码，[1] = 变动区域（RectF）
     */
    public Object[] insertColumn(int position) {
        // Status codes in element 0: 1 for an invalid position, 2 when no divider fits on the
        // page, 3 on success. Only success returns a non-empty changed rect.
        if (isColumnIndexInvalid(position)) {
            return new Object[]{1, new RectF()};
        }

        // The table's strokes leave the page index without notification while the layout changes.
        // Every exit below puts them back through showPaths, either the old list or a fresh
        // collectPaths().
        List<SerPath> previous = collectPaths();
        getPathInfo().getPathInfoIndex().removeSerPathsNotNotify(previous);

        RectF offsetRect = new RectF();
        RectF offsetNewHeightRect = new RectF();
        RectF changedRect = new RectF();
        ArrayList<PathGroup> mlEntries = new ArrayList<PathGroup>();
        ArrayList<RectF> mlRowRects = new ArrayList<RectF>();

        SerPath newPath;
        boolean sureMoveUp;
        // With cross-cell strokes present, the new divider copies the width of the neighbouring
        // column and the table widens by that width. Otherwise the existing columns are re-spaced
        // evenly and the new divider goes in the first slot.
        boolean hasSpanningPath = hasSpanningPath();
        if (hasSpanningPath) {
            // Math.max keeps position 0 measuring the first column instead of index -1.
            float distance = getColumnSpan(Math.max(position - 1, 0));
            newPath = buildColumnSplitPath(position, distance);
            if (newPath == null) {
                showPaths(previous);
                return new Object[]{2, new RectF()};
            }
            offsetRect.set(0, 0, distance, 0);
            changedRect = ShapeRecognizer.computeChangedRect(this, offsetRect, getLiveVerticalEntries().size(), position, 2,
                    null);
            sureMoveUp = false;
        } else {
            // Fills offsetNewHeightRect with any widening of the frame, and fills mlEntries and
            // mlRowRects with one horizontal shift per existing real divider, in list order.
            newPath = buildHorizontalSplitPath(offsetNewHeightRect, mlEntries, mlRowRects);
            if (newPath == null) {
                showPaths(previous);
                return new Object[]{2, new RectF()};
            }

            // 锁定且只有一列时，之后同时均分行高
            if(ShapeRecognizer.isShapeLocked && getLiveHorizontalEntries().size() == 1){
                sureMoveUp = true;
            }else{
                changedRect = ShapeRecognizer.computeChangedRectByType(this, offsetNewHeightRect, mlEntries, mlRowRects, 2, null);
                sureMoveUp = false;
            }

        }
        // Type 3 marks a column divider; addPathByType routes type 3 to addHorizontalEntry when
        // the table is rebuilt.
        newPath.getPenProp().setTableType((short) 3);   // 标记为列分割线
        getPathInfo().addSerPath(newPath);

        // Snapshot taken before the new group is added, so its size is the column count before the
        // insert.
        List<PathGroup> entries = getLiveHorizontalEntries();
        PathGroup splitGroup = new PathGroup(newPath, 2, false);

        boolean moveDown;
        // Appending after the last group moves that group's members into the new group; the
        // moveDown flag is recorded in LayerMoveCommand. A position inside the list moves no
        // strokes.
        if (position == entries.size()) {
            // 插入到最后时，把前一分组的子笔迹移到新分组
            List<SerPath> newList = entries.get(position - 1).getMembers();
            splitGroup.getMembers().addAll(newList);
            entries.get(position - 1).getMembers().removeAll(newList);
            moveDown = true;
        } else {
            moveDown = false;
        }

        // The position is a live index used on the full list. The sort that follows, using
        // PathGroup's ordering, decides where the group finally sits.
        horizontalEntries.add(position, splitGroup);
        Collections.sort(horizontalEntries);    // 重新排序分割线

        RectF offsetRect2 = new RectF();
        ArrayList<PathGroup> mlEntries2 = new ArrayList<PathGroup>();
        ArrayList<RectF> mlRowRects2 = new ArrayList<RectF>();

        if (sureMoveUp) {
            // 均分行高
            distributeVerticalSpace(offsetRect2, mlEntries2, mlRowRects2);
            // Copies the widening from the column step into the combined offset, so it carries
            // both the column growth on the right and the row growth from the even spacing.
            offsetRect2.right = offsetNewHeightRect.right;
            changedRect = ShapeRecognizer.computeChangedRectBoth(this, offsetRect2, mlEntries, mlRowRects, mlEntries2, mlRowRects2, null);
        }

        showPaths(collectPaths());  // 重新显示表格中的笔迹

        // The command type matches the branch taken: a layer move for the cross-cell case, a
        // combined command when rows and columns were both re-spaced, and a pen-table command for
        // a plain even insert.
        if (hasSpanningPath) {
            pushUndoAction(new LayerMoveCommand(getPathInfo(), this, offsetRect,
                    getLiveVerticalEntries().size(), position, newPath, 2, moveDown));
        } else if (sureMoveUp) {
            pushUndoAction(new MultiLayerCommand(getPathInfo(), this, offsetRect2, 0, 0, mlEntries, mlRowRects, mlEntries2, mlRowRects2, newPath, getTableId()));
        } else {
            pushUndoAction(new PenTableCommand(getPathInfo(), this, offsetNewHeightRect, 0, 0, mlEntries, mlRowRects, newPath, getTableId()));
        }
        return new Object[]{3, changedRect};
    }

    /**
     * 查找笔迹所在的行，并计算表格需要撑开的偏移量。
     *
     * @param offset    要修改的偏移量
     * @param path      新笔迹
     * @param rangeRect 新笔迹的矩形区域
     * @param entries   要检查的分组
     * @return 所在分组的索引，未找到时为 -1
     */
    private int findVerticalInsertIndex(RectF offset, SerPath path, RectF rangeRect, List<PathGroup> entries) {
        // Walks the groups in list order. Each group's row runs from the previous divider, or the
        // frame for index 0, down to its own line. The stroke belongs to the first row whose line
        // lies below the stroke's first point. On a match the offset gets the growth needed to
        // keep the stroke a gap away from both edges, and the loop stops.
        int index = 0;
        while (index < entries.size()) {
            PathGroup targetEntry = entries.get(index);
            SerPath targetPath = (index > 0) ? entries.get(index - 1).getPath() : basePath;
            RectF targetRect = targetPath.getSavePointsRect();
            // A placeholder's line is the frame bottom. A closed shape also matches when any of
            // its points lies above that bottom. If neither test matches, the ordinary line test
            // below still runs against the frame's first point.
            if (targetEntry.isPlaceholder()) {
                RectF placeholderRect = targetEntry.getPath().getSavePointsRect();
                PointF size = targetEntry.getPath().getCheckSize(false);
                // 笔迹起点在占位分组下边之上，或闭合图形有点在其之上时归入该分组
                if (placeholderRect.bottom > path.mSavePoints.get(0).y || (RecognizeShapeData.isClose(path.getPenProp().getShape2()) && hasPointBelow(path, placeholderRect))) {
                    if(rangeRect.bottom + getVerticalGap() > placeholderRect.bottom){
                        // Example: stroke bottom 480, gap 20, frame bottom 490, line thickness 2
                        // gives a bottom growth of 480 + 20 - 490 + 2 = 12.
                        offset.bottom = rangeRect.bottom + getVerticalGap() - placeholderRect.bottom + size.y;     // 超出下边时向下撑开
                    }
                    if(rangeRect.top - getVerticalGap() < targetRect.top){
                        // A negative top offset grows the table upward. It is written only when
                        // the stroke plus gap reaches above the row's top.
                        offset.top = rangeRect.top - getVerticalGap() - targetRect.top - size.y;     // 超出上边时向上撑开
                    }
                    break;
                }
            }
            if (targetEntry.getPath().mSavePoints.get(0).y > path.mSavePoints.get(0).y) {
                PointF size = targetEntry.getPath().getCheckSize(false);
                float lineY = targetEntry.getPath().mSavePoints.get(0).y;
                if(rangeRect.bottom + getVerticalGap() > lineY){
                    offset.bottom = rangeRect.bottom + getVerticalGap() - lineY + size.y;     // 超出下边时向下撑开
                }
                if(rangeRect.top - getVerticalGap() < targetRect.top){
                    offset.top = rangeRect.top - getVerticalGap() - targetRect.top - size.y;     // 超出上边时向上撑开
                }
                break;
            }
            index++;
        }
        // Running off the end means no row matched, which is reported as -1.
        if (index == entries.size()) {
            index = -1;
        }
        return index;
    }

    /**
     * 查找笔迹所在的列，并计算表格需要撑开的偏移量。
     *
     * @param offset    要修改的偏移量
     * @param path      新笔迹
     * @param rangeRect 新笔迹的矩形区域
     * @param entries   要检查的分组
     * @return 所在分组的索引，未找到时为 -1
     */
    private int findHorizontalInsertIndex(RectF offset, SerPath path, RectF rangeRect, List<PathGroup> entries) {
        // Mirrors findVerticalInsertIndex along x: the stroke joins the first column whose divider
        // lies to the right of its first point. It writes left and right growth into the offset
        // and returns -1 when nothing matches.
        int index = 0;
        while (index < entries.size()) {
            PathGroup targetEntry = entries.get(index);
            SerPath targetPath = (index > 0) ? entries.get(index - 1).getPath() : basePath;
            RectF targetRect = targetPath.getSavePointsRect();
            if (targetEntry.isPlaceholder()) {
                RectF placeholderRect = targetEntry.getPath().getSavePointsRect();
                PointF size = targetEntry.getPath().getCheckSize(false);
                // 笔迹起点在占位分组右边之左，或闭合图形有点在其之左时归入该分组
                if (placeholderRect.right > path.mSavePoints.get(0).x || (RecognizeShapeData.isClose(path.getPenProp().getShape2()) && hasPointRightOf(path, placeholderRect))) {
                    if(rangeRect.right + getHorizontalGap() > placeholderRect.right){
                        offset.right = rangeRect.right + getHorizontalGap() - placeholderRect.right + size.y;     // 超出右边时向右撑开
                    }
                    if(rangeRect.left - getHorizontalGap() < targetRect.left){
                        offset.left = rangeRect.left - getHorizontalGap() - targetRect.left - size.y;     // 超出左边时向左撑开
                    }
                    break;
                }
            }
            if (targetEntry.getPath().mSavePoints.get(0).x > path.mSavePoints.get(0).x) {
                PointF size = targetEntry.getPath().getCheckSize(false);
                float lineX = targetEntry.getPath().mSavePoints.get(0).x;
                if(rangeRect.right + getHorizontalGap() > lineX){
                    offset.right = rangeRect.right + getHorizontalGap() - lineX + size.y;     // 超出右边时向右撑开
                }
                if(rangeRect.left - getHorizontalGap() < targetRect.left){
                    offset.left = rangeRect.left - getHorizontalGap() - targetRect.left - size.y;     // 超出左边时向左撑开
                }
                break;
            }
            index++;
        }

        if (index == entries.size()) {
            index = -1;
        }

        return index;
    }

    /**
     * 生成新的行分割线，并计算已有分割线的移动量。
     *
     * @param offset     表格需要撑开的偏移量
     * @param mlEntries  需要移动的分割线
     * @param mlRowRects 对应分割线的移动量
     * @return 新分割线，超出页面时为 null
     */
    private SerPath buildVerticalSplitPath(RectF offset, ArrayList<PathGroup> mlEntries, ArrayList<RectF> mlRowRects) {
        // Works on a live copy with placeholders removed, so n real dividers make n+1 rows now and
        // n+2 after the insert. The new divider always goes in the first slot, and existing
        // divider j moves to slot j+2, which assumes the list is already sorted top to bottom.
        SerPath basePath = this.basePath;
        RectF bpb = basePath.getSavePointsRect();
        RectF brect = basePath.getCheckRectF(bpb, false);
        Path path = new Path();
        List<PathGroup> groups = getLiveVerticalEntries();
        PointF size = basePath.getCheckSize(false);

        // 去掉占位分组
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).isPlaceholder()) {
                groups.remove(i);
            }
        }

        // 均分后的行高不在最小、最大行高之间时，按最小或最大行高排布并撑开表格
        if (getMinRowHeight() * (groups.size() + 2) > brect.height() || getMaxRowHeight() * (groups.size() + 2) < brect.height()) {
            float offsetY;
            if(getMinRowHeight() * (groups.size() + 2) > brect.height()){
                offsetY = getMinRowHeight();
            }else{
                offsetY = getMaxRowHeight();
            }
            float offsetH = offsetY * (groups.size() + 2) - brect.height(); // 表格需要撑开的高度
            // The line is inset by the frame's check width on each side, so it sits inside the
            // frame stroke rather than on top of it.
            path.moveTo(brect.left + size.x, brect.top + offsetY);  // 起点
            path.lineTo(brect.right - size.x, brect.top + offsetY); // 终点
            offset.set(0, 0, 0, offsetH);

            if (groups.size() > 0) {
                for (int j = 0; j < groups.size(); j++) {
                    mlEntries.add(groups.get(j));
                    //分割线目标位置与当前位置之差
                    float v = brect.top + (j + 2) * offsetY - groups.get(j).getPath().getSavePointsRect().centerY();
                    mlRowRects.add(new RectF(0, 0, 0, v));
                }
            }

            // The page check uses the frame after growth here. The even branch below checks only
            // the frame's current position, since it does not grow.
            if (ShapeRecognizer.isTableRecognized && isOffsetOutOfBounds(offset)) {
                return null;
            }
        } else {//表格内均分，不撑开表格
            // Example: height 600 with one divider gives averageY 200. The new line goes at
            // top+200, and the old divider's target is top+400.
            float averageY = brect.height() / (groups.size() + 2);
            path.moveTo(brect.left + size.x, brect.top + averageY); // 起点
            path.lineTo(brect.right - size.x, brect.top + averageY); // 终点
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    mlEntries.add(groups.get(i));
                    float v = brect.top + (i + 2) * averageY - groups.get(i).getPath().getSavePointsRect().centerY();
                    mlRowRects.add(new RectF(0, 0, 0, v));
                }
            }

            if (ShapeRecognizer.isTableRecognized && isSelectionOutOfBounds()) {
                return null;
            }
        }
        // The Path is turned into a SerPath through ShapeRecognizer, with the frame passed as
        // reference. A null return from this method means no room on the page.
        return ShapeRecognizer.createShapePath(path, this.basePath, (short) 1);
    }

    /**
     * 均分行高，计算已有行分割线的移动量。
     *
     * @param offset     表格需要撑开的偏移量
     * @param mlEntries  需要移动的分割线
     * @param mlRowRects 对应分割线的移动量
     */
    private void distributeVerticalSpace(RectF offset, ArrayList<PathGroup> mlEntries, ArrayList<RectF> mlRowRects) {
        // Same even spacing as buildVerticalSplitPath, but for n+1 rows with no new divider. It
        // makes no line and does no page check; it only fills the offset and the per-divider
        // shifts.
        SerPath basePath = this.basePath;
        RectF bpb = basePath.getSavePointsRect();
        RectF brect = basePath.getCheckRectF(bpb, false);
        List<PathGroup> groups = getLiveVerticalEntries();

        // 去掉占位分组
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).isPlaceholder()) {
                groups.remove(i);
            }
        }

        // 均分后的行高不在最小、最大行高之间时，按最小或最大行高排布并撑开表格
        if (getMinRowHeight() * (groups.size() + 1) > brect.height() || getMaxRowHeight() * (groups.size() + 1) < brect.height()) {
            float offsetY;
            if(getMinRowHeight() * (groups.size() + 1) > brect.height()){
                offsetY = getMinRowHeight();
            }else{
                offsetY = getMaxRowHeight();
            }
            float offsetH = (offsetY * (groups.size() + 1) - brect.height()); // 表格需要撑开的高度
            offset.set(0, 0, 0, offsetH);

            if (groups.size() > 0) {
                for (int j = 0; j < groups.size(); j++) {
                    mlEntries.add(groups.get(j));
                    //分割线目标位置与当前位置之差
                    float v = brect.top + (j + 1) * offsetY - groups.get(j).getPath().getSavePointsRect().centerY();
                    mlRowRects.add(new RectF(0, 0, 0, v));
                }
            }
        } else {//表格内均分，不撑开表格
            float averageY = brect.height() / (groups.size() + 1);
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    mlEntries.add(groups.get(i));
                    float v = brect.top + (i + 1) * averageY - groups.get(i).getPath().getSavePointsRect().centerY();
                    mlRowRects.add(new RectF(0, 0, 0, v));
                }
            }
        }
    }

    /**
     * 是否有点位于区域下边之上
     */
    private boolean hasPointBelow(SerPath newPath, RectF rect) {
        // Returns true as soon as any point has y less than rect.bottom, meaning it lies above
        // that edge on the page. A path with no points returns false.
        for (SerPoint point : newPath.mSavePoints) {
            if (rect.bottom > point.y) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否有点位于区域右边之左
     */
    private boolean hasPointRightOf(SerPath newPath, RectF rect) {
        // Returns true as soon as any point has x less than rect.right. A path with no points
        // returns false.
        for (SerPoint point : newPath.mSavePoints) {
            if (rect.right > point.x) {
                return true;
            }
        }
        return false;
    }

    /**
     * 生成新的列分割线，并计算已有分割线的移动量。
     *
     * @param offset     表格需要撑开的偏移量
     * @param mlEntries  需要移动的分割线
     * @param mlRowRects 对应分割线的移动量
     * @return 新分割线，超出页面时为 null
     */
    private SerPath buildHorizontalSplitPath(RectF offset, ArrayList<PathGroup> mlEntries, ArrayList<RectF> mlRowRects) {
        // Column counterpart of buildVerticalSplitPath: n real dividers become n+2 columns, the
        // new vertical line goes in the first slot, and existing divider j moves to slot j+2. It
        // returns null when a recognised table would leave the page.
        SerPath basePath = this.basePath;
        RectF bpb = basePath.getSavePointsRect();
        RectF brect = basePath.getCheckRectF(bpb, false);
        Path path = new Path();
        List<PathGroup> groups = getLiveHorizontalEntries();
        PointF size = basePath.getCheckSize(false);

        // 去掉占位分组
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).isPlaceholder()) {
                groups.remove(i);
            }
        }

        // 均分后的列宽不在最小、最大列宽之间时，按最小或最大列宽排布并撑开表格
        if (getMinColumnWidth() * (groups.size() + 2) > brect.width() || getMaxColumnWidth() * (groups.size() + 2) < brect.width()) {
            float offsetX;
            if(getMinColumnWidth() * (groups.size() + 2) > brect.width()){
                offsetX = getMinColumnWidth();
            }else{
                offsetX = getMaxColumnWidth();
            }
            float offsetW = offsetX * (groups.size() + 2) - brect.width(); // 表格需要撑开的宽度
            // The vertical line is inset by the frame's check height at top and bottom.
            path.moveTo(brect.left + offsetX, brect.top + size.y);  // 起点
            path.lineTo(brect.left + offsetX, brect.bottom - size.y); // 终点
            offset.set(0, 0, offsetW, 0);

            if (groups.size() > 0) {
                for (int j = 0; j < groups.size(); j++) {
                    mlEntries.add(groups.get(j));
                    //分割线目标位置与当前位置之差
                    float v = brect.left + (j + 2) * offsetX - groups.get(j).getPath().getSavePointsRect().centerX();
                    mlRowRects.add(new RectF(0, 0, v, 0));
                }
            }

            if (ShapeRecognizer.isTableRecognized && isOffsetOutOfBounds(offset)) {
                return null;
            }
        } else {//表格内均分，不撑开表格
            // Example: width 900 with one divider gives averageX 300. The new line goes at
            // left+300, and the old divider's target is left+600.
            float averageX = brect.width() / (groups.size() + 2);
            path.moveTo(brect.left + averageX, brect.top + size.y);  // 起点
            path.lineTo(brect.left + averageX, brect.bottom - size.y); // 终点
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    mlEntries.add(groups.get(i));
                    float v = brect.left + (i + 2) * averageX - groups.get(i).getPath().getSavePointsRect().centerX();
                    mlRowRects.add(new RectF(0, 0, v, 0));
                }
            }

            if (ShapeRecognizer.isTableRecognized && isSelectionOutOfBounds()) {
                return null;
            }
        }
        return ShapeRecognizer.createShapePath(path, this.basePath, (short) 1);
    }

    /**
     * 均分列宽，计算已有列分割线的移动量。
     *
     * @param offset     表格需要撑开的偏移量
     * @param mlEntries  需要移动的分割线
     * @param mlRowRects 对应分割线的移动量
     */
    private void distributeHorizontalSpace(RectF offset, ArrayList<PathGroup> mlEntries, ArrayList<RectF> mlRowRects) {
        // Column counterpart of distributeVerticalSpace: n+1 equal columns, no new line, no page
        // check.
        SerPath basePath = this.basePath;
        RectF bpb = basePath.getSavePointsRect();
        RectF brect = basePath.getCheckRectF(bpb, false);
        List<PathGroup> groups = getLiveHorizontalEntries();

        // 去掉占位分组
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).isPlaceholder()) {
                groups.remove(i);
            }
        }

        // 均分后的列宽不在最小、最大列宽之间时，按最小或最大列宽排布并撑开表格
        if (getMinColumnWidth() * (groups.size() + 1) > brect.width() || getMaxColumnWidth() * (groups.size() + 1) < brect.width()) {
            float offsetX;
            if(getMinColumnWidth() * (groups.size() + 1) > brect.width()){
                offsetX = getMinColumnWidth();
            }else{
                offsetX = getMaxColumnWidth();
            }
            float offsetW = offsetX * (groups.size() + 1) - brect.width(); // 表格需要撑开的宽度
            offset.set(0, 0, offsetW, 0);

            if (groups.size() > 0) {
                for (int j = 0; j < groups.size(); j++) {
                    mlEntries.add(groups.get(j));
                    //分割线目标位置与当前位置之差
                    float v = brect.left + (j + 1) * offsetX - groups.get(j).getPath().getSavePointsRect().centerX();
                    mlRowRects.add(new RectF(0, 0, v, 0));
                }
            }
        } else {//表格内均分，不撑开表格
            float averageX = brect.width() / (groups.size() + 1);
            if (groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    mlEntries.add(groups.get(i));
                    float v = brect.left + (i + 1) * averageX - groups.get(i).getPath().getSavePointsRect().centerX();
                    mlRowRects.add(new RectF(0, 0, v, 0));
                }
            }
        }
    }

    private float getVerticalGap() {
        // Padding kept between a stroke's checked bounds and the nearest divider or frame edge.
        return ShapeRecognizer.defaultGapY;
    }

    private float getHorizontalGap() {
        return ShapeRecognizer.defaultGapX;
    }

    /**
     * 首行允许的最小高度，需容纳首行中的笔迹
     */
    private float getTopRowLimit() {
        // Result is the smallest first-row height, i.e. the first divider's bottom minus the
        // highest allowed top. It starts from the minimum height and grows to cover each stroke's
        // top minus the gap, capped at the maximum height.
        float limit = getMinRowHeight();
        List<PathGroup> groups = getLiveVerticalEntries();
        List<SerPath> paths = groups.get(0).getLivePaths();
        // An empty first row needs only the minimum height.
        if (paths.size() == 0) {
            return limit;
        }
        float singleGap = getVerticalGap();
        RectF cr = groups.get(0).getPath().getSavePointsRect();
        limit = cr.bottom - limit;
        for (SerPath path : paths) {
            RectF rect = path.getCheckRectF(path.getSavePointsRect(), false);
            float top = rect.top - singleGap;
            // Example: divider bottom 300, minimum 100 gives a limit of 200. A stroke top of 150
            // with gap 20 lowers the limit to 130, so the result is 170.
            if (top < limit) {
                limit = top;
            }
        }
        //不超过最大行高
        if(Math.abs(cr.bottom - limit) > getMaxRowHeight()){
            limit = getMaxRowHeight();
        }else{
            limit = cr.bottom - limit;
        }
        return limit;
    }


    /**
     * 首列允许的最小宽度，需容纳首列中的笔迹
     */
    private float getLeftColumnLimit() {
        // Column counterpart of getTopRowLimit. It measures from the first column divider's right
        // edge back past the lefts of its strokes, including the gap, capped at the maximum width.
        float limit = getMinColumnWidth();
        List<PathGroup> groups = getLiveHorizontalEntries();
        List<SerPath> paths = groups.get(0).getLivePaths();
        if (paths.size() == 0) {
            return limit;
        }
        float singleGap = getHorizontalGap();
        RectF cr = groups.get(0).getPath().getSavePointsRect();
        limit = cr.right - limit;
        for (SerPath path : paths) {
            RectF rect = path.getCheckRectF(path.getSavePointsRect(), false);
            float left = rect.left - singleGap;
            if (left < limit) {
                limit = left;
            }
        }
        // Example: divider right 400, minimum 120 gives 280. A stroke left at 250 with gap 20
        // gives 230, so the width is 170, which is under the cap.
        if(Math.abs(cr.right - limit) > getMaxColumnWidth()){
            limit = getMaxColumnWidth();
        }else{
            limit = cr.right - limit;
        }
        return limit;
    }

    /**
     * 是否存在跨格笔迹（tableType 为 4）
     */
    private boolean hasSpanningPath() {
        // Looks for cross-cell strokes (type 4, stamped by insertSpanningPath) among the frame and
        // every group's non-deleted strokes.
        List<SerPath> pathList = collectPaths();
        List<SerPath> paths = new ArrayList<>(pathList);
        for (SerPath path : paths) {
            if (path.getPenProp().getTableType() == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 表格是否超出页面范围
     */
    private boolean isSelectionOutOfBounds() {
        // Tests the frame's saved points as they are now, with no offset applied, against the page
        // area.
        RectF bpBounds = getBasePath().getSavePointsRect();
        // 检查是否超出页面范围（水平1000，垂直按页数*1600）
        return bpBounds.left < 0 || bpBounds.top < 0 || bpBounds.right > 1000
                || bpBounds.bottom > getPathInfo().getMaxPage() * 1600;
    }

    /**
     * 根据 y 坐标查找所在行
     */
    public int findRowIndexAt(float y) {
        // Returns the index of the first live group whose divider top is at or below y, or, for a
        // placeholder, whose bottom is. If none matches it returns the group count, since Math.max
        // with 0 leaves any size unchanged.
        List<PathGroup> entries = getLiveVerticalEntries();
        for (int rowIndex = 0; rowIndex < entries.size(); rowIndex++) {
            PathGroup rowGroup = entries.get(rowIndex);
            RectF rowBounds = rowGroup.getPath().getSavePointsRect();
            if (rowGroup.isPlaceholder()) {
                if(rowBounds.bottom >= y){
                    return rowIndex;
                }
            }
            if (rowBounds.top >= y) {
                return rowIndex;
            }
        }
        return Math.max(entries.size(), 0);
    }

    /**
     * 根据坐标计算单元格索引，不在表格内时返回 -1
     */
    public int findCellIndex(float x, float y) {
        // Uses the frame's saved-point bounds without the stroke margin, so a point on the outer
        // side of the frame line counts as outside.
        if (!basePath.getSavePointsRect().contains(x, y)) {
            return -1;
        }
        int rowIndex = findRowIndexAt(y);
        int colIndex = findColumnIndexAt(x);
        // Cells are numbered row by row. Example: 3 column groups, row 1, column 2 gives cell 5.
        return rowIndex * getLiveHorizontalEntries().size() + colIndex;
    }

    /**
     * 查找命中的行分割线：
     * 0 为上边框，行分割线数为下边框，其余为分割线索引加 1，未命中返回 -1
     */
    public int findRowInsertSlot(float x, float y, float workspaceRadius) {
        // Hit testing is turned off while drawing is enabled, so no divider can be picked for
        // dragging.
        if(ShapeRecognizer.isDrawingEnabled){
            return -1;
        }
        SerPath path = this.basePath;
        RectF baseRect = path.getSavePointsRect();
        RectF bpb = path.getCheckRectF(baseRect, false);
        if (!bpb.contains(x, y)) {
            return -1;
        }
        // The touch area is a square of side 2*workspaceRadius around the point. Both border bands
        // are the frame edge widened by the frame's check size.
        RectF hitRect = new RectF(x - workspaceRadius, y - workspaceRadius,
                x + workspaceRadius, y + workspaceRadius);
        PointF adjust = basePath.getCheckSize(false);
        RectF topRect = new RectF(bpb.left - adjust.x, bpb.top - adjust.y,
                bpb.right + adjust.x, bpb.top + adjust.y);
        RectF bottomRect = new RectF(bpb.left - adjust.x, bpb.bottom - adjust.y,
                bpb.right + adjust.x, bpb.bottom + adjust.y);
        // The top border is tested first, so a touch reaching both borders of a very short table
        // picks the top.
        if (RectF.intersects(hitRect, topRect)) {
            return 0;
        }
        List<PathGroup> groups = getLiveVerticalEntries();
        if (RectF.intersects(hitRect, bottomRect)) {
            // The bottom edge reports the group count, which resizeRow turns into the last group
            // index.
            return groups.size();
        }
        // Only real dividers are hit-tested here, in list order, and the first hit wins. The +1
        // leaves 0 free for the top border.
        int state = -1;
        for (int i = 0; i < groups.size(); i++) {
            PathGroup group = groups.get(i);
            RectF baseRect1 = group.getPath().getSavePointsRect();
            RectF bpb1 = group.getPath().getCheckRectF(baseRect1, false);
            if (!group.isPlaceholder() && RectF.intersects(bpb1, hitRect)) {
                state = i;
                break;
            }
        }
        return state != -1 ? state + 1 : state;
    }

    /**
     * 把跨格笔迹加入表格。
     * @param path 跨格笔迹
     * @return 变动区域，未找到所在行列时为空矩形
     */
    public RectF insertSpanningPath(SerPath path) {
        // The bounding box is the stroke's checked bounds, so the growth computed below already
        // includes its line thickness.
        RectF boundingRect = path.getCheckRectF(path.getSavePointsRect(), false);
        RectF offsetRect = new RectF();

        // The stroke keeps this ID and type 4 even when no row or column is found and it is not
        // added.
        path.getPenProp().setTableID(tableId);
        path.getPenProp().setTableType((short) 4);

        List<SerPath> previous = collectPaths();
        getPathInfo().getPathInfoIndex().removeSerPathsNotNotify(previous);

        List<PathGroup> vertical = getLiveVerticalEntries();
        List<PathGroup> horizontal = getLiveHorizontalEntries();

        // Both finders write into the same offset: the row finder sets top and bottom, the column
        // finder sets left and right.
        int rowIndex = findVerticalInsertIndex(offsetRect, path, boundingRect, vertical);
        int colIndex = findHorizontalInsertIndex(offsetRect, path, boundingRect, horizontal);

        if(rowIndex != -1 && colIndex != -1){  // 查找到指定行和列
            // The current height of the row and width of the column are passed in so the clamp can
            // keep them, after growth, within the maximum sizes.
            float limitUp = getRowSpan(rowIndex);
            float limitRight = getColumnSpan(colIndex);
            clampToBounds(limitUp, limitRight, offsetRect);
            // Outside drawing mode the table is never resized for the stroke; it is only filed
            // into its cell.
            if(!ShapeRecognizer.isDrawingEnabled){
                offsetRect.setEmpty();
            }
            RectF changedRect = ShapeRecognizer.computeChangedRect(this, offsetRect, rowIndex, colIndex, 3,
                    null);

            // The stroke joins both its row group and its column group, which is why collectPaths
            // has to remove duplicates.
            PathGroup verticalGroup = getLiveVerticalEntries().get(rowIndex);
            verticalGroup.getMembers().add(path);

            PathGroup horizontalGroup = getLiveHorizontalEntries().get(colIndex);
            horizontalGroup.getMembers().add(path);

            List<SerPath> allList = collectPaths();
            showPaths(allList);
            this.dirty = true;
            // The counter goes up once for each stroke actually inserted, and the new value is
            // passed to SinglePathCommand.
            sequence++;
            pushUndoAction(new SinglePathCommand(getPathInfo(), this, offsetRect, rowIndex, colIndex, path, sequence));
            return changedRect;
        }
        showPaths(previous);
        return new RectF();
    }

    /**
     * 将偏移量限制在最大行高、最大列宽和页面范围内。
     */
    private void clampToBounds(float limitUp, float limitRight, RectF offset) {
        // offset.height() is bottom - top, so upward growth counts too. The side that grows more
        // is trimmed. Example: row 250 tall, max 300, growth only at the bottom of 80 gives 330,
        // so bottom becomes 50.
        if (offset.height() + limitUp > getMaxRowHeight() ) {// 超过最大行高
            if(Math.abs(offset.top) > Math.abs(offset.bottom)){
                offset.top = limitUp - getMaxRowHeight();
            }else{
                offset.bottom = getMaxRowHeight() - limitUp;
            }
        }
        if (offset.width() + limitRight > getMaxColumnWidth()) {// 超过最大列宽
            if(Math.abs(offset.left) > Math.abs(offset.right)){
                offset.left = limitRight - getMaxColumnWidth();
            }else{
                offset.right = getMaxColumnWidth() - limitRight;
            }
        }

        // Page-edge clamps apply only to recognised tables; the size clamps above always apply.
        if(!ShapeRecognizer.isTableRecognized){
            return;
        }
        SerPath path = this.getBasePath();
        RectF baseRect = path.getSavePointsRect();
        RectF bpb = path.getCheckRectF(baseRect, false);
        // Each edge is clamped on its own: top to 0, bottom to maxPage*1600, left to 0, right to
        // 1000.
        if(bpb.top + offset.top < 0){ // 上边界超出限制
            offset.top = -bpb.top;
        }
        if(this.basePath.getSavePointsRect().bottom + offset.bottom > getPathInfo().getMaxPage() * 1600){ // 下边界超出限制
            offset.bottom = getPathInfo().getMaxPage() * 1600 - bpb.bottom;
        }
        if(bpb.left + offset.left < 0){ // 左边界超出限制
            offset.left = -bpb.left;
        }
        if(bpb.right + offset.right > 1000){ // 右边界超出限制
            offset.right = 1000 - bpb.right;
        }
    }

    /**
     * 命令压入撤销栈，并清空重做栈。
     */
    private void pushUndoAction(PaintCommand command) {
        // Clearing redo first means any new table edit drops the commands that had been undone.
        getPathInfo().redoList.clear();
        getPathInfo().undoList.add(command);
    }

    private void showPaths(List<SerPath> paths) {
        for (SerPath serPath: paths) {
            // Status 1 is set on every stroke, including ones just created, before they go back
            // into the index without notification.
            serPath.mStatus = 1;
        }
        getPathInfo().getPathInfoIndex().addSerPathsNotNotify(paths);
    }

    /**
     * 按偏移量扩展后的表格是否超出页面范围。
     * @param offset 偏移量
     */
    private boolean isOffsetOutOfBounds(RectF offset) {
        // Shifts each edge of the frame's saved bounds by the matching field of the offset, e.g. a
        // bottom offset of 200 pushes the bottom down by 200, then tests against the page.
        RectF bpb = this.getBasePath().getSavePointsRect();
        bpb.left += offset.left;
        bpb.top += offset.top;
        bpb.right += offset.right;
        bpb.bottom += offset.bottom;
        // 检查是否超出页面范围（水平1000，垂直按页数*1600）
        return bpb.left < 0 || bpb.top < 0 || bpb.right > 1000
                || bpb.bottom > getPathInfo().getMaxPage() * 1600;
    }

    /**
     * 计算第 rowIndex 行所跨越的高度
     */
    private float getRowSpan(int rowIndex) {
        // The row ends at its own divider's bottom, or at the frame bottom when rowIndex is past
        // the last group. It starts at the previous divider's top, or at the frame top for row 0.
        RectF bpb = this.basePath.getSavePointsRect();
        float bottom;
        float topIndex;
        List<PathGroup> groups = getLiveVerticalEntries();
        if (rowIndex >= groups.size()) { // 超出分割线数量时使用表格下边
            bottom = bpb.bottom;
        } else {
            RectF rect = groups.get(rowIndex).getPath().getSavePointsRect();
            bottom = rect.bottom;
        }
        // When rowIndex is past the last group and there are at least two groups, the start is
        // taken from groups[rowIndex-2] instead of rowIndex-1.
        if (rowIndex >= groups.size() && groups.size() > 1) {
            RectF rect = groups.get(rowIndex - 2).getPath().getSavePointsRect();
            topIndex = rect.top;
        }else{
            if (rowIndex - 1 < 0) { // 第一行时使用表格上边
                topIndex = bpb.top;
            } else {
                RectF rect = groups.get(rowIndex - 1).getPath().getSavePointsRect();
                topIndex = rect.top;
            }
        }
        return bottom - topIndex;
    }

    /**
     * 计算第 colIndex 列所跨越的宽度
     */
    private float getColumnSpan(int colIndex) {
        // Column counterpart of getRowSpan: from the previous divider's left, or the frame left,
        // to this divider's right, or the frame right past the last group.
        RectF bpb = this.basePath.getSavePointsRect();
        float right;
        float leftIndex;
        List<PathGroup> groups = getLiveHorizontalEntries();
        if (colIndex >= groups.size()) { // 超出分割线数量时使用表格右边
            right = bpb.right;
        } else {
            RectF rect = groups.get(colIndex).getPath().getSavePointsRect();
            right = rect.right;
        }
        if (colIndex >= groups.size() && groups.size() > 1) {
            RectF rect = groups.get(colIndex - 2).getPath().getSavePointsRect();
            leftIndex = rect.left;
        }else{
            if (colIndex - 1 < 0) { // 第一列时使用表格左边
                leftIndex = bpb.left;
            } else {
                RectF rect = groups.get(colIndex - 1).getPath().getSavePointsRect();
                leftIndex = rect.left;
            }
        }
        return right - leftIndex;
    }

    /**
     * 在 {@code position} 处插入一行。
     * 插入到最后时，前一分组的子笔迹移到新分割线的分组中。
     *
     * @param position 索引
     * @return [0] = 状态码，[1] = 变动区域（RectF）
     */
    public Object[] insertRow(int position) {
        // Same status codes as insertColumn: 1 for an invalid position, 2 for no room on the page,
        // 3 for success.
        if (isRowIndexInvalid(position)) {
            return new Object[]{1, new RectF()};
        }
        List<SerPath> previous = collectPaths();
        getPathInfo().getPathInfoIndex().removeSerPathsNotNotify(previous);

        RectF offsetRect = new RectF();
        RectF offsetNewHeightRect = new RectF();
        RectF changedRect = new RectF();
        ArrayList<PathGroup> mlEntries = new ArrayList<PathGroup>();
        ArrayList<RectF> mlRowRects = new ArrayList<RectF>();
        SerPath newPath;
        boolean sureMoveUp;

        // With cross-cell strokes, the new row copies the height of the row before the position
        // and the table grows by that height. Otherwise the rows are re-spaced evenly and the new
        // divider takes the first slot.
        boolean hasSpanningPath = hasSpanningPath();
        if (hasSpanningPath) {
            float distance = getRowSpan(Math.max(position - 1, 0));
            newPath = buildRowSplitPath(position, distance);
            if (newPath == null) {
                showPaths(previous);
                return new Object[]{2, new RectF()};
            }
            offsetRect.set(0, 0, 0, distance);
            changedRect = ShapeRecognizer.computeChangedRect(this, offsetRect, position, getLiveHorizontalEntries().size(), 1,
                    null);
            sureMoveUp = false;
        } else {
            newPath = buildVerticalSplitPath(offsetNewHeightRect, mlEntries, mlRowRects);
            if (newPath == null) {
                showPaths(previous);
                return new Object[]{2, new RectF()};
            }
            // 锁定且只有一行时，之后同时均分列宽
            if(ShapeRecognizer.isShapeLocked && getLiveVerticalEntries().size() == 1){
                sureMoveUp = true;
            }else{
                changedRect = ShapeRecognizer.computeChangedRectByType(this, offsetNewHeightRect, mlEntries, mlRowRects, 1, null);
                sureMoveUp = false;
            }
        }
        // Type 2 marks a row divider; addPathByType routes type 2 to addVerticalEntry when the
        // table is rebuilt.
        newPath.getPenProp().setTableType((short) 2);   // 标记为行分割线
        getPathInfo().addSerPath(newPath);

        List<PathGroup> entries = getLiveVerticalEntries();
        PathGroup splitGroup = new PathGroup(newPath, 1, false);

        boolean moveDown;
        // Appending after the last group hands that group's member strokes to the new group;
        // moveDown is recorded for undo.
        if (position == entries.size()) {
            // 插入到最后时，把前一分组的子笔迹移到新分组
            List<SerPath> newList = entries.get(position - 1).getMembers();
            splitGroup.getMembers().addAll(newList);
            entries.get(position - 1).getMembers().removeAll(newList);
            moveDown = true;
        } else {
            moveDown = false;
        }

        verticalEntries.add(position, splitGroup);
        Collections.sort(verticalEntries);    // 重新排序分割线

        RectF offsetRect2 = new RectF();
        ArrayList<PathGroup> mlEntries2 = new ArrayList<PathGroup>();
        ArrayList<RectF> mlRowRects2 = new ArrayList<RectF>();

        if (sureMoveUp) {
            // 均分列宽
            distributeHorizontalSpace(offsetRect2, mlEntries2, mlRowRects2);
            // Carries the frame growth from the row step into the combined offset next to the
            // column growth.
            offsetRect2.bottom = offsetNewHeightRect.bottom;
            changedRect = ShapeRecognizer.computeChangedRectBoth(this, offsetRect2, mlEntries2, mlRowRects2, mlEntries, mlRowRects, null);
        }

        showPaths(collectPaths());  // 重新显示表格中的笔迹

        if (hasSpanningPath) {
            pushUndoAction(new LayerMoveCommand(getPathInfo(), this, offsetRect,
                    position, getLiveHorizontalEntries().size(), newPath, 1, moveDown));
        } else if (sureMoveUp) {
            pushUndoAction(new MultiLayerCommand(getPathInfo(), this, offsetRect2, 0, 0, mlEntries2, mlRowRects2, mlEntries, mlRowRects, newPath, getTableId()));
        } else {
            // The plain even insert records a TableRegionCommand; insertColumn uses
            // PenTableCommand for the same case.
            pushUndoAction(new TableRegionCommand(getPathInfo(), this, offsetNewHeightRect, 0, 0, mlEntries, mlRowRects, newPath, getTableId()));
        }

        return new Object[]{3, changedRect};
    }

    /**
     * 在行索引 index 处生成距参考分割线 offsetHeight 的新行分割线，超出页面时返回 null。
     */
    private SerPath buildRowSplitPath(int index, float offsetHeight) {
        // The reference line is the previous divider, or the frame for index 0. When appending
        // after two or more groups it is the divider two back, matching how getRowSpan measured
        // the distance.
        SerPath targetPath = this.basePath;
        List<PathGroup> groups = getLiveVerticalEntries();
        if (groups.size() > 0 && index > 0) {
            targetPath = groups.get(index - 1).getPath();   // 参考前一条分割线
        }
        if (index == groups.size() && groups.size() > 1) {
            targetPath = groups.get(index - 2).getPath();
        }
        RectF bpb = this.basePath.getSavePointsRect();
        // Only the bottom page edge is checked, because the table grows downward by the new row's
        // height.
        if(bpb.bottom + offsetHeight > getPathInfo().getMaxPage()*1600 && ShapeRecognizer.isTableRecognized){ //超过页面下边界
            return null;
        }
        RectF rect = targetPath.getSavePointsRect();
        Path path = new Path();
        // 在参考分割线上边向下 offsetHeight 处绘制新分割线
        path.moveTo(rect.left, rect.top + offsetHeight);
        path.lineTo(rect.right, rect.top + offsetHeight);
        return ShapeRecognizer.createShapePath(path, targetPath, (short) 1);
    }

    /**
     * 在列索引 position 处生成距参考分割线 offsetWidth 的新列分割线，超出页面时返回 null。
     */
    private SerPath buildColumnSplitPath(int position, float offsetWidth) {
        // Column counterpart of buildRowSplitPath. It picks the same reference, checks only the
        // right page edge, and draws a vertical line offsetWidth right of the reference's left.
        SerPath targetPath = this.basePath;
        List<PathGroup> rowEntries = getLiveHorizontalEntries();
        if (rowEntries.size() > 0 && position > 0) {
            targetPath = rowEntries.get(position - 1).getPath();   // 参考前一条分割线
        }
        if (position == rowEntries.size() && rowEntries.size() > 1) {
            targetPath = rowEntries.get(position - 2).getPath();
        }
        RectF rect = targetPath.getSavePointsRect();
        RectF bpb = this.basePath.getSavePointsRect();
        if(bpb.right + offsetWidth > 1000 && ShapeRecognizer.isTableRecognized){ //超过页面右边界
            return null;
        }
        Path path = new Path();
        path.moveTo(rect.left + offsetWidth, rect.top);// 起点
        path.lineTo(rect.left + offsetWidth, rect.bottom);// 终点
        return ShapeRecognizer.createShapePath(path, targetPath, (short) 1);
    }

    private boolean isRowIndexInvalid(int row) {
        // Valid positions run from 0 to the live row group count inclusive; the count itself means
        // appending.
        if (row == 0) return false;
        return row < 0 || row > getLiveVerticalEntries().size();
    }

    /**
     * 计算第 rowIndex 行允许的最小高度，需容纳该行中的笔迹。
     */
    private float computeRowHeight(int rowIndex, float top) {
        // Returns the smallest height the row can shrink to. It is the minimum height, raised
        // until each member's checked bottom plus the gap fits below top, and capped at the
        // maximum height.
        float height = getMinRowHeight();
        List<SerPath> paths = getLiveVerticalEntries().get(rowIndex).getMembers();
        if (paths.size() == 0) {
            return height;
        }
        float verticalGap = getVerticalGap();
        float limit = height + top;
        for (SerPath path : paths) {
            float bottom = path.getCheckRectF(path.getSavePointsRect(), false).bottom + verticalGap;
            // Example: top 200, minimum 100 gives a limit of 300. A stroke bottom at 310 with gap
            // 20 raises it to 330, so the result is 130.
            if (bottom > limit) {
                limit = bottom;
            }
        }
        return Math.min(limit - top, getMaxRowHeight());
    }

    /**
     * 拖动第 index 条列分割线（0 为左边框）以调整列宽，超出限制时通过 editListener 提示。
     */
    public void resizeColumn(int index, float offsetHeight, DrawViewCore.EditListener editListener) {
        // Like resizeRow, dragging is ignored while drawing is enabled. Here offsetHeight is the
        // horizontal drag distance.
        if(ShapeRecognizer.isDrawingEnabled){
            return;
        }

        List<PathGroup> groups = getLiveHorizontalEntries();
        RectF bpb = this.basePath.getSavePointsRect();
        RectF brect = basePath.getCheckRectF(bpb, false);
        // Listener codes mirror resizeRow: 13 when the page edge clamps, 8 after the minimum-width
        // clamp, 9 after the maximum-width clamp, 0 when nothing clamps.
        int faction = 13;
        int limitAction = 9;
        RectF offset;
        if (index == 0) {
            RectF rect = groups.get(0).getPath().getSavePointsRect();

            //低于首列最小宽度
            if (rect.right - bpb.left - offsetHeight < getLeftColumnLimit()) {
                offsetHeight = rect.right - bpb.left - getLeftColumnLimit();
                limitAction = 8;
            }
            //超过最大列宽
            else if (rect.right - bpb.left - offsetHeight > getMaxColumnWidth()) {
                offsetHeight = rect.right - bpb.left - getMaxColumnWidth();
            } else {
                limitAction = 0;
            }
            if (brect.left + offsetHeight < 0 && ShapeRecognizer.isTableRecognized) {//超过页面左边界
                offsetHeight = -brect.left;
            } else {
                faction = limitAction;
            }
            offset = new RectF(offsetHeight, 0, 0, 0);
        } else {
            // Turns the slot into the divider's index. The column's left edge becomes the previous
            // divider's left when there is one.
            index--;
            //上一条分割线的位置
            if (index > 0) {
                bpb = groups.get(index - 1).getPath().getSavePointsRect();
            }
            RectF rect1 = groups.get(index).getPath().getSavePointsRect();
            float width = computeColumnWidth(index, bpb.left);

            //低于该列最小宽度
            if (rect1.right - bpb.left + offsetHeight < width) {
                offsetHeight = width - (rect1.right - bpb.left);
                limitAction = 8;
            }
            //超过最大列宽
            else if (rect1.right - bpb.left + offsetHeight > getMaxColumnWidth()) {
                offsetHeight = getMaxColumnWidth() - (rect1.right - bpb.left);
            } else {
                limitAction = 0;
            }
            // The right page limit is 1000 and applies only to recognised tables.
            if (brect.right + offsetHeight > 1000 && ShapeRecognizer.isTableRecognized) {//超过页面右边界
                offsetHeight = 1000 - brect.right;
            } else {
                faction = limitAction;
            }
            offset = new RectF(0, 0, offsetHeight, 0);
        }
        if(faction != 0 && editListener != null){
            editListener.onFormAction(0, 0, faction);
        }
        // Mode 3 again, with the live row group count in the row position and the divider index as
        // the column.
        ShapeRecognizer.computeChangedRect(this, offset, getLiveVerticalEntries().size(), index, 3,
                null);
        pushUndoAction(new RectCommand(getPathInfo(), this, offset, getLiveVerticalEntries().size(), index, 3));
    }

    /**
     * 计算第 colIndex 列允许的最小宽度，需容纳该列中的笔迹。
     */
    private float computeColumnWidth(int colIndex, float left) {
        // Column counterpart of computeRowHeight. It widens the minimum until each member's
        // checked right plus the gap fits, capped at the maximum width.
        float width = getMinColumnWidth();
        List<SerPath> paths = getLiveHorizontalEntries().get(colIndex).getMembers();
        if (paths.size() == 0) {
            return width;
        }
        float horizontalGap = getHorizontalGap();
        float limit = width + left;
        for (SerPath path : paths) {
            float right = path.getCheckRectF(path.getSavePointsRect(), false).right + horizontalGap;
            if (right > limit) {
                limit = right;
            }
        }
        return Math.min(limit - left, getMaxColumnWidth());
    }

    /**
     * 获取单元格的绘制区域
     */
    public RectF getCellDrawRect(int cellIndex) {
        List<PathGroup> vGroups = getLiveVerticalEntries();
        List<PathGroup> hGroups = getLiveHorizontalEntries();
        // Decodes the row-major cell number from findCellIndex, e.g. cell 5 with 3 columns is row
        // 1, column 2.
        int rowIndex = cellIndex / hGroups.size(); // 所在行
        int cellbaseRowIndex = cellIndex % hGroups.size(); // 所在列
        // Unlike most of the class, this uses draw points rather than saved points, starting from
        // the frame's drawn bounds.
        RectF baseRect = this.basePath.getDrawPointsRectF();
        if (cellbaseRowIndex > 0) {
            SerPath bpb = hGroups.get(cellbaseRowIndex - 1).getPath();
            // Each edge comes from the first drawn point of the neighbouring divider. A
            // placeholder on the right or bottom keeps the frame's edge.
            baseRect.left = ((SerPoint) bpb.getDrawPoints().get(0)).x;
        }
        if (rowIndex > 0) {
            SerPath bpb = vGroups.get(rowIndex - 1).getPath();
            baseRect.top = ((SerPoint) bpb.getDrawPoints().get(0)).y;
        }
        if (cellbaseRowIndex < hGroups.size() && !hGroups.get(cellbaseRowIndex).isPlaceholder()) {
            SerPath bpb = hGroups.get(cellbaseRowIndex).getPath();
            baseRect.right = ((SerPoint) bpb.getDrawPoints().get(0)).x;
        }
        if (rowIndex < vGroups.size() && !vGroups.get(rowIndex).isPlaceholder()) {
            SerPath bpb = vGroups.get(rowIndex).getPath();
            baseRect.bottom = ((SerPoint) bpb.getDrawPoints().get(0)).y;
        }
        return baseRect;
    }

    /**
     * 判断给定列是否无法插入
     */
    public boolean isColumnInsertBlocked(int cellbaseRowIndex) {
        // An unrecognised table is never blocked, matching the builders, which return null only
        // for recognised tables.
        boolean isTableRecognized = ShapeRecognizer.isTableRecognized;
        if(!isTableRecognized){
            return false;
        }
        // Dry run: builds the same candidate divider insertColumn would and only tests it for
        // null. The built path is not added to the page.
        if (hasSpanningPath()) {
            float distance = getColumnSpan(cellbaseRowIndex - 1);
            SerPath split = buildColumnSplitPath(cellbaseRowIndex, distance);
            return split == null;
        }else{
            List<PathGroup> mlEntries = new ArrayList<PathGroup>();
            List<RectF> mlRowRects = new ArrayList<RectF>();
            RectF offsetRect = new RectF();
            SerPath split = buildHorizontalSplitPath(offsetRect, (ArrayList<PathGroup>) mlEntries, (ArrayList<RectF>) mlRowRects);
            return split == null;
        }
    }

    /**
     * 列分割线间距的最大值
     */
    public float getMaxColumnSpacing() {
        // With a single column group the only spacing is the frame width.
        RectF bpb = getBasePath().getSavePointsRect();
        List<PathGroup> groups = getLiveHorizontalEntries();
        if (groups.size() == 1) {
            return bpb.width();
        }
        float max = 0;
        float lastRight = bpb.left;
        // Measures each divider centre except the last group's from the frame's left edge, and
        // also measures the frame's right edge from the last measured centre. Example: frame 0 to
        // 600, dividers at 200 and 350, then a last group gives 200, 350 and 250, so the maximum
        // is 350.
        for (int i = 0; i < groups.size()-1; i++) {
            PathGroup entry = groups.get(i);
            RectF rect1 = entry.getPath().getSavePointsRect();
            max = Math.max(rect1.centerX() - lastRight, max);
            if(i == groups.size() - 2){
                max = Math.max(bpb.right - rect1.centerX(), max);
            }
        }
        return max;
    }

    /**
     * 列分割线间距的最小值
     */
    public float getMinColumnSpacing() {
        RectF bpb = getBasePath().getSavePointsRect();
        List<PathGroup> groups = getLiveHorizontalEntries();
        if (groups.size() == 1) {
            return bpb.width();
        }
        // Same measurements as getMaxColumnSpacing, keeping the smallest; in the 0 to 600 example
        // that is 200.
        float min = Float.MAX_VALUE;
        float lastRight = bpb.left;
        for (int i = 0; i < groups.size() - 1; i++) {
            PathGroup entry = groups.get(i);
            RectF rect1 = entry.getPath().getSavePointsRect();
            min = Math.min(rect1.centerX() - lastRight, min);
            if(i == groups.size() - 2){
                min = Math.min(bpb.right - rect1.centerX(), min);
            }
        }
        return min;
    }

    /**
     * 行分割线间距的最大值
     */
    public float getMaxRowSpacing() {
        // Row counterpart of getMaxColumnSpacing, measuring centres from the frame top plus the
        // frame bottom from the last measured centre.
        RectF bpb = getBasePath().getSavePointsRect();
        List<PathGroup> rowEntries = getLiveVerticalEntries();
        if (rowEntries.size() == 1) {
            return bpb.height();
        }
        float max = 0;
        float lastBottom = bpb.top;
        for (int i = 0; i < rowEntries.size()-1; i++) {
            PathGroup entry = rowEntries.get(i);
            RectF rect1 = entry.getPath().getSavePointsRect();
            max = Math.max(rect1.centerY() - lastBottom, max);
            if(i == rowEntries.size() - 2){
                max = Math.max(bpb.bottom - rect1.centerY(), max);
            }
        }
        return max;
    }

    /**
     * 行分割线间距的最小值
     */
    public float getMinRowSpacing() {
        RectF bpb = getBasePath().getSavePointsRect();
        List<PathGroup> rowEntries = getLiveVerticalEntries();
        if (rowEntries.size() == 1) {
            return bpb.height();
        }
        // Row counterpart of getMinColumnSpacing.
        float min = Float.MAX_VALUE;
        float lastBottom = bpb.top;
        for (int i = 0; i < rowEntries.size()-1; i++) {
            PathGroup entry = rowEntries.get(i);
            RectF rect1 = entry.getPath().getSavePointsRect();
            min = Math.min(rect1.centerY() - lastBottom, min);
            if(i == rowEntries.size() - 2){
                min = Math.min(bpb.bottom - rect1.centerY(), min);
            }
        }
        return min;
    }

    /**
     * 判断给定行是否无法插入
     */
    public boolean isRowInsertBlocked(int position) {
        boolean isTableRecognized = ShapeRecognizer.isTableRecognized;
        if(!isTableRecognized){
            return false;
        }
        // Dry run mirroring insertRow: only asks whether a candidate row divider fits on the page.
        if (hasSpanningPath()) {
            float distance = getRowSpan(position - 1);
            SerPath split = buildRowSplitPath(position, distance);
            return split == null;
        }else{
            List<PathGroup> mlEntries = new ArrayList<PathGroup>();
            List<RectF> mlRowRects = new ArrayList<RectF>();
            RectF offsetRect = new RectF();
            SerPath split = buildVerticalSplitPath(offsetRect, (ArrayList<PathGroup>) mlEntries, (ArrayList<RectF>) mlRowRects);
            return split == null;
        }
    }

    public SerPath getBasePath() {
        return basePath;
    }

    /**
     * 收集表格外框及所有分组中未删除的笔迹。
     */
    public List<SerPath> collectPaths() {
        // The frame comes first. Each group's paths are removed and then re-added only when not
        // deleted, so a stroke listed by several groups appears once, at the point of the last
        // group listing it, and a deleted path listed by any group is dropped.
        List<SerPath> paths = new ArrayList<SerPath>();
        paths.add(basePath);
        for (int rowIndex = 0; rowIndex < verticalEntries.size(); rowIndex++) {
            List<SerPath> list = verticalEntries.get(rowIndex).getAllPaths();
            paths.removeAll(list);
            for (SerPath path : list) {
                if(!path.isDelete()){
                    paths.add(path);
                }
            }
        }
        for (int rowIndex = 0; rowIndex < horizontalEntries.size(); rowIndex++) {
            List<SerPath> list = horizontalEntries.get(rowIndex).getAllPaths();
            paths.removeAll(list);
            for (SerPath path : list) {
                if(!path.isDelete()){
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    /**
     * Returns the backing list, so changes made through it affect the layout; the live variant
     * below returns a new filtered list on each call.
     */
    public List<PathGroup> getVerticalEntries() {
        return verticalEntries;
    }
    public List<PathGroup> getLiveVerticalEntries() {
        // Filters on the group's divider path only; a group with a live divider keeps deleted
        // members. Indices in this list can differ from the backing list once dividers are
        // deleted.
        List<PathGroup> liveList = new ArrayList<>();
        for (PathGroup group : verticalEntries) {
            if(!group.getPath().isDelete()){
                liveList.add(group);
            }
        }
        return liveList;
    }

    public List<PathGroup> getHorizontalEntries() {
        return horizontalEntries;
    }
    public List<PathGroup> getLiveHorizontalEntries() {
        List<PathGroup> liveList = new ArrayList<>();
        for (PathGroup group : horizontalEntries) {
            if(!group.getPath().isDelete()){
                liveList.add(group);
            }
        }
        return liveList;
    }

    public void setPathInfo(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
    }

    public PathInfo getPathInfo() {
        return pathInfo;
    }

    /**
     * 列索引是否无效
     */
    private boolean isColumnIndexInvalid(int column) {
        // Valid positions run from 0 to the live column group count inclusive.
        if(column == 0){
            return false;
        }
        return column < 0 || column > getLiveHorizontalEntries().size();
    }

    /**
     * 删除某行
     */
    public RectF deleteRow(int index) {
        if (isRowIndexInvalid(index)) {
            return new RectF();
        }
        // The offset is minus the row's span, so the frame shrinks by the height of the deleted
        // row.
        float i = -getRowSpan(index);

        RectF offsetRect = new RectF(0,0,0,i);
        // The geometry change is computed while the row's group is still live.
        RectF changedRectF = ShapeRecognizer.computeChangedRect(this, offsetRect, index, getLiveHorizontalEntries().size(), 1,
                null);
        List<PathGroup> entries = getLiveVerticalEntries();
        PathGroup removedGroup = entries.get(index);
        List<SerPath> lists = removedGroup.getAllPaths();
        ArrayList<SerPath> delPaths = new ArrayList<SerPath>();
        List<SerPath> modifyPaths = new ArrayList<>();
        // Deleting the last group deletes the divider above it as well. The other strokes of that
        // divider's group are moved into the deleted group, and both that flag and the moved
        // strokes are recorded in PathListCommand.
        if(index == entries.size()-1){
            PathGroup endGroup = entries.get(index - 1);
            lists.add(endGroup.getPath());
            modifyPaths.addAll(endGroup.getAllPaths());
            modifyPaths.remove(endGroup.getPath());
            removedGroup.getMembers().addAll(modifyPaths);
        }
        for (SerPath path : lists) {
            if(!path.isDelete()){
                delPaths.add(path);
                // Status 4 is set only on strokes not yet deleted, and those same strokes leave
                // the page index.
                path.mStatus = 4;
            }
        }
        getPathInfo().getPathInfoIndex().removeSerPathsNotNotify(delPaths);
        pushUndoAction(new PathListCommand(getPathInfo(), this, offsetRect, index, getLiveHorizontalEntries().size(), delPaths, 1, getTableId(), index == entries.size()-1, modifyPaths));
        return changedRectF;
    }

    /**
     * 查找笔迹所在的行分组
     */
    public PathGroup findRowEntry(SerPath editPath) {
        // Returns the first live row group that lists the stroke as a member, or null when none
        // does.
        List<PathGroup> entries = getLiveVerticalEntries();
        for (int idx = 0; idx < entries.size(); idx++) {
            PathGroup eqEntry = entries.get(idx);
            if (eqEntry.getMembers().contains(editPath)) {
                return eqEntry;
            }
        }
        return null;
    }

    /**
     * 查找笔迹所在的列分组
     */
    public PathGroup findColumnEntry(SerPath editPath) {
        // Returns the first live column group that lists the stroke as a member, or null when none
        // does.
        List<PathGroup> entries = getLiveHorizontalEntries();
        for (int idx = 0; idx < entries.size(); idx++) {
            PathGroup eqEntry = entries.get(idx);
            if (eqEntry.getMembers().contains(editPath)) {
                return eqEntry;
            }
        }
        return null;
    }

    /*
    * 把跨格笔迹加入对应的行组和列组中
    * */
    private void addSpanningEntry(SerPath path) {
        // Used when a table is rebuilt from saved paths. It files the stroke by its saved-point
        // bounds, and the growth the finders write into offsetRect is discarded.
        path.getPenProp().setTableID(getTableId());
        RectF boundingRect = path.getSavePointsRect();
        RectF offsetRect = new RectF();

        List<PathGroup> vertical = getVerticalEntries();
        List<PathGroup> horizontal = getHorizontalEntries();

        int rowIndex = findVerticalInsertIndex(offsetRect, path, boundingRect, vertical);
        int colIndex = findHorizontalInsertIndex(offsetRect, path, boundingRect, horizontal);

        // A found row adds the stroke to that group. Otherwise a new placeholder group on the
        // frame is created to hold it.
        if (vertical.size() > 0 && rowIndex != vertical.size()) {
            PathGroup verticalGroup = getLiveVerticalEntries().get(rowIndex);
            verticalGroup.getMembers().add(path);
        } else {
            PathGroup verticalGroup = new PathGroup(basePath, 1, true);
            verticalGroup.getMembers().add(path);
            verticalEntries.add(rowIndex, verticalGroup);
        }
        if (horizontal.size() > 0 && colIndex != horizontal.size()) {
            PathGroup horizontalGroup = getLiveHorizontalEntries().get(colIndex);
            horizontalGroup.getMembers().add(path);
        } else {
            PathGroup horizontalGroup = new PathGroup(basePath, 2, true);
            horizontalGroup.getMembers().add(path);
            horizontalEntries.add(colIndex, horizontalGroup);
        }
        this.dirty = true;
    }

    /*
   * 把列分割线加入列组中
   * */
    private void addHorizontalEntry(SerPath path) {
        path.getPenProp().setTableID(getTableId());
        // Appending and then sorting places the divider by PathGroup's ordering, so column
        // dividers can arrive in any order.
        PathGroup group = new PathGroup(path, 2, false);
        horizontalEntries.add(group);
        Collections.sort(horizontalEntries);
    }


    /*
    * 把行分割线加入行组中
    * */
    private void addVerticalEntry(SerPath path) {
        path.getPenProp().setTableID(getTableId());
        // Same as addHorizontalEntry, for row dividers.
        PathGroup group = new PathGroup(path, 1, false);
        verticalEntries.add(group);
        Collections.sort(verticalEntries);
    }

    /*
   * 设置表格外框路径
   * */
    private void replaceBasePath(SerPath path) {
        // Sorting after initEntries lets the new placeholder groups take their ordered places
        // among dividers that were loaded before the frame.
        basePath = path;
        path.getPenProp().setTableID(getTableId());
        initEntries();//加入外框的占位分组
        Collections.sort(verticalEntries);
        Collections.sort(horizontalEntries);
    }

    /*
     *  根据 tableType 把笔迹加入表格
     */
    public void addPathByType(SerPath path) {
        // Any other table type is ignored. Type 4 strokes are filed against the groups already
        // present, so they need the frame and dividers loaded before them.
        switch (path.getPenProp().getTableType()){
            case 1:
                replaceBasePath(path);
                break;
            case 2:
                addVerticalEntry(path);
                break;
            case 3:
                addHorizontalEntry(path);
                break;
            case 4:
                addSpanningEntry(path);
                break;
        }
    }

    /*
    * 根据 x 坐标查找所在列
    * */
    public int findColumnIndexAt(float x) {
        // Column counterpart of findRowIndexAt: the first live group whose divider left is at or
        // right of x, or whose placeholder right edge is; otherwise the group count.
        List<PathGroup> entries = getLiveHorizontalEntries();
        for (int idx = 0; idx < entries.size(); idx++) {
            RectF baseRect = entries.get(idx).getPath().getSavePointsRect();
            if (entries.get(idx).isPlaceholder()) {
                if(baseRect.right >= x){
                    return idx;
                }
            }
            if (baseRect.left >= x) {
                return idx;
            }
        }
        return Math.max(entries.size(), 0);
    }

    /*
    * 查找命中的列分割线：
    * 0 为左边框，列分割线数为右边框，其余为分割线索引加 1，未命中返回 -1
    * */
    public int findColumnInsertSlot(float x, float y, float workspaceRadius) {
        // Column counterpart of findRowInsertSlot: 0 for the left border, the group count for the
        // right border, divider index + 1 for an interior hit, and -1 otherwise.
        if(ShapeRecognizer.isDrawingEnabled){
            return -1;
        }
        SerPath path = this.basePath;
        RectF baseRect = path.getSavePointsRect();
        RectF bpb = path.getCheckRectF(baseRect, false);
        if (!bpb.contains(x, y)) {
            return -1;
        }
        PointF adjust = basePath.getCheckSize(false);
        RectF hitRect = new RectF(x - workspaceRadius, y - workspaceRadius,
                x + workspaceRadius, y + workspaceRadius);

        RectF leftRect = new RectF(bpb.left - adjust.x, bpb.top - adjust.y,
                bpb.left + adjust.x, bpb.bottom + adjust.y);
        RectF rightRect = new RectF(bpb.right - adjust.x, bpb.top - adjust.y,
                bpb.right + adjust.x, bpb.bottom + adjust.y);
        // The left border is tested before the right, so a touch reaching both borders of a very
        // narrow table picks the left.
        if (RectF.intersects(hitRect, leftRect)) {
            return 0;
        }
        List<PathGroup> groups = getLiveHorizontalEntries();
        if (RectF.intersects(hitRect, rightRect)) {
            return groups.size();
        }
        int state = -1;
        for (int i = 0; i < groups.size(); i++) {
            PathGroup group = groups.get(i);
            RectF baseRect1 = group.getPath().getSavePointsRect();
            RectF bpb1 = group.getPath().getCheckRectF(baseRect1, false);
            if (!group.isPlaceholder() && RectF.intersects(bpb1, hitRect)) {
                state = i;
                break;
            }
        }
        return state != -1 ? state + 1 : state;
    }

    /**
     * 删除某列
     */
    public RectF deleteColumn(int index) {
        if(isColumnIndexInvalid(index)){
            return new RectF();
        }
        // Shrinks the frame by the column's width before the column's group is marked deleted.
        float i = -getColumnSpan(index);
        RectF offsetRect = new RectF(0, 0, i, 0);
        RectF changedRectF = ShapeRecognizer.computeChangedRect(this, offsetRect, getLiveVerticalEntries().size(), index, 2,
                null);
        List<PathGroup> entries = getLiveHorizontalEntries();
        PathGroup removedGroup = entries.get(index);
        List<SerPath> lists = removedGroup.getAllPaths();
        ArrayList<SerPath> delPaths = new ArrayList<>();
        List<SerPath> modifyPaths = new ArrayList<>();
        // Deleting the last column group also deletes the divider to its left and moves the rest
        // of that divider's strokes into the deleted group.
        if(index == entries.size()-1){
            PathGroup endGroup = entries.get(index - 1);
            lists.add(endGroup.getPath());
            modifyPaths.addAll(endGroup.getAllPaths());
            modifyPaths.remove(endGroup.getPath());
            removedGroup.getMembers().addAll(modifyPaths);
        }
        for (SerPath path : lists) {
            if(!path.isDelete()){
                delPaths.add(path);
                path.mStatus = 4;
            }
        }
        getPathInfo().getPathInfoIndex().removeSerPathsNotNotify(delPaths);
        // Passes the live row group count in the row position and the column index, mirroring
        // deleteRow's argument order.
        pushUndoAction(new PathListCommand(getPathInfo(), this, offsetRect, getLiveVerticalEntries().size(), index, delPaths, 2, getTableId(), index == entries.size()-1, modifyPaths));
        return changedRectF;
    }

}
