/*
 * Hosts the active selection overlay for a handwriting page and routes touches, engine selection
 * callbacks and clipboard actions to it. Two overlays are built up front, a multi-select view for
 * curves and spanned text and a shape-select view, and switchView swaps one in as mSelectView
 * according to mShowSelectType (1 for multi, 2 for shape). onTouchEvent shifts each event into
 * page coordinates by the current item view's layout offset. While text editing is transient the
 * event goes only to the spanned edit model; otherwise it goes to the overlay, the spanned select
 * mode and the page item view's draw handler. Engine results arrive through OnSelectModelListener,
 * and onObjectSelected posts its overlay choice through CreationPageSDK. Copy state (mPasteInfo,
 * mCopySpannedDataList and the two offsets) is filled by copy or cut or by setCopyData, and read
 * by onPaste and getCopyData.
 */
package com.miui.libhandwritingpage.view.select;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.model.PageInkModel;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.beanSelect.SelectCopyBean;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.PageStepHelper;
import com.miui.libhandwritingpage.view.PageItemView;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.systems.SelectSystem;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.OnSelectModelListener;
import xc.engine.operate.edit.select.SRectF;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.utils.EngineConfig;
import xc.engine.utils.PageSizeConfig;
import xc.engine.utils.TouchEventUtils;
import xc.richtext.api.SpannedEditModel;
import xc.richtext.data.SpannedData;
import xc.richtext.data.bean.IBufferBean;
import xc.richtext.operate.edit.ISpannedEditObject;

/**
 * Most listener overrides below forward to mSelectView when an overlay is attached and do nothing
 * when it is null.
 */
public class SelectViewGroup extends FrameLayout implements OnSelectModelListener {
    private final Context mContext;
    private PageTextSelectListener mSelectListener;
    /**
     * Set through setSelectStateI; onObjectSelected clears it once its posted work has finished or
     * bailed out.
     */
    public boolean isInSelecting;
    /**
     * Replaced in setSpanned, which finishes selection and editing on the previous model before
     * switching.
     */
    public SpannedEditModel mSpannedEditMode;
    public PageItemView mPageItemView;
    /**
     * The attached overlay, which is either mMultiSelectView or mShapeSelectView, or null when
     * neither is attached.
     */
    private BaseSelectView mSelectView;
    private SelectView mMultiSelectView;
    private ShapeSelectView mShapeSelectView;
    /**
     * Select mode flag from setInSelect; it is mirrored to the page item view as operated type 1
     * (on) or 0 (off).
     */
    public boolean mIsShowSelect;
    /**
     * Taken from EngineConfig in setViewModel; when true, a single-finger drag cancels the
     * selection in onTouchEvent.
     */
    protected boolean mEnablePenOnlyMode;
    /**
     * Raw view coordinates of the last ACTION_DOWN, used for click detection and for the edit-rect
     * test when editing ends.
     */
    private PointF mDownPoint;
    /**
     * Toggled by isDoPaste so that alternate clicks show and dismiss the paste popup; copy, cut
     * and cancel paths reset it.
     */
    private boolean mIsShowPaste;
    /**
     * Added to the incoming point count in isPagePointLimit and checked against 20,000,000.
     */
    private long mTotalSavePoint;
    private OnChangedListener mChangedListener;
    /**
     * Copy bean supplied from outside through setCopyData; a local copy or cut clears it through
     * clearPageCopyData.
     */
    private SelectCopyBean mPageCopyData;
    /**
     * Bytes the engine reports in onDataCopied, or bytes decoded from mPageCopyData; they are
     * handed unchanged to the overlay's paste.
     */
    private byte[] mPasteInfo;
    private boolean mStatus;
    /**
     * Both offsets are filled in place, by getSelectedOffset after a copy or from a copy bean, and
     * are never reassigned.
     */
    private PointF mCopySpannedOffset;
    private PointF mCopyCurOffset;
    private List<SpannedData> mCopySpannedDataList;
    /**
     * True while the last spanned selection was non-empty; it stops onObjectSelected from choosing
     * the shape overlay.
     */
    private boolean mIsSpannedSelect;
    /**
     * Pending selected count, where -1 means none. onSelectCount stores it and onPaste sets it to
     * 1 or 2; setSelectCount delivers it to the multi overlay and resets it.
     */
    private int mSelectCount;
    private String mSelectUid;
    /**
     * mHasDown gates forwarding for the whole gesture and is cleared when the down is rejected;
     * mHasScroll blocks the rest of a gesture after a finger-scroll cancel.
     */
    private boolean mHasDown;
    private boolean mHasScroll;
    private PageInkModel mPageInkModel;
    private PageItemView mCurrentItemView;
    private boolean mIsAiModel;
    private boolean mEnableEdit;
    /**
     * Action codes for updateView, whose switch uses the literal values 1 and 2 that match these
     * constants.
     */
    private final int SELECT_ACTION_REMOVE = 1;
    private final int SELECT_ACTION_ADD = 2;
    /**
     * When false, onTouchEvent ignores every event; enableMove sets it back to true.
     */
    private boolean mSelectEnableMove = true;
    /**
     * 0 means no overlay chosen yet, 1 the multi overlay and 2 the shape overlay; switchView reads
     * it.
     */
    private int mShowSelectType;
    private static final String TAG = SelectViewGroup.class.getSimpleName();
    /**
     * Set on a down that hits type 1 on a non-empty type-3 multi selection. Until the matching up,
     * the spanned select mode gets no events and the draw handler is skipped.
     */
    private boolean mPendingCancelOnClickOutside = false;
    private boolean isCopyFromUnLimit;
    /**
     * True when the copy data came in through setCopyData, and false after a local copy, cut or
     * copy-paste.
     */
    private boolean pasteFromOther;
    private boolean mIsMathAutoSelect = false;

