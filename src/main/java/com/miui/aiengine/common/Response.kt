/*
 * Generic reply wrapper with a numeric code and an optional message, trace id, id and data.
 */
package com.miui.aiengine.common

data class Response<T>(
    val code:Int,
    val message:String? = null,
    val traceId:String?=null,
    val id:String?=null,
    val data: T?=null
)
