package com.miui.notes.notesui.feature.note.presentation.detail;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import noteinjection.NoteDetailInjectListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_NoteDetailActivity extends AppCompatActivity implements kn.c_2 {

    public volatile hn.a_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    public Hilt_NoteDetailActivity() {
        // Attached in the constructor so the listener fires when the context becomes available,
        // which precedes onCreate.
        addOnContextAvailableListener(new NoteDetailInjectListener(this, 0));
    }

    @Override public final Object I() {
        return getComponentManager().I();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final hn.a_2 getComponentManager() {
        // Double-checked locking keeps creation to one manager. Volatile makes the unlocked fast
        // path read a fully constructed object.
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
