package xc.engine.core.graphics.curve;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Predicate;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurveChangeListener;
import xc.engine.utils.FeatureManager;

/**
 * For management data of curves with row count and pool.
 */
public class CurveDataManager extends ICurveDataManager {
    private final String TAG = "CurveDataManager";
    /**
     * each pool(collection) contains 100 row's curves data;
     */
    private CurveDataPool[] mCurveDataPool;
    private CurveDataPool[] mNegativeCurveDataPool;
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();

    /**
     * all data amount in each row .
     * used to calculate the Canvas's height.
     */
    private int[] mRowCounters;

    /**
     * all data amount in each column .
     * used to calculate the Canvas's width.
     */
    private int[] mColumnCounters;

    /**
     * executor is responsible for curve generation tasks
     */
    public final CurveGenExecutor mCurveGenExecutor = new CurveGenExecutor();

    /**
     * maximum number of canvas pages.
     * each page is 1600 points in height.
     */
    public int mMaxPage = 0;

    /**
     * height of a single canvas page in pixels.
     */
    private final int mPageHeight = 1600;

    private final PenEngine mPenEngine;

    private final List<ICurveChangeListener> mCurveChangeListeners = new ArrayList<>();

    public RectF currentDataRectF = new RectF();

    /**
     * constructor to initialize the data manager
     *
     * @param penEngine : the pen engine for coordinate conversion
     */
    public CurveDataManager(PenEngine penEngine) {
        mPenEngine = penEngine;
        // mMaxPage is still 0 here, so init() builds zero-length counters and no pools. mMaxPage
        // has to be set and init() called again before curves can be stored.
        init();
    }

    /**
     * initialize the data manager components
     * creates counters and data pools
     */
    public final void init() {
        // setup counters for row and column tracking
        mRowCounters = new int[mMaxPage * mPageHeight];
        mColumnCounters = new int[1000];

        // calculate pool size based on page count and height
        int poolSize = ((mMaxPage * mPageHeight) / 100);
        // There is one pool per 100 rows: mMaxPage 3 gives 4800 row counters and 48 pools. Calling
        // init() again replaces every pool and counter, which drops all stored curves.
        mCurveDataPool = new CurveDataPool[poolSize];
        for (int i = 0; i < mCurveDataPool.length; i++) {
            mCurveDataPool[i] = new CurveDataPool();
        }
        initInfiniteData();
    }

    /**
     * init infinite data collection for negative coordinates
     */
    private void initInfiniteData() {
        // The negative side gets as many pools as the positive side.
        mNegativeCurveDataPool = new CurveDataPool[mCurveDataPool.length];
        for (int i = 0; i < mNegativeCurveDataPool.length; i++) {
            mNegativeCurveDataPool[i] = new CurveDataPool();
        }
    }

    /**
     * add a curve change listener to the manager
     *
     * @param l : listener to be added
     */
    @Override
    public void addCurveChangeListener(ICurveChangeListener l) {
        // Null and already-registered listeners are ignored, so each listener is called at most
        // once per change.
        if (l != null && !mCurveChangeListeners.contains(l)) {
            mCurveChangeListeners.add(l);
        }
    }

    /**
     * remove a curve change listener from the manager
     *
     * @param l : listener to be removed
     */
    @Override
    public void removeCurveChangeListener(ICurveChangeListener l) {
        mCurveChangeListeners.remove(l);
    }

    /**
     * notify listeners about curve data changes
     *
     * @param curveData : curve data that changed
     * @param tag       : description of the change
     */
    private void notifyCurveChanged(DataCurve curveData, String tag) {
        // notify all registered listeners about curve data changes
        for (ICurveChangeListener curveListener : mCurveChangeListeners) {
            // A failing listener is logged and skipped so the remaining listeners are still
            // notified.
            try {
                curveListener.onCurveChanged(curveData, tag);
            } catch (Exception e) {
                Log.e(TAG, "Notice onCurveChanged failed: " + e.getMessage());
            }
        }
    }

    /**
     * limit the rect to the infinite canvas bounds
     * ensures rect coordinates stay within valid canvas area
     *
     * @param saveRectF : the rect to limit
     * @return limited rect within canvas bounds
     */
    private Rect limitRectOnInfiniteCanvas(RectF saveRectF) {
        // create empty rectF if input is null
        if (saveRectF == null) {
            saveRectF = new RectF();
        }

        Rect rect = new Rect();

        // limit left coordinate to minimum of 1
        rect.left = Math.max(1, (int) (saveRectF.left) - 0);

        // top is not limited so that negative coordinates are kept
        rect.top = (int) saveRectF.top;

        // limit right coordinate to canvas width
        rect.right = Math.min((int) (saveRectF.right) + 0, 999);

        // limit bottom coordinate based on canvas page count
        rect.bottom = Math.min((int) (saveRectF.bottom) + 0, mMaxPage * mPageHeight - 1);

        return rect;
    }

