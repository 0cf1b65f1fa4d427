/*
 * Coordinates the editing of rich-text items on a SpannedEditLayout. It takes the edit and scale
 * operators from the layout's model and wires that model's callbacks to a select model and to an
 * external listener. Incoming touches drive a small state machine for the delete and scale handles
 * of the item being edited. It also draws the dashed edit frame and the drag line, and forwards
 * add, clear, undo, redo and zoom calls to the operators. On ACTION_DOWN, dispatchTouchEvent must
 * pick mEditAction before onTouchEvent reaches onDown. mEditObject is set only by the
 * onSpannedEdited callback and cleared by finishEdit.
 */
package xc.richtext.api;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.R;

import xc.engine.utils.TouchEventUtils;
import xc.richtext.data.SpannedData;
import xc.richtext.data.TextInfo;
import xc.richtext.data.bean.SpannedScaleInfo;
import xc.richtext.operate.edit.ISpannedEditObject;
import xc.richtext.operate.edit.ISpannedEditOperator;
import xc.richtext.operate.edit.ISpannedSelectObject;
import xc.richtext.operate.scale.IScaleOperator;
import xc.richtext.utils.SpannedUtils;
import xc.richtext.view.CsSpannedLayoutListener;

public class SpannedEditModel {

    /**
     * Values of mEditAction. NONE means a touch does not grab a handle, so on down it closes the
     * current edit or starts a drag line.
     */
    private static final int EDIT_ACTION_NONE = 0;

    private static final int EDIT_ACTION_SCALE = 1;

    private static final int EDIT_ACTION_DEL = 2;

    private final SpannedEditLayout mSpannedLayout;

    protected IScaleOperator mScaleOperator;

    private final SpannedSelectModel mSpannedSelectModel;

    private ISpannedEditObject mEditObject;

    /**
     * Id of the text item last moved by moveEditText. A value of -1 means no move is pending.
     * resetMovedEditText uses it once and then clears it.
     */
    private int mIdEditObjectNeedReset = -1;

    protected ISpannedEditOperator mEditOperator;

    private final RectF mDelRectF = new RectF();

    private final RectF mScaleRectF = new RectF();

    private float mDownX;

    private float mDownY;

    private float mPrevX;

    private float mPrevY;

    private TextPaint mTextPaint;

    private boolean hadDown = false;

    private boolean hadPointDown = false;

    private int mEditAction = EDIT_ACTION_NONE;

    /**
     * This value can change despite its constant-style name. It pads the edit frame on each side
     * and sets the minimum drag size in addText. setMenuRectF resets it to a quarter of the wider
     * handle rectangle; for example, a 50 px scale handle gives (int) 12.5 = 12.
     */
    private int EDIT_ACTION_DISTANCE = 32;

    /**
     * Minimum width of a new text box. checkLimitWidth overwrites it from a measured string before
     * each use.
     */
    private int mLimitWidth = 72;

    private int mPageIndex = 0;

    /**
     * Persistent edit mode chosen by the caller, as opposed to enableEditTransient.
     */
    private boolean enableEdit;

    /**
     * True while an item opened by doEditClick is being edited. finishEdit, deleteText or a null
     * onSpannedEdited clears it. While it is set, enableEditMode neither finishes the edit nor
     * toggles the layout model.
     */
    private boolean enableEditTransient;

    private boolean enableSelect = false;

    protected OnSpannedEditListener mModeEditListener;

    public ScreenRenderProvider screenRenderProvider;

