/*
 * Attaches a miuix Fragment to a Hilt fragment component and injects the concrete AboutFragment.
 * On the first attach it builds one context wrapper from the host context and records the
 * FragmentGetContextFix flag. It then calls injectAboutFragment once through the lazily built
 * FragmentComponentManager. getContext returns the stored wrapper, onGetLayoutInflater wraps the
 * inflater afresh, and the Activity overload of onAttach refuses to attach to a different
 * activity.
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

import settingsfragmentinjection.AboutFragmentEntryPoint;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_AboutFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Created once in ensureContextWrapper and never cleared here; every getContext call and later
     * attach gets this same instance.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Taken from FragmentGetContextFix together with the wrapper. While false, a fragment whose
     * super context is null reports a null context.
     */
    public boolean contextWrapperInjectable = false;
    /**
     * Turned true before injection starts, so injectAboutFragment runs at most once over both
     * onAttach overloads, even if it throws.
     */
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Null before the first attach; after that, if FragmentGetContextFix.isFragmentGetContextFixDisabled reported true, the wrapper stays
        // available even once super's context is gone.
        if (super.getContext() == null && !contextWrapperInjectable) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        if (contextWrapper == null) {
            // Through getContext this line only runs when super has a context, because the
            // injectable flag can turn true only after the wrapper already exists.
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextWrapperInjectable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            AboutFragmentEntryPoint injector = (AboutFragmentEntryPoint) generatedComponent();
            // The cast throws ClassCastException when the concrete fragment is not an
            // AboutFragment.
            injector.injectAboutFragment((AboutFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Views inflated through the clone get a context made by
        // FragmentComponentManager.createContextWrapper for this fragment, while super's inflater
        // stays unchanged.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = contextWrapper;
        // Holds on the first attach, or when FragmentComponentManager.findActivity of the existing wrapper is this same activity.
        Preconditions.checkState(
            currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        // Called after the check so the comparison above uses the wrapper from any earlier attach.
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            AboutFragmentEntryPoint injector = (AboutFragmentEntryPoint) generatedComponent();
            injector.injectAboutFragment((AboutFragment) this);
        }
    }
}
