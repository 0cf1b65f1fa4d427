/*
 * Keeps creation image results as JSON strings in a private SharedPreferences file under
 * caller-supplied keys. It also derives such keys from image file paths that contain a tag
 * followed by a timestamp.
 */
package com.miui.handwriting.common.ai.viewmodel.cache

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.google.gson.JsonSyntaxException
import com.miui.handwriting.common.ai.data.CreationImage
import com.miui.handwriting.common.tools.GsonUtils

object RequestCache {
    private const val CACHE_FILE_NAME = "creation_request_file"
    private const val COMBINATION = "_"
    private const val TAG = "RequestCache"
    private const val AI_TAG = "Ai_Tag"

    fun generateKey(path: String): String {
        return "generateKey: ${getAiImageKeyByPath(path)}"
    }

    fun setImageUrlRequestCache(context: Context, spannedKey: String, creationImage: CreationImage) {
        Log.i(TAG, "setImageUrlRequestCache key:$spannedKey,value:$creationImage")
        // apply updates the in-memory preferences at once and persists them in the background.
        getRequestSp(context).edit().putString(spannedKey, GsonUtils.getGsonInstance().toJson(creationImage)).apply()
    }

    fun getImageUrlRequestCache(context: Context, spannedKey: String): CreationImage? {
        Log.i(TAG, "getImageUrlRequestCache key:$spannedKey")
        try {
            // Malformed stored JSON throws JsonSyntaxException, which is logged and yields null.
            return GsonUtils.getGsonInstance().fromJson(
                getRequestSp(context).getString(spannedKey, ""),
                CreationImage::class.java
            )
        } catch (e: JsonSyntaxException) {
            Log.e(TAG, "getImageUrlRequest fail:$e")
        }
        return null
    }

    private fun getRequestSp(context: Context): SharedPreferences {
        return context.getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun getAiImageKeyByPath(imagePath: String): String {
        Log.i(TAG, "getAiImageKeyByPath imagePath:$imagePath")
        var key = ""
        try {
            val timeLength = System.currentTimeMillis().toString().length
            val index = imagePath.indexOf(AI_TAG, 0)
            // The key is the tag plus as many characters as the current millisecond clock has
            // digits. For example, with 13 digits, "img/Ai_Tag1234567890123.png" gives index 4 and
            // key "Ai_Tag1234567890123". A missing tag (index -1) or a path too short for the
            // range throws, and the empty initial key is returned.
            key = imagePath.substring(index, AI_TAG.length + index + timeLength)
            Log.i(TAG, "getAiImageKeyByPath key:$key")
            return key
        } catch (e: Exception) {
            Log.i(TAG, "getAiImageKeyByPath error:$e")
        }
        return key
    }
}
