/*
 * Supplies a per-activity Hilt component for the chat history screen and routes default ViewModel
 * creation through Hilt. getComponentManager builds the ActivityComponentManager on first use.
 * generatedComponent, onCreate and onDestroy all share it, with the saved-state holder given
 * extras after creation and cleared after destruction.
 */
package com.miui.notes.notesui.feature.search.history;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import historycomponent.NoteRouterContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_ChatHistoryActivity extends AppCompatActivity implements GeneratedComponentManager {
    /**
     * Volatile so the double-checked read in getComponentManager sees a fully built manager.
     */
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_ChatHistoryActivity() {
        // Registered in the constructor so it is in place before the activity receives its
        // context.
        this.addOnContextAvailableListener(new NoteRouterContextListener(this, 0));
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt view models come from the component; others fall back to the base factory.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final ActivityComponentManager getComponentManager() {
        // The unlocked check avoids the lock after first use; the locked check prevents two
        // managers.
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
    public void onCreate(Bundle bundle) {
        // The SavedStateHandleHolder is set up only once super.onCreate has finished.
        super.onCreate(bundle);
        // The holder is only touched when the application is a Hilt component host.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            // Extras are set only when the holder is invalid, so one that already has extras keeps
            // them.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        // The SavedStateHandleHolder is cleared only once super.onDestroy has finished.
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }
}
