/*
 * Attaches a miuix PreferenceFragment to a Hilt fragment component and injects the concrete
 * SettingsFragment. On first attach it builds one context wrapper from the host context and stores
 * the FragmentGetContextFix flag. It then calls injectSettingsFragment once via the lazily created
 * FragmentComponentManager. getContext returns that wrapper, onGetLayoutInflater hands out a
 * freshly wrapped inflater, and the Activity overload of onAttach checks that a repeated attach
 * targets the same activity.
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

import settingsfragmentinjection.SettingsFragmentEntryPoint;

import miuix.preference.PreferenceFragment;

public abstract class Hilt_SettingsFragment extends PreferenceFragment implements GeneratedComponentManager {
    /**
     * Made once by ensureContextWrapper and never cleared here, so later attaches and getContext
     * calls reuse it.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean contextWrapperInjectable = false;
    /**
     * Set before injection begins, so injectSettingsFragment runs at most once over both onAttach
     * overloads and is not retried if it throws.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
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
        // Null until the first attach; once built with FragmentGetContextFix.isFragmentGetContextFixDisabled true, the wrapper is returned even
        // when super has no context.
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
            // getContext only reaches this when super.getContext() is non-null, since the
            // injectable flag turns true only once a wrapper already exists.
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextWrapperInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected) {
            // The cast on the next line throws ClassCastException if the concrete fragment is not
            // a SettingsFragment.
            this.injected = true;
            ((SettingsFragmentEntryPoint) generatedComponent()).injectSettingsFragment((SettingsFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // A new FragmentContextWrapper per call wraps the inflater from super, and the clone leaves that inflater
        // unchanged.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = this.contextWrapper;
        // Example: the fragment is first attached to activity A, then to B. The stored wrapper
        // resolves to A, which is not B, so the check fails with the message below. A first attach
        // passes because no wrapper exists yet.
        Preconditions.checkState(
            currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        // Runs after the check so that an earlier attach's wrapper, not a new one, is what gets
        // compared.
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            ((SettingsFragmentEntryPoint) generatedComponent()).injectSettingsFragment((SettingsFragment) this);
        }
    }
}
