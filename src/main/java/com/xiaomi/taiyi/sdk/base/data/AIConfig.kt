/*
 * Describes one AI capability that Gson deserializes from JSON, keeping the raw JSON in jsonSource
 * so that values under its "params" object can be read on demand. Resources (one optional plugin,
 * plus models and libraries) are looked up by id, and the expiry from params is applied to all of
 * their ids. jsonSource is set only by fromJson, and getParams parses it again on each call that
 * reads a param.
 */
package com.xiaomi.taiyi.sdk.base.data

import com.google.gson.reflect.TypeToken
import com.xiaomi.taiyi.sdk.base.utils.JsonUtil
import com.xiaomi.taiyi.sdk.transfer.data.AIResponse
import logging.AiLogger
import org.json.JSONObject

open class AIConfig {
    var disabled: Boolean = false
    var isLLM: Boolean = false
    var parent: String? = null
    var plugin: AIPlugin? = null

    var type: Int = 0
    var version: Long = 0
    var code: String = ""
    var api: String = ""
    var name: String = ""
    var filter: MutableList<String> = ArrayList<String>()
    var libraries: MutableList<AILibrary> = ArrayList<AILibrary>()
    var models: MutableList<AIModel> = ArrayList<AIModel>()

    var jsonSource = ""

    fun isFilter(): Boolean {
        return this.filter.isNotEmpty()
    }

    /**
     * Configs match when both name and version are equal. A null argument never matches, because
     * identifier() never returns null.
     */
    fun match(config: AIConfig?): Boolean {
        return identifier() == config?.identifier()
    }

    /**
     * The search order is plugin, then models, then libraries. The first id that matches wins, and
     * null means no resource has that id.
     */
    fun getRes(resId: String): AIRes? {
        var res: AIRes? = null
        if (this.plugin?.id == resId) {
            res = this.plugin
        } else {
            for (model in this.models) {
                if (model.id == resId) {
                    res = model
                    break
                }
            }
            if (res == null) {
                res = this.libraries.firstOrNull { it.id == resId }
            }
        }
        return res
    }

    fun expiredTime(): Int {
        return this.getParams().optInt("expiredTime", 0)
    }

    /**
     * For example, name "ocr" with version 3 gives "ocr:3".
     */
    fun identifier(): String {
        return "$name:$version"
    }

    fun isAtom(): Boolean {
        val id = this.plugin?.id
        return id != null && id.isNotEmpty()
    }

    fun preload(): Boolean {
        return this.getParams().optInt("preload", 0) != 0
    }

    fun getEffectVersion(): Int {
        return this.getParams().optInt("effectVersion", 0)
    }

    /**
     * A missing or non-object "params" entry yields an empty object, so the opt* readers fall back
     * to their default of 0.
     */
    fun getParams(): JSONObject {
        val params: JSONObject? = JSONObject(this.jsonSource).optJSONObject("params")
        if (params == null) {
            return JSONObject()
        }
        return params
    }

    /**
     * Returns an empty map when expiredTime is zero or negative. Otherwise every plugin, model and
     * library id maps to the same time. Repeated ids collapse into one entry because they all
     * carry the same value.
     */
    fun resExpiredTime(): Map<String, Int> {
        val time: Int = this.expiredTime()
        if (time <= 0) {
            return emptyMap()
        }
        val res: MutableMap<String, Int> = mutableMapOf()
        this.plugin?.let { plugin ->
            res[plugin.id] = time
        }
        for (model in models) {
            res[model.id] = time
        }
        for (lib in libraries) {
            res[lib.id] = time
        }
        return res
    }

    override fun toString(): String {
        return "AI($api, $name, $version, $disabled)"
    }

    companion object {
        @JvmField
        val TYPE_UNKNOWN: Int = -1
        @JvmField
        val TYPE_LOCAL: Int = 0
        @JvmField
        val TYPE_CLOUD: Int = 1
        @JvmField
        val TYPE_MIXED: Int = 2

        private const val TAG = "AIConfig"

        @JvmStatic
        fun parse(api: String, response: AIResponse): AIConfig? {
            val json = response.body.getString("ai_config_json", "")
            if (json.isNullOrEmpty()) {
                AiLogger.info(TAG, "parse $api empty!")
                return null
            }
            return fromJson(json)
        }

        @JvmStatic
        fun fromJson(json: String): AIConfig? {
            val config = JsonUtil.fromJson<AIConfig?>(json, object : TypeToken<AIConfig>() {}.type)
            if (config != null) {
                // The raw JSON is kept so that getParams and AIDetail.fill can use the exact
                // source text.
                config.jsonSource = json
            }
            return config
        }
    }
}
