package com.miui.libhandwritingpage.model;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.newbean.CanvasMaskEntity;
import com.miui.libhandwritingpage.newbean.SearchWrapper;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PagePreviewData;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.utils.LruCacheUtil;
import com.miui.libhandwritingpage.utils.PageStepHelper;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.ImportPdfBitmap;
import com.miui.libhandwritingpage.view.PageDrawView;
import com.miui.libhandwritingpage.view.PageSurfaceView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import xc.engine.api.CreationPageSDK;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.utils.FileUtil;
import xc.engine.utils.PageSizeConfig;
import xc.richtext.data.SpannedData;

public class PageInkModel extends IPageInkModel implements MathSelectCallback {
    private static final String TAG;

    private final List<PagePreviewData> previewBeans;
    private final List<PageItemData> mList;
    private final String pageDataTempDir;
    private final PageDrawView mDrawView;
    private final WindowInfo windowInfo;
    private SelectViewGroup mSelectViewGroup;
    private ImportPdfBitmap mImportPdfBitmap, mExportPdfBitmap, mImportPdfThumbnail;
    private PageChangeListener mPageChangeListener;
    private PageSizeListener mPageSizeListener;
    private PageStateView mStateView;

    private SearchWrapper searchWrapper = new SearchWrapper();

    private boolean isNightMode;
    private PreviewListener previewListener;


    private boolean isPageSizeDialogShow;

    private boolean pageChange;
    private boolean isShowSelect;