    /**
     * Creates both overlays at full size, each linked back to this group, but attaches neither; an
     * overlay is added only when switchView or an amend method picks it. Pen-only mode is read
     * later from the config in setViewModel.
     */
    public SelectViewGroup(Context context, boolean usePenOnly) {
        super(context);
        mContext = context;
        mIsShowSelect = false;
        mEnableEdit = false;
        mShowSelectType = 0;
        mDownPoint = new PointF();
        mIsShowPaste = false;
        mTotalSavePoint = 0;
        mStatus = false;
        mCopySpannedOffset = new PointF();
        mCopyCurOffset = new PointF();
        mIsSpannedSelect = false;
        mSelectCount = -1;
        mSelectUid = "";
        mHasDown = false;
        mHasScroll = false;
        mMultiSelectView = new SelectView(getContext());
        mMultiSelectView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMultiSelectView.setViewParent(this);
        mShapeSelectView = new ShapeSelectView(getContext());
        mShapeSelectView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShapeSelectView.setViewParent(this);
    }

    /**
     * Returns four zeros when no overlay is attached.
     */
    public float[] getSpanData() {
        if (mSelectView == null) {
            return new float[4];
        }
        return mSelectView.getSpanData();
    }

    /**
     * Ignored unless the multi overlay is the attached one; setShapeMenuSize follows the same rule
     * for the shape overlay.
     */
    public void setSelectMenuSize(List<RectF> rectFList, List<RectF> extraFList) {
        if (mSelectView instanceof SelectView) {
            ((SelectView) mSelectView).setSelectMenuSize(rectFList, extraFList);
        }
    }

    public void setShapeMenuSize(List<RectF> rectFList, RectF extraF) {
        if (mSelectView instanceof ShapeSelectView) {
            ((ShapeSelectView) mSelectView).setShapeMenuSize(rectFList, extraF);
        }
    }

    /**
     * Binds the group to a page item view. A null view is ignored, and config must not be null.
     * When the view changes, the old page's selection is cancelled and redrawn before the new one
     * is taken.
     */
    public void setViewModel(PageItemView itemView, EngineConfig config) {
        if (itemView == null) {
            return;
        }
        mCurrentItemView = itemView;
        // The check runs before mPageItemView is reassigned, so cancelSelect and the redraw still
        // reach the old page; mCurrentItemView already points at the new one.
        if (mPageItemView != null && mPageItemView != itemView) {
            cancelSelect(false);
            mPageItemView.invalidateDrawViewNoPost();
        }
        mEnablePenOnlyMode = config.enablePenOnlyMode;
        mIsAiModel = config.isAiModel;
        mPageItemView = itemView;
        mPageItemView.setOperatedType(mIsShowSelect ? 1 : 0);
        if (mSelectView != null) {
            mSelectView.setViewModel(mPageItemView, itemView.getLayout());
            mSelectView.enableSelectedContour = config.enableSelectedContour;
        }
    }

    /**
     * The old model is finished only when a different non-null model arrives; passing null
     * detaches it without finishing. The current select, AI and edit flags are then applied to the
     * new model.
     */
    public void setSpanned(SpannedEditModel mode) {
        if (mode != null) {
            if (mSpannedEditMode != null && mSpannedEditMode != mode) {
                mSpannedEditMode.getSpannedSelectMode().finishSelect();
                mSpannedEditMode.finishEdit();
            }
        }
        mSpannedEditMode = mode;
        if (mSpannedEditMode != null) {
            mSpannedEditMode.getSpannedSelectMode().enableSelectMode(mIsShowSelect, mIsAiModel);
            mSpannedEditMode.enableEditMode(mEnableEdit);
            if (mSelectView != null) {
                mSelectView.mSpannedMode = mSpannedEditMode.getSpannedSelectMode();
            }
        }
        // Runs again here because refreshSelectViewCopyData decodes spanned buffer data only when
        // a spanned edit model is present.
        refreshSelectViewCopyData(mPageCopyData);
    }

    /**
     * Always selects the multi overlay type and clears the spanned-select flag. Turning select off
     * also turns editing off but leaves the overlay attached.
     */
    public void setInSelect(boolean isSelect) {
        mIsShowSelect = isSelect;
        mIsSpannedSelect = false;
        mShowSelectType = 1;
        if (isSelect) {
            switchView(true);
        } else {
            mEnableEdit = false;
        }
        if (mSelectView != null) {
            mSelectView.setSelectEnable(mIsShowSelect, mIsAiModel);
        }
        if (mPageItemView != null) {
            mPageItemView.setOperatedType(mIsShowSelect ? 1 : 0);
        }
        if (mSpannedEditMode != null) {
            mSpannedEditMode.enableEditMode(mEnableEdit);
            mSpannedEditMode.getSpannedSelectMode().enableSelectMode(mIsShowSelect, mIsAiModel);
        }
    }

    /**
     * Updates both overlays whether or not they are attached; mIsAiModel itself is not changed.
     */
    public void setAiState(boolean currentIsAi) {
        mMultiSelectView.setSelectEnable(mIsShowSelect, currentIsAi);
        mShapeSelectView.setSelectEnable(mIsShowSelect, currentIsAi);
    }

    /**
     * With isAdd, any other overlay is removed first (updateView cancels its selection and nulls
     * mSelectView), then the multi overlay is linked to the current spanned select mode and
     * attached. Removing leaves mSelectView null, so the trailing block then does nothing.
     */
    public void amendSelectView(boolean isAdd) {
        if (isAdd) {
            if (!(mSelectView instanceof SelectView)) {
                if (mSelectView != null) {
                    updateView(SELECT_ACTION_REMOVE);
                }
                mMultiSelectView.mSpannedMode = mSpannedEditMode == null ? null : mSpannedEditMode.getSpannedSelectMode();
                mSelectView = mMultiSelectView;
                updateView(SELECT_ACTION_ADD);
            }
        } else {
            if (mSelectView instanceof SelectView) {
                updateView(SELECT_ACTION_REMOVE);
            }
        }
        // Re-syncs the enable flags, page model and listener, because the overlay may have been
        // attached before these were set.
        if (mSelectView != null) {
            mSelectView.setSelectEnable(mIsShowSelect, mIsAiModel);
            if (mCurrentItemView != null) {
                mSelectView.setViewModel(mPageItemView, mCurrentItemView.getLayout());
            }
            mSelectView.setTextSelectListener(mSelectListener);
        }
    }

