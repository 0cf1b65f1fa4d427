/*
 * Supplies device and request identifiers. getDeviceId prefers the OAID, which it reads through a
 * provider loaded by reflection and caches in memory. Otherwise it uses a UUID kept in the private
 * preference file, and failing that it creates and stores a new one, so later calls agree.
 * generateRequestId returns a fresh random hex string.
 */
package com.xiaomi.ai.capability.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import java.lang.reflect.Method
import java.util.UUID

object DeviceUtil {
    private const val TAG: String = "DeviceUtil"
    private const val PREF_KEY_DEVICE_ID = "device_id"

    private var sCachedOAID: String? = null

    /**
     * Both stay null if the reflective setup in init throws, and then every OAID lookup yields
     * null.
     */
    private var sIdProivderImpl: Any? = null
    private var sGetOAID: Method? = null

    init {
        try {
            val clz = Class.forName("com.android.id.impl.IdProviderImpl")
            sIdProivderImpl = clz.newInstance()
            sGetOAID = clz.getMethod("getOAID", Context::class.java)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "reflect exception!", e)
        }
    }

    private fun invokeMethod(context: Context?, method: Method?): String? {
        val id = sIdProivderImpl
        if (id != null && context != null && method != null) {
            try {
                return method.invoke(id, context) as String?
            } catch (e: java.lang.Exception) {
                Log.e(TAG, "invoke exception!", e)
            }
        }
        return null
    }

    fun getOAID(context: Context?): String {
        // Only a non-empty OAID stays cached; a null or empty result is looked up again on the
        // next call.
        if (TextUtils.isEmpty(sCachedOAID)) {
            val oaid = invokeMethod(context, sGetOAID)
            sCachedOAID = oaid
        }

        return sCachedOAID ?: ""
    }

    fun getPref(ctx: Context): SharedPreferences {
        return ctx.getSharedPreferences("pref_ai_capability", Context.MODE_PRIVATE)
    }

    fun getDeviceId(context: Context): String {
        val oaid = getOAID(context)
        if (oaid.isNotEmpty())
            return oaid

        val pref = getPref(context)
        val cachedUUID = pref.getString(PREF_KEY_DEVICE_ID, "") ?: ""
        if (cachedUUID.isNotEmpty()) {
            Log.i(TAG, "getDeviceId, cached uuid: $cachedUUID")
            return cachedUUID
        }
        // apply writes in the background, so the new value is readable at once but may not be on
        // disk yet.
        val generatedUUID = UUID.randomUUID().toString()
        val edit = pref.edit()
        edit.putString(PREF_KEY_DEVICE_ID, generatedUUID)
        edit.apply()

        Log.i(TAG, "getDeviceId, uuid: $generatedUUID")

        return generatedUUID
    }

    fun generateRequestId(): String {
        val uuid = UUID.randomUUID()
        // toHexString drops leading zeros, so the result has at most 32 hex digits and may be
        // shorter, e.g. a half equal to 0xabc adds just "abc".
        return java.lang.Long.toHexString(uuid.mostSignificantBits) + java.lang.Long.toHexString(uuid.leastSignificantBits)
    }
}
