/*
 * Connects a miuix AppCompatActivity to a Hilt activity component for the settings screen. A
 * context-available listener is registered in the constructor. One ActivityComponentManager, built
 * on first use, is shared by generatedComponent, the ViewModel factory and the lifecycle hooks.
 * onCreate gives its SavedStateHandleHolder creation extras and onDestroy clears it, but both only
 * when the Application implements GeneratedComponentManager.
 */
package com.miui.notes.notesui.feature.note.presentation.settings;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import settingsactivityinjection.SettingsContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_SettingsActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_SettingsActivity() {
        // Registering here, during construction, puts the listener in place before onCreate
        // signals that a context is available.
        addOnContextAvailableListener(new SettingsContextListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // DefaultViewModelFactories builds the factory that ViewModelProvider uses from this
        // activity, with super's factory as the wrapped fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager activityComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    // Rechecked inside the lock so only one ActivityComponentManager is created; volatile lets the
                    // unlocked check see it fully built.
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = activityComponentManager().getSavedStateHandleHolder();
            // Creation extras are written only into an invalid holder; if the holder is valid, its
            // existing extras stay.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // activityComponentManager() creates the manager here if nothing asked for it before,
            // so the holder lookup never meets a null field.
            activityComponentManager().getSavedStateHandleHolder().clear();
        }
    }
}
