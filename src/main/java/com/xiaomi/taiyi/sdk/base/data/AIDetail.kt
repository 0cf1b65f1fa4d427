/*
 * Aggregates the detail response for one API. parse builds it from the response body's config and
 * resource JSON lists, selects the primary config whose api equals the requested one, and keeps
 * the body in result for later size and availability queries. fill writes the lists, code, flag
 * and service back into an AIBody. isLLM and type() cache their answers in private fields, so
 * assigning a new configs map afterwards does not change what they return.
 */
package com.xiaomi.taiyi.sdk.base.data

import com.xiaomi.taiyi.sdk.transfer.data.AIBody
import com.xiaomi.taiyi.sdk.transfer.data.AIPackage
import com.xiaomi.taiyi.sdk.transfer.data.AIResponse
import logging.AiLogger

class AIDetail(val api: String) {
    var result: AIPackage? = null
    var configs: HashMap<String, AIConfig> = HashMap()
    var resources: HashMap<String, AIResource> = HashMap()
    var code: Int = 0
    var name: String? = null
    var config: AIConfig? = null
    var allowInternal: Boolean = false
    var service: ServiceInfo? = null

    /**
     * These caches back isLLM and type(); null means the value has not been computed yet.
     */
    private var isLLMInner: Boolean? = null
    private var typeInner: Int? = null

    val isLLM: Boolean
        get() {
            if (isLLMInner != null) {
                return this.isLLMInner!!
            }
            for (config in this.configs.values) {
                if (config.isLLM) {
                    this.isLLMInner = true
                    return true
                }
            }
            this.isLLMInner = false
            return false
        }

    /**
     * Support requires a primary config that is not disabled.
     */
    fun isSupport(): Boolean {
        return this.config != null && !(this.config!!.disabled)
    }

    val effectVersion: Int
        get() {
            if (this.config != null) {
                return this.config!!.getEffectVersion()
            }
            return 0
        }

    /**
     * The primary name returns the selected config; other names are looked up in configs, which
     * parse keys by config name.
     */
    fun findByName(findName: String): AIConfig? {
        if (findName.equals(this.name)) {
            return this.config
        }
        return this.configs.get(findName)
    }

    /**
     * This is a linear scan. If several configs share an api, the one that HashMap iteration
     * reaches first is returned.
     */
    fun findByApi(findApi: String): AIConfig? {
        if (findApi.equals(this.api)) {
            return this.config
        }
        var config: AIConfig? = null
        for (c in this.configs.values) {
            if (c.api == findApi) {
                config = c
                break
            }
        }
        return config
    }

    /**
     * An explicit ai_available key in the body overrides the computed answer. Without it,
     * availability needs support and a zero code.
     */
    fun isAvailable(): Boolean {
        if (this.result != null) {
            if (this.result!!.hasKey("ai_available")) {
                return this.result!!.getBoolean("ai_available", false)
            }
        }
        return this.isSupport() && this.code == 0
    }

    fun needDownload(): Boolean {
        return this.downloadType() != 0
    }

    /**
     * A value of 0 means nothing to download. It is also returned when there is no body or the
     * primary config is unsupported, so needDownload is false in those cases.
     */
    fun downloadType(): Int {
        if (this.result == null) {
            return 0
        }
        if (!this.isSupport()) {
            return 0
        }
        return this.result!!.getInt("download_type", 0)
    }

    /**
     * This getter and the two size getters below return 0 when no body was stored.
     */
    fun downloadSize(): Long {
        if (this.result == null) {
            return 0
        }
        return this.result!!.getLong("download_size", 0)
    }

    fun totalSize(): Long {
        if (this.result == null) {
            return 0
        }
        return this.result!!.getLong("total_size", 0)
    }

    fun localSize(): Long {
        if (this.result == null) {
            return 0
        }
        return this.result!!.getLong("local_size", 0)
    }

