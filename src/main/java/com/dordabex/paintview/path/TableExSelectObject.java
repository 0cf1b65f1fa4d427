/*
 * Selection object for a table drawn as line paths: it keeps the PathLayout, derives the selected
 * bounds and the full table bounds from the layout's paths, renders them into a bitmap, and turns
 * the base class's move, scale, rotate and combined gestures into path transforms recorded as undo
 * steps. Row and column edits start with hit tests (getSelectedRowIndex, getSelectedColumnsIndex)
 * that also prepare a highlight bitmap for the chosen line. offsetRow and offsetColumn then store
 * a drag distance, which updateRowOffset and updateColumnOffset later apply to the layout. index,
 * the two offsets, moveLineRect and tableBitmap make up the shared drag state, and resetState
 * clears the index and offsets and recomputes both rectangles.
 */
package com.dordabex.paintview.path;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.command.PathGroup;
import com.dordabex.paintview.command.PathLayout;
import com.dordabex.paintview.command.ShapeRecognizer;
import com.dordabex.paintview.stack.MovePathsAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.stack.RotateAction;
import com.dordabex.paintview.stack.ScaleAction;
import com.dordabex.paintview.stack.TransformPathsAction;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.DrawViewCore;
import com.dordabex.paintview.widget.PageData;
import com.dordabex.paintview.widget.PathTransformUtil;
import com.dordabex.paintview.widget.RecordedPath;
import com.dordabex.paintview.widget.SerPathDrawer;
import com.dordabex.paintview.widget.SerPathRegenTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TableExSelectObject extends PathObject {
    /**
     * 表格整体大小的rectf跟formRectF的大小分不同
     */
    private RectF formRectF;
    /**
     * Kept in saved units, as the drag distance times the saving ratio.
     */
    private float columnOffset = 0;// 垂直线 按拽的位置
    private float rowOffset = 0;// 水平线 拽的位置
    /**
     * One slot is shared by row and column drags; -1 means no drag, which turns off
     * onDrawSelectPath and both update*Offset methods.
     */
    private int index = -1;// 当前要拖拽的线
    /**
     * 表格的Asa 版表格数据结构
     */
    private PathLayout asaTable;

    /*** 要移动的线 ***/
    private RectF moveLineRect = null;
    /**
     * 拖拽时高亮绘制的线
     */
    SerPath offsetSerPath;

    /**
     * The layout's base path is handed to the base class, and the layout itself is kept for every
     * later path lookup and edit.
     */
    public TableExSelectObject(PathLayout table, DrawViewCore drawView) {
        super(
                table.getBasePath(),
                drawView
        );
        // The same value 16 is written into PageData.version by copy().
        objectType = 16;
        this.asaTable = table;
        offsetSerPath = null;
    }


    @Override
    public void reset() {

        // initTableRectF must run first because the new bitmap is sized from the refreshed rectF;
        // width and height are truncated to int, so 120.7 wide gives 120 pixels.
        initTableRectF();//在resetState里面也初始化了，这里多初始化

        // 释放内存
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // 创建Bitmap以存储画好的图形
        bitmap = DrawManager.getDrawFactory().createBitmap((int) rectF.width(), (int) rectF.height());
        //移动时候画的位图
        if (null != tableBitmap && !tableBitmap.isRecycled()) {
            // tableBitmap is recycled but the reference is kept; onDrawSelectPath and
            // selectIndexSerPathUpdate check isRecycled before using or recycling it again.
            tableBitmap.recycle();
        }

    }

    @Override
    public RectF getFormRectF() {
        // getFormRectF and getRectWithoutRotate both return this same instance, the full table
        // bounds from initTableRectF, rather than rectF.
        return formRectF;
    }

    @Override
    public RectF getRectWithoutRotate() {
        return formRectF;
    }

    @Override
    public int getObjectId() {
        return asaTable.getTableId();
    }

    /**
     * 得到表格线
     */
    @Override
    public List<SerPath> getSerPaths() {
        // The layout's paths are copied into a new list so the caller gets a list of its own.
        List<SerPath> path = new ArrayList<>(asaTable.collectPaths());
        return path;
    }

    /**
     * 删除表格对应的SerPath
     */
    @Override
    protected void removeSerPath() {
        // 表格线置为要删除
        List<SerPath> path = new ArrayList<>(asaTable.collectPaths());
        for (SerPath p : path) {
            // Paths carry status 4 only while removeSerPaths runs and are set back to 1
            // afterwards, so a later addSerPath includes them again.
            p.mStatus = 4;//栈的删除状态
        }
        pathInfo.getPathInfoIndex().removeSerPaths(path);
        //删除之后重置状态
        for (SerPath p : path) {
            p.mStatus = 1;
        }
    }

    /**
     * 添加新的表格对应的SerPath
     */
    @Override
    protected void addSerPath() {
        List<SerPath> path = new ArrayList<>();
        for (SerPath p : asaTable.collectPaths()) {
            // Paths still at status 4, which is how delete leaves every path, are skipped; the
            // rest are forced to 1 before being indexed.
            if (p.mStatus != 4) {
                p.mStatus = 1;
                path.add(p);
            }
        }
        pathInfo.getPathInfoIndex().addSerPaths(path);
    }

    @Override
    public void delete() {
        List<SerPath> delList = new ArrayList<>();
        List<SerPath> path = new ArrayList<>(asaTable.collectPaths());

        for (SerPath p : path) {
            // Paths at status 128 stay out of the index removal, yet every path is marked 4 and
            // all of them, the 128 ones included, go into the undo action.
            if (p.mStatus != 128) {
                delList.add(p);
            }
            p.mStatus = 4;//栈的删除状态
        }
        pathInfo.getPathInfoIndex().removeSerPaths(delList);
        rectF.setEmpty();
        // 增加步骤
        addStep(new PathListDeleteAction(pathInfo, path));//从path 中的删除
    }

    /**
     * 表格不旋转
     */
    @Override
    public float getRotate() {
        return 0;

    }

    @Override
    protected void resetState() {
        // Base state is reset first, then the drag index and both offsets go back to -1 and 0, so
        // the update*Offset methods do nothing until a new drag.
        super.resetState();
        index = -1;
        columnOffset = 0;
        rowOffset = 0;
        initTableRectF();
    }

    @Override
    public byte[] copy() {
        //pagedata 序列化
        PageData pageData = new PageData();
        //表格设定成当前缩放比例
        pageData.ratio = pathInfo.getDrawingRatio();
        // The outline rectangle and bounds written below use rectF, the selected area, not
        // formRectF.
        pageData.version = objectType;// 表格的类型
        //构建表格框外围坐标序列
        pageData.pointData = new RecordedPath();
        pageData.pointData.addRectangle(rectF);
        pageData.bounds.set(rectF);

        List<SerPath> list = new ArrayList<>(asaTable.collectPaths());
        for (SerPath serPath : list) {

            try {
                // A path whose clone fails is logged and left out, so the copy can hold fewer
                // paths than the table.
                pageData.paths.add((SerPath) serPath.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

        }
        byte[] data=null;
        try{
             data =PageData.serialize(pageData);
        }catch (IOException e){
            e.printStackTrace();
        }

        // An IOException during serialization yields an empty array instead of null.
        return data != null ? data : new byte[0];

    }


    /**
     * 初始化表格rect 包含默认添加增加行和列的存在
     */
    private void initTableRectF() {
        List<SerPath> children = asaTable.collectPaths();
        children.remove(serPath);//主路径去掉
        // The union starts from serPath's check rect and adds each other collected path's check
        // rect, all in saved coordinates.
        RectF childRF = serPath.getCheckRectF(serPath.getSavePointsRect(), false);//主路径
        for (SerPath item : children) {
            RectF rect = item.getCheckRectF(item.getSavePointsRect(), false);
            childRF.union(rect);
        }
        //此时的坐标系是在baseRectF上面的，同时取得的是默认显示的rectF的大小，
        float ratio = pathInfo.getDrawingRatio();//实时缩放
        // Saved coordinates are multiplied by the live drawing ratio to get display coordinates;
        // with ratio 2, a saved rect (10,10,60,40) becomes (20,20,120,80).
        childRF.left *= (ratio);
        childRF.top *= (ratio);
        childRF.right *= (ratio);
        childRF.bottom *= (ratio);
        rectF = childRF;
        /***添加表格的完整尺寸的rectf***/
        RectF base = asaTable.getBasePath().getCheckRectF(asaTable.getBasePath().getSavePointsRect(), false);
        // formRectF is built separately from the base path alone, scaled by the same ratio, and
        // then passed through getCheckRectFTable.
        this.formRectF = base;
        this.formRectF.left *= (ratio);
        this.formRectF.top *= (ratio);
        this.formRectF.right *= (ratio);
        this.formRectF.bottom *= (ratio);
        /*****表格的总大小，加入了预留的拖拽放置 *****/
        this.formRectF = asaTable.getBasePath().getCheckRectFTable(this.formRectF);
    }

    /**
     * 将缩放限制在表格允许的行高、列宽范围内
     *
     * @param disparity 为0时清除偏移，否则按新的缩放重新计算偏移
     */
    private void tableScaleReset(int disparity) {
        float maxVisWidth = asaTable.getMaxColumnSpacing();//每列的最大距离
        float maxVisRowHeight = asaTable.getMaxRowSpacing();
        //相对于max的 比较
        float minVisWidth = asaTable.getMinColumnSpacing();
        float minVisRowHeight = asaTable.getMinRowSpacing();

        if (LogUtil.canLogD()) {
            LogUtil.d("tableMultiReset", "maxVisWidth:" + maxVisWidth + "  " + "maxVisRowHeight:" + maxVisRowHeight + "minVisColumnWidth:" + minVisWidth + "  " + "minVisRowHeight:" + minVisRowHeight);
        }
        // Returning when either maximum spacing is zero or negative also keeps the divisions below
        // from dividing by zero.
        if (maxVisRowHeight <= 0 || maxVisWidth <= 0) {
            return;
        }
        if (LogUtil.canLogD()) {
            LogUtil.d("tableMultiReset", "scale:" + scale + "  " + "MAX_ROW_HEIGHT:" + ShapeRecognizer.maxFormHeight + "  " + "MAX_COLUMN_WIDTH:" + ShapeRecognizer.maxFormWidth + "  " + "scale maxVisRowHeight :" + maxVisRowHeight * scale.y + "  " + "scale maxVisColumnWidth:" + maxVisWidth * scale.x);
        }
        // When growing, the gesture's scale is kept if the largest column and row spacings both
        // stay within their limits; otherwise one uniform factor brings the tighter dimension
        // exactly to its limit. Example: column spacing 100 and row spacing 50, both with limit
        // 150, at scale 2 give 200 > 150, so sc = min(1.5, 3) = 1.5.
        if (scale.x > 1 || scale.y > 1) {
            //行,列中当有一个超过阀值出现时候调整大小
            if (maxVisRowHeight * scale.y <= asaTable.getMaxRowHeight() && maxVisWidth * scale.x <= asaTable.getMaxColumnWidth()) {
                return;
            }

            float sc = Math.min(asaTable.getMaxColumnWidth() / maxVisWidth, asaTable.getMaxRowHeight() / maxVisRowHeight);
            scale.set(sc, sc);

            if (disparity == 0) {
                offset.set(0, 0);
                return;
            }

            // The offset cancels the shift that scaling about getRect()'s centre gives its
            // top-left corner: left 0 with centre 100 and sc 1.5 maps to -50, so offset.x becomes
            // 50.
            float[] pos = {getRect().left, getRect().top};
            Matrix matrix = new Matrix();
            matrix.setScale(scale.x, scale.y, getRect().centerX(), getRect().centerY());
            matrix.mapPoints(pos);

            float offsetX = (pos[0] - getRect().left);
            float offsetY = (pos[1] - getRect().top);
            offset.set(-offsetX, -offsetY);
        } else if (scale.x < 1 || scale.y < 1) {
            //行,列中当有一个超过阀值出现时候调整大小
            if (minVisWidth * scale.x >= asaTable.getMinColumnWidth() && minVisRowHeight * scale.y >= asaTable.getMinRowHeight()) {
                return;
            }

            float sc = Math.max(asaTable.getMinColumnWidth() / minVisWidth, asaTable.getMinRowHeight() / minVisRowHeight);
            scale.set(sc, sc);

            if (disparity == 0) {
                offset.set(0, 0);
                return;
            }

            float[] pos = {getRect().left, getRect().top};
            Matrix matrix = new Matrix();
            matrix.setScale(scale.x, scale.y, getRect().centerX(), getRect().centerY());
            matrix.mapPoints(pos);

            float offsetX = (pos[0] - getRect().left);
            float offsetY = (pos[1] - getRect().top);
            offset.set(-offsetX, -offsetY);
        }
    }


    /**
     * 画表
     */
    @Override
    protected void initBitmap() {

        List<SerPath> serPaths = new ArrayList<>(asaTable.collectPaths());

        SerPathRegenTask.regenAllForIndex(serPaths, pathInfo.getPathInfoIndex());

       final SerPathDrawer drawer = new SerPathDrawer(serPaths, bitmap, this.getRect());
        drawer.setInvertFilter(true);
        // The drawer gets rectF's top-left as its offset, matching a bitmap whose origin is that
        // corner.
        drawer.setOffset(rectF.left, rectF.top);
        drawer.setDrawingRatio(pathInfo.getDrawingRatio());
        drawer.draw();
    }


    /**
     * 拖拽列
     *
     * @param index  当前要拖拽的列标识
     * @param offset 当前拖拽的位移
     */
    public void offsetColumn(int index, float offset) {

        this.index = index;
        // updateColumnOffset later passes this value to resizeColumn, but only if it is nonzero.
        this.columnOffset = offset * pathInfo.getSavingRatio();
        drawView.invalidateView();
    }

    /**
     * 拖拽行
     *
     * @param index  当前要拖拽的行标识
     * @param offset 当前拖拽的位移
     */
    public void offsetRow(int index, float offset) {

        // Shares index with offsetColumn; only rowOffset differs, and updateRowOffset consumes it.
        this.index = index;
        this.rowOffset = offset * pathInfo.getSavingRatio();
        drawView.invalidateView();
    }

    @Override
    protected void onDrawSelectPath(IInkCanvas canvas) {
        // Nothing is drawn until offsetRow or offsetColumn has set index and the highlight bitmap
        // is live; the bitmap is placed at moveLineRect's top-left.
        if (tableBitmap == null || tableBitmap.isRecycled() || index == -1) {
            return;
        }
        canvas.save();
        canvas.translate(moveLineRect.left, moveLineRect.top);
        // 绘制表格的线
        canvas.drawBitmap(tableBitmap, 0, 0, onDrawPaint);
        canvas.restore();

    }

    /**
     * 移除ranks 添加的line线
     */
    public void removeAddRanksLine() {
        List<SerPath> path = new ArrayList<>();
        List<SerPath> serpathlist = new ArrayList<>(asaTable.collectPaths());
        for (SerPath p : serpathlist) {
            // Each path not at status 128 is taken out of the index without notification;
            // addColumn and addRow call this right after inserting.
            if (p.mStatus != 128) {
                path.add(p);
            }
        }
        pathInfo.getPathInfoIndex().removeSerPathsNotNotify(path);
    }

    /**
     * 当前选中线条
     *
     * @param base  选中的线
     * @param index 行或列的下标
     * @param lni   1为横线，2为竖线
     */
    public void selectIndexSerPathUpdate(SerPath base, int index, int lni) {
        try {

            // The highlight is drawn from a clone of the chosen line with dark-table drawing
            // turned on; updateRowOffset and updateColumnOffset turn it off again.
            offsetSerPath = (SerPath) base.clone();
            offsetSerPath.getPenProp().setDarkTable(true);//只有设置成true才会有ranks的绘制

            if (tableBitmap != null && !tableBitmap.isRecycled()) {
                tableBitmap.recycle();
            }
            moveLineRect = null;
            // Line thickness in display pixels, held to at least 1 so the padded rectangles and
            // bitmaps have at least one pixel of thickness.
            float penSize = base.getPenSize() * base.getCurDrawingRatio();
            if (penSize < 1) {
                penSize = 1;
            }
            // Outer edges come from the whole-table base path: row slot 0 and row slot getRowSize
            // are its top and bottom, and column slot 0 and column slot getColumnSize are its left
            // and right. Each builds a new straight path along that edge in saved coordinates and
            // pads the drawn edge by penSize.
            if (index == 0 && lni == 1) {//第一个横,上边线
                RectF rec = base.getSavePointsRect();
                RectF drect = base.getDrawPointsRectF();
                // Example: a drawn edge from x 10 to 110 at y 50 with penSize 2 gives moveLineRect
                // (8, 49, 112, 51), and the bitmap is 104 + 4 = 108 wide and 2 high.
                moveLineRect = new RectF(drect.left - penSize, drect.top - (penSize / 2), drect.right + penSize, drect.top + (penSize / 2));
                Path path = new Path();
                path.moveTo(rec.left, rec.top);
                path.lineTo(rec.right, rec.top);
                offsetSerPath = ShapeRecognizer.createShapePath(path, offsetSerPath, (short) 1);
                tableBitmap = DrawManager.getDrawFactory().createBitmap((int) ((int) moveLineRect.width() + penSize * 2), (int) moveLineRect.height());
            } else if (index == getRowSize() && lni == 1) {//最后一个横,下边线
                RectF rec = base.getSavePointsRect();
                RectF drect = base.getDrawPointsRectF();
                moveLineRect = new RectF(drect.left - penSize, drect.bottom - (penSize / 2), drect.right + penSize, drect.bottom + (penSize / 2));
                Path path = new Path();
                path.moveTo(rec.left, rec.bottom);
                path.lineTo(rec.right, rec.bottom);
                offsetSerPath = ShapeRecognizer.createShapePath(path, offsetSerPath, (short) 1);
                tableBitmap = DrawManager.getDrawFactory().createBitmap((int) ((int) moveLineRect.width() + penSize * 2), (int) moveLineRect.height());

            } else if (index == 0 && lni == 2) {//第一个竖,左边线
                RectF rec = base.getSavePointsRect();
                RectF drect = base.getDrawPointsRectF();
                moveLineRect = new RectF(drect.left - (penSize / 2), drect.top - (penSize), drect.left + (penSize / 2), drect.bottom + (penSize));
                Path path = new Path();
                path.moveTo(rec.left, rec.top);
                path.lineTo(rec.left, rec.bottom);
                offsetSerPath = ShapeRecognizer.createShapePath(path, offsetSerPath, (short) 1);
                tableBitmap = DrawManager.getDrawFactory().createBitmap((int) (moveLineRect.width()), (int) (moveLineRect.height() + penSize * 2));
            } else if (index == getColumnSize() && lni == 2) {//最后一个竖,右边线
                RectF rec = base.getSavePointsRect();
                RectF drect = base.getDrawPointsRectF();
                moveLineRect = new RectF(drect.right - (penSize / 2), drect.top - (penSize), drect.right + (penSize / 2), drect.bottom + (penSize));
                Path path = new Path();
                path.moveTo(rec.right, rec.top);
                path.lineTo(rec.right, rec.bottom);
                offsetSerPath = ShapeRecognizer.createShapePath(path, offsetSerPath, (short) 1);
                tableBitmap = DrawManager.getDrawFactory().createBitmap((int) (moveLineRect.width()), (int) (moveLineRect.height() + penSize * 2));
            }
            // Inner lines keep the cloned geometry and are boxed around its drawn bounds; a table
            // type other than 2 or 3 leaves moveLineRect null.
            if (moveLineRect == null) {
                short tableType = base.getPenProp().getTableType();
                if (tableType == 2) {//内部横线
                    RectF drect = offsetSerPath.getDrawPointsRectF();
                    moveLineRect = new RectF(drect.left - (penSize), drect.top - (penSize / 2), drect.right + (penSize), drect.bottom + (penSize / 2));
                    tableBitmap = DrawManager.getDrawFactory().createBitmap((int) ((int) drect.width() + penSize * 2), (int) moveLineRect.height());
                }
                if (tableType == 3) {//内部竖线
                    RectF drect = offsetSerPath.getDrawPointsRectF();
                    moveLineRect = new RectF(drect.left - (penSize / 2), drect.top - (penSize), drect.right + (penSize / 2), drect.bottom + (penSize));
                    tableBitmap = DrawManager.getDrawFactory().createBitmap((int) (moveLineRect.width()), (int) (drect.height() + penSize * 2));
                }
            }
            List<SerPath> serPaths = new ArrayList<>();
            serPaths.add(offsetSerPath);

            SerPathRegenTask.regenAllForIndex(serPaths, pathInfo.getPathInfoIndex());

            // The single highlight path is drawn with moveLineRect's top-left as its offset, the
            // same corner onDrawSelectPath translates to.
            final SerPathDrawer drawer = new SerPathDrawer(serPaths, tableBitmap, this.moveLineRect);
            drawer.setInvertFilter(true);
            drawer.setOffset(moveLineRect.left, moveLineRect.top);
            drawer.setDrawingRatio(pathInfo.getDrawingRatio());
            drawer.draw();
        } catch (CloneNotSupportedException e) {

        }

    }


    /**
     * 选中当列
     *
     * @param x      点击位置x
     * @param y      点击位置y
     * @param moving 横滑结束最后偏移量
     * @return 列标识，未选中时为-1
     */
    public int getSelectedColumnsIndex(float x, float y, float moving/* 横滑结束最后偏移量 */) {
        if (asaTable != null) {
            // Touch points are multiplied by the saving ratio into the layout's saved coordinates
            // before the hit test.
            x = x * pathInfo.getSavingRatio();
            y = y * pathInfo.getSavingRatio();
            /**
             * 点击位置所在的列标识
             */
            int colsIndex = asaTable.findColumnInsertSlot(x, y, moving);
            if (colsIndex != -1) {
                // Slot 0 highlights the base path's left edge; slot n > 0 highlights the line of
                // horizontal entry n-1, so slot 2 uses entry 1.
                if (colsIndex == 0) {//第一个竖,左边线
                    selectIndexSerPathUpdate(asaTable.getBasePath(), 0, 2);
                } else {
                    PathGroup hget = ((PathGroup) asaTable.getLiveHorizontalEntries().get(colsIndex - 1));
                    SerPath serPath = hget.getPath();//该列的线
                    //初始化 line 对应的位置
                    selectIndexSerPathUpdate(serPath, colsIndex, 2);//index为行或列的下标
                }
            }
            // The slot is returned whether or not a line was highlighted, with -1 meaning no hit.
            return colsIndex;
        }
        return -1;
    }

    /**
     * 选中当行
     *
     * @param x      点击位置x
     * @param y      点击位置y
     * @param moving 竖滑结束最后偏移量
     * @return 行标识，未选中时为-1
     */
    public int getSelectedRowIndex(float x, float y, float moving/* 竖滑结束最后偏移量 */) {
        if (asaTable != null) {
            x = x * pathInfo.getSavingRatio();
            y = y * pathInfo.getSavingRatio();
            int rowIndex = asaTable.findRowInsertSlot(x, y, moving);
            if (rowIndex != -1) {
                if (rowIndex == 0) {//第一个横,上边线
                    selectIndexSerPathUpdate(asaTable.getBasePath(), 0, 1);
                } else {
                    // Row slot n > 0 uses vertical entry n-1, mirroring the column lookup.
                    PathGroup hget = ((PathGroup) asaTable.getLiveVerticalEntries().get(rowIndex - 1));
                    SerPath serPath = hget.getPath();//该行的线
                    selectIndexSerPathUpdate(serPath, rowIndex, 1);//index为行或列的下标
                }
            }

            return rowIndex;
        }
        return -1;
    }


    /**
     * 单个点选中方格
     *
     * @param x 点击位置x
     * @param y 点击位置y
     * @return 方格下标，未选中时为-1
     */
    public int getSelectedCellIndex(float x, float y) {
        if (asaTable != null) {
            x = x * pathInfo.getSavingRatio();
            y = y * pathInfo.getSavingRatio();
            // The layout supplies the cell index, which the add and delete methods below turn into
            // a row and a column.
            int index = asaTable.findCellIndex(x, y);
            return index;
        }
        return -1;
    }

    /**
     * 指定的index 获取对应的方格的rectF
     *
     * @param cellInde 方格下标
     * @return 方格的rectF
     */
    public RectF getSelectedCellIRect(int cellInde) {
        // 获取当前表格
        RectF rect = new RectF();
        // Without a layout, an empty RectF is returned rather than null.
        if (asaTable != null) {
            rect = asaTable.getCellDrawRect(cellInde);
        }
        return rect;
    }

    /**
     * 得到横向长度
     *
     * @return 列数
     */
    public int getColumnSize() {
        // The live horizontal entry count serves as the column count here and as the divisor for
        // cell indexes in addRow, addRowCheckHeight and deleteRow.
        return asaTable.getLiveHorizontalEntries().size();
    }

    /**
     * 拖拽时绘制选中线的位图
     */
    protected IInkBitmap tableBitmap;

    protected IInkBitmap getTableBitmap() {
        return tableBitmap;
    }

    /**
     * 得到纵向长度
     *
     * @return 行数
     */
    public int getRowSize() {
        // Rows are counted from the live vertical entries; selectIndexSerPathUpdate treats this
        // count as the bottom-edge slot.
        return asaTable.getLiveVerticalEntries().size();
    }

    /**
     * 在当前列添加列
     *
     * @param index 当前选中方格id
     */
    public void addColumn(int index) {
        if (asaTable != null) {
            int cols = asaTable.getLiveHorizontalEntries().size();
            // Cells are numbered row by row, so the index modulo the column count is the column:
            // with 4 columns, cell 9 is column 1 and a column is inserted at 2. With no horizontal
            // entries, the modulo throws ArithmeticException.
            int offsetCols = index % cols;

            asaTable.insertColumn(offsetCols + 1);

            //移除添加的线
            removeAddRanksLine();

            // 注册stackAction
            if (drawView.getStackListener() != null) {
                // After the layout edit, the stack listener is notified with argument 0.
                drawView.getStackListener().onStackChanged(drawView, 0);
            }
        }
    }

    public boolean addColumnCheckWidth(int index) {
        int cols = asaTable.getLiveHorizontalEntries().size();
        int offsetCols = index % cols;
        // Checks the same slot addColumn would insert at; what true means comes from
        // isColumnInsertBlocked.
        return asaTable.isColumnInsertBlocked(offsetCols + 1);
    }

    /**
     * 在当前行添加行
     *
     * @param index 当前选中方格id
     */
    public void addRow(int index) {
        if (asaTable != null) {
            int rows = asaTable.getLiveHorizontalEntries().size();
            // Dividing the cell index by the horizontal entry count gives its row: with 4 entries,
            // cell 9 is row 2, so a row is inserted at 3.
            int offsetRows = index / rows;
            // 插入行
            asaTable.insertRow(offsetRows + 1);
            //移除添加的线
            removeAddRanksLine();

            // 注册stackAction
            if (drawView.getStackListener() != null) {
                drawView.getStackListener().onStackChanged(drawView, 0);
            }
        }
    }

    public boolean addRowCheckHeight(int index) {
        int rows = asaTable.getLiveHorizontalEntries().size();
        int offsetRows = index / rows;
        return asaTable.isRowInsertBlocked(offsetRows + 1);
    }

    /**
     * 删除列
     *
     * @param column 当前选中方格id
     */
    public void deleteColumn(int column) {
        if (asaTable != null) {
            int cols = asaTable.getLiveHorizontalEntries().size();
            int offsetCols = column % cols;
            // Unlike addColumn, this removes the cell's own column and runs no removeAddRanksLine
            // pass afterwards.
            asaTable.deleteColumn(offsetCols);

            if (drawView.getStackListener() != null) {
                drawView.getStackListener().onStackChanged(drawView, 0);
            }
        }
    }

    /**
     * 删除行
     *
     * @param row 当前选中方格id
     */
    public void deleteRow(int row) {
        if (asaTable != null) {
            int cols = asaTable.getLiveHorizontalEntries().size();
            // The row is the cell index divided by the horizontal entry count, so cell 9 with 4
            // entries deletes row 2.
            int offsetRows = row / cols;
            asaTable.deleteRow(offsetRows);

            if (drawView.getStackListener() != null) {
                drawView.getStackListener().onStackChanged(drawView, 0);
            }

        }
    }

    @Override
    protected void updateColumnOffset() {
        // Resizes only after a drag has set index and a nonzero offset; any exception from
        // resizeColumn skips the stack notification without being reported.
        if (asaTable != null && index != -1 && columnOffset != 0) {

            try {
                asaTable.resizeColumn(index, columnOffset, drawView.getEditListener());

                // 注册stackAction
                if (drawView.getStackListener() != null) {
                    drawView.getStackListener().onStackChanged(drawView, 0);
                }
            } catch (Exception e) {
            }
        }
        // Dark-table drawing on the highlight clone is turned off whether or not a resize
        // happened.
        if (offsetSerPath != null) {
            offsetSerPath.getPenProp().setDarkTable(false);//只有设置成true才会有ranks的绘制
        }

    }

    @Override
    protected void updateRowOffset() {
        // Uses the same guards as updateColumnOffset, applied to rowOffset and resizeRow.
        if (asaTable != null && index != -1 && rowOffset != 0) {

            try {
                asaTable.resizeRow(index, rowOffset, drawView.getEditListener());

                // 注册stackAction
                if (drawView.getStackListener() != null) {
                    drawView.getStackListener().onStackChanged(drawView, 0);
                }
            } catch (Exception e) {
            }
        }
        if (offsetSerPath != null) {
            offsetSerPath.getPenProp().setDarkTable(false);//只有设置成true才会有ranks的绘制
        }


    }

    @Override
    protected void updateMove(float scale) {
        // Each table path moves by the selection offset times the scale argument, and the same
        // displacement is stored in the undo step.
        if (offset.x != 0 || offset.y != 0) {
            float point[] = null;

            List<SerPath> serPath = new ArrayList<>(asaTable.collectPaths());
            // 所有的SerPath 修改后位置改变

            point = new float[]{offset.x * scale, offset.y * scale};
            PointF mv = new PointF(point[0], point[1]);// 移动的位移
            PathTransformUtil.movePaths(mv.x, mv.y, pathInfo, serPath);
            // 增加步骤
            addStep(new MovePathsAction(pathInfo, serPath, mv));
        }
    }

    @Override
    protected void updateScale(float scale) {
        if (this.scale.x != 1 || this.scale.y != 1) {
            // When ShapeRecognizer.isFormChanged is set, the scale is first clamped to the row and
            // column limits with disparity 0, which clears any offset.
            if (ShapeRecognizer.isFormChanged) {
                tableScaleReset(0);
            }

            float point[] = null;
            RectF formRect = getFormRectF();
            List<SerPath> serPath = new ArrayList<>(asaTable.collectPaths());
            // 所有的SerPath 修改后位置改变
            point = new float[]{formRect.centerX() * scale, formRect.centerY() * scale};
            // 缩放
            PointF sc = new PointF(this.scale.x, this.scale.y);
            // Scaling is about formRectF's centre times the scale argument, not the rectF centre
            // that rotation and updateMulti use.
            PathTransformUtil.scalePaths(point[0], point[1], sc.x, sc.y, pathInfo, serPath);
            // 对象的scale所有的Layout 变换，必须在变换SerPath后
            asaTable.applyScale(this.scale);
            PointF mc = new PointF(point[0], point[1]);// 缩放前的选择框中心点
            // 增加步骤
            addStep(new ScaleAction(pathInfo, serPath, mc, sc));
        }
    }

    @Override
    protected void updateRotate(float scale) {
        // Rotation uses this.angle about rectF's centre even though getRotate reports 0 for
        // tables.
        if (this.angle != 0) {
            float point[] = null;
            List<SerPath> serPath = new ArrayList<>(asaTable.collectPaths());
            // 所有的SerPath 修改后位置改变
            point = new float[]{rectF.centerX() * scale, rectF.centerY() * scale};
            PointF pc = new PointF(point[0], point[1]);// 旋转前的选择框中心点
            // 旋转
            PathTransformUtil.rotatePaths(pc.x, pc.y, this.angle, pathInfo, serPath);
            // 增加步骤
            addStep(new RotateAction(pathInfo, serPath, pc, this.angle));
        }
    }

    /**
     * 调整大小或移动后 该对象的矩形区域还会变化，选择框的矩形区域也会跟随对象变换
     */
    @Override
    protected void updateMulti(float scale) {
        // Runs when any of scale, angle or offset differs from its identity value.
        if (this.scale.x != 1 || this.scale.y != 1 || this.angle != 0f || offset.x != 0 || offset.y != 0) {//大小有缩放或有旋转角度，要变换表路径
            //根据大小进行设置
            if (ShapeRecognizer.isFormChanged) {
                // Clamping with disparity 1 also replaces the offset with one computed from
                // getRect() for the clamped scale.
                tableScaleReset(1);
            }
            float point[] = null;

            List<SerPath> path = new ArrayList<SerPath>(asaTable.collectPaths());
            // 所有的SerPath 修改后位置改变
            point = new float[]{rectF.centerX() * scale, rectF.centerY() * scale};
            PointF pc = new PointF(point[0], point[1]);// 旋转前的选择框中心点
            // angle is zeroed before use, so the rotate step and the recorded action both carry 0
            // and no rotation is applied here.
            angle = 0;
            // 旋转
            PathTransformUtil.rotatePaths(0, 0, angle, pathInfo, path);
            // 缩放
            PointF sc = new PointF(this.scale.x, this.scale.y);
            // The order is rotate, then scale about rectF's centre, then applyScale on the layout,
            // then move; the TransformPathsAction stores the same centre, angle, scale and
            // displacement.
            PathTransformUtil.scalePaths(point[0], point[1], this.scale.x, this.scale.y, pathInfo, path);
            // 对象的scale所有的Layout 变换，必须在变换SerPath后
            asaTable.applyScale(this.scale);
            // 移动
            point = new float[]{offset.x * scale, offset.y * scale};
            PointF mv = new PointF(point[0], point[1]);// 移动的位移
            PathTransformUtil.movePaths(mv.x, mv.y, pathInfo, path);

            // 增加步骤
            addStep(new TransformPathsAction(pathInfo, path, pc, angle, sc, mv));
        }
    }
}
