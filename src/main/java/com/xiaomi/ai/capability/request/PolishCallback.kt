/*
 * IPolishRequest's outcome: a fetched result, or a failure code and message.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.TransResResponse

interface PolishCallback {
    fun onSuccess(result: TransResResponse)

    fun onFail(code: Int, message: String?)
}
