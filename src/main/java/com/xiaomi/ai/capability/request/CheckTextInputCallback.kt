/*
 * Receives the response that IRequestManager.checkTextInput delivers for its request.
 */
package com.xiaomi.ai.capability.request

import com.xiaomi.ai.capability.request.model.CheckTextInputResponse

interface CheckTextInputCallback {
    fun onResponse(res: CheckTextInputResponse)
}