    /**
     * Same swap as amendSelectView, but the shape overlay gets no spanned select mode.
     */
    public void amendShapeView(boolean isAdd) {
        if (isAdd) {
            if (!(mSelectView instanceof ShapeSelectView)) {
                if (mSelectView != null) {
                    updateView(SELECT_ACTION_REMOVE);
                }
                mSelectView = mShapeSelectView;
                updateView(SELECT_ACTION_ADD);
            }
        } else {
            if (mSelectView instanceof ShapeSelectView) {
                updateView(SELECT_ACTION_REMOVE);
            }
        }
        if (mSelectView != null) {
            mSelectView.setSelectEnable(mIsShowSelect, mIsAiModel);
            if (mCurrentItemView != null) {
                mSelectView.setViewModel(mPageItemView, mCurrentItemView.getLayout());
            }
            mSelectView.setTextSelectListener(mSelectListener);
        }
    }

    /**
     * Attaches or detaches the overlay that matches mShowSelectType; with type 0 only the search
     * rects are reset. Calling it with the matching overlay already in place swaps nothing.
     */
    public void switchView(boolean isShowSelect) {
        if (mPageItemView != null) {
            mPageItemView.setSearchRectList(true, 1);
        }
        switch (mShowSelectType) {
            case 1:
                if (isShowSelect && !(mSelectView instanceof SelectView)) {
                    amendSelectView(true);
                } else if (!isShowSelect && mSelectView instanceof SelectView) {
                    amendSelectView(false);
                }
                break;
            case 2:
                if (mShapeSelectView != null) {
                    // The shape overlay is marked as selecting even when isShowSelect is false.
                    mShapeSelectView.setIsSelect(true);
                }
                if (isShowSelect && !(mSelectView instanceof ShapeSelectView)) {
                    amendShapeView(true);
                } else if (!isShowSelect && mSelectView instanceof ShapeSelectView) {
                    amendShapeView(false);
                }
                break;
            default:
                break;
        }
    }

    public void enableContourAntLine(boolean enableSelectedContour) {
        if (mSelectView != null) {
            mSelectView.enableSelectedContour = enableSelectedContour;
        }
    }

    /**
     * REMOVE cancels the attached overlay's selection, detaches every child and forgets
     * mSelectView. ADD attaches whatever mSelectView holds, so callers assign it first.
     */
    private void updateView(int action) {
        switch (action) {
            case 1:
                if (mSelectView != null) {
                    mSelectView.cancelSelect();
                    mSelectView.setSelectEnable(mIsShowSelect, mIsAiModel);
                }
                removeAllViews();
                mSelectView = null;
                break;
            case 2:
                if (mSelectView != null) {
                    addView(mSelectView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Accepts a gesture only if both the page and the overlay report ready at ACTION_DOWN; a
     * rejected down leaves mHasDown false, so the rest of that gesture returns false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSelectEnableMove) {
            return false;
        }
        boolean selectReady = true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownPoint.x = event.getX();
            mDownPoint.y = event.getY();
            mHasDown = true;
            mHasScroll = false;
            if (mPageItemView != null) {
                selectReady = mPageItemView.isSelectReady();
            }
            if (mSelectView != null && !mSelectView.isSelectReady()) {
                selectReady = false;
            }
            if (!selectReady) {
                mHasDown = false;
                return false;
            }
        }
        // Example in pen-only mode: a finger goes down at (100,100) and moves to (100,125); offY
        // is 25, which is above 20, so the selection is cancelled unless an edit or selected
        // action is in progress.
        if (event.getPointerCount() == 1 && mEnablePenOnlyMode && !mHasScroll && event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                float offX = Math.abs(event.getX() - mDownPoint.x);
                float offY = Math.abs(event.getY() - mDownPoint.y);
                boolean isInSelectedAction = isInSelectedAction();
                if (!isInEditAction() && !isInSelectedAction
                        && (offX > 20 || offY > 20)) {
                    cancelSelect(true);
                    mHasScroll = true;
                }
            }
        }
        // Only positive layout offsets are subtracted. For example, with layout left 40 and top
        // -10, x is shifted by -40 and y is unchanged. The raw event is kept for overlay hit tests
        // and click checks.
        if (mSelectView != null && mPageItemView != null && mHasDown && !mHasScroll) {
            RectF layout = mCurrentItemView.getLayout();
            MotionEvent newE = MotionEvent.obtain(event);
            newE.offsetLocation(layout.left > 0 ? -layout.left : 0, layout.top > 0 ? -layout.top : 0);
            return setTouchEvent(event, newE);
        }
        return false;
    }

    /**
     * For the multi overlay an action is in progress when no ant-line work is needed; for the
     * shape overlay, when it reports isOnAction. With no overlay the result is false.
     */
    public boolean isInSelectedAction() {
        boolean isInSelectedAction = false;
        if (mSelectView instanceof SelectView) {
            isInSelectedAction =!mSelectView.isNeedOperateAntLine();
        } else if (mSelectView instanceof ShapeSelectView) {
            isInSelectedAction = ((ShapeSelectView) mSelectView).isOnAction();
        }
        return isInSelectedAction;
    }

    /**
     * Always queries the multi overlay, even when the shape overlay is attached.
     */
    public boolean isItemSelected() {
        return mMultiSelectView.isItemSelected();
    }

    /**
     * True when the shape overlay's hit type at the point is anything but 1, or when the multi
     * overlay reports a button under the event.
     */
    public boolean isDownButton(MotionEvent event) {
        int findSelectButtonType = mShapeSelectView.findSelectTypeBy(event.getX(), event.getY());
        return findSelectButtonType != 1 || mMultiSelectView.isDownButton(event);
    }

    public boolean isInEditAction() {
        boolean transientEdit = false;
        if (mPageItemView != null) {
            transientEdit = mPageItemView.getMode().isInEditAction();
        }
        return transientEdit;
    }

