/*
 * Runs render work on one dedicated background thread and merges screen-update requests: while an
 * earlier update is still queued, a new one replaces it and takes over the union of both areas.
 * Posts are dropped while no handler exists, so init comes first; quit drops queued work and stops
 * the thread, after which init can start a new one.
 */
package com.miui.handwrittenpreview.singelpage;

import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.miui.notes.base.utils.Logger;

/** 利用handler处理需要执行的任务事件 */
public class UpperScreenThreadHandler {
    private static final String TAG = "UpperScreenThreadHandler";
    private Handler handler;
    private HandlerThread handlerThread;
    //  记录上一次的Rect
    private RectF lastRect = new RectF();
    /**
     * Both posting methods use this code, so a queued plain runnable from postRunnable is also
     * removed by a later postRendToScreenMsg.
     */
    public static final int MSG_UPPER_SCREEN = 0x110;

    public void init() {
        if (handlerThread == null) {
            // The instance hash code in the name tells the threads of different instances apart.
            handlerThread = new HandlerThread("Upper_Screen_Thread_" + hashCode());
            handlerThread.start();
        }

        if (handler == null) {
            handler = new Handler(handlerThread.getLooper(), new HandlerCallback());
        }
    }

    public void postRendToScreenMsg(IRendToRunnable runnable) {
        if (handler != null) {
            // Example: with (0,0,100,100) still queued and a new rect (50,50,200,200), the queued
            // message is removed and the new runnable's rect grows to (0,0,200,200); if either
            // rect is empty, the new one is kept as is.
            if (handler.hasMessages(MSG_UPPER_SCREEN)) {
                RectF last = runnable.getRendToRect();
                // handler的队列中已有待执行的上屏消息，合并区域后替换
                Logger.INSTANCE.d(TAG, "rendToScreen Message lastRect:" + lastRect + " rect:" + last);
                if (handler != null) {
                    handler.removeMessages(MSG_UPPER_SCREEN);
                }

                if (!lastRect.isEmpty() && !last.isEmpty()) {
                    // This changes the rect object the runnable returns, so the merge only reaches
                    // the drawing if getRendToRect returns the rect the runnable actually uses.
                    runnable.getRendToRect().union(lastRect);
                }
                Logger.INSTANCE.d(TAG, "rect:" + runnable.getRendToRect());
            }

            // lastRect is updated on every post, merged or not, so the next merge builds on the
            // widened area.
            lastRect.set(runnable.getRendToRect());
            Message message = new Message();
            message.obj = runnable;
            message.what = MSG_UPPER_SCREEN;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    public void postRunnable(Runnable runnable) {
        if (handler != null) {
            Message message = new Message();
            message.obj = runnable;
            message.what = MSG_UPPER_SCREEN;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    public void quit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handler = null;
        handlerThread = null;
    }

    private static class HandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_UPPER_SCREEN) {
                Runnable runnable = (Runnable) msg.obj;
                runnable.run();
            }
            // Returning false lets Handler.handleMessage run afterwards, which does nothing for a
            // plain Handler.
            return false;
        }
    }

    /**
     * A render step that also reports the screen area it will update, so queued steps can be
     * merged.
     */
    public interface IRendToRunnable extends Runnable {
        RectF getRendToRect();
    }
}
