/*
 * Holds curves in three linked collections: mDataCurves ordered by start time, mAllData as a flat
 * list kept in the same relative order, and mAllDataMap grouping curves by page. parmsMap holds
 * per-page point and item counters. insertDataCurve places a curve by time in all three
 * collections, while insertDataCurvePro only appends. Deleting a page removes its curves
 * everywhere and releases their points. When that call returns true, shiftPages renumbers the
 * higher pages down by one and moves their curves by the offset difference, using the page offset
 * callback where needed, so the callback must be set first.
 */
package xc.engine.data.pagedata;

import android.graphics.PointF;
import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import xc.engine.data.DataAccessImpl;

/**
 * description 数据管理类
 */
public class DataSet implements IDataSet {
    private static final String TAG = DataSet.class.getSimpleName();

    /**
     * 线ID
     */
    public int mId;

    /**
     * 数据总数：不变（只增）
     */
    public int mCount;

    /**
     * 按页索引保存的统计参数
     */
    Map<Integer, DataSetParams> parmsMap;

    /**
     * 额外总点数
     */
    public long mExtraTotalPoint;

    /**
     * 时间排序
     */
    @NonNull
    public final List<DataCurve> mDataCurves;

    /**
     * 按页索引分组的数据
     * <Key: page>
     * <Value: CurveList>
     */
    @NonNull
    public final Map<Integer, List<BaseData>> mAllDataMap;
    /**
     * Flat list of curves across all pages; insertDataCurve keeps it in the same relative order as
     * mDataCurves, while insertDataCurvePro appends to it.
     */
    @NonNull
    public final List<BaseData> mAllData;

    /**
     * Supplies page render offsets; shiftPages calls it for pages whose offset it cannot take from
     * a moved curve, so it must be set before shifting.
     */
    private DataAccessImpl.GetPageOffsetCallback getPageOffsetCallback;

    public DataSet() {
        mId = 0;
        mCount = 0;
        mDataCurves = new ArrayList<>(0);
        mAllDataMap = new ConcurrentHashMap<>(0);
        mAllData = new ArrayList<>(0);
        parmsMap = new ConcurrentHashMap<>(0);
        // All four calls share the page 0 entry: the first computeIfAbsent creates it and the
        // others reuse it, so page 0 starts with zero counters.
        parmsMap.computeIfAbsent(0, pageIndex -> new DataSetParams()).mTotalVisibleSavePoint = 0;
        mExtraTotalPoint = 0;
        parmsMap.computeIfAbsent(0, pageIndex -> new DataSetParams()).mDeleteTotalSavePoint = 0;
        parmsMap.computeIfAbsent(0, pageIndex -> new DataSetParams()).mDataSize = 0;
        parmsMap.computeIfAbsent(0, pageIndex -> new DataSetParams()).mDeleteDataSize = 0;
    }

    public void addId(int num) {
        mId += num;
    }

    public int getCount() {
        // Post-increment: returns the current value and then advances it, so the first inserted
        // curve gets 0, the next gets 1, and so on.
        return mCount++;
    }

    @Override
    public long getTotalVisibleSavePoint(int pageIndex) {
        return parmsMap.computeIfAbsent(pageIndex, pageIndex1 -> new DataSetParams()).mTotalVisibleSavePoint;
    }

    @Override
    public void setExtraTotalPoint(long extraTotalPoint) {
        mExtraTotalPoint = extraTotalPoint;
    }

