/*
 * Runs page-preview load, bind and unbind work in arrival order on one dedicated looper thread.
 * Each page's engine data is kept either in memory or written to a file. doLoad may chain into
 * doBind, while bind and unBind move a PageItemData between its in-memory and serialized states
 * under that item's lock. Results return through the adapter's onLoadFinish and onTaskFinish.
 * quitLooper sets a flag every task checks, so it must come last.
 */
package com.miui.libhandwritingpreview

import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.util.Log

import com.miui.libhandwritingpage.newbean.beanPageInfo.PageItemData
import com.miui.libhandwritingpreview.adapter.PagePreAdapter
import com.miui.libhandwritingpreview.view.PagePreItemView

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.CountDownLatch

import xc.engine.utils.FileUtil

class DataBindPreHandler(private val adapter: PagePreAdapter) : Handler.Callback {
    private val thread: HandlerThread = HandlerThread("DataBindPre")
    private val handler: Handler

    /**
     * Written by quitLooper on the caller's thread and read on the worker thread, hence volatile;
     * once true, every task returns early.
     */
    @Volatile
    private var isDestroyed = false

    init {
        thread.start()
        handler = Handler(thread.looper, this)
    }

    /**
     * Drops pending messages, then interrupts the thread so a doLoad blocked in latch.await
     * returns, and stops the looper.
     */
    fun quitLooper() {
        isDestroyed = true
        try {
            handler.removeCallbacksAndMessages(null)
            thread.interrupt()
            handler.looper.quitSafely()
            thread.quitSafely()
        }catch (e:Exception){

        }
    }

    /**
     * The page index rides in msg.what and the task type in arg1, because handleMessage dispatches
     * on arg1 only.
     */
    fun addLoadTask(itemView: PagePreItemView?, itemData: PageItemData) {
        handler.obtainMessage(
            itemData.pageIndex, WHAT_LOAD, -1, BindMessage(itemView, itemData)
        ).sendToTarget()
    }

    /**
     * The runnable runs on the worker after every task queued before it, which lets a caller wait
     * for earlier loads and binds to drain.
     */
    fun addWaitIdleTask(runnable: Runnable?) {
        handler.obtainMessage(
            WHAT_WAIT_IDLE, WHAT_WAIT_IDLE, -1, runnable
        ).sendToTarget()
    }

    override fun handleMessage(msg: Message): Boolean {
        when (msg.arg1) {
            WHAT_LOAD -> doLoad(msg.obj as BindMessage)
            WHAT_BIND -> doBind(msg.obj as BindMessage)
            WHAT_UNBIND -> doUnBind(msg.obj as BindMessage)
            WHAT_UNBIND_ENGINE -> doUnBindEngineData(msg.obj as BindMessage)
            WHAT_WAIT_IDLE -> doWaitIdleTask(msg.obj as Runnable)
            else -> return false
        }
        return true
    }

    /**
     * Acts only on a loaded page whose data is still in memory: it pulls the engine data off the
     * view, then doUnBind writes it to file and releases the view, re-entering the same lock.
     */
    private fun doUnBindEngineData(msg: BindMessage) {
        if (isDestroyed) {
            return
        }
        synchronized(msg.itemData.lock) {
            if (msg.itemData.hadLoad && !msg.itemData.serialized) {
                msg.itemData.engineData = msg.itemView!!.unBindEngineData()
                msg.itemData.serialized = false
                doUnBind(msg)
            }
        }
    }

    /**
     * Holds the view weakly so a queued task does not keep a recycled view alive; itemView reads
     * the reference anew on each access.
     */
    class BindMessage(itemView: PagePreItemView?, itemData: PageItemData) {
        val itemViewRef: WeakReference<PagePreItemView>
        val itemView: PagePreItemView?
            get() = itemViewRef.get()
        var itemData: PageItemData

        init {
            itemViewRef = WeakReference(itemView)
            this.itemData = itemData
        }
    }

