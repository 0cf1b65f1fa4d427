/*
 * Builds and wires one handwriting engine: curve data managers, drawer, canvas, edit and touch
 * operators, data access, step manager and algorithms, plus optional front-buffered low-latency
 * rendering. Every component is constructed with this engine and reaches the others through it.
 * Touch input is dispatched by the operated mode type: mode 1 goes to the select operator, mode 0
 * to an enabled global ruler first and then to the touch operator. Work that must be serialized
 * (async release, cache reset, page deletion, waitForIdle) is posted to a dedicated high-priority
 * handler thread. Release tears components down in a fixed order and clears isEnable, which later
 * calls check to return early.
 */
package xc.engine.api;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import xc.engine.api.listener.IEngineErrorListener;
import xc.engine.api.listener.IErrorListener;
import xc.engine.cbridge.MiCurveNative;
import xc.engine.core.algorithm.AlgorithmImpl;
import xc.engine.core.algorithm.IAlgorithmInterface;
import xc.engine.core.algorithm.recognize.RecognizeEngine;
import xc.engine.core.fast.GLFrontBufferedWrapperRenderer;
import xc.engine.core.fast.GlLowLatencyRenderProcessor;
import xc.engine.core.fast.draw.FrontBufferedMultiDrawer;
import xc.engine.core.graphics.curve.CurveDataListManager;
import xc.engine.core.graphics.curve.CurveDataManager;
import xc.engine.core.graphics.curve.ICurveDataManager;
import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.DataAccessImpl;
import xc.engine.data.IDataAccess;
import xc.engine.data.curve.ICurvePointList;
import xc.engine.data.pagedata.BaseData;
import xc.engine.data.pagedata.CurveRecognizeManager;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.operate.DrawStateListenerManager;
import xc.engine.operate.canvas.CanvasOperator;
import xc.engine.operate.canvas.draw.DrawerWrapper;
import xc.engine.operate.canvas.track.delete.DeleteProp;
import xc.engine.operate.canvas.track.delete.DeleteType;
import xc.engine.operate.edit.EditOperator;
import xc.engine.operate.edit.select.ISelectOperator;
import xc.engine.operate.edit.select.SelectOperator;
import xc.engine.operate.rule.GlobalRulerOperator;
import xc.engine.operate.rule.IGlobalRulerOperator;
import xc.engine.operate.rule.RulerOperator;
import xc.engine.operate.step.IStepManager;
import xc.engine.operate.touch.ITouchOperator;
import xc.engine.operate.touch.TouchEventOperator;
import xc.engine.storage.ent.file_io.InkEntFileIO;
import xc.engine.utils.FeatureManager;
import xc.engine.utils.PressureUtil;
import xc.engine.utils.ScreenInfo;

/**
 * Also serves as its own IErrorListener when drawing is initialized, turning exception messages
 * into numeric codes for the IEngineErrorListener.
 */
public class PenEngine implements ICreationEngine, IErrorListener {
    private final String TAG = "PenEngine";
    /**
     * Key passed to CreationPageSDK.clearHandler during release.
     */
    private final Object mToken;

    /**
     * Base eraser property; setEraserProp derives a pressure-scaled copy from it on each eraser
     * event, so this radius stays unscaled.
     */
    private DeleteProp mDeleteProp = new DeleteProp(DeleteType.POINT, 6);
    public boolean isSelectingMoving;

