package com.miui.notes.notesui.feature.note.presentation.detail;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import noteinjection.VoiceNoteInjectListener;

public abstract class Hilt_DeeplinkVoiceNoteActivity extends ComponentActivity implements kn.c_2 {

    public volatile hn.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_DeeplinkVoiceNoteActivity() {
        // Registered in the constructor so it runs as soon as the context is available, before
        // onCreate.
        addOnContextAvailableListener(new VoiceNoteInjectListener(this, 0));
    }

    @Override public final Object I() {
        return getComponentManager().I();
    }

    /**
     * Returns the same component manager across multiple calls.
     */
    public final hn.a_2 getComponentManager() {
        // Volatile field plus a second check inside the lock: concurrent first calls still produce
        // a single manager.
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
        getComponentManager().c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getComponentManager().a();
    }

}
