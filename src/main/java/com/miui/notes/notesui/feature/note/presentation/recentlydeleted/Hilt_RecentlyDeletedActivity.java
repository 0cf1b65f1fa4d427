/*
 * Connects a miuix AppCompatActivity to a Hilt activity component. The constructor registers a
 * context-available listener. generatedComponent, the ViewModel factory and both lifecycle hooks
 * share one lazily built ActivityComponentManager. onCreate loads creation extras into that
 * manager's SavedStateHandleHolder, and onDestroy clears the holder. Both hooks do this only when
 * the Application also implements GeneratedComponentManager.
 */
package com.miui.notes.notesui.feature.note.presentation.recentlydeleted;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import recentlydeletedinjection.RecentlyDeletedContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_RecentlyDeletedActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_RecentlyDeletedActivity() {
        // The listener is added in the constructor so it is registered before onCreate first makes
        // a context available to the activity.
        addOnContextAvailableListener(new RecentlyDeletedContextListener(this, 0));
    }

    @Override
    public final Object generatedComponent() {
        return activityComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Passes this activity and super's default factory to DefaultViewModelFactories, which
        // builds the factory that ViewModelProvider uses; super's factory is kept as its fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager activityComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked under the lock so only one ActivityComponentManager is ever built; volatile lets the
                // unlocked first check see a fully constructed object.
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
            // Extras are written only while the holder reports itself invalid, so a holder that
            // already has extras keeps them.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // activityComponentManager() builds the manager here if no earlier call did, so
            // clear() is never reached through a null manager.
            activityComponentManager().getSavedStateHandleHolder().clear();
        }
    }
}
