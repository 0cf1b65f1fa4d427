/*
 * Keeps one process-wide binding to the remote AIRecordService and publishes its binder interface
 * through `service`. bindService answers at once when already connected; otherwise it queues the
 * caller and sends a bind request. The shared `connection` object later fills `service`, registers
 * this package as a client, tells the state listeners, and then runs the queued one-shot
 * callbacks. Both unbindService and a remote disconnect clear `service` and the queue, and both
 * tell the state listeners.
 */
package com.xiaomi.xms.ai.recorder

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import com.android.soundrecorder.ai.base.IAIRecordService
import com.xiaomi.xms.ai.recorder.callback.AIRecorderServiceStateCallback
import com.xiaomi.xms.ai.recorder.callback.BindServiceCallback
import util.CollectionUtils

object AIRecorderServiceConnection {
    private const val TAG = "AIRecorderServiceSdk"

    // 存储服务连接的回调，用于通知订阅者服务连接/断开事件
    @JvmField
    val stateCallbacks: MutableSet<AIRecorderServiceStateCallback> = HashSet()

    /**
     * One-shot waiters queued by bindService. Insertion order means they are notified in the order
     * they asked, and the same callback is never queued twice.
     */
    private val bindServiceCallbacks: MutableSet<BindServiceCallback> = LinkedHashSet()
    /**
     * Stamped just before each bind request so that onServiceConnected can log how long the bind
     * took.
     */
    private var connectStartTime = 0L
    @JvmStatic
    var service: IAIRecordService? = null
        private set
    private var serviceStartIntent: Intent? = null

    @JvmStatic
    fun stopService() {
    }

    /**
     * 绑定 AIRecordService 服务
     *
     * @param callback 服务连接成功时回调
     */
    @JvmStatic
    fun bindService(callback: BindServiceCallback) {
        Log.w(TAG, "bindService add callback: $callback")
        // Already connected: the callback is answered immediately, with no queuing and no new
        // bind.
        if (service != null) {
            callback.onServiceConnected()
            return
        }
        bindServiceCallbacks.add(callback)
        val context: Context = AIRecorderManager.instance.getContext();
        val packageName: String = context.getApplicationInfo().packageName;
        val intent = Intent()
        Log.d(TAG, "bindService:${packageName}")
        intent.putExtra("callerPackageName",packageName);
        intent.setComponent(
            ComponentName(
                "com.android.soundrecorder",
                "com.android.soundrecorder.ai.airecorder.AIRecordService"
            )
        )
        connectStartTime = System.currentTimeMillis()
        // The boolean only says whether the bind request was accepted. Queued callbacks run later,
        // from connection.onServiceConnected.
        val bindState = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        Log.d(TAG, "$packageName bindService $bindState")
    }

    @JvmStatic
    fun unbindService() {
        AIRecorderManager.instance.getContext()?.unbindService(connection)
        bindServiceCallbacks.clear()
        // Unbinding does not make the system call onServiceDisconnected, so listeners are told
        // here, and only if a connection was actually live.
        if (service != null) {
            service = null
            val name = ComponentName(
                "com.android.soundrecorder",
                "com.android.soundrecorder.ai.airecorder.AIRecordService"
            )
            for (stateCallback in stateCallbacks) {
                stateCallback.onServiceDisconnected(name)
            }
        }
    }


    /**
     * Must be one shared instance, because unbindService has to receive the same ServiceConnection
     * that was given to bindService.
     */
    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // For example, a bind sent at 1000 ms that connects at 1250 ms logs 250.
            val connectDuration = System.currentTimeMillis() - connectStartTime
            // Set first, because registerClient and any listener reading `service` need it to be
            // non-null.
            service = IAIRecordService.Stub.asInterface(binder)
            val context = AIRecorderManager.instance.getContext()
            val packageName: String = context.getApplicationInfo().packageName;
            registerClient(packageName)
            for (stateCallback in stateCallbacks) {
                stateCallback.onServiceConnected(name, binder)
            }

            // Only when the host app is the service's own package is the service also started,
            // which keeps it running independently of this binding.
            if ("com.android.soundrecorder" == packageName) {
                serviceStartIntent =
                    Intent().apply {
                        putExtra("callerPackageName", packageName)
                        component = ComponentName(
                            "com.android.soundrecorder",
                            "com.android.soundrecorder.ai.airecorder.AIRecordService"
                        )
                    }
                context.startService(serviceStartIntent!!);
            }
            for (bindServiceCallback in bindServiceCallbacks) {
                Log.w(TAG, "bindServiceCallback: $bindServiceCallback")
                bindServiceCallback.onServiceConnected()
            }
            // Cleared after notifying, so each waiter fires once per connection.
            bindServiceCallbacks.clear()
            Log.d(TAG, "AIRecordService Connected ,connect duration:" + connectDuration)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Log.d(
                TAG,
                "AIRecordService Disconnect" + " bindServiceCallbacks: ${
                    CollectionUtils.describe(
                        bindServiceCallbacks
                    )
                }"
            )
            service = null
            // On disconnect, pending waiters are dropped without being notified.
            bindServiceCallbacks.clear()
            for (stateCallback in stateCallbacks) {
                stateCallback.onServiceDisconnected(name)
            }
        }
    }

    private fun registerClient(packageName: String) {
        try {
            // Does nothing if `service` is null. A RemoteException is only logged, and the connect
            // flow still goes on to notify callers.
            service?.registerClient(RegisterClientCallback(packageName))
        } catch (e: RemoteException) {
            Log.e(TAG, "registerClient fail", e)
        }
    }
}
