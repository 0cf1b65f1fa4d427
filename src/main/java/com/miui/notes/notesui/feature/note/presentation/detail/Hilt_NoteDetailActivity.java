/*
 * Connects the note detail activity to Hilt with one ActivityComponentManager per instance,
 * created on first use. The manager provides the activity component and Hilt's default ViewModel
 * factory. A NoteDetailInjectListener is registered in the constructor so it is in place for the
 * context-available dispatch inside super.onCreate. The SavedStateHandleHolder gets its extras in
 * onCreate and is cleared in onDestroy. Both steps are gated on the application being a Hilt
 * component manager.
 */
package com.miui.notes.notesui.feature.note.presentation.detail;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import noteinjection.NoteDetailInjectListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_NoteDetailActivity extends AppCompatActivity implements GeneratedComponentManager {

    /**
     * The field is assigned only inside the componentLock block. volatile makes the finished
     * manager visible to the unlocked check.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_NoteDetailActivity() {
        // The listener has to be registered before super.onCreate fires the context-available
        // callbacks.
        addOnContextAvailableListener(new NoteDetailInjectListener(this, 0));
    }

    @Override public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Double-checked locking means the lock is used only until the first manager exists, and only
     * one manager is ever stored.
     */
    public final ActivityComponentManager getComponentManager() {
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
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-Hilt application skips the holder, so the manager is not created at this point.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            // Extras are filled only when the holder is invalid, which leaves an existing valid
            // holder unchanged.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // This is cleared after super.onDestroy, under the same application test as onCreate.
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }

}
