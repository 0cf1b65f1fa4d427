package com.miui.libhandwritingpage.model;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.libhandwritingpage.R;
import com.miui.libhandwritingpage.adapter.PageAdapter;
import com.miui.libhandwritingpage.adapter.PageLayoutManager;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.listener.PdfThumbnailLoadListener;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.listener.TitleColorChangeListener;
import com.miui.libhandwritingpage.newbean.SearchWrapper;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.utils.LruCacheUtil;
import com.miui.libhandwritingpage.utils.RomUtils;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.GlobalRulerView;
import com.miui.libhandwritingpage.view.ImportPdfBitmap;
import com.miui.libhandwritingpage.view.PageDrawView;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.listenerProxy.MathSelectCallbackProxy;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import miuix.os.Build;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.algorithm.AlgorithmNative;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.PageInkModelInterface;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.utils.EngineConfig;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.FileUtil;
import xc.richtext.data.SpannedData;
import android.app.Activity;
import android.graphics.PointF;
import com.miui.libhandwritingpage.listener.PageLoadListener;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean;
import com.miui.libhandwritingpage.utils.PageEntHelper;
import com.miui.libhandwritingpage.utils.Utils;
import java.io.File;
import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.CurveRecognizeManager;
import xc.engine.operate.rule.IGlobalRulerOperator;
import xc.engine.storage.ent.PageEntInfo;
import xc.engine.storage.ent.file_io.InkEntFileIOHelper;
import xc.engine.storage.ent.tools.PageEntTools;
import android.graphics.Bitmap;
import com.miui.libhandwritingpage.listener.PDFLoadingListener;
import com.miui.libhandwritingpage.listener.PageSaveListener;
import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import java.util.LinkedHashMap;
import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.graphics.engine.core.Color;
import xc.engine.core.graphics.engine.systems.BgSystem;
import xc.engine.core.graphics.engine.systems.PageSystem;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.edit.select.ShapeEditAttr;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageData;
import com.miui.libhandwritingpage.newbean.beanSelect.SelectCopyBean;
import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.MathUtils;
import com.miui.libhandwritingpage.utils.PageEntUtil;
import com.miui.libhandwritingpage.view.PageItemView;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import xc.engine.api.listener.DrawErrorCallback;
import xc.richtext.data.TextInfo;
import xc.richtext.data.bean.SpannedScaleInfo;
import android.graphics.Matrix;
import android.text.StaticLayout;
import com.miui.libhandwritingpage.listener.PDFImportListener;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.task.ImportPDFTask;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import xc.engine.core.algorithm.bean.StrokeClassificationCurve;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.data.pagedata.ICurve;
import xc.richtext.api.ItemSpannedData;
import xc.richtext.utils.TextLayoutUtil;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.SystemClock;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.utils.PageStepHelper;
import com.miui.libhandwritingpage.view.PageSurfaceView;
import java.util.Iterator;
import xc.engine.utils.PageSizeConfig;
import xc.engine.operate.canvas.draw.scale.ScaleInfo;
import xc.engine.operate.step.type.StepChangePageSize;
import xc.richtext.utils.ScreenRenderUtil;
import com.miui.libhandwritingpage.listener.PDFExportListener;
import xc.engine.api.ICreationEngine;
import xc.engine.data.CurveProp;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.edit.select.SRectF;
import xc.richtext.api.SpannedSelectModel;

/**
 * Fields such as layoutManager, adapter, currentItemView, currentPosition, mContextRef,
 * mPageInkView, engineConfig, the visible size and the gesture detectors come from IPageInkModel.
 * Math-selection callbacks from the curve engine arrive through MathSelectCallbackProxy, which
 * bindView registers. Most selection calls here only forward to mSelectViewGroup; the page list
 * and the touch routing are kept in this class.
 */
public class PageInkModel extends IPageInkModel implements MathSelectCallback {

    /**
     * Hands a point to the layout manager so it can reposition the selection view. It acts only on
     * the unlimited canvas, and it ignores a null point or a missing layout manager.
     */
    public void checkSelectViewPosition(float[] parentPoint) {
        if (layoutManager != null && parentPoint != null && isUnlimited) {
            layoutManager.checkSelectViewPosition(parentPoint);
        }
    }

    /**
     * Makes the same check as the overload above, but uses the selection group's current span data
     * instead of a given point. In paged mode it does nothing.
     */
    public void checkSelectViewPosition() {
        if (layoutManager != null && isUnlimited) {
            layoutManager.checkSelectViewPosition(mSelectViewGroup.getSpanData());
        }
    }

    public List<SpannedData> getAllSelectImageSpanned() {
        return mSelectViewGroup.getAllSelectImageSpanned();
    }

    /**
     * onCopyPaste, onDelete, onCopy and onCut only forward to SelectViewGroup; the isShape and
     * toTop flags pass through unchanged.
     */
    public void onCopyPaste(boolean isShape) {
        mSelectViewGroup.onCopyPaste(isShape);
    }

    public void onDelete(boolean toTop) {
        mSelectViewGroup.onDelete(toTop);
    }

    public void onCopy(boolean toTop) {
        mSelectViewGroup.onCopy(toTop);
    }

    /**
     * Entering crop mode sets isCrop. Until onCropFinish or onCropCancel clears it,
     * dispatchTouchEvent refuses every multi-pointer event, so those events never reach the
     * gesture detectors.
     */
    public void onCrop() {
        mSelectViewGroup.onCrop();
        isCrop = true;
    }

    /**
     * Finishing and cancelling a crop both clear isCrop; the selection group decides whether the
     * crop is applied.
     */
    public void onCropFinish() {
        mSelectViewGroup.onCropFinish();
        isCrop = false;
    }

    public void onCropCancel() {
        mSelectViewGroup.onCropCancel();
        isCrop = false;
    }

    public void onCut(boolean toTop) {
        mSelectViewGroup.onCut(toTop);
    }

    public void setEdit(boolean isEdit) {
        mSelectViewGroup.setEdit(isEdit);
    }

    /**
     * Returns the selection group's count; getCurvePasteCount returns the same value widened to
     * long.
     */
    public int getCount() {
        return mSelectViewGroup.getCount();
    }

    /**
     * With justSelect true only the selection state is cleared. onCancelEvent passes true, while
     * background, size and page edits pass false.
     */
    public void cancelSelect(boolean justSelect) {
        mSelectViewGroup.cancelSelect(justSelect);
    }

    /**
     * The point is passed in whatever coordinate space SelectViewGroup expects; nothing is
     * converted here.
     */
    public void onPaste(float x, float y) {
        mSelectViewGroup.onPaste(x, y);
    }

    /**
     * Hands the selection group the on-screen rectangles of its menus and sub-menus exactly as
     * given.
     */
    public void setSelectMenuSize(List<RectF> mSelectMenuRectList, List<RectF> mSubMenuRectList) {
        mSelectViewGroup.setSelectMenuSize(mSelectMenuRectList, mSubMenuRectList);
    }

    public void setShapeMenuSize(List<RectF> shapeMenuRectList, RectF adjustMenuRect) {
        mSelectViewGroup.setShapeMenuSize(shapeMenuRectList, adjustMenuRect);
    }

    /**
     * isContentChanged reads this flag later. Only an index below the list size is written, and an
     * empty list is left untouched.
     */
    public void setModifyFlagToItemData(int pageIndex, boolean modifyFlag) {
        if (!mList.isEmpty() && pageIndex < mList.size()) {
            Log.d(TAG, String.format("setModifyFlagToItemData %d %b", pageIndex, modifyFlag));
            mList.get(pageIndex).isModified = modifyFlag;
        }
    }

    /**
     * Acts only in unlimited mode with a listener set: the colour is kept in bgColorChange and
     * sent on with the position. In paged mode nothing happens and bgColorChange keeps its last
     * value.
     */
    public void onTitleColorChanged(int bgColor, int position) {
        if (mTitleColorChangeListener != null && isUnlimited) {
            bgColorChange = bgColor;
            mTitleColorChangeListener.onTitleColorChange(bgColor, position);
        }
    }

    public void setTitleColorChangeListener(TitleColorChangeListener titleColorChangeListener) {
        this.mTitleColorChangeListener = titleColorChangeListener;
    }

    /**
     * Blocks the caller until the adapter reaches an empty task. FutureTask.get returns only after
     * the task has run or been cancelled, so the call stays blocked until the adapter does one of
     * those. Any failure, including interruption, is rethrown wrapped in a plain Exception.
     * Without an adapter the call returns at once.
     */
    public void waitForIdle() throws Exception {
        if (adapter != null) {
            FutureTask<Void> resultFuture = new FutureTask<>(() -> null);
            adapter.waitForIdle(resultFuture);
            try {
                resultFuture.get();
            } catch (Exception e) {
                throw new Exception("waitForIdle execution error", e);
            }
        }
    }

    public long getCurvePasteCount() {
        return mSelectViewGroup.getCount();
    }

    /**
     * When writing is off, onTouchEvent returns false without routing anything, and onSingleTapUp
     * reports taps to the click listener instead.
     */
    public void setCanWrite(boolean canWrite) {
        this.mCanWrite = canWrite;
    }

    public boolean isCanWrite() {
        return mCanWrite;
    }

    /**
     * Builds the callback the curve engine uses to report math data changes; bindView installs it.
     * A change marks the given page modified so isContentChanged reports unsaved work. The
     * position is used directly as an mList index once the list is non-empty.
     */
    public void initInterface() {
        this.pageInkModelInterface = new PageInkModelInterface() {
            @Override
            public void mathDataHaveChange(int position) {
                Log.d(TAG, "mathDataHaveChange: pageIndex:" + position);
                if (mList != null) {
                    boolean checkList = !mList.isEmpty();
                    if (checkList) {
                        mList.get(position).isModified = true;
                    }
                }
            }
        };
    }

    private static final String TAG = PageInkModel.class.getSimpleName();
    /**
     * Picks which device whitelist isCalcHandwriteSupportedDevice reads.
     */
    private static final boolean IS_GLOBAL = Build.IS_INTERNATIONAL_BUILD;
    /**
     * Set when the ruler consumes ACTION_DOWN, so the rest of that gesture goes to the ruler and
     * not to selection or drawing. The next ACTION_DOWN clears it.
     */
    private boolean downOnRuler;
    /**
     * True after a second pointer lands, until the next down or up. While it is set,
     * dispatchSelect drops events in selection mode, so a two-finger gesture does not reach the
     * selection group.
     */
    private boolean hasPointerDown;
    private boolean isAiModel;
    private boolean isPageSizeDialogShow;
    /**
     * Holds the engine's math curves only while onMathSelectRequired runs. getCurvesFromMathBlock
     * copies it, and the finally block sets it back to null.
     */
    private List<DataCurve> mMathCurves;
    private PageChangeListener mPageChangeListener;
    private PageSizeListener mPageSizeListener;
    private PdfThumbnailLoadListener mPdfThumbnailLoadListener;
    private boolean pcMode;
    private SearchWrapper searchWrapper = new SearchWrapper();
    /**
     * Height in pixels of the bottom band where an ACTION_DOWN from a finger or mouse is treated
     * as unintended and the whole gesture is swallowed. Styluses and erasers use the navigation
     * bar height instead.
     */
    private int UNINTENDED_TOUCH_HEIGHT = 70;
    /**
     * Together these two flags gate loadFinish: the thumbnails must be done and every page must be
     * bound for export before the thumbnail listener is told.
     */
    private boolean mPdfThumbnailIsLoaded = false;
    private boolean mExportLoaded = false;
    private final int THUMBNAIL_WIDTH = 200;
    private boolean isCrop = false;
    private boolean isNightMode = false;
    /**
     * bindView and initData take bgColor from the first page; bgColorChange keeps the last colour
     * sent to the title listener.
     */
    public int bgColor = 0xFFFFFFFF;
    public int bgColorChange = 0xFFFFFFFF;

    /**
     * Owns the creation engine; getMiCurveEngine and most engine calls reach the curve engine
     * through this view rather than through currentItemView.
     */
    private final PageDrawView mDrawView;
    private PageInkView.ShieldEventListener shieldEventListener;
    /**
     * Anti-aliased fill paint that checkAndSaveScaleBitmap uses to draw a decoded image into its
     * scaled copy.
     */
    private final Paint bitmapPaint;
    private SelectViewGroup mSelectViewGroup;

    public PageDrawView getDrawView() {
        return mDrawView;
    }

