/*
 * Attaches a miuix Fragment to a Hilt fragment component. The first attach builds one context
 * wrapper from the host context and records the FragmentGetContextFix flag beside it. It then
 * fetches the component from a lazily created FragmentComponentManager, guarded by the injected
 * flag. getContext hands out that stored wrapper, and onGetLayoutInflater gives inflated views a
 * freshly wrapped inflater instead of the plain host context. The Activity overload of onAttach
 * rejects a later attach to a different activity.
 */
package com.miui.notes.notesui.feature.note.presentation.recentlydeleted;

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

import recentlydeletedinjection.RecentlyDeletedFragmentEntryPoint;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_RecentlyDeletedFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Built once by ensureContextWrapper and never reset here, so every later attach and
     * getContext call reuses the same wrapper.
     */
    public ContextWrapper contextWrapper;
    public volatile FragmentComponentManager componentManager;
    public final Object componentLock = new Object();
    /**
     * Copied from FragmentGetContextFix when the wrapper is built. While false, getContext returns
     * null whenever super has no context.
     */
    public boolean contextWrapperInjectable = false;
    /**
     * Set before the component is fetched, so the fetch runs at most once across both onAttach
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
        // Returns null before the first attach; once the wrapper exists and FragmentGetContextFix.isFragmentGetContextFixDisabled reported
        // true, the wrapper is returned even when super has no context.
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
            // getContext only reaches this with super holding a context or the wrapper already
            // built, because the flag can only turn true inside this block. So the wrapper is
            // never built here from getContext with a null context.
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
            RecentlyDeletedFragmentEntryPoint injector = (RecentlyDeletedFragmentEntryPoint) generatedComponent();
            // The cast throws ClassCastException if the concrete fragment is not a
            // RecentlyDeletedFragment.
            RecentlyDeletedFragment fragment = (RecentlyDeletedFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater instead of changing the one from super, wrapping it in a new FragmentContextWrapper on
        // every call.
        return baseInflater.cloneInContext(FragmentComponentManager.createContextWrapper(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper currentWrapper = this.contextWrapper;
        // Example: the fragment attaches to activity A, detaches, then attaches to B. The kept
        // wrapper resolves to A, A is not B, and the check fails with the message below.
        Preconditions.checkState(
            currentWrapper == null || FragmentComponentManager.findActivity(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        // Runs after the check so the wrapper compared above is the one from the earlier attach,
        // not one built from the new activity.
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            RecentlyDeletedFragmentEntryPoint injector = (RecentlyDeletedFragmentEntryPoint) generatedComponent();
            RecentlyDeletedFragment fragment = (RecentlyDeletedFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }
}
