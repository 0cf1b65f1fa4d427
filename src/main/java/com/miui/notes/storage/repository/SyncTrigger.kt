/*
 * Single callback through which data changes request a sync.
 */
package com.miui.notes.storage.repository

/**
 * 同步触发 — 数据发生变化后通知实现者调度同步。
 */
interface SyncTrigger {
    fun onDataChanged()
}
