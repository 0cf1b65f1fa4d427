/*
 * Builds AESDefString values from a colon-joined string or from three separate parts, throwing
 * InvalidAESDataException on bad input.
 */
@file:JvmName("AESDefStringKt")

package com.miui.aiengine.common.cipher

import android.text.TextUtils

/**
 * Reverses AESDefString.toString; a part containing a colon gives more than three segments and is
 * rejected, while empty segments, as in "::", pass.
 */
@Throws(InvalidAESDataException::class)
fun parse(aesString: String): AESDefString{
    val segs = TextUtils.split(aesString, ":")
    if (segs == null || segs.size != 3) {
        throw InvalidAESDataException("invalid encrypt string format,the correct format is version:iv:content but original string is:${aesString}")
    }
    return AESDefString(segs[0], segs[1], segs[2])
}

@Throws(InvalidAESDataException::class)
fun parse(version: String? = null, iv: String? = null, data: String? = null):AESDefString{
    if(TextUtils.isEmpty(version) || TextUtils.isEmpty(iv) || TextUtils.isEmpty(data)){
        throw InvalidAESDataException("invalid AES data")
    }
    return AESDefString(version!!, iv!!, data!!)
}