    public float mDensity;
    public static final int DEFAULT_CURVE_COLOR = 0xFF0000FF;
    public GlobalRulerOperator mGlobalRulerOperator;
    public final ICurveDataManager mCurveDataManager;
    public final DrawerWrapper mDrawerWrapper;
    public final AlgorithmImpl mAlgorithm;
    public final Context mContext;
    public final DataAccessImpl mDataAccess;
    public final CanvasOperator mCanvasOperator;//画布操作
    public final EditOperator mEditOperator;//编辑操作
    public final ScreenInfo mScreenInfo;
    public CurveRecognizeManager mCurveRecognizeManager;
    public DrawStateListenerManager mDrawStateManager;
    private final CurveDataListManager mCurveDataListManager;
    public final TouchEventOperator mTouchEventOperator;
    public long mCurrentTime;
    public long mLastUptime;
    public final PenEngineHandlerWrapper mPenEngineHandlerWrapper;
    private final RecognizeEngine mRecognizeEngine;
    public final InkEntFileIO mLoadEntFile;
    /**
     * 0 routes touches to the ruler and touch operator and allows hover preview; 1 routes them to
     * the select operator; any other value makes onHandleEvent return false.
     */
    private int mOperatedModeType = 0;
    /**
     * Created only when the constructor's initDrawing is true, and set to null on release, so
     * getSelectOperator can return null.
     */
    private SelectOperator mSelectOperator;
    public final IStepManager mStepManager;
    public GlLowLatencyRenderProcessor mFrontBufferedRenderProcessor;
    public FrontBufferedMultiDrawer mFrontBufferedDrawer;
    public boolean hasBindSurfaceView = false;
    public boolean isSurfaceView = false;
    public boolean mSinglePage;
    /**
     * Static, so the flag is shared by every engine instance in the process.
     */
    public static boolean isEmptyCreationFromCreate = true;

    public IErrorListener mErrorListener;
    private IEngineErrorListener mEngineErrorListener;

    /**
     * True from construction until handleRelease runs; isRelease returns its negation.
     */
    private boolean isEnable;

    /**
     * The handler thread is started before anything else so that PenEngineHandlerWrapper gets a
     * live looper; the other components take this engine and may reach earlier-built fields
     * through it.
     */
    private PenEngine(Context context, Object token, boolean isSinglePage, boolean initDrawing,
                      IEngineErrorListener engineErrorListener, boolean frontBufferEnable ) {
        mContext = context;
        mToken = token;
        mDensity = context.getResources().getDisplayMetrics().density;
        mSinglePage = isSinglePage;
        // Runs at maximum priority; its looper is quit at the end of handleRelease.
        HandlerThread handlerThread = new HandlerThread("PenEngineUtils");
        handlerThread.setPriority(Thread.MAX_PRIORITY);
        handlerThread.start();
        mPenEngineHandlerWrapper = new PenEngineHandlerWrapper(this, handlerThread.getLooper());
        mScreenInfo = new ScreenInfo(context);
        mCurveDataListManager = new CurveDataListManager(this);
        mCurveDataManager = ICurveDataManager.createInstance(this);
        mRecognizeEngine = new RecognizeEngine(context.getApplicationContext());
        //读写文件管理
        mLoadEntFile = new InkEntFileIO(this);
        //创建绘制线条
        mDrawerWrapper = new DrawerWrapper(this);
        //画布操作
        mCanvasOperator = new CanvasOperator(this);

        //编辑操作
        mEditOperator = new EditOperator(this);

        //初始化touch事件管理
        mTouchEventOperator = new TouchEventOperator(this);
        //数据存取器
        mDataAccess = new DataAccessImpl(this);
        //步骤管理
        mStepManager = IStepManager.createInstance(this);
        //相关算法接口
        mAlgorithm = new AlgorithmImpl(this);
        //绘制监听器
        mDrawStateManager = new DrawStateListenerManager();

        // Both the argument and the feature flag must be on. Otherwise mFrontBufferedDrawer stays
        // null, and getCurveEngine and setDeleteProp, which dereference it without a check, rely
        // on this branch having run.
        if (frontBufferEnable && FeatureManager.getInstance().frontBufferEnable()) {
            //低延迟渲染：前缓冲
            this.mFrontBufferedRenderProcessor = new GlLowLatencyRenderProcessor();
            mFrontBufferedDrawer = new FrontBufferedMultiDrawer(this);
        }

        isEnable = true;

        // Without initDrawing, the error listeners, select operator, default pen and recognizer
        // are left unset.
        if (initDrawing){//是否初始化手写操作组件
            mErrorListener = this;
            mEngineErrorListener = engineErrorListener;
            mSelectOperator = new SelectOperator(this);
            mCanvasOperator.initDrawer();
            mCanvasOperator.setMaxPage(500);
            //设置默认画笔
            mTouchEventOperator.setOperatorMode(2);
            // The default pen uses the same colour value as DEFAULT_CURVE_COLOR.
            mTouchEventOperator.setPenProp(new CurveProp(PenType.BALL, 0xFF0000FF, 6.0f, 0xFF));
            mEditOperator.setEditListener(mSelectOperator);
            mCurveRecognizeManager = new CurveRecognizeManager(this);
            // The recognizer is notified of curve changes; handleRelease unregisters it before
            // destroying it.
            mCurveDataManager.addCurveChangeListener(mCurveRecognizeManager);

            // The front layer drawer is attached to the processor only when both were created
            // above.
            if (mFrontBufferedRenderProcessor != null && mFrontBufferedDrawer != null) {
                mFrontBufferedRenderProcessor.updateFrontLayerDrawer(mFrontBufferedDrawer);
            }
        }
    }

