/*
 * Handles a one-shot request from another app: onCreate reads the incoming Intent's action, then
 * either lists capabilities or executes one through CapabilityFramework.router, and ends with
 * setResult and finish. Every outcome, including errors, is returned as RESULT_OK, so callers must
 * read the success boolean and, on failure, the message and error_code extras. onCreate is final,
 * so subclasses cannot change this flow.
 */
package com.xiaomi.app.capability.core.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Process
import capability.Capability
import capability.CapabilityFramework
import capability.ScreenUtil

/**
 * 适配器基类：直接继承系统的 Activity。
 */
abstract class CapabilityActivity : Activity() {

    /**
     * Binder.getCallingUid is called on the main thread here, which this lint check would
     * otherwise flag.
     */
    @SuppressLint("BinderGetCallingInMainThread")
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val callerPackage = callingPackage ?: packageName
        val callerUid = try { Binder.getCallingUid().takeIf { it != Process.myUid() } ?: Process.myUid() } catch (e: Exception) { Process.myUid() }

        val receivedIntent = this.intent
        val result = Intent()

        // This check runs before the action is read, so an uninitialized framework answers every
        // action, even an unknown one, with code 1006.
        if (!CapabilityFramework.isInitialized) {
            result.putExtra("success", false)
            result.putExtra("message", "能力框架未初始化")
            result.putExtra("error_code", 1006)
            setResult(Activity.RESULT_OK, result)
            finish()
            return
        }

        when (receivedIntent.action) {
            "com.xiaomi.app.capability.action.DISCOVER" -> {
                val callerResult = Intent()
                val category = receivedIntent.getStringExtra("category")

                if (!CapabilityFramework.isInitialized) {
                    throw IllegalStateException("能力框架未初始化，请先调用 CapabilityFramework.initialize()")
                }
                val router = CapabilityFramework.router
                val capabilities = router.registry.capabilities
                // A category absent from the categories map yields an empty set, so the caller
                // gets success with an empty data list rather than an error; without a category
                // every registered id is used.
                val capabilityIds = if (category != null) router.registry.categories[category] ?: emptySet() else capabilities.keys

                val list = mutableListOf<Capability>()
                // Ids listed under a category but missing from the capabilities map are skipped.
                for (id in capabilityIds) capabilities[id]?.let { list.add(it) }

                callerResult.putExtra("success", true)
                callerResult.putParcelableArrayListExtra("data", ArrayList(list.map { it.toIntentDataMap() }))
                setResult(Activity.RESULT_OK, callerResult)
                finish()
            }

            "com.xiaomi.app.capability.action.EXECUTE" -> {
                val callerResult = Intent()
                val capabilityId = receivedIntent.getStringExtra("capability_id")
                val params = receivedIntent.getBundleExtra("params") ?: Bundle()

                // Both a missing extra and an empty string are rejected with code 1003 before the
                // registry is consulted.
                if (capabilityId.isNullOrEmpty()) {
                    callerResult.putExtra("success", false)
                    callerResult.putExtra("message", "缺少能力 ID")
                    callerResult.putExtra("error_code", 1003)
                    setResult(Activity.RESULT_OK, callerResult)
                    finish()
                    return
                }

                if (!CapabilityFramework.isInitialized) {
                    throw IllegalStateException("能力框架未初始化，请先调用 CapabilityFramework.initialize()")
                }
                val router = CapabilityFramework.router
                // setResult and finish run inside the executor callback, so the reply is sent only
                // when the executor invokes it; the return below keeps the not-found branch from
                // also replying.
                router.registry.capabilities[capabilityId]?.let { capability ->
                    router.executor.execute(capability, params) { capResult ->
                        // 将执行结果写入返回给调用方的 Intent
                        callerResult.putExtra("success", capResult.success)
                        // message and error_code are put after the data map, so they replace any
                        // same-named keys the map carried.
                        if (capResult.success) {
                            val map = capResult.data.toIntentDataMap()
                            if (map != null) callerResult.putExtras(map)
                            callerResult.putExtra("message", "success")
                            callerResult.putExtra("error_code", 0)
                        } else {
                            // On failure only success=false is set directly; message and
                            // error_code appear only if the error map supplies them.
                            val errMap = capResult.data.toIntentErrorMap()
                            if (errMap != null) callerResult.putExtras(errMap)
                        }
                        setResult(Activity.RESULT_OK, callerResult)
                        finish()
                    }
                    return
                }

                val errorResult = ScreenUtil.ErrorResult("能力不存在: $capabilityId", 1001)
                callerResult.putExtra("success", false)
                callerResult.putExtra("message", errorResult.message)
                callerResult.putExtra("error_code", errorResult.code)
                setResult(Activity.RESULT_OK, callerResult)
                finish()
            }

            else -> {
                result.putExtra("success", false)
                result.putExtra("message", "未知 Action: ${receivedIntent.action}")
                // Unknown actions share code 1001 with the missing-capability case, so only the
                // message tells them apart.
                result.putExtra("error_code", 1001)
                setResult(Activity.RESULT_OK, result)
                finish()
            }
        }
    }
}