    /**
     * Keyboard scroll for full-screen and large multi-window layouts, run through
     * scrollByKeyboard. In state 1 it scrolls the edit text by -totalScrollDy and moves to state
     * 2. In state 3, set when the keyboard goes away, it scrolls back by the same amount, returns
     * to state 1 and resets the offset. Example: with totalScrollDy 400 the state-1 run scrolls by
     * -400, and the later state-3 run resets by 400.
     */
    public Runnable fullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            mIsScrollByTouch = false;
            if (mKeyBoardState == 1) {
                mKeyBoardState = 2;
                layoutManager.setKeyboardLive(true);
                scrollEditTextBy(-totalScrollDy);
            } else if (mKeyBoardState == 3) {
                mKeyBoardState = 1;
                resetScrolledEditTextBy(totalScrollDy);
                layoutManager.setKeyboardLive(false);
                totalScrollDy = 0;
            }
        }
    };
    /**
     * Small-window version of the same state machine. It scrolls the whole page with scrollBy
     * instead of the edit text. A negative offset in state 1 means the cursor already ends above
     * the keyboard, so the offset is dropped and nothing scrolls. Example: totalScrollDy 300
     * scrolls by (0, -300) and enters state 2; the state-3 run scrolls (0, 300) back.
     */
    public Runnable fenestraRunnable = new Runnable() {
        @Override
        public void run() {
            mIsScrollByTouch = false;
            if (mKeyBoardState == 1) {
                if (totalScrollDy < 0) {
                    totalScrollDy = 0;
                    return;
                }
                mKeyBoardState = 2;
                layoutManager.setKeyboardLive(true);
                scrollBy(0, -totalScrollDy);
            } else if (mKeyBoardState == 3) {
                mKeyBoardState = 1;
                scrollBy(0, totalScrollDy);
                layoutManager.setKeyboardLive(false);
                totalScrollDy = 0;
            }
        }
    };

    private PageStateView mStateView;
    private TitleColorChangeListener mTitleColorChangeListener;


    /**
     * One entry per page in display order; after any renumbering, entry i has page index i. The
     * add, insert, footer and PDF-import paths cap the count at 500. The list object is final and
     * getItemDataList hands it out, so callers see later edits.
     */
    private final List<PageItemData> mList = new ArrayList<>();
    /**
     * Three separate PDF rasterisers. mImportPdfBitmap feeds the pages near the current one while
     * editing, mExportPdfBitmap serves one export request at a time, and mImportPdfThumbnail
     * renders narrow thumbnails. The last two are released and set to null when they finish.
     */
    private ImportPdfBitmap mImportPdfBitmap;
    private ImportPdfBitmap mExportPdfBitmap;
    private ImportPdfBitmap mImportPdfThumbnail;

    private PreviewListener previewListener;
    private boolean isShowSelect = false;
    /**
     * Rebuilt from scratch by onPreviewChanged and passed to the preview listener; getPreviewBeans
     * returns this same instance.
     */
    private final List<PagePreviewData> previewBeans = new ArrayList<>();
    /**
     * Set by page add, insert, delete and resize, and by PDF creation. isContentChanged reports a
     * change whenever it is true, and nothing in this class sets it back to false.
     */
    private boolean pageChange = false;

    /**
     * Vertical offset chosen by the last search scroll. Once it is nonzero, setSearchResult on the
     * current page returns before scrolling again.
     */
    private int searchTop = 0;

    private final WindowInfo windowInfo;
    /**
     * Keyboard scroll state shared by the two runnables and scrollOnKeyBoardHeightChanged: 1 means
     * idle, 2 means an offset is applied, 3 means a restore is pending. onCancelEvent forces it
     * back to 1.
     */
    private int mKeyBoardState = 1;
    /**
     * True when the last keyboard change happened in small-window mode. The keyboard-cancel
     * callback uses it to choose fenestraRunnable over fullScreenRunnable.
     */
    private boolean fenestrule = false;

    /**
     * Screen-space bottom of the text cursor, used to size the keyboard scroll. It is reset to 0
     * when a restore starts.
     */
    private float mCursorHeight = 0;
    /**
     * While true, onPageSizeChanged reapplies the stored search result. It turns false once a
     * search scroll is made or the match rectangle is empty.
     */
    private boolean isSearchScrollBy = true;

    /**
     * Pixels the content was moved for the keyboard. The restore scrolls back by the same amount,
     * and onCancelEvent resets it to 0 without scrolling.
     */
    private int totalScrollDy = 0;

    /**
     * Scratch directory where ent archives are unpacked on load; destroy deletes it.
     */
    private final String pageDataTempDir;
    private PageInkModelInterface pageInkModelInterface;

    /**
     * Construction order matters. windowInfo is sized before any item view exists, the adapter and
     * the layout manager both take this model, and the selection group is wired to the adapter's
     * step helper in both directions so undo steps and selection share one helper. The SDK token
     * is registered last and removed in destroy.
     */
    public PageInkModel(PageInkView pageInkView, int pageInkMode) {
        super(pageInkView);
        pageDataTempDir = FileUtil.getDir(mContextRef.get(), "/tmp_page/");
        windowInfo = new WindowInfo();
        mDrawView = new PageDrawView(mContextRef.get(), pageInkMode);
        adapter = new PageAdapter(mContextRef.get(), this, mStateListener);
        layoutManager = new PageLayoutManager(pageInkView, PageInkModel.this);
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // The selection group fills the page view and gets this model as its view model;
        // showSelectViewGroup adds it to the view tree later.
        mSelectViewGroup = new SelectViewGroup(mContextRef.get(), RomUtils.isUseNewCreationAI());
        initView(mSelectViewGroup);
        mSelectViewGroup.setViewModel(this);
        // A cancelled soft keyboard starts the restore half of the keyboard state machine after
        // 500 ms, but only when a scroll was applied (state 2 with a nonzero offset).
        mSelectViewGroup.setKeyboardChangedListener(new SelectViewGroup.OnChangedListener() {
            @Override
            public void onCancelSelect() {
                // A cancelled selection re-adds or raises the selection group when selection mode
                // is on.
                showSelectViewGroup();
            }

            @Override
            public void cancelSoftKeyboard() {
                if (totalScrollDy != 0 && mKeyBoardState == 2) {
                    mKeyBoardState = 3;
                    scrollByKeyboard(fenestrule ? fenestraRunnable : fullScreenRunnable, 500L);
                }
            }
        });

        // The ruler view also fills the parent. bringRulerViewToFront and showSelectViewGroup keep
        // it above the selection group when the ruler is enabled.
        mGlobalRulerView = new GlobalRulerView(mContextRef.get());
        initView(mGlobalRulerView);
        mSelectViewGroup.setStepManager(adapter.getStepHelper());
        adapter.getStepHelper().setSelectView(mSelectViewGroup);
        // Starts the shared bitmap cache that BitmapTask fills and destroy clears.
        LruCacheUtil.initCache();
        isNightMode = UIUtils.isNightMode();
        Log.d(TAG, "This device does not support handwriting calculation." );
        // Math recognition is turned off here on every device, so the isEnableMathRecognition
        // branches in createItemView and initData do nothing unless it is turned on again
        // elsewhere.
        FeatureManager.getInstance().setEnableMathRecognition(false);
        initInterface();
        CreationPageSDK.setToken(mContextRef.get());
    }

    /**
     * Starts true and is only ever assigned true in this class. While it is true, touch events
     * still reach the page after a fling was stopped, and engine pages get content width and
     * height separate from their max width and height.
     */
    private boolean isUnLimitToNormal = true;

    public boolean isUnLimitToNormal() {
        return isUnLimitToNormal;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    /**
     * Arms a one-shot guard: the next size change that differs from the stored size is skipped in
     * onSizeChanged, and the flag is cleared.
     */
    public void setPageSizeDialogShow(boolean isShow) {
        isPageSizeDialogShow = isShow;
    }

    /**
     * Only flips the flag; switching an existing document between modes goes through
     * setPageSizeConfig.
     */
    public void setUnlimited(boolean unlimited) {
        this.isUnlimited = unlimited;
    }

    /**
     * Holds the reference width every page is scaled to.
     */
    private class WindowInfo {

        /**
         * Stays -1 only until onSizeChanged runs, which the constructor does at once.
         */
        private int mWindowWidth = -1;



        /**
         * Starts from the physical screen size and uses the item view's size instead only when
         * that view already exists with a nonzero width and height.
         */
        private WindowInfo() {
            int realWidth = UIUtils.getRealWidth(mContextRef.get());
            int realHeight = UIUtils.getRealHeight(mContextRef.get());
            if (currentItemView != null && currentItemView.getWidth() != 0 && currentItemView.getHeight() != 0) {
                realWidth = currentItemView.getWidth();
                realHeight = currentItemView.getHeight();
            }
            onSizeChanged(realWidth, realHeight);
        }

        /**
         * Paged mode takes the larger of the width and the height plus the tool view height, so a
         * portrait window still gets a width at least its height plus the tool view. The unlimited
         * canvas uses the plain width. Example: 1080 by 2200 with a 150 px tool view gives
         * max(1080, 2350) = 2350 in paged mode and 1080 when unlimited.
         */
        private void onSizeChanged(int width, int height) {
            mWindowWidth =  Math.max(width, height + mPageInkView.getToolViewHeight());
            if (isUnlimited) {
                mWindowWidth = width;
            }
        }
    }

    /**
     * Any exception from the lookup, such as a missing resource, gives false; the starting true is
     * always overwritten.
     */
    public boolean isSupportCalcHandwrite()  {
        boolean ret = true;
        try {
            ret = isCalcHandwriteSupportedDevice(mContextRef.get());
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * 根据设备名，检测手写计算是否支持,中国版和国际版分开判断
     */
    public boolean isCalcHandwriteSupportedDevice(Context context) {
        // Matches android.os.Build.DEVICE exactly against one of two string-array resources,
        // chosen by IS_GLOBAL. The arrays are copied into lists only so contains can be used.
        String deviceName = android.os.Build.DEVICE;
        Resources res = context.getResources();
        List<String> whiteList = new ArrayList<>();
        if(IS_GLOBAL) {
            String[] globalDeviceList = res.getStringArray(R.array.calc_handwrite_global_device_whitelist);
            whiteList = new ArrayList<String>(Arrays.asList(globalDeviceList));
        } else {
            String[] deviceList = res.getStringArray(R.array.calc_handwrite_device_whitelist);
            whiteList = new ArrayList<String>(Arrays.asList(deviceList));
        }
        return whiteList.contains(deviceName);
    }


    /**
     * While a pinch runs, the math system is told the page is being interacted with; onScaleEnd
     * clears the flag. Both skip the engine call when no curve engine exists yet.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        Log.d(TAG,"onScaleBegin: ");
        MiCurveEngine curveEngine = getMiCurveEngine();
        if(curveEngine != null) {
            curveEngine.getMathSystem().setPageInteracting(true);
        }
        return super.onScaleBegin(detector);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        Log.d(TAG,"onScaleEnd: ");
        MiCurveEngine curveEngine = getMiCurveEngine();
        if(curveEngine != null) {
            curveEngine.getMathSystem().setPageInteracting(false);
        }
        super.onScaleEnd(detector);
    }

    /**
     * Tri-state: null until processEndAction sees the first ACTION_UP, then false after each up.
     * onScroll sets it true on the first scroll of a gesture, so scrolls that come before the
     * first up never reach the math system.
     */
    private Boolean isHaveScroll;

    /**
     * Flags the math system as interacting only on the first scroll after an up; later scroll
     * events in the same gesture only go on to the superclass.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG,"onScroll: ");
        if (isHaveScroll != null && !isHaveScroll) {
            isHaveScroll = true;
            MiCurveEngine curveEngine = getMiCurveEngine();
            if(curveEngine != null) {
                curveEngine.getMathSystem().setPageInteracting(true);
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    // 让 View 铺满父容器 RelativeLayout
    public void initView(View contentView) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        contentView.setLayoutParams(lp);
    }

    /**
     * Lists the page indices the adapter should bind: the current page, up to two pages on each
     * side, and every page the engine reports visible on screen, without duplicates and in
     * ascending order. Example: 10 pages, current 5, visible pages 5 and 6 give [3, 4, 5, 6, 7];
     * current 0 with page 0 visible gives [0, 1, 2].
     */
    private List<Integer> getItemLoadList() {
        List<Integer> itemInfoList = new ArrayList<>();
        if (currentPosition >= 0 && currentPosition < mList.size()) {
            itemInfoList.add(currentPosition);
        }

        // Neighbours are added even when currentPosition itself is out of range, as long as each
        // neighbour index lies inside the list.
        int leftPreloadIndex = currentPosition - 1;
        int rightPreloadIndex = currentPosition + 1;
        int preloadDistance = 2; // 预加载距离
        for (int i = 1; i < 1 + preloadDistance; i++) {
            if (leftPreloadIndex >= 0) {
                itemInfoList.add(leftPreloadIndex);
            }
            if (rightPreloadIndex < mList.size()) {
                itemInfoList.add(rightPreloadIndex);
            }
            leftPreloadIndex--;
            rightPreloadIndex++;
        }

        // 添加所有可见的页面
        List<Integer> result = Stream.concat(getDrawView().getCreationEngine().getCurveEngine().getPageSystem().getVisiblePageIndexListByScreenSpacePoint().stream(), itemInfoList.stream())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
        Log.d(TAG, "getItemLoadList: " + result);
        return result;
    }

    /**
     * Rebinds the pages near the current one into the single item view. It does nothing before the
     * adapter or the item view exists.
     */
    private void bindItemData() {
        if (adapter == null || currentItemView == null) {
            return;
        }
        List<Integer> itemLoadList = getItemLoadList();
        adapter.onBindItemView(currentItemView, itemLoadList);

    }

    public SearchWrapper getSearchWrapper() {
        return searchWrapper;
    }

    /**
     * Returns the live list, not a copy; edits made through it skip the renumbering and engine
     * updates that the page methods perform.
     */
    public List<PageItemData> getItemDataList() {
        return mList;
    }

    //bindView手写数据
    public void bindView() {
        // Configures the one item view from the first page's settings; every later page shares
        // that view. It needs a non-empty mList and an existing item view, and otherwise logs and
        // returns. Order matters: the unlimited and fixed-width flags are set before the canvas
        // draw width and the visible width, the background before the canvas size, and page data
        // is bound before the math callback is registered.
        if (mList.isEmpty()) {
            Log.e(TAG, "[bindView] init failed, mList is empty");
            return;
        }
        if (currentItemView == null) {
            Log.e(TAG, "bindView: surfaceView is not ready");
            return;
        }

        bgColor = mList.get(0).bgColor;

        PageItemData itemInfo0 = mList.get(0);
        adapter.updateItemView(mVisibleWidth, mVisibleHeight, itemInfo0.maxWidth);
        // A page stored as unlimited, or converted from unlimited to paged, is always laid out at
        // a fixed width.
        if (itemInfo0.unLimitToNormal || itemInfo0.isUnLimit) {
            currentItemView.setUnLimit(itemInfo0.isUnLimit);
            itemInfo0.isFixSize = true;
            if (itemInfo0.unLimitToNormal) {
                isUnLimitToNormal = true;
            }
        } else {
            currentItemView.setUnLimit(false);
        }

        if(itemInfo0.isFixSize) {
            currentItemView.setSpannedLayoutFixWidth((int)itemInfo0.fixWidth);
        }
        currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
        currentItemView.setSpannedLayoutFixMode(itemInfo0.isFixSize);
        // The visible fixed width is the page's max width divided by the layout manager's page
        // scale ratio.
        currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(itemInfo0.maxWidth / layoutManager.getPageScaleRatio());
        currentItemView.setId(itemInfo0.viewId);
        currentItemView.updateBackground(mPageBean.path, itemInfo0); //更新背景
        currentItemView.setRadius(mPageBean.radius);
        currentItemView.isUnLimitToNormal = itemInfo0.unLimitToNormal;

        // Height of the first page at the view width and scale 1; the canvas is made at least as
        // tall as the view.
        float windowHeight = itemInfo0.getItemHeight(mVisibleWidth, 1.0f);
        currentItemView.setCanvasSize(mVisibleWidth, (int) Math.max(mVisibleHeight, windowHeight));

        bindItemData();
        getMiCurveEngine().getMathDataManager().registerMathSelectCallBack(new MathSelectCallbackProxy(this));
        int width = 0;
        int height = 0;
        // sizeUnit decides how width and height are read: 0 scales to the window width unless the
        // page is fixed, 1 takes pixels as stored, 2 converts millimetres to pixels. Example for
        // unit 0, not fixed: a 755 by 1156 page with window width 2350 gives 2350 by 1156 * 2350 /
        // 755 = 3598. Any other unit leaves both at 0.
        switch (itemInfo0.sizeUnit) {
            case 0:
                width = itemInfo0.isFixSize ? itemInfo0.width : windowInfo.mWindowWidth;
                height = itemInfo0.isFixSize ? itemInfo0.height : itemInfo0.height * width / itemInfo0.width;
                break;
            case 1:
                width = itemInfo0.width;
                height = itemInfo0.height;
                break;
            case 2:
                //mm 需要转化成px
                width = (int) UIUtils.mm2px(mContextRef.get(), itemInfo0.width);
                height = (int) UIUtils.mm2px(mContextRef.get(), itemInfo0.height);
                break;
        }
        // A page with a background image or a PDF fills its own area, so no shield bands are drawn
        // around it.
        boolean isWindowBg = !TextUtils.isEmpty(itemInfo0.bgImage) || !TextUtils.isEmpty(itemInfo0.pdfId);
        // The max size only grows. Example: width 2350 with an old max width 2600 keeps 2600, and
        // the side shield becomes (2600 - 2350) / 2 = 125.
        itemInfo0.maxHeight = Math.max(height, itemInfo0.maxHeight);
        itemInfo0.maxWidth = Math.max(width, itemInfo0.maxWidth);

        // 没有背景图和 pdf 时才设置遮挡区域
        currentItemView.setShieldWidth(!isWindowBg ? (itemInfo0.maxWidth - width) / 2 : 0);
        currentItemView.setBottomShieldHeight(!isWindowBg ? (itemInfo0.maxHeight - height) : 0);
        // The selection group is raised first and the ruler after it, so the ruler ends up on top.
        showSelectViewGroup();
        bringRulerViewToFront();
        currentItemView.setUnlimitedSize(mVisibleWidth, mVisibleHeight);
        currentItemView.update(0, itemInfo0.layoutRectF, 0, 0);
        if (currentItemView.getCreationEngine() != null) {
            // The engine gets the ruler operator, and the ruler view learns where the item layout
            // sits; dispatchRuler uses that offset to shift touch coordinates.
            currentItemView.getCreationEngine().setGlobalRulerOperator(mGlobalRulerView.getRulerManipulation());
        }
        mGlobalRulerView.setOffset(currentItemView.getLayout());

        // The math change callback is installed after the pages are bound.
        getMiCurveEngine().setPageInkModelInterface(pageInkModelInterface);
    }


    public EngineConfig getEngineConfig() {
        return engineConfig;
    }

    /**
     * Document directory holding the ent file, background images and the PDF copy; null before
     * load or create has set mPageBean.
     */
    public String getDirPath() {
        if (mPageBean == null) {
            return null;
        }
        return mPageBean.path;
    }

    /**
     * 返回第一页的pdfId
     */
    public String getPdfId() {
        // The PDF loaders also use the first page's pdfId for the whole document. mList must not
        // be empty.
        return mList.get(0).pdfId;
    }

    /**
     * 当页面选择发生变化的时候
     */
    public void onCurrentPageChanged(int index) {
        // Only a real change of page notifies the listener, rebinds nearby pages and moves the PDF
        // loading window. The state view, the native scale rate and the scale report are refreshed
        // on every call.
        if (currentPosition != index) {
            Log.i(TAG, String.format("--debug-- onCurrentPageChanged change currentPosition [%d] to [%d]", currentPosition, index));
            currentPosition = index;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelectChange(currentPosition);
            }
            bindItemData();
            loadPdfBitmap(mList);
        }
        if (mStateView != null) {
            updateStateView(currentPosition);
        }
        AlgorithmNative.getInstance().setScaleRate(layoutManager.getScale());
        if (mStateListener != null && currentItemView != null) {
            mStateListener.onPageScale(currentItemView.getScale());
        }

    }


    /**
     * Like onCurrentPageChanged but without rebinding: it requests a layout and, while
     * isSearchScrollBy is true, reapplies the stored search so the match is scrolled into view
     * again after the size change.
     */
    public void onPageSizeChanged(int position) {
        if(currentPosition != position){
            Log.i(TAG, String.format("--debug-- onPageSizeChanged change currentPosition [%d] to [%d]", currentPosition, position));
            currentPosition = position;
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelectChange(currentPosition);
            }
        }
        if (mStateView != null) {
            updateStateView(currentPosition);
        }

        AlgorithmNative.getInstance().setScaleRate(layoutManager.getScale());

        mPageInkView.requestLayout();
        if (isSearchScrollBy) {
            setSearchResult(position, searchWrapper.searchColor, searchWrapper.searchAlpha, searchWrapper);
        }

        if (mStateListener != null && currentItemView != null) mStateListener.onPageScale(currentItemView.getScale());
    }

    /**
     * Runs on the SDK handler and appends a copy of the last page's settings. The 500-page cap is
     * checked inside the posted task, against the list size at that time.
     */
    public void onFooterViewMaxHeight() {
        CreationPageSDK.with(mContextRef.get()).post(() -> {
            if (mList.size() >= 500)
                return;
            addPage(mList.get(getPageCount() - 1));
        });
    }

    public boolean isMaxPageCount() {
        return mList.size() >= 500;
    }

    public int getPageCount() {
        return mList.size();
    }

    /**
     * Routes one event to the ruler, the selection group or the item view. The ruler keeps a
     * gesture only if it consumed its ACTION_DOWN; otherwise every event goes through
     * dispatchSelect. Up and cancel also reset any page drag, and math animation is cancelled only
     * on a down the ruler did not take. Returns false only when writing is off.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanWrite)
            return false;
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (downOnRuler) {
                    dispatchRuler(event);
                } else {
                    layoutManager.resetDrag();
                    dispatchSelect(event);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downOnRuler = false;
                if (dispatchRuler(event)) {
                    downOnRuler = true;
                    break;
                } else {
                    dispatchSelect(event);
                }
                dispatchMathAnimation(event);
                break;
            default:
                if (downOnRuler) {
                    dispatchRuler(event);
                } else {
                    dispatchSelect(event);
                }

                break;
        }
        return true;
    }

    /**
     * Hands the ruler a copy of the event shifted into its own coordinates; only positive offsets
     * are subtracted. Example: offset left 40 and top -120 shift the event by (-40, 0). Returns
     * false when the ruler is missing, disabled or has no offset.
     */
    private boolean dispatchRuler(MotionEvent event) {
        IGlobalRulerOperator operator = mGlobalRulerView.getRulerManipulation();
        RectF rectF = mGlobalRulerView.getOffset();
        if (operator != null && operator.isEnable() && rectF != null) {
            MotionEvent motionEvent = MotionEvent.obtain(event);
            motionEvent.offsetLocation(rectF.left > 0 ? -rectF.left : 0, rectF.top > 0 ? -rectF.top : 0);
            return operator.onTouchEvent(motionEvent);
        }
        return false;
    }

    /**
     * In selection mode, events go to the selection group unless a second finger is down or the
     * gesture began outside the page (downPos -1). Otherwise, in pen-only mode only a stylus as
     * first pointer may draw; a single-pointer up clears the search highlights, and on the
     * unlimited canvas the point is checked against the canvas edge before the item view draws.
     */
    private void dispatchSelect(MotionEvent event) {
        if (isShowSelect) {
            if (hasPointerDown || downPos == -1)
                return;
            mSelectViewGroup.onTouchEvent(event);
            return;
        }

        if (currentItemView != null && (!enablePenOnlyMode || event.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS)) {
            if (event.getAction() == MotionEvent.ACTION_UP && event.getPointerCount() == 1)
                currentItemView.setSearchRectList(true, 0);

            if (isUnlimited()) {
                layoutManager.checkEdgePoint(event.getX(), event.getY());
            }
            currentItemView.onPageTouchEvent(event);
        }
    }

    private void dispatchMathAnimation(MotionEvent event) {
        if (currentItemView != null) {
            currentItemView.cancelMathAnimation(event);
        }
    }


    /**
     * Asks the layout manager to grow the unlimited canvas.
     */
    public void expanseUnLimitPage() {
        layoutManager.expansePage();
    }

    /**
     * Entry point for all page touches; it returns false only for the two early exits below and
     * true otherwise. Multi-pointer events during a crop are refused, and so is every event while
     * the selection group reports isInSelecting, unless undoWhenUp is set. isDrawing tracks
     * whether a gesture is in progress.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isCrop && ev.getPointerCount() > 1) {
            Log.i(TAG, "dispatchTouchEvent1 return");
            return false;
        }
        if (mSelectViewGroup != null && mSelectViewGroup.isInSelecting && !undoWhenUp) {
            Log.i(TAG, "dispatchTouchEvent2 return");
            return false;
        }

        final int action = ev.getActionMasked();
        isDrawing = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        // After a down in the bottom band, every later event of that gesture returns true without
        // being handled.
        if (action != MotionEvent.ACTION_DOWN && isDownWithNavigationBar) {
            Log.i(TAG, "dispatchTouchEvent3 return");
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts clean: scaling, the bottom-band flag and the second-pointer
                // flag are reset before anything reads them.
                isScaling = false;
                isDownWithNavigationBar = false;
                hasPointerDown = false;
                // A stylus or its eraser uses the navigation bar height as the bottom exclusion
                // band; other tools use UNINTENDED_TOUCH_HEIGHT. Example: visible height 2000, y
                // 1935.2: ceil gives 1936, plus 70 is 2006 >= 2000, so the touch is rejected.
                if (ev.getToolType(0) == MotionEvent.TOOL_TYPE_STYLUS
                        || ev.getToolType(0) == MotionEvent.TOOL_TYPE_ERASER) {
                    int navigationBarHeight = UIUtils.getNavigationBarHeight(mContextRef.get());
                    if (Math.ceil(ev.getY()) + navigationBarHeight >= mVisibleHeight) {
                        isDownWithNavigationBar = true;
                    }
                } else if (Math.ceil(ev.getY()) + UNINTENDED_TOUCH_HEIGHT >= mVisibleHeight) {
                    isDownWithNavigationBar = true;
                }
                layoutManager.onTouchDown();

                // A touch outside the page only counts when it hits the selection's button
                if (isTouchEventOutsidePageArea(ev)) {
                    // downPos 0 marks the gesture as on the page; -1 cancels current work, and
                    // dispatchSelect then ignores selection events for the rest of the gesture.
                    if (isItemSelected() && isDownButton(ev)) {
                        downPos = 0;
                    } else {
                        onCancelEvent();
                        downPos = -1;
                    }
                } else {
                    downPos = 0;
                }
                // A swallowed bottom-band down skips gesture detection too, so it cannot start a
                // scroll or a zoom.
                if (isDownWithNavigationBar) {
                    return true;
                }
                processGesture(ev);

                // A down outside the page still reaches the gesture detectors above, but nothing
                // after this point runs for it.
                if (downPos == -1) {
                    return true;
                }

                // A down during a fling stops the camera. isDownFlinging then holds what stopFling
                // returned; while it is true and isUnLimitToNormal is false, this gesture's events
                // are not passed to onTouchEvent, so the touch that stops a fling does not draw.
                if (currentItemView != null && currentItemView.getCreationEngine() != null) {
                    isDownFlinging = getDrawView().getCreationEngine().getCurveEngine().
                            getCamera().isFlinging();
                    if (isDownFlinging)
                        isDownFlinging = getDrawView().getCreationEngine().getCurveEngine().
                            getCamera().stopFling();
                }

                // When the list is scrolled and the touch lands in the header, the ruler operator
                // is attached again and its offset refreshed.
                float y = layoutManager.getCurrentOffsetY();
                if (y > 0 && ev.getY() < layoutManager.getHeadHeight()) {
                    IGlobalRulerOperator ruleOperator = mGlobalRulerView.getRulerManipulation();
                    if (currentItemView != null && currentItemView.getCreationEngine() != null && ruleOperator != null && ruleOperator.isEnable()) {
                        currentItemView.getCreationEngine().setGlobalRulerOperator(mGlobalRulerView.getRulerManipulation());
                        mGlobalRulerView.setOffset(currentItemView.getLayout());
                        RectF rectF = mGlobalRulerView.getOffset();
                        if (rectF != null) {
                            MotionEvent motionEvent = MotionEvent.obtain(ev);
                            motionEvent.offsetLocation(rectF.left > 0 ? -rectF.left : 0, rectF.top > 0 ? -rectF.top : 0);
                        }
                    }
                }
                // updateCurrentViewItem picks the page under the finger and resets downPos; a
                // touch above or below the item layout leaves it at -1, which cancels the gesture
                // just below.
                isCancelTouch = false;
                updateCurrentViewItem(ev.getX(), ev.getY());
                if (downPos == -1) {
                    onCancelEvent();
                }
                // doubleClickUndo is called for down, move, pointer and end events, so it sees the
                // whole gesture.
                doubleClickUndo(ev);
                // With nothing selected, a down outside the page stops here; with a selection it
                // still reaches onTouchEvent, so selection buttons outside the page keep working.
                if (!isItemSelected() && isTouchEventOutsidePageArea(ev)) {
                    return true;
                }
                // A cancel raised during this down is cleared and the down is not forwarded;
                // otherwise it is forwarded unless a fling was just stopped.
                if (isCancelTouch) {
                    isCancelTouch = false;
                } else if (!isDownFlinging || isUnLimitToNormal) {
                    onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // On each move the gesture detectors run before undo detection and drawing; once
                // the gesture is cancelled, moves only feed the detectors.
                processGesture(ev);
                doubleClickUndo(ev);
                if (!isCancelTouch) {
                    if (!isDownFlinging || isUnLimitToNormal) {
                        onTouchEvent(ev);
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                processGesture(ev);
                // With the ruler in use, the page under the lifting finger becomes current before
                // the end of the gesture is handled.
                if (mGlobalRulerView.isUsingRuler()) {
                    updateCurrentViewItem(ev.getX(), ev.getY());
                }
                hasPointerDown=false;
                processEndAction(ev);
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                // A second pointer stops canvas expansion and, unless the ruler is in use, cancels
                // the stroke in progress once; later pointers find isCancelTouch already set.
                layoutManager.resetExpanse();
                processGesture(ev);


                if (ev.getPointerCount() > 1 && !mGlobalRulerView.isUsingRuler() && !isCancelTouch) {
                    isCancelTouch = true;
                    onCancelEvent();
                }
                doubleClickUndo(ev);
                hasPointerDown = true;
                if (!isCancelTouch) {
                    if (!isDownFlinging || isUnLimitToNormal) {
                        onTouchEvent(ev);
                    }
                }
            }break;
            // Pointer-up is forwarded before undo detection, the reverse of pointer-down.
            case MotionEvent.ACTION_POINTER_UP:
                if (!isCancelTouch) {
                    if (!isDownFlinging || isUnLimitToNormal) {
                        onTouchEvent(ev);
                    }
                }
                doubleClickUndo(ev);
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel clears work first, then lets the detectors and end handling see the
                // cancel event.
                onCancelEvent();
                processGesture(ev);
                processEndAction(ev);
                break;
        }
        return true;
    }

    /**
     * Only paged mode has an outside. The touch is mapped to the page under it and then to world
     * space, and it counts as outside when that page's area does not contain it. A multi-pointer
     * event is never outside, and the unlimited canvas always returns false.
     */
    private boolean isTouchEventOutsidePageArea(MotionEvent event) {
        if(!isUnlimited() && mDrawView != null && mDrawView.getCreationEngine() != null) {
            PointF p = new PointF(event.getX(), event.getY());
            int selectIndex = getDrawView().getCreationEngine().getCurveEngine()
                    .getPageSystem().getPageIndexByScreenSpacePoint(p);
            RectF pageArea = getDrawView().getCreationEngine().getCurveEngine().getPageSystem()
                    .getPageData(selectIndex).getArea();
            PointF worldPoint = getDrawView().getCreationEngine().getCurveEngine()
                    .getWorldSpacePointFromScreenSpacePoint(p);
            if (!pageArea.contains(worldPoint.x, worldPoint.y) && event.getPointerCount() == 1){
                Log.d(TAG, "ignore !! outside draw area, action = " + event.getAction());
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the pointer count and the time since the down for the superclass's gesture callbacks,
     * then feeds both detectors, plain gestures before scaling.
     */
    private void processGesture(MotionEvent ev) {
        pointCount = ev.getPointerCount();
        hasDownTime = ev.getEventTime() - ev.getDownTime();
        mGestureDetector.onTouchEvent(ev);
        mScaleGestureDetector.onTouchEvent(ev);
    }

    /**
     * Closes a gesture. The layout manager and camera end their scroll, and on an up isHaveScroll
     * is reset and the math system released. A gesture that began outside the page, or a finger or
     * mouse lift in pen-only mode outside a selection action (both tool types have bit 0 set),
     * ends the layout touch and clears the cancel flag. The end event is then still delivered,
     * unless a fling was stopped on the down, in which case the gesture is cancelled instead.
     */
    private void processEndAction(MotionEvent ev) {
        Log.d(TAG, "processEndAction: Action:" + ev.getAction());

        layoutManager.onScrollEndNew();

        MiCurveEngine mCurveEngine = getMiCurveEngine();
        if(mCurveEngine != null) {
            mCurveEngine.getCamera().onScrollEnd();
            if(ev.getAction() == MotionEvent.ACTION_UP) {
                isHaveScroll = false;
                mCurveEngine.getMathSystem().setPageInteracting(false);
            }
        }
        if(downPos == -1 || (enablePenOnlyMode && ((ev.getToolType(0) & 1) != 0 && !isInSelectedAction()))) {
            layoutManager.onTouchEnd();
            isCancelTouch = false;
        }
        doubleClickUndo(ev);
        // A cancelled gesture still passes its end event through onTouchEvent so the views can
        // close their state; the layout touch ends here unless the double-click check says no
        // refresh is needed.
        if (isCancelTouch) {
            if(!isDoubleClickNoNeedRefresh()) {
                isScrollGesture = false;
                layoutManager.onTouchEnd();
            }
            isCancelTouch = false;
            onTouchEvent(ev);
        } else{
            if(!isDownFlinging || isUnLimitToNormal)
                onTouchEvent(ev);
            else
                onCancelEvent();
        }
    }

    @Override
    public boolean isInSelectedAction() {
        return mSelectViewGroup.isInSelectedAction();
    }

    public boolean isItemSelected() {
        return mSelectViewGroup.isItemSelected();
    }

    public boolean isDownButton(MotionEvent event){
        return mSelectViewGroup.isDownButton(event);
    }

    @Override
    public boolean isInEditAction() {
        return mSelectViewGroup.isInEditAction();
    }

    /**
     * Returns the same value as isItemSelected.
     */
    @Override
    public boolean isSelect() {
        return mSelectViewGroup.isItemSelected();
    }

    /**
     * Aborts the current gesture: isCancelTouch blocks the remaining events from being forwarded,
     * the keyboard state returns to idle without scrolling back, the item view drops its stroke,
     * and only the selection state is cleared.
     */
    public void onCancelEvent() {
        isCancelTouch = true;
        mKeyBoardState = 1;
        layoutManager.setKeyboardLive(false);
        totalScrollDy = 0;
        if(currentItemView != null) {
            currentItemView.onCancelEvent();
        }
        mSelectViewGroup.cancelSelect(true);
    }

    /**
     * Resets the ent writer and registers every page rescaled to the current window width. Each
     * page's width becomes the window width and its height keeps the aspect ratio, so a second
     * call with the same window width leaves the sizes unchanged. Example: 755 by 1156 with window
     * width 2350 becomes 2350 by round(1156 * 2350 / 755) = 3598.
     */
    private void initEntPages() {
        InkEntFileIOHelper.clear();
        final int windowWidth = windowInfo.mWindowWidth;
        Log.i(TAG, String.format("initEntPages: getWindowWidth[%d]", windowWidth));
        InkEntFileIOHelper.setScreenWidth(windowWidth);
        int index = 0;
        for (PageItemData item : mList) {
            int pageWidth;
            // A converted page wider than its content keeps its extra width, scaled by the window
            // width over the content width plus two margins, when that sum is narrower than the
            // window. Example: max width 3000, width 1000, margin 40 and window 2350 give 3000 *
            // 2350 / 1080 = 6527.
            if (item.unLimitToNormal && item.maxWidth > item.width) {
                float margin = mContextRef.get().getResources().getDimension(R.dimen.creation_paint_view_margin);
                if (item.width + (int) margin * 2 < windowWidth) {
                    pageWidth = item.maxWidth * windowWidth / (item.width + (int) margin * 2);
                } else {
                    pageWidth = item.maxWidth;
                }
            } else {
                pageWidth = windowWidth;
            }
            final int pageHeight = Math.round((float) item.height * windowWidth / item.width);
            item.width = windowWidth;
            item.height = pageHeight;
            // maxWidth never drops below the window width, while maxHeight is set to the scaled
            // height, dropping any earlier extra height.
            item.maxWidth = Math.max(item.maxWidth, windowWidth);
            item.maxHeight = pageHeight;
            Log.i(TAG, String.format("initEntPages: setPageSize w-h[%d, %d]", pageWidth, pageHeight));
            InkEntFileIOHelper.addPage(index++, pageWidth, pageHeight, item.isUnLimit);
        }
    }


    /**
     * Opens a document. An empty path fails at once; a path whose file does not exist starts a new
     * document with a default page size in the file's folder. Otherwise the file is read as a
     * multi-page ent and then as a single-page ent, and if both checks pass the single-page read
     * wins. Nothing is bound here: the item view is created, and the binding and completion
     * callback run later from the view's message queue.
     */
    public void load(String entFilePath, PageLoadListener loadListener) {
        mEntFilePath = entFilePath;
        mLoadListener = loadListener;
        if (TextUtils.isEmpty(entFilePath)) {
            if (mLoadListener != null)
                mLoadListener.onLoadCompleted(false, false, "");
            return;
        }
        final File file = new File(entFilePath);
        if (!file.exists()) {
            PageBean entBean = new PageBean();
            // The parent directory becomes the document folder; create then names the ent file
            // inside it.
            entBean.path = file.getParentFile().getAbsolutePath();
            entBean.width = 755;
            entBean.height = 1156;
            entBean.orientation = 0;
            create(entBean, loadListener, false);
            return;
        }

        boolean hasInfo = false;
        adapter.setEntFilePath(entFilePath);
        PageEntInfo pageEntInfo = null;

        boolean isSinglePage = false;
        if (PageEntTools.verifyFormat(entFilePath)) {
            try {
                pageEntInfo = PageEntTools.readPageEnt(entFilePath, pageDataTempDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed single-page read clears isSinglePage, but pageEntInfo keeps whatever the
        // multi-page read produced.
        if (PageEntTools.verifySinglePageFormat(entFilePath)) {
            isSinglePage = true;
            try {
                pageEntInfo = PageEntTools.readSinglePageEnt(entFilePath, pageDataTempDir);
            } catch (Exception e) {
                isSinglePage = false;
                e.printStackTrace();
            }
            Log.d(TAG, "ww-- load singlepage");
        }

        if (pageEntInfo != null) {
            PageEntHelper helper = new PageEntHelper();
            mPageBean = helper.loadEnt(entFilePath, pageEntInfo);
            // A single-page document gets its own working directory, named with the current time,
            // inside the loaded path.
            if(isSinglePage){
                mPageBean.isGalnoliaSinglePage = true;
                mPageBean.path = mPageBean.path + File.separator + "ent_multi_engine_and_page_" + System.currentTimeMillis();
                File singleFileDir = new File(mPageBean.path);
                boolean ret = singleFileDir.mkdir();
                if(ret){
                    Log.d(TAG, "ww created");
                }
            }
            // The page list is replaced, not merged.
            mList.clear();
            if(isSinglePage){
                mList.add(helper.getSinglePageItemData(pageEntInfo,mLoadListener.getGalnoliaSinglePageBgType()));
            }else{
                List<PageItemData> list = helper.getItemDataList(pageEntInfo);
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                }
            }

            if (mLoadListener != null)
                mLoadListener.onPageCount(mList.size());

            if (!mList.isEmpty()) {
                // The document is unlimited when the last page is; the size listener is told in
                // either case.
                isUnlimited = mList.get(mList.size() - 1).isUnLimit;
            }
            if (mPageSizeListener != null)
                mPageSizeListener.onPageSizeChanged(isUnlimited);

            hasInfo = true;
        }

        // createItemView does nothing when the view already exists, so a reload keeps the same
        // view.
        createItemView();

        boolean finalHasInfo = hasInfo;
        // Posting to the new view delays the bind until the view has been added to the tree. PDF
        // mode is switched on before the pages are bound when the first page has a pdfId. The
        // completion reports success, whether a PDF path is set, and the ent path.
        currentItemView.post(() -> {
            Log.d(TAG, "load: Complete:" + finalHasInfo);

            if(!mList.isEmpty() && !mList.get(0).pdfId.isEmpty()) {
                getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPdfMode(true);
            }

            if(finalHasInfo) {
                initLoadData();
                mPageInkView.requestLayout();

            }

            if (mLoadListener != null) {
                if (mPageBean == null) {
                    mLoadListener.onLoadCompleted(false, false, "");
                } else
                    mLoadListener.onLoadCompleted(finalHasInfo, !TextUtils.isEmpty(mPageBean.pdfPath), mEntFilePath);
            }
        });
    }

    /**
     * Binding order: bindView first, since it needs mList and sets the view up; then layout and
     * preview; then engine pages, resized with [width, height, maxWidth, maxHeight] per page; then
     * the window mode; last, PDF loading for pages near the current one.
     */
    private void initLoadData() {
        bindView();
        onPageChanged();
        addSystemPages();

        List<List<Integer>> pageList = mList.stream()
                .map(i -> Arrays.asList(i.width, i.height, i.maxWidth, i.maxHeight))
                .collect(Collectors.toList());
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().adjustAllPageSize(pageList);

        Activity activity = Utils.getActivity(mContextRef.get());
        if (activity != null)
            layoutManager.initByWindowMode(activity.isInMultiWindowMode());

        loadPdfBitmap(mList);
    }

    /**
     * Creates and adds the item view once; later calls only log. Real-time recognition is set up
     * only when math recognition is enabled, which the constructor turns off.
     */
    public void createItemView() {
        Log.i(TAG, "createItemView");
        if (currentItemView == null) {
            currentItemView = adapter.onCreateItemView(mDrawView);
            mPageInkView.addView(currentItemView);

            // Initialize Math Recognition Engine for realtime recognition
            // Only initialize if math recognition feature is enabled
            if (FeatureManager.getInstance().isEnableMathRecognition()) {
                try {
                    if (getDrawView() != null && getDrawView().getCreationEngine() != null) {
                        MiCurveEngine curveEngine = getDrawView().getCreationEngine().getCurveEngine();
                        if (curveEngine != null && curveEngine.getRecognitionModel() != null) {
                            // Get CurveRecognizeManager from PenEngine
                            PenEngine penEngine = curveEngine.getPenEngine();
                            if (penEngine != null && penEngine.mCurveRecognizeManager != null) {
                                CurveRecognizeManager manager = penEngine.mCurveRecognizeManager;
                                curveEngine.getRecognitionModel().setupRealtimeRecognition(mContextRef.get(), manager);
                                Log.d(TAG, "Initialized math recognition engine");
                            } else {
                                Log.w(TAG, "CurveRecognizeManager not found, skip setup");
                            }

                            // If entFilePath is already set, open iink file now
                            if (!TextUtils.isEmpty(mEntFilePath)) {
                                Log.d(TAG, "createItemView: Attempting to open iink file, entFilePath=" + mEntFilePath);
                                boolean openResult = curveEngine.getRecognitionModel().openIinkFile(mEntFilePath);
                                if (curveEngine.getRecognitionModel().getEditor() != null){
                                    mPageBean.iinkPackage = curveEngine.getRecognitionModel().getEditor().getContentPackage();
                                }
                                Log.d(TAG, "createItemView: Open iink file result: " + openResult);
                            } else {
                                Log.d(TAG, "createItemView: mEntFilePath is empty, will open later in load() or initData()");
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to setup realtime recognition in createItemView", e);
                }
            }
        }
    }

    /**
     * Starts rasterising PDF pages near the current page, and does nothing unless the first page
     * names a PDF. The loader and its listener are created once. A loaded page gets its bitmap as
     * engine background only if it has none yet, and a removed page releases it. Each call
     * replaces the loader's page set with the window from getPageIndexTable.
     */
    private void loadPdfBitmap(List<PageItemData> list) {
        if (list == null || list.isEmpty() || list.get(0).pdfId.isEmpty()) {
            return;
        }
        if (mImportPdfBitmap == null) {
            mImportPdfBitmap = new ImportPdfBitmap();
            mImportPdfBitmap.setLoadListener(new PDFLoadingListener() {
                @Override
                public void onLoaded(int pageIndex) {
                    PageSystem pageSystem = getDrawView().getCreationEngine().getCurveEngine().getPageSystem();
                    if(pageSystem.pageHasBgImage(pageIndex)){
                        Log.d(TAG, "onLoaded: pageHasBgImage:" + pageIndex);
                        return;
                    }
                    Bitmap bitmap = mImportPdfBitmap.getBitmap(pageIndex);
                    if(bitmap != null){
                        Log.d(TAG,String.format("onLoaded :%d %d %d",pageIndex,bitmap.getWidth(),bitmap.getHeight()));
                        pageSystem.setPageBgImage(pageIndex,bitmap,false);
                    }


                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish");
                }
                @Override
                public void onRemove(int pageIndex) {
                    Log.d(TAG, "onRemove:" + pageIndex);
                    if(pageIndex != -1){
                        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().releasePageBgImage(pageIndex);
                    }

                }

                @Override
                public void onLoaded() {
                }
            });
        }
        // The PDF lives in the document folder under the first page's pdfId.
        LinkedHashMap<Integer, Integer> pageIndexTable = getPageIndexTable(list);
        String pdfFileName = getDirPath() + File.separator + list.get(0).pdfId;
        mImportPdfBitmap.setVisibleRect(mVisibleWidth);
        mImportPdfBitmap.setData(pdfFileName,pageIndexTable);

    }

    // Maps page index to PDF page index for the current page, up to four neighbours
    // on each side, and the first page.
    private LinkedHashMap<Integer, Integer> getPageIndexTable(List<PageItemData> list) {
        // Before the first jump is consumed, a remembered jump target replaces the current
        // position as the centre; the flag is cleared right away, so this happens once. Example
        // with 20 pages centred on 6: entries for pages 6, 5, 7, 4, 8, 3, 9, 2, 10, then page 0.
        // While the centre is 0 and the first jump is still pending, only the centre is mapped.
        int currentPosition = this.currentPosition;
        if(mIsFirstjump && mFirstJumpPosition != -1){
            currentPosition = mFirstJumpPosition;
            mIsFirstjump = false;
        }
        Log.d(TAG, String.format("getPageIndexTable: %d %d %d %b",this.currentPosition,mFirstJumpPosition,currentPosition,mIsFirstjump));
        LinkedHashMap<Integer, Integer> pdfIndexMap = new LinkedHashMap<>();
        if (currentPosition >= 0 && currentPosition < list.size()) {
            int pageIndex = list.get(currentPosition).getPageIndex();
            int pdfIndex = list.get(currentPosition).pdfIndex;
            pdfIndexMap.put(pageIndex,pdfIndex);
        }
        if(currentPosition != 0 || !mIsFirstjump) {
            int backIndex = currentPosition - 1;
            int nextIndex = currentPosition + 1;
            for (int i = 1; i < 5; i++) {
                if (backIndex >= 0) {
                    int oldPageIndex = list.get(backIndex).getPageIndex();
                    int oldPdfIndex = list.get(backIndex).pdfIndex;
                    pdfIndexMap.put(oldPageIndex, oldPdfIndex);
                }
                if (nextIndex < list.size()) {
                    int oldPageIndex = list.get(nextIndex).getPageIndex();
                    int oldPdfIndex = list.get(nextIndex).pdfIndex;
                    pdfIndexMap.put(oldPageIndex, oldPdfIndex);
                }
                backIndex--;
                nextIndex++;
            }
            if(!list.isEmpty()){
                int pageIndex = list.get(0).getPageIndex();
                int pdfIndex = list.get(0).pdfIndex;
                if(!pdfIndexMap.containsKey(pageIndex)) {
                    pdfIndexMap.put(pageIndex, pdfIndex);
                }
            }
        }

        return pdfIndexMap;
    }


    /**
     * Starts a new document. A missing bean, an empty path or a zero width or height fails at once
     * through the given listener. The ent file is multi_page_ent.ent in the bean's folder. With a
     * PDF path the PDF is copied into the folder and imported asynchronously, and the import adds
     * the pages; without one, or when the copy fails, one blank page is created on the SDK
     * handler.
     */
    public void create(PageBean pageBean, PageLoadListener loadListener, boolean isUnlimited) {
        this.mPageBean = pageBean;
        // The unlimited flag and the size listener are updated before validation, so a rejected
        // call still changes the mode.
        this.isUnlimited = isUnlimited;
        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(this.isUnlimited);
        }

        if (this.mPageBean == null || TextUtils.isEmpty(this.mPageBean.path)
                || this.mPageBean.width == 0 || this.mPageBean.height == 0) {
            if (loadListener != null) {
                loadListener.onLoadCompleted(false, false, "");
            }
            return;
        }
        mLoadListener = loadListener;
        mEntFilePath = this.mPageBean.path + File.separator + "multi_page_ent.ent";
        adapter.setEntFilePath(this.mPageBean.path);
        if (!TextUtils.isEmpty(pageBean.pdfPath)) {
            String copyPdfFile = FileUtil.copyPdfFileToMultiDir(pageBean.pdfPath, this.mPageBean.path);
            if (!TextUtils.isEmpty(copyPdfFile)) {
                pageChange = true;
                parsePdfFile(copyPdfFile, pageBean.pdfPassword, mLoadListener);
                return;
            }
        }
        CreationPageSDK.with(mContextRef.get()).post(() -> initData(mEntFilePath));
    }

    /**
     * Maps stored grid codes to engine styles: 1 lines, 3 grid, 4 dots; any other code, including
     * 2, gives no pattern.
     */
    private BgSystem.EBgStyle getBgStyle(int param) {
        switch (param) {
            case 1:
                return BgSystem.EBgStyle.HorizontalLine;
            case 3:
                return BgSystem.EBgStyle.Grid;
            case 4:
                return BgSystem.EBgStyle.Dot;
            default:
                return BgSystem.EBgStyle.None;
        }
    }

    /**
     * Replaces the engine's whole page list from mList, in paged mode only. Each page gets its
     * colour, grid style and background image path, which may be null.
     */
    private void addSystemPages() {
        if (isUnlimited()) {
            return;
        }
        if (mList.isEmpty()) {
            Log.i(TAG, "addSystemPages list isEmpty");
            return;
        }
        Log.i(TAG, "addSystemPages");
        ArrayList<PageSystem.PageInfo> list = new ArrayList<>();
        for (PageItemData data : mList) {
            Color color = new Color(data.bgColor);
            PageSystem.PageInfo page;
            // When isUnLimitToNormal is true the content size and the bounding size differ;
            // otherwise both are the max size.
            if (isUnLimitToNormal()) {
                page = new PageSystem.PageInfo(data.width, data.height, data.maxWidth, data.maxHeight, color);
            } else{
                page = new PageSystem.PageInfo(data.maxWidth, data.maxHeight, data.maxWidth, data.maxHeight, color);
            }
            page.setBgStyle(getBgStyle(data.bgGrid));
            page.setBgImagePath(getBgImagePath(data));
            list.add(page);
        }
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setAllPageInfo(list);
    }


    /**
     * Appends one page to the engine in paged mode. The page's own background image comes first;
     * only when it has none and useBgImage is set does the document-level image apply, and only
     * initData asks for that.
     */
    private void addSystemPage(PageItemData info, boolean useBgImage) {
        if (isUnlimited()) {
            return;
        }
        Log.i(TAG, "addSystemPage");
        Color color = new Color(info.bgColor);

        PageSystem.PageInfo page;

        if (isUnLimitToNormal()) {
            page = new PageSystem.PageInfo(info.width, info.height, info.maxWidth, info.maxHeight, color);
        } else{
            page = new PageSystem.PageInfo(info.maxWidth, info.maxHeight, info.maxWidth, info.maxHeight, color);
        }
        String bgImagePath = getBgImagePath(info);
        if (bgImagePath != null) {
            page.setBgImagePath(bgImagePath);
        } else if (useBgImage) {
            page.setBgImagePath(getBgImagePath(mPageBean.bgImage));
        }
        page.setBgStyle(getBgStyle(info.bgGrid));
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().addPage(page);

    }



    /**
     * Both setters below are ignored on the unlimited canvas.
     */
    private void setPageBGColor(int pageIndex, int bgColor) {

        if (isUnlimited()) {
            return;
        }
        Color color = new Color(bgColor);
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageBGColor(pageIndex, color);
    }

    private void setPageBGStyle(int pageIndex, int bgGrid) {
        if (isUnlimited()) {
            return;
        }
        BgSystem.EBgStyle eBgStyle = getBgStyle(bgGrid);
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageBGStyle(pageIndex, eBgStyle);
    }

    /**
     * Builds the first page of a new document from mPageBean and registers it with the page list,
     * the preview, the ent writer and the engine. Width and height are swapped for any nonzero
     * orientation. The unlimited canvas and PDF or image backgrounds get a fixed width equal to
     * the real screen width.
     */
    public void initData(String filePath) {
        mPageBean.createTime = System.currentTimeMillis();
        //创建文件的时候打开iinkfile
        if (!TextUtils.isEmpty(filePath)) {
            try {
                if (FeatureManager.getInstance().isEnableMathRecognition()) {
                    if (getDrawView() != null && getDrawView().getCreationEngine() != null) {
                        boolean result = getDrawView().getCreationEngine()
                                .getCurveEngine().getRecognitionModel().createIinkFile(filePath);
                        Log.d(TAG, "Open iink file in create(): " + filePath + ", result: " + result);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Failed to open iink file in create()", e);
            }
        }
        int width = mPageBean.width;
        int height = mPageBean.height;
        PageItemData data = new PageItemData(new BgGridConfiguration(), "", mList.size() - 1 + "", 0, "", 0,
                mPageBean.orientation, -1, mPageBean.orientation == 0 ? width : height,
                mPageBean.orientation == 0 ? height : width, (int) System.currentTimeMillis(), "");
       if(isUnlimited){
           data.isFixSize = true;
           data.fixWidth = UIUtils.getRealWidth(mContextRef.get());
       }
        // For PDF or image backgrounds the max size follows the window width and the page's aspect
        // ratio. Example: 755 by 1156 with window 2350 gives ratio 1.531 and a max height of
        // (int)(2350 * 1.531) = 3598.
        if (!TextUtils.isEmpty(mPageBean.pdfPath) || !TextUtils.isEmpty(mPageBean.bgImage)) {
            data.isFixSize = true;
            data.fixWidth = UIUtils.getRealWidth(mContextRef.get());
            data.useNewSize = true;
            float dataAspectRatio = (float) height / width;
            data.maxWidth = windowInfo.mWindowWidth;
            data.maxHeight = (int) (windowInfo.mWindowWidth * dataAspectRatio);
            Log.d(TAG, String.format("initData %d %d %d %d %f", width, height, data.maxWidth, data.maxHeight, dataAspectRatio));
        }

        bgColor = data.bgColor;
        mList.add(data);
        // The page index is set after adding, so it equals the list position.
        data.setPageIndex(mList.size() - 1);
        //创建默认第一页
        onPageChanged();
        //更新ent文件信息
        initEntPages();
        // addSystemPage runs after initEntPages has rescaled the page, so the engine gets
        // window-based sizes.
        addSystemPage(data, true);

        Activity activity = Utils.getActivity(mContextRef.get());
        if (activity != null) {
            layoutManager.initByWindowMode(activity.isInMultiWindowMode());
        }
        // The completion callback fires synchronously here, unlike in load.
        if (mLoadListener != null) {
            mLoadListener.onLoadCompleted(true, !TextUtils.isEmpty(mPageBean.pdfPath), filePath);
        }
        mPageInkView.requestLayout();
        if (mStateListener != null) {
            mStateListener.onContentChanged(-1);
        }
    }

    /**
     * Makes the page under (downX, downY) current and rewires the selection group to it. downPos
     * starts at -1 and becomes the page index only when the point lies inside the item layout; a
     * point above or below the layout returns early and leaves all else unchanged. The ruler
     * operator is detached while pages are rebound and attached again after, and the saved point
     * total of all pages goes to the selection group and the engine.
     */
    public void updateCurrentViewItem(float downX, float downY) {
        downPos = -1;
        if (currentItemView == null) {
            Log.e(TAG, "updateCurrentViewItem currentItemView is null");
            return;
        }
        RectF itemRectF = new RectF(currentItemView.getLayout());
        if (downY < itemRectF.top || downY > itemRectF.bottom) {
            Log.e(TAG, "updateCurrentViewItem invalid touch point");
            return;
        }
        currentItemView.getCreationEngine().setGlobalRulerOperator(null);

        currentPosition = currentItemView.getCreationEngine().getCurveEngine().getPageSystem().getPageIndexByScreenSpacePoint(new PointF(downX, downY));
        currentItemView.getCreationEngine().getCurveEngine().getPageSystem().setCurrentPageIndex(currentPosition);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageSelectChange(currentPosition);
        }
        if (itemRectF.contains(downX, downY)) {
            downPos = currentPosition;
        }
        bindItemData();
        loadPdfBitmap(mList);
        mPageInkView.requestLayout();
        currentItemView.getCreationEngine().setGlobalRulerOperator(mGlobalRulerView.getRulerManipulation());
        mGlobalRulerView.setOffset(currentItemView.getLayout());
        mSelectViewGroup.setViewModel(currentItemView, engineConfig);
        mSelectViewGroup.setSpanned(currentItemView.getMode());
        currentItemView.setSelectGroup(mSelectViewGroup);
        long saveTotalPoint = getPageTotalSavePoint();
        mSelectViewGroup.setTotalPoint(saveTotalPoint);
        currentItemView.setSelectView(mSelectViewGroup);
        currentItemView.getCreationEngine().getEditOperator().enableSelectedContour(engineConfig.enableSelectedContour);
        currentItemView.getCreationEngine().getDataAccess().setExtraTotalPoint(saveTotalPoint);
        if (mStateView == null) {
            return;
        }
        updateStateView(currentPosition);
    }


    public float getScale() {
        return this.layoutManager.getScale();
    }

    public float getFactoryScale() {
        return this.layoutManager.getFactorScale();
    }

    /**
     * Sums each page's saved point count as long; an empty document gives 0.
     */
    public long getPageTotalSavePoint() {
        long totalPoint = 0;
        for (PageItemData item : mList) {
            totalPoint += item.curvTotalSavePoint;
        }
        return totalPoint;
    }

    /**
     * Appends a copy of the current page's settings and jumps to it; at 500 pages nothing happens.
     * needJump chooses smooth scrolling, not whether to jump.
     */
    public void addPage(boolean needJump) {
        if (mList.size() >= 500) {
            return;
        }

        addPage(mList.get(getCurrentPosition()));
        jumpPage(mList.size()-1,needJump);
    }


    /**
     * Appends a page modelled on data; without an item view it logs and returns. Max size by unit:
     * millimetres are converted, pixels copied, and relative pages keep data's size when fixed (or
     * its max size with a PDF or image background), else scale to the window width with data's max
     * aspect. Example: data max 2350 by 3598 and window 1800 give 1800 by (int)(1800 * 1.5311) =
     * 2755.
     */
    public void addPage(PageItemData data) {
        if (currentItemView == null) {
            Log.e(TAG, "addPage currentItemView is null");
            return;
        }
        pageChange = true;
        float dataAspectRatio;

        PageItemData addData = new PageItemData(new BgGridConfiguration(), "", mList.size() - 1 + "", -1, "", 0,
                orientation, -1, orientation == 0 ? data.width : data.height,
                orientation == 0 ? data.height : data.width, (int) System.currentTimeMillis(), "");
        addData.sizeUnit = data.sizeUnit;
        addData.width = data.width;
        addData.height = data.height;
        addData.pageSizeType = data.pageSizeType;
        if (data.sizeUnit == 2) {
            addData.maxWidth = (int) UIUtils.mm2px(mContextRef.get(), data.width);
            addData.maxHeight = (int) UIUtils.mm2px(mContextRef.get(), data.height);
        } else if (data.sizeUnit == 1) {
            addData.maxWidth = data.width;
            addData.maxHeight = data.height;
        } else {
            if (data.isFixSize) {
                addData.maxWidth = data.width;
                addData.maxHeight = data.height;

                if ((!TextUtils.isEmpty(data.bgImage) || !TextUtils.isEmpty(data.pdfId))) {
                    addData.width = data.maxWidth;
                    addData.height = data.maxHeight;
                    addData.maxWidth = data.maxWidth;
                    addData.maxHeight = data.maxHeight;
                }

            } else {
                dataAspectRatio = (float) data.maxHeight / data.maxWidth;
                addData.maxWidth = windowInfo.mWindowWidth;
                addData.maxHeight = (int) (windowInfo.mWindowWidth * dataAspectRatio);
            }

        }

        // A unit other than relative, or a fixed source page, makes the new page fixed with the
        // source's fixed width.
        addData.isAdd = true;
        if (data.sizeUnit != 0 || data.isFixSize) {
            addData.isFixSize = true;
            addData.fixWidth = data.fixWidth;
            addData.useNewSize = true;
        }
        mList.add(addData);
        // The index is set after adding, so it equals the list position.
        addData.setPageIndex(mList.size() - 1);

        onPageChanged();
        addSystemPage(addData, false);
        /**
         * addPage导致的页数变化不需要将此次添加页的ink操作加入撤销栈；
         * 用户添加新页面后的第一次操作，也不需要将页面的变化视为添加页的一步操作。
         */
        removePageChangeStep(true);

        if (mPageChangeListener != null) {
            mPageChangeListener.onPageAdd(getPageCount());
        }

    }

    /**
     * With checkFirst, the page-size step is removed only when the document has exactly two pages,
     * which is right after the first added page; without it, the step is removed whenever the item
     * view exists.
     */
    public void removePageChangeStep(boolean checkFirst) {
        Log.d(TAG, "removePageChangeStep PageCount " + getPageCount());
        if ((!checkFirst || getPageCount() == 2) && currentItemView != null) {
            currentItemView.getCreationEngine().getStepManager().removeChangePageSizeStep(checkFirst);
            Log.d(TAG, "removePageChangeStep clearStep");
        }
    }

    /**
     * Without a document folder, failure is reported at once with a null result.
     */
    public void saveEntFile(PageSaveListener saveListener) {
        if (mPageBean == null || TextUtils.isEmpty(mPageBean.path)) {
            if (saveListener != null) {
                saveListener.onDataSaved(false, null, false);
            }
            return;
        }

        PageEntHelper helper = new PageEntHelper();
        // Empty state and ent pages are refreshed here on the calling thread, as page and size
        // changes do; the save runs on the SDK executor with a copy of the list, and the preview
        // is refreshed after it.
        updateContentEmpty();
        initEntPages();
        List<PageItemData> list = new ArrayList<>(mList);
        // The save and the preview rebuild after it run on the SDK executor, so the preview
        // listener is called off the calling thread.
        CreationPageSDK.sExecutorService.execute(() -> {
            helper.saveEnt(list, currentItemView, mPageBean, saveListener);
            onPreviewChanged();
        });
    }


    public ShapeProp getSelectShapeProp() {
        return mSelectViewGroup.getShapeData();
    }

    /**
     * Forces a full multi-buffer render so a changed shape attribute shows at once.
     */
    public void setSelectShapeAttr(ShapeEditAttr attr, boolean draw) {
        mSelectViewGroup.setSelectShapeAttr(attr, draw);
        currentItemView.getCreationEngine().getCurveEngine().requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force);
    }


    /**
     * Acts only in selection mode. If the selection group is already a child it is raised,
     * otherwise it is added; either way the ruler is raised after it when enabled, keeping the
     * ruler on top.
     */
    public void showSelectViewGroup() {
        if (isShowSelect) {
            //查询是否addView过，防止重复addview。
            boolean hasIn = false;
            for (int i = 0; i < mPageInkView.getChildCount(); i++) {
                if (mPageInkView.getChildAt(i) instanceof SelectViewGroup) {
                    hasIn = true;
                    mPageInkView.bringChildToFront(mSelectViewGroup);
                    if (engineConfig.enableRuler) {
                        mPageInkView.bringChildToFront(mGlobalRulerView);
                    }
                }
            }
            if (!hasIn) {
                Log.d("MathSelect", "showSelectViewGroup: SelectViewGroup not exist，Add to SelectViewGroup");
                mPageInkView.addView(mSelectViewGroup);
                if (engineConfig.enableRuler) {
                    mPageInkView.bringChildToFront(mGlobalRulerView);
                }
            }

        }
    }

    private void bringRulerViewToFront() {
        if (engineConfig.enableRuler) {
            mPageInkView.bringChildToFront(mGlobalRulerView);
        }
    }

    /**
     * Turns selection mode on or off and leaves AI mode. The engine config flag is written on
     * every call, but the view is shown and the group told only when the mode really changes.
     */
    public void setSelect(boolean isSelect) {
        engineConfig.isAiModel = false;
        this.isAiModel = false;
        mSelectViewGroup.setAiState(false);
        engineConfig.enableSelect = isSelect;
        if (isShowSelect != isSelect) {
            isShowSelect = isSelect;
            if (isSelect) {
                showSelectViewGroup();
            }

            mSelectViewGroup.setInSelect(isSelect);
        }

    }


    /**
     * Same as setSelect(boolean) but records isAiModel in both the config and this model; the
     * selection group's AI state is still set to false.
     */
    public void setSelect(boolean isSelect, boolean isAiModel) {
        engineConfig.isAiModel = isAiModel;
        this.isAiModel = isAiModel;
        mSelectViewGroup.setAiState(false);
        engineConfig.enableSelect = isSelect;
        if (isShowSelect != isSelect) {
            isShowSelect = isSelect;
            if (isSelect) {
                showSelectViewGroup();
            }

            mSelectViewGroup.setInSelect(isSelect);
        }

    }



    public void setSelectListener(PageTextSelectListener selectListener) {
        mSelectViewGroup.setSelectListener(selectListener);
    }

    /**
     * Kept in the engine config so later item views get it, and applied to the current view when
     * there is one.
     */
    public void enableEstimate(boolean isEnable, ParamsEstimate estimateParams) {
        engineConfig.enableEstimate = isEnable;
        engineConfig.estimateParams.set(estimateParams);
        if (currentItemView != null) {
            currentItemView.enableEstimate(isEnable, estimateParams);
        }
    }

    /**
     * The current page rectangle: the item view layout on the unlimited canvas, the engine's world
     * rect of the current page otherwise. An invalid position gives an empty rectangle.
     */
    public RectF getItemRectF() {
        if (invalidPosition()) {
            return new RectF();
        }
        RectF currentItemRectF = null;
        if (isUnlimited) {
            currentItemRectF = currentItemView.getLayout();
        } else {
            currentItemRectF = currentItemView.getCreationEngine().getCurveEngine().getCurPageWorldRect(currentPosition);
        }
        return currentItemRectF;
    }

    /**
     * Clips the page rectangle to the item view's visible size. RectF.intersect leaves the visible
     * rectangle unchanged when the two do not overlap.
     */
    public RectF getVisibleRectF() {
        if (invalidPosition()) {
            return new RectF();
        }
        RectF currentViewRectF = new RectF(0, 0, currentItemView.getVisWidth(), currentItemView.getVisHeight());
        currentViewRectF.intersect(getItemRectF());
        return currentViewRectF;
    }

    private RectF getCurrentVisibleRectF() {
        return getItemVisibleRectF(0);
    }

    /**
     * Clamps the item layout to the visible area. index is only checked for being negative, since
     * one view holds every page. Example: layout (-100, -300, 2250, 4000) with a 1080 by 2200 view
     * gives (0, 0, 1080, 2200).
     */
    public RectF getItemVisibleRectF(int index) {
        if (index < 0 || currentItemView == null) {
            return new RectF();
        }
        RectF layout = currentItemView.getLayout();
        int visWidth = currentItemView.getVisWidth();
        int visHeight = currentItemView.getVisHeight();
        float left = Math.max(layout.left, 0);
        float top = Math.max(layout.top, 0);
        float right = layout.right < visWidth ? layout.right : visWidth;
        float bottom = layout.bottom < visHeight ? layout.bottom : visHeight;

        return new RectF(left, top, right, bottom);
    }

    /**
     * Inserts on the current page; without a valid position nothing happens.
     */
    public void addBitmap(String path, RectF rectF) {
        if (invalidPosition()) {
            return;
        }
        addBitmap(path, rectF, currentPosition);
    }

    /**
     * Drops an image centred on point when the point lies in the visible page area, otherwise
     * falls back to current-page placement. The rectangle is moved so its centre lands on the
     * point, less any positive layout offsets. Example: a 200 by 100 rect at the origin, point
     * (500, 800), layout left 40 and top -50 give an offset of (360, 750).
     */
    public void addBitmap(String path, RectF rectF, PointF point) {
        if (!invalidPosition()) {
            RectF visRectFList = getCurrentVisibleRectF();
            boolean containsPage = point != null && visRectFList.contains(point.x, point.y);
            if (point == null || !containsPage) {
                addBitmap(path, rectF, currentPosition);
                return;
            }
            int[] size = new int[2];
            // The page under the point becomes current before the image is scaled down and checked
            // against the size limit.
            updateCurrentViewItem(point.x, point.y);
            path = checkAndSaveScaleBitmap(path, size);
            if (isOverBitmapLimit(size, currentItemView)) {
                return;
            }
            RectF expectedRectF = currentItemView.getLayout();
            rectF.offset(point.x - rectF.centerX()
                            + (expectedRectF.left > 0 ? -expectedRectF.left : 0),
                    point.y - rectF.centerY()
                            + (expectedRectF.top > 0 ? -expectedRectF.top : 0));
            currentItemView.addBitmap(path, rectF, 0.0F);
            setSelectEdit(true);
        }
    }

    /**
     * Places an image on the current page. It is first scaled to the pixel limit and checked
     * against the page's byte limit. If the rectangle, moved by the page origin, fits inside the
     * visible area it is inserted as is; otherwise the page scrolls and the rectangle moves with
     * the scroll. Example: top -200 scrolls by 200 and moves the rectangle down 200 to top 0.
     */
    private void addBitmap(String path, RectF rectF, int position) {
        if (position == -1) {
            return;
        }
        int[] size = new int[2];
        path = checkAndSaveScaleBitmap(path, size);
        if (isOverBitmapLimit(size, currentItemView)) {
            return;
        }
        RectF expectedRectF = getItemRectF();
        RectF visibleRectFList = getItemVisibleRectF(currentPosition);
        RectF copyRectF = new RectF(rectF);
        copyRectF.offset(expectedRectF.left, expectedRectF.top);
        if (visibleRectFList.contains(copyRectF)) {
            updateCurrentViewItem(
                    expectedRectF.left + 1, expectedRectF.top + 1);
            currentItemView.addBitmap(path, rectF, 0.0F);
            setSelectEdit(true);
            return;
        }
        // When the page top lies below the rectangle the scroll is negative, and the rectangle
        // itself is then not moved.
        float rectFTop = 0;
        if (rectF.top < 0) { // 滚动到该行的顶部
            rectFTop = -rectF.top;
        } else if (expectedRectF.top > rectF.top) { // 滚动到该行的底部
            rectFTop = rectF.top - expectedRectF.top;
        }
        // 滚动0或Y个像素，使bitmaprect在可视区域的顶部
        scrollBy(0, (int) rectFTop);
        updateCurrentViewItem(
                expectedRectF.left + 1,
                expectedRectF.top + 1);
        rectF.offset(0, Math.max(0, rectFTop));
        currentItemView.addBitmap(path, rectF, 0.0F);
        setSelectEdit(true);
    }

    /**
     * Holds at most one rectangle, since one item view shows every page.
     */
    public List<RectF> getVisibleItemRectFList() {
        List<RectF> list = new ArrayList<>();
        if (currentItemView != null) {
            list.add(getCurrentVisibleRectF());
        }
        return list;
    }

    /**
     * Like addBitmap, but the rectangle is in view coordinates and is moved into item coordinates
     * by subtracting the item layout origin. Memory is estimated at 4 bytes per pixel, so 1000 by
     * 800 gives 3,200,000 bytes; over the limit, the given callback gets error 2. isFixed selects
     * the fixed insertion.
     */
    public void addSelectRectBitmap(String path, RectF rectF, int position, boolean isFixed, DrawErrorCallback errorCallback) {
        if (position == -1) {
            return;
        }
        int[] size = new int[2];
        path = checkAndSaveScaleBitmap(path, size);
        int byteCount = size[0] * size[1] * 4;
        if (currentItemView != null
                && currentItemView.getMode() != null) {

            if (currentItemView.isBitmapSizeMax(byteCount)) {
                if (errorCallback != null) {
                    errorCallback.onError(2);
                }
                return;
            }
            RectF expectedRectF = currentItemView.getLayout();
            RectF copyRectF = new RectF(rectF);
            copyRectF.offset(-expectedRectF.left, -expectedRectF.top);
            if (isFixed) {
                currentItemView.addBitmap(path, copyRectF, 0.0F, true);
            } else {
                currentItemView.addBitmap(path, copyRectF, 0.0F);
            }
            setSelectEdit(true);
        }
    }

    /**
     * Uses the same 4-bytes-per-pixel estimate; over the limit the global SDK error callback gets
     * code 2. With no span model the check passes.
     */
    private boolean isOverBitmapLimit(int[] size, PageItemView itemView) {
        int byteCount = size[0] * size[1] * 4;
        if (itemView.getMode() != null &&
                itemView.isBitmapSizeMax(byteCount)) {
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(2);
            }
            return true;
        }
        return false;
    }

    /**
     * Passes hover to the item view with the visible top; the boolean passed is false only in
     * operatorMode 2. Without write permission or a view, hover is not handled.
     */
    public boolean hoverEvent(MotionEvent event) {
        RectF visibleRect = getItemVisibleRectF(0);
        if (mCanWrite && currentItemView != null) {
            if (engineConfig.operatorMode == 2) {
                return currentItemView.hoverEvent(event, false, visibleRect.top);
            }
            return currentItemView.hoverEvent(event, true, visibleRect.top);
        }
        return false;
    }

    /**
     * Returns a path whose image fits the pixel limit, writing a scaled copy to the document
     * folder when needed, and puts the final width and height in size. The higher limit applies
     * when high-quality support is on. A file whose bounds cannot be read returns the original
     * path and leaves size at 0, so later byte checks pass.
     */
    private String checkAndSaveScaleBitmap(String path, int[] size) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        int limitSize;
        if (FeatureManager.getInstance().isSupportHighQuality()) {
            limitSize = 4954829;
        } else {
            limitSize = 2753026;
        }
        if (imgWidth == 0 || imgHeight == 0) {
            return path;
        }
        size[0] = imgWidth;
        size[1] = imgHeight;
        if (imgWidth * imgHeight <= limitSize) {
            return path;
        }

        // The factor is the square root of pixel limit over pixel count, applied to each side, so
        // the area lands just under the limit. Example: 4000x3000 (12,000,000 px) with limit
        // 2753026 gives a scale of about 0.479 and a 1915x1436 bitmap.
        float scale = (float) Math.sqrt((double) limitSize / ((long) options.outWidth * options.outHeight));
        imgWidth = (int) (imgWidth * scale);
        imgHeight = (int) (imgHeight * scale);
        size[0] = imgWidth;
        size[1] = imgHeight;
        // The scaled copy is stored as ARGB_4444.
        Bitmap backBitmap = Bitmap.createBitmap(imgWidth,
                imgHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(backBitmap);
        options.inJustDecodeBounds = false;
        // Power-of-two sampling that keeps at least the target size; drawBitmap does the rest.
        int sampleSize = 1;
        // Example: a 4000 by 3000 source with a 1915 by 1436 target: sample size 2 decodes 2000 by
        // 1500, while 4 would give 1000, below the target, so the loop stops at 2.
        while (options.outWidth / (sampleSize * 2) >= imgWidth && options.outHeight / (sampleSize * 2) >= imgHeight) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        Bitmap bgBitmap = BitmapFactory.decodeFile(path, options);
        // If the full decode fails, the blank copy is recycled and the original path returned,
        // while size keeps the scaled dimensions.
        if (bgBitmap == null) {
            backBitmap.recycle();
            return path;
        }

        canvas.drawBitmap(bgBitmap,
                null,
                new Rect(0, 0, backBitmap.getWidth(), backBitmap.getHeight()),
                bitmapPaint);
        bgBitmap.recycle();
        canvas.setBitmap(null);

        // The copy is named with a random UUID plus the source's extension, inside the document
        // folder.
        String dir = mPageBean.path;
        String fileExtension;
        int extensionIndex = path.lastIndexOf(".");
        if (extensionIndex != -1) {
            fileExtension = path.substring(extensionIndex);
        } else {
            fileExtension = "";
        }
        String uuid = UUID.randomUUID().toString() + fileExtension;
        File fileDir = new File(dir);
        File saveFile = new File(fileDir, uuid);
        String duplicationPath = saveFile.getAbsolutePath();
        BitmapUtil.saveBitmapToFile(backBitmap, new File(fileDir, uuid), true);
        return duplicationPath;
    }

    /**
     * Places a width by height box inside the visible page: centred on each axis when it fits,
     * otherwise against the page's far edge when the page is scrolled past its start and the box
     * is larger than what remains, otherwise at the visible edge. Example: visible 1080 by 2000 at
     * the origin and width 600 give left 240.
     */
    public RectF getTextLocation(int width, int height) {
        RectF itemRectF = getItemRectF();
        RectF rectF = getVisibleRectF();
        float left = rectF.left;
        float top = rectF.top;
        if (rectF.width() >= width) {
            left = rectF.left + ((rectF.width() - width) / 2);
        } else if (itemRectF.width() > width && itemRectF.left < 0 && width > itemRectF.right) {//放不下用画布的边缘计算
            left = itemRectF.right - width;
        }
        if (rectF.height() >= height) {
            top = rectF.top + ((rectF.height() - height) / 2);
        } else if (itemRectF.height() > height && itemRectF.top < 0 && height > itemRectF.bottom) {
            top = itemRectF.bottom - height;
        }
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * Centres a default-size text box on (x, y), less positive layout offsets, as addBitmap does
     * for images.
     */
    public void addCopyText(String text, float x, float y) {
        RectF rectF = getTextRect();
        RectF expectedRectF = currentItemView.getLayout();
        rectF.offset(x - rectF.centerX()
                        + (expectedRectF.left > 0 ? -expectedRectF.left : 0),
                y - rectF.centerY()
                        + (expectedRectF.top > 0 ? -expectedRectF.top : 0));
        currentItemView.addText(rectF, text);
    }

    /**
     * getTextLocation with the default copy-text size from resources.
     */
    private RectF getTextRect() {
        RectF itemRectF = getItemRectF();
        RectF rectF = getVisibleRectF();
        int[] size = new int[]{mContextRef.get().getResources().getDimensionPixelSize(R.dimen.creation_copy_text_default_width), mContextRef.get().getResources().getDimensionPixelSize(R.dimen.creation_copy_text_default_height)};
        float left = rectF.left;
        float top = rectF.top;
        if (rectF.width() >= size[0]) {
            left = rectF.left + ((rectF.width() - size[0]) / 2);
        } else if (itemRectF.width() > size[0] && itemRectF.left < 0 && size[0] > itemRectF.right) {//放不下用画布的边缘计算
            left = itemRectF.right - size[0];
        }
        if (rectF.height() >= size[1]) {
            top = rectF.top + ((rectF.height() - size[1]) / 2);
        } else if (itemRectF.height() > size[1] && itemRectF.top < 0 && size[1] > itemRectF.bottom) {
            top = itemRectF.bottom - size[1];
        }
        return new RectF(left, top, left + size[0], top + size[1]);
    }

    /**
     * Adds an empty text box the size of rectF times the current scale. The text count limit
     * (error 3) is checked first; then, as in addBitmap, the box is inserted directly if visible,
     * or after scrolling. Its background is made transparent before adding.
     */
    public void addText(RectF rectF) {
        if (invalidPosition()) {
            return;
        }
        float scale = layoutManager.getScale();
        //计算文本实际大小
        RectF textRectF = getTextLocation((int) (rectF.width() * scale), (int) (rectF.height() * scale));
        if (currentItemView.getMode() != null
                && currentItemView.isTextSizeMax(1)) {
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(3);
            }
            return;
        }
        RectF expectedRectF = getItemRectF();
        RectF visibleRectFList = getItemVisibleRectF(currentPosition);
        RectF copyRectF = new RectF(textRectF);
        copyRectF.offset(expectedRectF.left, expectedRectF.top);
        if (visibleRectFList.contains(copyRectF)) {
            // 更新当前视图
            updateCurrentViewItem(
                    expectedRectF.left + 1, expectedRectF.top + 1);
            if (currentItemView.getMode() != null) {
                currentItemView.getMode().setTextBgColor(android.graphics.Color.TRANSPARENT);
            }
            currentItemView.addText(new RectF(textRectF), null);
            return;
        }
        float rectFTop = 0;
        if (textRectF.top < 0) { // 滚动到该行的顶部
            rectFTop = -textRectF.top;
        } else if (expectedRectF.top > textRectF.top) { // 滚动到该行的底部
            rectFTop = textRectF.top - expectedRectF.top;
        }
        //滚动0或Y个像素，使bitmaprect在可视区域的顶部
        scrollBy(0, (int) rectFTop);
        //更新item
        updateCurrentViewItem(
                expectedRectF.left + 1,
                expectedRectF.top + 1);
        //让文本位置在当前item
        textRectF.offset(0, Math.max(0, rectFTop));
        if (currentItemView.getMode() != null) {
            currentItemView.getMode().setTextBgColor(android.graphics.Color.TRANSPARENT);
        }
        currentItemView.addText(new RectF(textRectF), null);
    }

    /**
     * Adds text whose rectangle is in units of a 1000-wide page. scale is the window width over
     * 1000, so window 2350 gives 2.35 and left 100 becomes 235. The screen rectangle is then
     * inverted through the span scale and offset back into span space. With add, the step helper
     * expects two steps, the text insert and the deleteCurve after it; otherwise the count is 0
     * and selection is cancelled.
     */
    public void addText(final TextInfo textInfo, final boolean add) {
        if (invalidPosition()) {
            return;
        }
        float scale = windowInfo.mWindowWidth / 1000.f;

        RectF rectF = new RectF(textInfo.getRectF().left * scale,
                textInfo.getRectF().top * scale, textInfo.getRectF().right * scale,
                textInfo.getRectF().bottom * scale);
        if (currentItemView.getMode() != null
                && currentItemView.isTextSizeMax(1)) {
            if (CreationPageSDK.sErrorCallback != null) {
                CreationPageSDK.sErrorCallback.onError(3);
            }
            return;
        }
        if (currentItemView.getMode() != null) {
            currentItemView.getMode().setTextBgColor(android.graphics.Color.TRANSPARENT);
        }
        currentItemView.updateSpanScaleInfo();
        SpannedScaleInfo scaleInfo = currentItemView.getMode().getScaleInfo();
        textInfo.setRectF(MathUtils.inverseRectF(rectF, scaleInfo.offsetX, scaleInfo.offsetY,
                scaleInfo.scale));
        if (adapter.getStepHelper() != null) {
            adapter.getStepHelper().setStepCount(add ? 2 : 0);
        }
        currentItemView.addText(textInfo);
        if (add) {
            currentItemView.deleteCurve();
        } else {
            currentItemView.cancelSelect(false);
        }
    }

    /**
     * Scrolls the cursor clear of the soft keyboard in three window modes: small window (page
     * scroll, 300 ms), other multi-window (edit-text scroll, 20 ms, offset capped at the keyboard
     * height) and full screen (edit-text scroll, 300 ms). Opening stores the needed offset in
     * totalScrollDy and schedules the state-1 run; closing moves state 2 to 3 and schedules the
     * restore. Without an item view or a span edit mode nothing happens.
     */
    public void scrollOnKeyBoardHeightChanged(Activity activity,
                                              int heightDifference, boolean isOpen) {
        if (currentItemView == null
                || mSelectViewGroup.mSpannedEditMode == null) {
            return;
        }
        WeakReference<Activity> reference = new WeakReference<>(activity);
        if (reference.get() == null) {
            return;
        }

        if (UIUtils.isInMultiWindowMode(reference.get())) {
            if (UIUtils.isSmallWindowMode(reference.get())) {
                fenestrule = true;
                // The cursor bottom in screen space is its height in the view plus the page top
                // when positive, capped at the page bottom. Example: cursor 1500, keyboard 800 and
                // app height 2000 give ceil(1500 + 800 - 2000) = 300 pixels to scroll.
                if (isOpen && (totalScrollDy == 0)) {
                    mCursorHeight = currentItemView.getCursorHeight()
                            + Math.max(currentItemView.getLayout().top, 0);
                    mCursorHeight = Math.min(mCursorHeight, getItemRectF().bottom);
                    float heightDifferenceNew = mCursorHeight
                            + heightDifference
                            - UIUtils.getAppHeight(reference.get().getWindow());
                    totalScrollDy = (int) Math.ceil(heightDifferenceNew);
                    scrollByKeyboard(fenestraRunnable, 300L);
                } else if (!isOpen && mKeyBoardState == 2 && totalScrollDy > 0) {
                    mKeyBoardState = 3;
                    mCursorHeight = 0;
                    scrollByKeyboard(fenestraRunnable, 300L);
                }
                return;
            }
            fenestrule = false;
            if (mKeyBoardState == 1) {
                mCursorHeight = currentItemView.getCursorHeight()
                        + Math.max(currentItemView.getLayout().top, 0);
            }
            // Example: cursor 1800, keyboard 900 and visible height 2000 give min(700, 900) = 700.
            int heightDifferenceNew = (int) Math.min(mCursorHeight + heightDifference - mVisibleHeight,
                    heightDifference);
            if (heightDifferenceNew != 0 &&
                    heightDifferenceNew >= totalScrollDy
                    && mKeyBoardState == 1) {
                totalScrollDy = heightDifferenceNew;
                scrollByKeyboard(fullScreenRunnable, 20L);
            } else if (heightDifferenceNew < totalScrollDy
                    && totalScrollDy != 0
                    && mKeyBoardState == 2) {
                mKeyBoardState = 3;
                mCursorHeight = 0;
                scrollByKeyboard(fullScreenRunnable, 20L);
            } else {
                return;
            }
            // A scheduled scroll keeps the capped offset, so the full-screen calculation is skipped.
            return;
        }
        fenestrule = false;
        // Full screen refreshes the cursor position only when idle and the reported keyboard
        // height is 0; an offset at least as large as the current one schedules a new scroll.
        if (mKeyBoardState == 1
                && heightDifference == 0) {
            mCursorHeight = currentItemView.getCursorHeight()
                    + Math.max(currentItemView.getLayout().top, 0);
        }
        int heightDifferenceNew = (int) (mCursorHeight + heightDifference
                - mVisibleHeight);
        if (heightDifferenceNew != 0 && heightDifferenceNew >= totalScrollDy
                && mKeyBoardState == 1) {
            totalScrollDy = heightDifferenceNew;
            scrollByKeyboard(fullScreenRunnable, 300L);
        } else if (heightDifferenceNew < totalScrollDy && totalScrollDy != 0
                && mKeyBoardState == 2) {
            mKeyBoardState = 3;
            mCursorHeight = 0;
            scrollByKeyboard(fullScreenRunnable, 300L);
        }
    }

    /**
     * Any pending run of the same runnable is removed before posting, so only the latest request
     * runs.
     */
    public void scrollByKeyboard(Runnable run, long time) {
        CreationPageSDK.with(mContextRef.get())
                .removeCallbacks(run);
        CreationPageSDK.with(mContextRef.get())
                .postDelayed(run, time);
    }

    /**
     * Applies preview edits per page index; indices at or past the page count and null entries are
     * skipped. A colour change also turns off highlights, redraws spans and cancels selection; a
     * grid, config or image-mode change marks the background changed. Page sizes are refreshed at
     * the end only if a custom image enlarged a page.
     */
    public void setPageBackground(Map<Integer, PagePreviewData> dataMap) {
        if (dataMap == null) {
            return;
        }
        boolean pageChanged = false;
        for (int index : dataMap.keySet()) {
            if (index >= mList.size()) {
                continue;
            }
            boolean needBitmapTask = false;
            PageItemData pageItemData = mList.get(index);
            PagePreviewData previewPageData = dataMap.get(index);
            if (previewPageData == null) {
                continue;
            }
            if (pageItemData.bgColor != previewPageData.bgColor) {
                pageItemData.bgColor = previewPageData.bgColor;
                if (previewListener != null) {
                    previewListener.onBgColorItemUpdated(index, pageItemData.bgColor);
                }
                if (getDrawView().getCreationEngine().getCurveEngine() != null) {
                    getDrawView().getCreationEngine().getCurveEngine().getHighLightSystem().shutdownHighlight();
                }
                setPageBGColor(index, pageItemData.bgColor);
                reDrawSpan(currentItemView);
                mSelectViewGroup.cancelSelect(false);
            }

            if (pageItemData.bgGrid != previewPageData.bgGrid
                    || pageItemData.bgConfig != previewPageData.bgConfig
                    || pageItemData.bgImageMode != previewPageData.bgImageMode) {
                pageItemData.bgGrid = previewPageData.bgGrid;
                pageItemData.bgConfig = previewPageData.bgConfig;
                pageItemData.bgImageMode = previewPageData.bgImageMode;
                pageItemData.isBgChanged = true;
                setPageBGStyle(index, pageItemData.bgGrid);
                mSelectViewGroup.cancelSelect(false);
            }
            //如果调用外部背景图
            if (!previewPageData.bgImage.isEmpty()) {
                // A path to an existing file is a custom background: only its file name is stored,
                // and the file is copied into the document folder the first time.
                String bgName = previewPageData.bgImage;
                boolean isCustomizedBg = false;
                //如果是自定义背景
                if (new File(bgName).exists()) {
                    isCustomizedBg = true;
                    bgName = FileUtil.getBgFileName(bgName);
                }
                if (!Objects.equals(pageItemData.bgImage, bgName)) {
                    pageItemData.bgImage = bgName;
                    needBitmapTask = true;
                    File file = new File(mPageBean.path, pageItemData.bgImage);
                    if (!file.exists() && isCustomizedBg) {
                        FileUtil.copyFile(new File(previewPageData.bgImage),
                                new File(file.getAbsolutePath()));
                        Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                        // A custom image larger than the page grows the page to the image size and
                        // resets orientation to 0. Example: page 2350 by 3598 and image 3000 by
                        // 2000 give 3000 by 3598.
                        if (bmp != null &&
                                bmp.getWidth() > 0 && bmp.getHeight() > 0) {
                            pageChanged = true;
                            pageItemData.width = Math.max(bmp.getWidth(), pageItemData.width);
                            pageItemData.height = Math.max(bmp.getHeight(),
                                    pageItemData.height);
                            pageItemData.orientation = 0;
                        }
                        if (bmp != null && !bmp.isRecycled()) {
                            bmp.recycle();
                        }
                    }
                }
            }
            // A new image is decoded in the background before the view updates; other changes
            // update the view's background right away.
            if (needBitmapTask) {
                pageItemData.isBgChanged = true;
                startBitmapTask(pageItemData, index);
            } else {
                if (currentItemView != null) {
                    currentItemView.updateBackground(mPageBean.path, pageItemData);
                }
            }
        }
        if (pageChanged) {
            PageInkModel.this.onPageChanged();
        }
    }

    /**
     * Forces the select operator, the canvas operator and both span models to redraw, as after a
     * page colour change.
     */
    private void reDrawSpan(PageItemView currentItemView) {
        if (currentItemView != null) {
            currentItemView.getCreationEngine().getSelectOperator().forceRedraw();
            currentItemView.getCreationEngine().getCanvasOperator().forceRedraw();
            currentItemView.getMode().getSpannedSelectMode().forceRedraw();
            currentItemView.getMode().forceReDraw();
        }
    }

    public SelectCopyBean getSelectCopyData() {
        return mSelectViewGroup.getCopyData();
    }

    public void setPageCopyData(SelectCopyBean selectCopyData) {
        mSelectViewGroup.setCopyData(selectCopyData);
    }


    /**
     * Builds export descriptions for every page: the ink file, PDF and background paths in the
     * document folder, and bitmap span paths moved into the document folder by file name. Span
     * data comes from the page, else from the item view; only when neither gives a list is the ent
     * read with PageEntUtil.
     */
    public List<PageData> getPageDatas() {
        List<PageItemData> list = getItemDataList();
        List<PageData> pageDataList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PageItemData data = list.get(i);
            PageData pageData = new PageData();
            pageData.bgImagePathList = new ArrayList<>();
            pageData.bitmapPathList = new ArrayList<>();
            pageData.bgImage = data.bgImage;
            pageData.inkPath = data.filePath;
            if (!TextUtils.isEmpty(data.pdfId)) {
                pageData.pdfPath = getDirPath() + File.separator + data.pdfId;
            }
            if (!TextUtils.isEmpty(pageData.bgImage)) {
                pageData.bgImagePathList.add(getDirPath() + File.separator + pageData.bgImage);
            }
            List<SpannedData> spannedDataList = null;
            if (data.spannedData != null) {
                // 7 selects the bitmap spans, as in getAllSpanBitmapPaths.
                spannedDataList = data.spannedData.getDataList(7);
            } else {
                if (currentItemView != null) {
                    spannedDataList = currentItemView.getDataList(0, 7);
                }
            }
            if (spannedDataList != null) {
                for (SpannedData spannedData : spannedDataList) {
                    if (!TextUtils.isEmpty(spannedData.getBitmapPath())) {
                        File file = new File(spannedData.getBitmapPath());
                        String name = file.getName();
                        String path = getDirPath() + File.separator + name;
                        pageData.bitmapPathList.add(path);
                    }
                }
            } else {
                new PageEntUtil().loadEnt(getDirPath(), pageData, i);
            }
            pageDataList.add(pageData);
        }

        return pageDataList;
    }

    /**
     * Flattens the bitmap paths of all pages; each call rebuilds every page description.
     */
    public List<String> getImagePaths() {
        ArrayList<String> imgPaths = new ArrayList<>();
        getPageDatas().forEach(it -> {
            if (it.bitmapPathList != null) {
                imgPaths.addAll(it.bitmapPathList);
            }
        });
        return imgPaths;
    }

    public List<String> getAllSpanBitmapPaths() {
        // Paths come straight from the engine span model, without the folder rewrite getPageDatas
        // does; missing engine parts give an empty list.
        ArrayList<String> imgPaths = new ArrayList<>();
        if (getDrawView() != null && getDrawView().getCreationEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel() != null) {
            // 7 selects the bitmap spans
            List list = getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel().getEngineBindContext().getAllDataList(7);
            if (list != null && !list.isEmpty()) {
                list.forEach((Consumer<SpannedData>) it -> imgPaths.add(it.mBitmapPath));
            }
        }
        return imgPaths;
    }

    /**
     * Returns the engine's list of deleted images, or an empty immutable list when the span model
     * is not there.
     */
    public List<String> getDeleteSpanBitmapPaths() {
        if (getDrawView() != null && getDrawView().getCreationEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel() != null) {
            List<String> deleteSpanImages = getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel().getEngineBindContext().getDeleteImages();
            return deleteSpanImages;
        }
        return Collections.emptyList();
    }

    /**
     * Decodes one page's background into the shared LRU cache, keyed by the image name, and
     * returns the page position. An empty name or a missing file evicts the key instead.
     */
    public class BitmapTask implements Callable<Integer> {

        private final int position;
        private final PageItemData itemData;

        public BitmapTask(PageItemData itemData, int position) {
            this.itemData = itemData;
            this.position = position;
        }

        @Override
        public Integer call() {
            if (Objects.equals(itemData.bgImage, "") || !new File(mPageBean.path, itemData.bgImage).exists()) {
                LruCacheUtil.removeBitmapFromMemCache(itemData.bgImage);
                return position;
            }
            Bitmap optimizedBitmap = BitmapUtil.getOptimizedBitmap(mPageBean.path, itemData);
            if (optimizedBitmap != null) {
                LruCacheUtil.addBitmapToMemoryCache(itemData.bgImage, optimizedBitmap);
            }
            return position;
        }
    }

    /**
     * Runs BitmapTask on the SDK executor. FutureTask.done runs after the call finishes, fails or
     * is cancelled, on the thread that completed it, and refreshes the page background from there.
     */
    public void startBitmapTask(PageItemData itemData, int position) {
        FutureTask<Integer> task = new FutureTask<Integer>(new BitmapTask(itemData, position)) {

            @Override
            protected void done() {
                if (currentItemView != null) {
                    currentItemView.updateBackground(mPageBean.path, itemData);
                }
            }
        };
        CreationPageSDK.sExecutorService.submit(task);
    }

    /**
     * Stores one-shape mode in the config; params are kept only when non-null, while the current
     * view gets both as passed.
     */
    public void setOneShape(boolean isOneShape, ParamsRecognizeShape params) {
        engineConfig.oneShape = isOneShape;
        if (params != null) {
            engineConfig.oneShapeParams = params;
        }
        if (currentItemView != null) {
            currentItemView.setOneShape(isOneShape, params);
        }
    }

    public interface PageClickListener {
        void onClick(int position);
    }

    private PageClickListener mClickListener;

    /**
     * Told of a tap on the pages while they can't be written (a preview), with the current page.
     */
    public void setClickListener(PageClickListener clickListener) {
        mClickListener = clickListener;
    }

    /**
     * Taps are reported only when writing is off and a listener is set; otherwise the method
     * returns false.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!mCanWrite && mClickListener != null) {
            mClickListener.onClick(currentPosition);
            return true;
        }
        return false;
    }

    /**
     * Undo and redo go through the adapter, whose step helper the selection group shares.
     */
    public void undo() {
        adapter.undo();
    }

    public void redo() {
        adapter.redo();
    }

    /** True from a touch down on the page until its up or cancel. */
    public boolean isDrawing() {
        return isDrawing;
    }

    public GlobalRulerView getGlobalRulerView() {
        return mGlobalRulerView;
    }

    public void setDoubleFingerClickUndo(boolean isDoubleFingerClickUndo) {
        this.isDoubleFingerClickUndo = isDoubleFingerClickUndo;
    }

    /**
     * Imports a PDF into as many pages as remain under 500, for example 488 for a document with 12
     * pages. On completion the document size comes from the first imported page, every page gets a
     * fixed width equal to the real screen width, and the pages are appended, registered with the
     * ent writer and with the engine in PDF mode, and PDF loading starts. mIsFirstjump is cleared
     * so the first loading window includes neighbours.
     */
    private void parsePdfFile(String pdfId, String pdfPath, PageLoadListener listener) {
        int num = 500 - mList.size();
        ImportPDFTask importPDFTask = new ImportPDFTask(mPageBean.path, pdfId, Math.min(500, num), pdfPath, new PDFImportListener() {

            @Override
            public void onImportCompleted(List<PageItemData> list) {
                if (list != null && list.size() > 0) {
                    mPageBean.width = list.get(0).width;
                    mPageBean.height = list.get(0).height;
                }
                for (PageItemData data : list) {
                    data.isFixSize = true;
                    data.fixWidth = UIUtils.getRealWidth(mContextRef.get());
                }
                addItemList(list);
                initEntPages();
                if (!list.isEmpty() && getDrawView() != null && getDrawView().getCreationEngine() != null && getDrawView().getCreationEngine().getCurveEngine() != null) {
                    addSystemPages();
                    getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPdfMode(true);
                    mIsFirstjump = false;
                    loadPdfBitmap(list);
                }
                // Success means at least one page was imported; the listener also learns whether
                // the document has a PDF path, and gets the ent path.
                boolean result = false;
                if (listener != null) {
                    result = list != null && !list.isEmpty();
                    listener.onLoadCompleted(result, !TextUtils.isEmpty(mPageBean.pdfPath), mEntFilePath);
                }
                if (mStateListener != null) {
                    mStateListener.onContentChanged(-1);
                }
            }

            @Override
            public void onPdfPageCount(int pageCount) {
                if (listener != null) {
                    listener.onPageCount(pageCount);
                }
            }

            @Override
            public void onPdfError(int type) {
                Log.d(TAG, "onPdfError: type:" + type);
                if (listener != null) {
                    listener.onPdfError(type);
                }
            }
        });
        importPDFTask.execute();
    }

    /**
     * Appends pages and refreshes layout and preview; null or empty input does nothing. Page
     * indices are not set here.
     */
    public void addItemList(List<PageItemData> list) {
        if ((list != null) && (list.size() != 0)) {
            mList.addAll(list);
            onPageChanged();
        }
    }

    /**
     * Only the position is checked; any valid one cancels the whole selection, not one page's.
     */
    private void cancelPageSelect(int position) {
        if (position < 0) {
            return;
        }
        if (mList.size() == 0) {
            return;
        }
        if (position >= mList.size()) {
            return;
        }
        mSelectViewGroup.cancelSelect(false);
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    /**
     * Until the first jump is consumed, the target is remembered so getPageIndexTable centres PDF
     * loading on it.
     */
    public void jumpPage(int position, boolean smoothScroll) {
        Log.d(TAG, "jumpPage: position:" + position);
        if (mIsFirstjump) {
            mFirstJumpPosition = position;
        }
        layoutManager.jumpTo(position, smoothScroll);
    }

    public void resetScale(Boolean hasZoomed, Float radio) {
        getMiCurveEngine().getCamera().resetScale(hasZoomed, radio);
    }

    public void resetCurveCenter() {
        getMiCurveEngine().getCamera().resetDataCenter();
    }

    /**
     * True if pages were added, removed or resized, if any undo or redo exists, or if any page has
     * a changed background or a modified flag.
     */
    public boolean isContentChanged() {
        if (pageChange || adapter.canUndo() || adapter.canRedo()) {
            return true;
        }
        for (int i = 0; i < mList.size(); i++) {
            PageItemData data = mList.get(i);
            if (data.isBgChanged) {
                return true;
            }
            if (data.isModified) {
                return true;
            }
        }
        return false;
    }

    /**
     * True for a document with no pages; stops at the first page with content.
     */
    public boolean isContentEmpty() {
        boolean result = true;
        for (int i = 0; i < mList.size(); i++) {
            result = isContentEmpty(i);
            if (!result) {
                return result;
            }
        }
        return result;
    }

    /**
     * Checks in order: a PDF or image background counts as content; then the live item view
     * decides; without a view, stored engine data, span info and the saved isContentEmpty flag are
     * used. Out-of-range positions count as empty, and a page with empty spans and the flag false
     * counts as not empty.
     */
    public boolean isContentEmpty(int position) {
        if (position >= mList.size()) {
            return true;
        }
        PageItemData data = mList.get(position);
        if (!TextUtils.isEmpty(data.pdfId) || !TextUtils.isEmpty(data.bgImage)) {
            return false;
        }
        if (currentItemView != null) {
            return currentItemView.isContentEmpty(position);
        }
        if (!data.isEngineDataEmpty()) {
            return false;
        }
        ItemSpannedData data1 = data.spannedData;
        if (data1 != null && data1.getSpannedInfo() != null) {
            if (!data1.getSpannedInfo().isContentEmpty()) {
                return false;
            }
            if (data.isContentEmpty) {
                return true;
            }
        } else if (data.isContentEmpty) {
            return true;
        }
        return false;
    }

    /**
     * Only ever lowers isContentEmpty to false, based on a background, the live view, engine data
     * or span info; a page emptied later keeps its flag false.
     */
    private void updateContentEmpty() {
        for (int i = 0; i < mList.size(); i++) {
            PageItemData data = mList.get(i);
            if (!TextUtils.isEmpty(data.pdfId) || !TextUtils.isEmpty(data.bgImage)) {
                data.isContentEmpty = false;
                continue;
            }
            if (currentItemView != null) {
                if (!currentItemView.isContentEmpty(i)) {
                    data.isContentEmpty = false;
                }
            } else {
                if (!data.isEngineDataEmpty()) {
                    data.isContentEmpty = false;
                    continue;
                }
                ItemSpannedData data1 = data.spannedData;
                if (data1 != null && data1.getSpannedInfo() != null) {
                    if (!data1.getSpannedInfo().isContentEmpty()) {
                        data.isContentEmpty = false;
                    }
                }
            }
        }
    }

    /**
     * null means no item view or nothing selected; an empty list is never returned.
     */
    public List<CurveBean> getSelectedDataList() {
        if (currentItemView == null) {
            return null;
        }
        List<ICurve> selectCurves = currentItemView.getSelectCurves();
        if (selectCurves == null || selectCurves.size() == 0) {
            return null;
        }
        return PageEntHelper.getCurveDataList(selectCurves);
    }

    /**
     * Collects classification curves for the selection plus nearby ink. The selected DataCurves'
     * bounding box is widened by a quarter on each side, queried for more strokes, and all results
     * are sorted by index. The right and bottom growth use the already widened size. Example: box
     * (100, 200, 300, 260) becomes left 50, right 300 + 62 = 362, top 185, bottom 260 + 18 = 278.
     * Without any DataCurve the box stays empty and only the selection is returned.
     */
    public List<StrokeClassificationCurve> getSelectedStrokeClassificationCurves() {
        if (currentItemView == null) {
            return null;
        }
        final PageItemView itemView = currentItemView;
        List<ICurve> selectCurves = itemView.getSelectCurves();
        if (selectCurves == null || selectCurves.isEmpty()) {
            return null;
        }
        List<StrokeClassificationCurve> selectList = new ArrayList<>(PageEntHelper.getClassificationCurves(selectCurves, true));

        int minLeft = Integer.MAX_VALUE;
        int maxRight = Integer.MIN_VALUE;
        int minTop = Integer.MAX_VALUE;
        int maxBottom = Integer.MIN_VALUE;
        for (ICurve iCurve : selectCurves) {
            if (iCurve instanceof DataCurve) {
                DataCurve dataCurve = (DataCurve) iCurve;
                minLeft = Math.min(minLeft, (int) dataCurve.mRect.left);
                maxRight = Math.max(maxRight, (int) dataCurve.mRect.right);
                minTop = Math.min(minTop, (int) dataCurve.mRect.top);
                maxBottom = Math.max(maxBottom, (int) dataCurve.mRect.bottom);
            }
        }
        Rect selectRect = new Rect(minLeft, minTop, maxRight, maxBottom);
        if (!selectRect.isEmpty()) {
            selectRect.left -= (int) (selectRect.width() * 0.25);
            selectRect.right += (int) (selectRect.width() * 0.25);
            selectRect.top -= (int) (selectRect.height() * 0.25);
            selectRect.bottom += (int) (selectRect.height() * 0.25);

            List inkObjects = itemView.getCreationEngine().getDataAccess().getCurveData(selectRect);
            Log.i(TAG, "getSelectedStrokeClassificationCurves: " + selectCurves.size() + " " + inkObjects.size() + " ");
            selectList.addAll(PageEntHelper.getClassificationCurves(inkObjects, false));
        }
        selectList.sort(Comparator.comparingInt(item -> item.index));
        return selectList;
    }

    /**
     * Like getSelectedDataList but over the item view's full selection.
     */
    public List<CurveBean> getAllSelectedDataList() {
        if (currentItemView == null) {
            return null;
        }
        List<ICurve> selectCurves = currentItemView.getAllSelectCurves();
        if (selectCurves == null || selectCurves.size() == 0) {
            return null;
        }
        return PageEntHelper.getCurveDataList(selectCurves);
    }

    public List<SpannedData> getSelectedSpanList() {
        if (currentItemView == null) {
            return null;
        }
        return currentItemView.getSelectSpanList();
    }

    public void copyTempSelectData() {
        if (currentItemView == null) {
            return;
        }
        currentItemView.copyTempSelectData();
    }

    /**
     * Stores the search result and scrolls the current page to the first match. The rect map is
     * copied; the other fields are shared with the caller. With no pages it only jumps. Scrolling
     * happens only for the current page and only while searchTop is 0, and match rectangles, given
     * in units of a 1000-wide page, are scaled by page width over 1000.
     */
    public void setSearchResult(int position, int color, int alpha, SearchWrapper result) {
        if (result.searchRectMap != null) {
            searchWrapper.searchRectMap = new HashMap<>(result.searchRectMap);
        }
        searchWrapper.searchPageIndex = position;
        searchWrapper.searchColor = color;
        searchWrapper.searchAlpha = alpha;
        searchWrapper.searchText = result.searchText;
        searchWrapper.searchSpannedRect = result.searchSpannedRect;
        searchWrapper.searchSpannedRectContent = result.searchSpannedRectContent;
        searchWrapper.searchSpannedTextSize = result.searchSpannedTextSize;
        if (mList.isEmpty()) {
            jumpPage(position, false);
            return;
        }
        if (position == currentPosition && currentItemView != null) {
            RectF rectF = currentItemView.getLayout();
            if (searchTop != 0) {
                return;
            }
            // For text in a span, the match top is refined by the first matching line's top in a
            // StaticLayout of the span, scaled from the layout height to the box height.
            if (result.searchSpannedRect != null && !"".equals(searchWrapper.searchText)) {
                RectF searchRect = new RectF(result.searchSpannedRect);
                if (searchRect.isEmpty()) {
                    isSearchScrollBy = false;
                    return;
                }
                if (currentItemView.isUnLimitToNormal) {
                    // Converted pages scale by the content width without side shields, capped at
                    // the shorter visible side. Example: a page 2600 wide with shields of 125 and
                    // a 1080 by 2200 view gives min(2350, 1080) = 1080.
                    float realWidth = Math.min(rectF.width() - currentItemView.getShieldWidth() * 2, Math.min(currentItemView.getVisWidth(), currentItemView.getVisHeight()));
                    Matrix matrix = new Matrix();
                    matrix.setScale(realWidth / 1000, realWidth / 1000);
                    matrix.mapRect(searchRect);
                    int x = 0;
                    // Horizontal centring happens only when the content is wider than the view,
                    // clamped to the reachable scroll. Example: width 2600, shields 125, view
                    // 1080: maxScroll is |1300 - 125 - 540| = 635, so an x of 900 becomes 635.
                    if (rectF.width() - currentItemView.getShieldWidth() * 2 > currentItemView.getVisWidth()) {
                        float originCenter = rectF.width() / 2f;
                        x = (int) (originCenter - searchRect.centerX());
                        float maxScroll = Math.abs(originCenter - currentItemView.getShieldWidth() - currentItemView.getVisWidth() / 2f);
                        if (Math.abs(x) > maxScroll) {
                            x = (int) (x / Math.abs(x) * maxScroll);
                        }
                    }
                    int y = (int) (rectF.top + searchRect.top);
                    TextLayoutUtil textLayoutUtil = new TextLayoutUtil();
                    StaticLayout.Builder optionalParams = textLayoutUtil.obtainBuilder(result.searchSpannedRectContent, result.searchSpannedRect, result.searchSpannedTextSize);
                    if (optionalParams != null) {
                        StaticLayout layout = optionalParams.build();
                        List<RectF> rectFList = TextLayoutUtil.genSearchTextPath(layout, result.searchText);
                        if (rectFList.size() > 0) {
                            y = (int) (y + rectFList.get(0).top * searchRect.height() / layout.getHeight());
                        }
                    }
                    // Scrolls only when the match lies below the top; clearing isSearchScrollBy
                    // stops onPageSizeChanged from repeating it.
                    if (y > 0) {
                        isSearchScrollBy = false;
                        scrollBy(x, -y);
                    }
                } else {
                    // Example: page width 2350 and match top 400 give 940; with the page top at
                    // -300, y is 640 and the page scrolls by (0, -640).
                    Matrix matrix = new Matrix();
                    matrix.setScale(rectF.width() / 1000, rectF.width() / 1000);
                    matrix.mapRect(searchRect);
                    int y = (int) (rectF.top + searchRect.top);
                    TextLayoutUtil textLayoutUtil = new TextLayoutUtil();
                    StaticLayout.Builder optionalParams = textLayoutUtil.obtainBuilder(result.searchSpannedRectContent, result.searchSpannedRect, result.searchSpannedTextSize);
                    if (optionalParams != null) {
                        StaticLayout layout = optionalParams.build();
                        List<RectF> rectFList = TextLayoutUtil.genSearchTextPath(layout, result.searchText);
                        if (rectFList.size() > 0) {
                            y = (int) (y + rectFList.get(0).top * searchRect.height() / layout.getHeight());
                        }
                    }
                    // On the unlimited canvas the match is centred in both directions.
                    if (currentItemView.isUnLimit()) {
                        int height = currentItemView.getVisHeight();
                        int width = currentItemView.getVisWidth();
                        y = (int) (rectF.top + searchRect.centerY() - height / 2f);
                        int x = (int) (rectF.left + searchRect.centerX() - width / 2f);
                        isSearchScrollBy = false;
                        scrollBy(-x, -y);
                    } else if (y > 0) {
                        isSearchScrollBy = false;
                        scrollBy(0, -y);
                    }
                }
            } else if (searchWrapper.searchRectMap != null && !searchWrapper.searchRectMap.isEmpty()) {
                // keys are "page-line"; pick the smallest page, then the smallest line on it
                int tempPage = -1;
                int tempLine = -1;
                for (String s : searchWrapper.searchRectMap.keySet()) {
                    int currPage = Integer.parseInt(s.split("-")[0]);
                    int currLine = Integer.parseInt(s.split("-")[1]);
                    if (tempPage == -1 || tempPage > currPage) {
                        tempPage = currPage;
                        tempLine = currLine;
                    } else if (tempPage == currPage) {
                        if (tempLine > currLine) {
                            tempLine = currLine;
                        }
                    }
                }
                // The chosen key's rectangle; an empty one turns off later reapplying and stops
                // here.
                RectF searchRect = new RectF(searchWrapper.searchRectMap.get(tempPage + "-" + tempLine));
                if (searchRect.isEmpty()) {
                    isSearchScrollBy = false;
                    return;
                }
                int height = currentItemView.getVisHeight();
                if (currentItemView.isUnLimitToNormal) {
                    float realWidth = Math.min(rectF.width() - currentItemView.getShieldWidth() * 2, Math.min(currentItemView.getVisWidth(), currentItemView.getVisHeight()));
                    Matrix matrix = new Matrix();
                    matrix.setScale(realWidth / 1000, realWidth / 1000);
                    matrix.mapRect(searchRect);
                    int x = 0;
                    if (rectF.width() - currentItemView.getShieldWidth() * 2 > currentItemView.getVisWidth()) {
                        float originCenter = rectF.width() / 2f;
                        x = (int) (originCenter - searchRect.centerX());
                        float maxScroll = Math.abs(originCenter - currentItemView.getShieldWidth() - currentItemView.getVisWidth() / 2f);
                        if (Math.abs(x) > maxScroll) {
                            x = (int) (x / Math.abs(x) * maxScroll);
                        }
                    }
                    // searchTop centres the match vertically, no lower than 0 here, and also
                    // blocks later search scrolls on this page.
                    searchTop = (int) Math.max(0, searchRect.centerY() - height / 2f);
                    int y = (int) (rectF.top + searchTop);
                    if (y > 0) {
                        isSearchScrollBy = false;
                        scrollBy(x, -y);
                    }
                } else {
                    if (currentItemView.isUnLimit()) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(rectF.width() / 1000, rectF.width() / 1000);
                        matrix.mapRect(searchRect);
                        searchTop = (int) (searchRect.centerY() - height / 2f);
                        int y = (int) (rectF.top + searchTop);
                        int width = currentItemView.getVisWidth();
                        int x = (int) (searchRect.centerX() - width / 2f);
                        isSearchScrollBy = false;
                        scrollBy(-x, -y);
                    } else {
                        Matrix matrix = new Matrix();
                        matrix.setScale(rectF.width() / 1000, rectF.width() / 1000);
                        matrix.mapRect(searchRect);
                        // Near the bottom of the page the offset is left unclamped.
                        if (rectF.bottom - searchRect.centerY() < height / 2f) {
                            searchTop = (int) (searchRect.centerY() - height / 2f);
                        } else {
                            searchTop = (int) Math.max(0, searchRect.centerY() - height / 2f);
                        }
                        int y = (int) (rectF.top + searchTop);
                        if (y > 0) {
                            isSearchScrollBy = false;
                            scrollBy(0, -y);
                        }
                    }
                }
            }
        }
    }

    public List<TouchPosition> getTouchPositionList() {
        return mSelectViewGroup.getTouchPositionList();
    }

    public List<SpannedData> getAllSpanByRectF(RectF arrowLayout) {
        return mSelectViewGroup.getAllSpanByRectF(arrowLayout);
    }

    /**
     * Selects by rectangle, as the math-selection callback requests. It turns selection mode on
     * (selectOrderType becomes the AI flag), shows the group, converts the rectangle from view to
     * origin coordinates and selects. Returns true once the view and engine checks pass, even if
     * nothing ends up selected; the buttons appear only if the posted check finds a non-empty
     * selection rectangle.
     */
    public boolean selectByRect(RectF rectf, List<DataCurve> list, boolean selectOrderType) {
        if (rectf == null || rectf.isEmpty()) {
            return false;
        }
        if (currentItemView == null) {
            return false;
        }
        if (!isShowSelect) {
            setSelect(true, selectOrderType);
        }
        showSelectViewGroup();
        if (currentItemView != null)
            currentItemView.setOperatedType(1);
        //需要将原始坐标转换
        RectF pageRectF = new RectF(rectf);
        mSelectViewGroup.toOriginRectF(pageRectF);
        Log.d("MathSelect","selectByRect: pageRect toOriginRectF=" +pageRectF);
        if (currentItemView == null) {
            Log.e("MathSelect", "selectByRect: currentItemView null");
            return false;
        }
        if (currentItemView.getCreationEngine() == null) {
            Log.e("MathSelect", "selectByRect: CreationEngine null");
            return false;
        }
        if (currentItemView.getCreationEngine().getSelectOperator() == null) {
            Log.e(TAG, "selectByRect: SelectOperator null");
            return false;
        }
        try {
            // The math select state is 1 while selecting; onExitSelect sets it back to 0.
            getMiCurveEngine().getMathDataManager().setSelectState(1);
            // directSelectByRect selects only while onMathSelectRequired has cached curves; at
            // other times it returns without selecting.
            directSelectByRect(pageRectF,list);
        } catch (Exception e) {
            Log.e(TAG, "selectByRect: Fail",e);
        }

        //选中区域非空时才显示按钮
        mSelectViewGroup.post(new Runnable() {
            @Override
            public void run() {
                if (mSelectViewGroup == null || mSelectViewGroup.getSelectView() == null) {
                    return;
                }
                if (!mSelectViewGroup.getSelectView().isSelectRectNotEmpty()) {

                    Log.w(TAG, "selectByRect: Fail");
                } else {
                    mSelectViewGroup.setButtonVisible(true);
                }

            }
        });
        return true;
    }

    /**
     * The overloads default to an empty curve list and a non-AI selection.
     */
    public boolean selectByRect(RectF rectf, boolean selectOrderType) {
        List<DataCurve> list = new ArrayList<>();
        return selectByRect(rectf, list, selectOrderType);
    }

    public boolean selectByRect(RectF rectf) {
        boolean selectOrderType = false;
        return selectByRect(rectf, selectOrderType);
    }

    public void toDrawPointF(PointF pageF) {
        mSelectViewGroup.toDrawPointF(pageF);
    }

    public void toDrawReactF(RectF pageRectF) {
        mSelectViewGroup.toDrawReactF(pageRectF);
    }

    public RectF toOriginRectF(RectF viewRect) {
        return mSelectViewGroup.toOriginRectF(viewRect);
    }

    public void toOriginPointFIgnoreScale(PointF viewRect) {
        mSelectViewGroup.toOriginPointFIgnoreScale(viewRect);
    }

    public Bitmap getSelectScreenshot(boolean withMask) {
        return mSelectViewGroup.getBitmap(withMask);
    }

    public Bitmap getSelectScreenshotWithoutSpanRotate(boolean withMask) {
        return mSelectViewGroup.getBitmap(withMask, true);
    }

    public CanvasMaskEntity getSelectScreenshotAndMask(boolean withImage, boolean withMask, float width, float height, int radius) {
        return mSelectViewGroup.getBitmapAndMask(withImage, withMask, width, height, radius);
    }

    public Boolean isFromAi() {
        return mSelectViewGroup.isFromAi();
    }

    public List<SpannedData> getAllFromAISpanned() {
        return mSelectViewGroup.getAllFromAISpanned();
    }

    public List<SpannedData> getAllFromInsertSpanned() {
        //获得当前选择的曲线下的所有插入图片
        return mSelectViewGroup.getAllFromInsertSpanned();
    }

    /**
     * Builds a tap from a down and an up 200 ms later at the same point, sent straight to the
     * selection group without passing through dispatchTouchEvent.
     */
    public void simulateClick(TouchPosition touchPosition) {
        // 模拟手指按下事件
        MotionEvent downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, touchPosition.x, touchPosition.y, 1);

        // 模拟手指抬起事件
        MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis() + 200, SystemClock.uptimeMillis() + 200,
                MotionEvent.ACTION_UP, touchPosition.x, touchPosition.y, 1);

        // 将事件分发给目标视图
        mSelectViewGroup.onTouchEvent(downEvent);
        mSelectViewGroup.onTouchEvent(upEvent);
    }

    /**
     * Empty string unless the selection came from AI.
     */
    public String getAiBitmapPath() {
        String mSelectedBitmap = "";
        if (isFromAi()) {
            mSelectedBitmap = mSelectViewGroup.getAiPath();
        }
        return mSelectedBitmap;
    }

    /***
     * 获得当前的点击图片
     */
    public SpannedData getClickImage() {
        if (mSelectViewGroup != null) {
            return mSelectViewGroup.getClickImage();
        }
        return null;
    }

    /**
     * Handles a real view size change; zero sizes and unchanged sizes are ignored. windowInfo is
     * updated before the layout manager and ruler, so the pages are rescaled against the new
     * window width.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        /* 只有w和h大于0时才需要处理尺寸变化 */
        if (w != 0 && h != 0) {
            /* 宽或高有变化时才需要处理尺寸变化 */
            if (mVisibleWidth != w || mVisibleHeight != h) {
                /* 页面大小弹框显示时，拦截这一次尺寸变化 */
                if (isPageSizeDialogShow) {
                    isPageSizeDialogShow = false;
                    return;
                }

                mVisibleWidth = w;
                mVisibleHeight = h;
                windowInfo.onSizeChanged(w, h);

                layoutManager.onSizeChanged(w, h);
                mGlobalRulerView.onSizeChanged(w, h);

                // With pages present, the single item view gets its unlimited size, visible size,
                // canvas draw width and a canvas at least one page tall. Relative, non-fixed pages
                // follow the view width; others keep at least their max width over the page scale
                // ratio. Every page is then rescaled through initEntPages and passed to the
                // engine.
                if (!mList.isEmpty()) {
                    PageItemData pageItemData = mList.get(0);
                    if (pageItemData.isUnLimit) {
                        currentItemView.setUnlimitedSize(w, h);
                    }

                    /* 设置JAVA层可视宽高 */
                    currentItemView.setVisibleSize(w, h);
                    currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
                    currentItemView.setCanvasSize(w, Math.max(h, (int) pageItemData.getItemHeight(w, 1.0f)));
                    if (pageItemData.sizeUnit == 0 && !pageItemData.isFixSize) {
                        currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(w);
                    } else {
                        currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(Math.max(pageItemData.maxWidth / layoutManager.getPageScaleRatio(), w));

                    }
                    initEntPages();
                    getDrawView().getCreationEngine().getCurveEngine().getPageSystem().adjustAllPageSize(mList
                            .stream()
                            .map(bean -> Arrays.asList(bean.width, bean.height, bean.maxWidth, bean.maxHeight))
                            .collect(Collectors.toList()));
                    //根据实时可视区域宽高变化计算realtimeDrawRatio
                    currentItemView.getCreationEngine().getCurveEngine().getCamera().setRealtimeDrawRatio(windowInfo.mWindowWidth / 1000f);
                    // The realtime draw ratio is the window width over 1000, e.g. 2.35 for a 2350
                    // window, set before the screen size.
                    currentItemView.getCreationEngine().getCurveEngine().getCamera().setScreenSize(w, h);
                }
                layoutManager.onDataChanged();

                // Selection is dropped and rewired only when the width changed or desktop mode is
                // active; a change in height alone keeps it.
                if (w != oldw || UIUtils.isActiveDekstopMode(mContextRef.get())) {
                    /* 进行选择区域的大小调整操作 */
                    if (mSelectViewGroup != null) {
                        mSelectViewGroup.cancelSelect(false);
                        mSelectViewGroup.setViewModel(currentItemView, engineConfig);
                        if (currentItemView != null) {
                            mSelectViewGroup.setSpanned(currentItemView.getMode());
                        }
                    }
                }
                // The state view update is posted to the draw view, so it runs after this handler
                // returns.
                mDrawView.getView().post(() -> updateStateView(currentPosition));
            }
        }
    }


    /**
     * A night mode switch turns off highlights. An orientation change also cancels selection, runs
     * the superclass handler and, 150 ms later on the engine handler, jumps to the last page if
     * the camera is past the bottom.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (UIUtils.isNightMode() != isNightMode) {
            isNightMode = UIUtils.isNightMode();
            if (getDrawView().getCreationEngine().getCurveEngine() != null) {
                getDrawView().getCreationEngine().getCurveEngine().getHighLightSystem().shutdownHighlight();
            }
        }

        /* 横竖屏变换时 */
        if (orientation != mContextRef.get().getResources().getConfiguration().orientation) {
            if (mSelectViewGroup != null) {
                mSelectViewGroup.cancelSelect(false);
            }

            super.onConfigurationChanged(newConfig);

            if (getDrawView().getCreationEngine() != null) {
                getDrawView().getCreationEngine().getCurveEngine().getPenEngine().getEngineHandler().sendMessageDelayed(() -> {
                    if (getDrawView().getCreationEngine().getCurveEngine().getCamera().isNeedToScrollBackToBottom()) {
                        jumpPage(getPageCount() - 1, false);
                    }
                }, 0, 150);
            }
        }
    }

    /**
     * 删除页面上所有Curve
     */
    public void clearPage(int pos) {
        clearPage(pos, true);
    }

    /**
     * Clears one page only when it has content, so an empty page adds no undo step. The step
     * helper expects one step when the page has no curves, otherwise two. Search matches on the
     * page are removed, highlights and selection are cleared, then the view and the stored ink
     * fields are cleared and the preview rebuilt. Page deletion passes saveStep false.
     */
    private void clearPage(int pos, boolean saveStep) {
        if (invalidPosition()) return;
        boolean isEmpty = currentItemView.isCurveEmpty(pos);
        if (!currentItemView.isContentEmpty(pos)) {
            PageStepHelper stepHelper = adapter.getStepHelper();
            if (stepHelper != null) {
                stepHelper.setStepCount(isEmpty ? 1 : 2);
            }

            //删除页面上的所有查找信息
            if (searchWrapper.searchRectMap != null) {
                Iterator<String> iterator = searchWrapper.searchRectMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int currentPage = Integer.parseInt(key.split("-")[0]);
                    if (pos == currentPage) {
                        iterator.remove();
                    }
                }
                if (pos == currentPosition) {
                    currentItemView.setSearchRectList(true, 0);
                }
            }

            if (getDrawView().getCreationEngine().getCurveEngine() != null) {
                getDrawView().getCreationEngine().getCurveEngine().getHighLightSystem().shutdownHighlight();
            }
            mSelectViewGroup.cancelSelect(false);
            currentItemView.setClear(pos, saveStep);

            // clear page数据
            PageItemData data = mList.get(pos);
            data.engineData = null;
            data.filePath = null;
            data.covePath = "";
            onPreviewChanged();
        }
    }

    /**
     * Deletes the listed pages in one go. Out-of-range indices are skipped, each deleted page's
     * cached background is evicted, and a single deletion also drops the undo steps recorded for
     * that page's view.
     */
    public void deletePage(List<Integer> pageIndexList) {
        Log.i(TAG, "deletePage " + Arrays.toString(pageIndexList.toArray()));
        mIsScrollByTouch = false;
        if (!pageIndexList.isEmpty()) {
            pageChange = true;
            layoutManager.resetDrag();

            cancelPageSelect(getCurrentPosition());

            List<PageItemData> dataList = new ArrayList<>();
            int lastPageIndex = -1;
            for (int i = 0; i < pageIndexList.size(); i++) {
                int pageIndex = pageIndexList.get(i).intValue();
                if (pageIndex < 0 || pageIndex >= mList.size()) {
                    continue;
                }
                if (currentItemView != null) {
                    currentItemView.setSearchRectList(true, 0);
                }
                dataList.add(mList.get(pageIndex));
                LruCacheUtil.removeBitmapFromMemCache(mList.get(pageIndex).bgImage);
                lastPageIndex = pageIndex;
            }
            if (!dataList.isEmpty()) {
                if (dataList.size() == 1) {
                    PageStepHelper stepHelper = adapter.getStepHelper();
                    if (stepHelper != null) {
                        stepHelper.removeAllStepByViewId(lastPageIndex, mList.get(lastPageIndex).viewId);
                    }
                }
                onPageDelete(dataList);
            }
        }
    }


    /**
     * Refreshes the layout, then the preview list.
     */
    private void onPageChanged() {
        layoutManager.onDataChanged();
        onPreviewChanged();
    }

    /**
     * One preview item per page; the background path is prefixed with the document folder even
     * when the name is empty.
     */
    private void onPreviewChanged() {
        previewBeans.clear();
        for (int i = 0; i < mList.size(); i++) {
            PageItemData data = mList.get(i);
            PagePreviewData previewData = new PagePreviewData(data.pdfId, data.bgConfig, data.bookmark, data.bgImageMode, mPageBean.path + File.separator + data.bgImage, data.bgColor, data.viewId, data.covePath, data.bgGrid);
            previewBeans.add(previewData);
        }
        if (previewListener != null) {
            previewListener.onPreviewUpdate(previewBeans);
        }
    }

    public void enableContourAntLine(boolean enable) {
        engineConfig.enableSelectedContour = enable;
        mSelectViewGroup.enableContourAntLine(enable);
    }

    /**
     * Same as setEdit.
     */
    public void setSelectEdit(boolean canEdit) {
        mSelectViewGroup.setEdit(canEdit);
    }

    /**
     * 滚动指定距离并结束滚动
     */
    public void scrollBy(int dx, int dy) {
        layoutManager.scrollBy(dx, dy);
        layoutManager.onScrollEnd();
    }

    /**
     * Float version of scrollBy; both end the scroll at once.
     */
    public void scrollBy(float dx, float dy) {
        layoutManager.scrollBy(dx, dy);
        layoutManager.onScrollEnd();
    }

    /**
     * Keyboard scroll helpers used by fullScreenRunnable; both need the item view.
     */
    public void scrollEditTextBy(int dy) {
        currentItemView.scrollEditTextBy(dy);
    }

    public void resetScrolledEditTextBy(int lastposition) {
        currentItemView.resetScrolledEditTextBy(lastposition);
    }

    public boolean isTextEditing() {
        if (currentItemView == null) {
            return false;
        }
        return currentItemView.isTextEditing();
    }

    /**
     * Tears down in order: SDK token and handler, the three PDF loaders, the item view, page data,
     * the surface, the selection group, caches, the adapter and the scratch directory. Search and
     * first-jump state are reset and the load listener dropped; the import loader is released but
     * the field keeps it.
     */
    public void destroy() {
        //移除监听
        CreationPageSDK.removeToken(mContextRef.get());
        CreationPageSDK.clearHandler(CreationPageSDK.getToken(mContextRef.get()));
        if (mImportPdfBitmap != null) {
            mImportPdfBitmap.release();
        }
        if (mExportPdfBitmap != null) {
            mExportPdfBitmap.release();
            mExportPdfBitmap = null;
        }

        if (mImportPdfThumbnail != null) {
            mImportPdfThumbnail.release();
            mImportPdfThumbnail = null;
        }

        if (currentItemView != null) {
            currentItemView.release();
            currentItemView = null;
        }

        if (mList.size() > 0) {
            for (PageItemData item : mList) {
                item.release();
            }
        }

        if (mDrawView != null) {
            View view = mDrawView.getView();
            if (view instanceof PageSurfaceView) {
                ((PageSurfaceView) view).release();
            }
        }

        mSelectViewGroup.destroy();
        LruCacheUtil.clearCache();
        adapter.release();

        FileUtil.deleteDir(new File(pageDataTempDir));
        // sOffX is a static SDK field and is reset here.
        CreationPageSDK.sOffX = 0;
        searchWrapper.searchRectMap = null;
        searchWrapper.searchText = null;

        mGlobalRulerView.removeListener();
        mIsFirstjump = true;
        mFirstJumpPosition = -1;
        mLoadListener = null;
    }

    /**
     * Deletes pages in descending index order, so each engine delete leaves lower indices valid.
     * Each page is cleared without undo, removed from the engine, its extra data and steps
     * dropped, its fields released and its entry removed by identity. index ends at the lowest
     * deleted page, and pages from there on are renumbered and marked modified. Example: deleting
     * 2 and 5 of 8 pages handles 5 then 2 and renumbers from 2.
     */
    private void onPageDelete(List<PageItemData> dataList) {
        Log.i(TAG, "onPageDelete");
        int index = -1;
        List<Integer> pageNumbers = new ArrayList<>();
        dataList.sort(Comparator.comparingInt(PageItemData::getPageIndex).reversed());
        for (PageItemData data : dataList) {
            index = data.getPageIndex();
            pageNumbers.add(index);
            clearPage(index, false);
            updateContentEmpty();
            getDrawView().getCreationEngine().deletePage(index);
            currentItemView.removeExtraData(index);
            adapter.removeStep(index);
            data.engineData = null;
            data.spannedData = null;
            data.undoList = null;
            data.redoList = null;
            data.bgConfig = null;
            mList.remove(data);
        }
        for (int i = index; i < mList.size(); i++) {
            Log.i(TAG, String.format("[onPageDelete] change page[%d] index -->page[%d]", mList.get(i).getPageIndex(), i));
            mList.get(i).setPageIndex(i);
            mList.get(i).isModified = true;
        }
        dataList.clear();
        onPageChanged();

        if (mPageChangeListener != null) {
            mPageChangeListener.onPageDelete(pageNumbers);
        }

        loadPdfBitmap(mList);
        // Without a state view the method stops here, so the bottom scroll check, the position
        // correction and the delayed rebind are skipped.
        if (mStateView == null) {
            return;
        }

        // 删除完成后重新判断一次滚动条位置
        getDrawView().getCreationEngine().getCurveEngine().getPenEngine().getEngineHandler().sendMessageDelayed(() -> {
            if (getDrawView().getCreationEngine().getCurveEngine().getCamera().isNeedToScrollBackToBottom()) {
                // 需要跳到最后一页
                jumpPage(getPageCount() - 1, true);
            }
        }, 0, 150);


        // 如果当前页码在删除操作后大于总页数，则将页码减1来校正位置
        if (index >= getPageCount()) {
            // Example: deleting page 5 of 6 leaves 5 pages; index 5 is past the end, so
            // currentPosition drops by one.
            currentPosition--;
        }

        updateStateView(currentPosition);

        // 延迟50ms重新绑定页面数据
        new Handler().postDelayed(() -> bindItemData(), 50);

    }

    /**
     * Sends the page position, page count, factor scale and scroll location to the state view, if
     * one is set.
     */
    public void updateStateView(int pos) {
        if (mStateView == null) {
            return;
        }
        float[] location = layoutManager.getLocation();
        mStateView.update(pos, getPageCount(), layoutManager.getFactorScale(), location[0], location[1]);
    }

    public void setStateView(PageStateView view) {
        mStateView = view;
    }

    /**
     * Needs a state view; setStateView must run first.
     */
    public void setMultiStateViewVisibility(int visibility) {
        mStateView.getView().setVisibility(visibility);
    }

    public void finishSelect() {
        mSelectViewGroup.cancelSelect(false);
    }

    /**
     * 设置页面信息
     */
    public void setPageSizeConfig(PageSizeConfig pageSizeConfig, boolean fromCancel) {
        // Applies a page size. Pages with a PDF or image background cannot change. An unlimited
        // config converts to the infinite canvas, a normal config on an unlimited document
        // converts back, and both reset the camera's viewport centre. Otherwise the page is
        // resized and the content after it shifts by the size change.
        Log.d(TAG, "setPageSizeConfig   " + pageSizeConfig + "; isFromCancel " + fromCancel);
        if (mSelectViewGroup != null) {
            mSelectViewGroup.cancelSelect(false);
        }
        if (!canChangeSizeConfig(pageSizeConfig.position)) {
            return;
        }
        if (pageSizeConfig.isUnLimit) {
            normalToUnLimit(pageSizeConfig);

            // 设置页面尺寸之后可能会移动视口，需要重置viewPortCenter
            getDrawView().getCreationEngine().getCurveEngine().getCamera().resetViewPortCenter();
            return;
        }

        if (isUnlimited()) {
            unLimitToNormal(pageSizeConfig, fromCancel);
            getDrawView().getCreationEngine().getCurveEngine().getCamera().resetViewPortCenter();
            return;
        }
        int position = pageSizeConfig.position;
        PageItemData data = mList.get(position);
        int oldMaxWidth = data.maxWidth;
        int oldMaxHeight = data.maxHeight;
        changedPageSizeConfig(pageSizeConfig, fromCancel);
        // The width offset is old minus new and the height offset new minus old. Example: a max
        // height going from 3598 to 2755 gives -843, moving content after the page up.
        int widthOffset = oldMaxWidth - data.maxWidth;
        int heightOffset = data.maxHeight - oldMaxHeight;
        onPageChanged();
        pageChange = true;
        // The size change report is posted, so it runs after the layout and engine updates below.
        CreationPageSDK.with(mContextRef.get()).post(() -> onPageSizeChanged(position));
        // The document bean keeps the new size, orientation and size type.
        mPageBean.width = pageSizeConfig.width;
        mPageBean.height = pageSizeConfig.height;
        mPageBean.orientation = (short) pageSizeConfig.orientation;
        mPageBean.sizeType = pageSizeConfig.type;

        PageItemData itemData = mList.get(position);
        currentItemView.moveAllSpanAfterPage(position, widthOffset, heightOffset);

        getDrawView().getCreationEngine().moveAllCurveAfterPage(position, widthOffset, heightOffset);
        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageSize(position, itemData.width, itemData.height, itemData.maxWidth, itemData.maxHeight);
        //检测是否需要切换页面
        if (getDrawView().getCreationEngine().getCurveEngine().getCamera().isNeedToScrollBackToBottom()) {
            jumpPage(getPageCount() - 1, true);
        }
        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(isUnlimited);
        }

    }

    /**
     * Converts the page to the unlimited canvas. Content that unLimitToNormal moved is moved back
     * by the stored bound. The fixed width is the canvas draw width when the page was fixed,
     * otherwise the visible width. Tiles are cleared, the engine switches to infinite mode and
     * renders.
     */
    public void normalToUnLimit(PageSizeConfig config) {
        if (shieldEventListener != null) shieldEventListener.shieldEvent(false);
        isUnlimited = true;
        windowInfo.onSizeChanged(mVisibleWidth, mVisibleHeight);
        currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
        PageItemData other = mList.get(config.position);
        if (other.unLimitToNormal) {
            int[] unLimitBound = layoutManager.getUnLimitBound();
            currentItemView.moveAllSpan(-unLimitBound[0], -unLimitBound[1]);
            currentItemView.moveAllCurve(-unLimitBound[0], -unLimitBound[1]);
        }
        other.unLimitToNormal = false;
        other.isUnLimit = true;

        if (other.isFixSize) {
            other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth();
        } else {
            other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getVisibleWidth();
        }
        other.isFixSize = true;
        other.pageSizeType = config.pageType;
        currentItemView.setSpannedLayoutFixMode(true);
        currentItemView.setSpannedLayoutFixWidth((int) other.fixWidth);
        currentItemView.setSpanVisibleSize((int) other.fixWidth, mVisibleHeight);
        currentItemView.setUnLimit(true);
        currentItemView.isUnLimitToNormal = false;
        currentItemView.setSearchRectList(true, 0);
        currentItemView.getCreationEngine().getCurveEngine().getCurveSystem().clearAllTiles();
        onPageChanged();
        currentItemView.getCreationEngine().getCurveEngine().setPageMode(MiCurveEngine.EPageMode.Infinite);
        currentItemView.getCreationEngine().getCurveEngine().getBgSystem().markDirty();
        currentItemView.getCreationEngine().getCurveEngine().requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force);
        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(isUnlimited);
        }
    }

    /**
     * Converts the unlimited canvas back to a page. Content is moved by the first two bound values
     * and the view scrolled to the centre, except when restoring from a cancel with a config that
     * is neither converted nor fixed, which scrolls to the top. The max size is the bound's
     * extent; a cancel of a non-fixed config restores the config's earlier values.
     */
    public void unLimitToNormal(PageSizeConfig config, boolean isFromCancel) {
        if (shieldEventListener != null) shieldEventListener.shieldEvent(false);
        isUnLimitToNormal = true;
        windowInfo.onSizeChanged(mVisibleWidth, mVisibleHeight);
        int[] center = layoutManager.getCenterPoint();
        int[] unLimitBound = layoutManager.getUnLimitBound();
        if (config.isUnLimitToNormal || !isFromCancel || config.isFixSize) {
            layoutManager.scrollTo(center[0], center[1]);
            currentItemView.moveAllSpan(unLimitBound[0], unLimitBound[1]);
            currentItemView.moveAllCurve(unLimitBound[0], unLimitBound[1]);
        } else {
            layoutManager.scrollTo(0, 0);
        }
        currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
        PageItemData other = mList.get(config.position);
        other.orientation = config.orientation;
        if (config.type == 0) {
            other.width = config.orientation == 0 ? config.width : config.height;
            other.height = config.orientation == 0 ? config.height : config.width;
        } else {
            other.width = config.width;
            other.height = config.height;
        }
        other.isUnLimit = false;
        other.unLimitToNormal = true;
        other.pageSizeType = config.pageType;
        other.maxHeight = unLimitBound[1] - unLimitBound[3];
        other.maxWidth = unLimitBound[0] - unLimitBound[2];
        other.sizeUnit = config.type;
        other.useNewSize = true;
        other.isFixSize = true;
        other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth();

        if (isFromCancel && !config.isFixSize) {
            other.isUnLimit = false;
            other.unLimitToNormal = config.isUnLimitToNormal;
            other.pageSizeType = config.pageType;
            other.maxHeight = config.maxHeight;
            other.maxWidth = config.maxWidth;
            other.sizeUnit = config.type;
            other.isFixSize = config.isFixSize;
            if (!other.unLimitToNormal) {
                currentItemView.isUnLimitToNormal = false;
                currentItemView.setUnLimit(false);
            }
        }
        isUnlimited = false;
        isUnLimitToNormal = true;

        int w = 0;
        int h = 0;
        // Example for unit 0: 755 by 1156 with window 2350 gives 2350 by 3598, stored back on the
        // page unless a non-fixed config is being restored.
        switch (config.type) {
            case 0:
                h = (other.height * windowInfo.mWindowWidth) / other.width;
                w = windowInfo.mWindowWidth;
                if (!isFromCancel || config.isFixSize) {
                    other.height = h;
                    other.width = w;
                }
                break;
            case 1:
                w = other.width;
                h = other.height;
                break;
            case 2:
                w = (int) UIUtils.mm2px(mContextRef.get(), other.width);
                h = (int) UIUtils.mm2px(mContextRef.get(), other.height);
                break;
            default:
                break;
        }
        if (!config.isUnLimit) {
            other.maxWidth = w;
            other.maxHeight = h;
            currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
            currentItemView.setSpannedLayoutFixMode(false);
            currentItemView.setSpanVisibleSize(mVisibleWidth, mVisibleHeight);
        }
        currentItemView.isUnLimitToNormal = true;
        currentItemView.setBottomShieldHeight(0.0f);
        currentItemView.setShieldWidth((other.maxWidth - w) / 2);
        currentItemView.setSearchRectList(true, 0);
        layoutManager.setContentWidth(Math.max(mVisibleWidth, layoutManager.getStandardWidth()));
        currentItemView.getCreationEngine().getCurveEngine().getCurveSystem().clearAllTiles();
        onPageChanged();
        // An existing engine page 0 is resized and restyled in paginated mode; otherwise a new
        // engine page is added.
        if (getDrawView().getCreationEngine().getCurveEngine().getPageSystem().getPageCount() > 0) {
            currentItemView.getCreationEngine().getCurveEngine().setPageMode(MiCurveEngine.EPageMode.Paginated2);
            getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageSize(0, other.width, other.height, other.maxWidth, other.maxHeight);
            setPageBGStyle(0, other.bgGrid);
            setPageBGColor(0, other.bgColor);
        } else {
            addSystemPage(other, false);
        }

        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(isUnlimited);
        }
    }

    /**
     * Resizes one page from a config. Relative pages are scaled to the window width; pixel and
     * millimetre pages become fixed. An undo restores the config's max size; otherwise max width
     * only grows and max height takes the new height. A relative page whose max width differs from
     * the window width becomes fixed.
     */
    private void changedPageSizeConfig(PageSizeConfig config, boolean isFromCancel) {
        int h;
        Log.d(TAG, "changedPageSizeConfig   " + config + "; isFromCancel " + isFromCancel);
        PageItemData other = mList.get(config.position);
        other.orientation = config.orientation;
        // Relative configs swap width and height for a nonzero orientation; absolute ones are
        // taken as given.
        if (config.type == 0) {
            other.width = config.orientation == 0 ? config.width : config.height;
            other.height = config.orientation == 0 ? config.height : config.width;
        } else {
            other.width = config.width;
            other.height = config.height;
        }
        other.sizeUnit = config.type;

        other.pageSizeType = config.pageType;

        int w = 0;
        int h2 = 0;
        switch (config.type) {
            case 0:
                h2 = (other.height * windowInfo.mWindowWidth) / other.width;
                w = windowInfo.mWindowWidth;
                other.height = h2;
                other.width = w;
                break;
            case 1:
                w = other.width;
                h2 = other.height;
                other.isFixSize = true;
                break;
            case 2:
                w = (int) UIUtils.mm2px(mContextRef.get(), other.width);
                h2 = (int) UIUtils.mm2px(mContextRef.get(), other.height);
                other.isFixSize = true;
                break;
            default:
                break;
        }
        other.useNewSize = !isUnlimited || config.type != 0;
        isUnlimited = false;
        int temp = other.maxWidth;
        if (isFromCancel && config.isChangeFromUndo) {
            if (config.isFixSize) {
                other.maxWidth = Math.max(config.maxWidth, other.maxWidth);
                other.maxHeight = config.maxHeight;
            } else {
                float whScale = config.maxHeight / (float) config.maxWidth;
                other.maxWidth = Math.max(windowInfo.mWindowWidth, other.maxWidth);
                other.maxHeight = (int) (windowInfo.mWindowWidth * whScale);
                currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
                currentItemView.setSpannedLayoutFixMode(false);
                currentItemView.setSpanVisibleSize(mVisibleWidth, mVisibleHeight);
            }
            other.isFixSize = config.isFixSize;
            other.fixWidth = config.fixWidth;
        } else {
            other.maxWidth = Math.max(w, other.maxWidth);
            other.maxHeight = h2;
        }
        if (config.type == 0 && other.maxWidth != w) {
            if (!isFromCancel || !config.isChangeFromUndo) {
                other.isFixSize = true;
            }
        }
        other.isAdd = false;
        if (currentItemView != null) {
            if (other.isFixSize) {
                other.fixWidth = currentItemView.getCreationEngine().getCanvasOperator().getCanvasDrawWidth();
            } else {
                currentItemView.setVisibleSize(mVisibleWidth, mVisibleHeight);
            }
            currentItemView.setSpannedLayoutFixMode(other.isFixSize);
            currentItemView.setSpannedLayoutFixWidth((int) other.fixWidth);
            h = other.isFixSize ? (int) other.fixWidth : mVisibleWidth;
            currentItemView.setSpanVisibleSize(h, mVisibleHeight);
            currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
            // If the old or the new max width exceeds the window, content is moved by half the
            // change. Example: 2350 to 3000 moves it 325 to the right.
            if (other.maxWidth > windowInfo.mWindowWidth || temp > windowInfo.mWindowWidth) {
                currentItemView.moveAllCurve((other.maxWidth - temp) / 2.0f, 0.0f);
                currentItemView.moveAllSpan((other.maxWidth - temp) / 2.0f, 0.0f);
                currentItemView.getCreationEngine().getCanvasOperator().resetInfiniteCanvas();
                currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(other.maxWidth / layoutManager.getPageScaleRatio());
            }
            float scaleH = other.getItemHeight(mVisibleWidth, 1.0f);
            currentItemView.setBottomShieldHeight((other.maxHeight - h2));
            currentItemView.setShieldWidth((other.maxWidth - w) / 2);
            // Relative pages need a canvas at least one page tall at the view width. Example: view
            // 1080 with a 2350 by 3598 page gives 1080 * 3598 / 2350 = 1653 when that is the
            // largest term.
            int rh = other.sizeUnit == 0 ? (int) Math.max(Math.max(mVisibleHeight, scaleH), mVisibleWidth * (((other.height) * 1.0) / (other.width))) : (int) Math.max(mVisibleHeight, scaleH);
            currentItemView.setCanvasSize(mVisibleWidth, rh);
        }
        // If the view sits past the resized page's bottom less 200 dp, it scrolls back to that
        // point.
        if (currentPosition == config.position) {
            float pageDis = layoutManager.computeItemTopByPosition(currentPosition) + (getScale() * (h2 - UIUtils.dip2px(mContextRef.get(), 200.0f)));
            float[] location = layoutManager.getLocation();
            if (location[1] < (-pageDis)) {
                layoutManager.scrollTo(location[0], -pageDis);
            }
        }
        // Every page from the resized one onward is marked modified.
        for (int i = config.position; i < mList.size(); i++) {
            PageItemData bean = mList.get(i);
            bean.isModified = true;
        }
    }

    /**
     * Records an undo step for the current page with its before and after configs; skipped for PDF
     * or image pages and without an item view.
     */
    public void addChangePageSizeStep(PageSizeConfig config1, PageSizeConfig config2) {
        if (!canChangeSizeConfig(currentPosition)) return;
        if (currentItemView == null) return;
        currentItemView.getCreationEngine().getStepManager().addStep(new StepChangePageSize((PenEngine) currentItemView.getCreationEngine(), config1, config2, currentPosition));
    }

    /**
     * Only pages without a PDF and without a background image may change size.
     */
    public boolean canChangeSizeConfig(int position) {
        if (mList == null) return false;
        if (mList.size() == 0 || position < 0 || position >= mList.size()) {
            return false;
        }
        PageItemData data = mList.get(position);
        boolean isEmptyBg = TextUtils.isEmpty(data.pdfId);
        boolean isEmptyImage = TextUtils.isEmpty(data.bgImage);
        return isEmptyBg && isEmptyImage;
    }

    /**
     * Maps a selection rectangle from canvas units to view coordinates for the current page:
     * scaled by the draw ratio, inverted through the canvas scale and translation, then offset by
     * the layout origin. Other pages get a copy back.
     */
    public RectF getNewSelectSaveRectF(RectF rectF, int idx) {
        RectF newRect = new RectF(rectF);
        if (rectF == null) return newRect;
        Log.d(TAG, "getNewSelectSaveRectF: ViewIndex:" + idx + ",CurrentPosition:" + currentPosition);
        if (currentItemView == null || currentPosition != idx) return newRect;
        float ratio = currentItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        RectF selectCurrentRect = new RectF(rectF.left * ratio, rectF.top * ratio, rectF.right * ratio, rectF.bottom * ratio);
        ScaleInfo scaleInfo = currentItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        newRect = MathUtils.inverseRectF(selectCurrentRect, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        RectF layoutRect = currentItemView.getLayout();
        newRect.offset(layoutRect.left, layoutRect.top);
        return newRect;
    }

    /**
     * Same mapping but with a mode-dependent offset: paged mode adds the left offset only at scale
     * 1 or below, and converted pages add only positive top offsets.
     */
    public RectF getSelectRectFWithoutOffset(RectF rectF, int idx) {
        RectF newRect = new RectF(rectF);
        if (currentItemView == null) return newRect;
        float ratio = currentItemView.getCreationEngine().getCanvasOperator().getDrawRatio();
        RectF selectCurrentRect = new RectF(rectF.left * ratio, rectF.top * ratio, rectF.right * ratio, rectF.bottom * ratio);
        ScaleInfo scaleInfo = currentItemView.getCreationEngine().getCanvasOperator().getCanvasScaleInfo();
        newRect = MathUtils.inverseRectF(selectCurrentRect, scaleInfo.getTranslate().x, scaleInfo.getTranslate().y, scaleInfo.getScaleRate());
        RectF layoutRect = currentItemView.getLayout();
        Log.d(TAG, "getSelectRectFWithoutOffset, layoutRect: " + layoutRect);
        if (!isUnlimited && !isUnLimitToNormal) {
            newRect.offset(getScale() <= 1.0f ? layoutRect.left : 0, Math.max(0.0f, layoutRect.top));
        }
        if (currentItemView.isUnLimitToNormal) {
            newRect.offset(0, Math.max(0f, layoutRect.top));
        }
        if (isUnLimitToNormal && !currentItemView.isUnLimitToNormal) {
            newRect.offset(Math.max(layoutRect.left, 0f), Math.max(0f, layoutRect.top));
        }
        return newRect;
    }

    public void deleteNewSelectSaveData(List<TouchPosition> touchPositions) {
        if (touchPositions != null) {
            mSelectViewGroup.replaceView(touchPositions);
        }
    }

    /**
     * Inserts and then jumps to the new page.
     */
    public void insertPage(int position, int pageWidth, int pageHeight) {
        insertPage(position, pageWidth, pageHeight, true);
    }

    /**
     * Inserts a page; it is refused at 500 pages, for an out-of-range position or before a
     * document exists. At position 0 the given size and the document orientation are used;
     * elsewhere the current page's settings are copied, as addPage does.
     */
    public void insertPage(int newPosition, int pageWidth, int pageHeight, boolean isChangePageInk) {
        if (mList.size() >= 500 || newPosition < 0 || newPosition > mList.size() || mPageBean == null) {
            return;
        }
        pageChange = true;
        PageItemData newBean = new PageItemData(new BgGridConfiguration(), "", "" + (mList.size() - 1), 0, "", 0, mPageBean.orientation, -1, pageWidth, pageHeight, (int) System.currentTimeMillis(), "");
        if (newPosition > 0) {
            PageItemData currentPageBean = mList.get(currentPosition);
            newBean = new PageItemData(new BgGridConfiguration(), "", "" + (mList.size() - 1), 0, "", 0, currentPageBean.orientation, -1, currentPageBean.width, currentPageBean.height, (int) System.currentTimeMillis(), "");
            newBean.sizeUnit = currentPageBean.sizeUnit;
            newBean.pageSizeType = currentPageBean.pageSizeType;
            if (newBean.sizeUnit == 2) {
                newBean.maxWidth = (int) UIUtils.mm2px(mContextRef.get(), currentPageBean.width);
                newBean.maxHeight = (int) UIUtils.mm2px(mContextRef.get(), currentPageBean.height);
                newBean.isAIAdd = true;
            } else if (newBean.sizeUnit == 1) {
                newBean.maxWidth = currentPageBean.width;
                newBean.maxHeight = currentPageBean.height;
                newBean.isAIAdd = true;
            } else {
                newBean.maxWidth = currentPageBean.width;
                newBean.maxHeight = currentPageBean.height;
            }
            newBean.isFixSize = currentPageBean.isFixSize;
            newBean.isAdd = true;
            if (newBean.sizeUnit != 0 || newBean.isFixSize) {
                newBean.height = currentPageBean.height;
                newBean.width = currentPageBean.width;
                newBean.fixWidth = currentPageBean.fixWidth;
                if (!TextUtils.isEmpty(currentPageBean.bgImage) || !TextUtils.isEmpty(currentPageBean.pdfId)) {
                    newBean.width = currentPageBean.maxWidth;
                    newBean.height = currentPageBean.maxHeight;
                    newBean.maxWidth = currentPageBean.maxWidth;
                    newBean.maxHeight = currentPageBean.maxHeight;
                }
                newBean.useNewSize = true;
            }
        }
        mList.add(newPosition, newBean);
        if (mPageChangeListener != null) {
            mPageChangeListener.onPageInsert(newPosition, getPageCount());
        }
        // After insertion, every page from newPosition on has its index set to its list position
        // and its background reloaded.
        for (int i = newPosition; i < mList.size(); i++) {
            PageItemData bean = mList.get(i);
            for (int j = i + 1; j < mList.size(); j++) {
                mList.get(j).setPageIndex(j + 1);
            }
            bean.setPageIndex(i);
            startBitmapTask(bean, i);
        }
        onPageChanged();
        addSystemPage(mList.get(newPosition), false);
        if (isChangePageInk) {
            jumpPage(newPosition, true);
        }
        removePageChangeStep(true);
    }

    /**
     * True before any page is current or without an item view.
     */
    public boolean invalidPosition() {
        return currentPosition == -1 || currentItemView == null;
    }

    public void setPcMode(boolean pcMode) {
        this.pcMode = pcMode;
    }

    public boolean isPcMode() {
        return pcMode;
    }

    public PageLayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Falls back to a fixed, very wide bound when no engine exists.
     */
    public float[] calcAllCurveBound() {
        if (currentItemView != null && currentItemView.getCreationEngine() != null) {
            return currentItemView.getCreationEngine().calcAllCurveBound();
        }
        return new float[]{-2.14748365E9f, -2.14748365E9f, 2.14748365E9f, 2.14748365E9f};
    }

    /**
     * Span bounds are returned negated; the fallback is the same wide bound as for curves.
     */
    public float[] calcAllSpanBound() {
        if (currentItemView != null) {
            RectF spans = currentItemView.getAllSpanBound();
            if (spans != null) {
                return new float[]{-spans.left, -spans.top, -spans.right, -spans.bottom};
            }
        }
        return new float[]{-2.14748365E9f, -2.14748365E9f, 2.14748365E9f, 2.14748365E9f};
    }

    public void calculateUnLimitExportArea() {
        if (layoutManager != null) {
            layoutManager.calculateUnLimitExportArea();
        }
    }

    /**
     * Refreshes the render provider used by ScreenRenderUtil; errors are only logged.
     */
    public void windowFocusChange() {
        try {
            MiCurveEngine miCurveEngine = getMiCurveEngine();
            if (miCurveEngine != null) {
                ScreenRenderUtil.setProvider(miCurveEngine.getRenderService().getProvider());
            }
        } catch (Exception ex) {
            Log.e(TAG, "windowFocusChange: " + ex.getMessage());
        }
    }

    public void selectMoveEnable(boolean enable) {
        mSelectViewGroup.enableMove(enable);
    }

    public void resume() {
        mSelectViewGroup.resume();
    }

    public void pause() {
        mSelectViewGroup.pause();
    }

    public void pageLoadingFinish() {
        Log.d(TAG, "pageLoadingFinish: ");
        if (mStateListener != null) {
            mStateListener.onPageLoadingFinish();
        }
    }

    public void dataLoadFinish() {
        Log.d(TAG, "dataLoadFinish: ");
        if (mStateListener != null) {
            mStateListener.dataLoadFinish();
        }
    }

    public void setPageDivider(int pageDivider) {
        layoutManager.setPageDivider(pageDivider);
    }

    public void setPageViewPadding(int pageViewPadding) {
        layoutManager.setPageViewPadding(pageViewPadding);
    }

    /**
     * Arguments are passed through in the given order, Y first.
     */
    public void expanseUnLimitedPage(float translationY, float translationX, boolean isVerticalScroller) {
        if (layoutManager != null) {
            layoutManager.checkEdgePoint(translationY, translationX, isVerticalScroller);
        }
    }

    public boolean isAiModel() {
        return isAiModel;
    }

    public void setShieldEventListener(PageInkView.ShieldEventListener shieldEventListener) {
        this.shieldEventListener = shieldEventListener;
    }

    public List<PagePreviewData> getPreviewBeans() {
        return previewBeans;
    }

    /**
     * Accepts an absolute path or a name relative to the document folder; null when empty or
     * missing.
     */
    private String getBgImagePath(PageItemData pageItemData) {
        String path = null;
        if (null != pageItemData.bgImage && !pageItemData.bgImage.isEmpty()) {
            File file = new File(pageItemData.bgImage);
            if (file.exists()) {
                path = file.getPath();
            } else {
                file = new File(mPageBean.path, pageItemData.bgImage);
                if (file.exists()) {
                    path = file.getPath();
                }
            }
        }
        return path;
    }

    /**
     * Returns the path only if the file exists.
     */
    private String getBgImagePath(String pdfPath) {
        String path = null;
        if (pdfPath != null && !pdfPath.isEmpty()) {
            File file = new File(pdfPath);
            if (file.exists()) {
                path = file.getPath();
            }
        }
        return path;
    }

    public void setPageSizeListener(PageSizeListener pageSizeListener) {
        mPageSizeListener = pageSizeListener;
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        mPageChangeListener = pageChangeListener;
    }

    /**
     * Sets math auto-select on the selection group and, when present, on its span select model.
     */
    private void setMathAutoSelectFlag(boolean state) {
        if (mSelectViewGroup != null) {
            mSelectViewGroup.setMathAutoSelect(state);
        }
        if (null != mSelectViewGroup && null != mSelectViewGroup.mSpannedEditMode) {
            SpannedSelectModel spannedSelectMode = mSelectViewGroup.mSpannedEditMode.getSpannedSelectMode();
            if (null != spannedSelectMode) {
                spannedSelectMode.setMathAutoSelect(state);
                Log.d(TAG, "setMathAutoSelectFlag: " + state);
            }
        }
    }

    /**
     * 补救机制：从mMathCurves中获取笔迹数据
     */
    private List<DataCurve> getCurvesFromMathBlock() {
        // Copies the cached curves so the finally block in onMathSelectRequired can drop them; an
        // empty list means no math selection is running.
        List<DataCurve> targetCurves = null;
        // 使用之前缓存的mMathCurves
        if (mMathCurves != null && !mMathCurves.isEmpty()) {
            targetCurves = new ArrayList<>(mMathCurves);
        } else {
            Log.w("MathSelect", "getCurvesFromMathBlock:null!");
            targetCurves = new ArrayList<>();
        }
        return targetCurves;
    }

    /**
     * 补救机制：直接执行框选操作，强制框选逻辑
     */
    private void directSelectByRect(RectF normalizedRect, List<DataCurve> mathCurves) {
        // 1. 基础非空校验
        if (currentItemView == null) {
            Log.e("MathSelect", "directSelectByRect: currentItemView null");
            return;
        }
        if (mSelectViewGroup == null) {
            Log.e("MathSelect", "directSelectByRect: SelectViewGroup null");
            return;
        }

        // Forces a rectangle selection of math curves: the select operator selects by rect, the
        // group enters select state with a count of 1, and the selection view receives a rectangle
        // tagged with a hash. Any exception is logged.
        try {
            List<DataCurve> targetCurves = getCurvesFromMathBlock();
            if (targetCurves.isEmpty()) {
                return;
            }
            // 2. 获取核心组件（SelectOperator + SelectViewGroup）
            ICreationEngine creationEngine = currentItemView.getCreationEngine();
            if (creationEngine == null) {
                Log.e("MathSelect", "directSelectByRect: CreationEngine null");
                return;
            }

            ISelectOperator selectOperator = creationEngine.getSelectOperator();
            if (selectOperator == null) {
                Log.e("MathSelect", "directSelectByRect: SelectOperator null");
                return;
            }

            // 3. 调用SelectOperator.doRectSelect
            Log.d("MathSelect", "directSelectByRect: 一：调用SelectOperator.doRectSelect");
            // The operator gets the list passed in, while the selection view receives the cached
            // copy.
            selectOperator.doRectSelect(normalizedRect, mathCurves, false);

            // 4. 触发后续回调链（SelectViewGroup相关）
            Log.d("MathSelect", "directSelectByRect: 二: 触发UI回调链");
            mSelectViewGroup.setSelectStateI(true);
            mSelectViewGroup.onSelectCount(1, ""); // 显示选中数量提示

            SRectF selectRect = new SRectF(
                    normalizedRect.left,
                    normalizedRect.top,
                    normalizedRect.right,
                    normalizedRect.bottom,
                    0f
            );

            // 生成唯一的selectHashCode，使用 targetCurves 的 hashCode
            int selectHashCode = targetCurves.hashCode();
            // A zero list hash is replaced by the rect hash plus the current time, masked to a
            // non-negative value.
            if (selectHashCode == 0) {
                // 如果 targetCurves 的 hashCode 为0，使用时间戳生成
                selectHashCode = (normalizedRect.hashCode() + (int) System.currentTimeMillis()) & 0x7FFFFFFF;
            }
            selectRect.mSelectHasCode = selectHashCode;

            mSelectViewGroup.getSelectView().onObjectSelected(selectRect, targetCurves, false);

            Log.d("MathSelect", "directSelectByRect success");

        } catch (Exception e) {
            Log.e("MathSelect", "directSelectByRect Fail", e);
        }
    }

    /**
     * Caches the math curves for selectByRect, sets the auto-select flag, selects, and always
     * clears the cache afterwards.
     */
    @Override
    public void onMathSelectRequired(RectF boundRect, List<DataCurve> mathCurves) {
        Log.d(TAG, "=======onMathSelectRequired START=======");
        try {
            //备份曲线
            mMathCurves = mathCurves;
            //设置标记
            setMathAutoSelectFlag(true);
            Log.d(TAG, "onMathSelectRequired: "+"selectByRect =" + selectByRect(boundRect, mathCurves, false));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //清空曲线备份
            mMathCurves = null;
        }
        Log.d(TAG, "=======onMathSelectRequired END=======");
    }

    /**
     * Leaves math selection: state 0 and selection mode off.
     */
    @Override
    public void onExitSelect() {
        Log.w("MathSelect", "check onExitSelect");
        getMiCurveEngine().getMathDataManager().setSelectState(0);
        setSelect(false);
    }

    public void generateBrushPreview(CurveProp curveProp, Bitmap bitmap) {
        if (currentItemView != null) {
            currentItemView.generateBrushPreviewBitmap(curveProp, bitmap);
        }
    }

    public PageAdapter getAdapter() {
        return adapter;
    }

    public interface IUnBindListener {
        void unBindSuc(PageItemView view, int position);
    }

    /**
     * null until the draw view has a creation engine.
     */
    public MiCurveEngine getMiCurveEngine() {
        MiCurveEngine curveEngine = null;
        if (mDrawView != null && mDrawView.getCreationEngine() != null) {
            curveEngine = mDrawView.getCreationEngine().getCurveEngine();
        }
        return curveEngine;
    }

    /**
     * Rasterises PDF pages for export as backgrounds; the document must have a PDF, and a busy
     * loader reports onLoading. The loader is created on demand and released after the listener's
     * onFinish.
     */
    public void getPdfBitmapForExport(List<Integer> positions, PDFExportListener pdfExportListener) {
        if (positions == null || positions.isEmpty() || mList == null || mList.isEmpty() || mList.get(0).pdfId.isEmpty()) {
            return;
        }
        if (mExportPdfBitmap == null) {
            mExportPdfBitmap = new ImportPdfBitmap();
            mExportPdfBitmap.setLoadListener(new PDFLoadingListener() {
                @Override
                public void onLoaded(int pageIndex) {
                    Bitmap bitmap = mExportPdfBitmap.getBitmap(pageIndex);
                    if (bitmap != null) {
                        Log.d(TAG, "exportPdfBitmap onLoaded:" + pageIndex);
                        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageBgImage(pageIndex, bitmap, false);
                    }
                }

                @Override
                public void onRemove(int page) {

                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish");
                    if (pdfExportListener != null) {
                        pdfExportListener.onFinish();
                    }
                    mExportPdfBitmap.release();
                    mExportPdfBitmap = null;
                }

                @Override
                public void onLoaded() {
                    //do nothing
                }
            });
        }
        if (mExportPdfBitmap.isLoading()) {
            //正在加载，返回结束
            if (pdfExportListener != null) {
                pdfExportListener.onLoading();
            }
            return;
        }
        // 放入要导出pdf的索引信息
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
        // Keys are positions, each mapped to that page's PDF page.
        for (Integer index : positions) {
            list.put(index, mList.get(index).pdfIndex);
        }
        mExportPdfBitmap.setVisibleRect(mVisibleWidth);
        mExportPdfBitmap.setData(getDirPath() + File.separator + mList.get(0).pdfId, list);
    }

    /**
     * Loads PDF page thumbnails 200 pixels wide as backgrounds. On finish it marks thumbnails
     * loaded, tells the listener and releases the loader.
     */
    private void loadPdfThumbnail(List<PageItemData> datum) {
        if (datum == null || datum.isEmpty() || datum.get(0).pdfId.isEmpty()) {
            return;
        }
        if (mImportPdfThumbnail == null) {
            mImportPdfThumbnail = new ImportPdfBitmap();
            mImportPdfThumbnail.setLoadListener(new PDFLoadingListener() {
                @Override
                public void onLoaded(int pageIndex) {
                    if (mImportPdfThumbnail == null) {
                        return;
                    }
                    Bitmap bitmap = mImportPdfThumbnail.getBitmap(pageIndex);
                    if (bitmap != null) {
                        Log.d(TAG, String.format(" loadPdfThumbnail onLoaded :%d %d %d", pageIndex, bitmap.getWidth(), bitmap.getHeight()));
                        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPageBgImage(pageIndex, bitmap, true);
                    }
                }

                @Override
                public void onRemove(int page) {

                }

                @Override
                public void onFinish() {
                    if (mImportPdfThumbnail == null) {
                        return;
                    }
                    Log.d(TAG, "loadPdfThumbnail onFinish");
                    mPdfThumbnailIsLoaded = true;
                    if (mPdfThumbnailLoadListener != null) {
                        mPdfThumbnailLoadListener.onFinish();
                    }
                    mImportPdfThumbnail.release();
                    mImportPdfThumbnail = null;
                }

                @Override
                public void onLoaded() {
                }
            });
        }
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
        for (PageItemData itemData : datum) {
            list.put(itemData.getPageIndex(), itemData.pdfIndex);
        }
        mImportPdfThumbnail.setVisibleRect(200);
        mImportPdfThumbnail.setData(getDirPath() + File.separator + datum.get(0).pdfId, list);
    }

    /**
     * Always returns null.
     */
    public Bitmap getBitmapBySize(boolean isExport, int pageIndex) {
        return null;
    }


    /**
     * Reports once thumbnails and export binding are both done; otherwise starts both.
     */
    public void getPdfThumbnailLoadStatus(PdfThumbnailLoadListener pdfThumbnailLoadListener) {
        mPdfThumbnailLoadListener = pdfThumbnailLoadListener;
        if (checkLoadFinish()) {
            //已经加载完成
            loadFinish();
        } else {
            //pdf页面缩略图，需要异步加载缩略图
            loadPdfThumbnail(mList);
            //加载每页
            bindItemDataForExport();
        }
    }

    /**
     * Marks thumbnails done without loading any and only binds pages.
     */
    public void getMultiPageThumbnailStatus(PdfThumbnailLoadListener pdfThumbnailLoadListener) {
        mPdfThumbnailLoadListener = pdfThumbnailLoadListener;
        mPdfThumbnailIsLoaded = true;
        if (checkLoadFinish()) {
            //已经加载完成
            loadFinish();
        } else {
            //加载每页
            bindItemDataForExport();
        }
    }

    public int getWindowWidth() {
        return windowInfo.mWindowWidth;
    }

    /**
     * Binds pages not loaded yet; when none are left, export binding ends at once.
     */
    public void bindItemDataForExport() {
        if (adapter != null) {
            Log.d(TAG, String.format("bindItemData: %d %d", currentPosition, mList.size()));
            List<Integer> list = mList.stream().filter(itemData -> !itemData.hadLoad).map(PageItemData::getPageIndex).collect(Collectors.toList());
            if (list.isEmpty()) {
                bindExportFinish();
            } else {
                adapter.bindItemForExport(currentItemView, list);
            }
        }
    }

    public void bindExportFinish() {
        mExportLoaded = true;
        loadFinish();
    }

    private boolean checkLoadFinish() {
        return mExportLoaded && mPdfThumbnailIsLoaded;
    }

    /**
     * Reports after 2000 ms through the item view, which must exist.
     */
    private void loadFinish() {
        if (checkLoadFinish()) {
            currentItemView.postDelayed(() -> {
                if (mPdfThumbnailLoadListener != null) {
                    mPdfThumbnailLoadListener.onFinish();
                }
            }, 2000);
        }
    }

    /**
     * Binds a page's export image; skipped on the unlimited canvas, when both positions are among
     * the first three pages, or without a span model.
     */
    public void bindPageImage(int position) {
        if (isUnlimited || ((currentPosition < 3 && position < 3) || currentItemView.getCreationEngine().getCurveEngine().getSpannedLayoutModel() == null)) {
            return;
        }
        currentItemView.getCreationEngine().getCurveEngine().getSpannedLayoutModel().bindExportImage(position);
    }
}
