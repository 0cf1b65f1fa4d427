/*
 * Holds a request body as named string elements, tagged with its content type.
 */
package com.miui.aiengine.common.request

data class HttpBodyEntity(val type: HttpBodyEntityType? = null, val elements: HashMap<String, String>?)
