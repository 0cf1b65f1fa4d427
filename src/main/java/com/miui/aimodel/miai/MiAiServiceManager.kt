/*
 * Holds a single VisionManager bound to the application context, and its connection callbacks only
 * log. Callers reach the manager through getVisionManager, which first connects an existing
 * manager or creates one, so the field is set before it is returned.
 */
package com.miui.aimodel.miai

import android.util.Log
import com.miui.aimodel.AiNoteApplication
import com.xiaomi.aicr.common.AiServiceConnection
import com.xiaomi.aicr.vision.VisionManager

object MiAiServiceManager {
    val TAG = MiAiServiceManager::class.simpleName
    var mVisionManager: VisionManager? = null

    private val aiServiceConnection = object : AiServiceConnection{
        override fun onServiceConnected(connectStatus: Int) {
            Log.d(TAG, "onServiceConnected: ")
        }

        override fun onServiceDisconnected() {
            Log.d(TAG, "onServiceDisconnected: ")
        }

        override fun onError(code: Int) {
            Log.d(TAG, "onError: $code")
        }
    }

    fun bindAiService(){
        // Creates the manager only once. Later calls keep the existing instance, even after
        // unbindAiService, which releases the connection but leaves the field set.
        if (mVisionManager == null)
            mVisionManager = VisionManager(AiNoteApplication.context, aiServiceConnection)
    }

    fun unbindAiService(){
        mVisionManager?.releaseConnect()
    }

    // Reconnects an existing manager, or creates one if none exists yet
    fun rebindAiService(){
        mVisionManager?.connectCoreService() ?: bindAiService()
    }

    fun getVisionManager() :VisionManager {
        rebindAiService()
        return mVisionManager!!
    }
}
