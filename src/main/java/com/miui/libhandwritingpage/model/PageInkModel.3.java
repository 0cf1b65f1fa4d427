package com.miui.libhandwritingpage.model;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import com.miui.libhandwritingpage.listener.PDFLoadingListener;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageLoadListener;
import com.miui.libhandwritingpage.listener.PageSaveListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PageStateView;
import com.miui.libhandwritingpage.listener.PageTextSelectListener;
import com.miui.libhandwritingpage.newbean.BgGridConfiguration;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.utils.PageEntHelper;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.utils.Utils;
import com.miui.libhandwritingpage.view.ImportPdfBitmap;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.algorithm.estimate.ParamsEstimate;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.engine.core.Color;
import xc.engine.core.graphics.engine.systems.BgSystem;
import xc.engine.core.graphics.engine.systems.PageSystem;
import xc.engine.data.shape.ShapeProp;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.operate.edit.select.ShapeEditAttr;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.FileUtil;

/**
 * Page model that keeps the page item list, the engine pages and the selection overlay in sync.
 */
public class PageInkModel extends IPageInkModel implements MathSelectCallback {

    private static final String TAG;

    private boolean isUnLimitToNormal = true;

    public int bgColor;

    private boolean pageChange;

    private final List<PageItemData> mList;
    private PageStateView mStateView;


    private PageSizeListener mPageSizeListener;
    private PageChangeListener mPageChangeListener;
    private boolean isShowSelect;

    private final WindowInfo windowInfo;

    private ImportPdfBitmap mImportPdfBitmap;

    private SelectViewGroup mSelectViewGroup;

    private void loadPdfBitmap(List<PageItemData> list) {
        // Only the first item's pdfId decides whether PDF backgrounds load, and pdfId must not be
        // null.
        if (list == null || list.isEmpty() || list.get(0).pdfId.isEmpty()) {
            return;
        }
        if (mImportPdfBitmap == null) {
            mImportPdfBitmap = new ImportPdfBitmap();
            mImportPdfBitmap.setLoadListener(new PDFLoadingListener() {
                @Override
                public void onLoaded(int pageIndex) {
                    // Pages that already have a background image keep it; a late PDF bitmap never
                    // replaces it.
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
                    // -1 means no page, so nothing is released.
                    if(pageIndex != -1){
                        getDrawView().getCreationEngine().getCurveEngine().getPageSystem().releasePageBgImage(pageIndex);
                    }

                }

                @Override
                public void onLoaded() {
                }
            });
        }
        LinkedHashMap<Integer, Integer> pageIndexTable = getPageIndexTable(list);
        String pdfFileName = getDirPath() + File.separator + list.get(0).pdfId;
        // The visible width is set before the data, so this page table is rendered at the current
        // width.
        mImportPdfBitmap.setVisibleRect(mVisibleWidth);
        mImportPdfBitmap.setData(pdfFileName,pageIndexTable);

    }

    // Maps page index to PDF page index for the current page, up to four neighbours
    // on each side, and the first page.
    private LinkedHashMap<Integer, Integer> getPageIndexTable(List<PageItemData> list) {
        // Neighbours are only added when the start position is not 0 or the first-jump flag is
        // already cleared. A pending first jump replaces the current position once and clears the
        // flag, so later calls use currentPosition.
        int currentPosition = this.currentPosition;
        if(mIsFirstjump && mFirstJumpPosition != -1){
            currentPosition = mFirstJumpPosition;
            mIsFirstjump = false;
        }
        Log.d(TAG, String.format("getPageIndexTable: %d %d %d %b",this.currentPosition,mFirstJumpPosition,currentPosition,mIsFirstjump));
        // Keys are engine page indexes and values are PDF page indexes. Insertion order is the
        // centre page, then back and next pages moving outward, then page 0. For example, position
        // 6 of 20 gives positions 6, 5, 7, 4, 8, 3, 9, 2, 10, 0. Two items with the same page
        // index keep one entry, holding the later value.
        LinkedHashMap<Integer, Integer> pdfIndexMap = new LinkedHashMap<>();
        if (currentPosition >= 0 && currentPosition < list.size()) {
            int pageIndex = list.get(currentPosition).getPageIndex();
            int pdfIndex = list.get(currentPosition).pdfIndex;
            pdfIndexMap.put(pageIndex,pdfIndex);
        }
        if(currentPosition != 0 || !mIsFirstjump) {
            int backIndex = currentPosition - 1;
            int nextIndex = currentPosition + 1;
            // Four steps on each side, so at most nine pages around the centre plus the first
            // page.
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


    public void create(PageBean pageBean, PageLoadListener loadListener, boolean isUnlimited) {
        this.mPageBean = pageBean;
        this.isUnlimited = isUnlimited;
        // The size listener fires before validation, so it also fires when the load then fails.
        if (mPageSizeListener != null) {
            mPageSizeListener.onPageSizeChanged(this.isUnlimited);
        }

        // A missing bean or path, or a zero width or height, reports failure to the listener and
        // builds no pages.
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
                // When the PDF copy succeeds, parsing replaces initData; this path returns without
                // posting it.
                pageChange = true;
                parsePdfFile(copyPdfFile, pageBean.pdfPassword, mLoadListener);
                return;
            }
        }
        // Posted through the SDK so initData runs there and not inside create.
        CreationPageSDK.with(mContextRef.get()).post(() -> initData(mEntFilePath));
    }

