/*
 * Keeps the engine's pen data in memory and moves it to and from disk. Loading an ent file is
 * posted to the engine handler; the file's header selects the multi-page or single-page reader,
 * and the results land in the shared DataSet. loadPathInfo rebuilds the DataSet, the curve pool
 * and the undo/redo history at once, then posts curve generation. Each save first swaps the stored
 * math-result curves for the math system's current results under a lock, then writes to a
 * temporary file and renames it into place. Load completion and extra per-page data are passed on
 * to listeners that callers register.
 */
package xc.engine.data;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import xc.engine.api.PenEngine;
import xc.engine.core.graphics.curve.ICurveDataManager;
import xc.engine.core.graphics.engine.systems.MathSystem;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.DataSet;
import xc.engine.data.pagedata.ICurve;
import xc.engine.data.pagedata.IData;
import xc.engine.math.iink.manager.MathResultCurveManager;
import xc.engine.operate.canvas.ICanvasOperateListener;
import xc.engine.operate.edit.select.selectobject.BaseSelectObject;
import xc.engine.operate.step.type.IStep;
import xc.engine.storage.ent.file_io.InkEntFileIO;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.PenEngineUtils;

/**
 * Implements the access API and also both listener interfaces, so setOnExtraDataListener can
 * register this object as its own swap listener and forward extra-data traffic.
 */
@SuppressWarnings("JavadocReference")
public class DataAccessImpl implements IDataAccess, IDataListener, IDataSwapListener {

    private static final String TAG = "DataAccessImpl";

    /**
     * Supplies the canvas operator, step manager, page system, handler and error listener that the
     * methods below use.
     */
    public final PenEngine mPenEngine;

    //缓存基础数据
    public DataSet mDataSet = new DataSet();

    /**
     * Taken from the engine at construction; clear() empties it and calculateDrawRect() gives the
     * old draw bounds before each reload.
     */
    public ICurveDataManager mCurveDataManager;
    private IDataListener mDataListener;//文件加载完成回调
    /**
     * Replaced with this object whenever setOnExtraDataListener is called.
     */
    public IDataSwapListener mIDataSwapListener;//文件保存回调
    /**
     * onLoadListener forwards only when this is non-null and the type array is non-null.
     */
    private OnExtraDataListener mExtraDataListener;

    /**
     * 保存数学公式结果曲线的锁对象（用于线程同步）
     */
    private final Object saveMathResultLock = new Object();

    /**
     * The page-offset lambda reads the page system on every call, so the DataSet always gets a
     * page's current world-space origin, not one captured here.
     */
    public DataAccessImpl(PenEngine pInkEngine) {
        this.mPenEngine = pInkEngine;
        mCurveDataManager = pInkEngine.getCurveDataManager();

        // 页面偏移量取自对应页面在世界坐标系中的原点
        mDataSet.setGetPageOffsetCallback(pageIndex ->
                new PointF(
                        mPenEngine.getCurveEngine().getPageSystem().getPageData(pageIndex).getOriginXInWS(),
                        mPenEngine.getCurveEngine().getPageSystem().getPageData(pageIndex).getOriginYInWS()));
    }

    /**
     * 加载ent文件处理，并回调加载结果
     * @param pFilePath ent文件路径
     * @param pPageIndex 页码
     */
    private void handleLoadEntFile(String pFilePath, int pPageIndex) {
        boolean isLoadFileSuccess;
        // Runs on the handler thread, because the public loadEntFile posts it; the outcome reaches
        // the caller only through onDataLoaded.
        isLoadFileSuccess = loadEntFile(pFilePath, mPenEngine.mLoadEntFile, pPageIndex);
        onDataLoaded(isLoadFileSuccess);
    }


    private void onLoadFinish(RectF pOldRect, int pPageIndex) {
        //加载完成后刷新一下画布
        // 刷新UI
        final ICanvasOperateListener lCanvasOperateListener = mPenEngine.mCanvasOperator.mCanvasOperateListener;
        // The canvas listener is optional; if none is set, the refresh with code 13 and the page
        // index is skipped.
        if (lCanvasOperateListener != null) {
            lCanvasOperateListener.onCanvasDataChanged(
                    null, 13, pPageIndex);
        }
    }

    private boolean syncSaveFile(String pFilePath, InkEntFileIO loadEntFile, int pPageIndex) {
        // Release is checked before and after the write, so a release during saving returns false
        // even when the file itself was written.
        if (!mPenEngine.isRelease()) {
            boolean isSaveSuccess = saveFile(pFilePath, PenEngineUtils.getTempFilePath(pFilePath), loadEntFile, pPageIndex);
            if (isSaveSuccess && !mPenEngine.isRelease()) {
                return true;
            }
        }
        return false;
    }

    //将RectF的坐标映射回屏幕坐标
    private RectF scaleRectByDrawRatio(RectF sourceRectF) {
        // Scales all four edges by the canvas draw ratio; with ratio 2, the rect (10,20,30,40)
        // becomes (20,40,60,80).
        float drawRatio = mPenEngine.mCanvasOperator.getDrawRatio();
        return new RectF(sourceRectF.left * drawRatio,
                sourceRectF.top * drawRatio,
                sourceRectF.right * drawRatio,
                sourceRectF.bottom * drawRatio);
    }

    /**
     * Empties the curve pool, the cached data and the undo/redo history together, so a reload does
     * not mix old curves or steps with new ones.
     */
    private void clear() {
        mCurveDataManager.clear();
        mDataSet.clear();
        mPenEngine.mStepManager.clearStep();
    }