    public void insertDataCurve(@NonNull DataCurve dataCurve) {
        Log.i(TAG, String.format("[insertDataCurve] page[%d] curveSize[%d] isMathResult[%s]", dataCurve.pageIndex, dataCurve.getDataSize(), dataCurve.isMathResult));
        // 设置曲线创建序号
        dataCurve.mCount = this.getCount();

        // 二分插入mDataCurves，保持按时间排序
        int insertIndex = Collections.binarySearch(mDataCurves, dataCurve, DataSet::compareByTime);
        // A negative result encodes the insertion point as -(point)-1; for example, -3 means index
        // 2.
        if (insertIndex < 0) {
            insertIndex = -insertIndex - 1;
        } else {
            // 处理重复键情况，找到相同时间曲线的最后一个位置
            DataCurve existingDataCurve = mDataCurves.get(insertIndex);
            // On an exact time match, step past every following curve with the same start time
            // (mTime plus its first save point time), so equal-time curves keep arrival order. For
            // starts [10,20,20,30] and a new 20 found at index 1, the index ends at 3, just before
            // the 30.
            while (insertIndex < mDataCurves.size() && existingDataCurve.size(existingDataCurve.mSavePoints) != 0 && dataCurve.size(dataCurve.mSavePoints) != 0 &&
                    (existingDataCurve.mTime + existingDataCurve.getCurvePointList(existingDataCurve.mSavePoints).getTime(0)) ==
                            (dataCurve.mTime + dataCurve.getCurvePointList(dataCurve.mSavePoints).getTime(0))) {
                insertIndex++;
                if (insertIndex < mDataCurves.size()) {
                    existingDataCurve = mDataCurves.get(insertIndex);
                }
            }
        }
        mDataCurves.add(insertIndex, dataCurve);

        // 按页分组，插入该页列表最后面
        final int page = dataCurve.pageIndex;
        mAllDataMap.computeIfAbsent(page, k -> new ArrayList<>()).add(dataCurve);

        // 找到下一个元素在mAllData中的索引（如果存在）
        int pageInsertIndex = insertIndex + 1;
        // If the new curve is last in time order, it also goes last in the flat list; otherwise it
        // is placed directly before its time-order successor in mAllData.
        if (pageInsertIndex >= mDataCurves.size()) {
            mAllData.add(dataCurve);
        } else {
            DataCurve nextDataCurve = mDataCurves.get(pageInsertIndex);
            int pageTmpIndex = mAllData.indexOf(nextDataCurve);
            // A time search chooses the position only when the successor is absent from mAllData;
            // a negative result is converted to its insertion point below.
            if (pageTmpIndex < 0) {
                pageTmpIndex = Collections.binarySearch(mAllData, nextDataCurve, DataSet::compareByTime);
            }

            if (pageTmpIndex < 0) {
                pageTmpIndex = -pageTmpIndex - 1;
            }
            mAllData.add(pageTmpIndex, dataCurve);
        }
        // 更新状态为正常
        dataCurve.mDataState = DataState.NORMAL;
        Log.d(TAG, "[insertDataCurve] successfully added curve mId=" + dataCurve.mId + " to page[" + page + "]");
    }

    /**
     * Variant without ordering: appends to both flat lists and to the page list, so curves stay in
     * arrival order; time order requires insertDataCurve.
     */
    public void insertDataCurvePro(@NonNull DataCurve dataCurve) {
        Log.i(TAG, String.format("[insertDataCurvePro] page[%d] curveSize[%d] isMathResult[%s]", dataCurve.pageIndex, dataCurve.getDataSize(), dataCurve.isMathResult));
        // 设置曲线创建序号
        dataCurve.mCount = this.getCount();

        // 追加到mDataCurves末尾
        int insertIndex = mDataCurves.size();
        mDataCurves.add(insertIndex, dataCurve);

        // mAllData是线性结构，插入最后面
        mAllData.add(dataCurve);

        final int page = dataCurve.pageIndex;
        mAllDataMap.computeIfAbsent(page, k -> new ArrayList<>()).add(dataCurve);
        // 更新状态为正常
        dataCurve.mDataState = DataState.NORMAL;
        Log.d(TAG, "[insertDataCurvePro] successfully added curve mId=" + dataCurve.mId + " to page[" + page + "]");
    }

    /**
     * Overwrites all four counters of one page, creating the page's entry if it has none.
     */
    public void setDataAndPoint(int totalPoint, int totalDeletePoint, int dataSize, int delDataSize, int page) {
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mTotalVisibleSavePoint = totalPoint;
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mDeleteTotalSavePoint = totalDeletePoint;
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mDataSize = dataSize;
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mDeleteDataSize = delDataSize;
    }

    /**
     * 更新（删除时）
     */
    public void updateDeleteCount(@NonNull DataCurve curveTmp, int page) {
        // Moves one curve's save-point count and one item from the page's visible totals to its
        // deleted totals; updateVisibleCount with isNew false does the inverse.
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mDeleteTotalSavePoint += curveTmp.size(curveTmp.mSavePoints);
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mDeleteDataSize++;
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mTotalVisibleSavePoint -= curveTmp.size(curveTmp.mSavePoints);
        parmsMap.computeIfAbsent(page, pageIndex -> new DataSetParams()).mDataSize--;
    }

    /**
     * Releases the point lists of all curves before dropping them; the counters in parmsMap,
     * mCount and mExtraTotalPoint are left unchanged.
     */
    public void clear() {
        //清除内存
        for (int i = 0; i < mDataCurves.size(); ++i) {
            DataCurve data = mDataCurves.get(i);
            if (data != null) {
                data.releasePointList();
            }
        }

        mDataCurves.clear();
        mAllData.clear();
        mAllDataMap.clear();
    }

