/*
 * Maps each repository interface to its implementation class in the app-wide Hilt singleton
 * component, so injecting the interface yields the implementation. The @Binds methods have no body
 * because Dagger generates the wiring. Each implementation must itself be constructible by Dagger,
 * through an @Inject constructor or a provider such as provideConfigRepositoryImpl in
 * StorageModule.
 */
package com.miui.notes.storage.di

import com.miui.notes.storage.ConfigRepository
import com.miui.notes.storage.ConfigRepositoryImpl
import com.miui.notes.storage.repository.CollectionRepository
import com.miui.notes.storage.repository.CollectionRepositoryImpl
import com.miui.notes.storage.repository.ExternalSessionRepository
import com.miui.notes.storage.repository.ExternalSessionRepositoryImpl
import com.miui.notes.storage.repository.FolderRepository
import com.miui.notes.storage.repository.FolderRepositoryImpl
import com.miui.notes.storage.repository.NoteRepository
import com.miui.notes.storage.repository.NoteRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class StorageBindModule {

    /**
     * Both this binding and provideConfigRepositoryImpl are singleton-scoped, so ConfigRepository
     * and ConfigRepositoryImpl resolve to the same instance.
     */
    @Binds
    @Singleton
    abstract fun bindConfigRepository(impl: ConfigRepositoryImpl): ConfigRepository

    @Binds
    @Singleton
    abstract fun bindNoteRepository(impl: NoteRepositoryImpl): NoteRepository

    @Binds
    @Singleton
    abstract fun bindFolderRepository(impl: FolderRepositoryImpl): FolderRepository

    @Binds
    @Singleton
    abstract fun bindCollectionRepository(impl: CollectionRepositoryImpl): CollectionRepository

    /**
     * Like the other bindings here, this fails at compile time if the implementation has no
     * injectable constructor or provider.
     */
    @Binds
    @Singleton
    abstract fun bindExternalSessionRepository(impl: ExternalSessionRepositoryImpl): ExternalSessionRepository

}
