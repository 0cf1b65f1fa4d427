/*
 * Hands pen input to the engine's handler thread. MotionEvents and hover events go to
 * TouchPointEstimator, and the protected down, move, up, hover, cancel and shape methods post
 * tasks to the engine handler. Down, hover enter, move and up make the caller wait on a
 * CountDownLatch for up to a short timeout. Down and hover enter pick a CurveOperator,
 * DeleteLineOperator or DeletePointOperator by mode and keep it in mOperator, which later tasks
 * act on. mOperatorMode and mOperator are written on the handler thread, while pen and delete
 * properties are set directly by the caller.
 */
package xc.engine.operate.touch;

import android.util.Log;
import android.view.MotionEvent;

import com.miui.creation.logger.EngLog;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import xc.engine.api.PenEngine;
import xc.engine.api.PenEngineHandlerWrapper;
import xc.engine.core.algorithm.estimate.EstimatedGenerator;
import xc.engine.core.algorithm.recognize.data.RecognizeData;
import xc.engine.core.graphics.pen.PenType;
import xc.engine.data.CurveProp;
import xc.engine.data.shape.ShapeProp;
import xc.engine.operate.canvas.draw.MultiDrawer;
import xc.engine.operate.canvas.track.IOperator;
import xc.engine.operate.canvas.track.curve.CurveOperator;
import xc.engine.operate.canvas.track.delete.DeleteLineOperator;
import xc.engine.operate.canvas.track.delete.DeletePointOperator;
import xc.engine.operate.canvas.track.delete.DeleteProp;
import xc.engine.operate.canvas.track.delete.DeleteType;

public class TouchEventOperator implements ITouchOperator {

    private final String TAG = "TouchEventOperator";

    public final PenEngine mPenEngine;
    public final PenEngineHandlerWrapper mPenEngineHandlerWrapper;
    public final TouchPointEstimator mTouchPointEstimator;
    /**
     * Replaced only inside handler tasks: on down, on hover enter, on every hover move and on
     * inner cancel. onMoveEvent also reads it from the calling thread to choose its wait.
     */
    public IOperator mOperator = null;

    public ShapeProp mShapeProp;
    public CurveProp mCurveProp;
    public DeleteProp mDeleteProp;
    public boolean enableShapeEdit;
    /**
     * When false, setPenProp forces every pen to full alpha.
     */
    public boolean useAlpha = true;

    /**
     * Milliseconds that down, hover enter, move and up wait for their posted task; a move with a
     * DeletePointOperator waits 200 instead.
     */
    public final int TIMEOUT = 30;

    /**
     * Written inside a handler task by setOperatorMode, so getOperatorMode may still return the
     * old value until that task runs.
     */
    public int mOperatorMode = OperatorMode.CURVE;

    public TouchEventOperator(PenEngine penEngine) {
        // Default pen until setPenProp replaces it. No DeleteProp is set here, so DELETE mode
        // needs setDeleteProp before the next down.
        mCurveProp = new CurveProp(PenType.BALL, 0xFF0000FF, 6.0F, 255);
        mPenEngine = penEngine;
        mPenEngineHandlerWrapper = mPenEngine.getEngineHandler();
        mTouchPointEstimator = new TouchPointEstimator(penEngine);
    }

    @Override
    public boolean onHandleEvent(MotionEvent event) {
        // Once the engine is released, every event is reported as unhandled.
        if (mPenEngine.isRelease()) {
            return false;
        }
        return mTouchPointEstimator.onTouchEvent(event);
    }

    /**
     * The value is passed into each new operator when it is built.
     */
    public boolean isScale() {
        return mPenEngine.mCanvasOperator.isScale;
    }

