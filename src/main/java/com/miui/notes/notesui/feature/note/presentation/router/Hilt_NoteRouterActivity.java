package com.miui.notes.notesui.feature.note.presentation.router;

import noterouterinjection.NoteRouterContextListener;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kn.c_2;

public abstract class Hilt_NoteRouterActivity extends ComponentActivity implements c_2 {
    public volatile hn.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_NoteRouterActivity() {
        // Registered in the constructor so it exists before context-available callbacks fire at
        // the start of onCreate.
        addOnContextAvailableListener(new NoteRouterContextListener(this, 1));
    }

    @Override
    public final Object I() {
        return componentManager().I();
    }

    public final hn.a_2 componentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Rechecked under the lock so one hn.a_2 is built; the volatile field lets the
                // lock-free first check see a complete object.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        componentManager().c();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        componentManager().a();
    }
}