    public boolean isPointLimit(int size, int currNum, int pageIndex) {
        // True while the page can still take the new points: with size 100, 900 visible points and
        // currNum 1000 it yields true, but with 901 visible points it yields false.
        return size + parmsMap.computeIfAbsent(pageIndex, page -> new DataSetParams()).mTotalVisibleSavePoint <= currNum;
    }

    /**
     * 更新（新增时）
     */
    public void updateVisibleCount(@NonNull DataCurve curveTmp, boolean isNew, int pageIndex) {
        // Adds the curve's save points and one item to the page's visible totals.
        parmsMap.computeIfAbsent(pageIndex, page -> new DataSetParams()).mTotalVisibleSavePoint += curveTmp.size(curveTmp.mSavePoints);
        parmsMap.computeIfAbsent(pageIndex, page -> new DataSetParams()).mDataSize++;

        // A new curve stops here; a curve that is not new is also taken back out of the deleted
        // totals, undoing updateDeleteCount.
        if (isNew) {
            return;
        }

        parmsMap.computeIfAbsent(pageIndex, page -> new DataSetParams()).mDeleteTotalSavePoint -= curveTmp.size(curveTmp.mSavePoints);
        parmsMap.computeIfAbsent(pageIndex, page -> new DataSetParams()).mDeleteDataSize--;
    }

    /**
     * The next page's params are read before anything is removed, so that they can be stored under
     * the deleted index afterwards.
     */
    public boolean deletePageAndHaveShiftPage(int pageIndex) {
        DataSetParams pageParams = null;
        if (parmsMap.containsKey(pageIndex + 1)) {
            pageParams = parmsMap.get(pageIndex + 1);
        }
        List<BaseData> curveList = mAllDataMap.remove(pageIndex);
        if (curveList != null && !curveList.isEmpty()) {
            Log.i(TAG, String.format("[deletePage] remove page[%d] curve size[%d]", pageIndex, curveList.size()));
            // Curves are matched by mId when removing them from the flat lists, so any entry that
            // shares an id with a removed curve is dropped too.
            Set<Integer> removeIds = curveList.stream().map(curve -> curve.mId).collect(Collectors.toSet());
            mAllData.removeIf(curve -> removeIds.contains(curve.mId));
            mDataCurves.removeIf(curve -> removeIds.contains(curve.mId));
            // Point lists are released only after the curves are gone from all collections.
            curveList.forEach(BaseData::releasePointList);
        }

        parmsMap.remove(pageIndex);
        if (pageParams != null) {
            parmsMap.put(pageIndex, pageParams);
        }
        // 判断后面是否还有需要前移的页
        return mAllDataMap.keySet().stream().anyMatch(key -> key > pageIndex);
    }

    /**
     * Renumbers every page in mAllDataMap above removedPage down by one. Pages are handled in
     * ascending order, so each target key has already been vacated by the deleted page or by the
     * previous step.
     */
    public void shiftPages(int removedPage, float pageRenderOffsetX, float pageRenderOffsetY) {
        List<Integer> pageIdxs = mAllDataMap.keySet().stream()
                .filter(key -> key > removedPage)
                .sorted()
                .collect(Collectors.toList());

        Log.i(TAG, "[shiftPages] " + Arrays.toString(pageIdxs.toArray()));

        // Params are collected in a separate map first, so moving page k to k-1 never overwrites
        // params that have not moved yet; only pages that have a curve list are shifted.
        Map<Integer, DataSetParams> updateParmsMap = new HashMap<>();
        for (Integer pageIdx : pageIdxs) {
            DataSetParams params = parmsMap.remove(pageIdx);
            if (params != null) {
                updateParmsMap.put(pageIdx - 1, params);
            }
        }
        parmsMap.putAll(updateParmsMap);

        // The target offset starts as the removed page's offset and then chains: after each page
        // moves, its old offset becomes the target for the next page.
        float targetRenderOffsetX = pageRenderOffsetX;
        float targetRenderOffsetY = pageRenderOffsetY;
        int targetPage = removedPage;
        for (Integer pageIdx : pageIdxs) {
            List<BaseData> curveList = mAllDataMap.remove(pageIdx);
            if (curveList != null) {
                mAllDataMap.put(pageIdx - 1, curveList);
            }
            int curveSize = curveList == null ? 0 : curveList.size();
            Log.i(TAG, String.format("[shiftPage] movePage[%d] -> [%d] curve size[%d]", pageIdx, pageIdx - 1, curveSize));
            if (curveList == null) {
                continue;
            }
            // A gap in page numbers breaks the chain, so the target offset is fetched from the
            // callback for the destination page.
            if (pageIdx - 1 != targetPage) {
                PointF gapOffset = getPageOffsetCallback.getPageOffset(pageIdx - 1);
                targetRenderOffsetX = gapOffset.x;
                targetRenderOffsetY = gapOffset.y;
                targetPage = pageIdx - 1;
            }

            // All curves of a page move by the same delta, from the first curve's offset to the
            // target; for example, target y 2000 and old y 3000 give offsetY -1000, shifting the
            // page up by 1000.
            if (!curveList.isEmpty()) {
                // 使用第一个元素计算偏移量
                DataCurve first = (DataCurve) curveList.get(0);
                float oldPageRenderOffsetX = first.renderOffsetX;
                float oldPageRenderOffsetY = first.renderOffsetY;
                int oldPageIndex = first.pageIndex;
                float offsetX = targetRenderOffsetX - oldPageRenderOffsetX;
                float offsetY = targetRenderOffsetY - oldPageRenderOffsetY;
                for (BaseData data : curveList) {
                    data.doMove(offsetX, offsetY);
                    DataCurve curve = (DataCurve) data;
                    curve.pageIndex = targetPage;
                    curve.renderOffsetX = targetRenderOffsetX;
                    curve.renderOffsetY = targetRenderOffsetY;
                }
                // The moved page's old offset and index become the target for the next higher
                // page.
                targetRenderOffsetX = oldPageRenderOffsetX;
                targetRenderOffsetY = oldPageRenderOffsetY;
                targetPage = oldPageIndex;
            } else {
                // An empty list gives no old offset, so the next target comes from the callback
                // for this page's original index.
                PointF pageOffset = getPageOffsetCallback.getPageOffset(pageIdx);
                targetRenderOffsetX = pageOffset.x;
                targetRenderOffsetY = pageOffset.y;
                targetPage = pageIdx;
            }
        }
    }