    @Override
    public MiCurveEngine getCurveEngine() {
        // Requires the front-buffered drawer, which exists only when front buffering was enabled
        // at construction.
        return mFrontBufferedDrawer.getCurveEngine();
    }

    @Override
    public boolean hoverEvent(MotionEvent motionEvent, boolean canDrawable,float density) {
        // Preview runs only when the system setting is 1 (1 is also used when the setting is
        // absent) and the engine is in mode 0.
        if(Settings.System.getInt(mContext.getContentResolver(), "stylus_brush_preview_enable", 1) == 1
                && mOperatedModeType == 0){
            return mTouchEventOperator.hoverEvent(motionEvent, canDrawable, density);
        }
        return false;
    }

    /**
     * Always single page with drawing initialized; front buffering is requested but still depends
     * on the feature flag.
     */
    public static ICreationEngine createEngine(Context context, Object token,
                IEngineErrorListener engineErrorListener){
        return new PenEngine(context, token, true, true,
                engineErrorListener,true);

    }

    /**
     * Runs on the handler thread when posted by releaseAsync, so the callback fires only after
     * every release step has finished.
     */
    private void handleReleaseAsync(Runnable callback) {
        handleRelease();
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Tears down in order: recognizer, velocity tracker, SDK handler, drawer, then the curve
     * generation executor. The executor is drained before the data set and steps are cleared.
     */
    private void handleRelease() {
        Log.d(TAG, "handleRelease: ");
        mRecognizeEngine.release();
        mTouchEventOperator.mTouchPointEstimator.mVelocityTracker.recycle();
        CreationPageSDK.clearHandler(mToken);
        mDrawerWrapper.release();
        ExecutorService executorService = ((CurveDataManager) mCurveDataManager).mCurveGenExecutor.mExecutorService;
        executorService.shutdown();
        try {
            // Waits up to 2 seconds for running curve tasks, then forces shutdown. An interrupt
            // also forces shutdown and restores the thread's interrupt flag.
            if (!executorService.awaitTermination(2, TimeUnit.SECONDS)) {
                executorService.shutdownNow();
            }
        } catch (InterruptedException e) {
            executorService.shutdownNow();
            Thread.currentThread().interrupt();
        }
        mDataAccess.getDataSet().clear();
        mStepManager.clearStep();
        // quitSafely delivers messages that are already due, then stops; anything posted after
        // this point is not processed by this looper.
        mPenEngineHandlerWrapper.mHandler.getLooper().quitSafely();

        // The mode recorded by isSurfaceView decides what to tear down: the render processor in
        // SurfaceView mode, otherwise the drawer's onDestroy.
        if (isSurfaceView) {
            if (mFrontBufferedRenderProcessor != null) {
                mFrontBufferedRenderProcessor.release();
            }
        } else {
            if (mFrontBufferedDrawer != null) {
                mFrontBufferedDrawer.onDestroy();
            }
        }

        if (mAlgorithm.getOutlineHelper() != null) {
            mAlgorithm.getOutlineHelper().cancel();
        }
        if (mCurveRecognizeManager != null) {
            mCurveDataManager.removeCurveChangeListener(mCurveRecognizeManager);
            mCurveRecognizeManager.destroy();
        }
        // Cleared partway through, after the executor, data and looper have already been shut
        // down.
        isEnable = false;
        if (mEditOperator != null) {
            if (mEditOperator.mCopyData != null) {
                mEditOperator.mCopyData.releasePointLists();
            }
        }

        mCanvasOperator.shutdown();
        mSelectOperator = null;
        if (mEditOperator != null) {
            mEditOperator.mEditListener = null;
        }

        // Logs the native curve pool size once teardown is done.
        int nativeCurvePoolSize = MiCurveNative.getNativeCurvePoolSize();
        Log.d(TAG, "handleRelease end, nativeCurvePoolSize:" + nativeCurvePoolSize);
    }

    public boolean isRelease() {
        return !isEnable;
    }

    float getDensity() {
        return mDensity;
    }

    public PenEngineHandlerWrapper getEngineHandler() {
        return mPenEngineHandlerWrapper;
    }

    public ScreenInfo getScreenInfo() {
        return mScreenInfo;
    }

    public ICurveDataManager getCurveDataManager() {
        return mCurveDataManager;
    }

    public CurveDataListManager getCurveDataListManager() {
        return mCurveDataListManager;
    }

    @Override
    public CanvasOperator getCanvasOperator() {
        return mCanvasOperator;
    }

    @Override
    public EditOperator getEditOperator() {
        return mEditOperator;
    }

    public DrawerWrapper getDrawerWrapper() {
        return mDrawerWrapper;
    }

    /**
     * Stores the supplied time together with the uptime at which it was recorded.
     */
    public void setTime(long time) {
        mCurrentTime = time;
        mLastUptime = SystemClock.uptimeMillis();
    }

    public RecognizeEngine getRecognizeEngine() {
        return mRecognizeEngine;
    }

    /**
     * Posts an empty task to the engine handler and blocks until it runs, so every message queued
     * before this call has finished. An interruption returns with the thread's interrupt flag set
     * again; an execution failure is swallowed. Must not be called on the engine handler thread, since the task could
     * never run while that thread blocks.
     */
    @Override
    public void waitForIdle() {
        // After release the looper has quit, so the posted task would never run and get would
        // block forever.
        if (isRelease()) return;
        FutureTask<Void> futureTask = new FutureTask<>(() -> null);
        mPenEngineHandlerWrapper.sendMessage(futureTask);
        try {
            futureTask.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException ignored) {
        }
    }

    @Override
    public void release() {
        // Tears down synchronously on the caller's thread, unlike releaseAsync.
        handleRelease();
    }

    @Override
    public void releaseAsync(Runnable callback) {
        // Queued behind any work already posted, so that work runs before teardown.
        mPenEngineHandlerWrapper.sendMessage(() -> handleReleaseAsync(callback));
    }

    @Override
    public IAlgorithmInterface getAlgorithmInterface() {
        return mAlgorithm;
    }

    @Override
    public ITouchOperator getTouchOperator() {
        return mTouchEventOperator;
    }

    @Override
    public ISelectOperator getSelectOperator() {
        return mSelectOperator;
    }

    @Override
    public void setGlobalRulerOperator(IGlobalRulerOperator operator) {
        // The cast throws ClassCastException for any other IGlobalRulerOperator implementation;
        // passing null detaches the ruler. The shared ruler operator and its ruler are pointed at
        // this engine: a missing RulerOperator is created, and a missing ruler is rebuilt through
        // enableRuler with the stored enable state.
        this.mGlobalRulerOperator = (GlobalRulerOperator) operator;
        if (this.mGlobalRulerOperator != null) {
            if (mGlobalRulerOperator.mRulerOperator == null) {
                mGlobalRulerOperator.mRulerOperator = new RulerOperator(this);
            } else {
                mGlobalRulerOperator.mRulerOperator.mPenEngine = this;
                if (mGlobalRulerOperator.mRulerOperator.mRuler == null) {
                    mGlobalRulerOperator.mRulerOperator.enableRuler(mGlobalRulerOperator.mEnable);
                } else {
                    mGlobalRulerOperator.mRulerOperator.mRuler.mPenEngine = this;
                }
                // Checked again because enableRuler may or may not have created a ruler; the
                // global listener is copied only onto one that exists.
                if (mGlobalRulerOperator.mRulerOperator.mRuler != null) {
                    mGlobalRulerOperator.mRulerOperator.mRuler.mGlobalRulerListener =
                            mGlobalRulerOperator.mGlobalRulerListener;
                }
            }
        }
    }

    public static void setIsEmptyCreationFromCreate(boolean isEmptyCreation) {
        PenEngine.isEmptyCreationFromCreate = isEmptyCreation;
    }

    public static boolean isEmptyCreationFromCreate() {
        return PenEngine.isEmptyCreationFromCreate;
    }

    @Override
    public void resetEngine() {
        // clearRunnable runs even after release; the canvas is cleared only while the engine is
        // enabled.
        mEditOperator.clearRunnable();
        if (isRelease()) return;
        mDrawerWrapper.mDrawer.clearCanvas();
    }

    @Override
    public void resetCache() {
        if (isRelease()) {
            return;
        }
        // Runs on the handler thread and skips initDrawer when the drawer is already initialized,
        // so repeated calls are harmless.
        mPenEngineHandlerWrapper.sendMessage(() -> {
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
    public void setOperatedModeType(int operatedModeType) {
        mOperatedModeType = operatedModeType;
    }

    @Override
    public boolean onHandleEvent(MotionEvent event) {
        return onHandleEvent(event, true);
    }

    @Override
    public boolean onHandleEvent(MotionEvent event, boolean toScreen) {
         if (mOperatedModeType == 1) {
            return mSelectOperator.onTouchEvent(event, toScreen);
        }
        if(mOperatedModeType == 0){
             if (mTouchEventOperator == null) {
                return false;
             }

            // In eraser mode the radius is recomputed from this event's pressure before the touch
            // operator sees the event.
            if (mTouchEventOperator.getOperatorMode() == 1) {
                setEraserProp(event);
            }
            // An enabled ruler gets the event first; if it consumes the event, the touch operator
            // never receives it.
            if (mGlobalRulerOperator != null && mGlobalRulerOperator.isEnable()) {
                 if (mGlobalRulerOperator.onTouchEvent(event)) {
                    return true;
                 }
            }
             return mTouchEventOperator.onHandleEvent(event);
        }
        return false;
    }

    @Override
    public void onError(Exception ex) {
        // Null exceptions and empty messages are ignored. "singe page points over limit" maps to
        // code 0 and "all pages points over limit" to code 1; any other message is dropped.
        if (ex != null) {
            String message = ex.getMessage();
            if (TextUtils.isEmpty(message)) return;

            if (message.contains("singe page points over limit")){//当前页超过上限点数
                mEngineErrorListener.onError(0, message);
            }else if(message.contains("all pages points over limit")){//全文档超过上限点数
                mEngineErrorListener.onError(1, message);
            }

        }

    }

    @Override
    public void onSuccess() {
        mEngineErrorListener.onSuccess();
    }

    private void setEraserProp(MotionEvent event) {
        // A fresh copy is made on each event, so the pressure-scaled width never overwrites
        // mDeleteProp. Otherwise scaling would compound from one event to the next.
        DeleteProp deleteProp = new DeleteProp(mDeleteProp.getDeleteType(), mDeleteProp.getDeleteRadius());
        float pressure = event.getPressure(0);
        //传入当前宽度计算最新压力宽度
        float width = PressureUtil.getEraserSizeByPressure(deleteProp.getDeleteRadius(), pressure);
        deleteProp.setDeleteRadius(width);
        mTouchEventOperator.setDeleteProp(deleteProp);
    }

    @Override
    public void setDeleteProp(DeleteProp deleteProp) {
        // Kept as the base for pressure scaling and pushed to both the touch operator and the
        // front-buffered drawer, so both erase with the same settings.
        mDeleteProp = deleteProp;
        mTouchEventOperator.setDeleteProp(deleteProp);
        mFrontBufferedDrawer.setDeleteProp(deleteProp);
    }

    @Override
    public IStepManager getStepManager() {
        return mStepManager;
    }

    @Override
    public void moveAllCurve(float dx, float dy) {
        // The curves are removed from the curve data manager before their coordinates change and
        // added back afterwards, so the manager holds them only at their new positions.
        List<DataCurve> dataCurves = mDataAccess.getDataSet().mDataCurves;
        mCurveDataManager.removeDataAndGetRectF(dataCurves);
        for (DataCurve dataCurve : dataCurves) {
            float drawRatio = mCanvasOperator.getDrawRatio();
            dataCurve.setDrawRatio(drawRatio);
            dataCurve.doMove(dx, dy);
        }
        mCurveDataManager.addDataAndGetRectF(dataCurves);
    }

    @Override
    public float[] calcAllCurveBound() {
        // Each item's calcBound is applied to this one array. With an empty data set the array is
        // returned unchanged, still holding these sentinels.
        float[] bound = {-Integer.MAX_VALUE, -Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE};
        for (BaseData baseData : mDataAccess.getDataSet().mAllData) {
            baseData.calcBound(bound);
        }
        return bound;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        // Does nothing without a front-buffered render processor.
        if (mFrontBufferedRenderProcessor != null) {
            mFrontBufferedRenderProcessor.initialize(surfaceView);
        }
    }

    @Override
    public GLFrontBufferedWrapperRenderer getFrontBufferedRenderer() {
        // Returns null when front buffering was not enabled at construction.
        if (mFrontBufferedRenderProcessor != null) {
            return mFrontBufferedRenderProcessor.obtainGLFrontBufferedRenderer();
        }
        return null;
    }

    @Override
    public FrontBufferedMultiDrawer getFrontBufferedDrawer() {
        return mFrontBufferedDrawer;
    }

    @Override
    public void setSelecting(boolean isMovingSelecting) {
        this.isSelectingMoving = isMovingSelecting;
    }

    @Override
    public boolean getSelectingState() {
        return this.isSelectingMoving;
    }

    @Override
    public void hasBindSurfaceViewState(boolean hasBindSurfaceView) {
        // When the front buffer feature is off, the flag is never recorded and stays false.
        if (!FeatureManager.getInstance().frontBufferEnable()) return;

        this.hasBindSurfaceView = hasBindSurfaceView;
    }

    @Override
    public void onPageDataLoaded(int startPageIndex) {
        if (isRelease()) return;

        if (mDrawerWrapper != null) {
            mDrawerWrapper.onPageDataLoaded();
        }
        // getCurveEngine needs the front-buffered drawer; see the constructor.
        getCurveEngine().onPageDataLoaded(startPageIndex);
    }

    @Override
    public void isSurfaceView(boolean isSurfaceView) {
        this.isSurfaceView = isSurfaceView;
    }

    @Override
    public void deletePage(int pageIndex) {
        // The edit operator handles the page first on the calling thread; the data shift runs
        // later on the handler thread.
        mEditOperator.deletePage(pageIndex);
        mPenEngineHandlerWrapper.sendMessage(() -> {
            // Collects the curves on every page after the deleted one, e.g. pages 3 and 4 when
            // deleting page 2 of 5; each item must be a DataCurve or the cast throws.
            List dataCurves = mDataAccess.mDataSet.mAllDataMap.entrySet().stream()
                    .filter(entry -> entry.getKey() > pageIndex)
                    .map(m -> m.getValue())
                    .flatMap(m -> m.stream())
                    .map(b -> (DataCurve) b)
                    .collect(Collectors.toList());
            mCurveDataManager.removeDataAndGetRectF(dataCurves);
            boolean isShiftIndex = mDataAccess.deletePageAndHaveShiftIndex(pageIndex);
            if (isShiftIndex) {
                // The deleted page's origin is read before the page system deletes that page on
                // the last line; later pages are shifted to start there.
                float startX = getCurveEngine().getPageSystem().getPageData(pageIndex).getOriginXInWS();
                float startY = getCurveEngine().getPageSystem().getPageData(pageIndex).getOriginYInWS();
                mDataAccess.shiftPage(pageIndex, startX, startY);
            }
            // The curves are added back only after their page indices and positions have been
            // updated.
            mCurveDataManager.addDataAndGetRectF(dataCurves);
            getCurveEngine().getPageSystem().deletePage(pageIndex);
        });
    }

    @Override
    public void moveAllCurveAfterPage(int pageIndex, int curPageOffsetX, int lastPageOffsetY) {
        // Example: pageIndex 1 with offsets (10, 40) moves page 1's curves 10 in x and every curve
        // on pages 2 onward 40 in y. Afterwards the tiles are cleared and the camera refreshed to
        // redraw.
        Log.i(TAG, String.format("moveAllCurveAfterPage: page[%d] curPageOffsetX[%d] lastPageOffsetY[%d]", pageIndex, curPageOffsetX, lastPageOffsetY));
        if (curPageOffsetX != 0) {
            // Runs only for a non-zero horizontal offset; computeIfAbsent inserts an empty list
            // for a page that has no entry yet.
            List<DataCurve> dataCurves = mDataAccess.mDataSet.mAllDataMap.computeIfAbsent(pageIndex, key -> new ArrayList<>()).stream()
                    .map(b -> (DataCurve) b)
                    .collect(Collectors.toList());
            mCurveDataManager.removeDataAndGetRectF(dataCurves);
            for (DataCurve dataCurve : dataCurves) {
                float drawRatio = mCanvasOperator.getDrawRatio();
                dataCurve.setDrawRatio(drawRatio);
                dataCurve.doMove(curPageOffsetX, 0);
            }
            mCurveDataManager.addDataAndGetRectF(dataCurves);
        }

        // Unlike the horizontal move, this step runs even when lastPageOffsetY is 0.
        List<DataCurve> afterPageCurves = mDataAccess.mDataSet.mAllDataMap.entrySet().stream()
                .filter(entry -> entry.getKey() > pageIndex)
                .map(Map.Entry::getValue)
                .flatMap(m -> m.stream())
                .map(b -> (DataCurve) b)
                .collect(Collectors.toList());
        mCurveDataManager.removeDataAndGetRectF(afterPageCurves);
        for (DataCurve dataCurve : afterPageCurves) {
            dataCurve.setDrawRatio(mCanvasOperator.getDrawRatio());
            dataCurve.doMove(0, lastPageOffsetY);
        }
        mCurveDataManager.addDataAndGetRectF(afterPageCurves);
        getCurveEngine().getCurveSystem().clearAllTiles();
        getCurveEngine().getCamera().refreshView(true);
    }

    @Override
    public void onSurfaceChanged(int width, int height, int colorWidth) {

    }

    @Override
    public void onSurfaceDestory() {

    }

    /**
     * Returns true only when the page found at the point differs from pageIndex and data access
     * reports that the update succeeded.
     */
    private boolean updateBaseDataPageIndex(int mid, int pageIndex, PointF point) {
        int worldSpacePointPageIndex = getCurveEngine()
                .getPageSystem().getPageIndexByWorldSpacePoint(point);
        Log.i(TAG, String.format("updateBaseDataPageIndex: mid[%d] old[%d] new[%d]", mid, pageIndex, worldSpacePointPageIndex));
        if (worldSpacePointPageIndex == pageIndex) {
            return false;
        }
        return getDataAccess().updateCurveDataPageIndex(mid, pageIndex, worldSpacePointPageIndex);
    }

    /**
     * Type 1 curves use their first saved point; all other types use the top-left corner of the
     * save rect. Both are scaled by the current draw ratio.
     */
    private PointF getBasePoint(DataCurve curve) {
        float drawRatio = mCanvasOperator.getDrawRatio();
        if (curve.getType() != 1) {
            RectF rectF = curve.getSaveRect();
            return new PointF(rectF.left * drawRatio, rectF.top * drawRatio);
        }

        ICurvePointList points1 = curve.getCurvePointList(curve.mSavePoints);
        // An empty point list yields (0,0), which is then looked up like any other point.
        if (points1.size() == 0) return new PointF();
        float x1 = points1.getX(0);
        float y1 = points1.getY(0);
        return new PointF(x1 * drawRatio, y1 * drawRatio);
    }

    /**
     * Relocates each curve to the page that contains its base point, then notifies the edit
     * listener with step type 9 once for each affected page. mEditListener must be non-null; it is
     * set in the constructor and cleared on release.
     */
    public void updateDataCurvePageIndex(List<DataCurve> dataCurves) {
        Set<Integer> changedPages = new HashSet<>();
        for (DataCurve dataCurve : dataCurves) {
            int pageIndex = dataCurve.pageIndex;
            PointF point = getBasePoint(dataCurve);
            boolean indexChanged = updateBaseDataPageIndex(dataCurve.mId, pageIndex, point);
            if (indexChanged) {
                // Adds both the index captured before the update and whatever pageIndex the curve
                // holds afterwards; the set keeps each page once.
                changedPages.add(pageIndex);
                changedPages.add(dataCurve.pageIndex);
            }
        }

        for (int pageIndex : changedPages) {
            mEditOperator.mEditListener.onStepChanged(9, pageIndex);
        }
    }
}
