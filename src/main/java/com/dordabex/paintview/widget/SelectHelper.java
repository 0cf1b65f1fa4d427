/*
 * Manages selection of strokes on the ink canvas. A lasso drawn through onTouch picks pen-shape-1
 * strokes or a whole table, and a ViewLayerDrawTask renders them to a bitmap on a worker thread.
 * onActionClick then deletes, copies, or opens a move, rotate, scale or combined layer, and
 * updateViewLayer applies that layer's change to PathInfo on touch-up and records undo. Tap,
 * point-list, object and object-paste selections instead return a SelectObjectUtil and take the
 * chosen paths out of the index. Lasso geometry lives in window coordinates and PathInfo in saved
 * ones, converted with visibleTop and the saving ratio, so setPathInfo must precede any selection.
 */
package com.dordabex.paintview.widget;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.command.PathLayout;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.path.BasicPathObject;
import com.dordabex.paintview.path.CurvSelectObject;
import com.dordabex.paintview.path.GroupPathObject;
import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.path.PathObject;
import com.dordabex.paintview.path.PathSelectObject;
import com.dordabex.paintview.path.SelectObjectUtil;
import com.dordabex.paintview.path.TableExSelectObject;
import com.dordabex.paintview.path.TextObject;
import com.dordabex.paintview.stack.HistoryAction;
import com.dordabex.paintview.stack.MovePathsAction;
import com.dordabex.paintview.stack.PathListAddAction;
import com.dordabex.paintview.stack.PathListDeleteAction;
import com.dordabex.paintview.stack.RotateAction;
import com.dordabex.paintview.stack.ScaleAction;
import com.dordabex.paintview.stack.TransformPathsAction;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.MoveViewLayer;
import com.dordabex.paintview.view.MultiViewLayer;
import com.dordabex.paintview.view.PathInfo;
import com.dordabex.paintview.view.PathInfoIndex;
import com.dordabex.paintview.view.RotateViewLayer;
import com.dordabex.paintview.view.ScaleViewLayer;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.ViewLayer;
import com.dordabex.paintview.view.ViewLayerDrawTask;
import com.dordabex.paintview.widget.form.ChangeData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHelper{

    /**
     * Overlay canvas; cancelSelectStatus clears it and close detaches its bitmap.
     */
    private IInkCanvas canvas;
    private DrawViewCore view;
    private String TAG = SelectHelper.class.getSimpleName();
    /**
     * Holds every stroke in saved coordinates; set together with its index through setPathInfo,
     * which nearly every method here depends on.
     */
    private PathInfo pathInfo;
    private PathInfoIndex pathInfoIndex;
    /**
     * Paths of the current lasso selection. Tap, point-list, object and object-paste selections
     * fill it only briefly: they mark the entries with status 128, remove them from the index and
     * clear it again.
     */
    private ArrayList<SerPath> selectPathList = new ArrayList<SerPath>();
    /**
     * The lasso outline below and these bounds are both in window coordinates (canvas y minus
     * visibleTop); they follow each committed transform and each scroll.
     */
    private RectF selectRect = new RectF();
    private RecordedPath selectPath;
    /**
     * True while a lasso selection is live; the object-selection entry points return null while it
     * is set.
     */
    private boolean selected = false;
    /**
     * Last button given to onActionClick, flag bit 0x10000 included; updateViewLayer reads that
     * bit to merge undo steps.
     */
    private int action;
    /**
     * Layer of the running move, rotate, scale or combined action; null between actions.
     */
    private ViewLayer viewLayer;
    /**
     * visibleTop is the scroll offset in view units; it converts between window and canvas y, and
     * multiplied by the saving ratio it converts into stored coordinates.
     */
    private float visibleTop, visibleHeight;
    private ViewLayerListener pathSelectListener;
    /**
     * hasDown is set by the first down or move of a lasso gesture; mCancelSelecting, set by
     * cancelSelectStatus, keeps the current gesture from extending the outline until the next
     * down.
     */
    private boolean hasDown = false;
    private boolean mCancelSelecting = false;
    /**
     * Background render of the selected paths into a bitmap, replaced on every startDrawTask call.
     */
    private ViewLayerDrawTask viewLayerDrawTask = null;
    /**
     * While true and nothing is selected, onTouch ignores touches; onActionClick(0) sets it and
     * any other button clears it.
     */
    private boolean defaultState = true;
    /**
     * Handler of the worker thread created in the constructor; every ViewLayerDrawTask is posted
     * to it.
     */
    private Handler threadHandler;
    protected PathObject iClickSelectObject = null;
    /**
     * Bit mask of selectable kinds: 2 for shape 7, 4 for shape 11, 8 for shape 17, 0x10 for
     * tables, 0x20 for free strokes in a point-list lasso. The default 30 is 2 + 4 + 8 + 16, so
     * bit 0x20 starts cleared.
     */
    private int clickContent = 30;
    private boolean scaleLimit = false;
    /**
     * Maps a pen type to a pair that checkScale reads as index 0 maximum and index 1 minimum pen
     * size.
     */
    private Map<Integer, Float[]> limitMap;
    private boolean tableSelect = false;
    /**
     * Snap threshold handed to each new layer.
     */
    private float reviseAngle = 0;
    /**
     * Sum of the rotations applied during this selection; it is given to new layers as their snap
     * offset and reset when the selection ends.
     */
    private double sumRotateAngle = 0L;
    /**
     * Rotation of the last committed rotate or combined step, passed to the next draw task; a
     * scale step resets it to 0.
     */
    private float currentRotateAngle = 0;
    
    public SelectHelper(DrawViewCore view, IInkCanvas canvas) {
        this.view = view;
        this.canvas = canvas;
        this.selectPath = new RecordedPath();
        this.visibleTop = 0;
        this.visibleHeight = 0;
        // Each helper owns its own render thread, which keeps running until close quits its
        // looper.
        HandlerThread thread = new HandlerThread("ViewLayerDrawThread");
        thread.start();
        threadHandler = new Handler(thread.getLooper());
    }

    /**
     * Pushes an undo step, discards the redo history as every new edit does, and notifies the
     * stack listener.
     */
    private void addStep(HistoryAction action) {
        view.getRedoList().clear();
        view.getUndoList().add(action);
        if (view.getStackListener() != null) {
            view.getStackListener().onStackChanged(view, 0);
        }
    }

    /**
     * Sets status 1 back on every path of the current selection and empties it; pathSelect uses
     * this when a table hit replaces strokes already gathered.
     */
    private void changSelectPath() {
        for (SerPath path : selectPathList) {
            path.mStatus = 1;
        }
        selectPathList.clear();
    }

    /**
     * 缩放时，计算能缩放到最小值
     *
     * @param pointF
     * @return
     */
    private float checkScale(PointF pointF, List<SerPath> paths) {
        // The smaller axis decides when shrinking. Suppose limitMap gives a pen type {20, 2}, the
        // factor is (0.5, 0.6) and the pen size is 3: 0.5 × 3 = 1.5 is under 2, so the factor
        // becomes 2 / 3 ≈ 0.67. Across all paths the largest such floor wins.
        float scaleX = Math.min(pointF.x, pointF.y);
        if (scaleX < 1) {
            float scale = scaleX;
            for (SerPath serPath : paths) {
                if (limitMap != null && limitMap.containsKey(serPath.getPenType()) && limitMap.get(serPath.getPenType()) != null) {
                    float minSize = limitMap.get(serPath.getPenType())[1];
                    float serSize = serPath.getPenSize();
                    if (scaleX * serSize < minSize) {
                        //如果小于最小值，算出填刚好是最小值的小数
                        float newS = minSize / serSize;
                        if (scale < newS) {
                            scale = newS;
                        }
                    }
                }
            }
            //返回最小时的小数
            return scale;
        }
        // Otherwise the larger axis decides growth: factor (1.5, 2) with pen size 12 gives 24,
        // above the maximum 20, so the result drops to 20 / 12 ≈ 1.67. If both axes equal 1,
        // neither branch runs and 1 is returned. Pen types absent from limitMap impose no bound.
        scaleX = Math.max(pointF.x, pointF.y);
        if (scaleX > 1) {
            float scale = scaleX;
            for (SerPath serPath : paths) {
                if (limitMap != null && limitMap.containsKey(serPath.getPenType()) && limitMap.get(serPath.getPenType()) != null) {
                    float maxSize = limitMap.get(serPath.getPenType())[0];
                    float serSize = serPath.getPenSize();
                    if (scaleX * serSize > maxSize) {
                        //如果大于最大值，算出填刚好是最大值的小数
                        float newS = maxSize / serSize;
                        if (scale > newS) {
                            scale = newS;
                        }
                    }
                }
            }
            //返回最大时的小数
            return scale;
        }
        return scaleX;
    }

    /**
     * 选择点线
     */
    private void checkSelect() {
        // Runs when a lasso gesture ends. A hit starts the bitmap render with the task hidden and
        // reports the selection to the listener. A miss ends the whole selection session through
        // doSelectFinish.
        boolean canSelect = pathSelect();
        if (canSelect) {
            selected = true;
            startDrawTask(selectPathList, false, true);
            if (pathSelectListener != null) {
                ObjectData objectDatas = createObjectData();
                if (objectDatas != null) {
                    pathSelectListener.onPathSelected(objectDatas, selectRect, selectPath.getPath());
                }
            }
        } else {
            doSelectFinish();
        }
        // 重绘绘画层和标注
        invalidate();
    }

    /**
     * Wraps the selection for the listener. A table selection becomes a table object looked up by
     * the first path's table ID; anything else becomes a curve object over the whole list. Returns
     * null when nothing is selected.
     */
    private ObjectData createObjectData() {
        if (selectPathList.isEmpty())
            return null;
        ObjectData objectData = null;
        if (tableSelect) {
            int tableID = selectPathList.get(0).getPenProp().getTableID();
            PathLayout pathLayout = pathInfo.tableManage.getTable(tableID);
            TableExSelectObject tableExSelectObject = new TableExSelectObject(pathLayout, view);
            objectData = new ObjectData(tableExSelectObject);
        } else {
            CurvSelectObject pathObject = new CurvSelectObject(selectPathList.get(0), selectPathList, view);
            objectData = new ObjectData(pathObject);
        }
        return objectData;
    }

    /**
     * Builds a closed polygon from the points, shifting each y by visibleTop into window
     * coordinates; the list must hold at least one point.
     */
    private RecordedPath createSelectPath(List<PointF> list) {
        RecordedPath selectPath = new RecordedPath();
        PointF point = list.get(0);
        selectPath.moveTo(point.x, point.y - visibleTop);
        for (int i = 1; i < list.size(); i++) {
            PointF p = list.get(i);
            selectPath.lineTo(p.x, p.y - visibleTop);
        }
        selectPath.close();
        return selectPath;
    }

    /**
     * Action 4 opens a move layer, 2 a rotate layer, 8 a scale layer, and 14 (2 + 4 + 8) the
     * combined layer; onPathSelectAction and onWidthChanged pass only these values.
     */
    private void createViewLayer(int action) {
        switch (action) {
            case 4:
                viewLayer = new MoveViewLayer(viewLayerDrawTask, selectRect, selectPath.getPath());
                break;
            case 2:
                viewLayer = new RotateViewLayer(viewLayerDrawTask, selectRect, selectPath.getPath());
                break;
            case 8:
                viewLayer = new ScaleViewLayer(viewLayerDrawTask, selectRect, selectPath.getPath());
                break;
            case 14:
                viewLayer = new MultiViewLayer(viewLayerDrawTask, selectRect, selectPath.getPath());
                break;
        }

        // The layer stores visibleTop as both its offset and its base value, so a scroll during
        // the gesture can be measured later in updateViewLayer and getContentRect.
        viewLayer.setOrder(action);
        viewLayer.setDrawingRatio(pathInfo.getDrawingRatio());
        viewLayer.setOffsetY(visibleTop);
        viewLayer.setBaseValue(visibleTop);
        viewLayer.setPaths(selectPathList);
        viewLayer.setListener(pathSelectListener);
        viewLayer.setSnapThreshold(reviseAngle);
        viewLayer.setSnapOffset(sumRotateAngle);
        if (pathSelectListener != null) {
            pathSelectListener.onHandleSelected(true);
        }
    }

    /**
     * Pastes serialized paths as a standalone object rather than a lasso selection. Each path is
     * cloned through pathInfo with a pen tool built for the current drawing ratio; a null clone
     * stops the paste and returns null.
     */
    private SelectObjectUtil doPasteObject(PageData data, RectF rect) {
        if (selected) {
            return null;
        }
        RecordedPath selectRecordedPath = new RecordedPath();

        selectPathList.clear();
        for (SerPath serPath : data.paths) {
            PenAbstract penTool = PenStrokeController.create(serPath.getPenProp(), pathInfo.getDrawingRatio(), true);
            SerPath path = pathInfo.pasteSerPath(serPath, penTool, 8);
            if (path == null) {
                return null;
            }
            selectPathList.add(path);
        }
        if (selectPathList.size() <= 0) {
            return null;
        }
        // pathRatio folds the copy's line width into the saving ratio, and Java divides bounds by
        // pathRatio before subtracting. The vertical move adds the current scroll in saved units
        // and removes data.ratio, the scroll stored when the copy was made, so the paste lands
        // relative to the present view.
        float baseScale = pathInfo.getSavingRatio();
        float pathRatio = data.lineWidth * baseScale;
        float toPathLeft = rect.left - data.bounds.left / pathRatio;
        float toPathTop = rect.top - data.bounds.top / pathRatio;
        pathInfo.addPasteList(selectPathList);
        pathInfo.updateMove(toPathLeft * baseScale, toPathTop * baseScale + visibleTop * baseScale - data.ratio);

        // Paths get status 1 and are regenerated before they enter the index, so the index sees
        // their moved geometry; the add step then records the whole pasted list for undo.
        invalidateSelectPath(1);
        SerPathRegenTask.regenAllForIndex(selectPathList, pathInfoIndex);

        // 将新路径加入索引
        pathInfoIndex.addSerPaths(selectPathList);

        addStep(new PathListAddAction(pathInfo, selectPathList));

        //创建操作对象
        PathObject pathObject = null;
        // The copy's version picks the object type. Version 32 rebuilds the lasso outline in saved
        // coordinates by shifting it by the paste offset plus scroll and then scaling it by the
        // saving ratio. Any other version returns null after the paths have already been added and
        // recorded.
        switch (data.version) {
            case 2:
                pathObject = new BasicPathObject(selectPathList.get(0), view);
                break;
            case 4:
                pathObject = new TextObject(selectPathList.get(0), view);
                break;
            case 16:
                pathObject = new TableExSelectObject(resetTable(selectPathList), view);
                break;
            case 8:
                pathObject = new PathSelectObject(selectPathList.get(0), view);
                break;
            case 32:
                selectRecordedPath.copyFrom(data.pointData);
                selectRecordedPath.translate(toPathLeft, toPathTop + visibleTop);
                selectRecordedPath.scale(0 ,0, baseScale, baseScale);
                pathObject = new GroupPathObject(selectRecordedPath, selectPathList, view, scaleLimit, limitMap);
                break;
            default:
                return null;
        }
        // As with the other object selections, the pasted paths get status 128 and leave the
        // index, and the list is emptied so the helper keeps no reference to them.
        this.iClickSelectObject = pathObject;
        invalidateSelectPath(128);
        this.pathInfo.getPathInfoIndex().removeSerPaths(this.selectPathList);
        selectPathList.clear();
        return new SelectObjectUtil(this.iClickSelectObject, view.getDrawEngine().getEngineBaseScale());
    }

    /**
     * 处理移动,缩放,旋转
     *
     * @param action
     */
    private void doSelectAction(float x, float y, int action) {
        // Forwards a touch in window coordinates to the open layer. The up event commits the
        // transform through updateViewLayer, which also releases the layer.
        if (viewLayer == null) {
            return;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                viewLayer.touchDown(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                viewLayer.touchMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                viewLayer.touchUp(x, y);
                updateViewLayer();
                break;
        }
        invalidate();
    }

    /**
     * 根据subID获取所有SerPath
     *
     * @param subIds
     * @return
     */
    private List<SerPath> getSerPathsBySubId(int[] subIds) {
        // Checks every path against every ID, so the cost is paths × IDs. Only paths with a
        // negative table ID are kept, and contains stops a path from entering twice when IDs
        // repeat.
        List<SerPath> serPaths = new ArrayList<SerPath>();
        for (SerPath serPath : pathInfo.getSerPaths()) {
            for (int subId : subIds) {
                if (serPath.getSubID() == subId && !serPaths.contains(serPath) && serPath.getPenProp().getTableID() < 0) {
                    serPaths.add(serPath);
                }
            }
        }
        return serPaths;
    }

    /**
     * 根据TableID获取SerPath
     *
     * @param tableID
     * @return
     */
    private List<SerPath> getSerPathsByTableID(int tableID) {
        // An unknown table ID yields an empty list.
        List<SerPath> serPathList = new ArrayList<SerPath>();

        PathLayout pathLayout = pathInfo.tableManage.getTable(tableID);
        if (pathLayout != null) {
            List<SerPath> list = pathLayout.collectPaths();
            serPathList.addAll(list);
        }
        return serPathList;
    }

    private void invalidate() {
        view.invalidateView();
    }

    /**
     * Sets the same status code on every given path; callers move paths through fixed sequences of
     * codes, such as 4, then 8, then 1 for a move in operateObjects.
     */
    private void invalidatePath(int status, List<SerPath> serPaths) {
        for (SerPath sp : serPaths) {
            sp.mStatus = status;
        }
    }

    /**
     * 标示path状态
     */
    private void invalidateSelectPath(int status) {
        invalidatePath(status, selectPathList);
    }

    /**
     * Only a positive table ID counts here, so a path with ID 0 is treated as a plain stroke by
     * pathSelect.
     */
    private boolean isTableSerPath(SerPath path) {
        return path.getPenProp().getTableID() > 0;
    }

    /**
     * 已经选择
     *
     * @param rect
     * @param data
     * @return
     */
    private boolean onPathPaste(RectF rect, PageData data) {
        // Pastes copied paths as a live lasso selection at rect, which is in window coordinates.
        // Paths are cloned one by one; a null clone or an empty copy returns false.
        selectPathList.clear();
        for (SerPath serPath : data.paths) {
            PenAbstract penTool = PenStrokeController.create(serPath.getPenProp(), pathInfo.getDrawingRatio(), true);
            SerPath path = pathInfo.pasteSerPath(serPath, penTool, 8);
            if (path == null) {
                return false;
            }
            selectPathList.add(path);
        }
        if (selectPathList.size() <= 0) {
            return false;
        }
        selected = true;
        selectPath.copyFrom(data.pointData);
        selectRect.set(data.bounds);
        // The stored outline is resized from the copy's drawing ratio to the current one. Drawing
        // ratio 3 over a copied line width 1.5 gives pathRatio 2, so bounds left 10 becomes 20;
        // with rect.left 100, the outline and rect then shift right by 80.
        float baseScale = pathInfo.getDrawingRatio();
        float pathRatio = baseScale / data.lineWidth;
        selectPath.scale(0, 0, pathRatio, pathRatio);
        selectRect.left = data.bounds.left * pathRatio;
        selectRect.top = data.bounds.top * pathRatio;
        selectRect.right = data.bounds.right * pathRatio;
        selectRect.bottom = data.bounds.bottom * pathRatio;
        float toPathLeft = rect.left - data.bounds.left * pathRatio;
        float toPathTop = rect.top - data.bounds.top * pathRatio;

        selectPath.translate(toPathLeft, toPathTop);
        selectRect.offset(toPathLeft, toPathTop);

        pathInfo.addPasteList(selectPathList);
        // The paths themselves move in saved units: the scroll saved at copy time (data.ratio) is
        // removed and the current scroll is added.
        float savingRatio = pathInfo.getSavingRatio();
        pathInfo.updateMove(toPathLeft * savingRatio, toPathTop * savingRatio + visibleTop * savingRatio - data.ratio);

        invalidateSelectPath(1);
        SerPathRegenTask.regenAllForIndex(selectPathList, pathInfoIndex);
        pathInfoIndex.addSerPaths(selectPathList);
        addStep(new PathListAddAction(pathInfo, selectPathList));
        invalidateSelectPath(128);
        // A draw task whose bitmap still matches this drawing ratio and the copy's timestamp is
        // reused: only its origin is recomputed for the new paths, and it stays hidden. Otherwise
        // a fresh render starts.
        if (viewLayerDrawTask != null && !viewLayerDrawTask.needsRedraw(baseScale, data.getTimestamp())) {
            PointF pointF = viewLayerDrawTask.computeOrigin(selectPathList);
            viewLayerDrawTask.getOrigin().set(pointF);
            viewLayerDrawTask.setVisible(false);
        } else {
            startDrawTask(selectPathList, false, true);
        }

        // Any open layer is dropped. The listener then receives mode 32 with the new outline, the
        // same report that follows a committed transform.
        if (viewLayer != null) {
            viewLayer.release();
            viewLayer = null;
        }
        if (pathSelectListener != null) {
            pathSelectListener.onSelectActionDoing(32, selectRect, selectPath.getPath(), new PointF(0, 0), 1, 0);
            ObjectData objectDatas = createObjectData();
            if (objectDatas != null) {
                pathSelectListener.onPathSelected(objectDatas, selectRect, selectPath.getPath());
            }
        }
        invalidate();
        return true;
    }

    /**
     * Applies a button to the current lasso selection and does nothing when the selection is
     * empty. Bit 0x10000 is stripped here but stays in action for updateViewLayer. The cases read
     * viewLayerDrawTask, which checkSelect and the path paste start before any button can act.
     */
    private void onPathSelectAction(int btn) {
        if (selectPathList.size() > 0) {
            btn = btn & ~0x10000;
            switch (btn) {
                // Button 1 gives the paths status 4 and takes them out of the index unless the
                // bitmap is showing. It records the delete step on a copy of the list, because the
                // list is cleared right after.
                case 1:
                    invalidateSelectPath(4);
                    if (!viewLayerDrawTask.isVisible()) {
                        pathInfoIndex.removeSerPaths(selectPathList);
                    }
                    addStep(new PathListDeleteAction(pathInfo, new ArrayList<SerPath>(selectPathList)));

                    selectPathList.clear();
                    break;
                // Buttons 2, 4, 8 and 14 tag the paths with a status, open the matching layer, and
                // take the paths out of the index while the bitmap is hidden; the change itself is
                // applied only on touch-up.
                case 2:
                    invalidateSelectPath(16);
                    createViewLayer(2);
                    if (!viewLayerDrawTask.isVisible()) {
                        pathInfoIndex.removeSerPaths(selectPathList);
                    }
                    break;
                case 4:
                    invalidateSelectPath(8);
                    createViewLayer(4);
                    if (!viewLayerDrawTask.isVisible()) {
                        pathInfoIndex.removeSerPaths(selectPathList);
                    }
                    break;
                case 8:
                    invalidateSelectPath(32);
                    createViewLayer(8);
                    if (!viewLayerDrawTask.isVisible()) {
                        pathInfoIndex.removeSerPaths(selectPathList);
                    }
                    break;
                case 14:
                    invalidateSelectPath(16);
                    createViewLayer(14);
                    if (!viewLayerDrawTask.isVisible()) {
                        pathInfoIndex.removeSerPaths(selectPathList);
                    }
                    break;
                // Button 64 serializes clones of the paths for the listener, together with the
                // outline, the bounds, the drawing ratio and the scroll in saved units. It then
                // deletes the originals as button 1 does, and stores the copy's timestamp on the
                // draw task so a later paste can reuse the bitmap.
                case 64:
                    PageData pageData = new PageData();
                    pageData.lineWidth = pathInfo.getDrawingRatio();
                    pageData.pointData.copyFrom(selectPath);
                    pageData.bounds.set(selectRect);
                    pageData.ratio = visibleTop * pathInfo.getSavingRatio();
                    for (SerPath path : selectPathList) {
                        // A path that cannot be cloned is logged and left out of the copy.
                        try {
                            pageData.paths.add((SerPath) path.clone());
                        } catch (CloneNotSupportedException e) {
                            if (LogUtil.canLogE()) {
                                LogUtil.e(TAG, e + "");
                            }
                        }
                    }
                    if (pathSelectListener != null) {
                        try {
                            pathSelectListener.onPathCopied(PageData.serialize(pageData));
                        } catch (IOException e) {
                            if (LogUtil.canLogE()) {
                                LogUtil.e(TAG, e + "");
                            }
                        }
                    }
                    invalidateSelectPath(4);
                    if (!viewLayerDrawTask.isVisible()) {
                        pathInfoIndex.removeSerPaths(selectPathList);
                    }
                    addStep(new PathListDeleteAction(pathInfo, new ArrayList<SerPath>(selectPathList)));

                    selectPathList.clear();
                    if (viewLayerDrawTask != null) {
                        viewLayerDrawTask.setTimestamp(pageData.getTimestamp());
                    }
                    break;
                // Button 16 builds the same serialized copy but leaves the selection and the index
                // untouched.
                case 16:
                    pageData = new PageData();
                    pageData.lineWidth = pathInfo.getDrawingRatio();
                    pageData.pointData.copyFrom(selectPath);
                    pageData.bounds.set(selectRect);
                    pageData.ratio = visibleTop * pathInfo.getSavingRatio();
                    for (SerPath path : selectPathList) {
                        try {
                            pageData.paths.add((SerPath) path.clone());
                        } catch (CloneNotSupportedException e) {
                            if (LogUtil.canLogE()) {
                                LogUtil.e(TAG, e + "");
                            }
                        }
                    }
                    if (pathSelectListener != null) {
                        try {
                            pathSelectListener.onPathCopied(PageData.serialize(pageData));
                        } catch (IOException e) {
                            if (LogUtil.canLogE()) {
                                LogUtil.e(TAG, e + "");
                            }
                        }
                    }
                    if (viewLayerDrawTask != null) {
                        viewLayerDrawTask.setTimestamp(pageData.getTimestamp());
                    }
                    break;
                // Any other button, 0 included, only reports the current selection to the listener
                // again.
                default:
                    if (pathSelectListener != null) {
                        RectF rectF = new RectF(selectRect);
                        rectF.offset(0, visibleTop);
                        Path path1 = new Path(selectPath.getPath());
                        path1.offset(0, visibleTop);
                        List<SerPath> tempSerPaths = new ArrayList<>(selectPathList);
                        ObjectData objectDatas = createObjectData();
                        if (objectDatas != null) {
                            pathSelectListener.onPathSelected(objectDatas, selectRect, selectPath.getPath());
                        }
                    }
                    break;
            }
            invalidate();
        }
    }

    /**
     * Collects strokes crossed by the lasso. The index is queried over the lasso's vertical span
     * converted to saved coordinates: with rect top 50, scroll 100 and saving ratio 2, the query
     * starts at 50 × 2 + 200 = 300.
     */
    private boolean pathSelect() {
        float baseScale = pathInfo.getSavingRatio();
        float baseTop = visibleTop * pathInfo.getSavingRatio();

        selectPathList.clear();
        selectPath.computeBounds(selectRect, true);
        List<SerPath> serPaths = pathInfoIndex.getSerPathListByY(selectRect.top * baseScale + baseTop, selectRect.bottom * baseScale + baseTop);
        boolean canSelect = false;
        // The region is the lasso polygon clipped to its bounds truncated to integers; each path
        // is tested against it through isCrossRegion, with visibleTop passed as the offset.
        Region region = new Region();
        region.setPath(selectPath.getPath(), new Region((int) selectRect.left, (int) selectRect.top, (int) selectRect.right, (int) selectRect.bottom));
        Map<Integer, List<SerPath>> tableMap = new HashMap<>();
        for (SerPath path : serPaths) {
            if (!path.isVisible()) {
                continue;
            }
            // Only visible paths of pen shape 1 take part in a lasso selection.
            if (path.getPenShape() != 1) {
                continue;
            }
            if (path.isCrossRegion(region, 0, visibleTop)) {
                // The first table line crossed discards any strokes gathered so far, selects every
                // path of that table, and ends the scan with true.
                if (isTableSerPath(path)) {
                    tableSelect = true;
                    int tableID = path.getPenProp().getTableID();
                    if (tableMap.size() == 0 || !tableMap.containsKey(tableID)) {
                        changSelectPath();
                        List<SerPath> tableSerPathList = getSerPathsByTableID(tableID);
                        selectPathList.addAll(tableSerPathList);
                        tableMap.put(tableID, tableSerPathList);
                        return true;
                    }
                } else {
                    // Plain strokes get status 128 and join the selection, and the scan continues
                    // so every crossed stroke is collected.
                    path.mStatus = 128;
                    selectPathList.add(path);
                }
                canSelect = true;
            }
        }
        return canSelect;
    }

    /**
     * Groups pasted paths whose table type is positive into one new table under the next value of
     * the shared idCounter, and registers that table. When no path qualifies, no table is created
     * and null is returned.
     */
    private PathLayout resetTable(ArrayList<SerPath> serPaths) {
        PathLayout pathLayout = null;
        for (SerPath serPath : serPaths) {
            if (serPath.getPenProp().getTableType() > 0) {
                if (pathLayout == null) {
                    PathLayout.idCounter++;
                    pathLayout = new PathLayout(PathLayout.idCounter);
                    pathLayout.setPathInfo(pathInfo);
                }
                pathLayout.addPathByType(serPath);
            }
        }
        if (pathLayout != null) {
            pathInfo.tableManage.addTable(pathLayout);
        }
        return pathLayout;
    }

    /**
     * Returns the selected paths to the index with status 1. A copy of the list is passed because
     * callers clear selectPathList right afterwards.
     */
    private void restoreSelectSerPaths() {
        invalidateSelectPath(1);
        pathInfoIndex.addSerPaths(new ArrayList<>(selectPathList));
    }

    /**
     * Cancels and releases any earlier task before creating the new one, so at most one render is
     * pending. The new task renders the given list and outline on the worker thread using the last
     * rotation angle.
     */
    private void startDrawTask(ArrayList<SerPath> paths, boolean visible, boolean update) {
        if (viewLayerDrawTask != null) {
            threadHandler.removeCallbacks(viewLayerDrawTask);
            viewLayerDrawTask.release();
            viewLayerDrawTask = null;
        }
        viewLayerDrawTask = new ViewLayerDrawTask(view.getHost(), paths, selectPath.getPath());
        viewLayerDrawTask.setVisible(visible);
        viewLayerDrawTask.setRotationAngle(currentRotateAngle);
        viewLayerDrawTask.setUpdated(update);
        threadHandler.post(viewLayerDrawTask);
    }

    /**
     * Like restoreSelectSerPaths, but passes the live list to addSerPathsNotNotify.
     */
    private void updatePathInfoIndex() {
        invalidateSelectPath(1);
        pathInfoIndex.addSerPathsNotNotify(selectPathList);
    }

    /**
     * Commits the open layer's gesture. It converts the layer's centre or offset to saved
     * coordinates, applies the change to PathInfo, records one undo step, updates the outline and
     * restarts the render. Centres are in window coordinates, so the scroll is added before
     * scaling by the saving ratio.
     */
    private void updateViewLayer() {
        if (viewLayer == null) {
            return;
        }
        float baseScale = pathInfo.getSavingRatio();
        if (viewLayer instanceof ScaleViewLayer) {
            ScaleViewLayer scaleViewLayer = (ScaleViewLayer) viewLayer;
            PointF center = viewLayer.getCenter();
            //改成相对于整个画布的中心，不是窗口中心
            PointF pointF = new PointF(center.x * baseScale, (center.y + visibleTop) * baseScale);
            PointF scale = scaleViewLayer.getScaleFactor();
            // lastK is read before clamping, because scale is the layer's own PointF and set
            // overwrites it. If clamping lowered the factor the edit listener gets code 10; if it
            // raised it, code 11; an unchanged factor sends nothing.
            float lastK = scale.x;
            if (scaleLimit) {
                //如果启用了缩放限制，要修正缩放比例
                float factor = checkScale(scale, selectPathList);
                scale.set(factor, factor);
            }
            pathInfo.updateScale(pointF.x, pointF.y, scale.x, scale.y);
            addStep(new ScaleAction(pathInfo, selectPathList, pointF, scale));
            // The baseline is saved and the outline is scaled about the same window-space centre,
            // so the outline and the paths stay aligned; currentRotateAngle is reset to 0 before
            // the render starts.
            scaleViewLayer.saveBaseline();
            currentRotateAngle = 0;
            selectPath.scale(center.x, center.y, scale.x, scale.y);
            startDrawTask(selectPathList, true, false);
            if (scale.x < lastK) {
                view.getEditListener().onFormAction(0, 0, 10);
            } else if (scale.x > lastK) {
                view.getEditListener().onFormAction(0, 0, 11);
            }
        } else if (viewLayer instanceof RotateViewLayer) {
            RotateViewLayer rotate = (RotateViewLayer) viewLayer;
            PointF center = rotate.getCenter();
            PointF pointF = new PointF(center.x * baseScale, (center.y + visibleTop) * baseScale);
            // The rotation adds to sumRotateAngle for later snapping, and it is recorded for undo
            // only when PathInfo reports that it applied the rotation.
            double r = rotate.getRotation();
            currentRotateAngle = (float) r;
            sumRotateAngle += r;
            if (pathInfo.updateRotate(pointF.x, pointF.y, r)) {
                addStep(new RotateAction(pathInfo, selectPathList, pointF, r));
            }
            rotate.saveBaseline();
            selectPath.rotate(r, center.x, center.y);
            startDrawTask(selectPathList, true, false);
        } else if (viewLayer instanceof MultiViewLayer) {
            // The combined layer applies rotation and then scale about one centre and records both
            // as a single transform step; the outline follows in the same order.
            MultiViewLayer multi = (MultiViewLayer) viewLayer;
            PointF center = multi.getCenter();
            PointF pointMulF = new PointF(center.x * baseScale, (center.y + visibleTop) * baseScale);
            double rotation = multi.getRotateDelta();
            sumRotateAngle += rotation;
            invalidateSelectPath(16);
            pathInfo.updateRotate(pointMulF.x, pointMulF.y, rotation);
            PointF scale = multi.getScale();
            invalidateSelectPath(32);
            float flastK = scale.x;
            if (scaleLimit) {
                //如果启用了缩放限制，要修正缩放比例
                float factor = checkScale(scale, selectPathList);
                scale.set(factor, factor);
            }
            pathInfo.updateScale(pointMulF.x, pointMulF.y, scale.x, scale.y);
            addStep(new TransformPathsAction(pathInfo, selectPathList, pointMulF, rotation, scale, new PointF(0, 0)));
            multi.saveBaseline();
            selectPath.rotate(rotation, center.x, center.y);
            selectPath.scale(center.x, center.y, scale.x, scale.y);

            this.currentRotateAngle = (float) rotation;
            startDrawTask(selectPathList, true, false);
            if (scale.x < flastK) {
                view.getEditListener().onFormAction(0, 0, 10);
            } else if (scale.x > flastK) {
                view.getEditListener().onFormAction(0, 0, 11);
            }
        } else if (viewLayer instanceof MoveViewLayer) {
            // Move offsets are in window units, and baseTop adds the scroll since the layer
            // opened. With saving ratio 2, offset (10, 5), scroll 300 now and 280 at opening,
            // baseTop is 40 and the paths move by (20, 50). The outline, already in window
            // coordinates, moves only (10, 5), while the bitmap origin moves (10, 25).
            MoveViewLayer move = (MoveViewLayer) viewLayer;
            PointF pointF = new PointF(move.getOffsetX() * baseScale, move.getOffsetY() * baseScale);
            //为了保持内容稳定，要计算画布偏移数据
            float baseTop = (visibleTop - move.getBaseValue()) * baseScale;
            pointF.offset(0, baseTop);
            pathInfo.updateMove(pointF.x, pointF.y);
            addStep(new MovePathsAction(pathInfo, selectPathList, pointF));
            float dx = pointF.x / baseScale, dy = (pointF.y - baseTop) / baseScale;
            selectPath.translate(dx, dy);
            viewLayerDrawTask.getOrigin().offset(pointF.x / baseScale, pointF.y / baseScale);
            move.setBaseValue(visibleTop);
            move.saveBaseline();
            viewLayerDrawTask.setVisible(true);
        }

        // When the button carried bit 0x10000, the step just recorded absorbs the one before it:
        // the previous entry leaves the undo list and is chained as next of the new one, so a
        // single undo covers both. The undo list must hold at least two entries.
        if ((this.action & 0x10000) == 0x10000) {
            int index = view.getUndoList().size();
            HistoryAction currentAction = (HistoryAction) view.getUndoList().get(index - 1);
            HistoryAction lastAction = (HistoryAction) view.getUndoList().get(index - 2);
            view.getUndoList().remove(lastAction);
            currentAction.setNext(lastAction);
        }

        // After rotate or scale, the bounds are recomputed and then shifted back so their centre
        // stays put. For example, an old centre at (50, 50) and new bounds centred at (52, 48)
        // move the rect by (-2, 2). A move keeps the new bounds as they are.
        if (!(viewLayer instanceof MoveViewLayer)) {
            PointF pointT1 = new PointF(selectRect.centerX(), selectRect.centerY());
            selectPath.computeBounds(selectRect, true);
            PointF pointT2 = new PointF(selectRect.centerX(), selectRect.centerY());
            if (pointT1.x != pointT2.x || pointT1.y != pointT2.y) {
                selectRect.offset(pointT1.x - pointT2.x, pointT1.y - pointT2.y);
            }
        } else {
            selectPath.computeBounds(selectRect, true);
        }
        // The layer is released on every commit, so each touch-up ends the action and a new button
        // press is needed for the next one.
        viewLayer.release();
        viewLayer = null;

        // The listener receives mode 32 with the transformed outline, followed by fresh object
        // data.
        if (this.pathSelectListener != null) {
            this.pathSelectListener.onSelectActionDoing(32, selectRect, selectPath.getPath(), new PointF(0, 0), 1, 0);
            ObjectData objectDatas = createObjectData();
            if (objectDatas != null) {
                this.pathSelectListener.onPathSelected(objectDatas, selectRect, selectPath.getPath());
            }
        }

        if (view.getStackListener() != null) {
            view.getStackListener().onStackChanged(view, 0);
        }
    }

    /**
     * 添加选择的路径
     *
     * @param path
     */
    public void addSerPath(SerPath path) {
        // Creates the list when it is missing and ignores a path that is already selected.
        if (selectPathList == null) {
            selectPathList = new ArrayList<SerPath>();
        }
        if (!selectPathList.contains(path)) {
            selectPathList.add(path);
        }
    }

    /**
     * 取消选择状态
     */
    public void cancelSelectStatus() {
        // Ends a selection without committing anything further. If a render task exists, paths go
        // back to the index and the bitmap is hidden; any layer is dropped, the overlay canvas is
        // cleared, and all selection geometry and rotation sums reset. Unlike doSelectFinish, it
        // leaves defaultState unchanged and sets mCancelSelecting, so a lasso gesture in progress
        // stops growing.
        mCancelSelecting = true;
        hasDown = false;
        if (viewLayerDrawTask != null) {
            restoreSelectSerPaths();
            //清除画布图像
            if (viewLayerDrawTask.isVisible()) {
                viewLayerDrawTask.setVisible(false);
            }
        }
        if (viewLayer != null) {
            viewLayer.release();
            viewLayer = null;
        }
        //通知回调可以进行其他操作
        if (pathSelectListener != null) {
            pathSelectListener.onHandleSelected(false);
            pathSelectListener.onSelectActionDoing(0, selectRect, selectPath.getPath(), new PointF(), 1, 0);
        }
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        selected = false;
        tableSelect = false;
        selectPath.reset();
        selectPathList.clear();
        selectRect.set(0, 0, 0, 0);
        sumRotateAngle = 0;
        currentRotateAngle = 0;
        if (LogUtil.canLogD()) {
            LogUtil.d(TAG, "selectFinish end");
        }
    }

    /**
     * Quits the worker looper and releases the pending task. Since view becomes null, no other
     * method can run afterwards.
     */
    public void close() {
        threadHandler.getLooper().quit();
        view = null;
        canvas.setBitmap(null);
        if (viewLayerDrawTask != null) {
            threadHandler.removeCallbacks(viewLayerDrawTask);
            viewLayerDrawTask.release();
            viewLayerDrawTask = null;
        }
    }

    /**
     * 处理点击选择
     *
     * @param click_X
     * @param click_Y
     * @return
     */
    public SelectObjectUtil doClickSelect(float click_X, float click_Y) {
        // Selects the object under a tap and returns it wrapped with the engine base scale, or
        // returns null. The call is refused while a lasso selection is live.
        if (selected) {
            return null;
        }
        selectPathList.clear();
        //点击选择操作
        PathObject pathObject = null;
        //保存最终选择结果
        iClickSelectObject = null;
        //画布保存比例尺
        float drawRatio = pathInfo.getSavingRatio();
        //Y轴坐标转换位绘制比例
        float drawY = click_Y * drawRatio;
        //获取可能相交的path列表
        List<SerPath> serPaths = pathInfoIndex.getSerPathListByY(drawY, drawY);
        //取反，从上到下寻找
        Collections.reverse(serPaths);
        // The index is queried only at the tap's y times the saving ratio. The list is reversed,
        // so the search runs from the end of the index list toward its start, which the code
        // treats as top to bottom.
        Matrix matrix = new Matrix();
        search:
        for (SerPath serPath : serPaths) {
            //如果不可见，则跳过
            if (!serPath.isVisible()) {
                continue;
            }
            //若果不是直线的
            if (serPath.getPenShape() != 1) {
                // For shapes other than lines, the tap is rotated by the path's rotate angle about
                // the centre of its unrotated rect and then tested against that rect; on a miss
                // the search moves to the next path.
                RectF rectF = serPath.getDrawRectWithoutRotate();
                float[] f = new float[]{click_X, click_Y};
                matrix.setRotate(serPath.getPenProp().getRotateAngle(), rectF.centerX(), rectF.centerY());
                matrix.mapPoints(f);
                if (!rectF.contains(f[0], f[1])) {
                    continue;
                }
                //如果是文本或者表格
                switch (serPath.getPenProp().getShape()) {
                    // The first path whose rect contains the tap decides the result. If its shape
                    // is 7, 11 or 17 and that shape's bit in clickContent is set, it becomes the
                    // result; otherwise break search ends the whole scan, so a disabled or unknown
                    // shape on top hides every path below it.
                    case 7:
                        if ((clickContent & 2) == 0) {
                            break search;
                        }
                        pathObject = new BasicPathObject(serPath, view);
                        break;
                    case 11:
                        if ((clickContent & 4) == 0) {
                            break search;
                        }
                        pathObject = new TextObject(serPath, view);
                        break;
                    case 17:
                        if ((clickContent & 8) == 0) {
                            break search;
                        }
                        pathObject = new PathSelectObject(serPath, view);
                        break;
                    default:
                        break search;
                }
                iClickSelectObject = pathObject;
                selectPathList.add(serPath);
                //结束查找
                break;
            } else {
                //是直线的
                int serPathTableId = serPath.getPenProp().getTableID();
                //如果不属于表格或者不允许表格选择，则跳过
                if (!(serPathTableId > 0 && serPath.getPenProp().getTableType() == 1 && (clickContent & 0x10) != 0) || !serPath.getDrawPointsRectF().contains(click_X, click_Y)) {
                    // A line counts only if it is a table line (positive ID, table type 1), tables
                    // are enabled by bit 0x10, and the tap lies inside the line's point bounds.
                    continue;
                }
                PathLayout pathLayout = pathInfo.tableManage.getTable(serPath.getPenProp().getTableID());
                // The line is also skipped when its table is not found, or when the table has no
                // more than one live vertical and no more than one live horizontal entry.
                if ((pathLayout == null || pathLayout.getLiveVerticalEntries().size() <= 1) && (pathLayout == null || pathLayout.getLiveHorizontalEntries().size() <= 1)) {
                    continue;
                }
                //如果允许框选表格
                if ((clickContent & 0x10) != 0) {
                    pathObject = new TableExSelectObject(pathLayout, view);
                    iClickSelectObject = pathObject;
                    List<SerPath> tss = pathLayout.collectPaths();
                    selectPathList.addAll(tss);
                }
                //结束查找
                //从上到下进行检索
                break;
            }
        }
        //有选择结果则隐藏path
        invalidateSelectPath(128);
        // Whatever was chosen gets status 128 and leaves the index, and the list is emptied so the
        // helper holds no reference to those paths.
        pathInfo.getPathInfoIndex().removeSerPaths(selectPathList);
        selectPathList.clear();
        if (iClickSelectObject != null) {
            return new SelectObjectUtil(iClickSelectObject, view.getDrawEngine().getEngineBaseScale());
        }
        return null;
    }

    /**
     * Selects an object that is already built; its paths get status 128 and leave the index, just
     * as with a tap.
     */
    public SelectObjectUtil doObjectSelect(ObjectData objectData) {
        if (selected) {
            return null;
        }
        selectPathList.clear();
        //点击选择操作
        PathObject pathObject = null;
        //保存最终选择结果
        iClickSelectObject = pathObject = objectData.getSelectObject();
        selectPathList.addAll(pathObject.getSerPaths());
        //有选择结果则隐藏path
        invalidateSelectPath(128);
        pathInfo.getPathInfoIndex().removeSerPaths(selectPathList);
        selectPathList.clear();
        if (iClickSelectObject != null) {
            return new SelectObjectUtil(iClickSelectObject, view.getDrawEngine().getEngineBaseScale());
        }
        return null;
    }

    /**
     * 路径选择
     *
     * @param list
     * @return
     */
    public SelectObjectUtil doPathSelect(List<PointF> list) {
        // Selects by a lasso given as points in canvas coordinates; fewer than two points, or a
        // live lasso selection, returns null.
        if (selected) {
            return null;
        }
        if (list.size() < 2) {
            return null;
        }
        selectPathList.clear();

        RectF rect = new RectF();
        RecordedPath selectPath = createSelectPath(list);
        selectPath.computeBounds(rect, true);

        float baseScale = pathInfo.getSavingRatio();
        float baseTop = baseScale * visibleTop;

        // The query uses the same saved-coordinate span as pathSelect: with rect top 50, scroll
        // 100 and ratio 2, it starts at 300.
        List<SerPath> serPaths = pathInfoIndex.getSerPathListByY(rect.top * baseScale + baseTop,
                rect.bottom * baseScale + baseTop);
        Region region = new Region();
        region.setPath(selectPath.getPath(), new Region((int) rect.left,
                (int) rect.top, (int) rect.right, (int) rect.bottom));

        iClickSelectObject = null;

        //轮循每个线，找出穿过选择区域的线的对象
        //1，普通书写对象，文本对象，表格对象
        PathObject pathObject = null;
        // Free strokes (table ID -1, shape 1, bit 0x20) are gathered as the loop runs. The first
        // crossed table line, shape 7 path or shape 11 path whose bit is enabled becomes the
        // result and ends the loop.
        for (SerPath serPath : serPaths) {
            if (!serPath.isVisible()) {
                continue;
            }
            int serPathTableId = serPath.getPenProp().getTableID();
            if (serPathTableId == -1 && serPath.getPenShape() == 1
                    && (clickContent & 0x20) != 0) {
                if (serPath.isCrossRegion(region, 0, visibleTop)) {
                    selectPathList.add(serPath);
                }
            } else if (serPathTableId >= 0 && (clickContent & 0x10) != 0) {
                if (!serPath.isCrossRegion(region, 0, visibleTop))
                    continue;
                PathLayout pathLayout = pathInfo.tableManage.getTable(serPathTableId);
                if (pathLayout == null)
                    continue;
                pathObject = new TableExSelectObject(pathLayout, view);
                iClickSelectObject = pathObject;
                break;
            } else if (serPath.getPenShape() == 7
                    && (clickContent & 2) != 0) {
                if (!serPath.isCrossRegion(region, 0, visibleTop))
                    continue;
                pathObject = new BasicPathObject(serPath, view);
                iClickSelectObject = pathObject;
                break;
            } else if (serPath.getPenShape() == 11
                    && (clickContent & 4) != 0) {
                if (!serPath.isCrossRegion(region, 0, visibleTop))
                    continue;
                pathObject = new TextObject(serPath, view);
                iClickSelectObject = pathObject;
                break;
            }
        }

        // A single object wins over gathered strokes, which are dropped.
        if (iClickSelectObject != null) {
            selectPathList.clear();
        }
        // Otherwise the strokes become one group object, and its outline is turned back into saved
        // coordinates: shifted down by the scroll, then scaled by the saving ratio about the
        // origin.
        if (iClickSelectObject == null && selectPathList.size() > 0) {
            //普通对象
            //选择了多个path
            selectPath.translate(0, visibleTop);
            selectPath.scale(0,0,baseScale, baseScale);
            pathObject = new GroupPathObject(selectPath, selectPathList, view, scaleLimit, limitMap);
            iClickSelectObject = pathObject;
        } else if (iClickSelectObject instanceof TableExSelectObject) {
            // For a table, all of its paths are put in the list so they leave the index along with
            // it.
            serPaths.clear();
            TableExSelectObject tableExSelectObject = (TableExSelectObject) iClickSelectObject;
            selectPathList.addAll(tableExSelectObject.getSerPaths());
        }

        //有选择结果则隐藏path
        invalidateSelectPath(128);
        pathInfo.getPathInfoIndex().removeSerPaths(selectPathList);
        selectPathList.clear();
        if (iClickSelectObject != null) {
            return new SelectObjectUtil(iClickSelectObject, view.getDrawEngine().getEngineBaseScale());
        }
        return null;
    }

    /**
     * 取消选择操作
     */
    public void doSelectFinish() {
        // Resets the lasso selection. When a render task exists, paths return to the index with
        // status 1, and the bitmap is hidden if a layer is open or it was shown. Selection
        // geometry and rotation sums are cleared, and defaultState is restored, so touches are
        // ignored until a button other than 0 is pressed.
        if (viewLayerDrawTask != null) {
            restoreSelectSerPaths();
            if (viewLayer != null || viewLayerDrawTask.isVisible()) {
                viewLayerDrawTask.setVisible(false);
            }
        }
        if (viewLayer != null) {
            viewLayer.release();
        }
        defaultState = true;
        selected = false;
        tableSelect = false;
        hasDown = false;
        selectPath.reset();
        selectPathList.clear();
        selectRect.set(0, 0, 0, 0);
        sumRotateAngle = 0;
        currentRotateAngle = 0;
        if (pathSelectListener != null) {
            pathSelectListener.onHandleSelected(false);
            pathSelectListener.onSelectActionDoing(0, selectRect, selectPath.getPath(), new PointF(0, 0), 1, 0);
        }
        // A redraw is requested only when no layer was open; with a layer, the reference is simply
        // dropped.
        if (viewLayer != null) {
            viewLayer = null;
        } else {
            invalidate();
        }
    }

    /**
     * During a transform the layer draws its own preview; otherwise the rendered bitmap is drawn
     * when it is visible.
     */
    public void drawSelectPath(IInkCanvas canvas) {
        if (viewLayer != null) {
            viewLayer.draw(canvas);
        } else if (viewLayerDrawTask != null && viewLayerDrawTask.isVisible()) {
            viewLayerDrawTask.draw(canvas);
        }
    }

    /**
     * Returns the area covered by the selection. With a layer, that is the layer's rect moved by
     * the scroll since it opened (scroll 300 now and 280 at opening moves it down 20). Otherwise
     * it is the visible bitmap's rect, then the click object's rect truncated to integers, and
     * finally an empty rect.
     */
    public Rect getContentRect() {
        Rect rect;
        if (viewLayer != null) {
            rect = viewLayer.getContentRect();
            int offsetY = (int) (visibleTop - viewLayer.getBaseValue());
            if (offsetY != 0) {
                rect.offset(0, offsetY);
            }
        } else if (viewLayerDrawTask != null && viewLayerDrawTask.isVisible()) {
            rect = viewLayerDrawTask.getContentRect();
            if (LogUtil.canLogD()) {
                LogUtil.d(TAG, " getContentRect viewLayerDrawTask :" + rect);
            }
        } else if (iClickSelectObject != null && iClickSelectObject.getRect() != null) {
            RectF rectF = iClickSelectObject.getRect();
            rect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        } else {
            rect = new Rect();
        }
        return rect;
    }

    /**
     * Lists every object of one kind. Type 1 wraps each visible free stroke (table ID -1, shape 1)
     * in its own group with an empty outline. Types 2, 4 and 8 take visible shapes 7, 11 and 17
     * outside tables, and type 16 lists every table. Any other type gives an empty list.
     */
    public List<ObjectData> getObjectList(int type) {
        List<ObjectData> objectDatas = new ArrayList<>();
        switch (type) {
            case 1:
                for (SerPath path : pathInfo.getSerPaths()) {
                    if (path.isVisible() && path.getPenProp().getTableID() == -1 && path.getPenProp().getShape() == 1) {
                        ArrayList<SerPath> sps = new ArrayList<>();
                        sps.add(path);
                        objectDatas.add(new ObjectData(new GroupPathObject(new RecordedPath(), sps, view, scaleLimit, limitMap)));
                    }
                }
                break;
            case 2:
                for (SerPath path : pathInfo.getSerPaths()) {
                    if (path.isVisible() && path.getPenProp().getTableID() == -1 && path.getPenProp().getShape() == 7) {
                        objectDatas.add(new ObjectData(new BasicPathObject(path, view)));
                    }
                }
                break;
            case 4:
                for (SerPath path : pathInfo.getSerPaths()) {
                    if (path.isVisible() && path.getPenProp().getTableID() == -1 && path.getPenProp().getShape() == 11) {
                        objectDatas.add(new ObjectData(new TextObject(path, view)));
                    }
                }
                break;
            case 16:
                for (PathLayout pathLayout : pathInfo.tableManage.getTables()) {
                    objectDatas.add(new ObjectData(new TableExSelectObject(pathLayout, view)));
                }
                break;
            case 8:
                for (SerPath path : pathInfo.getSerPaths()) {
                    if (path.isVisible() && path.getPenProp().getTableID() == -1 && path.getPenProp().getShape() == 17) {
                        objectDatas.add(new ObjectData(new PathSelectObject(path, view)));
                    }
                }
                break;
        }
        return objectDatas;
    }

    public ViewLayerListener getPathSelectListener() {
        return pathSelectListener;
    }

    public IInkBitmap getSelectBitmap() {
        if (viewLayerDrawTask != null) {
            return viewLayerDrawTask.getBitmap();
        }
        return null;
    }

    /**
     * Reads the task bitmap's width and height, or returns (0, 0) when no render task exists.
     */
    public PointF getSelectBitmapSize() {
        if (viewLayerDrawTask != null) {
            IInkBitmap bitmap = viewLayerDrawTask.getBitmap();
            return new PointF(bitmap.getWidth(), bitmap.getHeight());
        }
        return new PointF(0, 0);
    }

    /**
     * 选择操作,移动,缩放,旋转,删除
     *
     * @param btn
     */
    public void onActionClick(int btn) {
        //如果在move中，不继续其他操作
        if (viewLayer != null && viewLayer instanceof MoveViewLayer) {
            // A move in progress blocks every other button, which is only logged. Otherwise the
            // button is stored with its flags, button 0 returns to the passive touch state, and
            // the action is applied.
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, "select action Move repeat");
            }
        } else {
            defaultState = btn == 0;
            action = btn;
            onPathSelectAction(btn);
            // 重绘绘画层和标注
            invalidate();
        }
    }

    /**
     * 粘贴路径,data是序列化数据
     *
     * @param data
     * @param center
     * @param isSelect 如果为false则校正到可见区域内
     * @return
     */
    public SelectObjectUtil onPathPaste(byte[] data, PointF center, boolean isSelect) {
        // Deserializes a copy and places it centred on center. The half-size is the copied bounds
        // rescaled to the current drawing ratio: width 100 with drawing ratio 2 over line width 1
        // gives a half-width of 100.
        try {
            PageData pageData = PageData.deserialize(data);
            float drawScale = pathInfo.getDrawingRatio() / pageData.lineWidth;
            float scaleWidth = pageData.bounds.width() * drawScale / 2;
            float scaleHeight = pageData.bounds.height() * drawScale / 2;
            // When not selecting, the centre is pushed inside the visible area; for example,
            // centre x 50 with half-width 100 moves to 100. If the content is wider than the view,
            // the right-edge check runs last and wins. The vertical checks work in window
            // coordinates by removing visibleTop.
            if (!isSelect) {
                //左右
                if (center.x - scaleWidth < 0) {
                    center.x = scaleWidth;
                }
                if (center.x + scaleWidth > view.getVisibleWidth()) {
                    center.x = view.getVisibleWidth() - scaleWidth;
                }
                //顶部
                if ((center.y - visibleTop) - scaleHeight < 0) {
                    center.y = visibleTop + scaleHeight;
                }
                //底部
                if ((center.y - visibleTop + scaleHeight) > view.getVisibleHeight()) {
                    center.y = view.getVisibleHeight() - scaleHeight + visibleTop;
                }
            }
            // The target rect is moved into window coordinates. Version 1 becomes a lasso
            // selection and returns null; every other version goes through the object paste.
            RectF rect = new RectF(center.x - scaleWidth, center.y - scaleHeight, center.x + scaleWidth, center.y + scaleHeight);
            rect.offset(0, -visibleTop);
            //version为1时作为路径选择粘贴
            if (pageData.version == 1) {
                onPathPaste(rect, pageData);
                return null;
            }
            //作为对象图像选择
            return doPasteObject(pageData, rect);
        } catch (IOException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, e.getMessage());
            }
            return null;
        }
    }

    /**
     * 粘贴路径,data是序列化数据
     *
     * @param rect 粘贴区域
     * @param data
     * @return
     */
    public boolean onPathPaste(RectF rect, byte[] data) {
        // The caller's rect is in canvas coordinates and is shifted into window coordinates in
        // place, so the caller's object changes.
        try {
            PageData pageData = PageData.deserialize(data);
            rect.offset(0, -visibleTop);
            return onPathPaste(rect, pageData);
        } catch (IOException e) {
            if (LogUtil.canLogE()) {
                LogUtil.e(TAG, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Builds the lasso from touches, after first moving y into window coordinates. While a
     * selection is live, touches go only to an open layer and are dropped when none is open.
     */
    public void onTouch(float x, float y, int action) {
        y = y - visibleTop;
        if (selected) {
            if (viewLayer != null) {
                doSelectAction(x, y, action);
                hasDown = false;
                mCancelSelecting = false;
            }
            return;
        }
        //默认状态，放过事件不处理
        if (defaultState) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                hasDown = true;
                mCancelSelecting = false;
                selectPath.reset();
                selectPath.moveTo(x, y);
                break;
            // A move with no prior down starts the outline as a down would. After
            // cancelSelectStatus, no points are added until a new down.
            case MotionEvent.ACTION_MOVE:
                if (hasDown) {
                    if (!mCancelSelecting) {
                        selectPath.lineTo(x, y);
                    }
                } else {
                    //未按下时按按下处理
                    hasDown = true;
                    mCancelSelecting = false;
                    selectPath.reset();
                    selectPath.moveTo(x, y);
                }
                break;
            // Up and cancel both close the outline and run the selection, but only for a gesture
            // that started here and was not cancelled.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hasDown && !mCancelSelecting) {
                    hasDown = false;
                    selectPath.lineTo(x, y);
                    selectPath.close();
                    checkSelect();
                }
                break;
        }
        // On every touch, the listener receives the outline in progress with mode 32.
        if (pathSelectListener != null) {
            pathSelectListener.onSelectActionDoing(32, selectRect, selectPath.getPath(), new PointF(), 1, 0);
        }
        // 重绘绘画层和标注
        invalidate();
    }

    /**
     * Rescales a live selection when the canvas width changes; oldWidth must be non-zero. The flag
     * on PageData is reset even when nothing is selected.
     */
    public void onWidthChanged(float newWidth, float oldWidth) {
        PageData.serialized = false;
        float dr = newWidth / oldWidth;
        if (!selected) {
            return;
        }
        // Scaling runs about the canvas origin, so the scroll is added first and removed
        // afterwards: rect top 50 with scroll 100 becomes 150, doubles to 300, and ends at 200.
        selectPath.translate(0, visibleTop);
        selectRect.offset(0, visibleTop);
        selectPath.scale(0, 0, dr, dr);
        selectRect.left *= dr;
        selectRect.top *= dr;
        selectRect.right *= dr;
        selectRect.bottom *= dr;
        selectPath.translate(0, -visibleTop);
        selectRect.offset(0, -visibleTop);

        //启动缓存中的图像重绘
        startDrawTask(selectPathList, true, false);

        // currentMode stays 32 only when no layer is open. An open layer is rebuilt with its own
        // order, so its geometry follows the rescaled outline.
        int currentMode = 32;
        if (viewLayer != null) {
            currentMode = viewLayer.getOrder();
            viewLayer.release();

            //重建一个新的viewLayer
            createViewLayer(currentMode);
        }
        if (pathSelectListener != null) {
            if (currentMode == 32) {
                ObjectData objectDatas = createObjectData();
                if (objectDatas != null) {
                    pathSelectListener.onPathSelected(objectDatas, selectRect, selectPath.getPath());
                }
            }
            pathSelectListener.onSelectActionDoing(currentMode, selectRect, selectPath.getPath(),
                    new PointF(0, 0), 1, 0);
        }
    }

    /**
     * 对选择对象的访问操作
     *
     * @param subIds   选择操作子项的唯一标识集合
     * @param action   选择操作类型 删除 旋转 定位 缩放
     * @param fromPos  定位时为偏移量，旋转和缩放时为中心点
     * @param toPos    缩放时的比例
     * @param rotation 旋转角度
     * @return
     */
    public boolean operateObjects(int[] subIds, int action, PointF fromPos, PointF toPos, float rotation) {
        // Applies an edit to strokes found by sub ID outside tables and records undo. Returns
        // false when no stroke matches or the action is unknown. fromPos is converted to saved
        // units in place, so the caller's point changes.
        List<SerPath> serPaths = getSerPathsBySubId(subIds);
        if (serPaths.size() == 0) {
            return false;
        }
        fromPos.x *= pathInfo.getSavingRatio();
        fromPos.y *= pathInfo.getSavingRatio();
        switch (action) {
            // Action 1 deletes. With stroke sync on, the edit listener receives the deleted paths
            // together with the IDs.
            case 1:
                invalidatePath(4, serPaths);
                this.pathInfo.getPathInfoIndex().removeSerPaths(serPaths);

                addStep(new PathListDeleteAction(pathInfo, serPaths));
                if (view.getDrawHelper().isSyncStrokes() && view.getEditListener() != null) {
                    ChangeData changeData = new ChangeData();
                    changeData.isNewStrokes = true;
                    changeData.deleteSerPaths.addAll(serPaths);
                    changeData.object = subIds;
                    view.getEditListener().onDataChanged(changeData);
                }

                return true;
            // Action 4 moves by fromPos: paths leave the index, move, return with status 1, and
            // are indexed again. Only delete and move notify the sync listener.
            case 4:
                invalidatePath(4, serPaths);
                this.pathInfo.getPathInfoIndex().removeSerPaths(serPaths);

                invalidatePath(8, serPaths);
                PathTransformUtil.movePaths(fromPos.x, fromPos.y, pathInfo, serPaths);
                invalidatePath(1, serPaths);
                this.pathInfo.getPathInfoIndex().addSerPaths(serPaths);

                addStep(new MovePathsAction(pathInfo, serPaths, fromPos));
                if (view.getDrawHelper().isSyncStrokes() && view.getEditListener() != null) {
                    ChangeData changeData = new ChangeData();
                    changeData.isNewStrokes = true;
                    changeData.updateSerPaths.addAll(serPaths);
                    changeData.object = subIds;
                    view.getEditListener().onDataChanged(changeData);
                }
                return true;

            // Action 8 scales about fromPos by toPos; unlike fromPos, toPos is used without
            // conversion.
            case 8:
                invalidatePath(4, serPaths);
                this.pathInfo.getPathInfoIndex().removeSerPaths(serPaths);

                invalidatePath(32, serPaths);
                PathTransformUtil.scalePaths(fromPos.x, fromPos.y, toPos.x, toPos.y, pathInfo, serPaths);
                this.pathInfo.getPathInfoIndex().addSerPaths(serPaths);

                addStep(new ScaleAction(pathInfo, serPaths, fromPos, toPos));

                return true;
            // Action 2 rotates about fromPos by the given angle and records the same centre and
            // angle for undo.
            case 2:
                invalidatePath(4, serPaths);
                this.pathInfo.getPathInfoIndex().removeSerPaths(serPaths);

                invalidatePath(16, serPaths);
                double angle = rotation;
                PathTransformUtil.rotatePaths(fromPos.x, fromPos.y, angle, pathInfo, serPaths);
                this.pathInfo.getPathInfoIndex().addSerPaths(serPaths);

                addStep(new RotateAction(pathInfo, serPaths, fromPos, angle));

                return true;
        }
        return false;
    }

    /**
     * Forgets the click object; its paths are not returned to the index here.
     */
    public void releaseObjectSelect() {
        this.iClickSelectObject = null;
    }

    public void setClickContent(int clickContent){
        this.clickContent = clickContent;
    }

    /**
     * Caches the index held by pathInfo; this must run before any selection, paste or object
     * query.
     */
    public void setPathInfo(PathInfo pathInfo) {
        this.pathInfo = pathInfo;
        this.pathInfoIndex = pathInfo.getPathInfoIndex();
    }

    public void setPathSelectListener(ViewLayerListener listener) {
        this.pathSelectListener = listener;
    }

    public void setReviseAngle(float angle) {
        this.reviseAngle = angle;
    }

    /**
     * limit turns clamping in checkScale on; the map is also passed to every group object created
     * later.
     */
    public void setScaleLimit(boolean limit, Map<Integer, Float[]> map) {
        this.scaleLimit = limit;
        this.limitMap = map;
    }

    /**
     * On scroll, a selection with no open layer keeps its place on the canvas by shifting the
     * outline and rect by the old top minus the new top; scrolling from 100 to 150 moves them up
     * 50. The old visibleTop is needed for this, which is why it is overwritten last.
     */
    public void setVisibleParams(float top, float height) {
        if (selected && viewLayer == null) {
            float offset = this.visibleTop - top;
            selectRect.offset(0, offset);
            selectPath.translate(0, offset);

            if (pathSelectListener != null) {
                ObjectData objectDatas = createObjectData();
                if (objectDatas != null) {
                    pathSelectListener.onPathSelected(objectDatas, selectRect, selectPath.getPath());
                }
                pathSelectListener.onSelectActionDoing(32, selectRect,
                        selectPath.getPath(), new PointF(), 1, 0);
            }

            // After a real scroll with the bitmap hidden, the index refreshes the bitmap's area in
            // saved units and the render restarts as visible.
            if (this.visibleTop != top && !viewLayerDrawTask.isVisible()) {
                Rect rect = viewLayerDrawTask.getContentRect();
                float drawRatio = pathInfo.getSavingRatio();
                RectF textRect = new RectF(rect.left * drawRatio, rect.top * drawRatio, rect.right * drawRatio, rect.bottom * drawRatio);
                pathInfoIndex.refreshRect(textRect);
                startDrawTask(selectPathList, true, false);
            }
        }
        this.visibleTop = top;
        this.visibleHeight = height;
    }
}
