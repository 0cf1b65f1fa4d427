/*
 * Declares one accessor that returns the shared AppDatabase to whoever holds this interface.
 */
package com.miui.notes.storage.di

import com.miui.notes.storage.AppDatabase

interface BackupEntryPoint {
    fun appDatabase(): AppDatabase
}
