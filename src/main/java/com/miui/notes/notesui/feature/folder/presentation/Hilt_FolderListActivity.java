/*
 * Connects the folder list activity to Hilt through a single ActivityComponentManager, created
 * lazily per instance. Default ViewModel creation goes through Hilt's activity factory. A
 * FolderListInjectListener is registered in the constructor so it is present when the context
 * becomes available during super.onCreate. onCreate sets the SavedStateHandleHolder's extras and
 * onDestroy clears them. Both steps run only when the application implements
 * GeneratedComponentManager.
 */
package com.miui.notes.notesui.feature.folder.presentation;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import folderinjection.FolderListInjectListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_FolderListActivity extends AppCompatActivity implements GeneratedComponentManager {

    /**
     * The manager is only ever assigned under componentLock. volatile lets the unlocked read in
     * getComponentManager see a fully constructed object.
     */
    public volatile ActivityComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_FolderListActivity() {
        // The listener has to be added before the activity's context is available, and that
        // happens inside super.onCreate.
        addOnContextAvailableListener(new FolderListInjectListener(this));
    }

    @Override public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * The second null test under the lock stops two racing threads from each creating a manager.
     * After the first creation, calls never take the lock.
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
        // For a non-Hilt application the holder is never touched, so the manager is not created
        // here.
        if (getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
            // Extras are filled only for an invalid holder, which leaves a holder that is already
            // valid as it is.
            if (holder.isInvalid()) {
                holder.setExtras(getDefaultViewModelCreationExtras());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (getApplication() instanceof GeneratedComponentManager) {
            // This runs after super.onDestroy and uses the same application test as onCreate.
            getComponentManager().getSavedStateHandleHolder().clear();
        }
    }

}
