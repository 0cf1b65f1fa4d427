/*
 * Connects a miuix AppCompatActivity to a Hilt activity component for the about screen. The
 * constructor adds a context-available listener. A lazily built ActivityComponentManager backs
 * generatedComponent, the ViewModel factory and the lifecycle hooks. The SavedStateHandleHolder
 * held by that manager gets creation extras in onCreate and is cleared in onDestroy. Both steps
 * are skipped unless the Application implements GeneratedComponentManager.
 */
package com.miui.notes.notesui.feature.note.presentation.settings;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import settingsactivityinjection.AboutContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_AboutActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_AboutActivity() {
        // Added during construction so the listener exists before onCreate dispatches context
        // availability.
        addOnContextAvailableListener(new AboutContextListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // The returned factory comes from DefaultViewModelFactories, built from this activity and
        // wrapping super's factory as the fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager activityComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Second check inside the lock keeps it to one ActivityComponentManager per activity; volatile makes
                // the first check see a finished object.
                if (componentManager == null) {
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
            // Extras go in only while the holder is invalid; a holder that is already valid keeps
            // its contents.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // If the manager was never requested before, activityComponentManager() builds it now,
            // so this line cannot hit a null field.
            activityComponentManager().getSavedStateHandleHolder().clear();
        }
    }
}
