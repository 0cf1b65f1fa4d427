/*
 * Persists model settings and an API key in the context's Preferences DataStore. getConfig turns
 * every stored snapshot into an AppConfig, filling defaults for missing keys, while getApiKey
 * reads the current value just once. Each save and clearConfig runs as one atomic edit, and
 * clearing also drops the API key.
 */
package com.miui.notes.storage

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class ConfigRepositoryImpl(private val context: Context) : ConfigRepository {
    private val dataStore = context.dataStore

    override fun getConfig(): Flow<AppConfig> {
        // With an empty store, this emits the model gemini-1.5-flash, temperature 0.7 and
        // maxTokens 32768.
        return dataStore.data.map { preferences ->
            AppConfig(
                llmEndpoint = preferences[LLM_ENDPOINT] ?: "", // 默认为空
                llmModel = preferences[LLM_MODEL] ?: "gemini-1.5-flash", // 默认模型
                temperature = preferences[TEMPERATURE] ?: 0.7f,
                maxTokens = preferences[MAX_TOKENS] ?: 32768
            )
        }
    }

    override suspend fun getApiKey(): String? {
        return try {
            // first() takes only the current snapshot; any read error becomes null, which callers
            // cannot tell apart from a key that was never saved.
            dataStore.data.map { it[API_KEY] }.first()
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun saveConfig(config: AppConfig) {
        // API_KEY is not touched here, so a stored key survives config saves.
        dataStore.edit { preferences ->
            preferences[LLM_ENDPOINT] = config.llmEndpoint
            preferences[LLM_MODEL] = config.llmModel
            preferences[TEMPERATURE] = config.temperature
            preferences[MAX_TOKENS] = config.maxTokens
        }
    }

    override suspend fun saveApiKey(apiKey: String) {
        dataStore.edit { preferences ->
            preferences[API_KEY] = apiKey
        }
    }

    override suspend fun clearConfig() {
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }

    companion object {
        /**
         * These names identify stored values on disk; renaming one makes values saved earlier
         * unreachable.
         */
        internal val API_KEY = stringPreferencesKey("api_key")
        internal val LLM_ENDPOINT = stringPreferencesKey("llm_endpoint")
        internal val LLM_MODEL = stringPreferencesKey("llm_model")
        internal val TEMPERATURE = floatPreferencesKey("temperature")
        internal val MAX_TOKENS = intPreferencesKey("max_tokens")
    }
}
