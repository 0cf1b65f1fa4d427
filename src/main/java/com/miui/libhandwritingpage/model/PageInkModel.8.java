package com.miui.libhandwritingpage.model;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import com.miui.libhandwritingpage.adapter.PageAdapter;
import com.miui.libhandwritingpage.listener.PDFExportListener;
import com.miui.libhandwritingpage.listener.PDFLoadingListener;
import com.miui.libhandwritingpage.listener.PageChangeListener;
import com.miui.libhandwritingpage.listener.PageSizeListener;
import com.miui.libhandwritingpage.listener.PdfThumbnailLoadListener;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData;
import com.miui.libhandwritingpage.utils.BitmapUtil;
import com.miui.libhandwritingpage.utils.LruCacheUtil;
import com.miui.libhandwritingpage.utils.UIUtils;
import com.miui.libhandwritingpage.view.ImportPdfBitmap;
import com.miui.libhandwritingpage.view.PageDrawView;
import com.miui.libhandwritingpage.view.PageItemView;
import com.miui.libhandwritingpage.view.select.SelectViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;
import xc.engine.api.ICreationEngine;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.data.CurveProp;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.math.iink.callback.MathSelectCallback;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.edit.select.SRectF;
import xc.richtext.api.SpannedSelectModel;

/**
 * 该类要注意处理数据特殊场景下的bug,请务必完成下面测试case,保证不出现crash，数据丢失，历史数据等问题
 * <p>
 * 1. 在有历史数据的笔记中，创建多个页面，且每个页面都写上笔迹，在相同页面之间重复加载1/n模式，确认笔迹显示正常
 * 2. 在有历史数据的笔记中，创建多个页面，且每个页面都写上笔迹，在新旧页面之间重复加载1/n模式确认笔迹显示正常
 * 3. 先切到n模式，然后存在多个空白页，反复切换1、n模式确认下笔迹均正常显示,顺序和数据都正常
 * 4. 先切到n模式，然后存在多个有显示内容的页面，反复切换1、n模式确认下笔迹均正常显示,顺序和数据都正常
 * 5. 先切到n模式，前三页为空白页面，后面每页都写了内容，反复切换1、n模式确认下笔迹均正常显示，顺序和数据都正常
 * 6. 先切到n模式，前三页为有显示内容页面，后面每页都是空白的，反复切换1、n模式确认下笔迹均正常显示，顺序和数据都正常
 * 7. 先切到n模式，前三页依次为空白、有内容、空白，中间每页都有内容，后面固定有三页，反复切换1、n模式确认下笔迹均正常显示，顺序和数据都正常
 * 8. 先切到n模式，前三页依次为有内容、空白、有内容，中间每页都或空白或有内容，后面固定有三页，反复切换1、n模式确认下笔迹均正常显示，顺序和数据都正常
 * 9. 创建多个页面，最后一页不写笔迹，切换到其他页面，确认新的页面存在，切换到原来的最后一页，查看其保存的内容，用老后缀，新后缀验证
 * 10. 打开非换行模式的笔记，创建多个页面，下滑或者在平板模式下确保在最后一页前多留三页至少，确保可以触发加载更多，加载出来后写内容并切换为页面（最后一页后），再查看之前写过内容的页面，查看其保存的内容，用老后缀，新后缀验证
 * 11. 打开换行模式的笔记，创建多个页面，下滑或者在平板模式下确保在最后一页前多留三页至少，确保可以触发加载更多，加载出来后写内容并切换为页面（最后一页后），再查看之前写过内容的页面，查看其保存的内容，用老后缀，新后缀验证
 * 12. 创建多个页面，最后一页不写笔迹，切换到其他页面，确认新的页面存在，切换到原来的最后一页，查看其保存的内容，用老后缀，新后缀验证
 * 13. 点击设定书写区域宽高，最后一页的高小于之前，切换到其他页面，确认新的页面存在，查看书写区域页面的高是否符合预期
 */
public class PageInkModel extends IPageInkModel implements MathSelectCallback {
    private static final String TAG = PageInkModel.class.getSimpleName();
    private final List<PageItemData> mList;
    private final PageDrawView mDrawView;
    private final WindowInfo windowInfo;
    private ImportPdfBitmap mExportPdfBitmap;
    private ImportPdfBitmap mImportPdfThumbnail;

