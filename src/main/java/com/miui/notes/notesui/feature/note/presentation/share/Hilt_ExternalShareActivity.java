package com.miui.notes.notesui.feature.note.presentation.share;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import contextlisteners.RecentlyDeletedContextListener;

import kn.c_2;

/**
 * Keeps one lazily built component manager for this activity. It calls the manager's c() after
 * onCreate and its a() after onDestroy.
 */
public abstract class Hilt_ExternalShareActivity extends ComponentActivity implements c_2 {
    public volatile hn.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_ExternalShareActivity() {
        // Registered in the constructor, so the listener is already in place when the activity's
        // context becomes available during creation.
        this.addOnContextAvailableListener(new RecentlyDeletedContextListener(this, 1));
    }

    @Override
    public final Object I() {
        return getComponentManager().I();
    }

    public final hn.a_2 getComponentManager() {
        // Double-checked locking. The volatile field lets the unlocked read skip the lock once the
        // manager is set. The recheck under the lock means only one manager is ever created.
        if (this.componentManager == null) {
            Object obj = this.componentLock;
            synchronized (obj) {
                if (this.componentManager == null) {
                    this.componentManager = new hn.a_2(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The manager's c() runs only after super.onCreate has returned.
        super.onCreate(bundle);
        getComponentManager().c();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getComponentManager().a();
    }
}