    /**
     * The layout model's create() must run before its edit and scale operators are read. The
     * select model then receives the edit operator so both models act on the same items.
     */
    public SpannedEditModel(SpannedEditLayout layout, ScreenRenderProvider screenRenderProvider) {
        this.screenRenderProvider = screenRenderProvider;
        mSpannedLayout = layout;
        mSpannedSelectModel = new SpannedSelectModel(layout, screenRenderProvider);
        mSpannedLayout.getSpannedLayoutModel().create();
        mEditOperator = mSpannedLayout.getSpannedLayoutModel().getSpannedEditOperator();
        mScaleOperator = mSpannedLayout.getSpannedLayoutModel().getScaleOperator();
        mSpannedSelectModel.setSpannedEngine(mEditOperator);
        mSpannedLayout.getSpannedLayoutModel().setCsSpannedListener(new CsSpannedLayoutListener() {
            @Override
            public void onSpannedSelected(ISpannedSelectObject spannedObject) {
                mSpannedSelectModel.onSpannedSelected(spannedObject);
            }

            @Override
            public void onSpannedSelected(ISpannedSelectObject selectObject, boolean show) {
                mSpannedSelectModel.onSpannedSelected(selectObject, show);
            }

            // This is the only place mEditObject becomes non-null. A null object here means
            // editing ended elsewhere, so the transient flag is dropped. Otherwise the matching
            // EditText gets the light cursor styling.
            @Override
            public void onSpannedEdited(ISpannedEditObject editObject) {
                mEditObject = editObject;
                if (mEditObject != null) {
                    changedTextCursor(mEditObject.getEditData().getId());
                } else {
                    enableEditTransient(false);
                }
                if (mModeEditListener != null) {
                    mModeEditListener.onSpannedEdited(editObject);
                }
            }

            @Override
            public void onCopyData(List<SpannedData> spannedDataList) {
                if (mModeEditListener != null) {
                    mModeEditListener.onCopyData(spannedDataList);
                }
            }

            @Override
            public void onCopyData(boolean fromCut, List<SpannedData> spannedDataList) {
                if (mModeEditListener != null) {
                    mModeEditListener.onCopyData(fromCut, spannedDataList);
                }
            }

            @Override
            public void onStepChanged(int stepIndex, int stepCount, boolean isFullStep) {
                if (mModeEditListener != null) {
                    mModeEditListener.onStepChanged(stepIndex, stepCount, isFullStep);
                }
            }

            @Override
            public void onLoadFinish(boolean isCanvasEmpty) {
                if (mModeEditListener != null) {
                    mModeEditListener.onLoadFinish(isCanvasEmpty);
                }
            }

            // Tells the layout model whether a delete or scale handle currently owns the gesture.
            @Override
            public boolean isEditAction() {
                return mEditAction != EDIT_ACTION_NONE;
            }

            // Passes text colors through unchanged.
            @Override
            public int textColorTransform(int oriTextColor) {
                return oriTextColor;
            }
        });
    }

    public SpannedSelectModel getSpannedSelectMode() {
        return mSpannedSelectModel;
    }

    /**
     * Scans the layout's children for the first view tagged with SpannedData whose id matches and
     * whose type is 11. It casts that view to EditText, applies the light cursor, highlight and
     * selection handle resources, then stops. A negative id does nothing.
     */
    public void changedTextCursor(int textId) {
        if (textId >= 0) {
            for (int i = 0; i < mSpannedLayout.getChildCount(); i++) {
                View view = mSpannedLayout.getChildAt(i);
                if (view != null && view.getTag() instanceof SpannedData) {
                    SpannedData spannedData = (SpannedData) view.getTag();
                    // type 11 marks an editable text item
                    if (spannedData != null && spannedData.getId() == textId && spannedData.getType() == 11) {
                        EditText editText = (EditText) view;
                        editText.setTextCursorDrawable(R.drawable.miuix_appcompat_text_cursor_light);
                        editText.setHighlightColor(editText.getContext().getColor(R.color.miuix_appcompat_highlighted_text_light));
                        editText.setTextSelectHandleLeft(R.drawable.miuix_appcompat_text_select_handle_left_light);
                        editText.setTextSelectHandle(R.drawable.miuix_appcompat_text_select_handle_middle_light);
                        editText.setTextSelectHandleRight(R.drawable.miuix_appcompat_text_select_handle_right_light);
                        break;
                    }
                }
            }
        }
    }

    /**
     * After forwarding the size, it recomputes the minimum text width, which also pushes the
     * minimum size to the edit operator.
     */
    public void setVisibleSize(float width, float height) {
        if (mScaleOperator != null) {
            mScaleOperator.setVisibleSize(width, height);
        }
        checkLimitWidth();
    }

