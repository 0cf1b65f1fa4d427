package com.miui.notes.notesui.feature.note.presentation.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import hn.e_2;
import hn.g_2;
import kn.c_2;
import settingsfragmentinjection.SettingsFragmentEntryPoint;

import miuix.preference.PreferenceFragment;

/**
 * Only SettingsFragment may extend this; both onAttach overloads cast this to it.
 */
public abstract class Hilt_SettingsFragment extends PreferenceFragment implements c_2 {
    public g_2 contextWrapper;
    public volatile e_2 componentManager;
    public final Object componentLock = new Object();
    public boolean contextWrapperInjectable = false;
    public boolean injected = false;

    @Override
    public final Object I() {
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new e_2(this);
                }
            }
        }
        return this.componentManager.I();
    }

    @Override
    public final Context getContext() {
        // Null until the first attach; once built with en.a_2.a true, the wrapper is returned even
        // when super has no context.
        if (super.getContext() == null && !this.contextWrapperInjectable) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        // Only the first call builds the wrapper; its injectable flag is fixed at that moment too.
        if (this.contextWrapper == null) {
            this.contextWrapper = new g_2(super.getContext(), this);
            this.contextWrapperInjectable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected) {
            // Set first so the other onAttach overload, if it also runs, does not call
            // injectSettingsFragment a second time.
            this.injected = true;
            ((SettingsFragmentEntryPoint) I()).injectSettingsFragment((SettingsFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // A new g_2 per call wraps the inflater from super, and the clone leaves that inflater
        // unchanged.
        return baseInflater.cloneInContext(new g_2(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        g_2 currentWrapper = this.contextWrapper;
        ad.a_2.h(
            currentWrapper == null || e_2.b(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((SettingsFragmentEntryPoint) I()).injectSettingsFragment((SettingsFragment) this);
        }
    }
}
