/*
 * Draws a lasso selection over the ink canvas and lets the user move, scale, rotate, delete, copy
 * and paste the selected content. Single-pointer touches from onTouchEvent, or forwarded events in
 * moveSelectPath, go to onDown, onMove and onUp. onDown either starts a new lasso or begins an
 * operation on the current selection. onMove extends the lasso path or drives the selected object
 * and the live selectMatrix. onUp either submits a point or path selection to the edit interface
 * or commits the gesture. The edit-model callback onObjectOperation rebuilds the outline and
 * corner points, and onDraw renders them with the close, rotate and scale buttons. The fields
 * action, objectUtil, selectMatrix, drawMatrix and selectInitRectF are shared across this whole
 * cycle.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telsario.penEngine.sdk.draw.SpannedData;
import com.telsario.penEngine.sdk.edit.EditInterface;
import com.telsario.penEngine.sdk.edit.EditObjectCurvArrUtil;
import com.telsario.penEngine.sdk.edit.EditObjectTextUtil;
import com.telsario.penEngine.sdk.edit.EditObjectUtil;
import com.telsario.penEngine.sdk.ent.EntInkStoke;
import com.miui.penengine.R;
import com.miui.penengine.stylus.MiuiPenEngineManager;
import com.miui.penengine.stylus.task.StylusTrackListener;
import com.miui.penengine.stylus.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Uses inherited state such as isSelect, mCanWrite, mOnlyPenWrite, isEraser, asaInkEngine and
 * drawInterface from DrawView.
 */
public class SelectView extends DrawView {
    /**
     * Set in onDown when the press lands on the selection, and cleared by resetAndInitPath; onUp
     * uses it to decide whether selectMatrix must be folded into the outline.
     */
    private boolean isOperation;
    private final String TAG = "SelectView";
    private Paint shadowPaint;
    /**
     * Coordinates of the latest event; onUp compares these, not its own parameters, with
     * startX/startY to detect a tap.
     */
    private float currentX, currentY;
    /**
     * Lasso points since the last press; onUp passes them to doPathSelect, or treats fewer than 20
     * of them plus a small displacement as a tap.
     */
    private List<PointF> pointFS = new ArrayList<>();  // 划过的点的集合
    private Path selectPath = new Path();  // 使用路径来表示画笔的轨迹绘制
    /**
     * Axis-aligned bounds of the current outline; its centre is the pivot for scale and rotate,
     * and it is the hit area for grabbing the selection.
     */
    private RectF selectInitRectF = new RectF();   // 初始路径所在矩形区域范围
    private Paint selectPaint;  // 画笔轨迹的画笔

    private RectF closeRectF = new RectF();//删除按钮绘制区域
    private RectF rotateRectF = new RectF();//旋转按钮绘制区域
    private RectF scaleRectF = new RectF();//缩放按钮绘制区域
    /**
     * Rectangle outline of a picture or text object, drawn together with selectPath.
     */
    private Path selectRectFPath = new Path();  // 初始矩形的路径
    private boolean isSelectMove = false;  // 选择完成状态下，是否是移动拖动
    /**
     * Press position; move offsets are measured from here for the whole gesture, not from the
     * previous event.
     */
    private float startX;
    private float startY;
    /**
     * Distance and angle of the press from the selection centre; onDoObjectSelect divides or
     * subtracts against these to get the scale ratio and rotation.
     */
    private float downDurForSelectObj;
    private float downAngleForSelectObj;
    /**
     * Current operation code; every finished gesture returns it to the no-operation value 131072,
     * and setSelectAction or the buttons change it before the next press.
     */
    private int action = 131072;  // 无操作
    private EditObjectUtil objectUtil;
    private float selectScaleRatio = 1.0f;  // 缩放比例
    private float selectRotateAngle = 0;  // 旋转角度
    /**
     * The view's bounds in parent coordinates, set in onSizeChanged; used to pull dragged content
     * back on screen and to bound scaling.
     */
    private RectF screenRectF = new RectF();
    /**
     * Transform of the gesture in progress only; onUp concatenates it into drawMatrix and the
     * paths and then resets it.
     */
    private Matrix selectMatrix = new Matrix();
    /**
     * Total translation of the current move gesture, reset by resetSelectState.
     */
    private PointF offset = new PointF();

    // 抬起时是否需要把选中内容校正回屏幕范围内
    private boolean isSelectContent;
    protected EditInterface editInterface;
    /**
     * Bytes from the selected object's copy(); while non-null, a lift in select mode shows the
     * paste popup.
     */
    private byte[] copiedInformation;
    private PopupWindow mPastePopWindow;
    /**
     * Position of the latest lift; the paste popup pastes relative to it.
     */
    private PointF pointPaste;

    public interface OnPathViewListener {
        void onPathRectF(int type, RectF rectF);

        void onEditText(SpannedData spannedData);

        void dismissPop();

        void onShowPop(int selectType, RectF rectF);

    }

    /**
     * Accumulated transform of all committed gestures since the current object was selected;
     * drawFourRect maps rectPoints through it.
     */
    private Matrix drawMatrix = new Matrix();
    private Path drawPath = new Path();

    /**
     * Indices 0–7 hold the corners clockwise from top-left in the object's unrotated space; 8–11
     * are recomputed on every draw as two points beyond the right edge.
     */
    private float[] rectPoints = new float[12]; // 4个角点和2个按钮辅助点
    private StylusTrackListener mTrackListener;
    private List<EntInkStoke> selectStrokes = new ArrayList<>();
    /**
     * Set before each onUp and cleared when the lift selected something or finished an operation,
     * so the paste popup appears only for plain taps or lassos.
     */
    private boolean mNeedShowPasteWindow = true;
    /**
     * True when the press hit the selection body but no button; any nonzero move clears it, and on
     * lift it triggers text editing or the type-32 popup.
     */
    private boolean mOnClick = false;
    /**
     * Object type of the current selection, 0 when none; it picks the outline colour and what a
     * tap on the selection does.
     */
    private int mSelectType = 0;
    /**
     * Button radius in pixels; a right edge shorter than twice this (80) moves the rotate and
     * scale buttons outside the box.
     */
    private int mRadius = 40;

