/*
 * Posts Runnables to a Handler on the given Looper, carrying each one in Message.obj and running
 * it in handleMessage. Once the pen engine reports isRelease, queued commands are skipped. Lookup
 * and removal match only messages tagged WHAT_COMMON.
 */
package com.miui.libhandwritingpreview.manager

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.miui.libhandwritingpreview.engine.PenPreEngine

class PrePenEngineHandlerWrapper(penEngine: PenPreEngine, looper: Looper) {
    val mHandler: MyHandler

    class MyHandler(val mPenEngine: PenPreEngine, looper: Looper) : Handler(looper) {
        override fun handleMessage(message: Message) {
            // After release, every message still queued is discarded without running its Runnable.
            if (mPenEngine.isRelease)
                return

            (message.obj as Runnable).run()
        }
    }

    init {
        this.mHandler = MyHandler(penEngine, looper)
    }

    fun sendMessage(command: Runnable?) {
        // Message.obtain takes a message from the shared pool instead of allocating one each time.
        val msg = Message.obtain()
        msg.obj = command
        msg.what = WHAT_COMMON
        this.mHandler.sendMessage(msg)
    }

    fun sendMessageAtFront(command: Runnable?) {
        val msg = Message.obtain()
        msg.what = WHAT_COMMON
        msg.obj = command
        this.mHandler.sendMessageAtFrontOfQueue(msg)
    }

    /**
     * handleMessage ignores what and runs obj for any value, but a what other than WHAT_COMMON is
     * invisible to hasMessages and removeMessages.
     */
    fun sendMessageDelayed(command: Runnable?, what: Int, delayMillis: Long) {
        val msg = Message.obtain()
        msg.obj = command
        msg.what = what
        this.mHandler.sendMessageDelayed(msg, delayMillis)
    }

    fun sendToTargetHandler(command: Runnable?) {
        // The Runnable is carried in obj, so handleMessage runs it after its isRelease check.
        sendMessage(command)
    }

    /**
     * Matches only what == WHAT_COMMON with the same obj. Delayed messages sent with another what
     * are not found or removed.
     */
    fun hasMessages(myRunnable: Runnable?): Boolean {
        return this.mHandler.hasMessages(WHAT_COMMON, myRunnable)
    }

    fun removeMessages(myRunnable: Runnable?) {
        // Removes only pending WHAT_COMMON messages whose obj is this same Runnable.
        this.mHandler.removeMessages(WHAT_COMMON, myRunnable)
    }

    fun getLooper():Looper = this.mHandler.looper

    companion object {
        const val WHAT_COMMON = 10
        const val WHAT_SELECT = 21
    }
}
