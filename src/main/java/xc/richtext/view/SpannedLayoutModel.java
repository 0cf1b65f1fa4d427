/*
 * Keeps the child views of a SpannedEditLayout in step with the engine state held in an
 * EngineBindContext. create() builds that context and wires the layout changer, the image draw
 * model and the map's load callback into it, and most later methods rely on that having happened.
 * Each span view carries its SpannedData as its view tag, so layout, refresh, z-ordering,
 * undo/redo and removal all find a view by matching the tag's id. onLayout places children by each
 * data item's draw rectangle, replaced where a pending edit or selection holds its own rectangle,
 * and updateSpannedByIdSingle refreshes an existing view or builds a text view for new type 11
 * data. A receiver registered in the constructor drives image refreshes until release()
 * unregisters it.
 */
package xc.richtext.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleSupplier;

import xc.richtext.EngineBindContext;
import xc.richtext.api.ScreenRenderProvider;
import xc.richtext.api.SpannedEditLayout;
import xc.richtext.api.SpannedLayoutInterface;
import xc.richtext.data.SpannedData;
import xc.richtext.data.SpannedMap;
import xc.richtext.data.bean.BitmapBean;
import xc.richtext.operate.edit.ISpannedEditOperator;
import xc.richtext.operate.edit.SpannedEditObject;
import xc.richtext.operate.edit.SpannedEditOperator;
import xc.richtext.operate.edit.SpannedSelectObject;
import xc.richtext.operate.scale.IScaleOperator;
import xc.richtext.operate.scale.ScaleParams;
import xc.richtext.operate.step.ISpannedStep;
import xc.richtext.operate.step.ITextChangeStep;
import xc.richtext.operate.step.LocalStepManager;
import xc.richtext.utils.CsUtil;
import xc.richtext.utils.ScreenRenderUtil;
import xc.richtext.view.img.CsImageDrawModel;
import xc.richtext.view.img.CsImageView;
import xc.richtext.view.text.CsEditText;
import xc.richtext.view.text.CsEditViewModel;
import xc.richtext.view.text.EditTextBindContext;

public class SpannedLayoutModel {
    private static final String TAG = SpannedLayoutModel.class.getSimpleName();
    /**
     * Id of the span that keeps focus; -1 means none. enableEditMode(false) passes it to
     * removeOtherEditText so that box survives the cleanup.
     */
    public int mFocusId = -1;
    /**
     * When non-null, its per-id rectangles, scale and degrees replace the data's own values in
     * onLayout and updateSpannedByIdSingle for every id it contains.
     */
    public SpannedSelectObject mSpannedSelectObject;
    public float mDegrees = 0;
    /**
     * When it refers to a span and its offset is not empty, its rectangle replaces that span's
     * draw rectangle during layout and refresh.
     */
    public SpannedEditObject mSpannedEditObject;
    /**
     * create() links this model to the engine context, to this layout model and to the scale
     * operator; drawBitmap reads its bitmap, bean list and paint.
     */
    public final CsImageDrawModel mCsImageDrawModel = new CsImageDrawModel();
    public CsSpannedLayoutListener mSpannedLayoutListener;
    /**
     * Reused across children in onLayout; each child's float rectangle is truncated to ints into
     * it before child.layout.
     */
    private final Rect mRect = new Rect();
    private final Context mContext;
    public SpannedEditLayout mSpannedEditLayout;
    /**
     * Written only by enableEditMode, and only after create() has run.
     */
    public boolean isEnableEdit;
    public SpannedEditOperator mSpannedEditOperator;
    /**
     * Stays null until create(); methods that dereference it without a check need create() to have
     * run first.
     */
    private EngineBindContext mEngineBindContext;
    private ScreenRenderProvider screenRenderProvider;

    /**
     * Forwarded only once create() has built the context; an earlier call is dropped without
     * effect.
     */
    public void setCallBack(SpannedLayoutInterface context) {
        if (mEngineBindContext != null) {
            mEngineBindContext.setCallBack(context);
        }
    }

    /**
     * Callbacks that registerLoadFinishCallback adapts from the image draw model's pre-load
     * callback.
     */
    public interface OnSpannedLoadListener {
        void onSpannedLoadFinish();

