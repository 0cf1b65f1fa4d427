package com.miui.notes.notesui.feature.note.presentation.settings;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kn.c_2;
import settingsactivityinjection.SettingsContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_SettingsActivity extends AppCompatActivity implements c_2 {
    public volatile hn.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_SettingsActivity() {
        // Registered in the constructor so the listener is in place before context-available
        // callbacks run at the start of onCreate.
        addOnContextAvailableListener(new SettingsContextListener(this, 1));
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
                if (componentManager == null) {
                    // Rechecked inside the lock so only one hn.a_2 is created; volatile lets the
                    // unlocked check see it fully built.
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