    /**
     * add curve data to the pool and update counters
     *
     * @param curveData : curve data to add to pool
     * @return RectF representing the drawn area of the curve
     */
    @Override
    public RectF addDataToPool(DataCurve curveData) {
        // get curve's bounding rectangle
        RectF originSaveRect = curveData.getSaveRect();

        // translate rect based on current pen point for canvas scrolling
        curveData.translateRectByPenPoint(originSaveRect, false);

        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries

            rect = limitRectOnInfiniteCanvas(originSaveRect);
        } else {
            rect = limitRect(originSaveRect);
        }

        // update width counters - each column can contain multiple data objects
        // if an area is drawn, the number of columns will be updated at the same time
        for (int i = rect.left - 1; i <= rect.right; i++) {
            // The index starts at rect.left - 1, one column left of the rect. Both limit methods
            // keep left at least 1 and right at most 999, which keeps i inside the 1000 counters.
            mColumnCounters[i]++;
        }

        // handle positive vertical coordinates
        // each pool was stored according to curve's vertical coordinates,
        // a pool can store multiple data objects in multiple vertical frames at the same time
        if (rect.top > 0) {
            // update height counters - each row can contain multiple data objects
            // if an area is drawn, the number of rows will be updated at the same time
            for (int j = rect.top - 1; j <= rect.bottom; j++) {
                // Rows also start at rect.top - 1. Top is at least 1 in this branch, so row 0 is
                // the lowest counter reached.
                mRowCounters[j]++;
            }

            // add curve data to appropriate pools
            int fromPoolIndex = rect.top / 100;
            // Pool j holds rows j*100 to j*100+99, so a rect from top 250 to bottom 430 lands in
            // pools 2, 3 and 4. The upper index is capped at the last pool.
            int toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            // The write lock is reentrant, so this also works when addDataAndGetRectF already
            // holds it for the whole batch.
            mReadWriteLock.writeLock().lock();
            for (int j = fromPoolIndex; j <= toPoolIndex; j++) {
                mCurveDataPool[j].mDataCurveList.add(curveData);
            }
            mReadWriteLock.writeLock().unlock();

        } else {
            // handle negative vertical coordinates for infinite canvas
            int fromPoolIndex = rect.top / 100;
            // limitRect keeps top at least 1, so only the infinite canvas reaches this branch, and
            // row counters are not touched in it. Integer division truncates toward zero: top -250
            // and bottom -120 give -2 and -1, so the curve goes into negative pools 1 and 2. Rows
            // -1 to -99 give index 0.
            int toPoolIndex = rect.bottom / 100;

            mReadWriteLock.writeLock().lock();
            // negative pools are indexed by the distance above zero
            int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);
            // end is the distance of the top band from zero, capped at the last negative pool. A
            // rect from -250 to 430 goes into positive pools 0..4 and negative pools 0..2.
            if (toPoolIndex < 0) {
                // add curve data to negative pools
                for (int j = -toPoolIndex; j <= end; j++) {
                    mNegativeCurveDataPool[j].mDataCurveList.add(curveData);
                }
            } else if (isApplyingInfiniteCanvas) {
                // add curve data to both positive and negative pools
                for (int j = 0; j <= toPoolIndex; j++) {
                    // add curve data to positive pools
                    mCurveDataPool[j].mDataCurveList.add(curveData);
                }

                // add curve data to negative pools
                for (int j = 0; j <= end; j++) {
                    mNegativeCurveDataPool[j].mDataCurveList.add(curveData);
                }
            }
            mReadWriteLock.writeLock().unlock();
        }

        // notify listeners about the new curve data
        notifyMathDataChange(curveData, "ADD");

        // get draw rect
        RectF drawRect = curveData.getDrawRect();
        // currentDataRectF only grows: it collects every added curve's draw rect, and
        // removeDataFromPool never shrinks it.
        currentDataRectF.union(drawRect);

        // return area drawn by the curve
        return drawRect;
    }

    /**
     * remove curve data from the pool and update counters
     *
     * @param curveData : curve data to remove from pool
     * @return RectF representing the drawn area of the curve
     */
    @Override
    public RectF removeDataFromPool(DataCurve curveData) {
        // get curve's bounding rectangle
        RectF originSaveRect = curveData.getSaveRect();

        // translate rect based on current pen point for canvas scrolling
        curveData.translateRectByPenPoint(originSaveRect, false);

        // Counters and pools are undone from a freshly computed rect, so the save rect, the pen
        // point translation and the infinite-canvas flag must match their values when the curve
        // was added. Otherwise counters drift and the curve stays in pools it was never removed
        // from.
        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries
            rect = limitRectOnInfiniteCanvas(originSaveRect);
        } else {
            rect = limitRect(originSaveRect);
        }

        // update width counters - each column can contain multiple data objects
        // if an area is drawn, the number of columns will be updated at the same time
        for (int i = rect.left - 1; i <= rect.right; i++) {
            mColumnCounters[i]--;
        }

        // handle positive vertical coordinates
        // each pool was stored according to curve's vertical coordinates,
        // a pool can store multiple data objects in multiple vertical frames at the same time
        if (rect.top > 0) {
            // update height counters - each row can contain multiple data objects
            // if an area is drawn, the number of rows will be updated at the same time
            for (int j = rect.top - 1; j <= rect.bottom; j++) {
                mRowCounters[j]--;
            }

            // remove curve data from appropriate pools
            int fromPoolIndex = rect.top / 100;
            int toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.writeLock().lock();
            for (int j = fromPoolIndex; j <= toPoolIndex; j++) {
                mCurveDataPool[j].mDataCurveList.remove(curveData);
            }
            mReadWriteLock.writeLock().unlock();

        } else {
            // handle negative vertical coordinates for infinite canvas
            if (isApplyingInfiniteCanvas) {
                int fromPoolIndex = rect.top / 100;
                int toPoolIndex = rect.bottom / 100;

                mReadWriteLock.writeLock().lock();

                int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);

                if (toPoolIndex < 0) {
                    // remove curve data from negative pools
                    for (int j = -toPoolIndex; j <= end; j++) {
                        mNegativeCurveDataPool[j].mDataCurveList.remove(curveData);
                    }
                } else {
                    // remove curve data from both positive and negative pools
                    for (int j = 0; j <= toPoolIndex; j++) {
                        // remove curve data from positive pools
                        mCurveDataPool[j].mDataCurveList.remove(curveData);
                    }

                    // remove curve data from negative pools
                    for (int j = 0; j <= end; j++) {
                        mNegativeCurveDataPool[j].mDataCurveList.remove(curveData);
                    }
                }
                mReadWriteLock.writeLock().unlock();
            }
        }

        // notify listeners about the removed curve data
        notifyMathDataChange(curveData, "REMOVE");

        // return area drawn by the curve
        return curveData.getDrawRect();
    }

    /**
     * wrapper method for batch curve addition
     *
     * @param datas : list of curve data to add
     * @return RectF representing the total drawn area
     */
    @Override
    public RectF addDataAndGetRectF(List<DataCurve> datas) {
        // The write lock is held across the whole batch, so pool readers in this class never see
        // it half-applied. addDataToPool takes the same reentrant lock again for each curve.
        mReadWriteLock.writeLock().lock();
        try {
            // copy data to avoid concurrency issues
            List<DataCurve> curveDataList = new ArrayList<>(datas);
            int size = curveDataList.size();

            RectF resultRectF;
            // init result with the first curve's drawn area
            if (size == 0) {
                resultRectF = new RectF();
            } else {
                Log.d(TAG, "addDataAndGetRectF: " + curveDataList.size());
                // The result starts from the first curve's draw rect, and the rest are unioned
                // into it.
                resultRectF = addDataToPool(curveDataList.get(0));

                // Process remaining curves
                for (int i = 1; i < curveDataList.size(); i++) {
                    resultRectF.union(addDataToPool(curveDataList.get(i)));
                }
            }
            return resultRectF;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * wrapper method for batch curve removal
     *
     * @param datas : list of curve data to remove
     * @return RectF representing the total drawn area
     */
    @Override
    public RectF removeDataAndGetRectF(List<DataCurve> datas) {
        mReadWriteLock.writeLock().lock();
        try {
            // copy data to avoid concurrency issues
            List<DataCurve> curveDataList = new ArrayList<>(datas);
            int size = curveDataList.size();

            RectF resultRectF;
            // init result with the first curve's drawn area
            if (size == 0) {
                resultRectF = new RectF();
            } else {
                Log.d(TAG, "removeDataAndGetRectF: " + curveDataList.size());
                // Math data for the whole batch is deleted once, before any curve leaves the
                // pools.
                mPenEngine.getCurveEngine().getMathDataManager().doDeleteMathData(curveDataList);
                resultRectF = removeDataFromPool(curveDataList.get(0));

                // Process remaining curves
                for (int i = 1; i < curveDataList.size(); i++) {
                    resultRectF.union(removeDataFromPool(curveDataList.get(i)));
                }
            }
            return resultRectF;
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * notify math data manager about curve changes if math recognition is enabled
     *
     * @param curveData the curve that changed
     * @param tag       description of the change
     */
    private void notifyMathDataChange(DataCurve curveData, String tag) {
        // Listeners are called only when math recognition is enabled. They run while the write
        // lock is held, so other threads' pool reads and writes wait until every listener returns.
        if (!FeatureManager.getInstance().isEnableMathRecognition()) {
            return;
        }
        try {
            mReadWriteLock.writeLock().lock();

            notifyCurveChanged(curveData, tag);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * execute curve point generation task for a single curve
     *
     * @param dataCurve the curve to generate points for
     */
    @Override
    public void executeCurveGenTask(DataCurve dataCurve) {
        // The call blocks until the task counts the latch down. An interrupt ends the wait early
        // and is not rethrown.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        CurveGenTask curveGenTask = new CurveGenTask(dataCurve, mPenEngine, countDownLatch);
        if (!mCurveGenExecutor.mExecutorService.isShutdown()) {
            mCurveGenExecutor.mExecutorService.execute(curveGenTask);
        } else {
            countDownLatch.countDown();
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * calculate the drawing area based on the number of rows and columns with data
     *
     * @return the area that contains data
     */
    @Override
    public RectF calculateDrawRect() {
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        RectF drawRect;
        // On the infinite canvas, rows above zero have no counters, so the area is the union of
        // every stored curve's translated save rect instead.
        if (mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
            drawRect = calculateInfiniteDrawRect(getCachedCurveList());
        } else {
            // find left boundary by scanning columns from left to right
            for (int i = 0; i < mColumnCounters.length; i++) {
                if (mColumnCounters[i] != 0) {
                    left = i;
                    break;
                }
            }

            // Find top boundary by scanning rows from top to bottom
            for (int i = 0; i < mRowCounters.length; i++) {
                if (mRowCounters[i] != 0) {
                    top = i;
                    break;
                }
            }

            // find right boundary by scanning columns from right to left
            for (int i = mColumnCounters.length - 1; i >= 0; i--) {
                if (mColumnCounters[i] != 0) {
                    right = i;
                    break;
                }
            }

            // find bottom boundary by scanning rows from bottom to top
            for (int i = mRowCounters.length - 1; i >= 0; i--) {
                if (mRowCounters[i] != 0) {
                    bottom = i;
                    break;
                }
            }

            // Counters start one cell before the rect. A curve whose limited rect is left 50, top
            // 200, right 120, bottom 260 marks columns 49..120 and rows 199..260. After the +1
            // below, the result is (49, 199, 121, 261). With no data every bound stays 0, the rect
            // is empty and it is not expanded.
            drawRect = new RectF(left % mColumnCounters.length,
                    top % mRowCounters.length,
                    Math.max(right, 0),
                    Math.max(bottom, 0));

            // expand bottom and right boundaries by 1 pixel
            if (!drawRect.isEmpty()) {
                drawRect.right += 1;
                drawRect.bottom += 1;
            }
        }

        return drawRect;
    }

    private RectF calculateInfiniteDrawRect(List<DataCurve> curveDataList) {
        if (curveDataList == null || curveDataList.isEmpty()) {
            return new RectF();
        }
        RectF rectF = new RectF();
        DataCurve first = curveDataList.get(0);
        RectF sourceRectF = first.getSaveRect();
        first.translateRectByPenPoint(sourceRectF, false);
        rectF.set(sourceRectF);
        for (int i = 1; i < curveDataList.size(); i++) {
            DataCurve dataCurve = curveDataList.get(i);
            sourceRectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(sourceRectF, false);
            rectF.union(sourceRectF);
        }
        return rectF;
    }

    /**
     * limit the rectangle to a certain boundary of canvas.
     *
     * @param saveRectF : the rect to limit
     * @return limited rect within canvas bounds
     */
    @Override
    public Rect limitRect(RectF saveRectF) {
        if (saveRectF == null) {
            saveRectF = new RectF();
        }

        Rect rect = new Rect();

        //limit left and right coordinate to max width
        rect.left = Math.max(1, (int) saveRectF.left - 0);
        // Top is forced to at least 1, so rects limited here always take the positive-pool branch,
        // and row index top - 1 never goes below 0.
        rect.top = Math.max(1, (int) saveRectF.top - 0);

        rect.right = Math.min((int) saveRectF.right + 0, 999);

        //limit bottom coordinate to max page height
        rect.bottom = Math.min((int) saveRectF.bottom + 0, mMaxPage * mPageHeight - 1);

        return rect;
    }

    /**
     * execute curve generation task for a single curve with scale
     * used when zooming operations need to resample original data
     *
     * @param data : curve to process with scaling
     */
    @Override
    public void executeScalableCurveGenTask(DataCurve data) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        CurveGenTask curveGenTask = new CurveGenTask(data, mPenEngine, countDownLatch);
        curveGenTask.isScale = true;
        if (!mCurveGenExecutor.mExecutorService.isShutdown()) {
            mCurveGenExecutor.mExecutorService.execute(curveGenTask);
        } else {
            countDownLatch.countDown();
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Same ordering as curveCompare: ascending mId.
     */
    public static int compareDataId(DataCurve dataCurve, DataCurve t1) {
        return Integer.compare(dataCurve.mId, t1.mId);
    }

    /**
     * batch execute curve point generation tasks
     *
     * @param dataCurveList : list of curves to process
     */
    @Override
    public void batchExecCurveGenTask(List<DataCurve> dataCurveList) {
        // The latch counts one per list entry, and each entry must count down exactly once.
        // State-3 curves and rejected tasks do it here; submitted tasks do it through the latch
        // handed to CurveGenTask. Until all have counted down, await() blocks unless the thread is
        // interrupted.
        CountDownLatch countDownLatch = new CountDownLatch(dataCurveList.size());
        // The original list may be modified, causing line drawing errors,
        // so a copy of the list is iterated
        List<DataCurve> tempCurveDataList = new ArrayList<>(dataCurveList);
        for (DataCurve dataCurve : tempCurveDataList) {
            if (dataCurve.mDataState == 3) {
                // Skipping the deleted curve
                countDownLatch.countDown();
                continue;
            }
            CurveGenTask curveGenTask = new CurveGenTask(dataCurve, mPenEngine, countDownLatch);
            executeOrCountDown(curveGenTask, countDownLatch);
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * batch execute curve generation tasks with scaling enabled
     *
     * @param dataCurveList : list of curves to process with scaling
     */
    @Override
    public void batchExecScalableCurveGenTask(List<DataCurve> dataCurveList) {
        // Counting works as in batchExecCurveGenTask, but every submitted task resamples with
        // isScale set.
        CountDownLatch countDownLatch = new CountDownLatch(dataCurveList.size());
        // The original list may be modified, causing line drawing errors,
        // so a copy of the list is iterated
        List<DataCurve> tempCurveDataList = new ArrayList<>(dataCurveList);
        for (DataCurve dataCurve : tempCurveDataList) {
            if (dataCurve.mDataState == 3) {
                // Skipping the deleted curve
                countDownLatch.countDown();
                continue;
            }
            CurveGenTask curveGenTask = new CurveGenTask(dataCurve, mPenEngine, countDownLatch);
            curveGenTask.isScale = true;
            executeOrCountDown(curveGenTask, countDownLatch);
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * Submits a batch task to the curve pool. A task that can't be submitted, because the pool is
     * shut down or rejects it, counts the batch's latch down itself so the wait still ends.
     */
    private void executeOrCountDown(CurveGenTask task, CountDownLatch countDownLatch) {
        if (!mCurveGenExecutor.mExecutorService.isShutdown()) {
            try {
                mCurveGenExecutor.mExecutorService.execute(task);
            } catch (RejectedExecutionException e) {
                // handle case where thread pool is shutting down
                Log.e(TAG, "Task rejected, thread pool is shutting down: " + e.getMessage());
                countDownLatch.countDown(); // mark as done to prevent deadlock
            }
        } else {
            countDownLatch.countDown();
        }
    }

    /**
     * retrieve all curves currently stored in the data pools
     *
     * @return list of all curves in the manager
     */
    @Override
    public List<DataCurve> getCachedCurveList() {
        // A set is used because a curve spanning several pools, or both sides of zero, is stored
        // in each of them. The result lists each curve once, sorted by mId.
        HashSet<DataCurve> curveDataSet = new HashSet<>();
        mReadWriteLock.readLock().lock();
        // collect curves from positive pools
        for (int i = 0; i < mCurveDataPool.length; i++) {
            curveDataSet.addAll(mCurveDataPool[i].mDataCurveList);
        }

        // collect curves from negative pools if they exist
        if (mNegativeCurveDataPool != null) {
            for (int i = 0; i < mNegativeCurveDataPool.length; i++) {
                curveDataSet.addAll(mNegativeCurveDataPool[i].mDataCurveList);
            }
        }
        mReadWriteLock.readLock().unlock();

        // convert set to list and sort by ID
        ArrayList<DataCurve> resultList = new ArrayList<>(curveDataSet);
        Collections.sort(resultList, CurveDataManager::curveCompare);
        return resultList;
    }

    /**
     * scan the data curves which intersect with the screen rect.
     *
     * @param screenRect : area to scan
     * @param genPoint   : whether to generate the points of the found curves
     * @return found curves sorted by id
     */
    public final List<DataCurve> scanIntersectDataCurve(RectF screenRect, boolean genPoint) {
        if (screenRect == null) {
            return new ArrayList<>();
        }

        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries
            rect = limitRectOnInfiniteCanvas(screenRect);
        } else {
            rect = limitRect(screenRect);
        }

        HashSet<DataCurve> dataCurveSet = new HashSet<>();
        int fromPoolIndex, toPoolIndex;

        if (rect.top > 0) {
            fromPoolIndex = rect.top / 100;
            toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            // add datas which may be intersect with ScreenRectF to result set
            mReadWriteLock.readLock().lock();
            for (int i = fromPoolIndex; i <= toPoolIndex; i++) {
                collectIntersectCurves(dataCurveSet, mCurveDataPool[i].mDataCurveList, screenRect);
            }
            mReadWriteLock.readLock().unlock();
        } else {
            // handle negative vertical coordinates for infinite canvas
            if (isApplyingInfiniteCanvas) {
                fromPoolIndex = rect.top / 100;
                toPoolIndex = rect.bottom / 100;

                mReadWriteLock.readLock().lock();

                int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);

                if (toPoolIndex < 0) {
                    for (int i = -toPoolIndex; i <= end; i++) {
                        collectIntersectCurves(dataCurveSet, mNegativeCurveDataPool[i].mDataCurveList, screenRect);
                    }
                } else {
                    // collect curve data from both positive and negative pools
                    for (int j = 0; j <= toPoolIndex; j++) {
                        // collect curve data from positive pools
                        collectIntersectCurves(dataCurveSet, mCurveDataPool[j].mDataCurveList, screenRect);
                    }

                    // collect curve data from negative pools
                    for (int j = 0; j <= end; j++) {
                        collectIntersectCurves(dataCurveSet, mNegativeCurveDataPool[j].mDataCurveList, screenRect);
                    }
                }
                mReadWriteLock.readLock().unlock();
            }
        }

        ArrayList<DataCurve> curveDataList = new ArrayList<>(dataCurveSet);
        curveDataList.sort(CurveDataManager::compareDataId);

        // Point generation blocks until every task finishes, and it runs only after the read lock
        // has been released.
        if (genPoint) {
            // exec curve generate task
            batchExecCurveGenTask(curveDataList);
        }
        return curveDataList;
    }

    /**
     * The clamped rect only chooses pools. The real test uses the caller's rect against each
     * curve's translated save rect, because a pool also holds curves outside that rect. Unlike
     * collectNoDeletedIntersectCurves, state-3 curves are kept.
     */
    private void collectIntersectCurves(HashSet<DataCurve> result, HashSet<DataCurve> sources, RectF screenRect) {
        for (DataCurve dataCurve : sources) {
            RectF originPageRectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(originPageRectF, false);
            if (RectF.intersects(originPageRectF, screenRect)) {
                result.add(dataCurve);
            }
        }
    }

    /**
     * Returns non-state-3 curves that intersect selectRectF, with their points generated, grouped
     * by type.
     */
    @Override
    public List<List<DataCurve>> getIntersectingCurves(RectF selectRectF) {
        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries
            rect = limitRectOnInfiniteCanvas(selectRectF);
        } else {
            rect = limitRect(selectRectF);
        }

        HashSet<DataCurve> dataCurveSet = new HashSet<>();
        int fromPoolIndex, toPoolIndex;

        if (rect.top > 0) {
            fromPoolIndex = rect.top / 100;
            toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            // add data which are not deleted and may be intersect with ScreenRectF to set
            for (int i = fromPoolIndex; i <= toPoolIndex; i++) {
                collectNoDeletedIntersectCurves(dataCurveSet, mCurveDataPool[i].mDataCurveList, selectRectF);
            }
            mReadWriteLock.readLock().unlock();
        } else {
            if (isApplyingInfiniteCanvas) {
                // handle negative vertical coordinates for infinite canvas
                fromPoolIndex = rect.top / 100;
                toPoolIndex = rect.bottom / 100;

                mReadWriteLock.readLock().lock();

                int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);

                if (toPoolIndex < 0) {
                    // collect curve data from negative pools
                    for (int i = -toPoolIndex; i <= end; i++) {
                        collectNoDeletedIntersectCurves(dataCurveSet, mNegativeCurveDataPool[i].mDataCurveList, selectRectF);
                    }
                } else {
                    // collect curve data from both positive and negative pools
                    for (int j = 0; j <= toPoolIndex; j++) {
                        // collect curve data from positive pools
                        collectNoDeletedIntersectCurves(dataCurveSet, mCurveDataPool[j].mDataCurveList, selectRectF);
                    }

                    // collect curve data from negative pools
                    for (int j = 0; j <= end; j++) {
                        collectNoDeletedIntersectCurves(dataCurveSet, mNegativeCurveDataPool[j].mDataCurveList, selectRectF);
                    }
                }
                mReadWriteLock.readLock().unlock();
            }
        }

        ArrayList<DataCurve> curveDataList = new ArrayList<>(dataCurveSet);
        Collections.sort(curveDataList, CurveDataManager::compareDataId);

        // exec curve generate task
        batchExecCurveGenTask(curveDataList);

        // Groups runs of equal getType() in mId order. Types A, A, B, A give [[A, A], [B], [A]],
        // so one type can appear in several groups. No curves give an empty list.
        ArrayList<List<DataCurve>> groupTypeList = new ArrayList<>();
        List<DataCurve> groupList = null;
        if (curveDataList.size() > 0) {
            groupList = new ArrayList<>();
            groupList.add(curveDataList.get(0));
            groupTypeList.add(groupList);
        }
        for (int i = 1; i < curveDataList.size(); i++) {
            DataCurve current = curveDataList.get(i);
            // groupList is set here, since this loop only runs when there are at least two curves.
            if (current.getType() == groupList.get(0).getType()) {
                groupList.add(current);
            } else {
                groupList = new ArrayList<>();
                groupList.add(current);
                groupTypeList.add(groupList);
            }
        }
        return groupTypeList;
    }

    /**
     * Works like getIntersectingCurves but filters by curveFilter and does not group; points are
     * generated before returning.
     */
    @Override
    public List<DataCurve> getDesiredCurvesInArea(RectF screenRect, Predicate<DataCurve> curveFilter) {
        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries
            rect = limitRectOnInfiniteCanvas(screenRect);
        } else {
            rect = limitRect(screenRect);
        }

        HashSet<DataCurve> dataCurveSet = new HashSet<>();
        int fromPoolIndex, toPoolIndex;

        if (rect.top > 0) {
            fromPoolIndex = rect.top / 100;
            toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            // add data which are not deleted and may be intersect with ScreenRectF to set
            for (int i = fromPoolIndex; i <= toPoolIndex; i++) {
                collectNoDeletedIntersectCurves(dataCurveSet, mCurveDataPool[i].mDataCurveList, screenRect, curveFilter);
            }
            mReadWriteLock.readLock().unlock();
        } else {
            if (isApplyingInfiniteCanvas) {
                // handle negative vertical coordinates for infinite canvas
                fromPoolIndex = rect.top / 100;
                toPoolIndex = rect.bottom / 100;

                mReadWriteLock.readLock().lock();

                int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);

                if (toPoolIndex < 0) {
                    // collect curve data from negative pools
                    for (int i = -toPoolIndex; i <= end; i++) {
                        collectNoDeletedIntersectCurves(dataCurveSet, mNegativeCurveDataPool[i].mDataCurveList, screenRect, curveFilter);
                    }
                } else {
                    // collect curve data from both positive and negative pools
                    for (int j = 0; j <= toPoolIndex; j++) {
                        // collect curve data from positive pools
                        collectNoDeletedIntersectCurves(dataCurveSet, mCurveDataPool[j].mDataCurveList, screenRect, curveFilter);
                    }

                    // collect curve data from negative pools
                    for (int j = 0; j <= end; j++) {
                        collectNoDeletedIntersectCurves(dataCurveSet, mNegativeCurveDataPool[j].mDataCurveList, screenRect, curveFilter);
                    }
                }
                mReadWriteLock.readLock().unlock();
            }
        }

        ArrayList<DataCurve> curveDataList = new ArrayList<>(dataCurveSet);
        // Unlike the other queries, the order is by getTime() first, then by mId for ties.
        curveDataList.sort(Comparator.comparingLong(BaseData::getTime).thenComparing(dataCurve -> dataCurve.mId ));

        // exec curve generate task
        batchExecCurveGenTask(curveDataList);
        return curveDataList;
    }

    @Override
    public boolean doesAreaHasCurve(RectF screenRect, Predicate<DataCurve> curveFilter) {
        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries
            rect = limitRectOnInfiniteCanvas(screenRect);
        } else {
            rect = limitRect(screenRect);
        }

        int fromPoolIndex, toPoolIndex;

        if (rect.top > 0) {
            fromPoolIndex = rect.top / 100;
            toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            // look for data which are not deleted and may be intersect with ScreenRectF
            for (int i = fromPoolIndex; i <= toPoolIndex; i++) {
                if (hasNoDeletedIntersectCurve(mCurveDataPool[i].mDataCurveList, screenRect, curveFilter)) {
                    // There is no try/finally here, so every early return must release the read
                    // lock itself.
                    mReadWriteLock.readLock().unlock();
                    return true;
                }
            }
            mReadWriteLock.readLock().unlock();
        } else {
            if (isApplyingInfiniteCanvas) {
                // handle negative vertical coordinates for infinite canvas
                fromPoolIndex = rect.top / 100;
                toPoolIndex = rect.bottom / 100;

                mReadWriteLock.readLock().lock();

                int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);

                if (toPoolIndex < 0) {
                    // check negative pools
                    for (int i = -toPoolIndex; i <= end; i++) {
                        if (hasNoDeletedIntersectCurve(mNegativeCurveDataPool[i].mDataCurveList, screenRect, curveFilter)) {
                            mReadWriteLock.readLock().unlock();
                            return true;
                        }
                    }
                } else {
                    // check both positive and negative pools
                    for (int j = 0; j <= toPoolIndex; j++) {
                        // check positive pools
                        if (hasNoDeletedIntersectCurve(mCurveDataPool[j].mDataCurveList, screenRect, curveFilter)) {
                            mReadWriteLock.readLock().unlock();
                            return true;
                        }
                    }

                    // check negative pools
                    for (int j = 0; j <= end; j++) {
                        if (hasNoDeletedIntersectCurve(mNegativeCurveDataPool[j].mDataCurveList, screenRect, curveFilter)) {
                            mReadWriteLock.readLock().unlock();
                            return true;
                        }
                    }
                }
                mReadWriteLock.readLock().unlock();
            }
        }
        return false;
    }

    /**
     * pool of curve data organized by row ranges
     * each pool contains curves that span the same vertical row range
     */
    private static class CurveDataPool {

        /**
         * This is a set, so adding the same curve twice keeps one entry per pool even though the
         * counters are raised twice.
         */
        final HashSet<DataCurve> mDataCurveList;

        CurveDataPool() {
            mDataCurveList = new HashSet<>(8);
        }
    }

    @Override
    public List<DataCurve> getCurvesInArea(RectF saveRectF) {
        boolean isApplyingInfiniteCanvas = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect;
        if (isApplyingInfiniteCanvas) {
            // limit rect to canvas boundaries
            rect = limitRectOnInfiniteCanvas(saveRectF);
        } else {
            rect = limitRect(saveRectF);
        }

        HashSet<DataCurve> dataCurveSet = new HashSet<>();
        int fromPoolIndex, toPoolIndex;

        if (rect.top > 0) {
            fromPoolIndex = Math.max(rect.top / 100, 0);
            toPoolIndex = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            Log.d(TAG, String.format("getCurvesInArea: %d %d", fromPoolIndex, toPoolIndex));
            mReadWriteLock.readLock().lock();
            // There is no intersection test: every curve in the covered 100-row pools is returned,
            // including curves in the same band that lie outside the rect.
            for (int i = fromPoolIndex; i <= toPoolIndex; i++) {
                dataCurveSet.addAll(mCurveDataPool[i].mDataCurveList);
            }
            mReadWriteLock.readLock().unlock();
        } else {
            // handle negative vertical coordinates for infinite canvas
            if (isApplyingInfiniteCanvas) {
                fromPoolIndex = rect.top / 100;
                toPoolIndex = rect.bottom / 100;

                mReadWriteLock.readLock().lock();

                int end = Math.min(fromPoolIndex < 0 ? -fromPoolIndex : 0, mNegativeCurveDataPool.length - 1);

                if (toPoolIndex < 0) {
                    // collect curve data from negative pools
                    for (int i = -toPoolIndex; i <= end; i++) {
                        dataCurveSet.addAll(mNegativeCurveDataPool[i].mDataCurveList);
                    }
                } else {
                    // collect curve data from both positive and negative pools
                    for (int j = 0; j <= toPoolIndex; j++) {
                        // collect curve data from positive pools
                        dataCurveSet.addAll(mCurveDataPool[j].mDataCurveList);
                    }

                    // collect curve data from negative pools
                    for (int j = 0; j <= end; j++) {
                        dataCurveSet.addAll(mNegativeCurveDataPool[j].mDataCurveList);
                    }
                }
                mReadWriteLock.readLock().unlock();
            }
        }

        List<DataCurve> dataCurveList = new ArrayList<>(dataCurveSet);

        Collections.sort(dataCurveList, CurveDataManager::curveCompare);

        return dataCurveList;
    }

    /**
     * Stops at the first curve that intersects, is not in state 3 and passes curveFilter.
     */
    private boolean hasNoDeletedIntersectCurve(HashSet<DataCurve> sources, RectF screenRect, Predicate<DataCurve> curveFilter) {
        for (DataCurve dataCurve : sources) {
            RectF originPageRectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(originPageRectF, false);
            if (RectF.intersects(originPageRectF, screenRect)
                    && dataCurve.mDataState != 3
                    && curveFilter.test(dataCurve)) {
                return true;
            }
        }
        return false;
    }

    private void collectNoDeletedIntersectCurves(HashSet<DataCurve> result, HashSet<DataCurve> sources, RectF screenRect, Predicate<DataCurve> curveFilter) {
        for (DataCurve dataCurve : sources) {
            RectF originPageRectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(originPageRectF, false);
            if (RectF.intersects(originPageRectF, screenRect)
                    && dataCurve.mDataState != 3
                    && curveFilter.test(dataCurve)) {
                result.add(dataCurve);
            }
        }
    }

    /**
     * Same as the filtered overload, without curveFilter.
     */
    private boolean hasNoDeletedIntersectCurve(HashSet<DataCurve> sources, RectF screenRect) {
        for (DataCurve dataCurve : sources) {
            RectF originPageRectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(originPageRectF, false);
            if (RectF.intersects(originPageRectF, screenRect)
                    && dataCurve.mDataState != 3) {
                return true;
            }
        }
        return false;
    }

    private void collectNoDeletedIntersectCurves(HashSet<DataCurve> result, HashSet<DataCurve> sources, RectF screenRect) {
        for (DataCurve dataCurve : sources) {
            RectF originPageRectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(originPageRectF, false);
            if (RectF.intersects(originPageRectF, screenRect)
                    && dataCurve.mDataState != 3) {
                result.add(dataCurve);
            }
        }
    }

    /**
     * compare data of Curve by id
     *
     * @param o1 : DataCurve to be compared.
     * @param o2 : another DataCurve to be compared.
     * @return Comparison result.
     */
    public static int curveCompare(DataCurve o1, DataCurve o2) {
        return Integer.compare(o1.mId, o2.mId);
    }

    @Override
    public void clear() {
        mReadWriteLock.writeLock().lock();
        for (CurveDataPool curveDataTable : mCurveDataPool) {
            curveDataTable.mDataCurveList.clear();
        }

        if (mNegativeCurveDataPool != null) {
            for (CurveDataPool curveDataTable : mNegativeCurveDataPool) {
                curveDataTable.mDataCurveList.clear();
            }
        }
        mReadWriteLock.writeLock().unlock();
        // Pools keep their current length while counters are rebuilt from the current mMaxPage, so
        // the two only agree while mMaxPage is unchanged since init().
        mRowCounters = new int[mMaxPage * mPageHeight];
        mColumnCounters = new int[1000];
    }
}
