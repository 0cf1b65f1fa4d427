package com.miui.aimodel.ares

import android.util.Log

import com.google.gson.Gson
import com.miui.aimodel.ares.api.CloudService
import com.miui.aimodel.ares.result.CloudConfigInfo

/**
 * Cloud switch of the summary entry: getEnterConfigImpl reads the config of this device and
 * isPendingEnterVisibility answers from the last one read (hidden until a config says otherwise).
 */
object CloudControlUtil {
    private const val TAG = "CloudControlUtil"

    @Volatile
    private var enterVisible = false

    @JvmStatic
    fun isPendingEnterVisibility(): Boolean = enterVisible

    suspend fun getEnterConfigImpl() {
        val result = AiNetUtils.retrofit().create(CloudService::class.java)
            .getEnterConfig(NetConstant.CONFIG_TYPE)
        applyConfig(result.code, result.data.config)
    }

    internal fun applyConfig(code: Int, config: String?) {
        if (code != 0 || config.isNullOrEmpty()) {
            Log.w(TAG, "applyConfig: no config, code = $code")
            return
        }
        val info = runCatching { Gson().fromJson(config, CloudConfigInfo::class.java) }.getOrNull() ?: return
        NetConstant.aresDirect = info.isActiveAres
        enterVisible = info.isSupport
    }
}
