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

public class PageInkModel extends IPageInkModel implements MathSelectCallback {

    public void checkSelectViewPosition(float[] parentPoint) {
        // The position is checked only in unlimited mode.
        if (layoutManager != null && parentPoint != null && isUnlimited) {
            layoutManager.checkSelectViewPosition(parentPoint);
        }
    }

    public void checkSelectViewPosition() {
        if (layoutManager != null && isUnlimited) {
            layoutManager.checkSelectViewPosition(mSelectViewGroup.getSpanData());
        }
    }

    public List<SpannedData> getAllSelectImageSpanned() {
        return mSelectViewGroup.getAllSelectImageSpanned();
    }

    public void onCopyPaste(boolean isShape) {
        mSelectViewGroup.onCopyPaste(isShape);
    }

    public void onDelete(boolean toTop) {
        mSelectViewGroup.onDelete(toTop);
    }

    public void onCopy(boolean toTop) {
        mSelectViewGroup.onCopy(toTop);
    }

    public void onCrop() {
        mSelectViewGroup.onCrop();
        isCrop = true;
    }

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

    public int getCount() {
        return mSelectViewGroup.getCount();
    }

    public void cancelSelect(boolean justSelect) {
        mSelectViewGroup.cancelSelect(justSelect);
    }

    public void onPaste(float x, float y) {
        mSelectViewGroup.onPaste(x, y);
    }

    public void setSelectMenuSize(List<RectF> mSelectMenuRectList, List<RectF> mSubMenuRectList) {
        mSelectViewGroup.setSelectMenuSize(mSelectMenuRectList, mSubMenuRectList);
    }

    public void setShapeMenuSize(List<RectF> shapeMenuRectList, RectF adjustMenuRect) {
        mSelectViewGroup.setShapeMenuSize(shapeMenuRectList, adjustMenuRect);
    }

    public void setModifyFlagToItemData(int pageIndex, boolean modifyFlag) {
        // Indexes at or past the end of the list are ignored without a log entry.
        if (!mList.isEmpty() && pageIndex < mList.size()) {
            Log.d(TAG, String.format("setModifyFlagToItemData %d %b", pageIndex, modifyFlag));
            mList.get(pageIndex).isModified = modifyFlag;
        }
    }

    public void onTitleColorChanged(int bgColor, int position) {
        // The new colour is recorded and reported only in unlimited mode and only while a listener
        // is set.
        if (mTitleColorChangeListener != null && isUnlimited) {
            bgColorChange = bgColor;
            mTitleColorChangeListener.onTitleColorChange(bgColor, position);
        }
    }

    public void setTitleColorChangeListener(TitleColorChangeListener titleColorChangeListener) {
        this.mTitleColorChangeListener = titleColorChangeListener;
    }