    /**
     * Moves one curve between page lists and rewrites its page index and render offsets; its
     * points are not moved, and mDataCurves, mAllData and the counters are not touched. Returns
     * false when the source page is missing or empty, or has no curve with curveId.
     */
    public boolean updateCurveDataPageIndex(int curveId, int fromPageIdx, int toPageIdx, float targetRenderOffsetX, float targetRenderOffsetY) {
        List<BaseData> sourcePageDatas = mAllDataMap.get(fromPageIdx);
        if (sourcePageDatas == null || sourcePageDatas.isEmpty()) {
            return false;
        }
        BaseData targetCurve = sourcePageDatas.stream()
                .filter(curve -> curve != null && curve.mId == curveId)
                .findFirst().orElse(null);
        if (targetCurve == null) {
            return false;
        }
        if (!sourcePageDatas.remove(targetCurve)) {
            return false;
        }
        DataCurve curve = (DataCurve) targetCurve;
        curve.pageIndex = toPageIdx;
        curve.renderOffsetX = targetRenderOffsetX;
        curve.renderOffsetY = targetRenderOffsetY;
        mAllDataMap.computeIfAbsent(toPageIdx, k -> new ArrayList<>()).add(targetCurve);
        Log.i(TAG, String.format("updateCurveDataPageIndex: curve[%d] page[%d]->page[%d]", curveId, fromPageIdx, toPageIdx));
        return true;
    }

    /**
     * Orders curves by start time, which is mTime plus the first save point time; if d1.mTime is 0
     * or either curve has no save points, it returns -1 and places d1 first.
     */
    private static int compareByTime(@NonNull DataCurve d1, DataCurve d2) {
        if (d1.mTime == 0 || d1.size(d1.mSavePoints) == 0 || d2.size(d2.mSavePoints) == 0) {
            return -1;
        }

        return Long.compare(d1.mTime + d1.getCurvePointList(d1.mSavePoints).getTime(0),
                d2.mTime + d2.getCurvePointList(d2.mSavePoints).getTime(0));
    }

    /**
     * Overload that compares only mTime.
     */
    private static int compareByTime(@NonNull BaseData d1, BaseData d2) {
        return Long.compare(d1.mTime, d2.mTime);
    }

    public void setGetPageOffsetCallback(DataAccessImpl.GetPageOffsetCallback getPageOffsetCallback) {
        this.getPageOffsetCallback = getPageOffsetCallback;
    }

    /**
     * Per-page counters: visible and deleted save-point totals, and visible and deleted item
     * counts.
     */
    private static class DataSetParams {
        public long mTotalVisibleSavePoint;

        public long mDeleteTotalSavePoint;

        public int mDataSize;

        public long mDeleteDataSize;
    }
}
