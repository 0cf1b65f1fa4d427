package com.miui.notes.notesui.feature.note.presentation.editor.webview;

import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import viewmodels.HiltViewModelFactory;

import managers.ActivityComponentManager;

import components.GeneratedComponentManager;

import noteinjection.ActivityContextAvailableListener;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Base for the activity. It keeps one component manager per instance and ties that manager to
 * onCreate and onDestroy.
 */
public abstract class Hilt_NoteEditorActivity extends AppCompatActivity implements GeneratedComponentManager {
    public volatile ActivityComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    public Hilt_NoteEditorActivity() {
        // Registered in the constructor so the listener is in place before the context becomes
        // available.
        addOnContextAvailableListener(new ActivityContextAvailableListener(this, 0));
    }

    @Override
    public final Object generatedComponent() {
        return this.getComponentManager().generatedComponent();
    }

    public final ActivityComponentManager getComponentManager() {
        // Checked twice, around the lock, so only one manager is ever built. Volatile lets other
        // threads see it once it is fully built.
        if (this.componentManager == null) {
            synchronized (this.componentManagerLock) {
                if (this.componentManager == null) {
                    this.componentManager = new ActivityComponentManager(this);
                }
            }
        }
        return this.componentManager;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        getComponentManager().create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getComponentManager().destroy();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return HiltViewModelFactory.createForActivity(this, super.getDefaultViewModelProviderFactory());
    }

}