    /**
     * The same listener is given to the select model so that both edit and selection events reach
     * it.
     */
    public void setModeEditListener(OnSpannedEditListener listener) {
        this.mModeEditListener = listener;
        getSpannedSelectMode().setModeEditListener(listener);
    }

    /**
     * Example: enableEditMode(false) while editing transiently only stores the flag. The open item
     * stays and the layout model keeps its mode until the transient edit ends.
     */
    public void enableEditMode(boolean enable) {
        this.enableEdit = enable;
        if (!enable && !enableEditTransient) {
            finishEdit();
        }
        if (!enableEditTransient) {
            mSpannedLayout.getSpannedLayoutModel().enableEditMode(enable);
        }
    }

    public boolean isEnableEdit() {
        return enableEdit;
    }

    public void enableEditTransient(boolean enable) {
        this.enableEditTransient = enable;
    }

    public boolean isEnableEditTransient() {
        return enableEditTransient;
    }

    /**
     * EDIT_ACTION_DISTANCE changes only if at least one rectangle is non-empty. The handle
     * rectangles are copied into the fields that findEditAction tests.
     */
    public void setMenuRectF(RectF delRectF, RectF scaleRectF) {
        if (!delRectF.isEmpty() || !scaleRectF.isEmpty()) {
            EDIT_ACTION_DISTANCE = (int) Math.max(delRectF.width() / 4.0f, scaleRectF.width() / 4.0f);
        }
        mDelRectF.set(delRectF);
        mScaleRectF.set(scaleRectF);
    }

    /**
     * Feeds an event into the layout as if it came from the view system.
     */
    public void setDispatchTouchEvent(MotionEvent event) {
        mSpannedLayout.dispatchTouchEvent(event);
    }