    public OnPathViewListener onPathViewListener;

    public SelectView(Context context) {
        this(context, null);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Created only once, so calling init again keeps the same edit interface and listener.
        if (editInterface == null) {
            editInterface = asaInkEngine.getEditInterface();
            editInterface.create();
            editInterface.setEditModelListener(this::onObjectOperation);
        }

        Paint.Style PAINT_STYLE_STROKE = Paint.Style.STROKE;
        // 设置绘制的时候使用的虚线
        // 第一个参数表示虚线的线段长度，第二个参数表示虚线之间的间距，第三个参数表示从哪里开始绘制
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 4}, 1);

        selectPaint = new Paint();  // 初始画笔轨迹       (选择所有笔迹)
        selectPaint.setStyle(PAINT_STYLE_STROKE);  // 设置图形样式 空心  (选择所有笔迹)
        selectPaint.setStrokeWidth(2);  // 设置画笔的轨迹线宽度
        selectPaint.setAntiAlias(true);  // 抗锯齿
        selectPaint.setPathEffect(dashPathEffect);  // 设置绘制的时候使用的虚线  (选择所有笔迹)
        shadowPaint = new Paint();
        shadowPaint.setColor(Color.WHITE);
        // Soft shadow behind each button circle: blur radius 80/3 ≈ 26.7 px, shifted down 80/9 ≈
        // 8.9 px, black with alpha 0x28.
        shadowPaint.setShadowLayer(80 / 3f, 0, 80 * 1f / 9, 0x28000000);

    }

    /**
     * Rebuilds the outline, bounds and corner points for a newly selected object, choosing the
     * geometry by object class, then reports the bounds to the listener.
     */
    private void onObjectOperation(EditObjectUtil objectUtil) {
        // A new object starts with no committed gestures, so the drawing transform restarts from
        // identity.
        drawMatrix.reset();
        this.objectUtil = objectUtil;
        if (objectUtil instanceof EditObjectCurvArrUtil) {
            clearHighlightArrayList();

            EditObjectCurvArrUtil objectCurvArrUtil = (EditObjectCurvArrUtil) this.objectUtil;
            selectStrokes.clear();
            selectStrokes.addAll(objectCurvArrUtil.getSelectStrokes());
            // For a stroke selection the engine supplies the outline path directly; its bounds
            // become both the hit area and the button corners.
            selectPath.set(objectCurvArrUtil.getPath());
            selectPath.computeBounds(selectInitRectF, false);
            setFourRectPoints(selectInitRectF);
        } else if (objectUtil instanceof EditObjectTextUtil) {
            drawTextPath(objectUtil);
        } else {
            // Picture-like objects draw their unrotated rectangle and rotate it back into place by
            // -getRotate() about the centre of the rotated bounds.
            selectPath.addRect(this.objectUtil.getRectWithoutRotate(), Path.Direction.CCW);
            selectInitRectF.set(this.objectUtil.getRect());
            setFourRectPoints(this.objectUtil.getRectWithoutRotate());
            selectRectFPath.addRect(this.objectUtil.getRectWithoutRotate(), Path.Direction.CCW);
            drawMatrix.setRotate(-this.objectUtil.getRotate(), selectInitRectF.centerX(), selectInitRectF.centerY());
            selectRectFPath.transform(drawMatrix);
            selectPath.transform(drawMatrix);
        }
        if (onPathViewListener != null && objectUtil != null) {
            // Clearing mNeedShowPasteWindow here stops the paste popup when this callback runs
            // before onTouchEvent rechecks the flag after onUp.
            mSelectType = objectUtil.getObjectType();
            onPathViewListener.onPathRectF(objectUtil.getObjectType(), selectInitRectF);
            mNeedShowPasteWindow = false;
        }
        invalidate();
    }

    /**
     * Gives text objects an outline padded by 50 px on every side, drawn rotated like the object.
     * For example, a text box spanning x 100..300 gets an outline spanning x 50..350.
     */
    void drawTextPath(EditObjectUtil objectUtil) {
        if (objectUtil == null) {
            return;
        }
        selectPath.reset();
        selectRectFPath.reset();
        RectF rect = this.objectUtil.getRect();
        rect.left -= 50;
        rect.top -= 50;
        rect.right += 50;
        rect.bottom += 50;
        selectInitRectF.set(rect);
        RectF rectWithoutRotate = objectUtil.getRectWithoutRotate();
        rectWithoutRotate.left -= 50;
        rectWithoutRotate.top -= 50;
        rectWithoutRotate.right += 50;
        rectWithoutRotate.bottom += 50;
        setFourRectPoints(rectWithoutRotate);
        selectPath.addRect(rectWithoutRotate, Path.Direction.CCW);
        selectRectFPath.addRect(rectWithoutRotate, Path.Direction.CCW);
        drawMatrix.setRotate(-this.objectUtil.getRotate(), selectInitRectF.centerX(), selectInitRectF.centerY());
        selectPath.transform(drawMatrix);
        selectRectFPath.transform(drawMatrix);
    }

    /**
     * Stores the rectangle's corners clockwise from top-left. For example, (10,20,110,70) gives
     * (10,20), (110,20), (110,70), (10,70).
     */
    private void setFourRectPoints(RectF selectInitRectF) {
        rectPoints[0] = selectInitRectF.left;
        rectPoints[1] = selectInitRectF.top;
        rectPoints[2] = selectInitRectF.right;
        rectPoints[3] = selectInitRectF.top;
        rectPoints[4] = selectInitRectF.right;
        rectPoints[5] = selectInitRectF.bottom;
        rectPoints[6] = selectInitRectF.left;
        rectPoints[7] = selectInitRectF.bottom;

        // The helper points are only placeholders; drawFourRect overwrites them from the mapped
        // corners.
        rectPoints[8] = 0;
        rectPoints[9] = 0;
        rectPoints[10] = 0;
        rectPoints[11] = 0;
    }

    /**
     * 设置当前是否是选择状态
     *
     * @param isSelect 是否是选择状态
     */
    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
        // Leaving select mode empties the outline and button hit rectangles, so stale button areas
        // cannot catch later touches.
        if (!isSelect) {
            selectPath.reset();
            selectRectFPath.reset();
            selectInitRectF.setEmpty();

            closeRectF.setEmpty();
            rotateRectF.setEmpty();

            scaleRectF.setEmpty();

            setFourRectPoints(selectInitRectF);

        }
    }

    /**
     * 查看当前是否是选择状态
     */
    public boolean isSelect() {
        return isSelect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        currentX = event.getX();  // 获取当前X坐标
        currentY = event.getY();  // 获取当前Y坐标
        int type = event.getToolType(0);
        // In pen-only mode, non-stylus touches are consumed and ignored unless the view is
        // selecting or getNoUpChangeTools() is set.
        if (mOnlyPenWrite && (type != MotionEvent.TOOL_TYPE_STYLUS) && mCanWrite && !isSelect && !getNoUpChangeTools()) {
            return true;
        }
        // Only single-pointer events in select mode with writing enabled are handled here;
        // multi-touch and everything else go to DrawView.
        if (event.getPointerCount() == 1 && isSelect && mCanWrite) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onDown(currentX, currentY);
                    if (mOnClick) {
                        // isOutRect, called from onDown, may have set mOnClick; it is kept only
                        // for object types 4 and 32, which react to a tap.
                        mOnClick = mSelectType == 4 || mSelectType == 32;
                        Log.i(TAG, "onTouchEvent ACTION_DOWN mOnClick=" + mOnClick);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(currentX, currentY);
                    break;
                case MotionEvent.ACTION_UP:
                    pointPaste = new PointF(currentX, currentY);
                    // Assume the popup is wanted; onUp or the selection callback clears the flag
                    // when the lift produced a selection or an operation.
                    mNeedShowPasteWindow = true;
                    onUp(currentX, currentY);
                    if (mNeedShowPasteWindow) {
                        showPastePopWindow(currentX, currentY);
                    }
                    if (mOnClick) {
                        if (mSelectType == 4) {
                            // 点击文字进入文字编辑
                            this.setSelectAction(16777216);
                        } else if (mSelectType == 32) {
                            onPathViewListener.onShowPop(mSelectType, selectInitRectF);
                        }
                    } else {
                        Log.i(TAG, "onTouchEvent ACTION_UP mOnClick=flase move the select");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: // 被上级View拦截消息，需要清理记录数据
                    // Cancellation discards the lasso and the selection state.
                    clearMode();
                    break;
            }
            invalidate();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void dismissPop() {
        if (onPathViewListener != null) {
            onPathViewListener.dismissPop();
        }
    }

    /**
     * Handles the same gesture flow for events forwarded from another view, converting raw screen
     * coordinates by subtracting 90 dp and adding getVisibleTop(). Unlike onTouchEvent, it ignores
     * mCanWrite and has no tap handling, and it returns true whether or not the event was used.
     */
    public boolean moveSelectPath(MotionEvent event) {
        int action = event.getAction();
        currentX = event.getRawX();  // 获取当前X坐标
        currentY = event.getRawY() - DensityUtil.dip2px(getContext(), 90) + getVisibleTop();  // 获取当前Y坐标
        if (event.getPointerCount() == 1 && isSelect) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onDown(currentX, currentY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(currentX, currentY);
                    break;
                case MotionEvent.ACTION_UP:
                    pointPaste = new PointF(currentX, currentY);
                    mNeedShowPasteWindow = true;
                    onUp(currentX, currentY);
                    if (mNeedShowPasteWindow) {
                        showPastePopWindow(currentX, currentY);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL: // 被上级View拦截消息，需要清理记录数据
                    clearMode();
                    break;
            }
            invalidate();
        }
        return true;
    }

    /**
     * 指针按下画面
     *
     * @param x X坐标
     * @param y Y坐标
     */
    private void onDown(float x, float y) {
        startX = x;
        startY = y;

        // 重新选择时，重置 matrix
        resetSelectState();

        // isOutRect returns true when the press hits the selection or its active button. It can
        // also delete the selection or switch the action through a button hit.
        if (!isOutRect(x, y)) {
            // 点不在选择区域内：重新开始选择，初始化 select 路径
            resetAndInitPath(x, y);
        } else {
            // 点在选择区域内：对选中内容进行移动、缩放或旋转
            // 标识是否是选择点移动判断的
            isSelectMove = true;
            isOperation = true;
            // 有选中对象时触发下面代码
            if (objectUtil == null) {
                return;
            }

            // 此处用于对图片操作（旋转、缩放）的时候需要 切随动拖动的距离和角度，计算出旋转角度和放大缩小的倍数
            float width = x - selectInitRectF.centerX();
            float height = y - selectInitRectF.centerY();
            downDurForSelectObj = countDistance(width, height);
            downAngleForSelectObj = countAngle(width, height);

            // When no button chose an operation, grabbing the selection body means a move.
            if (action == 131072) {
                // 当相应操作字段为默认字段时，说明此时应该是移动
                action = 262144;
                objectUtil.startAction(action);
            } else {
                objectUtil.startAction(action);
            }
        }
    }


    /**
     * 重置并且初始化轨迹路径
     *
     * @param x 路径初始化 X坐标
     * @param y 路径初始化 Y坐标
     */
    private void resetAndInitPath(float x, float y) {
        // Starts a new lasso at the press point and drops any previous selection.
        pointFS.clear();
        pointFS.add(new PointF(x, y));  // 开始的点

        selectPath.reset();  // 重置轨迹
        selectRectFPath.reset();  // 重置轨迹
        selectPath.moveTo(x, y);  // 移动点，轨迹第一个点

        // 重置所有范围，准备选择新内容
        selectInitRectF.setEmpty();

        closeRectF.setEmpty();
        rotateRectF.setEmpty();
        scaleRectF.setEmpty();

        mOnClick = false;
        isSelectMove = false;
        isOperation = false;

        // 释放当前选中对象
        if (objectUtil != null) {
            // The old object is released and the action reset, so the next selection starts from
            // no operation.
            objectUtil.release();
            objectUtil = null;
            action = 131072;
        }
    }

    /**
     * 指针移动路径绘制
     *
     * @param x X坐标
     * @param y Y坐标
     */
    private void onMove(float x, float y) {
        //选择移动
        if (!isSelectMove) {
            // The list can be empty when a move arrives without a preceding down handled here, so
            // the path is restarted at this point instead of drawing a line from a stale start.
            if (pointFS.size() == 0) {
                Log.d(TAG, "onMove,x = " + x + " ,y = " + y + " ,pointFS.size() = 0");
                selectPath.reset();  // 重置轨迹
                selectPath.moveTo(x, y);  // 移动点，轨迹第一个点
            }
            pointFS.add(new PointF(x, y));
            selectPath.lineTo(x, y);  // 使用直线来绘制轨迹 起点到终点的一条线段(选择移动)
        } else {
            // selectPath is not transformed until onUp, so these bounds, and thus the pivot, stay
            // at their pre-gesture values for the whole gesture.
            selectPath.computeBounds(selectInitRectF, false);  // 获取轨迹的左、上、右、下四个点，组成的矩形（选择框）
            if (objectUtil == null) {
                return;
            }
            onDoObjectSelect(x, y, x - selectInitRectF.centerX(), y - selectInitRectF.centerY(), objectUtil);
        }
    }

    /**
     * 指针抬起画面
     *
     * @param x X坐标
     * @param y Y坐标
     */
    private void onUp(float x, float y) {
        // Without an edit interface neither selection nor commit is possible.
        if (editInterface == null) {
            return;
        }
        if (!isSelectMove) {
            selectPath.reset();  // 重置轨迹
            // Tap threshold of 10 dp, which is 30 px at density 3. Movement of at most 30 px on
            // both axes with fewer than 20 points selects a single object at the lift point;
            // anything else is sent as a lasso.
            int clickOffset = DensityUtil.dip2px(this.getContext(), 10);
            Log.d(TAG, "L278 call onUp, pointFS.size() = " + pointFS.size() + " ,currentX - startX = " + (currentX - startX) + " ,currentY - startY = " + (currentY - startY) + " ,clickOffset = " + clickOffset);
            if (Math.abs(currentX - startX) <= clickOffset && Math.abs(currentY - startY) <= clickOffset && pointFS.size() < 20) {
                editInterface.doPointSelect(currentX, currentY, 6);//single choice
                Log.d(TAG, "L278 call onUp, enter");
            } else {
                editInterface.doPathSelect(pointFS, 32);//magnetic choice
                pointFS.clear();
            }
        } else {
            if (objectUtil != null) {
                objectUtil.stopAction();
                action = 131072;
                // Ends the engine-side operation and clears the gesture values; selectMatrix still
                // holds the gesture and is committed below.
                resetSelectState();
                // 超出屏幕时把选中内容校正回屏幕内
                if (isSelectContent) {
                    if (objectUtil instanceof EditObjectCurvArrUtil) {
                        checkMoveAction(objectUtil.getSerPathRect(), screenRectF);
                    } else {
                        checkMoveAction(objectUtil.getRect(), screenRectF);
                    }
                }
            }
        }
        if (isOperation) {
            mNeedShowPasteWindow = false;
            // Bakes the finished gesture, including any on-screen correction added by
            // checkMoveAction, into the outline and recomputes its bounds.
            selectRectFPath.transform(selectMatrix);
            selectPath.transform(selectMatrix);
            selectPath.computeBounds(selectInitRectF, false);  // 获取轨迹的左、上、右、下四个点，组成的矩形（选择框）
            // postConcat applies this gesture after the earlier ones, matching the order in which
            // they happened.
            drawMatrix.postConcat(selectMatrix);
            selectMatrix.reset();
            if (onPathViewListener != null && objectUtil != null) {
                mSelectType = objectUtil.getObjectType();
                onPathViewListener.onPathRectF(objectUtil.getObjectType(), selectInitRectF);
            } else {
                mSelectType = 0;
            }
        }
    }

    /**
     * Does not touch selectMatrix; callers reset that separately when a gesture is abandoned.
     */
    public void resetSelectState() {
        offset.set(0, 0);
        selectScaleRatio = 1f;
        selectRotateAngle = 0;
    }

    /**
     * 使用可视区域校准选择区域
     *
     * @param select 是否需要校准
     */
    public final void setSelectContent(boolean select) {
        isSelectContent = select;
    }

    /**
     * 检查移动之后的 ActionRect 与 ScreenRect 对比，判断是否需要在边界范围内
     */
    private boolean checkMoveAction(RectF actionRect, RectF screenRect) {
        // Computes the shift that brings the action rectangle inside the screen rectangle. For
        // example, with a screen spanning x 0..1080 and content left at -30, offsetX is 30. The
        // left and top sides are checked first, so content wider than the screen is aligned to the
        // left or top edge.
        float offsetX = 0;
        float offsetY = 0;
        if (objectUtil == null) {
            return false;
        }
        if (screenRect.left > actionRect.left) {
            // 在左边不可见
            offsetX = screenRect.left - actionRect.left;
        } else if (screenRect.right < actionRect.right) {
            // 在右边不可见
            offsetX = screenRect.right - actionRect.right;
        }

        if (screenRect.top > actionRect.top) {
            // 在上边不可见
            offsetY = screenRect.top - actionRect.top;
        } else if (screenRect.bottom < actionRect.bottom) {
            // 在下边不可见
            offsetY = screenRect.bottom - actionRect.bottom;
        }

        if (offsetX != 0 || offsetY != 0) {
            // The correction is sent to the engine as its own start, offset and stop operation.
            objectUtil.startAction(327680);  // 校正位置
            objectUtil.offset(offsetX, offsetY);
            objectUtil.stopAction();
            // Adding the shift to selectMatrix lets onUp move the drawn outline by the same
            // amount.
            selectMatrix.postTranslate(offsetX, offsetY);
            selectInitRectF.offset(offsetX, offsetY);
            action = 131072;
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawSelectPath(canvas);
    }

    private void onDrawSelectPath(Canvas canvas) {
        drawPath.reset();
        //数据状态设置
        switch (mSelectType) {
            // Type 2 draws its outline in the transparent colour; type 4 picks its colour from the
            // skin resources when the black background is enabled.
            case 2:
                selectPaint.setColor(getResources().getColor(R.color.miui_penengine_transparent));
                break;
            case 4:
                if (MiuiPenEngineManager.getInstance() == null || !MiuiPenEngineManager.getInstance().getOpenBlackGroundEnable()) {
                    selectPaint.setColor(getResources().getColor(R.color.miui_penengine_select_color));
                } else {
                    selectPaint.setColor(SkinCompatResources.getColor(getContext(), R.color.miui_penengine_select_color));
                }
                break;
            default:
                selectPaint.setColor(getResources().getColor(R.color.miui_penengine_title_cursor_color));
                break;
        }
        // 无操作、移动、缩放、旋转、缩放旋转时绘制选择框
        if (action == 131072 || action == 262144
                || action == 524288 || action == 1048576
                || action == 1835008) {
            drawPath.addPath(selectPath);
            drawPath.addPath(selectRectFPath);
            // The live gesture is applied to a copy of the paths, so the outline previews the
            // transform without changing the stored paths.
            drawPath.transform(selectMatrix);
            canvas.drawPath(drawPath, selectPaint);
            // Buttons are drawn only when the selection has a nonzero width.
            if (selectInitRectF.width() != 0) {
                drawFourRect(canvas);
            }
        }
    }

    /**
     * 绘制选择框上的关闭、旋转、缩放按钮（圆形）
     *
     * @param canvas 画布
     */
    private void drawFourRect(Canvas canvas) {
        if (objectUtil == null) {
            return;
        }
        // Works on a copy so rectPoints stay in object space; committed gestures are applied
        // first, then the live one.
        float[] points = rectPoints.clone();
        drawMatrix.mapPoints(points);
        selectMatrix.mapPoints(points);
        // The button angle follows the top edge. For example, after a 90° rotation the top edge
        // points down, giving 90°.
        float angle = countAngle(points[2] - points[0], points[3] - points[1]);
        double pi = Math.toRadians(angle);
        float sin = (float) Math.sin(pi);
        float cos = (float) Math.cos(pi);
        // Helper points lie on the line through the right edge's midpoint along the top-edge
        // direction, 40 and 120 px out. Unrotated with midpoint (200,100), they are (240,100) and
        // (320,100).
        points[8] = (points[2] + points[4]) / 2 + cos * 40;
        points[9] = (points[3] + points[5]) / 2 + sin * 40;
        points[10] = (points[2] + points[4]) / 2 + cos * 120;
        points[11] = (points[3] + points[5]) / 2 + sin * 120;

        // Six points: close at top-left (skipped for type 32), then rotate and scale at the
        // top-right and bottom-right corners, or at the two helper points when the right edge is
        // under 80 px.
        for (int i = 0; i < points.length / 2; i++) {
            int currentIndexX = i * 2;
            int currentIndexY = i * 2 + 1;
            //获取当前点坐标
            canvas.save();
            // Rotating about the button centre tilts the icon with the box while keeping the
            // centre, and so the hit rectangle, in view coordinates.
            canvas.rotate(angle, points[currentIndexX], points[currentIndexY]);
            if (i == 0 && mSelectType != 32) {
                drawCloseButton(canvas, points[currentIndexX], points[currentIndexY]);
            }
            // 选择框右边足够长时按钮放在右侧两角，否则放到右侧外的辅助点上
            if (Math.sqrt(Math.pow(points[5] - points[3], 2) + Math.pow(points[4] - points[2], 2)) >= mRadius * 2) {
                if (i == 1) {
                    drawRotateButton(canvas, points[currentIndexX], points[currentIndexY]);
                }
                if (i == 2) {
                    drawScaleButton(canvas, points[currentIndexX], points[currentIndexY]);
                }
            } else {
                if (i == 4) {
                    drawRotateButton(canvas, points[currentIndexX], points[currentIndexY]);
                }
                if (i == 5) {
                    drawScaleButton(canvas, points[currentIndexX], points[currentIndexY]);
                }
            }
            canvas.restore();
        }
    }

    private void drawCloseButton(Canvas canvas, float x, float y) {
        // The square hit area of side 2*mRadius around the centre is what isButtonRect tests on
        // the next press.
        closeRectF.set(x - mRadius, y - mRadius, x + mRadius, y + mRadius);
        canvas.drawCircle(x, y, mRadius, shadowPaint);
        Drawable drawable = getResources().getDrawable(R.drawable.miui_penengine_select_pop_close);
        drawable.setBounds((int) closeRectF.left, (int) closeRectF.top, (int) closeRectF.right, (int) closeRectF.bottom);
        drawable.draw(canvas);
    }

    private void drawRotateButton(Canvas canvas, float x, float y) {
        rotateRectF.set(x - mRadius, y - mRadius, x + mRadius, y + mRadius);
        canvas.drawCircle(x, y, mRadius, shadowPaint);
        Drawable drawable = getResources().getDrawable(R.drawable.miui_penengine_select_pop_rotate);
        drawable.setBounds((int) rotateRectF.left, (int) rotateRectF.top, (int) rotateRectF.right, (int) rotateRectF.bottom);
        drawable.draw(canvas);
    }

    private void drawScaleButton(Canvas canvas, float x, float y) {
        scaleRectF.set(x - mRadius, y - mRadius, x + mRadius, y + mRadius);
        canvas.drawCircle(x, y, mRadius, shadowPaint);
        Drawable drawable = getResources().getDrawable(R.drawable.miui_penengine_select_pop_scale);
        drawable.setBounds((int) scaleRectF.left, (int) scaleRectF.top, (int) scaleRectF.right, (int) scaleRectF.bottom);
        drawable.draw(canvas);
    }

    /**
     * 清理所有选中内容，退出到初始状态
     */
    public void clearMode() {
        // Resets to the no-selection state; the object is released so the engine drops its
        // selection.
        dismissPop();
        pointFS.clear();  // 重置点的集合
        selectPath.reset();  // 重置轨迹
        selectRectFPath.reset();  // 重置轨迹
        selectInitRectF.setEmpty();
        setFourRectPoints(selectInitRectF);
        isSelectMove = false;
        action = 131072;
        if (objectUtil != null) {
            objectUtil.release();
            objectUtil = null;
        }

        invalidate();
    }


    //region 选择区域操作
    public void onDoObjectSelect(float mx, float my, float dx, float dy, EditObjectUtil objectUtil) {
        // Each move recomputes the whole transform from the press, replacing selectMatrix with set
        // calls, so values passed to the object are totals since startAction, not per-event
        // deltas.
        switch (action) {
            case 262144:  // 移动
                // Example: press at (100,100), now at (130,90), gives an offset of (30,-10).
                offset.set(mx - startX, my - startY);
                objectUtil.offset(offset.x, offset.y);
                selectMatrix.setTranslate(offset.x, offset.y);
                // A nonzero offset on either axis turns the gesture into a move, so the release
                // no longer counts as a click.
                if (offset.x != 0 || offset.y != 0) {
                    mOnClick = false;
                }
                break;
            case 524288:  // 缩放
                // Ratio of the current to the initial distance from the centre. For example, 50 px
                // at the press and 100 px now gives 2.0.
                selectScaleRatio = countDistance(dx, dy) / downDurForSelectObj;
                if (objectUtil.getObjectType() == 32) {
                    // For type 32, the lower bound is taken against whichever of the outline
                    // bounds and getSerPathRect() has the larger area.
                    if (selectInitRectF.width() * selectInitRectF.height() > (objectUtil.getSerPathRect().width() * objectUtil.getSerPathRect().height())) {
                        selectScaleRatio = repairScale(selectScaleRatio, screenRectF, selectInitRectF);
                    } else {
                        selectScaleRatio = repairScale(selectScaleRatio, screenRectF, objectUtil.getSerPathRect());
                    }
                } else {
                    selectScaleRatio = repairScale(selectScaleRatio, screenRectF, selectInitRectF);
                }
                objectUtil.scale(selectScaleRatio, selectScaleRatio);
                selectMatrix.setScale(selectScaleRatio, selectScaleRatio, selectInitRectF.centerX(), selectInitRectF.centerY());
                break;
            case 1048576:  // 旋转
                // Example: pressed at 0°, the pointer now at 90° from the centre, rotates the
                // object by 90°.
                selectRotateAngle = countAngle(dx, dy) - downAngleForSelectObj;
                objectUtil.rotate(selectRotateAngle);
                selectMatrix.setRotate(selectRotateAngle, selectInitRectF.centerX(), selectInitRectF.centerY());
                break;
            case 1835008:  // 缩放并旋转
                selectRotateAngle = countAngle(dx, dy) - downAngleForSelectObj;
                objectUtil.rotate(selectRotateAngle);
                selectScaleRatio = countDistance(dx, dy) / downDurForSelectObj;
                if (objectUtil.getObjectType() == 32) {
                    if (selectInitRectF.width() * selectInitRectF.height() > (objectUtil.getSerPathRect().width() * objectUtil.getSerPathRect().height())) {
                        selectScaleRatio = repairScale(selectScaleRatio, screenRectF, selectInitRectF);
                    } else {
                        selectScaleRatio = repairScale(selectScaleRatio, screenRectF, objectUtil.getSerPathRect());
                    }
                } else {
                    selectScaleRatio = repairScale(selectScaleRatio, screenRectF, selectInitRectF);
                }
                objectUtil.scale(selectScaleRatio, selectScaleRatio);
                // Scale is applied before rotation, both about the pre-gesture centre.
                selectMatrix.reset();
                selectMatrix.postScale(selectScaleRatio, selectScaleRatio, selectInitRectF.centerX(), selectInitRectF.centerY());
                selectMatrix.postRotate(selectRotateAngle, selectInitRectF.centerX(), selectInitRectF.centerY());
                break;
        }
    }

    /**
     * Sets the operation used by the next press on the selection. Codes 256, 4096, 16384, 32768
     * and 65536 return without changing it, and text editing also starts the text action and hands
     * the text to the listener. Nothing happens when no object is selected.
     */
    public final void setSelectAction(int action) {
        if (objectUtil == null) {
            return;
        }

        switch (action) {
            // 这些操作不改变当前记录的 action
            case 256:
            case 4096:
            case 16384:
            case 32768:
            case 65536:
                return;
            case 16777216:  // 文字编辑
                if (objectUtil instanceof EditObjectTextUtil) {
                    if (onPathViewListener != null) {
                        objectUtil.startAction(action);
                        onPathViewListener.onEditText(((EditObjectTextUtil) objectUtil).getText());
                    }
                }
                break;
        }
        this.action = action;
    }

    private float repairScale(float oScale, RectF screenRectF, RectF actionRectF) {
        // 限制最小缩放比例
        float minScale1 = 200f / actionRectF.width();
        float minScale2 = screenRectF.height() / actionRectF.height();
        float repairScale = Math.max(oScale, Math.min(minScale1, minScale2));

        return repairScale;
    }

    /**
     * 计算两点之间的直线距离
     */
    private float countDistance(float dx, float dy) {
        return (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
    }

    /**
     * 计算角度
     */
    private float countAngle(float dx, float dy) {
        // Screen angle in degrees from atan2, in (-180, 180]; because y grows downward, positive
        // values turn clockwise.
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    //endregion

    //region 判断落点是否在选择区域或操作按钮内
    protected final boolean isOutRect(float x, float y) {
        // Has side effects: a button hit may delete the selection or change action, and mOnClick
        // is set for tap detection.
        boolean isButtonRect = isButtonRect(x, y);
        boolean isClick = false;
        // While rotating or scaling, a press counts if it is on the transformed selection or on
        // that button; otherwise only the selection bounds count.
        switch (action) {
            case 1048576:  // 旋转
                isClick = checkRotate(x, y)
                        || rotateRectF.contains(x, y);
                break;
            case 524288:  // 缩放
                isClick = checkScale(x, y)
                        || scaleRectF.contains(x, y);
                break;
            default:
                isClick = selectInitRectF.contains(x, y);
                break;

        }
        if (selectInitRectF.contains(x, y) && !isButtonRect) {
            mOnClick = true;
        } else {
            mOnClick = false;
        }
        Log.i(TAG, "isOutRect mOnClick=" + mOnClick);
        return isClick;
    }

    protected boolean isButtonRect(float x, float y) {
        // The close button is checked first. It deletes the content and clears the selection,
        // which empties the bounds so the caller then starts a new lasso.
        if (closeRectF.contains(x, y)) {
            delete();
            clearMode();
            return true;
        } else if (rotateRectF.contains(x, y)) {
            setSelectAction(1048576);
            return true;
        } else if (scaleRectF.contains(x, y)) {
            setSelectAction(524288);
            return true;
        }
        return false;
    }

    public void setTrackListener(StylusTrackListener listener) {
        mTrackListener = listener;
    }

    /**
     * 判断是否能够旋转
     * 通过选择框，生成 path，与落点进行比对
     *
     * @return true、能旋转
     */
    private boolean checkRotate(float x, float y) {
        // Sends a tracking event on each call, then tests the press against the selection
        // rectangle rotated by selectRotateAngle. The path is shifted up by y so the press row
        // sits at y=0, and the Region test is done at (x, 0) with truncated coordinates.
        if (mTrackListener != null) {
            if (objectUtil instanceof EditObjectCurvArrUtil) {
                mTrackListener.sendData("select_rotate");
            } else if (objectUtil instanceof EditObjectTextUtil) {
                mTrackListener.sendData("text_rotate");
            } else {
                mTrackListener.sendData("pic_rotate");
            }
        }
        Path path = new Path();
        path.addRect(selectInitRectF, Path.Direction.CCW);

        float cx = selectInitRectF.centerX(),cy = selectInitRectF.centerY();
        Matrix matrix1 = new Matrix();
        matrix1.reset();

        matrix1.postRotate(selectRotateAngle, cx, cy);
        matrix1.postTranslate(0, -y);
        path.transform(matrix1);

        RectF screenRectF = new RectF();
        path.computeBounds(screenRectF, true);

        Region region = new Region();
        // The clip region is the rotated path's own bounds, so the Region holds exactly the
        // rotated rectangle.
        Region rgn = new Region((int) screenRectF.left, (int) screenRectF.top, (int) screenRectF.right, (int) screenRectF.bottom);
        region.setPath(path, rgn);

        return region.contains((int) x, 0);
    }

    /**
     * Sends a tracking event, then tests the press against the selection bounds scaled by
     * selectScaleRatio about their centre; at ratio 1 this is the bounds themselves.
     */
    private boolean checkScale(float x, float y) {
        if (mTrackListener != null) {
            if (objectUtil instanceof EditObjectCurvArrUtil) {
                mTrackListener.sendData("select_scale");
            } else if (objectUtil instanceof EditObjectTextUtil) {
                mTrackListener.sendData("text_scale");
            } else {
                mTrackListener.sendData("pic_scale");
            }
        }
        float cx = selectInitRectF.centerX(), cy = selectInitRectF.centerY();
        float left = cx + (selectInitRectF.left - cx) * selectScaleRatio;
        float right = cx + (selectInitRectF.right - cx) * selectScaleRatio;
        float top = cy + (selectInitRectF.top - cy) * selectScaleRatio;
        float bottom = cy + (selectInitRectF.bottom - cy) * selectScaleRatio;
        RectF rectF = new RectF(left, top, right, bottom);
        return rectF.contains(x, y);
    }

    /**
     * Same rotated-rectangle Region test as checkRotate, with scale added; preTranslate applies
     * the move offset before rotation and scale.
     */
    private boolean checkMulti(float x, float y) {
        Path path = new Path();
        path.addRect(selectInitRectF, Path.Direction.CCW);

        float cx = (selectInitRectF.left + selectInitRectF.right) / 2, cy = (selectInitRectF.top + selectInitRectF.bottom) / 2;
        Matrix matrix1 = new Matrix();
        matrix1.reset();

        matrix1.postRotate(selectRotateAngle, cx, cy);
        matrix1.postScale(selectScaleRatio, selectScaleRatio, cx, cy);
        matrix1.postTranslate(0, -y);
        matrix1.preTranslate(offset.x, offset.y);
        path.transform(matrix1);

        RectF screenRectF = new RectF();
        path.computeBounds(screenRectF, true);

        Region region = new Region();
        Region rgn = new Region((int) screenRectF.left, (int) screenRectF.top, (int) screenRectF.right, (int) screenRectF.bottom);
        region.setPath(path, rgn);
        return region.contains((int) x, 0);
    }

    public void enableEraser(boolean enable) {
        this.isEraser = enable;
    }
    //endregion

    //region 外部交互
    public void addText(SpannedData spanned) {
        // Text additions need the drawing interface; without one the call is ignored.
        if (drawInterface == null) {
            return;
        }
        drawInterface.addText(spanned);
    }

    public SpannedData getAddTextSpanned(RectF rectF) {
        if (drawInterface == null) {
            return null;
        }
        return drawInterface.createSpannedData(rectF);
    }

    /**
     * Replaces the selected object's text and ends the edit; a selection that is not text is
     * caught as a ClassCastException and only logged.
     */
    public void editText(SpannedData spanned) {
        if (objectUtil == null) {
            return;
        }
        try {
            ((EditObjectTextUtil) objectUtil).setText(spanned);
            objectUtil.stopAction();
            action = 131072;

            resetSelectState();
            selectMatrix.reset();

            if (onPathViewListener != null && objectUtil != null) {
                onPathViewListener.onPathRectF(objectUtil.getObjectType(), selectInitRectF);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends text editing and redraws the padded text outline, since the text size may have changed.
     */
    public void exitEditText() {
        if (objectUtil == null) {
            return;
        }
        objectUtil.stopAction();
        action = 131072;
        resetSelectState();
        selectMatrix.reset();
        if (onPathViewListener != null && objectUtil != null) {
            onPathViewListener.onPathRectF(objectUtil.getObjectType(), selectInitRectF);
        }
        drawTextPath(objectUtil);
    }

    public void stopAction() {
        if (objectUtil == null) {
            return;
        }
        objectUtil.stopAction();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Parent-relative bounds, used by the on-screen correction and by the scale bound.
        screenRectF.set(getLeft(), getTop(), getRight(), getBottom());
    }
    //endregion

    //region 编辑模式外部交互
    public void setOnPathViewListener(OnPathViewListener listener) {
        onPathViewListener = listener;
    }

    /**
     * 复制选中内容
     */
    public void copy() {
        // Keeps the copied bytes in this view; doPaste and the paste popup read them later.
        if (objectUtil != null) {
            copiedInformation = objectUtil.copy();
        }
    }

    /**
     * 获取选中内容的bitmap
     */
    public Bitmap getSelectImg() {
        if (objectUtil != null) {
            return objectUtil.getSelectBitmap();
        }
        return null;
    }

    /**
     * Pastes only after a copy, then lets setLayout react to the paste's y position.
     */
    public void doPaste(PointF p, boolean isCenterPaste) {
        if (editInterface == null) {
            return;
        }
        if (copiedInformation != null) {

            editInterface.doPaste(copiedInformation, p, isCenterPaste);
            setLayout(p.y);
        }
    }

    /**
     * 删除选中内容
     */
    public void delete() {
        // A tracking event is sent whenever a listener is set; any selection that is not text, or
        // no selection at all, reports pic_delete.
        if (objectUtil != null) {
            objectUtil.delete();
        }
        if (mTrackListener != null) {
            if (objectUtil instanceof EditObjectTextUtil) {
                mTrackListener.sendData("text_delete");
            } else {
                mTrackListener.sendData("pic_delete");
            }
        }
    }

    /**
     * 设置缩放上下限
     */
    public void setScaleLimit(boolean isScaleLimit, Map<Integer, Float[]> scaleLimits) {
        if (editInterface == null) {
            return;
        }
        editInterface.setCurScaleLimit(isScaleLimit, scaleLimits);
    }

    public List<EntInkStoke> getSelectStrokes() {
        // Returns the live list, which the next stroke selection refills.
        return selectStrokes;
    }

    //region pop
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The paste popup is created on the first measure, so showPastePopWindow depends on the
        // view having been measured.
        if (mPastePopWindow == null) {
            mPastePopWindow = initPopWindow(true);
        }
    }

    /**
     * Builds a popup that passes focus to no one and closes on an outside touch. Without isShow it
     * has no content view and no click handler.
     */
    private PopupWindow initPopWindow(boolean isShow) {
        View view = null;
        if (isShow) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.miui_penengine_lasso_pastepopwin, null, false);
        }
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));

        if (isShow) {
            RelativeLayout relativeLayout = view.findViewById(R.id.miui_penengine_paste_relativelayout);
            relativeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editInterface != null && copiedInformation != null) {
                        PointF itemSize = editInterface.getPasteContentSize(copiedInformation);
                        // Shifts the stored lift point down by half the pasted content's height
                        // before pasting there.
                        pointPaste.offset(0, itemSize.y / 2);
                        doPaste(pointPaste, false);
                    }
                    if (mPastePopWindow != null && mPastePopWindow.isShowing()) {
                        mPastePopWindow.dismiss();
                    }
                }
            });
        }

        return popupWindow;
    }

    /**
     * Centres the popup horizontally on x using its unspecified-size measurement;
     * PopupWindow.showAsDropDown applies the offsets from the anchor's bottom-left corner.
     */
    public void showPastePopWindow(float x, float y) {
        if (copiedInformation != null) {
            View contentViewTemp = mPastePopWindow.getContentView();
            contentViewTemp.measure(0, 0);
            float px = x - contentViewTemp.getMeasuredWidth() / 2.0f;
            mPastePopWindow.showAsDropDown(this, (int) px, (int) y);
        }
    }
    //endregion
    //endregion

    public void selectImg(float x, float y) {
        Log.i(TAG, "selectImg x=" + x + ", y=" + y);
        // Selects the object under the point with selection mode 2, outside the touch flow.
        editInterface.doPointSelect(x, y, 2);  // single choice
    }
}
