/*
 * Attaches a miuix PreferenceFragment to a Hilt fragment component and injects the concrete
 * PrivacySettingsFragment. The first attach builds a single context wrapper from the host context
 * and records the FragmentGetContextFix flag. It then calls injectPrivacySettingsFragment once
 * through a FragmentComponentManager created on demand. getContext serves the stored wrapper,
 * onGetLayoutInflater hands out a freshly wrapped inflater, and the Activity overload of onAttach
 * blocks a reattach to a different activity.
 */
package com.miui.notes.notesui.feature.note.presentation.settings;

import android.content.ContextWrapper;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import settingsfragmentinjection.PrivacySettingsFragmentEntryPoint;

import miuix.preference.PreferenceFragment;

public abstract class Hilt_PrivacySettingsFragment extends PreferenceFragment implements GeneratedComponentManager {
    /**
     * Assigned once by ensureContextWrapper and never reset in this class, so all later attaches
     * and getContext calls share it.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Recorded from FragmentGetContextFix when the wrapper is made. While false, getContext
     * mirrors super and returns null when super has no context.
     */
    public boolean contextWrapperInjectable = false;
    /**
     * Set ahead of the injection call, so injection happens at most once across both onAttach
     * overloads and is not retried after an exception.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // The volatile field and the second check under the lock give one FragmentComponentManager per fragment, built
        // on the first generatedComponent() call.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return this.componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Before any attach this is null; when super has no context later, the stored wrapper is
        // returned only if FragmentGetContextFix.isFragmentGetContextFixDisabled was true at creation.
        if (super.getContext() == null && !this.contextWrapperInjectable) {
            return null;
        }
        ensureContextWrapper();
        return this.contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            // Both calls read super.getContext(). From getContext this only happens when that
            // context is non-null, because the flag cannot be true before the wrapper exists.
            this.contextWrapperInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both onAttach overloads reach this guard, and whichever runs first performs the
        // injection.
        if (!this.injected) {
            this.injected = true;
            PrivacySettingsFragmentEntryPoint injector = (PrivacySettingsFragmentEntryPoint) generatedComponent();
            // Throws ClassCastException if the concrete fragment is not a PrivacySettingsFragment.
            injector.injectPrivacySettingsFragment((PrivacySettingsFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones super's inflater into a new context made by
        // FragmentComponentManager.createContextWrapper for this fragment; the original inflater
        // is left unchanged.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = this.contextWrapper;
        // Passes on the first attach or when FragmentComponentManager.findActivity of the kept wrapper is this activity.
        Preconditions.checkState(
            currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        // Comes after the check so the wrapper compared there is the one kept from an earlier
        // attach, not one made from this activity.
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            PrivacySettingsFragmentEntryPoint injector = (PrivacySettingsFragmentEntryPoint) generatedComponent();
            injector.injectPrivacySettingsFragment((PrivacySettingsFragment) this);
        }
    }
}