    private BgSystem.EBgStyle getBgStyle(int param) {
        // Only 1, 3 and 4 map to a style; every other value gives no background pattern.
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

    private void addSystemPages() {
        // Unlimited mode has no engine pages, so nothing is registered.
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
            // With the flag set, the page keeps its own size and its max size as the limit.
            // Otherwise the max size is used for both.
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



    private void setPageBGColor(int pageIndex, int bgColor) {

        // No-op in unlimited mode, since there are no engine pages to colour.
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

    public void initData(String filePath) {
        mPageBean.createTime = System.currentTimeMillis();
        //创建文件的时候打开iinkfile
        if (!TextUtils.isEmpty(filePath)) {
            // Math recognition is optional. A failure to create the iink file is logged and
            // loading goes on.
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
        // For orientation 0 the bean width and height are used as given; for any other orientation
        // they are swapped.
        PageItemData data = new PageItemData(new BgGridConfiguration(), "", mList.size() - 1 + "", 0, "", 0,
                mPageBean.orientation, -1, mPageBean.orientation == 0 ? width : height,
                mPageBean.orientation == 0 ? height : width, (int) System.currentTimeMillis(), "");
       // Unlimited pages get a fixed width equal to the real screen width.
       if(isUnlimited){
           data.isFixSize = true;
           data.fixWidth = UIUtils.getRealWidth(mContextRef.get());
       }
        if (!TextUtils.isEmpty(mPageBean.pdfPath) || !TextUtils.isEmpty(mPageBean.bgImage)) {
            data.isFixSize = true;
            data.fixWidth = UIUtils.getRealWidth(mContextRef.get());
            data.useNewSize = true;
            // The ratio uses the bean's width and height before any swap. For example, 1000x1414
            // in a 1080 px window gives a max size of 1080x1527.
            float dataAspectRatio = (float) height / width;
            data.maxWidth = windowInfo.mWindowWidth;
            data.maxHeight = (int) (windowInfo.mWindowWidth * dataAspectRatio);
            Log.d(TAG, String.format("initData %d %d %d %d %f", width, height, data.maxWidth, data.maxHeight, dataAspectRatio));
        }

        bgColor = data.bgColor;
        // The page index is set from the list position before the engine page is added, so item
        // index and engine page index line up.
        mList.add(data);
        data.setPageIndex(mList.size() - 1);
        //创建默认第一页
        onPageChanged();
        //更新ent文件信息
        initEntPages();
        // Passing true lets the first page fall back to the bean's background image when the item
        // has none.
        addSystemPage(data, true);

        Activity activity = Utils.getActivity(mContextRef.get());
        if (activity != null) {
            layoutManager.initByWindowMode(activity.isInMultiWindowMode());
        }
        if (mLoadListener != null) {
            mLoadListener.onLoadCompleted(true, !TextUtils.isEmpty(mPageBean.pdfPath), filePath);
        }
        mPageInkView.requestLayout();
        if (mStateListener != null) {
            mStateListener.onContentChanged(-1);
        }
    }

    private boolean isAiModel;

    public void updateCurrentViewItem(float downX, float downY) {
        // downPos stays -1 unless the touch lands inside the item rectangle.
        downPos = -1;
        if (currentItemView == null) {
            Log.e(TAG, "updateCurrentViewItem currentItemView is null");
            return;
        }
        RectF itemRectF = new RectF(currentItemView.getLayout());
        // A touch above or below the item leaves the current page unchanged.
        if (downY < itemRectF.top || downY > itemRectF.bottom) {
            Log.e(TAG, "updateCurrentViewItem invalid touch point");
            return;
        }
        // The ruler is detached while the page changes, then reattached with the new layout
        // offset.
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
        // The total for all pages is handed to both the select group and the data access, not just
        // the current page.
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

    public long getPageTotalSavePoint() {
        // Summed as a long; an empty list gives 0.
        long totalPoint = 0;
        for (PageItemData item : mList) {
            totalPoint += item.curvTotalSavePoint;
        }
        return totalPoint;
    }

    public void addPage(boolean needJump) {
        // Page count is capped at 500; further calls do nothing.
        if (mList.size() >= 500) {
            return;
        }

        // The new page copies the current page's size, so the current position must be valid. When
        // needJump is true the view moves to the new last page.
        addPage(mList.get(getCurrentPosition()));
        jumpPage(mList.size()-1,needJump);
    }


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
        // sizeUnit 2 is converted from millimetres to pixels, and 1 takes width and height as
        // pixels. Other values use the fixed-size or window-fit rules below.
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

                // A fixed-size template with a background image or PDF passes its max size on as
                // both size and max size.
                if ((!TextUtils.isEmpty(data.bgImage) || !TextUtils.isEmpty(data.pdfId))) {
                    addData.width = data.maxWidth;
                    addData.height = data.maxHeight;
                    addData.maxWidth = data.maxWidth;
                    addData.maxHeight = data.maxHeight;
                }

            } else {
                // Fits the window width and keeps the template's max aspect. For example, 800x1200
                // in a 1080 px window gives 1080x1620.
                dataAspectRatio = (float) data.maxHeight / data.maxWidth;
                addData.maxWidth = windowInfo.mWindowWidth;
                addData.maxHeight = (int) (windowInfo.mWindowWidth * dataAspectRatio);
            }

        }

        addData.isAdd = true;
        // Any explicit unit or a fixed-size template makes the new page fixed size, with the
        // template's fixWidth.
        if (data.sizeUnit != 0 || data.isFixSize) {
            addData.isFixSize = true;
            addData.fixWidth = data.fixWidth;
            addData.useNewSize = true;
        }
        mList.add(addData);
        addData.setPageIndex(mList.size() - 1);

        onPageChanged();
        // false means a new page does not inherit the bean's background image, only its own.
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

    public void removePageChangeStep(boolean checkFirst) {
        Log.d(TAG, "removePageChangeStep PageCount " + getPageCount());
        // With checkFirst the step is removed only when the page count is 2, which is right after
        // a single page gets its first added page. Without checkFirst it is always removed if a
        // view exists.
        if ((!checkFirst || getPageCount() == 2) && currentItemView != null) {
            currentItemView.getCreationEngine().getStepManager().removeChangePageSizeStep(checkFirst);
            Log.d(TAG, "removePageChangeStep clearStep");
        }
    }

    public void saveEntFile(PageSaveListener saveListener) {
        // Without a bean or path the listener is told synchronously, with a failure result.
        if (mPageBean == null || TextUtils.isEmpty(mPageBean.path)) {
            if (saveListener != null) {
                saveListener.onDataSaved(false, null, false);
            }
            return;
        }

        PageEntHelper helper = new PageEntHelper();
        // Runs on the SDK executor. Empty state and ent pages are refreshed before saving, and the
        // preview after.
        CreationPageSDK.sExecutorService.execute(() -> {
            updateContentEmpty();
            initEntPages();

            helper.saveEnt(mList, currentItemView, mPageBean, saveListener);
            onPreviewChanged();
        });
    }


    public ShapeProp getSelectShapeProp() {
        return mSelectViewGroup.getShapeData();
    }

    public void setSelectShapeAttr(ShapeEditAttr attr, boolean draw) {
        mSelectViewGroup.setSelectShapeAttr(attr, draw);
        currentItemView.getCreationEngine().getCurveEngine().requestMultiBufferRender(MiCurveEngine.ERefreshReason.Force);
    }


    public void showSelectViewGroup() {
        if (isShowSelect) {
            //查询是否addView过，防止重复addview。
            boolean hasIn = false;
            for (int i = 0; i < mPageInkView.getChildCount(); i++) {
                if (mPageInkView.getChildAt(i) instanceof SelectViewGroup) {
                    hasIn = true;
                    mPageInkView.bringChildToFront(mSelectViewGroup);
                    // The ruler is brought up after the select group, so it stays on top.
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

    public void setSelect(boolean isSelect) {
        // This overload always turns AI mode off; the two-argument version sets it from the
        // caller.
        engineConfig.isAiModel = false;
        this.isAiModel = false;
        mSelectViewGroup.setAiState(false);
        engineConfig.enableSelect = isSelect;
        // Visibility only changes when the state flips. Turning selection off does not remove the
        // view.
        if (isShowSelect != isSelect) {
            isShowSelect = isSelect;
            if (isSelect) {
                showSelectViewGroup();
            }

            mSelectViewGroup.setInSelect(isSelect);
        }

    }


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

    public void enableEstimate(boolean isEnable, ParamsEstimate estimateParams) {
        engineConfig.enableEstimate = isEnable;
        engineConfig.estimateParams.set(estimateParams);
        if (currentItemView != null) {
            currentItemView.enableEstimate(isEnable, estimateParams);
        }
    }

    public RectF getItemRectF() {
        if (invalidPosition()) {
            return new RectF();
        }
        RectF currentItemRectF = null;
        // In unlimited mode the item is the whole view layout; otherwise it is the current page's
        // world rectangle.
        if (isUnlimited) {
            currentItemRectF = currentItemView.getLayout();
        } else {
            currentItemRectF = currentItemView.getCreationEngine().getCurveEngine().getCurPageWorldRect(currentPosition);
        }
        return currentItemRectF;
    }

    public RectF getVisibleRectF() {
        if (invalidPosition()) {
            return new RectF();
        }
        RectF currentViewRectF = new RectF(0, 0, currentItemView.getVisWidth(), currentItemView.getVisHeight());
        // RectF.intersect leaves the rectangle unchanged when there is no overlap, so the full
        // view rectangle is returned then.
        currentViewRectF.intersect(getItemRectF());
        return currentViewRectF;
    }

    private RectF getCurrentVisibleRectF() {
        return getItemVisibleRectF(0);
    }

}
