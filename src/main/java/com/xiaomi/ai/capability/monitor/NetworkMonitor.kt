/*
 * Tracks whether the device has a connected active network and passes changes to listeners stored
 * by key. init stores the ConnectivityManager once. registerCallback registers a single system
 * network callback when the first listener arrives, and unregisterCallback removes it when the
 * last one leaves. The system callback reads the active network again before notifying, so
 * listeners hear a change only when overall connectivity agrees with the event.
 */
package com.xiaomi.ai.capability.monitor

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import com.xiaomi.ai.capability.log.SmartLog
import java.util.concurrent.ConcurrentHashMap

object NetworkMonitor {
    private const val TAG = "NetworkMonitor"
    /**
     * Stays null until init runs, so before then queries return null or false and no system
     * callback can be registered.
     */
    private var cm: ConnectivityManager? = null

    private val cbMap = ConcurrentHashMap<String, NetworkChangedListener>()

    private val req = NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) // 指定互联网络
        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) // 已经校验
        .build()

    /**
     * onLost reports false only when no connected active network remains, so losing one of two
     * networks notifies nobody; onAvailable likewise needs the active network to be connected.
     */
    private val cb = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            SmartLog.i(TAG, "NetworkCallback onAvailable")
            if (isNetworkAvailable()) {
                for ((key, callback) in cbMap) {
                    SmartLog.i(TAG, "notify network change: available, $key")
                    callback.onChange(true)
                }
            }
        }

        override fun onLost(network: Network) {
            SmartLog.i(TAG, "NetworkCallback onLost")
            if (!isNetworkAvailable()) {
                for ((key, callback) in cbMap) {
                    SmartLog.i(TAG, "notify network change: lost, $key")
                    callback.onChange(false)
                }
            }
        }
    }

    private fun registerNetworkCallbackInternal() {
        SmartLog.i(TAG, "registerNetworkCallbackInternal")
        cm?.registerNetworkCallback(req, cb)
    }

    private fun unregisterNetworkCallbackInternal() {
        SmartLog.i(TAG, "unregisterNetworkCallbackInternal")
        // Unregistering a callback the system does not hold throws, which is caught and logged
        // here.
        try {
            cm?.unregisterNetworkCallback(cb)
        } catch (e: Throwable) {
            SmartLog.e(TAG, "unregisterNetworkCallbackInternal error: $e")
        }
    }

    fun getActiveNetworkInfo(): NetworkInfo? {
        return cm?.activeNetworkInfo
    }

    fun init(ctx: Context) {
        if (cm != null) return
        cm = ctx.getSystemService(ConnectivityManager::class.java)
    }

    fun isActiveNetworkMetered(): Boolean {
        return cm?.isActiveNetworkMetered ?: false
    }

    fun isNetworkAvailable(): Boolean {
        val ni = getActiveNetworkInfo()
        return isNetworkAvailable(ni)
    }

    @Synchronized
    fun registerCallback(key: String, callback: NetworkChangedListener) {
        // The system callback is registered only on the step from empty to non-empty, so init must
        // run first. A duplicate key replaces the listener without registering again.
        if (cbMap.isEmpty()) {
            registerNetworkCallbackInternal()
        }
        cbMap[key] = callback
    }

    @Synchronized
    fun unregisterCallback(key: String) {
        // An unknown key removes nothing and leaves the system callback in place.
        if (cbMap.remove(key) != null && cbMap.isEmpty()) {
            unregisterNetworkCallbackInternal()
        }
    }

    private fun isNetworkAvailable(networkInfo: NetworkInfo?): Boolean {
        return networkInfo != null && networkInfo.isConnected
    }

    interface NetworkChangedListener {
        fun onChange(available: Boolean)
    }
}
