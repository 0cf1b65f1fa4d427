package com.miui.aiengine.common.cloud

/**
 * An HTTP error status from the cloud server; code 0 stands for a failed cipher. The text starts
 * with the code, which callers match (a 401 means the token is stale).
 */
class CloudServerException(val code: Int, message: String?) : Exception("$code $message") {
    companion object {
        fun isCloudServerException(code: Int): Boolean = code in 400..599
    }
}
