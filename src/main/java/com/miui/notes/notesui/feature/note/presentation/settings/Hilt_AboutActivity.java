package com.miui.notes.notesui.feature.note.presentation.settings;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kn.c_2;
import settingsactivityinjection.AboutContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_AboutActivity extends AppCompatActivity implements c_2 {
    public volatile hn.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_AboutActivity() {
        // Added during construction so the listener is already registered when the context becomes
        // available at the start of onCreate.
        addOnContextAvailableListener(new AboutContextListener(this, 1));
    }

    @Override
    public final Object I() {
        return activityComponentManager().I();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final hn.a_2 activityComponentManager() {
        if (componentManager == null) {
            synchronized (componentLock) {
                // Second check inside the lock keeps it to one hn.a_2 per activity; volatile makes
                // the first check see a finished object.
                if (componentManager == null) {
                    componentManager = new hn.a_2(this);
                }
            }
        }
        return componentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponentManager().c();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        activityComponentManager().a();
    }
}
