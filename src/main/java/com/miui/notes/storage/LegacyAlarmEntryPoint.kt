/*
 * Lets code that Hilt cannot inject look up, through EntryPoints, the NoteDao bound in the
 * application-wide SingletonComponent.
 */
package com.miui.notes.storage

import com.miui.notes.storage.dao.NoteDao
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt 入口点，用于获取依赖。
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface LegacyAlarmEntryPoint {
    fun noteDao(): NoteDao
}
