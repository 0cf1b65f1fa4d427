/*
 * Connects the note deeplink router activity, a plain ComponentActivity, to Hilt through a lazily
 * created ActivityComponentManager. The manager exposes the activity component and backs default
 * ViewModel creation through Hilt's activity factory. An ActivityInjectListener is registered in
 * the constructor so it is present when the context becomes available during super.onCreate. The
 * SavedStateHandleHolder gets its extras in onCreate and is cleared in onDestroy. Both steps
 * happen only for a Hilt application.
 */
package com.miui.notes.notesui.feature.note.presentation.deeplink;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import activityinjection.ActivityInjectListener;

public abstract class Hilt_NoteDeeplinkRouterActivity extends ComponentActivity implements GeneratedComponentManager {

    /**
     * The field is assigned only under componentLock. volatile publishes the finished manager to
     * threads that read it without the lock.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_NoteDeeplinkRouterActivity() {
        // The listener must be registered before super.onCreate dispatches context availability,
        // so the constructor is the point where it cannot be missed.
        addOnContextAvailableListener(new ActivityInjectListener(this, 0));
    }

    @Override public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Returns the same component manager across multiple calls.
     */
    public final ActivityComponentManager getComponentManager() {
        // The lock is taken only while the field is still null. The second test inside the lock
        // stops a racing thread from creating a second manager.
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
        // When the application is not a Hilt component manager, the holder is skipped and no
        // manager is created here.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            // Only an invalid holder receives extras, so one that is already valid keeps its
            // current state.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // This uses the same application test as onCreate. Clearing happens after
            // super.onDestroy has run.
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }

}
