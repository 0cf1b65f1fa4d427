/*
 * The two HTTP verbs a request can use, each carrying its wire name.
 */
package com.miui.aiengine.common.request

sealed class HttpMethod(val name: String) {
    data object POST : HttpMethod("POST")

    data object GET : HttpMethod("GET")
}
