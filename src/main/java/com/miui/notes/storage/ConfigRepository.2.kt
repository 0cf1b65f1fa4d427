package com.miui.notes.storage

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The name "app_config" identifies the stored file. Keep one delegate per name in each process.
 */
internal val Context.dataStore by preferencesDataStore(name = "app_config")
