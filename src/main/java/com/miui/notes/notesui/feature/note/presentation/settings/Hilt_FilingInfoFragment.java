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

import settingsfragmentinjection.FilingInfoFragmentEntryPoint;

import miuix.preference.PreferenceFragment;

/**
 * Only FilingInfoFragment may extend this; onAttach casts this to it.
 */
public abstract class Hilt_FilingInfoFragment extends PreferenceFragment implements GeneratedComponentManager {
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    public boolean contextWrapperInjectable = false;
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
        // Null until the first attach; afterwards, if FragmentGetContextFix.isFragmentGetContextFixDisabled returned true, the wrapper is
        // returned even when super.getContext() is null.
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
        // Created once; a later attach reuses it instead of wrapping the new context.
        if (this.contextWrapper == null) {
            this.contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextWrapperInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            FilingInfoFragmentEntryPoint injector = (FilingInfoFragmentEntryPoint) generatedComponent();
            FilingInfoFragment fragment = (FilingInfoFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone so the inflater from super is left untouched; each call wraps it in a
        // fresh FragmentContextWrapper.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = this.contextWrapper;
        // The condition fails only when a wrapper already exists and FragmentComponentManager.findActivity of it differs from this
        // activity.
        Preconditions.checkState(
            currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContextWrapper();
        // Set before the entry-point lookup so a second onAttach overload in the same attach skips
        // it.
        if (!this.injected) {
            this.injected = true;
            FilingInfoFragmentEntryPoint injector = (FilingInfoFragmentEntryPoint) generatedComponent();
            FilingInfoFragment fragment = (FilingInfoFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }
}