    /**
     * Always returns false so the event keeps flowing. On ACTION_DOWN it only records which
     * handle, if any, was hit.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (enableEdit || enableEditTransient) {
                mEditAction = findEditAction(event.getX(), event.getY());
            }
        }
        return false;
    }

    /**
     * When either edit flag is set, every event is consumed here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (enableEdit || enableEditTransient) {
            doEditEvent(event);
            return true;
        }
        return false;
    }

    /**
     * Once a second finger touches, hadPointDown blocks move and up handling until the next
     * ACTION_DOWN. Because of this, a pinch never scales an item or ends in a click.
     */
    private void doEditEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hadDown = true;
                hadPointDown = false;
                onDown(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                hadPointDown = true;
                mSpannedLayout.invalidate();
                break;
            // Lifting one of several fingers aborts any handle action and clears the drag points.
            case MotionEvent.ACTION_POINTER_UP:
                onCancelEdit();
                hadPointDown = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !hadPointDown) {
                    onMove(event.getX(), event.getY());
                }
                break;
            // Both gesture flags reset here even when onUp was skipped, so the next gesture starts
            // clean.
            case MotionEvent.ACTION_UP:
                if (event.getPointerCount() == 1 && !hadPointDown) {
                    onUp(event);
                }
                hadDown = false;
                hadPointDown = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                hadDown = false;
                onCancelEdit();
                break;
            default:
                break;
        }
    }

    /**
     * postInvalidate is used so the redraw request does not need to come from the UI thread.
     */
    private void resetData() {
        clearPoint();
        hadDown = false;
        hadPointDown = false;
        mSpannedLayout.postInvalidate();
    }

    /**
     * Down and previous points start equal, so drawAddPath draws nothing until the finger moves.
     * With no handle hit and select mode off, the current edit is closed and the soft keyboard
     * hidden. With a handle hit, the edit object starts that action.
     */
    private void onDown(float x, float y) {
        this.mDownX = this.mPrevX = x;
        this.mDownY = this.mPrevY = y;
        if (mEditAction == EDIT_ACTION_NONE) {
            if (!enableSelect) {
                finishEdit();
                if (mModeEditListener != null) {
                    mModeEditListener.cancelSoftKeyboard();
                }
            }
        } else if (mEditObject != null) {
            mEditObject.startAction(mEditAction);
        }
    }

    /**
     * Scaling uses only the horizontal offset from the down point. For example, down at x=100 and
     * move to x=160 passes 60. Without a handle, it invalidates so the drag line is redrawn.
     */
    private void onMove(float x, float y) {
        this.mPrevX = x;
        this.mPrevY = y;
        if (hadDown) {
            if (mEditAction == EDIT_ACTION_NONE) {
                mSpannedLayout.invalidate();
            } else if (mEditObject != null && mEditAction == EDIT_ACTION_SCALE) {
                mEditObject.doEditParam(x - this.mDownX);
            }
        }
    }

    /**
     * A click on the delete handle deletes the item. A drag applies a final scale offset, stops
     * the action and clears the points so the drag line disappears.
     */
    private void onUp(MotionEvent event) {
        if (!hadDown) {
            return;
        }
        mPrevX = event.getX();
        mPrevY = event.getY();
        if (TouchEventUtils.isClickEvent(new PointF(mDownX, mDownY), event)) {
            if (mEditAction == EDIT_ACTION_DEL) {
                deleteText();
            }
            mEditAction = EDIT_ACTION_NONE;
            mSpannedLayout.invalidate();
        } else {
            if (mEditAction != EDIT_ACTION_NONE) {
                if (mEditObject != null) {
                    if (mEditAction == EDIT_ACTION_SCALE) {
                        mEditObject.doEditParam(mPrevX - this.mDownX);
                    }
                    mEditObject.stopAction();
                }
                mEditAction = EDIT_ACTION_NONE;
                mSpannedLayout.invalidate();
            }
            clearPoint();
        }
    }

    /**
     * Stops a running handle action before resetting points and gesture flags.
     */
    public void onCancelEdit() {
        if (mEditAction != EDIT_ACTION_NONE) {
            if (mEditObject != null) {
                mEditObject.stopAction();
            }
            mEditAction = EDIT_ACTION_NONE;
        }
        resetData();
    }

    public int getEditAction() {
        return mEditAction;
    }

    /**
     * The scale rectangle is tested last, so it wins where it overlaps the delete rectangle.
     * Without an edit object, no handle can be hit.
     */
    private int findEditAction(float x, float y) {
        int action = EDIT_ACTION_NONE;
        if (mEditObject == null) {
            return action;
        }
        if (mDelRectF.contains(x, y)) {
            action = EDIT_ACTION_DEL;
        }
        if (mScaleRectF.contains(x, y)) {
            action = EDIT_ACTION_SCALE;
        }
        return action;
    }

    /**
     * add text
     *
     * @param rectF RectF
     * @param text  String
     */
    public void addText(RectF rectF, String text) {
        // Example with a distance of 32: a 20x40 drag passes because its height reaches 32, while
        // a 20x20 drag is rejected. A narrow box is widened from its left edge to mLimitWidth,
        // which changes the caller's RectF. The previous edit is finished before the new text is
        // added and opened.
        if (mEditOperator == null) {
            return;
        }
        if (rectF.width() < EDIT_ACTION_DISTANCE && rectF.height() < EDIT_ACTION_DISTANCE) {
            return;
        }
        checkLimitWidth();
        if (rectF.width() < mLimitWidth) {
            rectF.right = rectF.left + mLimitWidth;
        }
        finishEdit();
        SpannedData spannedData = mEditOperator.addText(rectF, text);
        doEditClick(spannedData);
    }

    /**
     * add text
     *
     * @param textInfo TextInfo
     */
    public void addText(TextInfo textInfo) {
        // The new item is marked transient through the edit model that the layout returns. It is
        // then opened with a simulated edit click at the centre of its drawn bounds.
        finishEdit();
        if (mEditOperator != null) {
            SpannedData spannedData = mEditOperator.addText(textInfo);
            mSpannedLayout.getSpannedEditModel().enableEditTransient(true);
            mEditOperator.doEditClick(spannedData.getId(),
                    spannedData.getDrawRectF(screenRenderProvider).centerX(),
                    spannedData.getDrawRectF(screenRenderProvider).centerY());
        }
    }

    /**
     * Measures a fixed two-character sample at text size 34 and rounds up, so a width of 67.3
     * becomes 68. That value serves as both minimum width and minimum height in the edit operator.
     */
    private void checkLimitWidth() {
        if (mTextPaint == null) {
            mTextPaint = new TextPaint();
        }
        mTextPaint.setTextSize(34f);
        String temstr = "\u6c49\u5b57";
        float textW = mTextPaint.measureText(temstr);
        mLimitWidth = (int) Math.ceil(textW);
        if (mEditOperator != null) {
            mEditOperator.setMinLimitSize(mLimitWidth, mLimitWidth);
        }
    }

    /**
     * The transient flag is set before the click opens the item, so enableEditMode calls during
     * this edit do not close it.
     */
    private void doEditClick(SpannedData spannedData) {
        if (spannedData == null || mEditOperator == null) {
            return;
        }
        enableEditTransient(true);
        RectF layoutRectF = spannedData.getDrawRectF(screenRenderProvider);
        mEditOperator.doEditClick(spannedData.getId(),
                layoutRectF.centerX(), layoutRectF.centerY());
    }

    public void setHightText(String text, int start, int end,
                             OnSpannedHightListener spanCallBack) {
        if (mEditOperator != null) {
            mEditOperator.setHightText(text, start, end, spanCallBack);
        }
    }

    /**
     * The transient flag must be cleared before enableEditMode(false). Otherwise that call would
     * skip both finishEdit and the layout model update.
     */
    protected void deleteText() {
        if (mEditObject != null) {
            mEditObject.delete();
        }
        if (enableEditTransient) {
            enableEditTransient = false;
            enableEditMode(false);
        }
    }

    /**
     * The drag line appears only in persistent edit mode with nothing open. The frame appears
     * whenever an item is open.
     */
    public void dispatchDraw(Canvas canvas) {
        if (enableEdit && !enableEditTransient && mEditObject == null) {
            drawAddPath(canvas);
        }
        if (mEditObject != null) {
            drawEditRectF(canvas);
        }
    }

    private void drawAddPath(Canvas canvas) {
        if (!enableEdit) {
            return;
        }
        // No line is drawn for a touch that has not moved, or after the points were cleared.
        if (mDownX == mPrevX && mDownY == mPrevY) {
            return;
        }
        float[] points = new float[]{mDownX, mDownY, mPrevX, mPrevY};
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);
        // Dashes are 20 px on and 10 px off.
        paint.setPathEffect(new DashPathEffect(new float[]{20f, 10f}, 0f));
        canvas.drawLine(points[0], points[1], points[2], points[3], paint);
    }

    private void drawEditRectF(Canvas canvas) {
        if (mEditObject == null) {
            return;
        }
        if (mEditObject.getEditData() == null) {
            return;
        }
        // The frame is hidden while a handle is being dragged.
        if (mEditAction != EDIT_ACTION_NONE) {
            return;
        }
        SpannedData editObject = mEditObject.getEditData();
        final RectF outMidRectF = mEditObject.getEditRectF();
        // The edit rectangle is grown by EDIT_ACTION_DISTANCE on every side. Its four corners are
        // then rotated by the item's degrees around the rectangle's centre.
        outMidRectF.set(outMidRectF.left - EDIT_ACTION_DISTANCE,
                outMidRectF.top - EDIT_ACTION_DISTANCE,
                outMidRectF.right + EDIT_ACTION_DISTANCE,
                outMidRectF.bottom + EDIT_ACTION_DISTANCE);
        float[] points = SpannedUtils.changeFloatsByRotate(outMidRectF,
                editObject.getDegrees(), outMidRectF.centerX(), outMidRectF.centerY());
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.lineTo(points[6], points[7]);
        path.lineTo(points[0], points[1]);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#0D84FF"));
        paint.setStrokeWidth(3);
        paint.setPathEffect(new DashPathEffect(new float[]{20f, 10f}, 0f));
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The handle sits at the x of the third rotated point, halfway in y between the second and
        // third points.
        canvas.drawCircle(points[4],
                points[3] + (points[5] - points[3]) / 2, 10, paint);
        // A 50x50 hit area around that handle becomes the scale rectangle. Passing an empty delete
        // rectangle leaves only the scale handle hittable, and EDIT_ACTION_DISTANCE becomes 12 on
        // each draw.
        RectF rectF = new RectF(points[4] - 25,
                points[3] + (points[5] - points[3]) / 2 - 25,
                points[4] + 25,
                points[3] + (points[5] - points[3]) / 2 + 25);
        setMenuRectF(new RectF(), rectF);
    }

    /**
     * add image
     *
     * @param filePath         String
     * @param rectF            RectF
     * @param viewQuadByDegree float
     */
    public void addBitmap(String filePath, RectF rectF, float viewQuadByDegree) {
        // Adds the image without keeping its aspect ratio.
        addBitmap(filePath, rectF, viewQuadByDegree, false);
    }

    /**
     * @param filePath         String
     * @param rectF            RectF
     * @param viewQuadByDegree float
     * @param keepRatio        boolean
     */
    public void addBitmap(String filePath, RectF rectF, float viewQuadByDegree,
                          boolean keepRatio) {
        finishEdit();
        // Nothing is added unless an edit operator and a listener both exist. A successful add
        // selects the new image by a point select at its centre and notifies the render provider.
        if (mEditOperator != null && mModeEditListener != null) {
            SpannedData spannedData = mEditOperator.addBitmap(filePath, rectF,
                    viewQuadByDegree, keepRatio);
            if (spannedData != null) {
                getSpannedSelectMode().onSelectCount(1);
                getSpannedSelectMode().doPointSelect(
                        spannedData.getDrawRectF(screenRenderProvider).centerX(),
                        spannedData.getDrawRectF(screenRenderProvider).centerY(),
                        7);
                if (this.screenRenderProvider != null) {
                    this.screenRenderProvider.selected();
                }
            }
        }
    }

    public void setTextBgColor(int textBgColor) {
        if (mEditOperator != null) {
            mEditOperator.setTextBgColor(textBgColor);
        }
    }

    /**
     * Does nothing if no item is open. Otherwise it resets the action, lets the item finish and
     * drops the transient flag.
     */
    public void finishEdit() {
        if (mEditObject != null) {
            mEditAction = EDIT_ACTION_NONE;
            mEditObject.finishEdit();
            mEditObject = null;
            enableEditTransient = false;
        }
    }

    public void clearAll() {
        finishEdit();
        getSpannedSelectMode().finishSelect();
        if (mEditOperator != null) {
            mEditOperator.clearAll();
        }
    }

    /**
     * The current edit and selection are always closed, but the page content is cleared only when
     * canvasEmpty is true.
     */
    public void clearPage(int pageIndex, boolean canvasEmpty) {
        finishEdit();
        getSpannedSelectMode().finishSelect();
        if (mEditOperator != null && canvasEmpty) {
            mEditOperator.clearPage(pageIndex);
        }
    }

    /**
     * Views are collected first and removed afterwards, because removing inside the index loop
     * would shift later children and skip some.
     */
    public void removeSpannedItemView() {
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < mSpannedLayout.getChildCount(); i++) {
            if (mSpannedLayout.getChildAt(i).getTag() instanceof SpannedData) {
                views.add(mSpannedLayout.getChildAt(i));
            }
        }
        for (View v : views) {
            mSpannedLayout.removeView(v);
        }
    }

    /**
     * If no operator exists, both checks fall through and nothing happens.
     */
    public void undo(boolean notify) {
        if (mEditOperator != null && !mEditOperator.canUndo()) {
            return;
        }
        if (mEditOperator != null) {
            mEditOperator.undo(notify);
        }
    }

    public void redo(boolean notify) {
        if (mEditOperator != null && !mEditOperator.canRedo()) {
            return;
        }
        if (mEditOperator != null) {
            mEditOperator.redo(notify);
        }
    }

    public void forceChildLayout(int l, int t, int r, int b) {
        if (mEditOperator != null) {
            // The first argument is always false from this entry point.
            mEditOperator.forceChildLayout(false, l, t, r, b);
        }
    }

    public void setCurrentPageNumber(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public boolean isTextEditing() {
        return mEditObject != null;
    }

    public void enableSelectMode(boolean selectEnable) {
        this.enableSelect = selectEnable;
    }

    /**
     * Returns a new RectF, so callers can change it freely. It is empty when nothing is being
     * edited.
     */
    public RectF getEditRect() {
        if (mEditObject != null) {
            SpannedData spannedData = mEditObject.getEditData();
            if (spannedData == null || spannedData.getDrawRectF(screenRenderProvider) == null) {
                return new RectF();
            } else {
                return new RectF(spannedData.getDrawRectF(screenRenderProvider));
            }
        }
        return new RectF();
    }

    /**
     * Returns 0 when no item is open.
     */
    public float getEditTextCursorHeight() {
        if (mEditObject != null && mEditOperator != null) {
            return mEditOperator.getEditTextCursorHeight();
        }
        return 0;
    }

    public void resetViewData() {
        if (mEditOperator != null) {
            mEditOperator.resetViewData();
        }
    }

    /**
     * Only scaling counts here, while the layout callback isEditAction also counts the delete
     * action.
     */
    public boolean isInEditAction() {
        return mEditAction == EDIT_ACTION_SCALE;
    }

    public void forceReDraw() {
        if (mEditOperator != null) {
            mEditOperator.forceReDraw();
        }
    }

    public SpannedScaleInfo getScaleInfo() {
        if (mScaleOperator == null) {
            return null;
        }
        return mScaleOperator.getSpannedScaleInfo();
    }

    public void doScaleReal(float scale, float oriX, float oriY, float x, float y) {
        if (mScaleOperator != null) {
            mScaleOperator.doScaleReal(scale, new PointF(oriX, oriY), new PointF(x, y));
        }
    }

    public void updateSpannedScaleInfo(float scale, float x, float y) {
        if (mScaleOperator != null) {
            mScaleOperator.updateSpannedScaleInfo(scale, new PointF(x, y));
        }
    }

    private void clearPoint() {
        mDownX = 0;
        mPrevX = 0;
        mDownY = 0;
        mPrevY = 0;
    }

    public void setUnLimit(boolean unLimit) {
        if (mScaleOperator != null) {
            mScaleOperator.setUnLimit(unLimit);
        }
    }

    public RectF getSpanAreaInCanvas(RectF rectF) {
        if (mEditOperator != null) {
            return mEditOperator.getSpanAreaInCanvas(rectF);
        } else {
            return new RectF();
        }
    }

    public RectF getSpanAreaInCanvasWithoutRadio(RectF rectF) {
        if (mEditOperator != null) {
            return mEditOperator.getSpanAreaInCanvasWithoutRadio(rectF);
        } else {
            return new RectF();
        }
    }

    /**
     * Detaches the render provider from this model and from the select model.
     */
    public void release() {
        this.screenRenderProvider = null;
        if (this.mSpannedSelectModel != null) {
            this.mSpannedSelectModel.screenRenderProvider = null;
        }
    }

    /**
     * The edited item's id is stored before moving so resetMovedEditText can undo the move later.
     * The item returned by the move is reopened for editing.
     */
    public void moveEditText(int offsetY) {
        if (mEditOperator != null) {
            if (mEditObject != null) {
                int id = mIdEditObjectNeedReset = mEditObject.getEditData().getId();
                SpannedData result = mEditOperator.moveEditText(id, offsetY);
                doEditClick(result);
            }
        }
    }

    /**
     * Applies the caller's offset as given to the recorded item, once, then clears the record.
     */
    public void resetMovedEditText(int offsetY) {
        if (mEditOperator != null) {
            if (mIdEditObjectNeedReset >= 0) {
                mEditOperator.moveEditText(mIdEditObjectNeedReset, offsetY);
                mIdEditObjectNeedReset = -1;
            }
        }
    }

}