    private PageChangeListener mPageChangeListener;
    private PageSizeListener mPageSizeListener;
    private PdfThumbnailLoadListener mPdfThumbnailLoadListener;

    private boolean mPdfThumbnailIsLoaded = false;
    private boolean mExportLoaded = false;

    private SelectViewGroup mSelectViewGroup;

    private List<DataCurve> mMathCurves;

    private String getBgImagePath(PageItemData pageItemData) {
        String path = null;
        // The stored name is tried as a path first, then relative to the page bean directory. The
        // result is null when the name is empty or neither file exists.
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

    private String getBgImagePath(String pdfPath) {
        String path = null;
        // This returns null for a null or empty path or a missing file.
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

    private void setMathAutoSelectFlag(boolean state) {
        if (mSelectViewGroup != null) {
            mSelectViewGroup.setMathAutoSelect(state);
        }
        // The flag is set on the group and on the spanned select model independently. Either is
        // skipped when absent.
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
        List<DataCurve> targetCurves = null;
        // 使用之前缓存的mMathCurves
        if (mMathCurves != null && !mMathCurves.isEmpty()) {
            // A copy is returned, so clearing or changing mMathCurves later does not change the
            // list handed to the select view.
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

        try {
            List<DataCurve> targetCurves = getCurvesFromMathBlock();
            // No cached math curves means there is nothing to select, so the method exits before
            // touching the engine.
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
            // The rectangle selection uses the caller's curves, while the select view below
            // receives the cached copy.
            selectOperator.doRectSelect(normalizedRect, mathCurves, false);

            // 4. 触发后续回调链（SelectViewGroup相关）
            Log.d("MathSelect", "directSelectByRect: 二: 触发UI回调链");
            mSelectViewGroup.setSelectStateI(true);
            // The count shown is always 1, whatever number of curves is selected.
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
            if (selectHashCode == 0) {
                // 如果 targetCurves 的 hashCode 为0，使用时间戳生成
                selectHashCode = (normalizedRect.hashCode() + (int) System.currentTimeMillis()) & 0x7FFFFFFF;
            }
            selectRect.mSelectHasCode = selectHashCode;

            mSelectViewGroup.getSelectView().onObjectSelected(selectRect, targetCurves, false);

            Log.d("MathSelect", "directSelectByRect success");

        } catch (Exception e) {
            // Failures are logged and swallowed, so a failed forced selection leaves the UI in
            // whatever state it reached.
            Log.e("MathSelect", "directSelectByRect Fail", e);
        }
    }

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

    @Override
    public void onExitSelect() {
        Log.w("MathSelect", "check onExitSelect");
        // The math data select state is reset before the page selection is turned off.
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

    private class WindowInfo {
        private int mWindowWidth = -1;

        private WindowInfo() {
            int w = UIUtils.getRealWidth(mContextRef.get());
            int h = UIUtils.getRealHeight(mContextRef.get());
            // The screen's real size is used until the item view has a non-zero layout size.
            if (currentItemView != null && currentItemView.getWidth() != 0 && currentItemView.getHeight() != 0) {
                w = currentItemView.getWidth();
                h = currentItemView.getHeight();
            }
            onSizeChanged(w, h);
        }

        private void onSizeChanged(int w, int h) {
            // Width is the larger of w and h plus the tool bar height. For example, w 1080, h 2200
            // and tool bar 120 gives 2320. In unlimited mode the raw width is used instead.
            mWindowWidth = Math.max(w, h + mPageInkView.getToolViewHeight());
            if (isUnlimited) {
                mWindowWidth = w;
            }
        }
    }

    public class BitmapTask implements Callable<Integer> {
        private final PageItemData itemData;
        private final int position;

        public BitmapTask(PageItemData itemData, int position) {
            this.itemData = itemData;
            this.position = position;
        }

        @Override
        public Integer call() {
            if (!Objects.equals(itemData.bgImage, "") && new File(mPageBean.path, itemData.bgImage).exists()) {
                Bitmap bitmap = BitmapUtil.getOptimizedBitmap(mPageBean.path, itemData);
                if (bitmap != null) {
                    LruCacheUtil.addBitmapToMemoryCache(itemData.bgImage, bitmap);
                }
            } else {
                // If the background file is missing, any cached bitmap under that key is dropped
                // so a stale image is not shown.
                LruCacheUtil.removeBitmapFromMemCache(itemData.bgImage);
            }
            // The position is returned so whoever collects the result knows which page finished.
            return position;
        }
    }

    public interface IUnBindListener {
        void unBindSuc(PageItemView view, int position);
    }

    public MiCurveEngine getMiCurveEngine() {
        MiCurveEngine curveEngine = null;
        // This returns null when the draw view or its creation engine is absent.
        if (mDrawView != null && mDrawView.getCreationEngine() != null) {
            curveEngine = mDrawView.getCreationEngine().getCurveEngine();
        }
        return curveEngine;
    }

    public void getPdfBitmapForExport(List<Integer> positions, PDFExportListener pdfExportListener) {
        // pdfId of the first page must be non-null. An empty id means the note has no PDF, and
        // nothing is exported.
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
                    // The loader is released and set to null when it finishes, so the next export
                    // call builds a fresh one.
                    mExportPdfBitmap.release();
                    mExportPdfBitmap = null;
                }

                @Override
                public void onLoaded() {
                    //do nothing
                }
            });
        }
        // Only one export load runs at a time. A second request during loading only reports
        // onLoading.
        if (mExportPdfBitmap.isLoading()) {
            //正在加载，返回结束
            if (pdfExportListener != null) {
                pdfExportListener.onLoading();
            }
            return;
        }
        // 放入要导出pdf的索引信息
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
        for (Integer index : positions) {
            list.put(index, mList.get(index).pdfIndex);
        }
        mExportPdfBitmap.setVisibleRect(mVisibleWidth);
        // The whole document uses the PDF id of the first page.
        mExportPdfBitmap.setData(getDirPath() + File.separator + mList.get(0).pdfId, list);
    }

