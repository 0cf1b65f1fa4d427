package com.miui.notes.notesui.feature.folder.presentation;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import activityinjection.ActivityInjectListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_ChooserFolderActivity extends AppCompatActivity implements kn.c_2 {

    public volatile hn.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_ChooserFolderActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available, which happens before onCreate runs.
        addOnContextAvailableListener(new ActivityInjectListener(this, 1));
    }

    @Override public final Object I() {
        return getComponentManager().I();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final hn.a_2 getComponentManager() {
        // Double-checked locking. The volatile field lets the unlocked read see a fully built
        // manager, and the lock stops two threads from each creating one.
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
