/*
 * Wraps one speech engine. Construction registers a network listener and queues engine creation
 * and a first start on a background executor. Each later network-available event retries the start
 * until one succeeds. Capabilities registered before the engine exists are buffered and attached
 * once it is created. postEvent may block for the start through a one-shot latch, while postData
 * never waits. destroy releases the engine and removes the listener.
 */
package com.xiaomi.ai.capability.online

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.xiaomi.ai.android.capability.Capability
import com.xiaomi.ai.android.core.Engine
import com.xiaomi.ai.api.Settings
import com.xiaomi.miai.api.common.Event
import com.xiaomi.miai.api.common.EventPayload
import com.xiaomi.ai.capability.AiConfig
import com.xiaomi.ai.capability.log.SmartLog
import com.xiaomi.ai.capability.monitor.NetworkMonitor
import com.xiaomi.ai.capability.online.config.BaseAivsConfigFactory
import com.xiaomi.ai.capability.online.config.CnAivsConfigFactory
import com.xiaomi.ai.capability.online.config.GlobalAivsConfigFactory
import com.xiaomi.ai.capability.utils.ExecutorFactory
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class AiEngineWrapper(
    private val context: Context,
    val id: Int = 0,
    private val config: AiConfig,
) : IEngine {

    companion object {
        private const val TAG = "AiEngineWrapper-[AC]"

        fun doTask(action: Runnable) {
            ExecutorFactory.getSingleExecutor().execute(action)
        }

        /**
         * Splits the array into consecutive copies of chunkSize bytes, with the last copy holding
         * the remainder; 3000 bytes with a chunkSize of 1280 give 1280, 1280 and 440.
         */
        fun ByteArray.chunked(chunkSize: Int): List<ByteArray> {
            val result = mutableListOf<ByteArray>()
            var start = 0
            while (start < size) {
                val end = (start + chunkSize).coerceAtMost(size)
                result.add(this.copyOfRange(start, end))
                start = end
            }
            return result
        }
    }

    @Volatile
    private var mStarted = false

    // 延后初始化
    private var engine: Engine? = null

    private val capabilityList = mutableListOf<Capability>()

    /**
     * Once a successful start or a timeout counts it down, it stays open, so later waits return at
     * once even if the engine never started.
     */
    private val startEngineLatch = CountDownLatch(1)

    private val uiHandler = Handler(Looper.getMainLooper())

    private val networkCallBack = object : NetworkMonitor.NetworkChangedListener {
        override fun onChange(available: Boolean) {
            if (available) {
                startEngine("network available")
            }
        }
    }

    private val releaseStartEngineLatchTimeout = Runnable {
        releaseStartEngineLatch("time out")
    }

    /**
     * The listener is added before the engine exists, so an early network event queues a start
     * that finds engine null and leaves mStarted false.
     */
    init {
        observeNetworkChanged(true)
        initEngine()
    }

    /**
     * Either the await timeout or the posted runnable opens the latch. The runnable is removed
     * afterwards so that it cannot fire later.
     */
    private fun checkAndWaitEngineStartSuccess() {
        if (mStarted) return

        SmartLog.i(getTag(), "wait engine start success")
        uiHandler.postDelayed(releaseStartEngineLatchTimeout, 5000)
        try {
            if (!startEngineLatch.await(5000, TimeUnit.MILLISECONDS)) releaseStartEngineLatch("time out")
        } catch (e: Exception) {
            SmartLog.i(getTag(), "waitEngineStartSuccess, e: $e")
        }
        uiHandler.removeCallbacks(releaseStartEngineLatchTimeout)
    }

    private fun getTag(): String {
        // With id 0 this gives AiEngineWrapper-[AC][0]. It is also the NetworkMonitor key, so two
        // wrappers with the same id replace each other's listener.
        return "$TAG[$id]"
    }

    private fun initCapability() {
        for (capability in capabilityList) {
            engine?.registerCapability(capability)
        }
    }

    private fun initEngine() = doTask {
        val factory: BaseAivsConfigFactory = if (config.isGlobal) {
            GlobalAivsConfigFactory()
        } else {
            CnAivsConfigFactory()
        }
        engine = Engine.create(
            context,
            factory.create(config),
            Settings.ClientInfo(),
            6
        ).apply {
            setLoggerHooker(AivsLoggerHookerImpl())
        }
        // Attaches buffered capabilities before the first start.
        initCapability()
        startEngine("init")
    }

    private fun observeNetworkChanged(observe: Boolean) {
        SmartLog.i(getTag(), "observeNetworkChanged, observe: $observe")
        if (observe) {
            NetworkMonitor.registerCallback(getTag(), networkCallBack)
        } else {
            NetworkMonitor.unregisterCallback(getTag())
        }
    }

    private fun releaseEngine() = doTask {
        try {
            engine?.release()
        } catch (e: Exception) {
            SmartLog.i(getTag(), "release : " + Log.getStackTraceString(e))
        }
    }

    private fun releaseStartEngineLatch(reason: String) {
        SmartLog.i(getTag(), "releaseStartEngineLatch, reason: $reason")
        startEngineLatch.countDown()
    }

    private fun startEngine(reason: String) = doTask {
        if (!mStarted) {
            // A null engine counts as a failed start, so a later network-available event tries
            // again.
            mStarted = engine?.start() ?: false
            SmartLog.i(getTag(), "startEngine, reason: $reason, result: $mStarted")
            if (mStarted) {
                releaseStartEngineLatch("start success")
            }
        }
    }

    fun checkStart(onStart: () -> Unit) {
        onStart()
    }

    fun destroy() {
        SmartLog.i(getTag(), "destroy")
        // Drops the pending timeout and any getAuthorization result not yet delivered to the main
        // thread.
        uiHandler.removeCallbacksAndMessages(null)
        releaseEngine()
        mStarted = false
        observeNetworkChanged(false)
    }

    fun getAuthorization(onGet: (token: String) -> Unit) = doTask {
        // Gives an empty string while no engine exists; the callback runs on the main thread.
        val authorization = engine?.authorization ?: ""
        SmartLog.i(getTag(), "getAuthorization: ${authorization.isNotEmpty()}, engine: $engine, start: $mStarted")
        uiHandler.post { onGet(authorization) }
    }

    fun interrupt() {
        engine?.interrupt()
    }

    override fun postData(buffer: ByteArray?, b: Boolean): Boolean {
        if (buffer == null) return false
        // Buffers over 5120 bytes are sent as 1280-byte pieces, and sending stops at the first
        // rejected piece; 6000 bytes go as four pieces of 1280 and one of 880. Smaller buffers go
        // straight to the engine, and without an engine the call returns false.
        if (buffer.size > 5120) {
            val chunks = buffer.chunked(1280)
            if (chunks.isEmpty()) {
                return true
            }
            for (chunk in chunks) {
                val result = postData(chunk, b)
                if (!result) {
                  return false
                }
            }
            return true
        }
        return engine?.postData(buffer, b) ?: false
    }

    override fun <T : EventPayload> postEvent(event: Event<T>): Boolean {
        SmartLog.i(
            getTag(),
            "postEvent, isStart: $mStarted, event: $event, thread: ${Thread.currentThread().name}"
        )
        // Blocks the calling thread for up to 5000 ms while the engine has not started and the
        // latch is still closed.
        checkAndWaitEngineStartSuccess()
        return engine?.postEvent(event) ?: false
    }

    fun registerCapability(capability: Capability) = doTask {
        // Until initEngine has created the engine, the capability is buffered for initCapability.
        if (engine == null) {
            capabilityList.add(capability)
            return@doTask
        }
        engine?.registerCapability(capability)
    }
}
