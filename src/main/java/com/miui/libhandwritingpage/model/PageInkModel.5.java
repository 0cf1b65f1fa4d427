package com.miui.libhandwritingpage.model;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.Log;
import com.miui.libhandwritingpage.listener.PDFImportListener;
import com.miui.libhandwritingpage.listener.PageLoadListener;
import com.miui.libhandwritingpage.listener.PreviewListener;
import com.miui.libhandwritingpage.newbean.SearchWrapper;
import com.miui.libhandwritingpage.newbean.beanCurve.CurveBean;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;
import com.miui.libhandwritingpage.task.ImportPDFTask;
import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.LruCacheUtil;
import com.miui.libhandwritingpage.utils.PageEntHelper;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.PageItemView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Consumer;

import xc.engine.api.CreationPageSDK;
import xc.engine.core.algorithm.bean.StrokeClassificationCurve;
import xc.engine.core.algorithm.recognize.ParamsRecognizeShape;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurve;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.richtext.api.ItemSpannedData;
import xc.richtext.data.SpannedData;
import xc.richtext.utils.TextLayoutUtil;

public class PageInkModel extends IPageInkModel implements MathSelectCallback {
    private static final String TAG;
    private PreviewListener previewListener;
    private final List<PageItemData> mList;
    private boolean pageChange;
    private SelectViewGroup mSelectViewGroup;
    private SearchWrapper searchWrapper = new SearchWrapper();
    private int searchTop;
    private boolean isSearchScrollBy;

    public List<String> getImagePaths() {
        ArrayList<String> imgPaths = new ArrayList<>();
        getPageDatas().forEach(it -> {
            // Pages with no bitmap list are skipped, and paths are kept in page order without
            // removing duplicates.
            if (it.bitmapPathList != null) {
                imgPaths.addAll(it.bitmapPathList);
            }
        });
        return imgPaths;
    }

    public List<String> getAllSpanBitmapPaths() {
        ArrayList<String> imgPaths = new ArrayList<>();
        // If any link of the engine chain is missing, the result is an empty list.
        if (getDrawView() != null && getDrawView().getCreationEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel() != null) {
            // 7 selects the bitmap spans
            List list = getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel().getEngineBindContext().getAllDataList(7);
            if (list != null && !list.isEmpty()) {
                // Each span of that list is taken as SpannedData. A different element type fails
                // at this cast.
                list.forEach((Consumer<SpannedData>) it -> imgPaths.add(it.mBitmapPath));
            }
        }
        return imgPaths;
    }

    public List<String> getDeleteSpanBitmapPaths() {
        if (getDrawView() != null && getDrawView().getCreationEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine() != null
                && getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel() != null) {
            List<String> deleteSpanImages = getDrawView().getCreationEngine().getCurveEngine().getSpannedLayoutModel().getEngineBindContext().getDeleteImages();
            return deleteSpanImages;
        }
        // The fallback list is immutable.
        return Collections.emptyList();
    }

    public class BitmapTask implements Callable<Integer> {

        private final int position;
        private final PageItemData itemData;

        public BitmapTask(PageItemData itemData, int position) {
            this.itemData = itemData;
            this.position = position;
        }

        @Override
        public Integer call() {
            // An empty name or a missing file evicts any cached bitmap under that name. The
            // position is returned either way.
            if (Objects.equals(itemData.bgImage, "") || !new File(mPageBean.path, itemData.bgImage).exists()) {
                LruCacheUtil.removeBitmapFromMemCache(itemData.bgImage);
                return position;
            }
            Bitmap optimizedBitmap = BitmapUtil.getOptimizedBitmap(mPageBean.path, itemData);
            // A null bitmap leaves the cache unchanged.
            if (optimizedBitmap != null) {
                LruCacheUtil.addBitmapToMemoryCache(itemData.bgImage, optimizedBitmap);
            }
            return position;
        }
    }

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

    public void setOneShape(boolean isOneShape, ParamsRecognizeShape params) {
        engineConfig.oneShape = isOneShape;
        // Null params keep the previous shape params in engineConfig, but null is still passed to
        // the current view.
        if (params != null) {
            engineConfig.oneShapeParams = params;
        }
        if (currentItemView != null) {
            currentItemView.setOneShape(isOneShape, params);
        }
    }

