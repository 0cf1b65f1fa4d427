/*
 * Runs Runnables one at a time, in order, on a single background HandlerThread held in static
 * fields. The first post creates the thread and handler, and every message carries its Runnable in
 * obj. quit drops pending messages, stops the thread after its current work and clears both
 * fields, so a later post starts a new thread.
 */
package com.miui.handwriting.common.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class RendToBitmapHandlerThread {
    private static final String TAG = "RendToBitmapHandlerThread";
    public static final int MSG_RENDTOBITMAP = 0x120;

    private static HandlerThread handlerThread;
    private static Handler handler;

    /**
     * 首次使用时初始化线程
     */
    private static void init() {
        handlerThread = new HandlerThread("");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new ChildHandlerCallback());
    }

    /**
     * 渲染转图片信息
     */
    public static void postRendToBitmapMsg(Runnable data) {
        if (handler == null) {
            init();
        }
        postRunnable(data, MSG_RENDTOBITMAP);
    }

    /**
     * 主要运行在子线程
     */
    private static class ChildHandlerCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            ((Runnable) msg.obj).run();
            // Returning false also passes the message on to Handler.handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    }

    /**
     * post Msg 到渲染线程。
     */
    public static void postRunnable(Runnable command, int msg) {
        if (handler == null) {
            init();
        }
        Message m = new Message();
        m.obj = command;
        m.what = msg;

        handler.sendMessage(m);
    }

    public static void quit() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
        handler = null;
        handlerThread = null;
    }

    public static void clearAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
