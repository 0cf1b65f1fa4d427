/*
 * Handles lasso selection and transformation of spans on a canvas. In select mode, single-finger
 * touches go through selectTouchEvent to the down, move and up handlers. When the action mask is
 * SELECT_ACTION_NULL, the finger draws a smoothed lasso path; on lift this becomes a path or point
 * selection through the edit operator. Otherwise the gesture moves, scales or rotates the current
 * selection and pushes each step to the select object, the ScreenRenderProvider and the listener.
 * The outline is kept as four corners plus a center in mSelectData; mData holds the source points
 * that mMatrix maps, and refreshUnionPath(true) commits the result and applies the accumulated
 * rotation. checkUnionSelect or setUnionPath must seed these arrays before a transform gesture,
 * because onSelectDown reads the pivot from them.
 */
package xc.richtext.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import xc.engine.operate.touch.TouchPoint;
import xc.engine.utils.TouchEventUtils;
import xc.richtext.data.SpannedData;
import xc.richtext.operate.edit.ISpannedEditOperator;
import xc.richtext.operate.edit.ISpannedSelectObject;
import xc.richtext.utils.ScreenShortUtil;
import xc.richtext.utils.SpannedUtils;

public class SpannedSelectModel {
    private final String TAG = "SpannedSelectModel";

    /**
     * Receives selection, start, cancel, finish and count callbacks; every call is null-checked,
     * so it may be left unset.
     */
    protected OnSpannedEditListener mSpanEditListener;

    /**
     * Runs path and point selection, copy, cut, paste and span lookups; each use is null-checked,
     * so those calls do nothing when it is unset.
     */
    protected ISpannedEditOperator mSpannedEditOperator;

    /**
     * The current selection, or null when nothing is selected; finishSelect and a tap with clicks
     * disabled clear it.
     */
    public ISpannedSelectObject mSpannedSelectObject;
    /**
     * Shared gesture state: action mask, pivot center, total scale, total angle and the selection
     * path.
     */
    private final SpannedSelectInfo mSelInfo = new SpannedSelectInfo();
    /**
     * Transform for the current gesture; setTranslate and setScale replace its contents rather
     * than compose, so it holds only the last operation applied, and a commit resets it to
     * identity.
     */
    private final Matrix mMatrix = new Matrix();

    /**
     * Position of the previous event, used for lasso smoothing and the rotation delta; it is
     * written after each event has been dispatched.
     */
    private float mPreX;
    private float mPreY;
    /**
     * True from ACTION_DOWN until ACTION_UP; move and up are ignored without it, and
     * getCurTotalScale and isSpannedSelectLimit branch on it.
     */
    private boolean hadDown = false;
    private float mDownX;
    private float mDownY;
    /**
     * mMoveDistance is recomputed only while it is below this many pixels, so it stops growing
     * once the threshold is reached.
     */
    private final int CLICK_DISTANCE = 32;
    /**
     * Pivot for scaling and rotating, loaded from mSelectData[8..9] on each transform down.
     */
    private final PointF mSelectCenter = new PointF();

    /**
     * Outline corners as x,y pairs in the order top-left, top-right, bottom-right, bottom-left at
     * indexes 0..7, with the center at 8..9; after a commit it includes the rotation.
     */
    private float[] mSelectData = new float[10];
    /**
     * Source points that mMatrix maps into mSelectData; after a commit they hold the unrotated
     * corners.
     */
    private float[] mData = new float[10];

    /**
     * Lasso being drawn while the mask is SELECT_ACTION_NULL; lifting the finger or a tap clears
     * it.
     */
    private final Path mSelectPath = new Path();

    /**
     * Select-mode flag; onTouchEvent only consumes events while it is true.
     */
    protected boolean isLassoPen = false;

    /**
     * Distance from the pivot at touch-down; the live scale is the current distance divided by it.
     */
    private float mDownDistance;
    /**
     * Angle in degrees from the pivot at touch-down; rotateInfo receives the current angle minus
     * this one.
     */
    private float mDownAngle;
    /**
     * These three are set to the two-finger midpoint in onSelectPointerDown.
     */
    private final PointF mZoomCenter = new PointF();
    private final PointF mPreZoomCenter = new PointF();
    private final PointF mPointDownCenter = new PointF();
    /**
     * Accumulated rotation in degrees, added to by doRotate and applied about the pivot when
     * refreshUnionPath commits.
     */
    private float mTotalAngle = 0;
    /**
     * Unclamped scale from the latest move, compared with its clamped value in
     * isSpannedSelectLimit.
     */
    private float mSpannedScale = 1;
    /**
     * Total scale saved on the last lift; getCurTotalScale returns it while no finger is down.
     */
    private float mSpannedLastUpScale = 1;
    /**
     * Scale last applied by a move; the crop branch of refreshUnionPath uses it to rebuild the
     * scale.
     */
    private float mUnionScale = 1;
    /**
     * When false, a tap in lasso mode clears the selection instead of point-selecting, and turns
     * clicks back on.
     */
    private boolean mIsEnableClick = true;
    //开启后,抬起时按套索路径执行选择
    private boolean isEnableSelect = false;
    /**
     * Gates onDrawSelect and onDrawSelectText; resetSelectViewData sets it when a selection
     * exists, and new selection requests clear it.
     */
    private boolean mSelectedFinish = false;

    private final PointF mDownPoint = new PointF();

    private final PointF mParamCenter = new PointF();

    /**
     * Bounds of the corners before the rotation is applied; refreshUnionPath and checkUnionSelect
     * write it.
     */
    RectF mSelRectFNoRotate = new RectF();
    private final RectF mUnionRectF = new RectF();

    /**
     * Set through setLimitTotalScale; while true, a scale gesture is held at mCurveLimitScale,
     * including on lift.
     */
    private boolean isNeedResetSelect = false;
    private float mCurveLimitScale = 1;

