/*
 * Holds a version, an IV and a payload; toString joins them as version:iv:data.
 */
package com.miui.aiengine.common.cipher

/**
 * 封装业务报文
 */
data class AESDefString(val version: String, val iv: String, val data: String){

    override fun toString(): String {
        return String.format("%s:%s:%s", version, iv, data)
    }
}