        void onRefreshImage(int pageIndex);
    }

    /**
     * The receiver is registered here, before create() exists to build the engine context, so
     * release() must be called to unregister it.
     */
    public SpannedLayoutModel(Context context, SpannedEditLayout mSpannedEditLayout, ScreenRenderProvider screenRenderProvider) {
        this.screenRenderProvider = screenRenderProvider;
        this.mContext = context;
        this.mSpannedEditLayout = mSpannedEditLayout;
        registerBroadCast();
    }

    private static final String DOWNLOAD_IMG_HANDWRITE_ACTION = "com.miui.notes.handwrite.downloadImg";

    /**
     * On the matching action it reads the "image" extra as a file name and asks the scale operator
     * to update the visible blank image for it, which needs create() to have run.
     */
    private final BroadcastReceiver BitmapSyncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards both nulls so the equals call below cannot dereference a null action.
            if (null == intent || null == intent.getAction()) {
                return;
            }
            if (intent.getAction().equals(DOWNLOAD_IMG_HANDWRITE_ACTION)) {
                String fileName = intent.getStringExtra("image");
                Log.i(TAG, String.format("onReceive: download image[%s] finish", fileName));
                mEngineBindContext.mScaleOperator.updateVisibleBlankImage(fileName);
            }
        }
    };

    /**
     * From API 33 the receiver is registered as not exported, so broadcasts from other apps are
     * not delivered; older versions lack that flag and use the two-argument overload.
     */
    private void registerBroadCast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DOWNLOAD_IMG_HANDWRITE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(BitmapSyncReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(BitmapSyncReceiver, intentFilter);
        }
    }

    /**
     * Installed as the SpannedMap load callback in create(). It stamps every data item with the
     * map's draw ratio and with the scale operator's current translation and real scale, so loaded
     * items match the current view state, then optionally recomputes the visible list and finally
     * notifies the listener.
     */
    private void onLoadFinish(boolean refreshVisible) {
        List<SpannedData> dataList = mEngineBindContext.getAllDataList();
        for (SpannedData spannedData : dataList) {
            spannedData.setRatioData(mEngineBindContext.getSpannedMap().getDrawRatio());
            ScaleParams scaleParams = mEngineBindContext.mScaleOperator.mScaleParams;
            PointF translatePointF = scaleParams.mTranslatePointF;
            // The x and y values are copied into the data's own PointF, so later changes to the
            // scale params do not move already-loaded data.
            spannedData.mTranslatePointF.set(translatePointF.x, translatePointF.y);
            spannedData.mScale = scaleParams.mScaleReal;
        }

        if (refreshVisible) {
            mEngineBindContext.mScaleOperator.updateVisibleList(false);
        }

        if (mSpannedLayoutListener != null) {
            mSpannedLayoutListener.onLoadFinish(refreshVisible);
        }
    }

    /**
     * The page index is not used; the scale operator recomputes the visible image list on its own.
     */
    public void onPageChanged(int currentItem) {
        mEngineBindContext.mScaleOperator.updateVisibleImgList();
    }

    /**
     * Returns early for a page without images, so refreshImageList is only called with a non-empty
     * list.
     */
    public void bindExportImage(int pageIndex) {
        SpannedMap spannedMap = mEngineBindContext.getSpannedMap(pageIndex);
        List<SpannedData> imgSpannedList = spannedMap.getImageListAll();
        if (imgSpannedList.isEmpty()) {
            return;
        }
        mEngineBindContext.mScaleOperator.refreshImageList(imgSpannedList);
    }

    /**
     * Uses the layout of the passed model, not this one. It returns true whenever a span child
     * with the focus id exists, even if that child is not a CsEditText or has no model and nothing
     * was replayed; false means no such child, so the caller can handle the step another way.
     */
    public boolean handleTextUndoRedo(SpannedLayoutModel layoutModel, int focusId, boolean isUndo) {
        View targetView = null;
        int childCount = layoutModel.mSpannedEditLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = layoutModel.mSpannedEditLayout.getChildAt(i);
            if (CsUtil.isSpanView(childView) && ((SpannedData) childView.getTag()).getId() == focusId) {
                targetView = childView;
                break;
            }
        }

        if (targetView != null) {
            if (targetView instanceof CsEditText) {
                CsEditViewModel viewModel = ((CsEditText) targetView).getModel();
                if (viewModel != null) {
                    if (isUndo) {
                        handleUndo(viewModel);
                    } else {
                        handleRedo(viewModel);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the newest redo step, as a stack: with a redo list [A, B], B is replayed, the redo
     * list becomes [A] and B is appended to the undo list. The cast assumes the step is an
     * ITextChangeStep. isIgnoreStep is true only while the step is replayed and is reset even when
     * the list is empty.
     */
    private void handleRedo(CsEditViewModel editViewModel) {
        editViewModel.isIgnoreStep = true;
        LocalStepManager stepManager = editViewModel.mEngineBindContext.getLocalStepManager();
        Editable editable = editViewModel.mCsEditText.getEditableText();
        int undoStepSize = stepManager.mRedoSteplist.size();
        if (undoStepSize > 0) {
            ISpannedStep iSpannedStep = stepManager.mRedoSteplist.get(undoStepSize - 1);
            stepManager.mRedoSteplist.remove(iSpannedStep);
            stepManager.mUndoStepList.add(iSpannedStep);
            ((ITextChangeStep) iSpannedStep).redo(editable);
            // The layout changer is notified with code 2 and the step's page index, but only when
            // the step manager has an engine context.
            SpannedLayoutChanger changeHandle = stepManager.mEngineBindContext == null ? null : stepManager.mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (changeHandle != null) {
                changeHandle.onStepChanged(2, iSpannedStep.getPageIndex());
            }
        }
        editViewModel.isIgnoreStep = false;
    }

    /**
     * Mirror of handleRedo: the newest undo step moves to the redo list before it is undone on the
     * editable, so the two lists together still hold every step.
     */
    private void handleUndo(CsEditViewModel editViewModel) {
        editViewModel.isIgnoreStep = true;
        LocalStepManager stepManager = editViewModel.mEngineBindContext.getLocalStepManager();
        Editable editable = editViewModel.mCsEditText.getEditableText();
        int undoStepSize = stepManager.mUndoStepList.size();
        if (undoStepSize > 0) {
            ISpannedStep iSpannedStep = stepManager.mUndoStepList.get(undoStepSize - 1);
            stepManager.mUndoStepList.remove(iSpannedStep);
            stepManager.mRedoSteplist.add(iSpannedStep);
            ((ITextChangeStep) iSpannedStep).undo(editable);
            SpannedLayoutChanger changeHandle = stepManager.mEngineBindContext == null ? null : stepManager.mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger;
            if (changeHandle != null) {
                changeHandle.onStepChanged(2, iSpannedStep.getPageIndex());
            }
        }
        editViewModel.isIgnoreStep = false;
    }

    /**
     * Set by doTextClick and cleared when edit mode is switched off.
     */
    public boolean textClicked;

    /**
     * Enables and focuses the text view, then asks for the soft keyboard 100 ms later on the
     * view's queue rather than in the same pass. The render provider is told to refresh the view's
     * tagged data.
     */
    public final void doTextClick(CsEditText v) {
        textClicked = true;
        v.setEnabled(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.postDelayed(() -> showSoftInput(v), 100);
        if(screenRenderProvider != null){
            screenRenderProvider.refreshEditText((SpannedData) v.getTag());
        }
    }

    /**
     * The ids themselves are ignored; any non-null, non-empty array triggers the list-driven
     * bringTextToFront below.
     */
    public final void bringTextToFront(final int[] idArray) {
        if (null != idArray && 0 != idArray.length) {
            bringTextToFront();
        }
    }

    /**
     * Order matters: the engine context is built first because every later line reads its
     * operators. The load callback is installed last, so onLoadFinish only runs once the draw
     * model and changer are wired.
     */
    public void create() {
        this.mEngineBindContext = new EngineBindContext(mSpannedEditLayout.getContext().getApplicationContext(), screenRenderProvider);
        this.mEngineBindContext.mSpannedEditOperator.mSpannedLayoutChanger = new SpannedLayoutChanger(this, screenRenderProvider);
        this.mCsImageDrawModel.mEngineBindContext = this.mEngineBindContext;
        this.mCsImageDrawModel.mSpannedLayoutModel = SpannedLayoutModel.this;
        this.mSpannedEditOperator = this.mEngineBindContext.mSpannedEditOperator;
        this.mEngineBindContext.mScaleOperator.mCsImageDrawModel = this.mCsImageDrawModel;
        this.mEngineBindContext.getSpannedMap().mSpannedDataLoadCallBack = this::onLoadFinish;
    }

    /**
     * Both overloads return null before create() instead of throwing.
     */
    public SpannedMap getSpannedMap() {
        if (mEngineBindContext == null) return null;
        return mEngineBindContext.getSpannedMap();
    }

    public SpannedMap getSpannedMap(int index) {
        Log.d(TAG, "getSpannedMap index:" + index);
        if (mEngineBindContext == null) return null;
        return mEngineBindContext.getSpannedMap(index);
    }

    /**
     * Unlike getSpannedMap, these two accessors assume create() has run.
     */
    public ISpannedEditOperator getSpannedEditOperator() {
        return mEngineBindContext.mSpannedEditOperator;
    }

    public IScaleOperator getScaleOperator() {
        return mEngineBindContext.mScaleOperator;
    }

    /**
     * The listener is stored only after create(); a listener passed before that is dropped.
     */
    public void setCsSpannedListener(CsSpannedLayoutListener l) {
        if (mEngineBindContext != null) {
            mSpannedLayoutListener = l;
        }
    }

    /**
     * Sets the provider held by ScreenRenderUtil, not the screenRenderProvider field of this
     * instance.
     */
    public void registerScreenRenderProvider(ScreenRenderProvider screenRenderProvider) {
        Log.i(TAG, "registerScreenRenderProvider");
        ScreenRenderUtil.setProvider(screenRenderProvider);
    }


    
    /**
     * Does nothing before create(). Disabling resets textClicked, notifies the provider, redraws,
     * clears focus and closes the keyboard of the focused child, then removes empty modified text
     * boxes other than the one with mFocusId.
     */
    public void enableEditMode(boolean enable) {
        if (mEngineBindContext != null && mSpannedEditOperator != null) {
            isEnableEdit = enable;
            setChildFocusStatus(isEnableEdit);
            if (!isEnableEdit) {
                textClicked = false;
                if(screenRenderProvider != null){
                    screenRenderProvider.enableEditMode();
                }
                mSpannedEditLayout.invalidate();

                if (mSpannedEditLayout.getFocusedChild() != null) {
                    View editText = mSpannedEditLayout.getFocusedChild();
                    editText.clearFocus();
                    CsUtil.closeSoftInput(editText);
                }
                removeOtherEditText(mFocusId);
            }
        }
    }

    /**
     * Only the first non-span child is considered. For children [span, bg, span], bg at index 1
     * moves to the end, giving [span, span, bg]; a first non-span child already at the last index
     * stays where it is.
     */
    public void bringInSpanToFront() {
        for (int i = 0; i < mSpannedEditLayout.getChildCount(); i++) {
            View v = mSpannedEditLayout.getChildAt(i);
            if (!CsUtil.isSpanView(v)) {
                if (mSpannedEditLayout.getChildCount() - 1 != i) {
                    mSpannedEditLayout.bringChildToFront(v);
                    break;
                }
            }
        }
    }

    /**
     * Applies the same flag to enabled and focusable-in-touch-mode on span children only, so
     * non-span children keep their state.
     */
    public void setChildFocusStatus(boolean focus) {
        for (int i = 0; i < mSpannedEditLayout.getChildCount(); i++) {
            if (CsUtil.isSpanView(mSpannedEditLayout.getChildAt(i))) {
                mSpannedEditLayout.getChildAt(i).setEnabled(focus);
                mSpannedEditLayout.getChildAt(i).setFocusableInTouchMode(focus);
            }
        }
    }

    /**
     * Walks the type 11 data list and the children by one shared index, so data at position k is
     * compared only with child k. With data [5, 7] and children with ids [9, 7], the second pair
     * matches and that child comes to the front. The first match ends the method, and data beyond
     * the child count is skipped.
     */
    public final void bringTextToFront() {
        List<SpannedData> modifiedList = mEngineBindContext.getAllDataList(11);
        int j = 0;
        for (SpannedData modifyData : modifiedList) {
            if (j < mSpannedEditLayout.getChildCount()) {
                View v = mSpannedEditLayout.getChildAt(j);
                if (CsUtil.isSpanView(v) && modifyData.getId() == ((SpannedData) v.getTag()).mId) {
                    mSpannedEditLayout.bringChildToFront(v);
                    return;
                }
                j++;
            }
        }
    }

    /**
     * bringChildToFront moves a child to the end, so the last matching item in the list ends on
     * top. The inner loop breaks right after the move, so the shifted indices are never read.
     */
    public final void bringItemViewToFront(List<SpannedData> modifiedList) {
        for (SpannedData modifyData : modifiedList) {
            for (int i = 0; i < mSpannedEditLayout.getChildCount(); i++) {
                View item = mSpannedEditLayout.getChildAt(i);
                if (item instanceof CsEditText) {
                    if (modifyData.getId() == ((SpannedData) item.getTag()).mId) {
                        mSpannedEditLayout.bringChildToFront(item);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Runs only when the check flag is set and the shared bitmap is live. It clears that bitmap to
     * transparent, then draws each bean onto the given canvas. It iterates over a copy, so changes
     * to the bean list during drawing cannot cause a ConcurrentModificationException.
     */
    public void drawBitmap(Canvas canvas, boolean checkVisibleList) {
        if (checkVisibleList && mCsImageDrawModel.mBitmap != null && !mCsImageDrawModel.mBitmap.isRecycled()) {
            mCsImageDrawModel.mBitmap.eraseColor(Color.TRANSPARENT);
            List<BitmapBean> forDrawBitmapBeanList = new ArrayList<>(mCsImageDrawModel.mBitmapBeanList);
            for (BitmapBean bitmapBean : forDrawBitmapBeanList) {
                // Beans with a status other than 0, and beans without a live bitmap, are skipped.
                if (bitmapBean.mSpannedStatus != 0 || bitmapBean.mBitmap == null || bitmapBean.mBitmap.isRecycled()) {
                    continue;
                }
                try {
                    Bitmap source = bitmapBean.mBitmap;
                    RectF rectF = bitmapBean.mRectF;
                    RectF noScaleRect;
                    // The rectangle scaled by mScale gives the offset and the rotation centre. For
                    // rect (10,20,110,70) and scale 2, the scaled rect is (20,40,220,140) and the
                    // offsets are -10 and -20, so drawing starts at (0,0). The rotation pivot is
                    // (110,70) and the bitmap fills a 100 by 50 destination.
                    if (rectF != null && !rectF.isEmpty()) {
                        noScaleRect = new RectF(
                                bitmapBean.mRectF.left * bitmapBean.mScale,
                                bitmapBean.mRectF.top * bitmapBean.mScale,
                                bitmapBean.mRectF.right * bitmapBean.mScale,
                                bitmapBean.mRectF.bottom * bitmapBean.mScale
                        );
                    } else {
                        noScaleRect = bitmapBean.mRectF;
                    }
                    RectF dstSrc = new RectF(0, 0, rectF.width(), rectF.height());
                    float left = rectF.left;
                    float top = rectF.top;
                    float offsetX = left - noScaleRect.left;
                    float offsetY = top - noScaleRect.top;
                    float centerX = noScaleRect.width() / 2;
                    float centerY = noScaleRect.height() / 2;
                    // save and restore keep each bean's rotate and translate from leaking into the
                    // next bean.
                    canvas.save();
                    if (bitmapBean.mAngle != 0) {
                        canvas.rotate(bitmapBean.mAngle, (int) left + centerX, (int) top + centerY);
                    }
                    canvas.translate((int) left + offsetX, (int) top + offsetY);
                    canvas.drawBitmap(source, null, dstSrc, mCsImageDrawModel.mPaint);
                    canvas.restore();
                } catch (Exception e) {
                    /*ignore*/
                }
            }
        }
    }

    /**
     * Flag 0 requests the keyboard with no extra show flags; a missing InputMethodManager is
     * skipped.
     */
    private void showSoftInput(CsEditText csEditText) {
        InputMethodManager imm = csEditText.getContext().getSystemService(InputMethodManager.class);
        if (null != imm) {
            imm.showSoftInput(csEditText, 0);
        }
    }

    /**
     * Span children get their data's draw rectangle, or the rotated bounding box for image views,
     * replaced by a pending edit or selection rectangle. Other children fill the layout only when
     * it changed: for l=0, t=100, r=1080, b=2000 a child is laid out at (0,0,1080,1900).
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mSpannedEditLayout != null) {
            int childCount = mSpannedEditLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = mSpannedEditLayout.getChildAt(i);
                if (CsUtil.isSpanView(child)) {
                    SpannedData spannedData = (SpannedData) child.getTag();
                    RectF rectF = spannedData.getDrawRectF(screenRenderProvider);
                    if (child instanceof CsImageView) {
                        rectF = spannedData.getRotatedBoundingBox(screenRenderProvider);
                    }
                    // This branch lays the child out at once. The layout below repeats it with the
                    // same rectangle unless the selection also holds this id, in which case the
                    // selection rectangle wins.
                    if (mSpannedEditObject != null && mSpannedEditObject.mSpannedData.mId == spannedData.mId && !mSpannedEditObject.isOffsetEmpty()) {
                        rectF.set(mSpannedEditObject.mRectF);
                        mRect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                        child.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
                    }
                    if (mSpannedSelectObject != null && mSpannedSelectObject.isContainId(spannedData.mId)) {
                        rectF.set(mSpannedSelectObject.getRectFById(spannedData.mId));
                    }

                    // Float edges are truncated, so 10.7 becomes 10.
                    mRect.set((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
                    child.layout(mRect.left, mRect.top, mRect.right, mRect.bottom);
                } else if (changed && child != null) {
                    child.layout(0, 0, r - l, b - t);
                }
            }
        }
    }

    /**
     * Children are collected first and removed afterwards, because removing inside the index loop
     * would shift later children and skip one. Only text views whose data is modified, has empty
     * text and is not the focused id are marked status 3 and removed.
     */
    public final void removeOtherEditText(int focusId) {
        ArrayList<View> removeList = new ArrayList<>();
        for (int i = 0; i < mSpannedEditLayout.getChildCount(); i++) {
            View item = mSpannedEditLayout.getChildAt(i);
            if (item instanceof CsEditText) {
                SpannedData data = ((SpannedData) item.getTag());
                if (data.mId != focusId && TextUtils.isEmpty(data.mText) && data.mModified) {
                    data.mSpannedStatus = 3;
                    removeList.add(item);
                }
            }
        }
        for (View view : removeList) {
            mSpannedEditLayout.removeView(view);
        }
    }

    /**
     * If a span child has this id, it is refreshed in place or removed when its data is no longer
     * visible; otherwise a view is created from the engine's data for that id.
     */
    public final void updateSpannedByIdSingle(int refreshId, boolean refreshSize, boolean refreshVisible) {
        View refreshView = null;
        for (int i = 0; i < mSpannedEditLayout.getChildCount(); i++) {
            View item = mSpannedEditLayout.getChildAt(i);
            if (CsUtil.isSpanView(item) && refreshId == ((SpannedData) item.getTag()).getId()) {
                refreshView = item;
                break;
            }
        }
        if (refreshView != null) {
            SpannedData recycleChildSpanned = (SpannedData) refreshView.getTag();
            // An invisible item loses focus, ends edit mode if it is the text being edited, and is
            // removed from the layout.
            if (!recycleChildSpanned.isVisible()) {
                refreshView.clearFocus();
                if (mSpannedEditObject != null && refreshView instanceof CsEditText && ((SpannedData) refreshView.getTag()).getId() == mSpannedEditObject.mSpannedData.mId) {
                    mSpannedEditObject.getEngineBindContext().mSpannedEditOperator.exitEditMode();
                }
                mSpannedEditLayout.removeView(refreshView);
                return;
            }
            // The draw ratio is applied before the draw rectangle is read below, so the rectangle
            // reflects the current scale.
            recycleChildSpanned.setRatioData(mEngineBindContext.mScaleOperator.getDrawRatio());
            if (CsUtil.isSpanView(refreshView)) {
                SpannedData spannedData = (SpannedData) refreshView.getTag();
                RectF drawRectF = spannedData.getDrawRectF(screenRenderProvider);
                // Scale stays 1 unless the item is in the selection; a 20 px real size under
                // selection scale 1.5 becomes 30 px.
                float scale = 1;
                if (mSpannedEditObject != null && mSpannedEditObject.mSpannedData.mId == spannedData.mId && !mSpannedEditObject.isOffsetEmpty()) {
                    drawRectF = mSpannedEditObject.mRectF;
                } else if (mSpannedSelectObject != null && mSpannedSelectObject.isContainId(spannedData.mId)) {
                    drawRectF.set(mSpannedSelectObject.getRectFById(spannedData.mId));
                    scale = mSpannedSelectObject.mScale;
                }
                if (refreshView instanceof CsEditText) {
                    CsEditText edit = (CsEditText) refreshView;
                    if (edit.getModel() != null) {
                        CsEditViewModel viewModel = edit.getModel();
                        float refreshSizePx = spannedData.getRealTextSize() * scale;
                        int refreshTextColor = spannedData.mTextColor;
                        // In dark mode black and white swap and every other colour is kept.
                        if (mSpannedEditOperator != null && mSpannedEditOperator.isDark()) {
                            if (refreshTextColor == Color.BLACK || refreshTextColor == Color.BLACK) {
                                refreshTextColor = Color.WHITE;
                            } else if (refreshTextColor == Color.WHITE) {
                                refreshTextColor = Color.BLACK;
                            }
                        }
                        // The size is only changed while the view is unfocused, so an active edit
                        // keeps its text size.
                        if (refreshSizePx != viewModel.mCsEditText.getTextSize() && !edit.isFocused()) {
                            viewModel.refreshStaticLayout();
                            viewModel.mCsEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, refreshSizePx);
                        }
                        // The cached layout is rebuilt when its paint colour no longer matches the
                        // colour about to be set.
                        if (viewModel.mStaticLayout != null && viewModel.mStaticLayout.getPaint().getColor() != refreshTextColor) {
                            viewModel.refreshStaticLayout();
                        }
                        viewModel.mCsEditText.setTextColor(refreshTextColor);
                    }
                }
                // The new width and height are truncated to ints from the chosen rectangle.
                if (refreshSize) {
                    ViewGroup.LayoutParams layoutParams = refreshView.getLayoutParams();
                    layoutParams.width = (int) drawRectF.width();
                    layoutParams.height = (int) drawRectF.height();
                    refreshView.setLayoutParams(layoutParams);
                }
            }
            if (refreshVisible && refreshView instanceof CsImageView) {
                CsImageView csImageView = (CsImageView) refreshView;
                if (csImageView.getImageViewModel() != null) {
                    csImageView.getImageViewModel().refreshImageView();
                }
            }
            // Rotation is the data's degrees plus the selection's degrees when the item is in the
            // selection, so 30 plus 15 gives 45. Image views are never rotated here; onLayout
            // places them by their rotated bounding box instead.
            float revolveDegrees = recycleChildSpanned.mDegrees;
            if (mSpannedSelectObject != null && mSpannedSelectObject.mSpannedDataList != null)
                for (SpannedData data : mSpannedSelectObject.mSpannedDataList) {
                    if (data.getId() == recycleChildSpanned.mId) {
                        revolveDegrees += mSpannedSelectObject.mDegrees;
                        break;
                    }
                }
            if (revolveDegrees != refreshView.getRotation()) {
                if (!(refreshView instanceof CsImageView)) {
                    refreshView.setRotation(revolveDegrees);
                }
            }
        } else {
            //新增item
            SpannedData data = mEngineBindContext.getSpannedData(refreshId);
            // Only data with status 0 and type 11 gets a new view; any other type creates nothing.
            if (data != null && data.mSpannedStatus == 0) {
                CsEditText dynamicEditText = null;
                if (data.getType() == 11) {
                    dynamicEditText = new CsEditText(mContext, screenRenderProvider);
                    // Starts disabled; doTextClick or enabling edit mode turns it on.
                    dynamicEditText.setEnabled(false);
                    CsEditViewModel textViewModel = dynamicEditText.getModel();
                    // The binding contexts and data are attached before text, size and layout are
                    // set.
                    textViewModel.mEditTextBindContext = new EditTextBindContext(this, dynamicEditText);
                    textViewModel.mEngineBindContext = mEngineBindContext;
                    textViewModel.mSpannedData = data;
                    final RectF renderRectF = data.mRatioRectF;
                    // These first params come from the ratio rectangle and are replaced below by
                    // the draw rectangle's size.
                    textViewModel.mCsEditText.setLayoutParams(new ViewGroup.LayoutParams((int) renderRectF.width(), (int) renderRectF.height()));
                    textViewModel.mCsEditText.setTag(data);
                    textViewModel.mCsEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.getRealTextSize());

                    int refreshTextColor = data.mTextColor;
                    if (textViewModel.mEngineBindContext.mSpannedEditOperator.isDark()) {
                        if (refreshTextColor == Color.BLACK || refreshTextColor == Color.BLACK) {
                            refreshTextColor = Color.WHITE;
                        } else if (refreshTextColor == Color.WHITE) {
                            refreshTextColor = Color.BLACK;
                        }
                    }
                    textViewModel.mCsEditText.setTextColor(refreshTextColor);
                    textViewModel.mCsEditText.setBackgroundColor(data.mBgColor);
                    if (!TextUtils.isEmpty(data.mText)) {
                        textViewModel.mCsEditText.setText(data.mText);
                        // Places the cursor after the last character.
                        textViewModel.mCsEditText.setSelection(textViewModel.mCsEditText.getEditableText().length());
                    }
                    textViewModel.refreshStaticLayout();
                    ViewGroup.LayoutParams layoutParams = dynamicEditText.getLayoutParams();
                    layoutParams.width = (int) data.getDrawRectF(screenRenderProvider).width();
                    layoutParams.height = (int) data.getDrawRectF(screenRenderProvider).height();
                    dynamicEditText.setLayoutParams(layoutParams);
                    if (TextUtils.isEmpty(data.getText())) {
                        dynamicEditText.setText(data.getText());
                    }
                    // The model is set to record changes only after setup is complete.
                    textViewModel.isIgnoreStep = false;
                    // Added last, so the new box sits above existing children.
                    mSpannedEditLayout.addView(dynamicEditText);
                }
                if (dynamicEditText != null && data.getDegrees() != 0) {
                    dynamicEditText.setRotation(data.getDegrees());
                }
            }

        }
    }

    public EngineBindContext getEngineBindContext() {
        return mEngineBindContext;
    }

    /**
     * Supplies the camera scale on demand; it stays null until setCameraScaleCallback is called.
     */
    private DoubleSupplier mCameraScale;

    public void setCameraScaleCallback(DoubleSupplier doubleSupplier) {
        this.mCameraScale = doubleSupplier;
    }

    /**
     * Returns 0 when no callback is set.
     */
    public float getCameraScale() {
        if (mCameraScale != null) {
            return (float) mCameraScale.getAsDouble();
        }
        return 0;
    }

    /**
     * A null listener is ignored. Otherwise both image draw model callbacks are forwarded
     * unchanged to it.
     */
    public void registerLoadFinishCallback(OnSpannedLoadListener loadListener) {
        if (loadListener != null) {
            mCsImageDrawModel.registerPreImageLoadCallback(new CsImageDrawModel.OnPreImageLoadCallback() {
                @Override
                public void onPreLoadFinish() {
                    loadListener.onSpannedLoadFinish();
                }

                @Override
                public void onRefreshImage(int pageIndex) {
                    loadListener.onRefreshImage(pageIndex);
                }
            });
        }
    }

    /**
     * Clears the provider, releases the engine context if create() ran, and unregisters the
     * receiver. A second call would make unregisterReceiver throw IllegalArgumentException.
     */
    public void release() {
        screenRenderProvider = null;
        if (mEngineBindContext != null) {
            mEngineBindContext.release();
        }
        mContext.unregisterReceiver(BitmapSyncReceiver);
    }

}
