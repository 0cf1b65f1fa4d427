/*
 * Indexes pen curves by vertical position so that redraw bounds and area queries only scan nearby
 * curves. Each added curve goes into every 100-row pool band its clamped, pen-translated save
 * rectangle covers. One pool array holds y at or above zero and a mirror array holds negative y on
 * the infinite canvas, while per-row and per-column counters record how many curves span each
 * coordinate so overall bounds come from a scan for nonzero entries. Pool sets are guarded by a
 * reentrant read-write lock, and queries gather band candidates, test exact rectangles,
 * deduplicate through a HashSet, sort, and may block while curve-generation tasks run on the
 * executor.
 */
package com.miui.libhandwritingpreview.manager;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.miui.libhandwritingpreview.PreCurveGenTask;
import com.miui.libhandwritingpreview.engine.PenPreEngine;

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

import xc.engine.core.graphics.curve.CurveGenExecutor;
import xc.engine.core.graphics.curve.ICurveDataManager;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurveChangeListener;
import xc.engine.utils.FeatureManager;

public class PreCurveDataManager extends ICurveDataManager{
    /**
     * Its executor service runs PreCurveGenTask jobs; every execute method below checks isShutdown
     * first and then blocks the caller on a CountDownLatch that is handed to each task.
     */
    public final CurveGenExecutor mCurveGenExecutor = new CurveGenExecutor();
    /**
     * Number of pages that the row counters and positive pools are sized for; init, clear and both
     * clamping methods read it, so it must be set before init is called for the arrays to match.
     */
    public int mMaxPage = 0;
    /**
     * Height of one page in rows; with mMaxPage 2 there are 3200 row counters and 32 pools of 100
     * rows.
     */
    private final int mPageHeight = 1600;
    private int[] mColumnCounters; // 记录通过每列的AV数量
    /**
     * Reentrant, so the batch add and remove methods can hold the write lock while each per-curve
     * call and notifyMathDataChange take it again on the same thread.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private CurveDataPool[] mCurveDataPool;  //将整页纸分割成n个数据池，每个数据池高度为100
    /**
     * Bands for y below zero on the infinite canvas; index i is the magnitude of y / 100 truncated
     * toward zero, so y -250 falls in index 2 and y -50 shares index 0 with positive band 0.
     */
    private CurveDataPool[] mNegativeCurveDataPool;
    private int[] mRowCounters; // 记录通过每行的AV数量
    /**
     * A plain list with no synchronisation of its own; notification walks it under the pool write
     * lock, but adding and removing listeners take no lock.
     */
    private final List<ICurveChangeListener> mCurveChangeListeners = new ArrayList<>();
    private final String TAG = "PreCurveDataManager";
    private final PenPreEngine mPenEngine;

    /**
     * init runs here while mMaxPage is still 0, so the row counters and both pool arrays start
     * with length zero until init is called again after mMaxPage is set.
     */
    public PreCurveDataManager(PenPreEngine engine) {
        this.mPenEngine = engine;
        init();
    }

    /**
     * Rebuilds all index storage from scratch for the current mMaxPage and drops every pooled
     * curve: mMaxPage * 1600 row counters, 1000 column counters and one pool per 100 rows, for
     * example 48 pools for 3 pages.
     */
    public final void init() {
        mRowCounters = new int[mMaxPage * mPageHeight];
        mColumnCounters = new int[1000];
        mCurveDataPool = new CurveDataPool[mMaxPage * mPageHeight / 100];
        for (int i = 0; i < mCurveDataPool.length; i++) {
            mCurveDataPool[i] = new CurveDataPool();
        }
        // Must run after the positive pools exist, because the negative array copies their length.
        initInfiniteData();
    }

    /**
     * 初始化负坐标方向的数据池，数量与正方向数据池相同
     */
    private void initInfiniteData() {
        mNegativeCurveDataPool = new CurveDataPool[mCurveDataPool.length];
        for (int i = 0; i < mNegativeCurveDataPool.length; i++) {
            mNegativeCurveDataPool[i] = new CurveDataPool();
        }
    }

    @Override
    public void addCurveChangeListener(ICurveChangeListener listener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per change.
        if (listener == null || mCurveChangeListeners.contains(listener)) return;
        mCurveChangeListeners.add(listener);
    }

    @Override
    public void removeCurveChangeListener(ICurveChangeListener listener) {
        mCurveChangeListeners.remove(listener);
    }

