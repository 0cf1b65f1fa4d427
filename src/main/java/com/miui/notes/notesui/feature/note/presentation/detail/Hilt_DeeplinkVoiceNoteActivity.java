/*
 * Connects the voice-note deeplink activity, a ComponentActivity, to Hilt. It keeps one lazily
 * created ActivityComponentManager, and that manager supplies both the activity component and
 * Hilt's default ViewModel factory. A VoiceNoteInjectListener is added in the constructor so it
 * runs when the context becomes available during super.onCreate. onCreate fills the
 * SavedStateHandleHolder's extras and onDestroy clears the holder, but only when the application
 * is a Hilt component manager.
 */
package com.miui.notes.notesui.feature.note.presentation.detail;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import noteinjection.VoiceNoteInjectListener;

public abstract class Hilt_DeeplinkVoiceNoteActivity extends ComponentActivity implements GeneratedComponentManager {

    /**
     * The field is set once under componentLock. volatile makes that write visible to the
     * lock-free null check.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_DeeplinkVoiceNoteActivity() {
        // Registering in the constructor guarantees the listener exists before the
        // context-available dispatch inside super.onCreate.
        addOnContextAvailableListener(new VoiceNoteInjectListener(this, 0));
    }

    @Override public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the same component manager across multiple calls.
     */
    public final ActivityComponentManager getComponentManager() {
        // The outer test avoids locking after the first creation, and the inner test prevents a
        // duplicate manager when two threads race.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a non-Hilt application, this step is skipped entirely.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            // Extras are set only for an invalid holder, so a valid holder is not overwritten.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }

}