    private void loadPdfThumbnail(List<PageItemData> datum) {
        if (datum == null || datum.isEmpty() || datum.get(0).pdfId.isEmpty()) {
            return;
        }
        if (mImportPdfThumbnail == null) {
            mImportPdfThumbnail = new ImportPdfBitmap();
            mImportPdfThumbnail.setLoadListener(new PDFLoadingListener() {
                @Override
                public void onLoaded(int pageIndex) {
                    // The loader is set to null in onFinish, so late callbacks after that are
                    // ignored.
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
        // Keys here are page indexes, not list positions as in export.
        LinkedHashMap<Integer, Integer> list = new LinkedHashMap<>();
        for (PageItemData itemData : datum) {
            list.put(itemData.getPageIndex(), itemData.pdfIndex);
        }
        // Thumbnails use a fixed visible width, while export uses mVisibleWidth.
        mImportPdfThumbnail.setVisibleRect(200);
        mImportPdfThumbnail.setData(getDirPath() + File.separator + datum.get(0).pdfId, list);
    }

    public Bitmap getBitmapBySize(boolean isExport, int pageIndex) {
        return null;
    }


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

    public void getMultiPageThumbnailStatus(PdfThumbnailLoadListener pdfThumbnailLoadListener) {
        mPdfThumbnailLoadListener = pdfThumbnailLoadListener;
        // Multi-page mode has no PDF thumbnail pass, so that half of the completion check is set
        // at once.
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

    public void bindItemDataForExport() {
        if (adapter != null) {
            Log.d(TAG, String.format("bindItemData: %d %d", currentPosition, mList.size()));
            // Only pages not yet loaded are bound, identified by page index. If every page is
            // loaded, completion is reported at once.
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

    /**
     * Completion needs both the export binding and the thumbnail pass. Either one alone never
     * fires the listener.
     */
    private boolean checkLoadFinish() {
        return mExportLoaded && mPdfThumbnailIsLoaded;
    }

    private void loadFinish() {
        if (checkLoadFinish()) {
            // The listener is read when the delayed task runs, so a listener set later replaces
            // this one. currentItemView must be non-null here.
            currentItemView.postDelayed(() -> {
                if (mPdfThumbnailLoadListener != null) {
                    mPdfThumbnailLoadListener.onFinish();
                }
            }, 2000);
        }
    }

    public void bindPageImage(int position) {
        // This returns without binding in unlimited mode, when both the current and the requested
        // position are among the first three, or when there is no spanned layout model.
        if (isUnlimited || ((currentPosition < 3 && position < 3) || currentItemView.getCreationEngine().getCurveEngine().getSpannedLayoutModel() == null)) {
            return;
        }
        currentItemView.getCreationEngine().getCurveEngine().getSpannedLayoutModel().bindExportImage(position);
    }
}