    /**
     * Listeners are called in registration order; an exception from one is logged and does not
     * stop the rest from being notified.
     */
    private void notifyCurveChanged(DataCurve dataCurve, String type) {
        for (ICurveChangeListener listener : mCurveChangeListeners) {
            try {
                listener.onCurveChanged(dataCurve, type);
            } catch (Exception e) {
                Log.e(TAG, "Notice onCurveChanged failed: " + e.getMessage());
            }
        }
    }

    /**
     * Clamp used on the infinite canvas: like limitRect, except top is left unclamped so it can be
     * zero or negative and route a curve to the negative pools. Left still floors at 1 and right
     * caps at 999 so the column counter loops stay in bounds, and the float-to-int casts truncate
     * toward zero, so a top of -0.5 becomes 0.
     */
    private Rect limitRectOnInfiniteCanvas(RectF rect) {
        if (rect == null) {
            rect = new RectF(); // 不改变结果，方便后续流程
        }
        Rect rectTemp = new Rect();
        float borderSpacing = 0;
        rectTemp.left = Math.max(0+1, (int) (rect.left - borderSpacing));
        rectTemp.top = (int) (rect.top);
        rectTemp.right = Math.min(1000-1, (int) (rect.right + borderSpacing));
        rectTemp.bottom = Math.min(mMaxPage * mPageHeight-1, (int) (rect.bottom + borderSpacing));
        return rectTemp;
    }