    /**
     * Blocks the calling thread until the adapter has run the empty task, so every job queued on
     * the adapter before it has finished. If the adapter never runs the task, get() never returns.
     * Any failure, interruption included, is rethrown wrapped in a plain Exception.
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
        // Returns the same count as getCount.
        return mSelectViewGroup.getCount();
    }

    public void setCanWrite(boolean canWrite) {
        this.mCanWrite = canWrite;
    }

    public boolean isCanWrite() {
        return mCanWrite;
    }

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
    private static final boolean IS_GLOBAL = Build.IS_INTERNATIONAL_BUILD;
    private boolean downOnRuler;
    private boolean hasPointerDown;
    private boolean isAiModel;
    private boolean isPageSizeDialogShow;
    private List<DataCurve> mMathCurves;
    private PageChangeListener mPageChangeListener;
    private PageSizeListener mPageSizeListener;
    private PdfThumbnailLoadListener mPdfThumbnailLoadListener;
    private boolean pcMode;
    private SearchWrapper searchWrapper = new SearchWrapper();
    private int UNINTENDED_TOUCH_HEIGHT = 70;
    private boolean mPdfThumbnailIsLoaded = false;
    private boolean mExportLoaded = false;
    private final int THUMBNAIL_WIDTH = 200;
    private boolean isCrop = false;
    private boolean isNightMode = false;
    public int bgColor = 0xFFFFFFFF;
    public int bgColorChange = 0xFFFFFFFF;

    private final PageDrawView mDrawView;
    private PageInkView.ShieldEventListener shieldEventListener;
    private final Paint bitmapPaint;
    private SelectViewGroup mSelectViewGroup;

    public PageDrawView getDrawView() {
        return mDrawView;
    }

    /**
     * State 1 moves to 2 by scrolling the edit text up by totalScrollDy. State 3 undoes that same
     * offset, returns to 1 and clears the offset, so each scroll is matched by exactly one reverse
     * scroll.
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
     * Same state steps as fullScreenRunnable, except that it scrolls the whole view. In state 1 a
     * negative offset is dropped and the state is left as it is.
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


    private final List<PageItemData> mList = new ArrayList<>();
    private ImportPdfBitmap mImportPdfBitmap;
    private ImportPdfBitmap mExportPdfBitmap;
    private ImportPdfBitmap mImportPdfThumbnail;

    private PreviewListener previewListener;
    private boolean isShowSelect = false;
    private final List<PagePreviewData> previewBeans = new ArrayList<>();
    private boolean pageChange = false;

    private int searchTop = 0;

    private final WindowInfo windowInfo;
    private int mKeyBoardState = 1;
    private boolean fenestrule = false;

    private float mCursorHeight = 0;
    private boolean isSearchScrollBy = true;

    private int totalScrollDy = 0;

    private final String pageDataTempDir;
    private PageInkModelInterface pageInkModelInterface;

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
        mSelectViewGroup = new SelectViewGroup(mContextRef.get(), RomUtils.isUseNewCreationAI());
        initView(mSelectViewGroup);
        mSelectViewGroup.setViewModel(this);
        mSelectViewGroup.setKeyboardChangedListener(new SelectViewGroup.OnChangedListener() {
            @Override
            public void onCancelSelect() {
                showSelectViewGroup();
            }

            @Override
            public void cancelSoftKeyboard() {
                // Acts only when an offset is pending and the state is 2. It marks state 3 and
                // lets the runnable for the current window mode undo the scroll after 500 ms.
                if (totalScrollDy != 0 && mKeyBoardState == 2) {
                    mKeyBoardState = 3;
                    scrollByKeyboard(fenestrule ? fenestraRunnable : fullScreenRunnable, 500L);
                }
            }
        });

        mGlobalRulerView = new GlobalRulerView(mContextRef.get());
        initView(mGlobalRulerView);
        // The select view and the adapter's step helper refer to each other. The adapter must be
        // created above before this wiring runs.
        mSelectViewGroup.setStepManager(adapter.getStepHelper());
        adapter.getStepHelper().setSelectView(mSelectViewGroup);
        LruCacheUtil.initCache();
        isNightMode = UIUtils.isNightMode();
        Log.d(TAG, "This device does not support handwriting calculation." );
        // Math recognition is turned off on every device, whatever the whitelist says.
        FeatureManager.getInstance().setEnableMathRecognition(false);
        initInterface();
        CreationPageSDK.setToken(mContextRef.get());
    }

    private boolean isUnLimitToNormal = true;

    public boolean isUnLimitToNormal() {
        return isUnLimitToNormal;
    }

    public boolean isUnlimited() {
        return isUnlimited;
    }

    public void setPageSizeDialogShow(boolean isShow) {
        isPageSizeDialogShow = isShow;
    }

    public void setUnlimited(boolean unlimited) {
        this.isUnlimited = unlimited;
    }

    private class WindowInfo {

        private int mWindowWidth = -1;



        private WindowInfo() {
            int realWidth = UIUtils.getRealWidth(mContextRef.get());
            int realHeight = UIUtils.getRealHeight(mContextRef.get());
            if (currentItemView != null && currentItemView.getWidth() != 0 && currentItemView.getHeight() != 0) {
                realWidth = currentItemView.getWidth();
                realHeight = currentItemView.getHeight();
            }
            onSizeChanged(realWidth, realHeight);
        }

        private void onSizeChanged(int width, int height) {
            // Outside unlimited mode the draw width is the larger of the width and the height plus
            // the tool bar. This keeps the canvas wide enough after a rotation. For example,
            // 1080x2200 with a 100 px tool bar gives 2300. Unlimited mode uses the plain width
            // instead.
            mWindowWidth =  Math.max(width, height + mPageInkView.getToolViewHeight());
            if (isUnlimited) {
                mWindowWidth = width;
            }
        }
    }

    public boolean isSupportCalcHandwrite()  {
        boolean ret = true;
        try {
            // Any exception while reading the whitelist counts as an unsupported device.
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
        // The device name must match a whitelist entry exactly, including case.
        return whiteList.contains(deviceName);
    }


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

    private Boolean isHaveScroll;

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.d(TAG,"onScroll: ");
        // The page is marked as interacting at most once, and only after isHaveScroll has been set
        // to false. While it is null, scrolling does not touch the math system.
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
     * Returns the current page plus up to two pages on each side, merged with the engine's visible
     * pages, without duplicates and in ascending order. For example, position 5 of 10 pages gives
     * 3..7, and position 0 gives 0..2. Neighbours that fall inside the list are added even when
     * the current position itself is not.
     */
    private List<Integer> getItemLoadList() {
        List<Integer> itemInfoList = new ArrayList<>();
        if (currentPosition >= 0 && currentPosition < mList.size()) {
            itemInfoList.add(currentPosition);
        }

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

    public List<PageItemData> getItemDataList() {
        return mList;
    }

    //bindView手写数据
    public void bindView() {
        // Page 0 drives the size, background and mode of the whole view. The list must hold at
        // least one page, and the item view must already exist.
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
        // Unlimited pages are forced into fixed size here, before the isFixSize check below reads
        // it.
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
        currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(itemInfo0.maxWidth / layoutManager.getPageScaleRatio());
        currentItemView.setId(itemInfo0.viewId);
        currentItemView.updateBackground(mPageBean.path, itemInfo0); //更新背景
        currentItemView.setRadius(mPageBean.radius);
        currentItemView.isUnLimitToNormal = itemInfo0.unLimitToNormal;

        float windowHeight = itemInfo0.getItemHeight(mVisibleWidth, 1.0f);
        // The canvas is never shorter than the visible area, even for a short first page.
        currentItemView.setCanvasSize(mVisibleWidth, (int) Math.max(mVisibleHeight, windowHeight));

        bindItemData();
        getMiCurveEngine().getMathDataManager().registerMathSelectCallBack(new MathSelectCallbackProxy(this));
        int width = 0;
        int height = 0;
        // Case 0 takes the window width unless the page has a fixed size, and scales the height to
        // keep the page's aspect ratio. For example, a 500x700 page in a 1000 px window gives 700
        // * 1000 / 500 = 1400. The multiply comes before the divide so integer division does not
        // drop precision. Case 1 uses the stored size as it is.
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
        boolean isWindowBg = !TextUtils.isEmpty(itemInfo0.bgImage) || !TextUtils.isEmpty(itemInfo0.pdfId);
        // maxWidth and maxHeight only ever grow, so a smaller page size never shrinks the canvas
        // already laid out.
        itemInfo0.maxHeight = Math.max(height, itemInfo0.maxHeight);
        itemInfo0.maxWidth = Math.max(width, itemInfo0.maxWidth);

        // 没有背景图和 pdf 时才设置遮挡区域
        currentItemView.setShieldWidth(!isWindowBg ? (itemInfo0.maxWidth - width) / 2 : 0);
        currentItemView.setBottomShieldHeight(!isWindowBg ? (itemInfo0.maxHeight - height) : 0);
        showSelectViewGroup();
        bringRulerViewToFront();
        currentItemView.setUnlimitedSize(mVisibleWidth, mVisibleHeight);
        currentItemView.update(0, itemInfo0.layoutRectF, 0, 0);
        if (currentItemView.getCreationEngine() != null) {
            currentItemView.getCreationEngine().setGlobalRulerOperator(mGlobalRulerView.getRulerManipulation());
        }
        mGlobalRulerView.setOffset(currentItemView.getLayout());

        getMiCurveEngine().setPageInkModelInterface(pageInkModelInterface);
    }


    public EngineConfig getEngineConfig() {
        return engineConfig;
    }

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
        return mList.get(0).pdfId;
    }

    /**
     * 当页面选择发生变化的时候
     */
    public void onCurrentPageChanged(int index) {
        // Rebinding and PDF loading happen only when the index really changes. The state view, the
        // engine scale rate and the scale callback are refreshed on every call.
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
}