    fun type(): Int {
        if (this.typeInner != null) {
            return this.typeInner!!
        }
        if (this.configs.isEmpty()) {
            this.typeInner = AIConfig.TYPE_UNKNOWN
            return this.typeInner!!
        }
        // With three configs of types 0, 1 and 1, local is 1 and cloud is 2, and neither equals 3,
        // so the result is TYPE_MIXED. A config whose type is neither local nor cloud counts
        // toward neither, so it forces TYPE_MIXED.
        val size = this.configs.size
        var local = 0
        var cloud = 0
        for (config in this.configs.values) {
            if (config.type == AIConfig.TYPE_LOCAL) {
                local += 1
            } else if (config.type == AIConfig.TYPE_CLOUD) {
                cloud += 1
            }
        }
        // An all-local result is returned without being cached.
        if (local == size) {
            return AIConfig.TYPE_LOCAL
        }
        var type: Int = AIConfig.TYPE_MIXED
        if (cloud == size) {
            type = AIConfig.TYPE_CLOUD
        }
        this.typeInner = type
        return this.typeInner!!
    }

    /**
     * The primary name and config are not written. parse derives them again from the config whose
     * api matches.
     */
    fun fill(body: AIBody) {
        val configJsonList: ArrayList<String> = ArrayList<String>()
        for (config in this.configs.values) {
            configJsonList.add(config.jsonSource)
        }
        body.putStringArrayList("ai_config_json_list", configJsonList)

        val resourceJsonList: ArrayList<String> = ArrayList<String>()
        for (resource in this.resources.values) {
            resourceJsonList.add(resource.jsonSource)
        }
        body.putStringArrayList("ai_resource_json_list", resourceJsonList)

        body.setErrorCode(this.code)
        body.putBoolean("allow_internal", this.allowInternal)
        this.service?.fill(body)
    }

    override fun toString(): String {
        return "AIDetail($api, $name, $configs, $allowInternal, $code)"
    }

    companion object {
        private val TAG = "AIDetail"

        @JvmStatic
        fun parse(api: String, response: AIResponse): AIDetail {
            var res = AIDetail(api)
            val body = response.body
            val configMap: HashMap<String, AIConfig> = HashMap()
            val resMap: HashMap<String, AIResource> = HashMap()
            var configJsonList: ArrayList<String>? = body.getStringArrayList("ai_config_json_list", ArrayList())
            val resJsonList: ArrayList<String>? = body.getStringArrayList("ai_resource_json_list", ArrayList())
            var name: String? = null

            // Configs are keyed by name, so a later config with the same name replaces an earlier
            // one. name ends up as the name of the last config whose api equals the requested api.
            if (!configJsonList.isNullOrEmpty()) {
                for (json in configJsonList) {
                    val config = AIConfig.fromJson(json)
                    if (config != null) {
                        configMap.put(config.name, config)
                        if (config.api == api) {
                            name = config.name
                        }
                    }
                }
            } else {
                AiLogger.info(TAG, "parse $api configs empty!")
            }

            if (name != null && name.isNotEmpty()) {
                res.name = name
                res.config = configMap[name]
            } else {
                AiLogger.info(TAG, "parse $api not found name!")
            }
            // This is reached both when no matching name was found and when no config is stored
            // under it.
            if (res.config == null) {
                AiLogger.info(TAG, "parse $api no config for $name")
            }

            if (!resJsonList.isNullOrEmpty()) {
                for (json in resJsonList) {
                    val resource = AIResource.fromJson(json)
                    if (resource != null) {
                        // Resources are keyed by id, so the last duplicate wins.
                        resMap.put(resource.id, resource)
                    }
                }
            } else {
                AiLogger.debug(TAG, "parse $api resources empty!")
            }

            // The whole body is kept so that the availability, download and size methods can read
            // their keys later.
            res.result = body
            res.code = response.code
            res.configs = configMap
            res.resources = resMap
            res.allowInternal = body.getBoolean("allow_internal", false)
            res.service = ServiceInfo.parse(response)
            // Summary message; it is built but not logged.
            val message = "parse $api. $res"
            return res
        }
    }
}