    /**
     * 将数据添加到数据池中。
     * 直接计算DataCurve在surface中的位置，用来记录一个curve占据的数据池范围
     *
     * @param dataCurve : 待添加的数据AV
     * @return : 返回需要重绘的矩形框
     */
    @Override
    public RectF addDataToPool(DataCurve dataCurve) {
        // The save rect is shifted by the curve's pen point before clamping, so pooling uses the
        // same on-surface position that the queries later test against.
        RectF rectF = dataCurve.getSaveRect();
        dataCurve.translateRectByPenPoint(rectF, false);

        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        // The clamp chosen decides the routing: limitRect forces top to at least 1, so the
        // non-positive branch below can only be reached on the infinite canvas.
        Rect rect = isEnable ? limitRectOnInfiniteCanvas(rectF) : limitRect(rectF);

        // 更新在每行和每列的数量
        for (int i = rect.left - 1; i <= rect.right; i++) {
            // Counting starts one column left of rect.left, which is why left is clamped to at
            // least 1; a curve spanning columns 10 to 120 increments counters 9 to 120.
            mColumnCounters[i]++;
        }
        // Only a curve whose clamped top is positive updates row counters and the positive pools;
        // a top of zero or less goes to the else branch, which changes no row counter.
        if (rect.top > 0) {
            for (int i = rect.top - 1; i <= rect.bottom; i++) {
                mRowCounters[i]++;
            }

            // Integer division maps rows to 100-row bands; top 250 and bottom 430 give pools 2 to
            // 4, and the bottom band is capped at the last pool.
            int lowPressTop = rect.top / 100;
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            // Only the pool sets change under the write lock; the counter arrays above are updated
            // before it is taken.
            mReadWriteLock.writeLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {
                mCurveDataPool[i].mDataCurveList.add(dataCurve);
            }
            mReadWriteLock.writeLock().unlock();
        } else {
            // 这里考虑到后面可能会有bottom是正值的可能
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.writeLock().lock();
            try {
            int invert_y = 0;
            int minTop = 0;
            // Division truncates toward zero, so top -450 gives lowPressTop -4 and invert_y 4,
            // while any top from -99 to 0 leaves invert_y at 0.
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            // When the bottom is at -100 or lower, the curve only uses negative pools minTop to
            // invert_y; top -450 and bottom -120 fill negative pools 1 to 4.
            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        mNegativeCurveDataPool[i].mDataCurveList.add(dataCurve);
                    }
                }
            } else if(isEnable) {
                for (int i = 0; i <= lowPressBottom; i++) {
                    mCurveDataPool[i].mDataCurveList.add(dataCurve);
                }
                for (int i = minTop; i <= invert_y; i++) {
                    mNegativeCurveDataPool[i].mDataCurveList.add(dataCurve);
                }
            }
            } finally {
                mReadWriteLock.writeLock().unlock();
            }
        }
        // Runs after the pool lock is released, and notifyMathDataChange takes the write lock
        // again for the callbacks.
        notifyMathDataChange(dataCurve, "ADD");
        // The draw rect is returned rather than the clamped pooling rect, so callers redraw the
        // stroke's own area.
        return dataCurve.getDrawRect();
    }

    /**
     * 将数据从数据池中移除
     *
     * @param dataCurve : 待移除的数据AV
     * @return : 返回需要重绘的矩形框
     */
    @Override
    public RectF removeDataFromPool(DataCurve dataCurve) {
        // Decrements and removals only undo addDataToPool if the same clamped rect comes out here,
        // so the curve's save rect, pen point and canvas mode must match those in effect when it
        // was added.
        RectF rectF = dataCurve.getSaveRect();
        dataCurve.translateRectByPenPoint(rectF, false);

        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;

        Rect rect = isEnable ? limitRectOnInfiniteCanvas(rectF) : limitRect(rectF);

        for (int i = rect.left - 1; i <= rect.right; i++) {
            mColumnCounters[i]--;
        }

        if (rect.top > 0) {
            for (int i = rect.top - 1; i <= rect.bottom; i++) {
                mRowCounters[i]--;
            }

            int lowPressTop = rect.top / 100;
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.writeLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {
                mCurveDataPool[i].mDataCurveList.remove(dataCurve);
            }
            mReadWriteLock.writeLock().unlock();
        } else if (isEnable) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.writeLock().lock();
            int invert_y = 0;
            int minTop = 0;
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        // Removing a curve from a pool that does not hold it has no effect, so
                        // band ranges wider than the ones used when adding do no harm to the sets.
                        mNegativeCurveDataPool[i].mDataCurveList.remove(dataCurve);
                    }
                }
            } else {
                for (int i = 0; i <= lowPressBottom; i++) {
                    mCurveDataPool[i].mDataCurveList.remove(dataCurve);
                }
                for (int i = minTop; i <= invert_y; i++) {
                    mNegativeCurveDataPool[i].mDataCurveList.remove(dataCurve);
                }
            }
            mReadWriteLock.writeLock().unlock();
        }
        notifyMathDataChange(dataCurve, "REMOVE");

        return dataCurve.getDrawRect();
    }

    /**
     * 添加数据到数据池中，并且同时获取重绘区域
     */
    @Override
    public RectF addDataAndGetRectF(List<DataCurve> lstAddDataCurve) {
        // The write lock is held across the whole batch so readers never see it half applied; each
        // addDataToPool call takes the same lock again reentrantly.
        mReadWriteLock.writeLock().lock();
        RectF rectF;
        try {
            // The loop runs over a copy, a fixed snapshot of the caller's list.
            List<DataCurve> needPostAddCurveList = new ArrayList<>(lstAddDataCurve);
            if (!needPostAddCurveList.isEmpty()) {
                Log.d(TAG, "addDataAndGetRectF: " + needPostAddCurveList.size());
                // The first curve's draw rect seeds the result and each later one is unioned in;
                // an empty list yields an empty RectF.
                rectF = addDataToPool(needPostAddCurveList.get(0));
                for (int i = 1; i < needPostAddCurveList.size(); i++) {
                    rectF.union(addDataToPool(needPostAddCurveList.get(i)));
                }
            } else {
                rectF = new RectF();
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return rectF;
    }

    /**
     * 从数据池中移除数据，并且同时获取重绘区域
     */
    @Override
    public RectF removeDataAndGetRectF(List<DataCurve> lstAddDataCurve) {
        // Mirrors addDataAndGetRectF, with the same reentrant locking and the same union of each
        // curve's draw rect.
        mReadWriteLock.writeLock().lock();
        RectF rectF;
        try {
            List<DataCurve> needPostAddCurveList = new ArrayList<>(lstAddDataCurve);
            if (!needPostAddCurveList.isEmpty()) {
                Log.d(TAG, "removeDataAndGetRectF: " + needPostAddCurveList.size());
                rectF = removeDataFromPool(needPostAddCurveList.get(0));
                for (int i = 1; i < needPostAddCurveList.size(); i++) {
                    rectF.union(removeDataFromPool(needPostAddCurveList.get(i)));
                }
            } else {
                rectF = new RectF();
            }
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
        return rectF;
    }

    /** 数学识别功能使用 */
    private void notifyMathDataChange(DataCurve dataCurve, String type) {
        // Listeners are only called while math recognition is enabled in FeatureManager; otherwise
        // adds and removals go unreported.
        if (!FeatureManager.getInstance().isEnableMathRecognition()) {
            return;
        }
        try {
            // Callbacks run while the write lock is held, so pool readers wait until every
            // listener returns.
            mReadWriteLock.writeLock().lock();
            notifyCurveChanged(dataCurve, type);
        } finally {
            mReadWriteLock.writeLock().unlock();
        }
    }

    /**
     * 生成矩阵曲线方法
     */
    @Override
    public void executeCurveGenTask(DataCurve dataCurve) {
        // Generates one curve synchronously: the latch starts at 1, is passed to the task, and the
        // caller blocks on it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        PreCurveGenTask task = new PreCurveGenTask(dataCurve, mPenEngine, countDownLatch);
        if(!mCurveGenExecutor.mExecutorService.isShutdown()) {
            mCurveGenExecutor.mExecutorService.execute(task);
        } else {
            // A shut-down executor runs no task, so the latch is released here and await returns
            // at once.
            countDownLatch.countDown();
        }
        try {
            // An interrupt ends the wait early and is swallowed, so the method can return before
            // the task has run.
            countDownLatch.await();
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public RectF calculateDrawRect() {
        // On the infinite canvas, whose curves above zero may lack row counts, bounds are the
        // union of every cached curve's translated save rect instead of a counter scan.
        if (mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas) {
            return calculateInfiniteDrawRect(getCachedCurveList());
        } else {
            // The defaults cover the case with no curves: first indexes stay 0 and last ones -1,
            // which the Math.max calls below turn into an empty rect at the origin.
            int firstColumn = 0;
            for (int i = 0; i < mColumnCounters.length; i++) {
                if (mColumnCounters[i] != 0) {
                    firstColumn = i;
                    break;
                }
            }

            int firstRow = 0;
            for (int i = 0; i < mRowCounters.length; i++) {
                if (mRowCounters[i] != 0) {
                    firstRow = i;
                    break;
                }
            }

            int lastColumn = -1;
            for (int i = mColumnCounters.length - 1; i >= 0; i--) {
                if (mColumnCounters[i] != 0) {
                    lastColumn = i;
                    break;
                }
            }

            int lastRow = -1;
            for (int i = mRowCounters.length - 1; i >= 0; i--) {
                if (mRowCounters[i] != 0) {
                    lastRow = i;
                    break;
                }
            }

            // 创建矩形对象
            RectF rect = new RectF(
                    firstColumn % mColumnCounters.length,
                    firstRow % mRowCounters.length,
                    Math.max(lastColumn, 0),
                    Math.max(lastRow, 0)
            );

            // Last indexes are inclusive, so one is added to make right and bottom exclusive; a
            // curve with save rect 10,50 to 120,300 sets counters from 9 and 49, giving
            // 9,49,121,301. The empty rect is left as it is.
            if (!rect.isEmpty()) {
                rect.right += 1;
                rect.bottom += 1;
            }

            return rect;
        }
    }

    /**
     * Null or empty input yields an empty RectF; otherwise the first curve's translated save rect
     * seeds the result and each later one is unioned in, with no clamping.
     */
    private RectF calculateInfiniteDrawRect(List<DataCurve> dataCurves) {
        if (dataCurves == null || dataCurves.isEmpty()) {
            return new RectF();
        }

        RectF rectF = new RectF();
        DataCurve firstCurve = dataCurves.get(0);

        RectF drawRect = firstCurve.getSaveRect();
        firstCurve.translateRectByPenPoint(drawRect, false);
        rectF.set(drawRect);

        for (int i = 1; i < dataCurves.size(); i++) {
            DataCurve currentCurve = dataCurves.get(i);

            RectF currentDrawRect = currentCurve.getSaveRect();
            currentCurve.translateRectByPenPoint(currentDrawRect, false);
            rectF.union(currentDrawRect);
        }
        return rectF;
    }

    /**
     * 对矩形框进行边界限制，防止越界
     *
     * @param rect : 待处理的矩形框
     * @return : 处理完成的矩形框
     */
    @Override
    public Rect limitRect(RectF rect) {
        if (rect == null) {
            rect = new RectF(); // 不改变结果，方便后续流程
        }
        Rect rectTemp = new Rect();

        // Zero padding, so the rect is clamped exactly as given.
        float borderSpacing = 0;

        // Left and top floor at 1 because the counter loops index left-1 and top-1; right caps at
        // column 999 and bottom at the last row, so with mMaxPage 2 a rect -5,2000.7,1200,5000
        // becomes 1,2000,999,3199.
        rectTemp.left = Math.max(0+1, (int) (rect.left - borderSpacing));
        rectTemp.top = Math.max(0+1, (int) (rect.top - borderSpacing));
        rectTemp.right = Math.min(1000-1, (int) (rect.right + borderSpacing));
        rectTemp.bottom = Math.min(mMaxPage * mPageHeight-1, (int) (rect.bottom + borderSpacing));

        return rectTemp;
    }

    /**
     * 自适应屏幕矩阵曲线方法
     */
    @Override
    public void executeScalableCurveGenTask(DataCurve dataCurve) {
        // Same blocking single-task flow as executeCurveGenTask, except that the task is flagged
        // isScale.
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        PreCurveGenTask task = new PreCurveGenTask(dataCurve, mPenEngine, countDownLatch);
        // The flag is set before execute, so the worker thread sees it when the task starts.
        task.isScale = true;
        if(!mCurveGenExecutor.mExecutorService.isShutdown()) {
            mCurveGenExecutor.mExecutorService.execute(task);
        } else {
            countDownLatch.countDown();
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException ignore) {
        }
    }

    @Override
    public void clear() {
        // Pool sets are emptied in place under the write lock, and both pool arrays keep their
        // length.
        mReadWriteLock.writeLock().lock();
        for (CurveDataPool curveDataPool : mCurveDataPool) {
            curveDataPool.mDataCurveList.clear();
        }
        if(mNegativeCurveDataPool != null) {
            for(CurveDataPool negativeCurveDataPool : mNegativeCurveDataPool) {
                negativeCurveDataPool.mDataCurveList.clear();
            }
        }
        mReadWriteLock.writeLock().unlock();
        // The counters are replaced after the lock is released, sized for the current mMaxPage, so
        // every row and column span reads as empty.
        mRowCounters = new int[mMaxPage * mPageHeight];
        mColumnCounters = new int[1000];
    }

    @Override
    public void batchExecCurveGenTask(List<DataCurve> curveList) {
        // The latch starts at the list size; each entry counts it down once, either here for state
        // 3, in executeOrCountDown, or through the task it is handed to, so the await ends once
        // the whole batch is accounted for.
        final CountDownLatch countDownLatch = new CountDownLatch(curveList.size());

        List<DataCurve> needPostCurveList = new ArrayList<>(curveList);
        for (DataCurve dataCurve : needPostCurveList) {
            // Curves in state 3, the state the NoDeleted helpers skip, get no task; counting down
            // for them keeps the latch total equal to the list size.
            if (dataCurve.mDataState == 3) {
                countDownLatch.countDown();
            } else {
                PreCurveGenTask task = new PreCurveGenTask(dataCurve, mPenEngine, countDownLatch);
                executeOrCountDown(task, countDownLatch);
            }
        }
        try {
            // Blocks the caller until the batch's latch reaches zero; an interrupt ends the wait
            // silently.
            countDownLatch.await();
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Same as batchExecCurveGenTask, with each task flagged isScale.
     */
    @Override
    public void batchExecScalableCurveGenTask(List<DataCurve> curveList) {
        final CountDownLatch countDownLatch = new CountDownLatch(curveList.size());

        List<DataCurve> needPostCurveList = new ArrayList<>(curveList);
        for (DataCurve dataCurve : needPostCurveList) {
            if (dataCurve.mDataState == 3) {
                countDownLatch.countDown();
            } else {
                PreCurveGenTask task = new PreCurveGenTask(dataCurve, mPenEngine, countDownLatch);
                task.isScale = true;
                executeOrCountDown(task, countDownLatch);
            }
        }
        try {
            countDownLatch.await();
        } catch (InterruptedException ignore) {
        }
    }

    /**
     * Submits a batch task to the curve pool. A task that can't be submitted, because the pool is
     * shut down or rejects it, counts the batch's latch down itself so the wait still ends.
     */
    private void executeOrCountDown(PreCurveGenTask task, CountDownLatch countDownLatch) {
        if(!mCurveGenExecutor.mExecutorService.isShutdown()) {
            // A passed isShutdown check does not stop a pool that is shutting down from rejecting
            // the task, so the rejection is still caught.
            try {
                mCurveGenExecutor.mExecutorService.execute(task);
            } catch (RejectedExecutionException e) {
                Log.e(TAG, "Task rejected, thread pool is shutting down: " + e.getMessage());
                countDownLatch.countDown();
            }
        } else {
            countDownLatch.countDown();
        }
    }

    @Override
    public List<DataCurve> getCachedCurveList() {
        // A set is used because a curve spanning several bands sits in each of those pools; the
        // result lists each curve once, ordered by mId ascending.
        HashSet<DataCurve> tempList = new HashSet<>();

        // The read lock covers only the copying; sorting runs on the private list after release.
        mReadWriteLock.readLock().lock();
        for (int i = 0; i < mCurveDataPool.length; i++) {
            tempList.addAll(mCurveDataPool[i].mDataCurveList);
        }
        if(mNegativeCurveDataPool != null) {
            for(int j = 0; j < mNegativeCurveDataPool.length; j++) {
                tempList.addAll(mNegativeCurveDataPool[j].mDataCurveList);
            }
        }
        mReadWriteLock.readLock().unlock();

        ArrayList<DataCurve> list = new ArrayList<>(tempList);
        Collections.sort(list, PreCurveDataManager::curveCompare);
        return list;
    }

    /**
     * Ascending by mId; Integer.compare avoids the overflow that subtracting two ids could cause.
     */
    public static int compareDataId(DataCurve a, DataCurve b) {
        // 从小到大排序
        return Integer.compare(a.mId, b.mId);
    }

    /**
     * 根据给定的范围内扫描相交数据
     *
     * @param srcRect 要相交的矩形区域
     * @return 返回相交的数据曲线列表
     */
    public final List<DataCurve> scanIntersectDataCurve(final RectF srcRect, boolean isBatchExecCurveGenTask) {
        // Null yields an empty list without touching the pools or the executor.
        if (srcRect == null) {
            return new ArrayList<>();
        }

        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        // The clamped rect only chooses which bands to scan; the exact intersection test uses the
        // unclamped srcRect.
        Rect rect = isEnable ? limitRectOnInfiniteCanvas(srcRect) : limitRect(srcRect);

        HashSet<DataCurve> tempList = new HashSet<>();

        if (rect.top > 0) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {
                // Unlike the NoDeleted helpers, this keeps curves in every state, state 3
                // included.
                collectIntersectCurves(tempList, mCurveDataPool[i].mDataCurveList, srcRect);
            }
            mReadWriteLock.readLock().unlock();
        } else if (isEnable) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.readLock().lock();
            int invert_y = 0;
            int minTop = 0;
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        collectIntersectCurves(tempList, mNegativeCurveDataPool[i].mDataCurveList, srcRect);
                    }
                }
            } else {
                for (int i = 0; i <= lowPressBottom; i++) {
                    collectIntersectCurves(tempList, mCurveDataPool[i].mDataCurveList, srcRect);
                }
                for (int i = minTop; i <= invert_y; i++) {
                    collectIntersectCurves(tempList, mNegativeCurveDataPool[i].mDataCurveList, srcRect);
                }
            }
            mReadWriteLock.readLock().unlock();
        }

        ArrayList<DataCurve> list = new ArrayList<>(tempList);

        list.sort((a, b) -> Integer.compare(a.mId, b.mId));

        // When requested, generation runs for the matches and blocks before the list is returned.
        if(isBatchExecCurveGenTask) {
            batchExecCurveGenTask(list);
        }

        return list;
    }

    /**
     * Refines the coarse band match: a curve is kept only if its pen-translated save rect
     * intersects srcRect, and RectF.intersects treats rects that only touch at an edge as not
     * intersecting.
     */
    private void collectIntersectCurves(HashSet<DataCurve> destList, HashSet<DataCurve> sourceList, RectF srcRect) {
        for (DataCurve dataCurve : sourceList) {

            RectF rectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(rectF, false);
            if (RectF.intersects(rectF, srcRect)) {
                destList.add(dataCurve);
            }
        }
    }

    /**
     * Finds the curves that intersect srcRect and are not in state 3, runs generation for them,
     * then splits the id-ordered list into runs of consecutive curves that share getType().
     */
    @Override
    public List<List<DataCurve>> getIntersectingCurves(RectF srcRect) {
        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect = isEnable ? limitRectOnInfiniteCanvas(srcRect) : limitRect(srcRect);
        HashSet<DataCurve> tempList = new HashSet<>();

        if (rect.top > 0) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {

                collectNoDeletedIntersectCurves(tempList, mCurveDataPool[i].mDataCurveList, srcRect);

            }
            mReadWriteLock.readLock().unlock();
        } else if (isEnable) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.readLock().lock();
            int invert_y = 0;
            int minTop = 0;
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        collectNoDeletedIntersectCurves(tempList, mNegativeCurveDataPool[i].mDataCurveList, srcRect);
                    }
                }
            } else {
                for (int i = 0; i <= lowPressBottom; i++) {
                    collectNoDeletedIntersectCurves(tempList, mCurveDataPool[i].mDataCurveList, srcRect);
                }
                for (int i = minTop; i <= invert_y; i++) {
                    collectNoDeletedIntersectCurves(tempList, mNegativeCurveDataPool[i].mDataCurveList, srcRect);
                }
            }
            mReadWriteLock.readLock().unlock();
        }

        ArrayList<DataCurve> list = new ArrayList<>(tempList);

        Collections.sort(list, PreCurveDataManager::compareDataId);
        // Generation blocks here, before grouping, until the batch's latch is released.
        batchExecCurveGenTask(list);

        List<List<DataCurve>> lst = new ArrayList<>();
        List<DataCurve> dataCurveList = null;
        // Each curve is compared with the first of the current run, so types A,A,B,A give three
        // groups: A,A then B then A. An empty list returns an empty outer list, and the loop below
        // never runs, so the null run is never read.
        if (list.size() > 0) {
            dataCurveList = new ArrayList<>();
            dataCurveList.add(list.get(0));
            lst.add(dataCurveList);
        }
        for (int i = 1; i < list.size(); i++) {
            DataCurve curAV = list.get(i);
            if (curAV.getType() == dataCurveList.get(0).getType()) {
                dataCurveList.add(curAV);
            } else {
                dataCurveList = new ArrayList<>();
                dataCurveList.add(curAV);
                lst.add(dataCurveList);
            }
        }

        return lst;
    }

    /**
     * Like getIntersectingCurves, but a curve must also pass the predicate, and the result is
     * ordered by time rather than grouped.
     */
    @Override
    public List<DataCurve> getDesiredCurvesInArea(RectF srcRect, Predicate<DataCurve> predicate) {
        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect = isEnable ? limitRectOnInfiniteCanvas(srcRect) : limitRect(srcRect);

        HashSet<DataCurve> tempList = new HashSet<>();

        if (rect.top > 0) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {

                collectNoDeletedIntersectCurves(tempList, mCurveDataPool[i].mDataCurveList, srcRect, predicate);

            }
            mReadWriteLock.readLock().unlock();
        } else if (isEnable) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.readLock().lock();
            int invert_y = 0;
            int minTop = 0;
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        collectNoDeletedIntersectCurves(tempList, mNegativeCurveDataPool[i].mDataCurveList, srcRect, predicate);
                    }
                }
            } else {
                for (int i = 0; i <= lowPressBottom; i++) {
                    collectNoDeletedIntersectCurves(tempList, mCurveDataPool[i].mDataCurveList, srcRect, predicate);
                }
                for (int i = minTop; i <= invert_y; i++) {
                    collectNoDeletedIntersectCurves(tempList, mNegativeCurveDataPool[i].mDataCurveList, srcRect, predicate);
                }
            }
            mReadWriteLock.readLock().unlock();
        }

        ArrayList<DataCurve> list = new ArrayList<>(tempList);

        // Ties on getTime fall back to mId, so curves with equal timestamps keep a fixed order.
        list.sort(Comparator.comparingLong(DataCurve::getTime)
                .thenComparing(t->t.mId));

        batchExecCurveGenTask(list);

        return list;
    }

    /**
     * Reports whether any curve that intersects srcRect, is not in state 3 and passes the
     * predicate exists, stopping at the first match; each early return releases the read lock
     * itself because no finally block does.
     */
    @Override
    public boolean doesAreaHasCurve(RectF srcRect, Predicate<DataCurve> predicate) {
        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect = isEnable ? limitRectOnInfiniteCanvas(srcRect) : limitRect(srcRect);

        if (rect.top > 0) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            mReadWriteLock.readLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {

                if(hasNoDeletedIntersectCurve(mCurveDataPool[i].mDataCurveList, srcRect, predicate)) {
                    mReadWriteLock.readLock().unlock();
                    return true;
                }
            }
            mReadWriteLock.readLock().unlock();
        } else if (isEnable) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.readLock().lock();
            int invert_y = 0;
            int minTop = 0;
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        if(hasNoDeletedIntersectCurve(mNegativeCurveDataPool[i].mDataCurveList, srcRect, predicate)) {
                            mReadWriteLock.readLock().unlock();
                            return true;
                        }
                    }
                }
            } else {
                for (int i = 0; i <= lowPressBottom; i++) {
                    if(hasNoDeletedIntersectCurve(mCurveDataPool[i].mDataCurveList, srcRect, predicate)) {
                        mReadWriteLock.readLock().unlock();
                        return true;
                    }
                }
                for (int i = minTop; i <= invert_y; i++) {
                    if(hasNoDeletedIntersectCurve(mNegativeCurveDataPool[i].mDataCurveList, srcRect, predicate)) {
                        mReadWriteLock.readLock().unlock();
                        return true;
                    }
                }
            }
            mReadWriteLock.readLock().unlock();
        }
        return false;
    }

    /**
     * Returns every curve held in the bands the area covers, with no intersection or state check,
     * so a result may lie beside srcRect or elsewhere in a touched 100-row band.
     */
    @Override
    public List<DataCurve> getCurvesInArea(RectF srcRect) {
        boolean isEnable = mPenEngine.mCanvasOperator.isApplyingInfiniteCanvas;
        Rect rect = isEnable ? limitRectOnInfiniteCanvas(srcRect) : limitRect(srcRect);
        HashSet<DataCurve> tempList = new HashSet<>();

        if (rect.top > 0) {
            // Top is positive in this branch, so the Math.max leaves the band index unchanged.
            int lowPressTop = Math.max(rect.top / 100, 0);
            int lowPressBottom = Math.min(rect.bottom / 100, mCurveDataPool.length - 1);

            Log.d(TAG, String.format("getCurvesInArea: %d %d", lowPressTop, lowPressBottom));

            mReadWriteLock.readLock().lock();
            for (int i = lowPressTop; i <= lowPressBottom; i++) {
                tempList.addAll(mCurveDataPool[i].mDataCurveList);
            }
            mReadWriteLock.readLock().unlock();
        } else if (isEnable) {
            int lowPressTop = rect.top / 100;
            int lowPressBottom = rect.bottom / 100;

            mReadWriteLock.readLock().lock();
            int invert_y = 0;
            int minTop = 0;
            if(lowPressTop < 0)
                invert_y = -lowPressTop;

            if(lowPressBottom < 0) {
                minTop = -lowPressBottom;
                if(minTop <= invert_y) {
                    for (int i = minTop; i <= invert_y; i++) {
                        tempList.addAll(mNegativeCurveDataPool[i].mDataCurveList);
                    }
                }
            } else {
                for (int i = 0; i <= lowPressBottom; i++) {
                    tempList.addAll(mCurveDataPool[i].mDataCurveList);
                }
                for (int i = minTop; i <= invert_y; i++) {
                    tempList.addAll(mNegativeCurveDataPool[i].mDataCurveList);
                }
            }
            mReadWriteLock.readLock().unlock();
        }

        ArrayList<DataCurve> list = new ArrayList<>(tempList);

        // Ordered by mId ascending, like getCachedCurveList.
        list.sort(PreCurveDataManager::curveCompare);
        return list;
    }

    /**
     * Returns on the first curve that intersects, is not in state 3 and passes the predicate; the
     * && order means the predicate only runs for intersecting curves outside state 3.
     */
    private boolean hasNoDeletedIntersectCurve(HashSet<DataCurve> sourceList, RectF srcRect, Predicate<DataCurve> predicate) {
        for (DataCurve dataCurve : sourceList) {
            RectF rectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(rectF, false);
            if (RectF.intersects(rectF, srcRect)) {
                if (dataCurve.mDataState != 3
                        && predicate.test(dataCurve)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same tests as the predicate form of hasNoDeletedIntersectCurve, but collects every match;
     * the set absorbs curves found again in another band.
     */
    private void collectNoDeletedIntersectCurves(HashSet<DataCurve> destList, HashSet<DataCurve> sourceList, RectF srcRect, Predicate<DataCurve> predicate) {
        for (DataCurve dataCurve : sourceList) {
            RectF rectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(rectF, false);
            if (RectF.intersects(rectF, srcRect)) {
                if (dataCurve.mDataState != 3
                        && predicate.test(dataCurve)) {
                    destList.add(dataCurve);
                }
            }
        }
    }

    /**
     * Predicate-free form: any intersecting curve not in state 3 counts as a match.
     */
    private boolean hasNoDeletedIntersectCurve(HashSet<DataCurve> sourceList, RectF srcRect) {
        for (DataCurve dataCurve : sourceList) {
            RectF rectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(rectF, false);
            if (RectF.intersects(rectF, srcRect)) {
                if (dataCurve.mDataState != 3) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Predicate-free collector used by getIntersectingCurves; state 3 curves are skipped.
     */
    private void collectNoDeletedIntersectCurves(HashSet<DataCurve> destList, HashSet<DataCurve> sourceList, RectF srcRect) {
        for (DataCurve dataCurve : sourceList) {
            RectF rectF = dataCurve.getSaveRect();
            dataCurve.translateRectByPenPoint(rectF, false);
            if (RectF.intersects(rectF, srcRect)) {
                if (dataCurve.mDataState != 3) {
                    destList.add(dataCurve);
                }
            }
        }
    }

    /**
     * Same ascending mId order as compareDataId.
     */
    public static int curveCompare(DataCurve left, DataCurve right) {
        // 直接比较id
        return Integer.compare(left.mId, right.mId);
    }

    /**
     * One 100-row band. As a set, it stores a curve added twice to the same band only once and
     * drops it on a single removal, while the counters would count that curve twice.
     */
    private static class CurveDataPool {
        final HashSet<DataCurve> mDataCurveList = new HashSet<>(8);
    }

}
