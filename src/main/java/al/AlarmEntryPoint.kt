package al

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import domain.DomainNoteRepository

/**
 * Lets the note alarm receiver, which Hilt does not inject, reach the note repository.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AlarmEntryPoint {
    fun domainNoteRepository(): DomainNoteRepository
}
