package agentic

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt entry point through which MiShowReceiver, which Hilt does not inject, clears the AI notes
 * database (ai_agentic_db) when Mi Home Manager resets the app's data.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AiAgenticDbClearEntryPoint {
    fun aiAgenticDb(): AiAgenticDb
}

/** The AI notes database, as a reset of the app's data sees it. */
fun interface AiAgenticDb {
    fun clearAll()
}