    /**
     * A page already loaded goes straight to binding. Otherwise the worker blocks until the view's
     * load callback fires, marks the page loaded, keeps its engine data in memory and reports
     * through onLoadFinish.
     */
    private fun doLoad(msg: BindMessage) {
        if (isDestroyed) {
            return
        }
        val itemView = msg.itemView ?: return
        if (msg.itemData.hadLoad) {
            doBind(msg)
            return
        }
        msg.itemData.hadLoad = false
        val latch = CountDownLatch(1)
        itemView.load(
            msg.itemData.filePath, msg.itemData, itemView
        ) { success -> latch.countDown() }
        try {
            latch.await()
        } catch (ignore: InterruptedException) {
            Thread.currentThread().interrupt()
            return
        }
        // Checked again because quitLooper may have run while the worker was waiting.
        if (isDestroyed) {
            return
        }
        msg.itemData.hadLoad = true
        msg.itemData.engineData = itemView.unBindEngineData()
        msg.itemData.serialized = false
        adapter.onLoadFinish(itemView, msg.itemData)
    }

    /**
     * The last argument is true only if the view's tag is this same data object and that data is
     * loaded and in memory; a view whose tag now holds another item gives false.
     */
    private fun doBind(msg: BindMessage) {
        if (isDestroyed) {
            return
        }
        synchronized(msg.itemData.lock) { bind(msg.itemData) }
        adapter.onTaskFinish(
            msg.itemView!!,
            msg.itemData,
            (msg.itemView!!.tag === msg.itemData) && msg.itemData.hadLoad && !msg.itemData.serialized
        )
    }

    private fun doUnBind(msg: BindMessage) {
        if (isDestroyed) {
            return
        }
        synchronized(msg.itemData.lock) { unBind(msg.itemData) }
        if (null != msg.itemView) {
            msg.itemView!!.unBind()
        }
    }

    private fun doWaitIdleTask(task: Runnable) {
        task.run()
        Log.i(TAG, "doWaitIdleTask: finish !")
    }

    companion object {
        private const val WHAT_LOAD = 1
        private const val WHAT_BIND = 2
        private const val WHAT_UNBIND = 3
        private const val WHAT_UNDO = 4
        private const val WHAT_REDO = 5
        private const val WHAT_UNBIND_ENGINE = 6
        private const val WHAT_WAIT_IDLE = 7
        private const val TAG = "DataBindPreHandler"
        /**
         * Restores a serialized page by reading engine data from unbindDataPath into the item,
         * then clears the flag; on any exception the page stays serialized.
         */
        fun bind(data: PageItemData) {
            if (data.serialized) {
                var fis: FileInputStream? = null
                try {
                    // A missing path falls back to FileUtil.unbindDataPath, the same default
                    // unBind uses.
                    if (null == data.unbindDataPath) {
                        data.unbindDataPath = FileUtil.unbindDataPath
                    }
                    fis = FileInputStream(data.unbindDataPath)
                    val ois = DataInputStream(fis)
                    data.unSerialize(data.engineData.unSerialize(ois, data.pageIndex))
                    data.serialized = false
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    closeInputStream(fis)
                }
            }
        }

        private fun closeInputStream(fis: FileInputStream?) {
            if (null != fis) {
                try {
                    fis.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * Inverse of bind: writes in-memory engine data to file and sets the flag only after the
         * write succeeds; already serialized data is skipped.
         */
        fun unBind(data: PageItemData) {
            if (data.serialized) {
                return
            }
            var fos: FileOutputStream? = null
            try {
                if (null == data.unbindDataPath) {
                    data.unbindDataPath = FileUtil.unbindDataPath
                }
                fos = FileOutputStream(data.unbindDataPath)
                val oos = DataOutputStream(fos)
                data.engineData.serialize(oos, data.pageIndex)
                data.serialize()
                data.serialized = true
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                closeOutputStream(fos)
            }
        }

        private fun closeOutputStream(fos: FileOutputStream?) {
            if (null != fos) {
                try {
                    fos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