    protected void onDownEvent(TouchPoint event, boolean enableAdsorb, TouchPoint event1) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Lets this thread wait until the handler has built the operator and delivered the down
        // point.
        CountDownLatch downOperatorTask = new CountDownLatch(1);
        mPenEngineHandlerWrapper.sendMessage(() -> {
            if (mOperatorMode == OperatorMode.CURVE) {
                mOperator = new CurveOperator(mPenEngine, mCurveProp, isScale());
                ((CurveOperator)mOperator).applyAdsorbent(enableAdsorb);
                // Starting a curve clears the engine-wide empty-creation flag.
                if(PenEngine.isEmptyCreationFromCreate()) {
                    PenEngine.setIsEmptyCreationFromCreate(false);
                }
            } else if(mOperatorMode == OperatorMode.DELETE){
                // A DeleteType other than LINE or POINT assigns nothing, so the previous operator
                // stays in mOperator and gets this down.
                DeleteType deleteType = mDeleteProp.getDeleteType();
                if (deleteType == DeleteType.LINE) {
                    mOperator = new DeleteLineOperator(mDeleteProp, isScale(), mPenEngine, mCurveProp);
                } else if (deleteType == DeleteType.POINT){
                    mOperator = new DeletePointOperator(mPenEngine, mDeleteProp, isScale(), mCurveProp);
                }
            } else {
                mOperator = null;
            }
            // The latch is counted down on every path, so the waiting thread is not held for the
            // whole timeout.
            if (mOperator == null) {
                downOperatorTask.countDown();
                return;
            }
            mOperator.onDown(event, event1);
            downOperatorTask.countDown();
        });
        try {
            // await returns false if TIMEOUT ms pass without a countdown; the posted task still
            // runs whenever the handler reaches it.
            boolean downTimeout = !downOperatorTask.await(TIMEOUT, TimeUnit.MILLISECONDS);
            if (downTimeout) {
                // Logs the handler thread's name, state and stack to show where it was when the
                // wait ran out.
                Thread blockedThread =  mPenEngine.mPenEngineHandlerWrapper.getLooper().getThread();
                EngLog.fd(TAG, "onDownEvent >> blocked thread: " + blockedThread.getName() + ", state: " + blockedThread.getState());
                StackTraceElement[] btArr = blockedThread.getStackTrace();
                if (btArr.length > 0) {
                    String stackTraceToString = Arrays.toString(btArr);
                    EngLog.fd(TAG, "onDownEvent >> worker stack: " + stackTraceToString);
                }
                // The cast needs mDrawer to be a MultiDrawer; this method catches only
                // InterruptedException.
                ReentrantLock reentrantLock = ((MultiDrawer)mPenEngine.mDrawerWrapper.mDrawer).mReentrantLock;
                if (reentrantLock != null) {
                    EngLog.fd(TAG, "onDownEvent >>> lock info: " + reentrantLock + ", locked: " + reentrantLock.isLocked());
                    // The lock is released only if this waiting thread holds it; a lock held by
                    // the handler thread is only logged.
                    if(reentrantLock.isLocked() && reentrantLock.isHeldByCurrentThread()) {
                        reentrantLock.unlock();
                    }
                }                
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * Posts one batch of move samples; the two arrays and the extra point go to onMove as given.
     */
    protected void onMoveEvent(TouchPoint[] event, TouchPoint[] event1, boolean enableAdsorb, TouchPoint point) {
        if (mPenEngine.isRelease()) {
            return;
        }
        CountDownLatch moveOperatorTask = new CountDownLatch(1);
        mPenEngineHandlerWrapper.sendMessage(() -> {
            // With no operator, either no down was handled or onInnerCancelEvent cleared it, and
            // the move is dropped.
            if (mOperator == null) {
                moveOperatorTask.countDown();
                return;
            }
            // Adsorption is applied again on each move, so the flag can change in the middle of a
            // stroke.
            mOperator.applyAdsorbent(enableAdsorb);
            mOperator.onMove(event, event1, point);
            moveOperatorTask.countDown();
        });
        try {
            // Deleting by point waits up to 200 ms, anything else TIMEOUT. A timeout here is not
            // logged, and mOperator is read from this thread, not the handler.
            int timeout = (mOperator instanceof DeletePointOperator) ? 200 : TIMEOUT;
            moveOperatorTask.await(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
    }


    /**
     * Chooses the operator the same way as onDownEvent, but sends it no point; it only prepares
     * mOperator for later hover samples.
     */
    protected void hoverEnterEvent(boolean enableAdsorb) {
        if (mPenEngine.isRelease()) {
            return;
        }
        CountDownLatch downOperatorTask = new CountDownLatch(1);
        mPenEngineHandlerWrapper.sendMessage(() -> {
            if (mOperatorMode == OperatorMode.CURVE) {
                mOperator = new CurveOperator(mPenEngine, mCurveProp, isScale());
                mOperator.applyAdsorbent(enableAdsorb);
                if(PenEngine.isEmptyCreationFromCreate()) {
                    PenEngine.setIsEmptyCreationFromCreate(false);
                }
            } else if(mOperatorMode == OperatorMode.DELETE){
                DeleteType deleteType = mDeleteProp.getDeleteType();
                if (deleteType == DeleteType.LINE) {
                    mOperator = new DeleteLineOperator(mDeleteProp, isScale(), mPenEngine, mCurveProp);
                } else if (deleteType == DeleteType.POINT){
                    mOperator = new DeletePointOperator(mPenEngine, mDeleteProp, isScale(), mCurveProp);
                }
            } else {
                mOperator = null;
            }
            if (mOperator == null) {
                downOperatorTask.countDown();
                return;
            }
            downOperatorTask.countDown();
        });
        try {
            boolean downTimeout = !downOperatorTask.await(TIMEOUT, TimeUnit.MILLISECONDS);
            if (downTimeout) {
                Thread blockedThread =  mPenEngine.mPenEngineHandlerWrapper.getLooper().getThread();
                EngLog.fd(TAG, "hoverEnterEvent >> blocked thread: " + blockedThread.getName() + ", state: " + blockedThread.getState());
                StackTraceElement[] btArr = blockedThread.getStackTrace();
                if (btArr.length > 0) {
                    String stackTraceToString = Arrays.toString(btArr);
                    EngLog.fd(TAG, "hoverEnterEvent >> worker stack: " + stackTraceToString);
                }
                // The same MultiDrawer cast as in onDownEvent; here a ClassCastException is
                // ignored along with an interrupt.
                ReentrantLock reentrantLock = ((MultiDrawer)mPenEngine.mDrawerWrapper.mDrawer).mReentrantLock;
                if (reentrantLock != null) {
                    EngLog.fd(TAG, "hoverEnterEvent >>> lock info: " + reentrantLock + ", locked: " + reentrantLock.isLocked());
                    if(reentrantLock.isLocked() && reentrantLock.isHeldByCurrentThread()) {
                        reentrantLock.unlock();
                    }
                }
            }
        } catch (InterruptedException | ClassCastException e) {
        }        
    }

    /**
     * Posted to the handler thread without waiting. A new CurveOperator replaces mOperator for every
     * hover sample, whatever the mode.
     */
    protected void hoverMoveEvent(HoverPoint event, boolean enableAdsorb, boolean isPredict, float encryptFactor, int aspectDegree) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenEngineHandlerWrapper.sendMessage(() -> {
            mOperator = new CurveOperator(mPenEngine, mCurveProp, isScale());
            ((CurveOperator)mOperator).applyAdsorbent(enableAdsorb);
            // encryptFactor and aspectDegree reach hoverMove as given.
            mOperator.hoverMove(event, isPredict, encryptFactor, aspectDegree);
        });
    }

    /**
     * Does nothing unless mOperator was set by an earlier hoverEnterEvent or hoverMoveEvent.
     */
    protected void hoverExitEvent() {
        mPenEngineHandlerWrapper.sendMessage(() -> {
            if (mOperator != null) {
                mOperator.hoverExit();
            }
        });
    }

    /**
     * The estimator's result is returned as this call's handled flag.
     */
    public boolean hoverEvent(MotionEvent event, boolean enableAdsorb, float encryptFactor) {
        return mTouchPointEstimator.onHoverEvent(event, enableAdsorb, encryptFactor);
    }

    protected void onUpEvent(TouchPoint[] event) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Up waits like down, but a timeout is not logged. mOperator is kept after up, so a later
        // move or cancel still reaches it.
        CountDownLatch upOperatorTask = new CountDownLatch(1);
        mPenEngineHandlerWrapper.sendMessage(() -> {
            if (mOperator == null) {
                upOperatorTask.countDown();
                return;
            }
            mOperator.onUp(event);
            upOperatorTask.countDown();
        });
        try {
            upOperatorTask.await(TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Posted without waiting. mOperator is cleared after onCancelII, so moves and ups are dropped
     * until the next down or hover.
     */
    protected void onInnerCancelEvent() {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenEngineHandlerWrapper.sendMessage(() -> {
            if (mOperator == null) {
                return;
            }
            mOperator.onCancelII();
            mOperator = null;
        });
    }

    // 设置形状提示数据
    protected void setShape(RecognizeData recognizeShapeData) {
        if (mPenEngine.isRelease()) {
            return;
        }
        mPenEngineHandlerWrapper.sendMessage(() -> {
            // Only a CurveOperator takes shape data; with any other or no operator the data is
            // dropped.
            if(mOperator != null && mOperator instanceof CurveOperator) {
                ((CurveOperator)mOperator).setRecognizeShapeData(recognizeShapeData);
            }
        });
    }

    @Override
    public void onCancelEvent() {
        if (mPenEngine.isRelease()) {
            return;
        }
        // The estimator is reset on the calling thread, and only while a stroke is in progress,
        // before the operator is cancelled on the handler.
        if(mTouchPointEstimator.isDrawing) {
            mTouchPointEstimator.isDrawing = false;
            mTouchPointEstimator.reset();
        }
        // The operator is cancelled but kept, whereas onInnerCancelEvent clears it.
        mPenEngineHandlerWrapper.sendMessage(() -> {
            if (mOperator != null) {
                mOperator.cancel();
            }
        });
        // The generator's touch points are cleared only when it has at least one estimated point;
        // a null or empty estimate leaves them as they are.
        EstimatedGenerator estimatedGenerator = mPenEngine.mAlgorithm.getEstimatedGenerator();
        if (estimatedGenerator != null) {
            boolean is = estimatedGenerator.getEstimatedPoints() == null;
            if (!is) {
                boolean is1 = estimatedGenerator.getEstimatedPoints().length < 1;
                if (!is1) {
                    estimatedGenerator.getTouchPoint().clear();
                }
            }
        }
    }

    @Override
    public void setOperatorMode(int mode) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Posted rather than set directly, so the change applies inside the handler's task order.
        mPenEngineHandlerWrapper.sendMessage(() -> mOperatorMode = mode);
    }

    @Override
    public int getOperatorMode() {
        return mOperatorMode;
    }

    @Override
    public void setPenProp(CurveProp curveProp) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Tip size is capped at pen size; for example, tip 10 with pen 6 becomes 6. The caller's
        // object is changed in place.
        if (curveProp.getTipSize() > curveProp.getPenSize()) {
            curveProp.setTipSize(curveProp.getPenSize());
        }
        // With useAlpha off, every pen becomes opaque at 255; otherwise alpha is written back
        // unchanged.
        if (!useAlpha){
            curveProp.setPenAlpha(255);
        } else {
            curveProp.setPenAlpha(curveProp.getPenAlpha());
        }
        Log.w(TAG, "dev- setPenProp: " + curveProp);
        // Operators created after this call are given the new object.
        mCurveProp = curveProp;
    }

    @Override
    public void setDeleteProp(DeleteProp deleteProp) {
        if (mPenEngine.isRelease()) {
            return;
        }
        // Read inside the down and hover-enter tasks in DELETE mode, so it must be set before
        // those run.
        mDeleteProp = deleteProp;
    }

}
