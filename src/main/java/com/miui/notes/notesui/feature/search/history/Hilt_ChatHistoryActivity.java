package com.miui.notes.notesui.feature.search.history;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import historycomponent.NoteRouterContextListener;

import kn.c_2;

import miuix.appcompat.app.AppCompatActivity;

public abstract class Hilt_ChatHistoryActivity extends AppCompatActivity implements c_2 {
    public volatile hn.a_2 componentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public Hilt_ChatHistoryActivity() {
        // Added in the constructor so it is registered before the context-available callbacks fire
        // during onCreate.
        this.addOnContextAvailableListener(new NoteRouterContextListener(this, 0));
    }

    @Override
    public final Object I() {
        return getComponentManager().I();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.a(this, super.getDefaultViewModelProviderFactory());
    }

    public final hn.a_2 getComponentManager() {
        // Volatile read plus a locked recheck: at most one manager exists even if several threads
        // call this before it is set.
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
    public void onCreate(Bundle bundle) {
        // c() is called only once super.onCreate has finished.
        super.onCreate(bundle);
        getComponentManager().c();
    }

    @Override
    public final void onDestroy() {
        // a() is called only once super.onDestroy has finished.
        super.onDestroy();
        getComponentManager().a();
    }
}
