/*
 * Base of IRequestManager: cancel one request by id, and release.
 */
package com.xiaomi.ai.capability.request

interface IManager {
    fun cancel(id: String)

    fun release()
}
