package com.miui.notes.storage

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow

/**
 * The name "app_config" identifies the stored file. Keep one delegate per name in each process.
 */
internal val Context.dataStore by preferencesDataStore(name = "app_config")

/**
 * LLM 配置存储
 */
interface ConfigRepository {

    /** 保存 API Key */
    suspend fun saveApiKey(apiKey: String)

    /** 获取 API Key */
    suspend fun getApiKey(): String?

    /** 保存 LLM 基础配置 */
    suspend fun saveConfig(config: AppConfig)

    /** 获取 LLM 基础配置 */
    fun getConfig(): Flow<AppConfig>

    /** 清除所有配置 */
    suspend fun clearConfig()
}
