/*
 * Attaches a Hilt fragment component to the search fragment and hands out context and inflaters
 * wrapped around it. onAttach builds the wrapped context through ensureComponentContext and marks
 * the fragment injected once. getContext returns that wrapper, and generatedComponent lazily
 * creates the FragmentComponentManager under a lock. A retained fragment re-attached to a
 * different activity fails the check in onAttach(Activity).
 */
package com.miui.notes.notesui.feature.search;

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

import miuix.appcompat.app.Fragment;

import searchcomponent.AISearchEntryPoint;

public abstract class Hilt_AISearchFragment extends Fragment implements GeneratedComponentManager {
    /**
     * The wrapped context returned by getContext, built once in ensureComponentContext and never
     * replaced.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    /**
     * Lets getContext keep returning the wrapper after super.getContext() has gone null, when the
     * get-context fix flag was disabled.
     */
    public boolean contextAvailable = false;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the second check inside the lock stops two threads from each
        // creating a manager.
        if (this.componentManager == null) {
            Object obj = this.componentLock;
            synchronized (obj) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and the flag was not set. Otherwise it
        // returns the stored wrapper, even if it was built for an earlier base context.
        if (super.getContext() == null && !this.contextAvailable) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureComponentContext() {
        // Built once. contextAvailable keeps the result of FragmentGetContextFix.isFragmentGetContextFixDisabled for the base context at that
        // moment, and getContext relies on it later.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // Passes when no wrapper exists yet or when the wrapper's activity is the one being
        // attached; a re-attach to another activity fails checkState.
        boolean z = fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity;
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // AndroidX's onAttach(Context) also calls this overload, so without the flag the component
        // would be fetched twice per attach.
        if (!this.injected) {
            this.injected = true;
            AISearchEntryPoint entryPoint = (AISearchEntryPoint) generatedComponent();
            AISearchFragment fragment = (AISearchFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        // First of the two onAttach overloads to run sets the flag, so the component is fetched
        // once per fragment instance.
        if (!this.injected) {
            this.injected = true;
            AISearchEntryPoint entryPoint = (AISearchEntryPoint) generatedComponent();
            AISearchFragment fragment = (AISearchFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Every inflater handed out is a clone bound to a new FragmentContextWrapper made from the base inflater and
        // this fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
