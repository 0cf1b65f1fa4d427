/*
 * Runs Runnables on the thread of a given Looper through a Handler, and drops them once the engine
 * reports it has been released. Each send puts the Runnable in the obj field of a pooled Message,
 * and handleMessage casts obj back and runs it. The plain sends tag messages with WHAT_COMMON, so
 * hasMessages and removeMessages match on that code plus the same Runnable instance.
 */
package xc.engine.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PenEngineHandlerWrapper {

    public static class MyHandler extends Handler {

        public final PenEngine mPenEngine;

        public MyHandler(PenEngine penEngine, Looper looper) {
            super(looper);
            mPenEngine = penEngine;
        }

        @Override
        public void handleMessage(Message msg) {
            // 引擎已释放时丢弃消息
            if (mPenEngine.isRelease()) {
                return;
            }
            // All sender methods in this wrapper put a Runnable in obj, so every message reaching
            // here is expected to carry one.
            Runnable run = (Runnable) msg.obj;
            run.run();
        }
    }

    public static final int WHAT_SELECT = 21;
    public static final int WHAT_COMMON = 10;

    public final MyHandler mHandler;

    public PenEngineHandlerWrapper(PenEngine penEngine, Looper looper) {
        mHandler = new MyHandler(penEngine, looper);
    }


    public void sendMessage(Runnable runnable) {
        Message msg = Message.obtain();
        msg.obj = runnable;
        msg.what = WHAT_COMMON;
        mHandler.sendMessage(msg);
    }


    public void sendMessageAtFront(Runnable runnable) {
        Message msg = Message.obtain();
        msg.what = WHAT_COMMON;
        msg.obj = runnable;
        // Queued ahead of everything already waiting, so it runs before earlier sends that are
        // still pending.
        mHandler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * The caller picks the what code, so a delayed Runnable sent with a code other than
     * WHAT_COMMON is not seen by hasMessages or removeMessages.
     */
    public void sendMessageDelayed(Runnable runnable, int what, long delayTime) {
        Message msg = Message.obtain();
        msg.obj = runnable;
        msg.what = what;
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * The runnable is carried in obj, so handleMessage runs it after its release check.
     */
    public void sendToTargetHandler(Runnable runnable) {
        sendMessage(runnable);
    }

    public boolean hasMessages(Runnable runnable) {
        // The match uses the what code and the identity of obj, so an equal but distinct Runnable
        // is not found.
        return mHandler.hasMessages(WHAT_COMMON, runnable);
    }

    public void removeMessages(Runnable runnable) {
        mHandler.removeMessages(WHAT_COMMON, runnable);
    }

    public Looper getLooper() {
        return mHandler.getLooper();
    }
}
