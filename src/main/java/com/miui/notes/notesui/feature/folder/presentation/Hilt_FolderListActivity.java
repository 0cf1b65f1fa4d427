package com.miui.notes.notesui.feature.folder.presentation;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import folderinjection.FolderListInjectListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_FolderListActivity extends AppCompatActivity implements kn.c_2 {

    public volatile hn.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_FolderListActivity() {
        // Added in the constructor so it fires when the context first becomes available, ahead of
        // onCreate.
        addOnContextAvailableListener(new FolderListInjectListener(this));
    }

    @Override public final Object I() {
        return getComponentManager().I();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final hn.a_2 getComponentManager() {
        // Double-checked locking. Volatile makes the fast path see a complete object, and the lock
        // guarantees only one manager per activity.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new hn.a_2(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponentManager().c();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getComponentManager().a();
    }

}
