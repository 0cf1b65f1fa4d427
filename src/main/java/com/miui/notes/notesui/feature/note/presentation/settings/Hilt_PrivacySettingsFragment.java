package com.miui.notes.notesui.feature.note.presentation.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import hn.e_2;
import hn.g_2;
import kn.c_2;
import settingsfragmentinjection.PrivacySettingsFragmentEntryPoint;

import miuix.preference.PreferenceFragment;

/**
 * Subclass must be PrivacySettingsFragment, since onAttach casts this to it for injection.
 */
public abstract class Hilt_PrivacySettingsFragment extends PreferenceFragment implements c_2 {
    public g_2 contextWrapper;
    public volatile e_2 componentManager;
    public final Object componentLock = new Object();
    public boolean contextWrapperInjectable = false;
    public boolean injected = false;

    @Override
    public final Object I() {
        // The volatile field and the second check under the lock give one e_2 per fragment, built
        // on the first I() call.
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
        // Before any attach this is null; when super has no context later, the stored wrapper is
        // returned only if en.a_2.a was true at creation.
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
        if (this.contextWrapper == null) {
            this.contextWrapper = new g_2(super.getContext(), this);
            this.contextWrapperInjectable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Marked before injecting, so whichever onAttach overload runs second does not inject
        // again.
        if (!this.injected) {
            this.injected = true;
            PrivacySettingsFragmentEntryPoint injector = (PrivacySettingsFragmentEntryPoint) I();
            injector.injectPrivacySettingsFragment((PrivacySettingsFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseInflater.cloneInContext(new g_2(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        g_2 currentWrapper = this.contextWrapper;
        // Passes on the first attach or when e_2.b of the kept wrapper is this activity.
        ad.a_2.h(
            currentWrapper == null || e_2.b(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            PrivacySettingsFragmentEntryPoint injector = (PrivacySettingsFragmentEntryPoint) I();
            injector.injectPrivacySettingsFragment((PrivacySettingsFragment) this);
        }
    }
}
