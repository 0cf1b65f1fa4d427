/*
 * Connect, read, write and call timeouts, which default to 300 each except the call timeout at
 * 600.
 */
package com.miui.aiengine.common

data class TimeOutConfig(
    val connectTimeout:Int=300,
    val readTimeout:Int=300,
    val writeTimeout:Int=300,
    val callTimeout:Int=600
)