    public void setDoubleFingerClickUndo(boolean isDoubleFingerClickUndo) {
        this.isDoubleFingerClickUndo = isDoubleFingerClickUndo;
    }

    private void parsePdfFile(String pdfId, String pdfPath, PageLoadListener listener) {
        // Caps the total at 500 pages. With 120 pages loaded, at most 380 are imported.
        int num = 500 - mList.size();
        ImportPDFTask importPDFTask = new ImportPDFTask(mPageBean.path, pdfId, Math.min(500, num), pdfPath, new PDFImportListener() {

            @Override
            public void onImportCompleted(List<PageItemData> list) {
                if (list != null && list.size() > 0) {
                    // The first imported page sets the page bean size for the whole document.
                    mPageBean.width = list.get(0).width;
                    mPageBean.height = list.get(0).height;
                }
                for (PageItemData data : list) {
                    data.isFixSize = true;
                    // Imported pages are locked to the device's real width.
                    data.fixWidth = UIUtils.getRealWidth(mContextRef.get());
                }
                // Pages must be in mList before initEntPages and the PDF setup below run on them.
                addItemList(list);
                initEntPages();
                if (!list.isEmpty() && getDrawView() != null && getDrawView().getCreationEngine() != null && getDrawView().getCreationEngine().getCurveEngine() != null) {
                    addSystemPages();
                    getDrawView().getCreationEngine().getCurveEngine().getPageSystem().setPdfMode(true);
                    // Clears the pending first jump, so jumpPage stops recording
                    // mFirstJumpPosition.
                    mIsFirstjump = false;
                    loadPdfBitmap(list);
                }
                boolean result = false;
                if (listener != null) {
                    // Success means at least one page was imported.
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

    public void addItemList(List<PageItemData> list) {
        // Null or empty input changes nothing and does not call onPageChanged.
        if ((list != null) && (list.size() != 0)) {
            mList.addAll(list);
            onPageChanged();
        }
    }

    private void cancelPageSelect(int position) {
        if (position < 0) {
            return;
        }
        if (mList.size() == 0) {
            return;
        }
        // Out-of-range positions are ignored. A valid position cancels the whole selection group,
        // whatever the index.
        if (position >= mList.size()) {
            return;
        }
        mSelectViewGroup.cancelSelect(false);
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public void jumpPage(int position, boolean smoothScroll) {
        Log.d(TAG, "jumpPage: position:" + position);
        // While the first jump is pending, the requested position is remembered as well as jumped
        // to.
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

    public boolean isContentChanged() {
        // Any undo or redo history counts as a change, even if edits were undone back to the
        // start.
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

    public boolean isContentEmpty() {
        // An empty page list counts as empty. The loop stops at the first page with content.
        boolean result = true;
        for (int i = 0; i < mList.size(); i++) {
            result = isContentEmpty(i);
            if (!result) {
                return result;
            }
        }
        return result;
    }

    public boolean isContentEmpty(int position) {
        // Positions past the end count as empty.
        if (position >= mList.size()) {
            return true;
        }
        PageItemData data = mList.get(position);
        // A PDF page or a background image always makes the page non-empty.
        if (!TextUtils.isEmpty(data.pdfId) || !TextUtils.isEmpty(data.bgImage)) {
            return false;
        }
        // A live item view answers for any position, and the stored page data is not consulted.
        if (currentItemView != null) {
            return currentItemView.isContentEmpty(position);
        }
        if (data.isEngineDataEmpty()) {
            return false;
        }
        ItemSpannedData data1 = data.spannedData;
        // Non-empty span info means content. Otherwise the cached isContentEmpty flag decides.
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
     * Only clears isContentEmpty flags; no flag is ever set back to true here.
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
                if (data.isEngineDataEmpty()) {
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

    public List<CurveBean> getSelectedDataList() {
        if (currentItemView == null) {
            return null;
        }
        List<ICurve> selectCurves = currentItemView.getSelectCurves();
        // Null rather than an empty list means nothing is selected.
        if (selectCurves == null || selectCurves.size() == 0) {
            return null;
        }
        return PageEntHelper.getCurveDataList(selectCurves);
    }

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
        // With no DataCurve in the selection the box stays MAX/MIN inverted, isEmpty() is true and
        // only the selected curves are returned.
        if (!selectRect.isEmpty()) {
            // Each side is widened by a quarter of the rect's current size, so the later edge uses
            // the already widened size. A 400x200 box grows left by 100, then right by 125, top by
            // 50, then bottom by 62, giving 625x312.
            selectRect.left -= (int) (selectRect.width() * 0.25);
            selectRect.right += (int) (selectRect.width() * 0.25);
            selectRect.top -= (int) (selectRect.height() * 0.25);
            selectRect.bottom += (int) (selectRect.height() * 0.25);

            List inkObjects = itemView.getCreationEngine().getDataAccess().getCurveData(selectRect);
            Log.i(TAG, "getSelectedStrokeClassificationCurves: " + selectCurves.size() + " " + inkObjects.size() + " ");
            // Curves near the selection are added with the false flag, next to the selected ones
            // added with true above.
            selectList.addAll(PageEntHelper.getClassificationCurves(inkObjects, false));
        }
        // Selected and nearby curves are merged in one list ordered by index.
        selectList.sort(Comparator.comparingInt(item -> item.index));
        return selectList;
    }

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

    public void setSearchResult(int position, int color, int alpha, SearchWrapper result) {
        // A null map in the result keeps the previously stored map, not clearing it.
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
        // With no pages loaded, only the jump is done and the stored search state waits for later
        // use.
        if (mList.isEmpty()) {
            jumpPage(position, false);
            return;
        }
        if (position == currentPosition && currentItemView != null) {
            RectF rectF = currentItemView.getLayout();
            // Once a search top has been stored, later results on the same page return here
            // without scrolling.
            if (searchTop != 0) {
                return;
            }
            if (result.searchSpannedRect != null && !"".equals(searchWrapper.searchText)) {
                RectF searchRect = new RectF(result.searchSpannedRect);
                if (searchRect.isEmpty()) {
                    isSearchScrollBy = false;
                    return;
                }
                if (currentItemView.isUnLimitToNormal) {
                    // The width used is the page width minus the shield on both sides, capped by
                    // the shorter visible side.
                    float realWidth = Math.min(rectF.width() - currentItemView.getShieldWidth() * 2, Math.min(currentItemView.getVisWidth(), currentItemView.getVisHeight()));
                    Matrix matrix = new Matrix();
                    // Search rects use a 1000-wide space. realWidth 500 gives scale 0.5, so a rect
                    // top of 300 becomes 150.
                    matrix.setScale(realWidth / 1000, realWidth / 1000);
                    matrix.mapRect(searchRect);
                    int x = 0;
                    if (rectF.width() - currentItemView.getShieldWidth() * 2 > currentItemView.getVisWidth()) {
                        float originCenter = rectF.width() / 2f;
                        x = (int) (originCenter - searchRect.centerX());
                        float maxScroll = Math.abs(originCenter - currentItemView.getShieldWidth() - currentItemView.getVisWidth() / 2f);
                        if (Math.abs(x) > maxScroll) {
                            // x / Math.abs(x) is integer division and gives only +1 or -1, so x
                            // keeps its sign and is capped. With x = -300 and maxScroll 120, x
                            // becomes -120.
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
                            // Moves y down to the first match inside the text block. A match top
                            // of 40 in a 200-high layout, with a rect 100 high, adds 20.
                            y = (int) (y + rectFList.get(0).top * searchRect.height() / layout.getHeight());
                        }
                    }
                    if (y > 0) {
                        isSearchScrollBy = false;
                        // Scrolls by the negated offset to bring the match toward the top of the
                        // view.
                        scrollBy(x, -y);
                    }
                } else {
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
                    // A key without a "-" or with a non-numeric part throws from the split or from
                    // parseInt.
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
                    // Stored searchTop makes later calls return early at the searchTop check.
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
                        // In unlimited mode searchTop is not clamped, so the match is centred both
                        // ways.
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
                        // Near the bottom of the page, searchTop may go negative so the match can
                        // still be centred. Elsewhere it is clamped at 0.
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
}
