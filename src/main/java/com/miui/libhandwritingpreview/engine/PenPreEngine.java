/*
 * Builds and owns a preview handwriting engine. The constructor starts a dedicated high-priority
 * handler thread, then creates the curve data manager, recognizer, algorithm, file IO, drawer,
 * canvas operator and data access, handing each of them this engine. It also registers an
 * in-process broadcast receiver that reports canvas data changes to the canvas operator's
 * listener. waitForIdle, resetCache and releaseAsync post their work to the engine thread through
 * the handler wrapper, while resetEngine, release and the curve moves run on the calling thread.
 * Curve moves take curves out of the curve data manager, shift them and put them back, and after
 * release several entry points return early.
 */
package com.miui.libhandwritingpreview.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miui.libhandwritingpreview.PreAlgorithmImpl;
import com.miui.libhandwritingpreview.fileio.PreInkEntFileIO;
import com.miui.libhandwritingpreview.interfaces.PreICreationEngine;
import com.miui.libhandwritingpreview.interfaces.PreICurveDataManager;
import com.miui.libhandwritingpreview.manager.PreCurveDataManager;
import com.miui.libhandwritingpreview.manager.PreDrawerWrapper;
import com.miui.libhandwritingpreview.manager.PrePenEngineHandlerWrapper;
import com.miui.libhandwritingpreview.operator.PreCanvasOperator;
import com.miui.libhandwritingpreview.util.PreDataAccessImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.stream.Collectors;

import xc.engine.api.CreationPageSDK;
import xc.engine.api.listener.IErrorListener;
import xc.engine.core.algorithm.IAlgorithmInterface;
import xc.engine.core.algorithm.recognize.RecognizeEngine;
import xc.engine.core.graphics.curve.ICurveDataManager;
import xc.engine.data.IDataAccess;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.DrawStateListenerManager;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.rule.IGlobalRulerOperator;
import xc.engine.operate.step.IStepManager;
import xc.engine.utils.ScreenInfo;

public class PenPreEngine implements PreICreationEngine {

    public static final int DEFAULT_CURVE_COLOR = -16776961;

    private final String RECEIVER_ACTION_RENDER = "com.miui.creation.render";

    public final Context mContext;

    public final PreAlgorithmImpl mAlgorithm;
    private final RecognizeEngine mRecognizeEngine;
    public final PreCanvasOperator mCanvasOperator;
    public final PreDataAccessImpl mDataAccess;
    public final PreDrawerWrapper mDrawerWrapper;
    public final PreInkEntFileIO mLoadEntFile;
    public final ScreenInfo mScreenInfo;
    private final String TAG = "PenPreEngine";
    public boolean mSinglePage;
    public final PrePenEngineHandlerWrapper mPenEngineHandlerWrapper;
    private final Object mToken;
    public final PreCurveDataManager mCurveDataManager;
    public IErrorListener mErrorListener;
    /**
     * Set to true at the end of the constructor and to false near the end of handleRelease;
     * isRelease reports its inverse.
     */
    private boolean isEnable;

    private int mOperatedModeType = 0;

    private PreMiCurveEngine mCurveEngine;

    public boolean hasBindSurfaceView = false;

    /**
     * Starts at 1.0 and is replaced in the constructor with the display density of the given
     * context.
     */
    public float mDensity = 1.0f;

    private BroadcastReceiver mReFreshBroadcastReceiver ;

    public DrawStateListenerManager mDrawStateManager;
    public long mCurrentTime;

    @Override
    public PreMiCurveEngine getCurveEngine() {
        return mCurveEngine;
    }

    /**
     * 创建引擎
     *
     * @param context Context
     * @param token   token
     * @return PreICreationEngine
     */
    public static PreICreationEngine createEngine(Context context, Object token) {
        // Every engine made here is single-page and runs the drawer initialization, since both
        // constructor flags are true.
        return new PenPreEngine(context, token, true, true);
    }

