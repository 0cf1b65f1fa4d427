/*
 * Singleton whose onDataChanged does nothing, so data changes start no sync.
 */
package com.miui.notes.storage.repository

/** No-op 实现 */
object NoOpSyncTrigger : SyncTrigger {
    override fun onDataChanged() {}
}