    public ScreenRenderProvider screenRenderProvider;

    private final SpannedEditLayout mSpannedLayout;
    /**
     * A tap during a transform action reaches doClick only while this is true.
     */
    private boolean isSelectPopWindowShowing = false;
    /**
     * Records whether the last selection came from a tap rather than a lasso; isHadPointSelected
     * reports it.
     */
    private boolean mHadPointSelected = false;
    /**
     * When true, move gestures skip translating the selection.
     */
    private boolean isAiModel;
    /**
     * Recomputed at the start of every event: true only for a scale action on a single span that
     * had a crop.
     */
    private boolean isCropScale;
    private float mMoveDistance;

    /**
     * When true, crop compensation is skipped and the pivot is always the rectangle center.
     */
    private boolean isMixRectangular;

    /**
     * One-shot flag; cancelSelectAction and finishSelect clear it.
     */
    private boolean isMathAutoSelect = false;

    public SpannedSelectModel(SpannedEditLayout spannedEditView, ScreenRenderProvider screenRenderProvider) {
        this.mSpannedLayout = spannedEditView;
        this.screenRenderProvider = screenRenderProvider;
    }

    public void setMixRectangular(boolean mixRectangular) {
        isMixRectangular = mixRectangular;
    }

    public void setMathAutoSelect(boolean mathAutoSelect) {
        isMathAutoSelect = mathAutoSelect;
    }

    public void setSpannedEngine(ISpannedEditOperator SpannedEditOperator) {
        mSpannedEditOperator = SpannedEditOperator;
    }

    public void setModeEditListener(OnSpannedEditListener spanEditListener) {
        mSpanEditListener = spanEditListener;
    }

    /**
     * Turning select mode on only sets the flags and tells the layout. Turning it off also stops
     * any running action, finishes the selection, resets the gesture info and redraws.
     */
    public void enableSelectMode(boolean enable, boolean aiModel) {
        isAiModel = aiModel;
        isLassoPen = enable;
        mSpannedLayout.enableSelectMode(isLassoPen);
        if (!isLassoPen) {
            stopSelectAction();
            finishSelect();
            mSelInfo.reset();
            mSpannedLayout.invalidate();
        }
    }

    public void onSpannedSelected(ISpannedSelectObject object) {
        onSpannedSelected(object, false);
    }


    /**
     * Stores the object before notifying the listener, so a listener that calls back into this
     * model sees the new selection.
     */
    public void onSpannedSelected(ISpannedSelectObject object, boolean isSelectAll) {
        mSpannedSelectObject = object;
        if (mSpanEditListener != null) {
            mSpanEditListener.onSpannedSelected(object, isSelectAll);
        }
    }