    private PenPreEngine(Context context, Object token, boolean isSinglePage, boolean needInitData) {
        mContext = context;
        mDensity = context.getResources().getDisplayMetrics().density;
        mToken = token;
        mSinglePage = isSinglePage;

        // The thread must be started before getLooper is called, because getLooper returns null
        // for an unstarted thread and otherwise waits until the looper exists.
        HandlerThread handlerThread = new HandlerThread("PenEngineUtils");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();

        mPenEngineHandlerWrapper = new PrePenEngineHandlerWrapper(this, handlerThread.getLooper());
        mScreenInfo = new ScreenInfo(context);
        mCurveDataManager = PreICurveDataManager.createInstance(this);
        mRecognizeEngine = new RecognizeEngine(context.getApplicationContext());
        mAlgorithm = new PreAlgorithmImpl(this);
        mLoadEntFile = new PreInkEntFileIO(this);
        mDrawerWrapper = new PreDrawerWrapper(this);
        mCanvasOperator = new PreCanvasOperator(this);
        mDataAccess = new PreDataAccessImpl(this);
        mDrawStateManager = new DrawStateListenerManager();

        mCurveEngine = new PreMiCurveEngine(this);

        // The receiver checks the action again before notifying, and does nothing when no canvas
        // listener is set.
        mReFreshBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null && intent.getAction().equals(RECEIVER_ACTION_RENDER) ) {
                    Log.d(TAG, "onReceive: onCanvasDataChanged");
                    if(mCanvasOperator.mCanvasOperateListener != null ){
                        mCanvasOperator.mCanvasOperateListener.onCanvasDataChanged(null,11);
                    }
                }
            }
        };
        // Because the receiver is registered through LocalBroadcastManager, it only gets intents
        // sent through the same process's manager, and handleRelease unregisters it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReFreshBroadcastReceiver, new IntentFilter(RECEIVER_ACTION_RENDER));

        isEnable = true;
        // With needInitData false the drawer stays uninitialized here, and resetCache can
        // initialize it later on the engine thread.
        if (needInitData) {
            mCanvasOperator.initDrawer();
            mCanvasOperator.setMaxPage(500);
        }
    }

    /**
     * Runs on whichever thread calls it: the caller's thread for release, or the engine thread for
     * releaseAsync.
     */
    private void handleRelease() {
        mRecognizeEngine.release();
        CreationPageSDK.clearHandler(mToken);
        mDrawerWrapper.release();

        mCurveDataManager.mCurveGenExecutor.mExecutorService.shutdown();

        //清理笔迹数据
        mDataAccess.getDataSet().clear();
        // quitSafely lets messages that are already due finish and drops later ones, so tasks
        // posted after this point never run.
        mPenEngineHandlerWrapper.getMHandler().getLooper().quitSafely();
        // A failed unregister is only logged, so the remaining teardown and the isEnable flag
        // still take effect.
        try {
            LocalBroadcastManager.getInstance(CreationPageSDK.sApplication).unregisterReceiver(mReFreshBroadcastReceiver);
        }catch (IllegalArgumentException illegalArgumentException){
            Log.e(TAG, "Error unregistering receiver", illegalArgumentException);
        }

        // From here on isRelease is true, so waitForIdle, resetEngine, resetCache and
        // onPageDataLoaded return at once.
        isEnable = false;
        
        mCanvasOperator.shutdown();

        if(null != mAlgorithm.getOutlineHelper()){
            mAlgorithm.getOutlineHelper().cancel();
        }
    }

    public boolean isRelease() {
        return !isEnable;
    }

    @Override
    public ISelectOperator getSelectOperator() {
        // Returns null, so callers get no selection operator from this engine.
        return null;
    }

    @Override
    public IStepManager getStepManager() {
        // Returns null, so no step manager is offered.
        return null;
    }

    @Override
    public boolean onHandleEvent(MotionEvent event, boolean isWacomDraw) {
        // Never consumes the event and always reports it as unhandled.
        return false;
    }

    @Override
    public void onSurfaceDestory() {

    }

    float getDensity() {
        return mDensity;
    }

    @Override
    public PrePenEngineHandlerWrapper getEngineHandler() {
        return mPenEngineHandlerWrapper;
    }

    public ScreenInfo getScreenInfo() {
        return mScreenInfo;
    }

    public ICurveDataManager getCurveDataManager() {
        return mCurveDataManager;
    }

    @Override
    public PreCanvasOperator getCanvasOperator() {
        return mCanvasOperator;
    }

    @Override
    public void setGlobalRulerOperator(IGlobalRulerOperator ruler) {

    }

    /**
     * 设置当前时间，并记录设置时的开机时长
     */
    public void setTime(long currentTime) {
        mCurrentTime = currentTime;
        mLastUptime = SystemClock.uptimeMillis();
    }

    public RecognizeEngine getRecognizeEngine() {
        return mRecognizeEngine;
    }

    public long mLastUptime;

    /**
     * 执行该函数会发送一条阻塞请求到引擎线程上，该请求会一直阻塞到引擎线程执行完所有任务，
     * 从而让外界有 blocking 的等待到所有任务执行完的能力。
     */
    @Override
    public void waitForIdle() {
        // After release the looper has quit, so a queued task would never run and get() would wait
        // forever; returning early avoids that.
        if (isRelease()) {
            return;
        }

        // The no-op task is queued behind earlier engine tasks, and get() blocks until the engine
        // thread reaches it. This method must not be called on the engine thread itself, because
        // get() would then wait for a task queued behind the one currently running.
        FutureTask<Object> tempTask = new FutureTask<>(() -> null);
        mPenEngineHandlerWrapper.sendMessage(tempTask);
        try {
            // The callable cannot throw, so only an interruption ends the wait early. In that case
            // the method returns with the thread's interrupt flag set again.
            tempTask.get();
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
    }

    @Override
    public void release() {
        handleRelease();
    }

    @Override
    public IAlgorithmInterface getAlgorithmInterface() {
        return mAlgorithm;
    }

    @Override
    public void releaseAsync(Runnable runnable) {
        // handleRelease quits the looper, but the runnable still runs because it is part of the
        // same message.
        mPenEngineHandlerWrapper.sendMessage(() -> {
            handleRelease();
            if (runnable != null) {
                runnable.run();
            }
        });
    }

    /**
     * Static, so its value is shared by every engine in the process.
     */
    public static boolean isEmptyCreationFromCreate = true;

    /**
     * @param isEmptyCreationFromCreate 是否是新建的笔记
     */
    public static void setIsEmptyCreationFromCreate(boolean isEmptyCreationFromCreate) {
        PenPreEngine.isEmptyCreationFromCreate = isEmptyCreationFromCreate;
    }

    public static boolean isEmptyCreationFromCreate() {
        return isEmptyCreationFromCreate;
    }

    /**
     * 清空画布，在当前线程同步完成。
     */
    @Override
    public void resetEngine() {
        if (isRelease()) {
            return;
        }

        // Clears synchronously on the calling thread, unlike resetCache, which posts its work.
        mDrawerWrapper.mDrawer.clearCanvas();
    }

    /**
     * 在引擎线程上异步执行：绘制器尚未初始化时对其进行初始化。
     */
    @Override
    public void resetCache() {
        if (isRelease()) {
            return;
        }

        mPenEngineHandlerWrapper.sendMessage(() -> {

            // Checked on the engine thread, so repeated calls queue several tasks but the drawer
            // is initialized only once.
            if (mDrawerWrapper.isInitialized) {
                return;
            }

            mDrawerWrapper.initDrawer();
        });
    }

    @Override
    public IDataAccess getDataAccess() {
        return mDataAccess;
    }

    @Override
    public void moveAllCurve(float dx, float dy) {
        final List<DataCurve> curveList = mDataAccess.getDataSet().mDataCurves;
        // Curves are removed before they move and re-added after, so the manager drops each curve
        // at its old position and stores it at its new one.
        mCurveDataManager.removeDataAndGetRectF(curveList);

        for (DataCurve curve : curveList) {
            // The current draw ratio is set on each curve before doMove, so the move is applied
            // with the canvas's present ratio.
            curve.setDrawRatio(mCanvasOperator.getDrawRatio());
            curve.doMove(dx, dy);
        }

        mCurveDataManager.addDataAndGetRectF(curveList);
    }


    @Override
    public float[] calcAllCurveBound() {
        // Every data item updates this array in place through calcBound; with no data it is
        // returned with these starting values.
        float[] bound = new float[]{-Integer.MAX_VALUE, -Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};

        for (BaseData data : mDataAccess.getDataSet().mAllData) {
            data.calcBound(bound);
        }

        return bound;
    }

    @Override
    public void onPageDataLoaded(int i) {
        if (isRelease()){
            return;
        }

        // The drawer is told that page data has loaded before the curve engine is.
        if (mDrawerWrapper != null){
            mDrawerWrapper.onPageDataLoaded();
        }
        Log.d(TAG, "onPageDataLoaded: pageIndex:" + i);
        getCurveEngine().onPageDataLoaded(i);

    }

    @Override
    public void moveAllCurveAfterPage(int fromPage, int curPageOffsetX, int offsetLastFramesY) {
        Log.i(TAG, String.format("moveAllCurveAfterPage: page[%d] curPageOffsetX[%d] lastPageOffsetY[%d]", fromPage, curPageOffsetX, offsetLastFramesY));
        // With a zero horizontal offset the current page is left alone, and only later pages are
        // moved.
        if (curPageOffsetX != 0) {
            // computeIfAbsent puts an empty list into the map when the page has none. Each item is
            // cast to DataCurve, so any other BaseData type there throws ClassCastException.
            List<DataCurve> curPageCurveList = mDataAccess.mDataSet.mAllDataMap.computeIfAbsent(fromPage, page -> new ArrayList<>()).stream()
                    .map(baseData -> (DataCurve) baseData)
                    .collect(Collectors.toList());
            mCurveDataManager.removeDataAndGetRectF(curPageCurveList);
            for (DataCurve curve : curPageCurveList) {
                curve.setDrawRatio(mCanvasOperator.getDrawRatio());
                curve.doMove(curPageOffsetX, 0);
            }
            mCurveDataManager.addDataAndGetRectF(curPageCurveList);
        }
        // Only keys strictly greater than fromPage are moved. For example, with fromPage 2, an x
        // offset of 30 and a y offset of 100, page 2 shifts 30 right and pages 3 and up shift 100
        // down.
        List<DataCurve> afterPageCurveList = mDataAccess.mDataSet.mAllDataMap.entrySet().stream()
                .filter(entry -> entry.getKey() > fromPage)
                .map(Map.Entry::getValue)
                .flatMap(Collection::stream)
                .map(baseData -> (DataCurve) baseData)
                .collect(Collectors.toList());
        mCurveDataManager.removeDataAndGetRectF(afterPageCurveList);
        for (DataCurve inkCurve : afterPageCurveList) {
            inkCurve.setDrawRatio(mCanvasOperator.getDrawRatio());
            inkCurve.doMove(0, offsetLastFramesY);
        }
        mCurveDataManager.addDataAndGetRectF(afterPageCurveList);
        // Cached tiles still show the old positions, so they are cleared and the view refreshed
        // after the curves are re-added.
        getCurveEngine().getCurveSystem().clearAllTiles();
        getCurveEngine().getCamera().refreshView(true);
    }
}
