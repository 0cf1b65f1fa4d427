package com.miui.notes.notesui.feature.note.presentation.deeplink;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import activityinjection.ActivityInjectListener;

public abstract class Hilt_NoteDeeplinkRouterActivity extends ComponentActivity implements kn.c_2 {

    public volatile hn.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_NoteDeeplinkRouterActivity() {
        // Added in the constructor so the listener exists before the context is available and
        // before onCreate.
        addOnContextAvailableListener(new ActivityInjectListener(this, 0));
    }

    @Override public final Object I() {
        return getComponentManager().I();
    }

    /**
     * Returns the same component manager across multiple calls.
     */
    public final hn.a_2 getComponentManager() {
        // The volatile read plus re-check under the lock means at most one manager is ever
        // created, even with concurrent first calls.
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
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only after super.onCreate has returned.
        getComponentManager().c();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so the superclass finishes its teardown before the manager
        // call.
        getComponentManager().a();
    }

}
