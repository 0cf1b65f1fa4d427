/*
 * Abstract activity base that lazily builds one ActivityComponentManager and exposes its
 * component. The manager's SavedStateHandleHolder gets its creation extras in onCreate and is
 * cleared in onDestroy, but only when the application is a GeneratedComponentManager. A
 * context-available listener is added at construction, and the default view-model factory is
 * wrapped by DefaultViewModelFactories.
 */
package com.miui.notes.notesui.feature.note.presentation.list;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import noteinjection.ActivityContextAvailableListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_AINoteListActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_AINoteListActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available, ahead of onCreate.
        addOnContextAvailableListener(new ActivityContextAvailableListener(this, 1));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // Double-checked locking. Volatile publication makes the unlocked read safe to see a
        // complete manager, and the locked recheck prevents two managers from being created.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Skipped unless the application is a GeneratedComponentManager. Only an invalid holder is
        // given this activity's default view-model creation extras.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, and only under the same application check as onCreate.
        if (getApplication() instanceof GeneratedComponentManager) {
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the superclass's default factory, passing it in as the delegate.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

}
