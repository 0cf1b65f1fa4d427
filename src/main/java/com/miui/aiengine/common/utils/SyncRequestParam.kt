package com.miui.aiengine.common.utils

object SyncRequestParam {
    private const val PARAM_TIME = "_time"

    /**
     * Stamps the request with the client time; "_" params travel unencrypted. A caller's own value
     * is kept.
     */
    fun addParam(header: HashMap<String, String>, params: HashMap<String, String>) {
        if (!params.containsKey(PARAM_TIME)) {
            params[PARAM_TIME] = System.currentTimeMillis().toString()
        }
    }
}
