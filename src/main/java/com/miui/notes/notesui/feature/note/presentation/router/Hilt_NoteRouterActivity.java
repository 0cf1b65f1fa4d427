/*
 * Connects an androidx ComponentActivity to a Hilt activity component. A context-available
 * listener is added at construction. One ActivityComponentManager, created on first use by
 * componentManager(), serves generatedComponent, the ViewModel factory and the lifecycle hooks.
 * onCreate and onDestroy fill and clear its SavedStateHandleHolder only when the Application
 * implements GeneratedComponentManager.
 */
package com.miui.notes.notesui.feature.note.presentation.router;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import noterouterinjection.NoteRouterContextListener;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;


public abstract class Hilt_NoteRouterActivity extends ComponentActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_NoteRouterActivity() {
        // Registered at construction so it is in place before onCreate makes the activity's
        // context available.
        addOnContextAvailableListener(new NoteRouterContextListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    public final ActivityComponentManager componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked under the lock so one ActivityComponentManager is built; the volatile field lets the
                // lock-free first check see a complete object.
                if (componentManager == null) {
                    componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // DefaultViewModelFactories builds the factory from this activity, with super's default
        // factory as the fallback it wraps.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = componentManager().getSavedStateHandleHolder();
            // Only an invalid holder receives this activity's default creation extras; a valid one
            // is left untouched.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // componentManager() creates the manager first if nothing requested it earlier, so the
            // holder lookup never runs on a null field.
            componentManager().getSavedStateHandleHolder().clear();
        }
    }
}
