/*
 * Supplies a per-activity Hilt component and routes default ViewModel creation through Hilt. The
 * constructor registers a context listener, and generatedComponent, onCreate and onDestroy all
 * reach the same ActivityComponentManager through getComponentManager, which builds it on first
 * use. getApplication must be a GeneratedComponentManager for the saved-state holder to be touched
 * at all.
 */
package com.miui.notes.notesui.feature.note.presentation.share;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import contextlisteners.RecentlyDeletedContextListener;

/**
 * Keeps one lazily built component manager for this activity. It sets up the manager's
 * SavedStateHandleHolder after onCreate and clears it after onDestroy.
 */
public abstract class Hilt_ExternalShareActivity extends ComponentActivity implements GeneratedComponentManager {
    /**
     * Volatile so the double-checked read in getComponentManager sees a fully built manager from
     * any thread.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_ExternalShareActivity() {
        // Registered in the constructor so the listener is in place before the activity receives
        // its context.
        this.addOnContextAvailableListener(new RecentlyDeletedContextListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // The unlocked check skips the lock once the manager exists; the check inside the lock
        // stops two threads from each building one.
        if (this.componentManager == null) {
            Object obj = this.componentLock;
            synchronized (obj) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the base factory with Hilt's activity factory, so Hilt view models come from the
        // component and others fall back to the base factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The manager's SavedStateHandleHolder is set up only after super.onCreate has returned.
        super.onCreate(bundle);
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            // Extras are set only when the holder reports itself invalid, so a holder that already
            // has extras keeps them.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }
}