    public void stopSelectAction() {
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.stopAction();
        }
    }

    /**
     * Cancels the running action and passes the tap position to the listener. When math
     * auto-select was on, it clears that flag and also reports the selection as finished.
     */
    private void cancelSelectAction(float x, float y) {
        Log.d("MathSelect", " private void cancelSelectAction(float x, float y)");
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.cancelAction();
        }
        if (mSpanEditListener != null) {
            mSpanEditListener.cancelSelectAction(x, y);
        }
        if (isMathAutoSelect) {
            isMathAutoSelect = false;
            if (mSpanEditListener != null) {
                mSpanEditListener.onFinishSelect();
            }
        }
    }

    /**
     * Ends the selection and clears all gesture state. The listener's onFinishSelect is called in
     * both branches; the math flag only decides whether that flag is cleared first.
     */
    public void finishSelect() {
        Log.d("MathSelect", " public void finishSelect()");
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.finishSelect();
            mSpannedSelectObject = null;
        }


        if (isMathAutoSelect) {
            isMathAutoSelect = false;
            if (mSpanEditListener != null) {
                mSpanEditListener.onFinishSelect();
            }
        } else {
            if (mSpanEditListener != null) {
                mSpanEditListener.onFinishSelect();
            }
        }

        // The layout pass is posted to run after the current call stack, such as ongoing touch
        // handling.
        mSpannedLayout.post(mSpannedLayout::requestLayout);
        mTotalAngle = 0;
        mSelInfo.stopAction();
        mSelInfo.reset();
        // New zeroed arrays are assigned, so an array obtained earlier from getSelectData keeps
        // the old corners, and getUnionSelectPath collapses to the origin until setUnionPath runs
        // again.
        mSelectData = new float[10];
        mData = new float[10];
        mSelectPath.reset();
        mUnionRectF.setEmpty();
        mSelRectFNoRotate.setEmpty();
    }

    /**
     * 仅在选区模式下处理单指触摸事件
     **/
    public boolean onTouchEvent(MotionEvent event) {
        // Multi-pointer events return false, so the caller can handle them.
        if (event.getPointerCount() == 1 && isLassoPen) {
            selectTouchEvent(event);
            return true;
        }
        return false;
    }

    /**
     * A crop action ignores all touch input. The other actions dispatch on the masked action, and
     * the previous position is stored only after the handler has used it.
     */
    private void selectTouchEvent(MotionEvent event) {
        if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_CROP) == SpannedSelectInfo.SELECT_ACTION_CROP) {
            return;
        }
        float x = event.getX();
        float y = event.getY();

        // getCropSpannedData returns the sole selected span, so isCropScale needs a scale action,
        // exactly one selected span and that span having a crop.
        if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_SCALE) == SpannedSelectInfo.SELECT_ACTION_SCALE) {
            SpannedData selectStroke = getCropSpannedData();
            isCropScale = selectStroke != null && selectStroke.isHadCrop();
        } else {
            isCropScale = false;
        }


        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPoint.set(x, y);
                mDownX = event.getX();
                mDownY = event.getY();
                hadDown = true;
                onSelectDown(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onSelectPointerDown(event.getX(), event.getY(), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_MOVE:
                onSelectMove(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSelectPointUp(event.getActionIndex(), event.getX(), event.getY(), event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_UP:
                onSelectUp(event);
                hadDown = false;
                break;
            default:
                break;
        }
        // Stored after dispatch, so handlers compare against the previous event's position.
        mPreX = event.getX();
        mPreY = event.getY();
    }

    /**
     * Resets per-gesture values and then either starts a new lasso or starts a transform. For a
     * transform, the pivot is read from mSelectData[8..9]. For example, with the pivot at
     * (100,100) and a down at (130,140), mDownDistance is 50 and mDownAngle is atan2(40,30), about
     * 53.13 degrees.
     */
    private void onSelectDown(MotionEvent event) {
        mMoveDistance = 0;
        isNeedResetSelect = false;
        mCurveLimitScale = 1;
        float x = event.getX();
        float y = event.getY();
        if (isLassoPen) {
            mSelectPath.reset();
            if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_NULL) == SpannedSelectInfo.SELECT_ACTION_NULL) {
                mSelectPath.moveTo(x, y);
            } else {
                if (mSpannedSelectObject != null) {
                    mSpannedSelectObject.startAction(mSelInfo.getSelectTypeMask());
                }
                if (mSpanEditListener != null) {
                    mSpanEditListener.onStartAction();
                }
                mSelectCenter.set(mSelectData[8], mSelectData[9]);
                mSelInfo.getCenter().set(mSelectCenter.x, mSelectCenter.y);
                mDownDistance = (float) Math.sqrt(Math.pow(x - mSelectCenter.x, 2) + Math.pow(y - mSelectCenter.y, 2));
                mDownAngle = countAngle(x - mSelInfo.getCenter().x, y - mSelInfo.getCenter().y);
            }
            mSpannedLayout.invalidate();
        }
    }

    /**
     * Returns degrees in the range -180 to 180. Because screen y points down, a vector (0,10)
     * gives 90, which is straight down on screen.
     */
    private float countAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y, x));
    }

    //重置选区点和画笔
    public void resetSelect() {
        mSelectPath.reset();
        mMatrix.reset();
        finishSelect();
    }

    /**
     * Extends the lasso or applies the transform. The checks run in the order move, scale, rotate,
     * so a combined mask applies all three in that order on one event.
     */
    private void onSelectMove(MotionEvent event) {
        if (!hadDown) {
            return;
        }

        float x = event.getX();
        float y = event.getY();


        // Measured from the down position, not the previous event.
        if (mMoveDistance < CLICK_DISTANCE) {
            mMoveDistance = (float) Math.sqrt(Math.pow(x - mDownX, 2) + Math.pow(y - mDownY, 2));
        }
        if (!isLassoPen) {
            return;
        }
        if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_NULL) == SpannedSelectInfo.SELECT_ACTION_NULL) {
            // The control point is the midpoint of the previous and current points. For example,
            // previous (10,10) and current (20,30) give control (15,20) and end (20,30).
            mSelectPath.quadTo((mPreX + x) / 2, (mPreY + y) / 2, x, y);
        } else {
            // 移动
            if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_MOVE) == SpannedSelectInfo.SELECT_ACTION_MOVE) {
                if (!isAiModel) {
                    // The offset is measured from the down point, so each move sends the total
                    // gesture offset rather than an increment.
                    doMove(x - mDownX, y - mDownY);
                    if (mSpannedSelectObject != null) {
                        mSpannedSelectObject.doMove(x - mDownX, y - mDownY);
                    }
                }
            }

            // 缩放
            if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_SCALE) == SpannedSelectInfo.SELECT_ACTION_SCALE) {
                // The scale is the ratio of distances from the pivot. For example, 50 at down and
                // 75 now give 1.5.
                float downZoomTotalRadius = (float) Math.sqrt(Math.pow(x - mSelectCenter.x, 2) + Math.pow(y - mSelectCenter.y, 2));
                float curTotalScale = downZoomTotalRadius / mDownDistance;
                mSpannedScale = curTotalScale;
                if (mSpannedSelectObject != null) {
                    curTotalScale = checkScaleLimit(curTotalScale);
                }
                // A pinned limit from setLimitTotalScale overrides both the live and the clamped
                // value.
                if (isNeedResetSelect) {
                    curTotalScale = mCurveLimitScale;
                }
                doScale(curTotalScale);
                mUnionScale = curTotalScale;
                // For a cropped single span, the pivot differs from the span's bounding-box
                // center, so the selection is shifted by that gap times (scale - 1). For example,
                // pivot (100,100), box center (80,100) and scale 1.5 give a shift of (10,0).
                SpannedData selectStroke = getCropSpannedData();
                if (selectStroke != null && selectStroke.isHadCrop()) {
                    if (!isMixRectangular){
                        RectF selectRect = selectStroke.getRotatedBoundingBox(screenRenderProvider);
                        float inScaleTransX = mSelectCenter.x - selectRect.centerX();
                        float inScaleTransY = mSelectCenter.y - selectRect.centerY();
                        float transX = inScaleTransX * (curTotalScale - 1);
                        float transY = inScaleTransY * (curTotalScale - 1);
                        doMove(transX, transY);
                        if (mSpannedSelectObject != null) {
                            mSpannedSelectObject.doMove(transX, transY);
                        }
                    }
                }
            }

            // 旋转
            if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_ROTATE) == SpannedSelectInfo.SELECT_ACTION_ROTATE) {
                // The rotation step is the angle change since the previous event. For example, 10
                // degrees before and 15 now rotate by 5.
                float preAngle = countAngle(mPreX - mSelInfo.getCenter().x, mPreY - mSelInfo.getCenter().y);
                float curAngle = countAngle(x - mSelInfo.getCenter().x, y - mSelInfo.getCenter().y);
                // Resets mMatrix to unit scale about the pivot before rotating, since the rotation
                // is kept in mTotalAngle and not in the matrix.
                doScale(1);
                doRotate(curAngle - preAngle);
                SpannedData selectStroke = getCropSpannedData();
                if (selectStroke != null && selectStroke.isHadCrop()) {
                    if (!isMixRectangular){
                        RectF selectRect = selectStroke.getRotatedBoundingBox(screenRenderProvider);
                        // Rotates the pivot about the cropped span's box center by the total
                        // angle, then shifts the selection by how far the pivot moved.
                        float[] correctCenter = SpannedUtils.getRotatePointF(new float[]{mSelectCenter.x, mSelectCenter.y}, mSelInfo.getTotalAngle(), selectRect.centerX(), selectRect.centerY());
                        doMove(correctCenter[0] - mSelectCenter.x, correctCenter[1] - mSelectCenter.y);
                        if (mSpannedSelectObject != null) {
                            mSpannedSelectObject.doMove(correctCenter[0] - mSelectCenter.x, correctCenter[1] - mSelectCenter.y);
                        }
                    }
                }
                // Gets the angle relative to touch-down, while doRotate above received only the
                // per-event increment.
                mSelInfo.rotateInfo(curAngle - mDownAngle);
                if (mSpannedSelectObject != null) {
                    mSpannedSelectObject.doRotate(mSelInfo.getTotalAngle(), mSelInfo.getCenter().x, mSelInfo.getCenter().y);
                }
            }
            onMoveParam();
            // Passing false keeps mData as the gesture's starting points and leaves mMatrix in
            // place; the commit happens on lift.
            refreshUnionPath(false);
        }
        mSpannedLayout.requestLayout();
    }

    private void onMoveParam() {
        mParamCenter.set(mSelectCenter);
    }

    /**
     * During a gesture, returns the live total scale from mSelInfo; otherwise returns the scale
     * saved on the last lift.
     */
    public float getCurTotalScale() {
        if (hadDown) {
            return mSelInfo.getTotalScale();
        } else {
            return mSpannedLastUpScale;
        }
    }

    /**
     * Uses the midpoint of the two pointers. For example, (0,0) and (100,50) give (50,25).
     */
    private void onSelectPointerDown(float downX, float downY, float upX, float upY) {
        float pointCenterX = (downX + upX) / 2;
        float pointCenterY = (downY + upY) / 2;
        mPointDownCenter.set(pointCenterX, pointCenterY);
        mZoomCenter.set(pointCenterX, pointCenterY);
        mPreZoomCenter.set(pointCenterX, pointCenterY);
    }

    /**
     * When one pointer lifts, the previous position becomes the remaining pointer's position, so
     * the next move delta does not jump.
     */
    private void onSelectPointUp(int index, float downX, float downY, float upX, float upY) {
        if (index == 0) {
            this.mPreX = upX;
            this.mPreY = upY;
        } else if (index == 1) {
            this.mPreX = downX;
            this.mPreY = downY;
        }
    }

    /**
     * Separates a tap from a drag. A tap cancels the current action and then point-selects, clears
     * the selection or clicks a text. A drag ends the lasso with an optional path selection, or
     * finalizes the transform and commits the outline.
     */
    private void onSelectUp(MotionEvent event) {
        if (!hadDown) {
            return;
        }

        float x = event.getX();
        float y = event.getY();

        if (mMoveDistance < CLICK_DISTANCE) {
            mMoveDistance = (float) Math.sqrt(Math.pow(x - mDownX, 2) + Math.pow(y - mDownY, 2));
        }
        if (!isLassoPen) {
            return;
        }
        // 点击事件
        if (TouchEventUtils.isClickEvent(mDownPoint, event)) {
            mSelectPath.reset();
            Log.w("MathSelect", "onSelectUp(MotionEvent event)");
            cancelSelectAction(x, y);
            // The matrix is reset first, so the commit below re-maps mData unchanged and writes
            // back the outline as it was before the gesture.
            mMatrix.reset();
            refreshUnionPath(true);
            mSelInfo.cancel();
            if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_NULL) == SpannedSelectInfo.SELECT_ACTION_NULL) {
                if (mIsEnableClick) {
                    doUnionPointSelect(x, y);
                } else {
                    mIsEnableClick = true;
                    mSpannedSelectObject = null;
                    if (mSpanEditListener != null) {
                        mSpanEditListener.onSpannedSelected(null);
                    }
                }
            } else {
                if (isSelectPopWindowShowing) {
                    doClick(x, y);
                }
            }
            mSpannedLayout.invalidate();
            return;
        }

        if ((mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_NULL) == SpannedSelectInfo.SELECT_ACTION_NULL) {
            if (isEnableSelect) {
                doUnionPathSelect();
            }
            mSelectPath.reset();
        } else {
            // With a pinned limit, the pinned scale is applied directly instead of replaying the
            // move with the lift position.
            if (isNeedResetSelect && (mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_SCALE) == SpannedSelectInfo.SELECT_ACTION_SCALE) {
                mSpannedScale = mCurveLimitScale;
                doScale(mSpannedScale);
                mUnionScale = mSpannedScale;
            } else {
                // Replays the move handler with the lift coordinates, so the final position is
                // applied before the commit.
                onSelectMove(event);
            }
            mSelInfo.getSelectTypeMask();
            isNeedResetSelect = false;
            // Saved before reset() clears the total scale in mSelInfo.
            mSpannedLastUpScale = mSelInfo.getTotalScale();
            mSelInfo.stopAction();
            mSelInfo.reset();
            // Commits the outline: mData takes the transformed corners, the rotation is applied
            // and the matrix returns to identity.
            refreshUnionPath(true);
            stopSelectAction();
            mSpannedLayout.invalidate();
        }
    }

    /**
     * Asks the selection which text is under the point; -1 means none, and nothing happens.
     * Otherwise it ends the selection, notifies the listener, switches on transient editing and
     * forwards the click to the layout's edit operator.
     */
    private void doClick(float x, float y) {
        if (mSpannedSelectObject != null) {
            int textId = mSpannedSelectObject.getClickTextId(x, y);
            if (textId != -1) {
                finishSelect();
                if (mSpanEditListener != null) {
                    mSpanEditListener.onSelectedClick();
                }
                mSpannedLayout.getSpannedEditModel().enableEditTransient(true);
                mSpannedLayout.getSpannedLayoutModel().getSpannedEditOperator().doEditClick(textId, x, y);
            }
        }
    }

    /**
     * Replaces the matrix with a pure translation; the provider receives the same offset, which is
     * the total since down.
     */
    private void doMove(float tranX, float tranY) {
        mMatrix.setTranslate(tranX, tranY);
        if (screenRenderProvider != null) {
            screenRenderProvider.doMove(tranX, tranY);
        }
    }

    /**
     * Adds the increment to mTotalAngle, and the provider receives the increment rather than the
     * total.
     */
    private void doRotate(float rotate) {
        mTotalAngle += rotate;
        // 调用ScreenRenderProvider的旋转
        if (screenRenderProvider != null) {
            screenRenderProvider.doRotate(rotate);
        }
    }

    /**
     * Replaces the matrix with a scale about the pivot and records it in mSelInfo. The total scale
     * reaches the select object, and the provider only when a select object exists.
     */
    private void doScale(float curTotalScale) {
        mMatrix.setScale(curTotalScale, curTotalScale, mSelectCenter.x, mSelectCenter.y);
        mSelInfo.scaleInfo(curTotalScale);
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.doScale(mSelInfo.getTotalScale(), mSelInfo.getCenter().x, mSelInfo.getCenter().y);
            if (screenRenderProvider != null) {
                screenRenderProvider.doScale(mSelInfo.getTotalScale(), mSelInfo.getCenter().x, mSelInfo.getCenter().y);
            }
        }
    }

    /**
     * Returns the draw rectangle of the only selected span, or an empty rectangle when zero or
     * several spans are selected.
     */
    public RectF getSingleSelectRectF() {
        if (mSpannedSelectObject == null) {
            return new RectF();
        }
        if (mSpannedSelectObject.getSelectedList().size() == 1) {
            SpannedData selectStroke = mSpannedSelectObject.getSelectedList().get(0);
            return selectStroke.getDrawRectF(screenRenderProvider);
        }
        return new RectF();
    }

    /**
     * Returns non-null only for exactly one selected span that had a crop; the center comes from
     * its origin draw rectangle.
     */
    private PointF getOriginSingleSelectCenter() {
        if (mSpannedSelectObject != null) {
            if (mSpannedSelectObject.getSelectedList().size() == 1) {
                SpannedData selectStroke = mSpannedSelectObject.getSelectedList().get(0);
                if (selectStroke != null && selectStroke.isHadCrop()) {
                    RectF selectRectF = selectStroke.getOriginDrawRectF(screenRenderProvider);
                    return new PointF(selectRectF.centerX(), selectRectF.centerY());
                }
            }
        }
        return null;
    }

    /**
     * Returns the sole selected span whether or not it was cropped; callers check isHadCrop
     * themselves.
     */
    private SpannedData getCropSpannedData() {
        if (mSpannedSelectObject != null && mSpannedSelectObject.getSelectedList().size() == 1) {
            return mSpannedSelectObject.getSelectedList().get(0);
        }
        return null;
    }

    public float getSingleSelectAngle() {
        if (mSpannedSelectObject != null) {
            if (mSpannedSelectObject.getSelectedList().size() == 1) {
                SpannedData selectStroke = mSpannedSelectObject.getSelectedList().get(0);
                return selectStroke.getDegrees();
            }
        }
        return 0;
    }

    /**
     * Replaces the total angle and commits at once, so the corners are re-rotated about the pivot
     * by the new angle.
     */
    public void setSelectInfoRotate(float angle) {
        mTotalAngle = angle;
        refreshUnionPath(true);
    }

    /**
     * Installs a rectangle as the selection. The rectangle path goes into mSelInfo, and
     * setUnionPath fills the corners before setSelectData so mSelInfo receives them. Unrotated
     * bounds are stored last.
     */
    public void checkUnionSelect(RectF inUnionSelect) {
        mUnionRectF.set(inUnionSelect);
        Path selectPath = new Path();
        selectPath.addRect(mUnionRectF, Path.Direction.CCW);
        mSelInfo.setSelectPath(selectPath);
        setUnionPath(mUnionRectF);
        mSelInfo.setSelectData(mSelectData);
        mUnionRectF.setEmpty();
        mSpannedLayout.postInvalidate();
        mSelRectFNoRotate.set(inUnionSelect);
    }

    /**
     * The pivot is the origin center of a single cropped span unless mixed mode is on; otherwise
     * it is the rectangle center. For example, the rect (10,20,110,70) gives corners (10,20),
     * (110,20), (110,70), (10,70) and center (60,45).
     */
    public void setUnionPath(RectF in) {
        PointF originCenter = getOriginSingleSelectCenter();

        if (originCenter != null && !isMixRectangular) {
            mSelectCenter.set(originCenter.x, originCenter.y);
        }else {
            mSelectCenter.set(in.centerX(), in.centerY());
        }

        mSelInfo.getCenter().set(mSelectCenter.x, mSelectCenter.y);
        mSelectData[0] = in.left;
        mSelectData[1] = in.top;
        mSelectData[2] = in.right;
        mSelectData[3] = in.top;
        mSelectData[4] = in.right;
        mSelectData[5] = in.bottom;
        mSelectData[6] = in.left;
        mSelectData[7] = in.bottom;
        mSelectData[8] = mSelectCenter.x;
        mSelectData[9] = mSelectCenter.y;

        // A copy, so later mapping into mSelectData does not overwrite the source points.
        mData = Arrays.copyOf(mSelectData, mSelectData.length);
    }

    public void refreshUnionPath() {
        refreshUnionPath(true);
    }


    /**
     * Maps mData into mSelectData and rebuilds the outline. With upDate true it commits: mData
     * keeps the unrotated result, the rotation is applied to mSelectData only, and the matrix is
     * reset.
     */
    private void refreshUnionPath(boolean upDate) {
        float[] mapTemp = new float[9];
        mMatrix.getValues(mapTemp);
        // Index 0 of Matrix.getValues is the x scale; rotation never enters mMatrix, so this is
        // the applied scale.
        float totalScale = mapTemp[0];
        // When a cropped span is scaled, mMatrix may end up holding only the compensating
        // translation. The scale is rebuilt from the applied scale and that translation is added
        // after it.
        if (isCropScale && mUnionScale != 1 && !isMixRectangular) {
            Matrix unionScaleMatrix = new Matrix();
            unionScaleMatrix.postScale(mUnionScale, mUnionScale, mSelectCenter.x, mSelectCenter.y);
            // Indexes 2 and 5 are the x and y translation held in mMatrix.
            unionScaleMatrix.postTranslate(mapTemp[2], mapTemp[5]);
            unionScaleMatrix.mapPoints(mSelectData, mData);
        } else {
            mMatrix.mapPoints(mSelectData, mData);
        }
        // The pivot follows the mapped center only on a commit without scale, as after a move.
        if (totalScale == 1 && upDate) {
            mSelectCenter.set(mSelectData[8], mSelectData[9]);
        }
        mSelInfo.getCenter().set(mSelectCenter.x, mSelectCenter.y);
        Path selectPath = new Path();
        selectPath.reset();
        selectPath.moveTo(mSelectData[0], mSelectData[1]);
        selectPath.lineTo(mSelectData[2], mSelectData[3]);
        selectPath.lineTo(mSelectData[4], mSelectData[5]);
        selectPath.lineTo(mSelectData[6], mSelectData[7]);
        selectPath.lineTo(mSelectData[0], mSelectData[1]);
        // Computed before the rotation below, so these bounds ignore mTotalAngle.
        selectPath.computeBounds(mSelRectFNoRotate, false);
        if (upDate) {
            mData = Arrays.copyOf(mSelectData, mSelectData.length);
            if (mTotalAngle != 0) {
                Matrix rotateMatrix = new Matrix();
                // For example, 90 degrees about (60,45) takes the corner (10,20) to (85,-5).
                rotateMatrix.setRotate(mTotalAngle, mSelectCenter.x, mSelectCenter.y);
                rotateMatrix.mapPoints(mSelectData, mData);
            }
            mSelInfo.setSelectData(mSelectData);

            mMatrix.reset();
        }
    }

    /**
     * Reports whether the last unclamped scale falls outside the limits. With no finger down it
     * always checks; during a gesture it checks only for a scale action with a selection and a
     * nonzero total scale.
     */
    public boolean isSpannedSelectLimit() {
        if (!hadDown) {
            return checkScaleLimit(mSpannedScale) != mSpannedScale;
        } else {
            if (mSpannedSelectObject != null && (mSelInfo.getSelectTypeMask() & SpannedSelectInfo.SELECT_ACTION_SCALE) == SpannedSelectInfo.SELECT_ACTION_SCALE) {
                if (mSelInfo.getTotalScale() != 0) {
                    float curScale = checkScaleLimit(mSpannedScale);
                    return curScale != mSpannedScale;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Clamps a scale to limits derived from each selected span. The lower limit is the smallest
     * 150/width over the spans and never above 1, since it starts at 1. The upper limit is the
     * largest sqrt(293601280 / (w*18 * h*18)) and never below 1. For example, a 300-wide span
     * gives a lower limit of 0.5, and a 100 by 100 rect gives an upper limit of about 9.52. With
     * no selected spans, the value is returned unchanged.
     */
    private float checkScaleLimit(float curTotalScale) {
        if (mSpannedSelectObject != null && mSpannedSelectObject.getSelectedList().size() != 0) {
            float minLimitScale = 1;
            float maxLimitScale = 1;
            for (SpannedData spannedData : mSpannedSelectObject.getSelectedList()) {
                // The width comes from the ratio rectangle, while the upper limit below uses
                // getRectF.
                float w = spannedData.getRatioRectF().width() < 150.0F ?
                        spannedData.getRatioRectF().width() : Math.max(spannedData.getRatioRectF().width(), spannedData.getRatioRectF().width());
                float minLimit = 150.0F / w;
                minLimitScale = Math.min(minLimitScale, minLimit);
                float maxLimit = (float) Math.sqrt(293601280 /
                        (spannedData.getRectF().width() * 18.0F *
                                spannedData.getRectF().height() * 18.0F));
                maxLimitScale = Math.max(maxLimitScale, maxLimit);
            }
            if (curTotalScale < minLimitScale) {
                return minLimitScale;
            }
            if (curTotalScale > maxLimitScale) {
                return maxLimitScale;
            }
        }
        return curTotalScale;
    }

    /**
     * SpannedSelectInfo.SELECT_ACTION_NULL
     * SpannedSelectInfo.SELECT_ACTION_SCALE
     * SpannedSelectInfo.SELECT_ACTION_ROTATE
     * SpannedSelectInfo.SELECT_ACTION_MOVE
     */
    public void setSelectAction(int selectType) {
        mSelInfo.setSelectType(selectType);
    }

    /**
     * Takes the bounds of the path stored in mSelInfo, or returns an empty rectangle when there is
     * no path.
     */
    public RectF getUnionSelectRectF() {

        RectF selectRectF = new RectF();
        Path selectPath = mSelInfo.getSelectPath();
        if (selectPath != null) {
            selectPath.computeBounds(selectRectF, false);
        }
        return selectRectF;
    }

    /**
     * Returns the live field, so changes made by the caller alter this model's bounds.
     */
    public RectF getUnionSelectRectFNoRotate() {
        return mSelRectFNoRotate;
    }

    public float getTotalAngle() {
        return mTotalAngle;
    }

    /**
     * Each call sends a fresh random key with the count.
     */
    public void onSelectCount(int count) {
        if (mSpanEditListener != null) {
            String key = UUID.randomUUID().toString();
            mSpanEditListener.onSelectCount(count, key);
        }
    }

    /**
     * Reports a count of 2 with a new key, hides drawing until resetSelectViewData, marks the
     * selection as tap-made and forwards the point to the layout's edit operator.
     */
    private void doUnionPointSelect(float x, float y) {
        if (mSpanEditListener != null) {
            String key = UUID.randomUUID().toString();
            mSpanEditListener.onSelectCount(2, key);
        }
        mSelectedFinish = false;
        mHadPointSelected = true;
        mSpannedLayout.getSpannedLayoutModel().getSpannedEditOperator().doPointSelect(x, y);
    }

    /**
     * Same as the point variant, but sends the lasso path and marks the selection as not tap-made.
     */
    private void doUnionPathSelect() {
        if (mSpanEditListener != null) {
            String key = UUID.randomUUID().toString();
            mSpanEditListener.onSelectCount(2, key);
        }
        mSelectedFinish = false;
        mHadPointSelected = false;
        mSpannedLayout.getSpannedLayoutModel().getSpannedEditOperator().doPathSelect(mSelectPath);
    }

    public void doPointSelect(List<TouchPoint> selectPoint) {
        doPointSelect(selectPoint, false);
    }

    /**
     * Rebuilds the lasso from the given points with the same midpoint smoothing as live drawing.
     * Two or more points select by path, one point selects by point, and an empty list selects
     * nothing but still reports the count. It also overwrites mPreX and mPreY.
     */
    public void doPointSelect(List<TouchPoint> selectPoint, boolean isTestSelectMiddleline) {
        mSelectPath.reset();
        if (mSpanEditListener != null) {
            String key = UUID.randomUUID().toString();
            mSpanEditListener.onSelectCount(2, key);
        }
        if (selectPoint.size() > 1) {
            mSelectPath.moveTo(selectPoint.get(0).getX(), selectPoint.get(0).getY());
            mPreX = selectPoint.get(0).getX();
            mPreY = selectPoint.get(0).getY();
            for (int i = 1; i < selectPoint.size(); i++) {
                mSelectPath.quadTo((selectPoint.get(i).getX() + mPreX) / 2,
                        (selectPoint.get(i).getY() + mPreY) / 2, selectPoint.get(i).getX(),
                        selectPoint.get(i).getY());
                mPreX = selectPoint.get(i).getX();
                mPreY = selectPoint.get(i).getY();
            }
            if (mSpannedEditOperator != null) {
                mSpannedEditOperator.doPathSelect(mSelectPath, isTestSelectMiddleline);
            }
        } else if (selectPoint.size() == 1) {
            if (mSpannedEditOperator != null)
                mSpannedEditOperator.doPointSelect(selectPoint.get(0).getX(),
                        selectPoint.get(0).getY(), isTestSelectMiddleline);
        }
        mSelectedFinish = false;

    }


    public boolean isSelectMode() {
        return isLassoPen;
    }

    /**
     * Builds a closed outline from the current corners, including any committed rotation.
     */
    public Path getUnionSelectPath() {
        Path path = new Path();
        path.moveTo(mSelectData[0], mSelectData[1]);
        path.lineTo(mSelectData[2], mSelectData[3]);
        path.lineTo(mSelectData[4], mSelectData[5]);
        path.lineTo(mSelectData[6], mSelectData[7]);
        path.lineTo(mSelectData[0], mSelectData[1]);
        path.close();
        return path;
    }

    /**
     * Returns the live array; finishSelect later replaces it rather than clearing it.
     */
    public float[] getSelectData() {
        return mSelectData;
    }

    public void externalSelected(boolean isSelected) {
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.externalSelected(isSelected);
        }
    }

    /**
     * The paste target is the selection center plus the given offset. For example, center
     * (200,150) with offset (20,20) pastes at (220,170). Without an operator or selection it
     * returns (0,0) and pastes nothing.
     */
    public PointF doSelectedCopyAndPast(float x, float y) {
        if (mSpannedEditOperator != null && mSpannedSelectObject != null) {
            PointF selectPoint = new PointF(mSpannedSelectObject.getSelectRectF().centerX(), mSpannedSelectObject.getSelectRectF().centerY());
            mSpannedEditOperator.doCopyAndPast(selectPoint.x + x, selectPoint.y + y);
            return new PointF(selectPoint.x + x, selectPoint.y + y);
        }
        return new PointF();
    }

    public void doSelectedDelete() {
        doSelectedDelete(false);
    }

    /**
     * finishSelect runs even when nothing was selected.
     */
    public void doSelectedDelete(boolean allPage) {
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.doDelete(allPage);
        }
        finishSelect();
    }

    /**
     * Only copies; unlike cut and delete, the selection stays active.
     */
    public void doSelectedDuplicate(boolean allPage) {
        if (mSpannedEditOperator != null) {
            mSpannedEditOperator.doCopy(allPage);
        }
    }

    /**
     * Cuts, asks the renderer to refresh spans, then ends the selection.
     */
    public void doSelectedCut(boolean allPage) {
        if (mSpannedEditOperator != null) {
            mSpannedEditOperator.doCut(allPage);
        }
        if (screenRenderProvider != null){
            screenRenderProvider.refreshSpan();
        }
        finishSelect();
    }

    public void doPast(List<SpannedData> selectStrokeList, float downX, float downY) {
        if (mSpannedEditOperator != null && selectStrokeList != null) {
            mSpannedEditOperator.doPast(selectStrokeList, downX, downY);
        }
    }

    /**
     * Drawing is enabled only when a selection exists; otherwise the flag stays false.
     */
    public void resetSelectViewData() {
        mSelectedFinish = false;
        if (mSpannedSelectObject != null) {
            mSelectedFinish = true;
            mSpannedSelectObject.resetSelectViewData();
        }
    }

    public void getSelectBitmap(Bitmap bitmap, RectF range, int type) {
        getSelectBitmap(bitmap, range, type, false);
    }

    /**
     * Without a selection, the given bitmap is left as it was.
     */
    public void getSelectBitmap(Bitmap bitmap, RectF range, int type, boolean hadLoadPic) {
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.getSelectBitmap(bitmap, range, type, hadLoadPic);
        }
    }

    public void getSelectAndMaskBitmap(Bitmap selectBitmap, Bitmap maskBitmap, RectF range, int type, int rectRadius, boolean hadLoadPic) {
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.getSelectAndMaskBitmap(selectBitmap, maskBitmap, range, type, rectRadius, hadLoadPic);
        }
    }

    public List<SpannedData> getAllSpanByRectF(RectF sRectF) {
        if (mSpannedEditOperator != null) {
            return mSpannedEditOperator.getAllSpanDataList(sRectF);
        }
        return new ArrayList<>();
    }

    /**
     * Renders the spans of one page inside the rectangle into the bitmap, using the operator's
     * dark flag and the page width.
     */
    public void getBitmapByRectF(Bitmap bitmap, RectF sRectF, int pageW, int pageIndex) {
        if (mSpannedEditOperator != null) {
            List<SpannedData> page = mSpannedEditOperator.getAllSpanDataList(pageIndex, sRectF);
            ScreenShortUtil util = new ScreenShortUtil();
            util.screenToBitmap(bitmap, sRectF, page, mSpannedEditOperator.isDark(), pageW, screenRenderProvider);
        }
    }

    /**
     * Returns null without a selection, unlike getSingleSelectRectF, which returns an empty
     * rectangle.
     */
    public RectF getSelectRectF() {
        if (mSpannedSelectObject != null) {
            return mSpannedSelectObject.getSelectRectF();
        }
        return null;
    }

    /**
     * The scale is kept only when pinning is on; otherwise the limit falls back to 1.
     */
    public void setLimitTotalScale(float scale, boolean isNeedResetSelect) {
        this.isNeedResetSelect = isNeedResetSelect;
        mCurveLimitScale = isNeedResetSelect ? scale : 1f;
    }

    /**
     * Uses the same ratio as a scale move, without clamping, against the pivot and down distance
     * from the last touch-down.
     */
    public float calCurTotalScale(float upX, float upY) {
        float downZoomTotalRadius = (float) Math.sqrt(Math.pow(upX - mSelectCenter.x, 2) + Math.pow(upY - mSelectCenter.y, 2));
        return downZoomTotalRadius / mDownDistance;
    }

    public void doPointSelect(float x, float y, int action) {
        if (mSpannedEditOperator != null) {
            mSpannedEditOperator.doPointSelect(x, y, action);
        }

    }

    public boolean isHadPointSelected() {
        return mSpannedSelectObject != null && mHadPointSelected;
    }

    public void onDrawSelect(Canvas canvas) {
        if (mSpannedSelectObject != null && mSelectedFinish) {
            mSpannedSelectObject.onDraw(canvas);
        }
    }

    public void onDrawSelectText(Canvas canvas) {
        if (mSpannedSelectObject != null && mSelectedFinish) {
            mSpannedSelectObject.onDrawText(canvas);
        }
    }

    /**
     * Returns a new list, so callers may change it without affecting the selection.
     */
    public List<SpannedData> getSelectedList() {
        if (mSpannedSelectObject != null) {
            return new ArrayList<>(mSpannedSelectObject.getSelectedList());
        }
        return new ArrayList<>();
    }

    // 类型 7 为图片
    public boolean hadSelectedSingleImage() {
        // True only when exactly one span is selected and its type is 7.
        if (mSpannedSelectObject != null) {
            return mSpannedSelectObject.getSelectedList().size() == 1 && mSpannedSelectObject.getSelectedList().get(0).getType() == 7;
        }
        return false;
    }

    // 类型 11 为文本
    public boolean hadSelectedSingleText() {
        // True only when exactly one span is selected and its type is 11.
        if (mSpannedSelectObject != null) {
            return mSpannedSelectObject.getSelectedList().size() == 1 && mSpannedSelectObject.getSelectedList().get(0).getType() == 11;
        }
        return false;
    }

    public void setSelectPopWindowShowing(boolean selectPopWindowShowing) {
        isSelectPopWindowShowing = selectPopWindowShowing;
    }

    public void setEnableClick(boolean isEnableClick) {
        this.mIsEnableClick = isEnableClick;
    }

    /**
     * Controls whether lifting after a lasso drag runs a path selection; when false, the lasso is
     * simply cleared.
     */
    public void setEnableSelect(boolean mIsEnableSelect) {
        this.isEnableSelect = mIsEnableSelect;
    }

    public void forceRedraw() {
        if (mSpannedSelectObject != null) {
            mSpannedSelectObject.forceRedraw();
        }
    }
}
