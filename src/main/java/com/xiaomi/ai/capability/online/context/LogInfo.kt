/*
 * Context payload under namespace AiCapability that carries a batch id, empty by default.
 */
package com.xiaomi.ai.capability.online.context

import com.xiaomi.miai.api.common.ContextPayload
import com.xiaomi.miai.api.common.NamespaceName

@NamespaceName(name = "LogInfo", namespace = "AiCapability")
class LogInfo : ContextPayload {
    var batchId = ""
}