    /**
     * 统计当前DataSet中数学结果曲线的数量。
     */
    private int countMathResultCurvesInDataSet() {
        // Goes through getDataSet(), so after release it counts a fresh empty set and returns 0.
        return countMathResultCurvesInDataSet(getDataSet());
    }

    /**
     * 统计指定DataSet中数学结果曲线的数量。
     * @param dataSetRef 数据集
     * @return 数学公式曲线数量
     */
    private int countMathResultCurvesInDataSet(DataSet dataSetRef) {
        int count = 0;
        // A null DataSet, a null map or a null page list counts as zero rather than throwing.
        if (dataSetRef != null && dataSetRef.mAllDataMap != null) {
            for (List<BaseData> pageDataList : dataSetRef.mAllDataMap.values()) {
                if (pageDataList != null) {
                    for (BaseData data : pageDataList) {
                        if (isMathResultCurve(data)) {
                            count++;
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * 内容范围 = 选中对象矩形与曲线绘制矩形的合集，再按绘制比例缩放
     *
     * @return RectF
     */
    @Override
    public RectF getContentRange() {
        // After release an empty rect is returned, and neither the selection nor the curve pool is
        // read.
        if (mPenEngine.isRelease()) {
            return new RectF();
        }
        RectF lSelectObjectRect = null;
        BaseSelectObject pSelectObject = mPenEngine.mEditOperator.mSelectObject;
        // Only a dirty selection adds to the range; a clean or missing one leaves
        // lSelectObjectRect null.
        if (pSelectObject != null && pSelectObject.mIsDirty) {
            RectF lSelectObjectRectF = pSelectObject.mSelectObjectRect;
            // A dirty selection with no rect gives an empty rect, which the merge below treats
            // like no selection.
            if (lSelectObjectRectF == null) {
                lSelectObjectRectF = new RectF();
            } else {
                lSelectObjectRectF = new RectF();
                // The rect is first passed through the curve manager's limitRect, then widened by
                // 1 on each side: (10,10,20,20) becomes (9,9,21,21).
                lSelectObjectRectF.set(mPenEngine.mCurveDataManager.limitRect(pSelectObject.mSelectObjectRect));
                //矩形框按1px扩大
                lSelectObjectRectF.left -= 1;
                lSelectObjectRectF.top -= 1;
                lSelectObjectRectF.right += 1;
                lSelectObjectRectF.bottom += 1;
            }
            // A separate copy, so the union below does not change the selection's own rect.
            lSelectObjectRect = new RectF(lSelectObjectRectF);
        }

        RectF drawRect = new RectF();
        final RectF drawRectTempF = mPenEngine.mCurveDataManager.calculateDrawRect();
        // Four cases: both empty gives empty; empty curves with a selection gives the selection;
        // both present gives their union; curves alone give the curve rect. For example
        // (0,0,10,10) with (5,5,20,20) unions to (0,0,20,20).
        if (drawRectTempF.isEmpty()) {
            if (lSelectObjectRect == null || lSelectObjectRect.isEmpty()) {
                drawRect.set(drawRectTempF);
            } else {
                drawRect.set(lSelectObjectRect);
            }
        } else {
            if (lSelectObjectRect != null && !lSelectObjectRect.isEmpty()) {
                drawRect.set(drawRectTempF);
                drawRect.union(lSelectObjectRect);
            } else {
                drawRect.set(drawRectTempF);
            }
        }
        // Scaling comes last, so the 1-pixel padding is scaled along with the rect.
        drawRect.set(scaleRectByDrawRatio(drawRect));
        // Returns a copy, so callers can change the result without touching drawRect.
        return PenEngineUtils.getCopyRectF(drawRect);
    }

    /**
     * 可视区域范围：以画布可视宽高为边界
     */
    @Override
    public RectF getVisibleRange() {
        // Always anchored at (0,0) and not scaled by the draw ratio, unlike getContentRange.
        final float lWidth = mPenEngine.mCanvasOperator.getVisibleWidth();
        final float lHeight = mPenEngine.mCanvasOperator.getVisibleHeight();
        return new RectF(0, 0, lWidth, lHeight);
    }

    @Override
    public DataSet getDataSet() {
        // After release a new empty DataSet is returned each time, so anything written to it is
        // lost and the cached set is left alone.
        if (mPenEngine.isRelease()) {
            return new DataSet();
        }
        return mDataSet;
    }

    /**
     * 加载文件
     */
    @Override
    public void loadEntFile(String pFilePath, int pPageIndex) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Returns at once; the file is read later on the handler thread.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(() -> handleLoadEntFile(pFilePath, pPageIndex));
    }

    @Override
    public void loadEntFile(String pFilePath) {
        // Page 0 makes the private loader clear all existing data first.
        loadEntFile(pFilePath, 0);
    }

    @Override
    public boolean saveEntFileSync(String pFilePath) {
        return saveEntFileSync(pFilePath, 0);
    }

    @Override
    public boolean saveEntFileSync(String pFilePath, int pPageIndex) {
        // Writes on the calling thread and blocks until the temporary file has been renamed or the
        // save fails.
        return syncSaveFile(pFilePath, mPenEngine.mLoadEntFile, pPageIndex);
    }

    @Override
    public PathInfo getCurrentPathInfo() {
        // Built from the map returned by getDataSet(), which is empty after release.
        return new PathInfo(getDataSet().mAllDataMap);
    }

    @Override
    public List<IStep> getUndoList() {
        return this.mPenEngine.mStepManager.getUndoList();
    }

    @Override
    public List<IStep> getRedoList() {
        return this.mPenEngine.mStepManager.getRedoList();
    }

    @Override
    public boolean loadPathInfo(
            PathInfo pPathInfo,
            List<IStep> pRedoListInner,
            List<IStep> pUndoListInner) {
        // Defaults the page index to 0.
        return loadPathInfo(pPathInfo, pRedoListInner, pUndoListInner, 0);
    }

    @Override
    public boolean loadPathInfo(
            PathInfo pPathInfo,
            List<IStep> pRedoListInner,
            List<IStep> pUndoListInner,
            int pPageIndex) {
        // Null inputs are replaced with empty ones, so a call with all nulls simply clears the
        // engine.
        if (pPathInfo == null) {
            pPathInfo = new PathInfo();
        }
        if (pRedoListInner == null) {
            pRedoListInner = new ArrayList<>();
        }
        if (pUndoListInner == null) {
            pUndoListInner = new ArrayList<>();
        }
        // Taken before clear() empties the pool; it is passed to onLoadFinish once generation
        // finishes.
        final RectF oldRect = mCurveDataManager.calculateDrawRect();
        //有可能是重做
        clear();
        //重新给一份dataPool
        final ICurveDataManager lDataPool = mPenEngine.mCurveDataManager;
        //UndoList和RedoList需要重新给到最新的PenEngine
        final List<IStep> lRedoList = pRedoListInner;
        // The caller's lists are used directly, not copied, and are handed to the step manager
        // after rebinding.
        final List<IStep> lUndoList = pUndoListInner;

        // Each step is rebound to this engine before the step manager takes it, so undo and redo
        // act on the current engine.
        for (IStep step : lRedoList) {
            step.resetContext(mPenEngine);
        }

        for (IStep step : lUndoList) {
            step.resetContext(mPenEngine);
        }

        //重新放入到缓存里面
        mPenEngine.mStepManager.addRedoList(lRedoList);
        mPenEngine.mStepManager.addUndoList(lUndoList);

        // Curves whose state is 3 count as finished and add to totalPoint; every other state adds
        // to the pending counters.
        int totalPoint = 0;
        int pendPoint = 0;
        int pendNum = 0;
        int finishedNum = 0;
        final DataSet lDataSet = getDataSet();
        // computeIfAbsent puts an empty list into the caller's PathInfo when the page is missing,
        // so the PathInfo is changed even when there is nothing to load.
        List<BaseData> lAllDataList = pPathInfo.getAllDataList().computeIfAbsent(pPageIndex, key -> new ArrayList<>());
        List<DataCurve> tempList = new ArrayList<>(lAllDataList.size());
        // Only data of type 1 or 28 is cast to DataCurve and loaded; any other data on the page is
        // left out of the DataSet and the pool.
        for (int seg = 0; seg < lAllDataList.size(); seg++) {
            IData data = lAllDataList.get(seg);
            // 只处理类型为 1 和 28 的曲线数据
            if (data.getType() == 1
                    || data.getType() == 28) {
                final DataCurve dataCurve = (DataCurve) data;
                // With saved point counts of 10 and 5 at state 3 and 4 at another state, the
                // result is finishedNum 2, totalPoint 15, pendNum 1 and pendPoint 4.
                if (dataCurve.mDataState == 3) {
                    finishedNum++;
                    totalPoint += dataCurve.size(dataCurve.mSavePoints);
                } else {
                    pendNum++;
                    pendPoint += dataCurve.size(dataCurve.mSavePoints);
                }
                tempList.add((DataCurve) data);
                Log.i(TAG, String.format("[loadPathInfo] page[%d] dataCurveSize[%d]", dataCurve.pageIndex, dataCurve.getDataSize()));
                // Filed under the curve's own pageIndex, which may differ from pPageIndex.
                lDataSet.mAllDataMap.computeIfAbsent(dataCurve.pageIndex, integer -> new ArrayList<>()).add((DataCurve) data);
                lDataPool.addDataToPool(dataCurve);
            }
        }
        //同步到dataSet中
        lDataSet.mDataCurves.addAll(tempList);
        // The same curves go into both the curve list and the all-data list, so the two stay
        // aligned after a reload.
        lDataSet.mAllData.addAll(tempList);
        //设置总的数据点
        lDataSet.setDataAndPoint(pendPoint, totalPoint, pendNum, finishedNum, pPageIndex);

        //添加计数
        if (tempList.size() > 0) {
            // The id of the last curve in list order plus one is passed to addId; a last id of 41
            // passes 42.
            final DataCurve dataCurve = (DataCurve) tempList.get(tempList.size() - 1);
            lDataSet.addId(dataCurve.mId + 1);
        }
        final List<DataCurve> lCurveList = tempList;
        // Curve generation is posted to the handler, so this method returns true before any curve
        // has been built, and it returns true on every path.
        mPenEngine.mPenEngineHandlerWrapper.sendMessage(
                () -> loadEntFile(lDataPool, lCurveList, oldRect, pPageIndex));
        return true;
    }

    @Override
    public void setDataBufferListener(IDataSwapListener pIDataSwapListener) {
        this.mIDataSwapListener = pIDataSwapListener;
    }


    @Override
    public List<ICurve> getCurveData(Rect pContextRect) {
        // A new list is returned, so callers can change it without affecting the scan result.
        return new ArrayList<>(getDataCurveList(pContextRect));
    }

    @Override
    public void clearEngineData() {
        mCurveDataManager.calculateDrawRect();
        clear();
        // Resets the point and count totals, with page 0.
        getDataSet().setDataAndPoint(0, 0, 0, 0, 0);
        ICanvasOperateListener canvasOperateListener = mPenEngine.mCanvasOperator.mCanvasOperateListener;
        if (canvasOperateListener != null) {
            // Unlike onLoadFinish, this refresh passes code 14 and no page index.
            canvasOperateListener.onCanvasDataChanged(null, 14);
        }
    }

    @Override
    public boolean hasValidCurVeData(int pPageIndex) {
        // The loop condition uses computeIfAbsent, so asking about a page with no data inserts an
        // empty list for it and returns false.
        for (int i = 0; i < mDataSet.mAllDataMap.computeIfAbsent(pPageIndex, k -> new ArrayList<>()).size(); i++) {
            BaseData baseData = mDataSet.mAllDataMap.get(pPageIndex).get(i);
            // True as soon as any non-null entry has a state other than 3; null entries are
            // skipped.
            if (baseData != null && baseData.mDataState != 3) {
                return true;
            }
        }
        return false;
    }

    /**
     * 加载Ent文件
     */
    private boolean loadEntFile(String pFilePath, InkEntFileIO pLoadEntFile, int pPageIndex) {
        // Read before the possible clear(), so it holds the bounds of the data being replaced.
        final RectF oldRect = mCurveDataManager.calculateDrawRect();
        // Only page 0 clears existing data; loads for other pages merge into the current DataSet
        // and keep undo history.
        if (pPageIndex == 0) {
            clear();
        }
        FileInputStream fromFile = null;
        try {
            // An empty path reads nothing, only stamps the time, and still counts as a successful
            // load.
            if (!TextUtils.isEmpty(pFilePath)) {
                fromFile = new FileInputStream(pFilePath);
                byte[] headerbyte = new byte[12];
                // The header is read through a second stream, so fromFile still starts at byte 0
                // and the reader gets the file from its first byte.
                try (FileInputStream header = new FileInputStream(pFilePath)) {
                    header.read(headerbyte);
                }
                // The 12 bytes are decoded as UTF-8, trimmed, and matched against the two markers;
                // any other header reads nothing and still ends in the success path.
                String headerString = new String(headerbyte, StandardCharsets.UTF_8).trim();
                if (TextUtils.equals(headerString, "HWPENKITDATA")) {
                    try (DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(fromFile));) {
                        // The math-recognition feature flag is passed to the reader.
                        pLoadEntFile.read(mDataSet, dataInputStream, pPageIndex, FeatureManager.getInstance().isEnableMathRecognition());
                    }
                } else if (TextUtils.equals(headerString, "OLDSINGLEPAG")) {
                    // Any exception from the single-page reader is logged and rethrown as an
                    // IOException, so a corrupt old-format file reaches the outer catch and the
                    // load reports failure.
                    try {
                        DataInputStream dataInputStream = new DataInputStream(new BufferedInputStream(fromFile));
                        // The single-page reader also gets a random-access handle on the same
                        // path; that handle is closed by try-with-resources and the data stream in
                        // the finally block.
                        try (RandomAccessFile imageReader = new RandomAccessFile(pFilePath, "r");) {
                            pLoadEntFile.readSinglePage(mDataSet, dataInputStream, imageReader, pPageIndex);
                        } finally {
                            dataInputStream.close();
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "image error: " + e.getMessage());
                        throw new IOException(e);
                    }

                }
            } else {
                mPenEngine.setTime(System.currentTimeMillis());
            }

            // On success the canvas refreshes before the outer stream is closed, and a close error
            // is only logged.
            onLoadFinish(oldRect, pPageIndex);
            if (fromFile != null) {
                try {
                    fromFile.close();
                } catch (IOException e) {
                    Log.e(TAG, "[loadEnt] call exception: " + e.getMessage());
                }
            }
            return true;
        } catch (IOException pE) {
            // On failure the stream is closed, the time stamped, the error listener told, the
            // totals zeroed and the canvas refreshed before false is returned.
            if (fromFile != null) {
                try {
                    fromFile.close();
                } catch (IOException e) {
                    Log.e(TAG, "[loadEnt] call exception: " + e.getMessage());
                }
            }
            mPenEngine.setTime(System.currentTimeMillis());
            if (mPenEngine.mErrorListener != null) {
                mPenEngine.mErrorListener.onError(pE);
            }
            mDataSet.setDataAndPoint(0, 0, 0, 0, 0);
            onLoadFinish(oldRect, pPageIndex);
        }
        return false;
    }

    /**
     * 保存数学公式结果曲线到DataSet中
     */
    private void saveMathResultCurves(int pPageIndex) {
        // Holds the lock for the whole remove-and-add sequence, so two concurrent saves cannot
        // interleave and store the results twice.
        synchronized (saveMathResultLock) {
            //1、收集当前计算得到的数学公式结果曲线
            MathSystem mathSystem = mPenEngine.getCurveEngine().getMathSystem();
            final DataSet lDataSet = getDataSet();
            List<DataCurve> lResults;
            // Every page's stored math curves are removed before the new results are checked, so
            // an empty result leaves the DataSet with none.
            removeAllSavedMathResultCurvesFromAllPages(lDataSet, null);

            //2、无渲染内容或无新曲线时只打印日志，否则按页保存新结果
            if (!mathSystem.hasRenderContent()) {
                Log.d(TAG, "saveMathResultCurves: cleared old math result curves, no render content.");
            } else if (isNoNewCurves(lResults = mathSystem.getResultCurves())) {
                Log.d(TAG, "saveMathResultCurves: cleared old math result curves, no new curves to save.");
            } else {
                // New curves are appended after the previously stored ones were removed above.
                saveNewCurvesByPage(lDataSet, lResults);
            }
        }
    }

    /** 判断是否"无新曲线"：空列表或 null */
    private boolean isNoNewCurves(List<DataCurve> resultCurves) {
        // Null and empty both count as no new curves.
        return resultCurves == null || resultCurves.isEmpty();
    }

    /** 从所有页面中移除已保存的数学结果曲线 */
    private void removeAllSavedMathResultCurvesFromAllPages(DataSet dataSet, List<DataCurve> newResults) {
        // Collects first and removes afterwards, so no page list is changed while it is being
        // iterated.
        Set<DataCurve> allCurvesToRemove = new HashSet<>();

        // 1. 遍历所有页面（而不是指定页面），收集所有要删除的曲线
        for (Map.Entry<Integer, List<BaseData>> pageEntry : dataSet.mAllDataMap.entrySet()) {
            List<BaseData> pageAllData = pageEntry.getValue();
            if (pageAllData == null) continue;

            for (BaseData data : pageAllData) {
                if (isMathResultCurve(data)) {
                    DataCurve curve = (DataCurve) data;
                    allCurvesToRemove.add(curve);
                }
            }
        }

        // 2. 从所有页面的数据集中移除这些曲线
        if (!allCurvesToRemove.isEmpty()) {
            // 从每个页面的dataByPage中移除
            for (List<BaseData> pageDataList : dataSet.mAllDataMap.values()) {
                if (pageDataList == null) continue;
                // Each page list drops every collected curve, whichever page it came from.
                pageDataList.removeAll(allCurvesToRemove);
            }
            // 从全局allData中移除
            dataSet.mAllData.removeIf(allCurvesToRemove::contains);

            Log.d("checkMathSave", "removeAllSavedMathResultCurvesFromAllPages: removed " + allCurvesToRemove.size() + " curves");
        }
    }

    /** 判断是否为已保存的数学结果曲线 */
    private boolean isMathResultCurve(BaseData data) {
        // Only a DataCurve flagged as a math result with a non-empty block id qualifies; a flagged
        // curve without an id is kept.
        if (!(data instanceof DataCurve)) {
            return false;
        }
        DataCurve curve = (DataCurve) data;
        return curve.isMathResult && curve.mathBlockId != null && !curve.mathBlockId.isEmpty();
    }

    /** 按页面保存新计算的数学结果曲线 */
    private void saveNewCurvesByPage(DataSet dataSet, List<DataCurve> newResults) {
        // pageIndex 无效时重新计算，若失败则降级为 0
        Map<Integer, List<DataCurve>> curvesByPage = new HashMap<>();
        // The page is resolved in order: the curve's own index if it is 0 or more, else a lookup
        // from its points, else 0. A curve at -1 whose first point lies on page 2 is filed under
        // 2.
        for (DataCurve curve : newResults) {
            // 标记为数学结果曲线
            MathResultCurveManager.markAsMathResult(curve);

            int resolvedPageIndex = curve.pageIndex;
            if (resolvedPageIndex < 0) {
                resolvedPageIndex = determineCurvePageIndex(curve);
            }
            if (resolvedPageIndex < 0) {
                Log.w("checkMathSave", "saveNewCurvesByPage: cannot determine pageIndex, using 0");
                resolvedPageIndex = 0;
            }
            // The resolved index is written back, so the curve and the page map agree.
            curve.pageIndex = resolvedPageIndex;
            curvesByPage.computeIfAbsent(resolvedPageIndex, k -> new ArrayList<>()).add(curve);
        }

        // Each page's curves are added to the global list and to that page's list, creating the
        // page list if needed.
        for (Map.Entry<Integer, List<DataCurve>> entry : curvesByPage.entrySet()) {
            int pageIndex = entry.getKey();
            List<DataCurve> pageCurves = entry.getValue();

            // 保存到每页的dataByPage和全局allData
            dataSet.mAllData.addAll(pageCurves);
            List<BaseData> pageCurveList = dataSet.mAllDataMap.computeIfAbsent(pageIndex, k -> new ArrayList<>());
            pageCurveList.addAll(pageCurves);
        }

        Log.d("checkMathSave", "saveNewCurvesByPage: saved " + newResults.size() + " curves, byPage=" + curvesByPage.keySet());
    }

    /**
     * 确定曲线所属的页码
     */
    private int determineCurvePageIndex(DataCurve curve) {
        // Returns -1 when the engine is null or released, has no curve engine, or throws, so the
        // caller falls back to page 0.
        try {
            // 检查实例状态
            if (this.mPenEngine == null || this.mPenEngine.isRelease() || this.mPenEngine.getCurveEngine() == null) {
                // 如果引擎已release或实例状态异常，则返回-1
                return -1;
            }
            // 方法1：从第一个点推断页码
            if (curve.mSavePoints != 0) {
                // The first saved point is used as a world-space coordinate for the page lookup.
                ICurvePointList points = curve.getCurvePointList(curve.mSavePoints);
                if (points != null && points.size() > 0) {
                    // 取第一个点的世界坐标
                    PointF worldPoint = new PointF(
                        points.getX(0),
                        points.getY(0)
                    );

                    // 通过 PageSystem 根据世界坐标查找页码
                    int pageIndex = this.mPenEngine.getCurveEngine().getPageSystem()
                        .getPageIndexByWorldSpacePoint(worldPoint);
                    // A negative lookup does not return at once; it falls through to the centre of
                    // the save rect.
                    if (pageIndex >= 0) {
                        return pageIndex;
                    }
                }
            }

            // 方法2：从中心点推断页码（降级方案）
            RectF rect = curve.getSaveRect();
            // A null or empty save rect skips the fallback and gives -1.
            if (rect != null && !rect.isEmpty()) {
                PointF centerPoint = new PointF(rect.centerX(), rect.centerY());
                int pageIndex = this.mPenEngine.getCurveEngine().getPageSystem()
                    .getPageIndexByWorldSpacePoint(centerPoint);
                if (pageIndex >= 0) {
                    return pageIndex;
                }
            }

            return -1;
        } catch (Exception e) {
            Log.e(TAG, "determineCurvePageIndex: error", e);
            return -1;
        }
    }

    /**
     * 记录保存前的状态日志
     */
    private void logBeforeSave(DataSet dataSet, List<DataCurve> newResults) {
        // Counts across every page of the given set, not only the page being saved.
        int existingCount = countMathResultCurvesInDataSet(dataSet);
        Log.d("checkMathSave", "=== Before Save ===");
        Log.d("checkMathSave", "Existing: " + existingCount + ", New: " + newResults.size());
    }

    /**
     * 记录保存后的状态日志
     */
    private void logAfterSave(DataSet dataSet, List<DataCurve> newResults) {
        // After a save every stored math curve should come from newResults, so a final count
        // different from their number is logged as a mismatch.
        int finalCount = countMathResultCurvesInDataSet(dataSet);
        int expectedCount = newResults.size();
        Log.d("checkMathSave", "=== After Save ===");
        Log.d("checkMathSave", "Final: " + finalCount + ", Expected: " + expectedCount);
        if (finalCount == expectedCount) {
            Log.d("checkMathSave", "Save successful");
        } else {
            Log.w("checkMathSave", "Mismatch: final=" + finalCount + ", expected=" + expectedCount);
        }
    }

    /**
     * 收集指定页面中所有数学结果曲线的 mathBlockId
     */
    private Set<String> collectMathBlockIds(int pageIndex) {
        // Only the given page is scanned, and the set removes duplicate block ids.
        Set<String> mathBlockIds = new HashSet<>();
        DataSet dataSet = getDataSet();

        // 遍历指定页面的所有曲线，收集mathBlockId
        List<BaseData> pageData = dataSet.mAllDataMap.get(pageIndex);
        if (pageData != null) {
            for (BaseData data : pageData) {
                if (data instanceof DataCurve) {
                    DataCurve curve = (DataCurve) data;
                    // 检查是否是数学结果曲线，并且有mathBlockId
                    if (curve.isMathResult && curve.mathBlockId != null && !curve.mathBlockId.isEmpty()) {
                        mathBlockIds.add(curve.mathBlockId);
                    }
                }
            }
        }
        return mathBlockIds;
    }

    /**
     * 保存 mathBlockId 到 raw-content 文件夹
     * 文件路径：ent文件同级目录/raw-content/ + 纯数字部分
     *
     * 例如：mathBlockId = "1761759593281730048"
     *       numericId = "1761759593281730048"
     */
    private void saveMathBlockIdToRawContent(String entFilePath, String mathBlockId) {
        // A null path, a null id or an empty id writes nothing.
        if (entFilePath == null || mathBlockId == null || mathBlockId.isEmpty()) {
            return;
        }

        // 1. 提取纯数字部分（numericId）
        String numericId = extractNumericId(mathBlockId);
        if (numericId == null || numericId.isEmpty()) {
            return;
        }

        try {
            File entFile = new File(entFilePath);
            File parentDir = entFile.getParentFile();
            // The ent file's directory must already exist; only the raw-content folder below it is
            // created.
            if (parentDir == null || !parentDir.exists()) {
                Log.w(TAG, "saveMathBlockIdToRawContent: ent directory not found");
                return;
            }

            // 2. 创建 raw-content 文件夹
            File rawContentDir = new File(parentDir, "raw-content");
            if (!rawContentDir.exists()) {
                if (!rawContentDir.mkdirs()) {
                    Log.e(TAG, "saveMathBlockIdToRawContent: failed to create raw-content directory");
                    return;
                }
            }

            // 3. 文件名使用纯数字部分
            File idFile = new File(rawContentDir, numericId);
            FileOutputStream fos = null;
            try {
                // The file is named after the numeric id and overwrites any file with that name.
                fos = new FileOutputStream(idFile);
                // 文件内容写入纯数字部分
                fos.write(numericId.getBytes("UTF-8"));
                fos.flush();
                Log.d(TAG, "saveMathBlockIdToRawContent: saved mathBlockId=" + mathBlockId +
                          ", numericId=" + numericId + " to " + idFile.getAbsolutePath());
            } finally {
                // The stream is closed in finally, and a close failure is only logged.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        Log.e(TAG, "saveMathBlockIdToRawContent: failed to close file", e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "saveMathBlockIdToRawContent: error saving mathBlockId", e);
        }
    }

    /**
     * 从 mathBlockId 中提取纯数字部分
     *
     * 例如：
     *   - "1761759593281730048" -> "1761759593281730048"
     */
    private String extractNumericId(String mathBlockId) {
        // Null or empty returns null, and the caller then writes nothing.
        if (mathBlockId == null || mathBlockId.isEmpty()) {
            return null;
        }

        // 如果整个字符串就是纯数字，直接返回
        try {
            // A string that parses as a long is returned unchanged; one that is too long or has
            // other characters falls through to the digit scan.
            Long.parseLong(mathBlockId);
            return mathBlockId;
        } catch (NumberFormatException e) {
            // 不是纯数字，继续处理
        }

        // 提取字符串中的所有数字字符（作为兜底方案）
        StringBuilder digits = new StringBuilder();
        // Keeps only digit characters, in order: "ab12c3" gives "123".
        for (char c : mathBlockId.toCharArray()) {
            if (Character.isDigit(c)) {
                digits.append(c);
            }
        }

        // A string with no digits gives null.
        if (digits.length() > 0) {
            return digits.toString();
        }

        return null;
    }

    /**
     * 将指定页面中数学结果曲线的 CurveProp 数据同步到 MathSystem 中
     */
    private void restoreMathResultCurvesToMathSystem(int pPageIndex) {
        // Any exception while syncing is logged and swallowed, so one bad curve stops the rest of
        // the pass but is not reported to the caller.
        try {
            MathSystem mathSystem = mPenEngine.getCurveEngine().getMathSystem();
            if (mathSystem == null) {
                Log.w(TAG, "restoreMathResultCurvesToMathSystem: MathSystem is null");
                return;
            }

            // 获取该页面的所有曲线
            List<BaseData> pageData = getDataSet().mAllDataMap.get(pPageIndex);
            if (pageData == null || pageData.isEmpty()) {
                return;
            }

            // 遍历所有曲线，找到数学结果曲线
            for (BaseData data : pageData) {
                if (!(data instanceof DataCurve)) {
                    continue;
                }

                DataCurve dataCurve = (DataCurve) data;
                // 检查是否是数学结果曲线，并且有 mathBlockId
                if (dataCurve.isMathResult && dataCurve.mathBlockId != null && !dataCurve.mathBlockId.isEmpty()) {
                    // 使用格式：raw-content/mathBlockId
                    final String rawContentPath = "raw-content/" + dataCurve.mathBlockId;
                    // A curve without a CurveProp is skipped, and the math system is not told
                    // about it.
                    CurveProp curveProp = dataCurve.getCurveProp();
                    if (curveProp != null) {
                        // The key is the raw-content folder name joined to the block id.
                        mathSystem.syncCurvePropForMathBlock(rawContentPath, curveProp);
                        Log.d(TAG, String.format("restoreMathResultCurvesToMathSystem: synced mathBlockId[%s] (full: %s) curveProp for curve mId[%d]",
                                dataCurve.mathBlockId, rawContentPath, dataCurve.mId));
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "restoreMathResultCurvesToMathSystem: error restoring math result curves", e);
        }
    }

    /**
     * The math results are stored before the write, so the saved file holds the math system's
     * current results.
     */
    private boolean saveFile(String pFilePath, String pTempFilePath, InkEntFileIO pLoadEntFile, int pPageIndex) {
        //保存前先将数学公式结果曲线写入数据集
        saveMathResultCurves(pPageIndex);

        FileOutputStream toFile = null;
        try {
            // Only the temporary path is opened here; the real file is untouched until the write
            // succeeds.
            toFile = new FileOutputStream(pTempFilePath);
        } catch (FileNotFoundException pE) {
            Log.e(TAG, "[saveFile] call exception: " + pE.getMessage());
            return false;
        }
        final DataOutputStream lDos = new DataOutputStream(toFile);
        Log.d(TAG, "saveFile: FilePath:" + pFilePath);
        final File oldFile = new File(pFilePath);
        final String lEntFileName = PenEngineUtils.getFileNameFromPath(pFilePath);
        try {
            // Writes the cached mDataSet directly rather than through getDataSet().
            pLoadEntFile.write(mDataSet, lDos, pPageIndex);
        } catch (IOException pE) {
            //写入失败，删除临时文件并回调错误
            final File lBackupFile = new File(pTempFilePath);
            // A failed write deletes the temporary file and leaves the original file as it was.
            if (lBackupFile.exists()) {
                lBackupFile.delete();
            }
            if (mPenEngine.mErrorListener != null) {
                mPenEngine.mErrorListener.onError(pE);
            }
            try {
                toFile.close();
            } catch (IOException pE0) {
                Log.e(TAG, "[saveFile] call exception: " + pE0.getMessage());
            }
            return false;
        }

        //保存成功，删除旧文件，将备份文件改名为源文件名
        if (oldFile.exists()) {
            // The old file is deleted before the rename, so the temporary file can take its name.
            oldFile.delete();
        }
        //修改备份文件名为源文件名
        PenEngineUtils.renameFile(pTempFilePath, lEntFileName);
        //关闭流
        try {
            toFile.close();
        } catch (IOException pIgnore) {
            Log.e(TAG, "[saveFile] call exception: " + pIgnore.getMessage());
        }
        return true;
    }

    /**
     * 获取有效的线段,采用扫描的方式处理
     */
    public final List<DataCurve> getDataCurveList(Rect pRect) {
        // Returns curves at state 1 whose save rect intersects the given rect.
        final List<DataCurve> lIntersectCurves = new ArrayList<>();
        //防止多线程处理时报错，传递一个copy集合
        final List<DataCurve> copyCurveData = new ArrayList<>(mDataSet.mDataCurves);
        // Iterates over a snapshot of the curve list, so curves added or removed on another thread
        // do not break the loop.
        for (DataCurve dataCurve : copyCurveData) {
            //只对状态为 1 的数据进行相交矩判断
            if (dataCurve != null && dataCurve.mDataState == 1) {
                // translateRectByPenPoint is called on the save rect before it is tested.
                dataCurve.translateRectByPenPoint(dataCurve.getSaveRect(), false);
                // Converts the integer query rect to float for the RectF intersection test.
                final RectF rectF = new RectF(pRect.left, pRect.top, pRect.right, pRect.bottom);
                //判断两个矩形是否有交叉
                if (RectF.intersects(dataCurve.getSaveRect(), rectF)) {
                    lIntersectCurves.add(dataCurve);
                }
            }
        }
        return lIntersectCurves;
    }


    /**
     * Runs on the handler thread: builds render data for the loaded curves, also builds scalable
     * curves when the canvas is scaled, then refreshes.
     */
    private void loadEntFile(
            ICurveDataManager pDataPool,
            List<DataCurve> pDataCurveList,
            RectF pOldRect,
            int pPageIndex) {
        //初始化
        pDataPool.batchExecCurveGenTask(pDataCurveList);
        if (mPenEngine.mCanvasOperator.isScale) {
            pDataPool.batchExecScalableCurveGenTask(pDataCurveList);
        }
        onLoadFinish(pOldRect, pPageIndex);
    }

    @Override
    public void setIDataListener(IDataListener pDataListener) {
        this.mDataListener = pDataListener;
    }

    @Override
    public void onDataLoaded(boolean pSuccess) {
        // Load results are dropped when no data listener is set.
        if (mDataListener != null) {
            mDataListener.onDataLoaded(pSuccess);
        }
    }

    @Override
    public void onLoadListener(int pPageIndex, int[] pDataType, int pSize, List<byte[]> pExtraBuffer) {
        if (mExtraDataListener != null && pDataType != null) {
            // Every entry is narrowed through getDataType before the extra-data listener sees it.
            short[] lArray = new short[pDataType.length];

            for (int i = 0; i < lArray.length; i++) {
                lArray[i] = getDataType(pDataType[i]);
            }
            mExtraDataListener.onLoadListener(pPageIndex, lArray, pSize, pExtraBuffer);
        }

    }

    @Override
    public void setOnExtraDataListener(OnExtraDataListener pOnExtraDataListener) {
        this.mExtraDataListener = pOnExtraDataListener;
        // Registers this object as the swap listener, so save and load requests for extra data
        // reach the new listener.
        setDataBufferListener(this);
    }

    @Override
    public CsBufferBean onSaveListener(int pPageIndex) {
        // Passes the page index to the extra-data listener and returns its buffer.
        return mExtraDataListener.onSaveExtraData(pPageIndex);
    }

    @Override
    public void setExtraTotalPoint(long pPoint) {
        getDataSet().setExtraTotalPoint(pPoint);
    }

    @Override
    public long getTotalSavePoint(int pPageIndex) {
        // Reads through getDataSet(), so it returns the empty set's total after release.
        return getDataSet().getTotalVisibleSavePoint(pPageIndex);
    }

    @Override
    public boolean deletePageAndHaveShiftIndex(int pPageIndex) {
        if (mDataSet != null) {
            return mDataSet.deletePageAndHaveShiftPage(pPageIndex);
        }
        return false;
    }

    @Override
    public void shiftPage(int pPageIndex, float pLastY, float pNextY) {
        if (mDataSet != null) {
            // Moves the pages through the cached DataSet, passing the two y positions on
            // unchanged.
            mDataSet.shiftPages(pPageIndex, pLastY, pNextY);
        }
    }

    @Override
    public boolean updateCurveDataPageIndex(int lFromPage, int lToPage, int pPageIndex) {
        if (mDataSet != null) {
            // The page's world-space origin is looked up now and passed to the DataSet as the
            // translation for moved curves.
            final float xTranslate = mPenEngine.getCurveEngine().getPageSystem().getPageData(pPageIndex).getOriginXInWS();
            final float yTranslate = mPenEngine.getCurveEngine().getPageSystem().getPageData(pPageIndex).getOriginYInWS();
            return mDataSet.updateCurveDataPageIndex(lFromPage, lToPage, pPageIndex, xTranslate, yTranslate);
        }
        return false;
    }

    //类型 7 和 11 原样返回，其余类型按 1 处理
    private short getDataType(int pDataType) {
        // 7 and 11 pass through and every other value maps to 1, so 28 gives 1.
        switch (pDataType) {
            case 7:
                return 7;
            case 11:
                return 11;
            default:
                return 1;
        }
    }

    /**
     * Lets the DataSet ask for a page's offset when it needs it; the constructor supplies the
     * page's world-space origin.
     */
    public interface GetPageOffsetCallback {

        PointF getPageOffset(int pageIndex);
    }

}
