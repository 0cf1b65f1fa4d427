package com.miui.notes.notesui.feature.note.presentation.recentlydeleted;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import kn.c_2;
import recentlydeletedinjection.RecentlyDeletedContextListener;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_RecentlyDeletedActivity extends AppCompatActivity implements c_2 {
    public volatile hn.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_RecentlyDeletedActivity() {
        // Registered in the constructor so it is in place before the context-available callbacks
        // run at the start of onCreate.
        addOnContextAvailableListener(new RecentlyDeletedContextListener(this, 0));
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
                // Rechecked under the lock so only one hn.a_2 is ever built; volatile lets the
                // unlocked first check see a fully constructed object.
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