    /**
     * Converts a view-space rectangle into a selection on the current page. Returns false for a
     * null or empty rect or when the page view, engine or select operator is missing. Returns true
     * once the selection was attempted, even if it threw, so true does not mean anything was
     * selected.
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
        // The rect is copied first so the caller's view-space rect keeps its original coordinates
        // after conversion to page space.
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
            // The math data manager's select state is set to 1 before the rectangle selection
            // runs.
            getMiCurveEngine().getMathDataManager().setSelectState(1);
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
    public boolean selectByRect(RectF rectf, boolean selectOrderType) {
        // Delegates with a fresh empty curve list.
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
     * Feeds a synthetic tap (down, then up 200 ms later at the same point) straight into the
     * select view group, bypassing normal touch dispatch.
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

    public String getAiBitmapPath() {
        // Returns "" rather than null when the selection is not from AI.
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
     * Ignores sizes with a zero dimension and calls where the size equals the stored visible size.
     */
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        /* 只有w和h大于0时才需要处理尺寸变化 */
        if (w != 0 && h != 0) {
            /* 宽或高有变化时才需要处理尺寸变化 */
            if (mVisibleWidth != w || mVisibleHeight != h) {
                /* 页面大小弹框显示时，拦截这一次尺寸变化 */
                if (isPageSizeDialogShow) {
                    // While the page-size dialog is showing, exactly one size change is swallowed
                    // and the flag is cleared, so the next change is handled normally.
                    isPageSizeDialogShow = false;
                    return;
                }

                mVisibleWidth = w;
                mVisibleHeight = h;
                windowInfo.onSizeChanged(w, h);

                layoutManager.onSizeChanged(w, h);
                mGlobalRulerView.onSizeChanged(w, h);

                // Only the first page's settings decide unlimited mode and fixed width.
                if (!mList.isEmpty()) {
                    PageItemData pageItemData = mList.get(0);
                    if (pageItemData.isUnLimit) {
                        currentItemView.setUnlimitedSize(w, h);
                    }

                    /* 设置JAVA层可视宽高 */
                    currentItemView.setVisibleSize(w, h);
                    currentItemView.getCreationEngine().getCanvasOperator().setCanvasDrawWidth(windowInfo.mWindowWidth);
                    // Canvas height is at least the first page's height at scale 1.0, so a short
                    // window still holds a full page.
                    currentItemView.setCanvasSize(w, Math.max(h, (int) pageItemData.getItemHeight(w, 1.0f)));
                    if (pageItemData.sizeUnit == 0 && !pageItemData.isFixSize) {
                        currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(w);
                    } else {
                        // For example, maxWidth 2000 with page scale ratio 2 gives 1000; with w =
                        // 1200 the fixed width becomes 1200.
                        currentItemView.getCreationEngine().getCanvasOperator().setVisibleFixedWidth(Math.max(pageItemData.maxWidth / layoutManager.getPageScaleRatio(), w));

                    }
                    initEntPages();
                    getDrawView().getCreationEngine().getCurveEngine().getPageSystem().adjustAllPageSize(mList
                            .stream()
                            .map(bean -> Arrays.asList(bean.width, bean.height, bean.maxWidth, bean.maxHeight))
                            .collect(Collectors.toList()));
                    //根据实时可视区域宽高变化计算realtimeDrawRatio
                    currentItemView.getCreationEngine().getCurveEngine().getCamera().setRealtimeDrawRatio(windowInfo.mWindowWidth / 1000f);
                    // The ratio scales with window width, e.g. a 1080 px window gives 1.08.
                    currentItemView.getCreationEngine().getCurveEngine().getCamera().setScreenSize(w, h);
                }
                layoutManager.onDataChanged();

                // The selection is cancelled and rebound only when the width changed or desktop
                // mode is active. A height-only change keeps the current selection.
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
                // Posted so the state view reads the layout after this size change has been
                // applied.
                mDrawView.getView().post(() -> updateStateView(currentPosition));
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A night-mode switch turns off any active highlight so it is not left drawn with the old
        // theme.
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
                // Runs 150 ms later on the pen engine handler so the camera has the rotated layout
                // before deciding to jump to the last page.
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
     * saveStep is false when called during page deletion, so clearing is not recorded as its own
     * undo step.
     */
    private void clearPage(int pos, boolean saveStep) {
        if (invalidPosition()) return;
        boolean isEmpty = currentItemView.isCurveEmpty(pos);
        if (!currentItemView.isContentEmpty(pos)) {
            PageStepHelper stepHelper = adapter.getStepHelper();
            if (stepHelper != null) {
                // Two undo steps when the page has curves plus other content, one when only
                // non-curve content exists.
                stepHelper.setStepCount(isEmpty ? 1 : 2);
            }

            //删除页面上的所有查找信息
            if (searchWrapper.searchRectMap != null) {
                String needDelete = "";
                Iterator<String> iterator = searchWrapper.searchRectMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Search keys must begin with a page number followed by "-", e.g. "3-0". A
                    // non-numeric prefix makes parseInt throw NumberFormatException.
                    int currentPage = Integer.parseInt(key.split("-")[0]);
                    if (pos == currentPage) {
                        needDelete = key;
                    }
                }
                if (!needDelete.isEmpty()) {
                    searchWrapper.searchRectMap.remove(needDelete);
                }
                if (pos == currentPosition) {
                    // The visible search highlights are reset only when the cleared page is the
                    // one on screen.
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
            // Page data is dropped after the view clear so the preview rebuild below shows an
            // empty page.
            data.engineData = null;
            data.filePath = null;
            data.covePath = "";
            onPreviewChanged();
        }
    }

    /**
     * Indexes outside 0..size-1 are skipped. Nothing changes if no valid index remains.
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
                // Each deleted page's background bitmap is evicted from the memory cache.
                LruCacheUtil.removeBitmapFromMemCache(mList.get(pageIndex).bgImage);
                lastPageIndex = pageIndex;
            }
            if (!dataList.isEmpty()) {
                if (dataList.size() == 1) {
                    PageStepHelper stepHelper = adapter.getStepHelper();
                    // Per-page step history is removed only for a single-page delete.
                    if (stepHelper != null) {
                        stepHelper.removeAllStepByViewId(lastPageIndex, mList.get(lastPageIndex).viewId);
                    }
                }
                onPageDelete(dataList);
            }
        }
    }


    private void onPageChanged() {
        layoutManager.onDataChanged();
        onPreviewChanged();
    }

    private void onPreviewChanged() {
        // Rebuilds the entire preview list from mList on every call, so previews always match page
        // order.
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

    public void scrollBy(float dx, float dy) {
        layoutManager.scrollBy(dx, dy);
        layoutManager.onScrollEnd();
    }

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
     * Teardown releases SDK handlers, PDF helpers, the page view, page data, the surface, the
     * selection and caches, then deletes the temp directory and resets the static sOffX and the
     * search state.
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
        CreationPageSDK.sOffX = 0;
        searchWrapper.searchRectMap = null;
        searchWrapper.searchText = null;

        mGlobalRulerView.removeListener();
        mIsFirstjump = true;
        mFirstJumpPosition = -1;
        mLoadListener = null;
    }

    /**
     * Pages are cleared and removed one at a time. The same page index is used for the engine,
     * extra data and step removal before the list entry goes.
     */
    private void onPageDelete(List<PageItemData> dataList) {
        Log.i(TAG, "onPageDelete");
        int index = -1;
        List<Integer> pageNumbers = new ArrayList<>();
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
        // Renumbers pages from the last deleted index onward and marks them modified. For example,
        // deleting page 2 of 5 turns pages 3 and 4 into 2 and 3.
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

        // The state-view-dependent work below is skipped when no state view is set.
        loadPdfBitmap(mList);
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
            // If the deleted index is now past the end, the current position steps back one page.
            currentPosition--;
        }

        updateStateView(currentPosition);

        // 延迟50ms重新绑定页面数据
        new Handler().postDelayed(() -> bindItemData(), 50);

    }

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
     * Requires setStateView to have been called with a non-null view.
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
        Log.d(TAG, "setPageSizeConfig   " + pageSizeConfig + "; isFromCancel " + fromCancel);
        if (mSelectViewGroup != null) {
            // Any selection is cancelled before the size check, even when the change is then
            // refused.
            mSelectViewGroup.cancelSelect(false);
        }
        if (!canChangeSizeConfig(pageSizeConfig.position)) {
            return;
        }
        // Switching to or from unlimited mode takes its own path and returns early. Both paths
        // reset the viewport center because the camera may have moved.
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
        // The two offsets have opposite signs. For example, maxWidth 1000→800 gives widthOffset
        // 200, and maxHeight 1400→1600 gives heightOffset 200.
        int widthOffset = oldMaxWidth - data.maxWidth;
        int heightOffset = data.maxHeight - oldMaxHeight;
        onPageChanged();
        pageChange = true;
        CreationPageSDK.with(mContextRef.get()).post(() -> onPageSizeChanged(position));
        mPageBean.width = pageSizeConfig.width;
        mPageBean.height = pageSizeConfig.height;
        mPageBean.orientation = (short) pageSizeConfig.orientation;
        mPageBean.sizeType = pageSizeConfig.type;

        PageItemData itemData = mList.get(position);
        // Spans and curves on later pages are shifted by these offsets so they stay aligned with
        // the resized page.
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
}
