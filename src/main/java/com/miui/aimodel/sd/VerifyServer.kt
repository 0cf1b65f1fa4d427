/*
 * Asks the server for version data for an account id and hands the parsed result to a callback.
 * The coroutine starts on MainScope and switches to the IO dispatcher, so the blocking
 * CreationAIRequest.get runs off the main thread. onCallBack then runs back on the main thread.
 * Failures are turned into a Result instead of being thrown.
 */
package com.miui.aimodel.sd

import android.util.Log

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.aimodel.sd.data.Result
import com.miui.aimodel.sd.data.VersionData
import com.miui.aimodel.sd.viewmodel.AIViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VerifyServer : CoroutineScope by MainScope() {

    fun getServerVersion(mid: String, callBack: CallBack) {
        // Set inside the IO block and read only after withContext returns, so the value is final
        // before the callback sees it.
        var response: Result<VersionData>? = null
        launch {
            withContext(Dispatchers.IO) {
                try {
                    var params = HashMap<String, String>()
                    params["miId"] = mid
                    params["oaid"] = AiUtils.getOAId()
                    params["timestamp"] = System.currentTimeMillis().toString()
                    val str = CreationAIRequest.get(AIViewModel.URL_GET_VERSION, null, params)
                    Log.d(TAG, "param:" + params + ", response:" + str)
                    response = Gson().fromJson(
                        str, object : TypeToken<Result<VersionData>>() {}.type
                    )
                } catch (e: Exception) {
                    Log.d(TAG, "e:" + e)
                    // Exceptions become a Result with code -1, which keeps them apart from the -2
                    // code used when no token is available.
                    response = Result(e.message, false, -1, e.message, 0, VersionData(""))
                }
            }
            Log.d(TAG, "result:" + response)
            callBack.onCallBack(response)
        }
    }

    interface CallBack {

        fun onCallBack(result: Result<VersionData>?)
    }

    companion object {
        private const val TAG = "VerifyServer"
        /**
         * Same -2 code that CreationAIRequest puts in its JSON when no auth token is available.
         */
        const val CODE_AUTHENTICATOR_EXCEPTION = -2
    }
}