    /**
     * Receives the raw event and newE, its copy in page coordinates. It returns true when the
     * spanned editor or a pending outside-click takes the event, and otherwise the draw handler's
     * result.
     */
    private boolean setTouchEvent(MotionEvent event, MotionEvent newE) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mStatus = mSelectView.mSelectTouchPath == null;
            //setEnable span select.
            mSelectView.setEnableSpanSelect(true);
            // On the shape overlay, span selection stays enabled only when the down hits type 1.
            if (mSelectView instanceof ShapeSelectView) {
                int findSelectButtonType = mSelectView.findSelectTypeBy(event.getX(), event.getY());
                if (findSelectButtonType != 1) {
                    mSelectView.setEnableSpanSelect(false);
                }
            }

            // Reset on every down, then set only for a non-empty type-3 multi selection whose hit
            // type at the point is 1.
            mPendingCancelOnClickOutside = false;
            if (mSelectView instanceof SelectView && mSelectView.getType() == 3) {
                if (!mSelectView.getRectF().isEmpty()) {
                    int selectType = mSelectView.findSelectTypeBy(event.getX(), event.getY());
                    if (selectType == 1) {
                        mPendingCancelOnClickOutside = true;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only a short tap, judged against mDownPoint, reaches this branch; a drag skips it.
            if (TouchEventUtils.isClickEvent(mDownPoint, event)) {
                mCurrentItemView.updateSpanScaleInfo();
                boolean isClickShape = mPageItemView.isClickShape(newE.getX(), newE.getY());
                boolean isClickSpanned = mPageItemView.isOnSpannedData(newE.getX(), newE.getY());
                boolean isTextSpanClick = mPageItemView.isOnTextSpannedData(newE.getX(), newE.getY(), 11);
                // Example with nothing selected: a tap on a shape that is not over a text span
                // gives spanned click false and click true; a tap on a text span gives spanned
                // click true and click false. A tap on empty space goes to isDoPaste.
                if (mSelectView.getRectF().isEmpty()) {
                    mStatus = false;
                    if (mSpannedEditMode == null || mPageItemView == null) {
                        isDoPaste(event);
                    } else {
                        // clicked on a shape or spanned data, or editing
                        if (isClickShape || mSpannedEditMode.isEnableEditTransient() || isClickSpanned) {
                            mSelectView.setEnableSpannedClick(isTextSpanClick || !isClickShape);
                            mSelectView.setEnableClick(!isTextSpanClick);
                        } else {
                            isDoPaste(event);
                        }
                    }
                } else {
                    // With a selection present, a tap turns spanned clicks off.
                    mSelectView.setEnableSpannedClick(false);
                }
            }
        }
        // While spanned text editing is transient, the event goes only to the edit model and this
        // method returns true.
        if (mSpannedEditMode != null && mSpannedEditMode.isEnableEditTransient()) {
            // The edit action is read before dispatch and only on up; a non-zero value marks a tap
            // on a format span.
            int action = event.getAction() == MotionEvent.ACTION_UP ? mSpannedEditMode.getEditAction() : 0;
            //move down
            mSpannedEditMode.setDispatchTouchEvent(newE);
            //up
            if (mSpannedEditMode != null && event.getAction() == MotionEvent.ACTION_UP) {
                RectF editRect = mSpannedEditMode.getEditRect();
                RectF layout = mCurrentItemView.getLayout();
                // Converts the stored down point with the same positive-offset rule used in
                // onTouchEvent, so it can be compared with the edit rect.
                float downX = mDownPoint.x + (layout.left > 0 ? -layout.left : 0);
                float downY = mDownPoint.y + (layout.top > 0 ? -layout.top : 0);
                boolean bTapFormatSpan = action != 0;
                // An up whose gesture began outside the edit rect, and that is not a format tap,
                // ends editing: the keyboard is hidden, the edit finishes, text is marked dirty, a
                // forced re-render runs and the overlay's action is cancelled.
                if (!editRect.contains(downX, downY) && !bTapFormatSpan) {
                    if (mChangedListener != null) {
                        mChangedListener.cancelSoftKeyboard();
                    }
                    mSpannedEditMode.finishEdit();
                    mPageItemView.getCreationEngine().getCurveEngine().getTextSystem().markDirty();
                    mPageItemView.getCreationEngine().getCurveEngine().requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force);
                    if (mSelectView != null) {
                        //cancel select.
                        mSelectView.cancelSelectAction(0, 0);
                    }
                }
            }
            return true;
        }
        // The overlay gets the raw event; the spanned select mode gets the page-coordinate event
        // unless an outside-click cancel is pending.
        mSelectView.setTouchEvent(event);
        if (mSpannedEditMode != null && !mPendingCancelOnClickOutside) {
            mSpannedEditMode.getSpannedSelectMode().onTouchEvent(newE);
        }
        if (mSpannedEditMode != null && mSelectView instanceof SelectView) {
            boolean isLimit = mSpannedEditMode.getSpannedSelectMode().isSpannedSelectLimit();
            float scale = mSpannedEditMode.getSpannedSelectMode().getCurTotalScale();
            mPageItemView.setSelectLimit(isLimit, scale);
        } else {
            if (mSelectView instanceof ShapeSelectView) {
                mPageItemView.setSelectLimit(false, 1);
            }
        }

        // On each move the scale is recomputed from the pointer, the engine's select operator
        // decides whether it exceeds the limit, and the result is fed back to the spanned select
        // mode.
        if (newE.getAction() == MotionEvent.ACTION_MOVE && mSelectView instanceof SelectView && mSpannedEditMode != null) {
            float totalScale = mSpannedEditMode.getSpannedSelectMode().calCurTotalScale(newE.getX(), newE.getY());
            boolean isLimit = mPageItemView.getCreationEngine().getSelectOperator().checkSelectLimit(totalScale);
            float curScaleValue = mPageItemView.getCreationEngine().getSelectOperator().getCurScaleValue();
            mSpannedEditMode.getSpannedSelectMode().setLimitTotalScale(curScaleValue, isLimit);
        }
        int type = mSelectView.getType();
        // Page selection stays enabled unless the overlay type is 1 or 2.
        mPageItemView.setSelectEnable(type != 1 && type != 2);
        // In the AI model, the up event is passed with onMoveEffect false.
        boolean onMoveEffect = event.getAction() != MotionEvent.ACTION_UP || !mIsAiModel;
        // A pending outside-click takes the whole gesture from the draw handler and is cleared on
        // up.
        if (mPendingCancelOnClickOutside) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mPendingCancelOnClickOutside = false;
            }
            return true;
        }
        return mPageItemView.onTouchEventDraw(newE, onMoveEffect);
    }

    /**
     * Alternate taps show and dismiss the paste popup. When a popup is flagged and a listener is
     * set, the tap only clears the flag. Otherwise a tap inside the item layout opens the popup
     * and says whether any copied bytes or spans exist.
     */
    public void isDoPaste(MotionEvent event) {
        if (mIsShowPaste && mSelectListener != null) {
            mIsShowPaste = false;
            return;
        }
        mIsShowPaste = TouchEventUtils.isClickEvent(mDownPoint, event);
        if (mIsShowPaste) {
            RectF layout = mCurrentItemView.getLayout();
            if (layout.contains(event.getX(), event.getY())) {
                mSelectListener.onPastePopWindow(event.getX(), event.getY(), mPasteInfo != null || mCopySpannedDataList != null);
            }
        }
    }

    /**
     * Only a true value reaches the shape overlay; a false value just updates isInSelecting.
     */
    @Override
    public void setSelectStateI(boolean isSelecting) {
        isInSelecting = isSelecting;
        if (mShapeSelectView != null) {
            if (isSelecting) {
                mShapeSelectView.setIsSelect(true);
            }
        }
    }

    public void setSelectListener(PageTextSelectListener selectListener) {
        mSelectListener = selectListener;
        if (mSelectView != null) {
            mSelectView.setTextSelectListener(selectListener);
        }
    }

    @Override
    public void onObjectSelected(SRectF rectF, List<DataCurve> curves) {
        onObjectSelected(rectF, curves, false);
    }

    @Override
    public void onObjectSelected(SRectF rectF, List<DataCurve> curves, boolean fromPaste) {
        if (mPageItemView == null) {
            setSelectStateI(false);
            return;
        }
        CreationPageSDK.with(getContext()).post(() -> {
            // A non-empty rect picks the shape overlay only when the page is in shape edit mode
            // and the last selection was not spanned.
            if (!rectF.isRectEmpty()) {
                if (mPageItemView.isShapeEditMode() && !mIsSpannedSelect) {
                    mShowSelectType = 2;
                } else {
                    mShowSelectType = 1;
                }
            } else {
                // An empty rect with select and edit both off detaches the overlay and notifies
                // mChangedListener. If either flag is on, the previous mShowSelectType is kept.
                if (!mIsShowSelect && !mEnableEdit) {
                    mSelectView = null;
                    updateView(SELECT_ACTION_REMOVE);
                    if (mChangedListener != null) {
                        mChangedListener.onCancelSelect();
                    }
                    setSelectStateI(false);
                    return;
                }
            }
            // Passes the current overlay's touch points to the target overlay before switching, so
            // the new overlay starts from the same points.
            if (2 == mShowSelectType) {
                mShapeSelectView.setTouchPositionList(mSelectView.mTouchPoints);
            } else if (1 == mShowSelectType && !(mSelectView instanceof SelectView)) {
                mMultiSelectView.setTouchPositionList(mSelectView != null ? mSelectView.mTouchPoints : mMultiSelectView.mTouchPoints);
            }
            switchView(true);
            if (mSelectView instanceof SelectView) {
                // A count that was stored earlier is delivered now that the multi overlay is
                // attached.
                if (mSelectCount != -1) {
                    setSelectCount();
                }
            }
            mSelectView.onObjectSelected(rectF, curves, fromPaste);
            setSelectStateI(false);
        });
    }

    @Override
    public void onDataCopied(int pageIndex, byte[] info, int selectedCount) {
        // Stores the copied bytes even when no overlay is attached; the page index is ignored.
        mPasteInfo = info;
        if (mSelectView != null) {
            mSelectView.onDataCopied(selectedCount);
        }
    }

    @Override
    public void onSelectLimit(int count, float scale) {
        if (mSelectView != null) {
            mSelectView.onSelectLimit();
        }
    }

    @Override
    public void onStepChanged(int pageIndex, int stepCount, boolean canvasDirty) {
    }

    @Override
    public void onPageSizeChanged(PageSizeConfig config) {
        Log.d(TAG, "onPageSizeChanged config " + config);
    }

    @Override
    public void onCancelSelect() {
        if (mSelectView != null) {
            mSelectView.cancelSelect();
        }
        mIsShowPaste = false;
    }

    public void pause() {
    }

    public void resume() {
    }

    /**
     * Sets mSelectEnableMove to true whatever the argument.
     */
    public void enableMove(boolean currentIsAi) {
        mSelectEnableMove = true;
    }

    @Override
    public void onObjectSelectedPath(float centerX, float centerY, Path path, boolean fromPaste) {
        if (mSelectView == null) {
            return;
        }
        if (mIsAiModel) {
            enableMove(false);
        }
        try {
            SelectSystem selectSystem = mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem();
            SelectSystem.SelectMode mode = selectSystem.getCurrentSelectMode();
            if (!mSelectEnableMove || (mode == SelectSystem.SelectMode.Multi && path == null)) {
                return;
            }
            Log.d(TAG, "onObjectSelectedPath: ,X:" + centerX + ",Y:" + centerY);
            mSelectView.moveSelectPath(centerX, centerY, path);
            if (path != null && mSelectView.getType() != 3) {
                selectSystem.getOutlineDrawer().setPath(path, centerX, centerY, fromPaste);
            }
        } catch (Exception e) {
            Log.w("SelectViewGroup", "onObjectSelectedPath: Fail", e);
        }
    }


    @Override
    public void onObjectSelectedPathForOutLine(float centerX, float centerY, Path path, boolean fromPaste) {
        Log.d(TAG, "onObjectSelectedPathForOutLine: CurrentIsAI:" + mIsAiModel);
        SelectSystem selectSystem = mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem();
        SelectSystem.SelectMode mode = selectSystem.getCurrentSelectMode();
        if (mSelectView == null || mode == SelectSystem.SelectMode.Multi || mIsAiModel) {
            return;
        }

        mSelectView.moveSelectPath(centerX, centerY, path);
        if (path != null) {
            mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().getOutlineDrawer()
                    .setPath(path, centerX, centerY, fromPaste);
        }
        Log.d("MathSelect", "onObjectSelectedPathForOutLine currentMode: " + mode);
    }

    @Override
    public void onStartAction(int pageIndex) {
        if (mSelectView != null) {
            mSelectView.onStartAction();
        }
    }

    @Override
    public void onDoingAction(int pageIndex, SRectF rectF) {
        if (mSelectView != null) {
            mSelectView.onDoingAction(pageIndex, rectF);
        }
    }

    @Override
    public void onEndAction(int pageIndex) {
        if (mSelectView != null) {
            mSelectView.setAction(pageIndex);
        }
    }

    @Override
    public void onSelectedHashCode(int hashCode) {
        if (mSelectView != null) {
            mSelectView.onSelectedHashCode(hashCode);
        }
    }

    @Override
    public void onStartPasteFromCopy() {
        if (mSelectView != null) {
            mSelectView.onStartPasteFromCopy(mCopySpannedDataList);
        }
    }

    @Override
    public void isPointLimit() {
        if (CreationPageSDK.sErrorCallback != null) {
            CreationPageSDK.sErrorCallback.onError(0);
        }
        cancelSelect(false);
    }

    @Override
    public boolean isPagePointLimit(int points) {
        if (points + mTotalSavePoint > 20000000L) {
            cancelSelect(false);
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(1);
            }
        }
        return false;
    }

    @Override
    public void finishSelect() {
        if (mSelectView != null) {
            if (mSelectView instanceof ShapeSelectView) {
                mSelectView.finishSelect();
            }
        }
        mIsShowPaste = false;
    }

    @Override
    public void onCanvasChanged() {
        if (mSelectView != null) {
            mSelectView.postInvalidate();
        }
    }

    @Override
    public void onSelectedDeletedEnd() {
        if (mSelectListener != null) {
            mSelectListener.onDeleteData();
        }
    }

    public void onSpannedSelected(RectF rectF) {
        onSpannedSelected(rectF, false);
    }

    /**
     * A non-empty rect selects the multi overlay type. If select and edit are both off, the page
     * selection is cancelled instead of shown. An empty rect cancels the multi overlay's selects.
     */
    public void onSpannedSelected(RectF rectF, boolean fromPaste) {
        mIsSpannedSelect = !rectF.isEmpty();
        if (!rectF.isEmpty()) {
            mShowSelectType = 1;
            if (!mIsShowSelect && !mEnableEdit) {
                mPageItemView.cancelSelect(false);
                return;
            }
            switchView(true);
            if (mSelectView != null) {
                if (mSelectView instanceof SelectView) {
                    if (mSelectCount != -1) {
                        setSelectCount();
                    }
                    ((SelectView) mSelectView).onSpannedSelected(rectF, fromPaste);
                }
            }
        } else {
            if (mSelectView != null) {
                if (mSelectView instanceof SelectView) {
                    ((SelectView) mSelectView).cancelSelects(fromPaste);
                }
            }
            // Example: after a paste that set the count to 2 (bytes and spans), clearing the
            // spanned part lowers it to 1 and delivers it.
            if (mSelectCount == 2) {
                mSelectCount = mSelectCount - 1;
                setSelectCount();
            }
        }
    }

    public void onFinishSelect() {
        if (mSelectView != null) {
            mSelectView.finishSelect();
        }
        mIsShowPaste = false;
        mIsSpannedSelect = false;
        if (mIsMathAutoSelect) {
            Log.w(TAG, "onFinishSelect: mIsMathAutoSelect");
            mIsMathAutoSelect = false;
        }
    }

    /**
     * Delivers and resets the pending count only when the multi overlay is attached; otherwise it
     * stays pending.
     */
    private void setSelectCount() {
        if (mSelectView != null) {
            if (mSelectView instanceof SelectView) {
                ((SelectView) mSelectView).onSelectCount(mSelectCount, mSelectUid);
                mSelectCount = -1;
                mSelectUid = "";
            }
        }
    }

    public void onSelectedClick() {
        if (mSelectView != null) {
            mSelectView.onSelectedClick();
        }
    }

    public void onCopyData(List<SpannedData> spannedDataList) {
        mCopySpannedDataList = spannedDataList;
        if (mSelectView instanceof SelectView) {
            ((SelectView) mSelectView).onSpannedCopyData(spannedDataList);
        }
    }

    /**
     * Also records whether the copy came from the unlimited path, which onPaste passes on to the
     * overlay.
     */
    public void onCopyData(boolean isFromUnLimit, List<SpannedData> spannedDataList) {
        mCopySpannedDataList = spannedDataList;
        isCopyFromUnLimit = isFromUnLimit;
        if (mSelectView instanceof SelectView) {
            ((SelectView) mSelectView).onSpannedCopyData(spannedDataList);
        }
    }

    public void onStartAction() {
        if (mSelectView != null) {
            mSelectView.onStartAction();
        }
    }

    public void cancelSelectAction(float x, float y) {
        if (mSelectView != null) {
            mSelectView.cancelSelectAction(x, y);
        }
    }

    public void cancelSoftKeyboard() {
        if (mChangedListener != null) {
            mChangedListener.cancelSoftKeyboard();
        }
    }

    /**
     * Forwards the count immediately and also stores it, so the next selection delivers it again
     * through setSelectCount.
     */
    public void onSelectCount(int selectCount, String selectUid) {
        if (mSelectView != null) {
            if (mSelectView instanceof SelectView) {
                ((SelectView) mSelectView).onSelectCount(selectCount, selectUid);
            }
        }
        mSelectCount = selectCount;
        mSelectUid = selectUid;
    }

    public void onSpannedEdited(ISpannedEditObject editObject) {
        if (editObject == null) {
            if (mSelectListener != null) {
                mSelectListener.onExitTextEdit();
            }
        }
    }


    /**
     * Order matters: a double selection first records step count 2, then the spanned part, the
     * page and the overlay are cancelled. The spanned model is finished even when no overlay is
     * attached.
     */
    public void cancelSelect(boolean fromPaste) {
        if (mSelectView != null && mPageItemView != null) {
            if (mSelectView.isSelectDouble()) {
                mSelectView.onStepCount(2);
            }
            mSelectView.spannedCancel();
            mPageItemView.cancelSelect(fromPaste);
            mSelectView.cancelSelect();
        }
        if (mSpannedEditMode != null) {
            mSpannedEditMode.getSpannedSelectMode().finishSelect();
            mSpannedEditMode.finishEdit();
        }
        mIsShowPaste = false;

    }

    /**
     * Only the attached overlay is destroyed.
     */
    public void destroy() {
        if (mSelectView != null) {
            mSelectView.destroy();
        }
    }

    public void setStepManager(PageStepHelper pageStepManager) {
        mMultiSelectView.setStepHelper(pageStepManager);
    }

    /**
     * An externally supplied bean is first re-pushed to the overlay. If the shape overlay is
     * attached while spans are copied, the group switches to the multi overlay and sets the
     * pending count to 2 when both bytes and spans exist, else 1. mPageItemView must be set.
     */
    public void onPaste(float offsetX, float offsetY) {
        if (mPageCopyData != null) {
            setCopySelectData(mPasteInfo, mCopySpannedDataList);
        }
        if (!mPageItemView.isSelectReady()) {
            return;
        }
        mIsShowPaste = false;
        if (mSelectView != null) {
            // A paste that exceeds the overlay's limit cancels the selection instead of pasting.
            if (mSelectView.isPastLimit(offsetX, offsetY, mPasteInfo, mCopySpannedDataList)) {
                cancelSelect(false);
                return;
            }
            if (mSelectView instanceof ShapeSelectView && mCopySpannedDataList != null) {
                mShowSelectType = 1;
                switchView(true);
                if (mPasteInfo != null || mCopySpannedDataList != null) {
                    mSelectCount = mPasteInfo != null && mCopySpannedDataList != null ? 2 : 1;
                }
            }
            mSelectView.onPaste(offsetX, offsetY, mPasteInfo, mCopySpannedDataList, isCopyFromUnLimit);
        }
    }

    /**
     * Clears all held copy data before the overlay copies, so only data later delivered through
     * onDataCopied and onCopyData remains; the selection offsets are then captured.
     */
    public void onCopy(boolean canShowToast) {
        mIsShowPaste = false;
        clearPageCopyData();
        if (mSelectView != null) {
            pasteFromOther = false;
            mSelectView.onCopy(canShowToast);
            mSelectView.getSelectedOffset(mCopySpannedOffset, mCopyCurOffset);
        }
    }

    /**
     * Same clearing and offset capture as onCopy, applied to a copy-paste.
     */
    public void onCopyPaste(boolean canShowToast) {
        mIsShowPaste = false;
        clearPageCopyData();
        if (mSelectView != null) {
            pasteFromOther = false;
            mSelectView.onCopyPaste(canShowToast);
            mSelectView.getSelectedOffset(mCopySpannedOffset, mCopyCurOffset);
        }
    }

    /**
     * Same clearing and offset capture as onCopy, applied to a cut.
     */
    public void onCut(boolean canShowToast) {
        mIsShowPaste = false;
        clearPageCopyData();
        if (mSelectView != null) {
            pasteFromOther = false;
            mSelectView.onCut(canShowToast);
            mSelectView.getSelectedOffset(mCopySpannedOffset, mCopyCurOffset);

        }
    }

    public void onCrop() {
        if (mSelectView != null) {
            mSelectView.onCrop();
        }
    }

    public void onCropFinish() {
        if (mSelectView != null) {
            mSelectView.onCropFinish();
        }
    }

    public void onCropCancel() {
        if (mSelectView != null) {
            mSelectView.onCropCancel();
        }
    }

    /**
     * The select system's setEdit runs whatever the value of bEdit.
     */
    public void setEdit(boolean bEdit) {
        if (mSelectView instanceof SelectView) {
            ((SelectView) mSelectView).setSelectState(bEdit);
        }
        mPageItemView.getCreationEngine().getCurveEngine().getSelectSystem().setEdit();
    }

    /**
     * Re-pushes the copy data to the overlay; the bytes go in with page index 0 and count 0.
     */
    public void setCopySelectData(byte[] copyInfo, List<SpannedData> copySpannedDatas) {
        if (copySpannedDatas != null) {
            onCopyData(copySpannedDatas);
        }
        if (copyInfo != null) {
            onDataCopied(0, copyInfo, 0);
        }
    }

    public int getCount() {
        if (mMultiSelectView == null) {
            return 0;
        }
        return mMultiSelectView.getCount();
    }

    public void setTotalPoint(long totalSavePoint) {
        mTotalSavePoint = totalSavePoint;
    }

    /**
     * Returns null when neither bytes nor spans are held. Spans are serialized through the page
     * item view, and both offsets travel with the bean.
     */
    public SelectCopyBean getCopyData() {
        if (mPasteInfo == null && mCopySpannedDataList == null) {
            return null;
        }
        IBufferBean bufferBean = null;
        if (mCopySpannedDataList != null) {
            bufferBean = mPageItemView.toBufferBean(mCopySpannedDataList);
        }
        SelectCopyBean copyBean = new SelectCopyBean(mPasteInfo, bufferBean);
        copyBean.setSelectedOffset(mCopySpannedOffset, mCopyCurOffset);
        return copyBean;
    }

    public void setCopyData(SelectCopyBean pageCopyData) {
        mPageCopyData = pageCopyData;
        refreshSelectViewCopyData(mPageCopyData);
    }

    /**
     * Runs only for a bean that holds bytes or a buffer. Spans are decoded only when a spanned
     * edit model exists, mPasteInfo is overwritten even with null, and the offsets are copied into
     * the existing points.
     */
    private void refreshSelectViewCopyData(SelectCopyBean pageCopyData) {
        if (pageCopyData != null && (pageCopyData.getCurPasteInfo() != null || pageCopyData.getBufferBean() != null)) {
            IBufferBean bufferBean = pageCopyData.getBufferBean();
            if (bufferBean != null && mSpannedEditMode != null) {
                mCopySpannedDataList = mPageItemView.fromBufferBean(bufferBean);
            }
            mPasteInfo = pageCopyData.getCurPasteInfo();
            pasteFromOther = true;
            if (mSelectView != null) {
                mSelectView.setSelectedOffset(pageCopyData.getCopySpannedOffset(),
                        pageCopyData.getCopyCurOffset());
            }
            if (pageCopyData.getCopySpannedOffset() != null) {
                mCopySpannedOffset.set(pageCopyData.getCopySpannedOffset());
            }
            if (pageCopyData.getCopyCurOffset() != null) {
                mCopyCurOffset.set(pageCopyData.getCopyCurOffset());
            }
        }
    }

    /**
     * Clears and drops the external bean, then empties the local bytes and spans and the multi
     * overlay's spanned copy.
     */
    private void clearPageCopyData() {
        if (mPageCopyData != null) {
            mPageCopyData.clear();
            mPageCopyData = null;
        }
        mPasteInfo = null;
        mCopySpannedDataList = null;
        if (mSelectView instanceof SelectView) {
            ((SelectView) mSelectView).clearSpannedCopyData();
        }
    }

    public ShapeProp getShapeData() {
        if (mSelectView instanceof ShapeSelectView) {
            return ((ShapeSelectView) mSelectView).getShapeData();
        }
        return null;
    }

    public void setSelectShapeAttr(ShapeEditAttr attr, boolean byDrag) {
        if (mSelectView instanceof ShapeSelectView) {
            ((ShapeSelectView) mSelectView).setSelectShapeAttr(attr, byDrag);
        }
    }

    /**
     * Returns a new empty list rather than null when no overlay is attached.
     */
    public List<TouchPosition> getTouchPositionList() {
        if (mSelectView == null) {
            return new ArrayList<>();
        }
        return mSelectView.getTouchPositionList();
    }

    public List<SpannedData> getAllSpanByRectF(RectF rectF) {
        if (mSelectView == null) {
            return new ArrayList<>();
        }
        return mSelectView.getAllSpanByRectF(rectF);
    }

    public void toDrawPointF(PointF p) {
        if (mSelectView != null) {
            mSelectView.toDrawPointF(p);
        }
    }

    public void toDrawReactF(RectF rect) {
        if (mSelectView != null) {
            mSelectView.toDrawReactFIgnoreScale(rect);
        }
    }

    public RectF toOriginRectF(RectF rectF) {
        if (mSelectView != null) {
            return mSelectView.toOriginRectF(rectF);
        }
        return null;
    }

    public void toOriginPointFIgnoreScale(PointF point) {
        if (mSelectView != null) {
            mSelectView.toOriginPointFIgnoreScale(point);
        }
    }

    public Bitmap getBitmap(boolean toSkip) {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getBitmap(toSkip);
    }

    public Bitmap getBitmap(boolean toSkip, boolean isSelect) {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getBitmap(toSkip, isSelect);
    }

    public CanvasMaskEntity getBitmapAndMask(boolean toSkip, boolean isSelect, float offsetDx, float offsetDy, int pos) {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getBitMapAndMask(toSkip, isSelect, offsetDx, offsetDy, pos);
    }

    public boolean isFromAi() {
        if (mSelectView == null) {
            return false;
        }
        return mSelectView.isFromAi();
    }

    public List<SpannedData> getAllSelectImageSpanned() {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getAllSelectImageSpanned();
    }

    public List<SpannedData> getAllFromAISpanned() {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getAllFromAISpanned();
    }

    public List<SpannedData> getAllFromInsertSpanned() {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getAllFromInsertSpanned();
    }

    /**
     * Returns null for every input.
     */
    public Bitmap getBitmapBySize(boolean toSkip, int size) {
        return null;
    }

    /**
     * Returns the string "false" when no overlay is attached.
     */
    public String getAiPath() {
        if (mSelectView == null) {
            return "false";
        }
        return mSelectView.getAiPath();
    }

    public SpannedData getClickImage() {
        if (mSelectView == null) {
            return null;
        }
        return mSelectView.getClickImage();
    }

    public void invalidateFromDrawView() {
        if (mSelectView != null) {
            mSelectView.invalidate();
        }
    }

    public void replaceView(List<TouchPosition> mPosList) {
        if (mSelectView != null) {
            mSelectView.replaceView(mPosList);
        }
    }

    public void setKeyboardChangedListener(OnChangedListener listener) {
        mChangedListener = listener;
    }

    /**
     * Sets the ink model on both overlays, whether or not they are attached.
     */
    public void setViewModel(PageInkModel model) {
        mPageInkModel = model;
        if (mMultiSelectView != null) {
            mMultiSelectView.setViewModel(model);
        }
        if (mShapeSelectView != null) {
            mShapeSelectView.setViewModel(model);
        }
    }

    public BaseSelectView getSelectView() {
        return mSelectView;
    }

    /**
     * Redraws the overlay both now and through a posted invalidate, and also redraws this group.
     */
    public void setButtonVisible(boolean show) {
        if (mSelectView != null) {
            mSelectView.mIsShowButton = show;
            mSelectView.invalidate();
            mSelectView.postInvalidate();
            invalidate();
            Log.d("MathSelect", "setButtonVisible: invalidate&&postInvalidate");
        } else {
            Log.w("MathSelect", "setButtonVisible: mSelectView null");
        }
    }

    public boolean isPasteFromOther() {
        return pasteFromOther;
    }

    public void onDelete(boolean canShowToast) {
        if (mSelectView != null) {
            mSelectView.onDelete(canShowToast);
        }
    }

    /**
     * With an empty body, a configuration change does no work here.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {

    }

    public void setMathAutoSelect(boolean mathAutoSelect) {
        this.mIsMathAutoSelect = mathAutoSelect;
        Log.d(TAG, "setMathAutoSelect: " + mathAutoSelect);
    }

    /**
     * Implemented by the host. cancelSoftKeyboard runs when an outside tap ends spanned editing or
     * when cancelSoftKeyboard() is called; onCancelSelect runs when an empty engine selection
     * detaches the overlay.
     */
    public interface OnChangedListener {
        void cancelSoftKeyboard();

        void onCancelSelect();
    }

}
