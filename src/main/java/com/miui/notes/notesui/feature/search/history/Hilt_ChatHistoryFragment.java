/*
 * Attaches a Hilt fragment component to the chat history fragment and hands out context and
 * inflaters wrapped around it. onAttach builds the wrapped context through ensureComponentContext
 * and marks the fragment injected once. getContext returns that wrapper, and generatedComponent
 * lazily creates the FragmentComponentManager under a lock. Re-attaching a retained instance to a
 * different activity fails the check in onAttach(Activity).
 */
package com.miui.notes.notesui.feature.search.history;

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

import historycomponent.ChatHistoryEntryPoint;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_ChatHistoryFragment extends Fragment implements GeneratedComponentManager {
    /**
     * Wrapper returned by getContext; built once and kept for the fragment's life.
     */
    public ContextWrapper componentContext;
    public volatile FragmentComponentManager componentManager;
    /**
     * When true, getContext keeps returning the wrapper even after super.getContext() becomes
     * null.
     */
    public boolean contextAvailable = false;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the inner check under the lock prevents a second manager when
        // two threads race.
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
        // Null only when there is no base context and the flag is false. Otherwise the stored
        // wrapper is returned, possibly one built for an earlier base context.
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
        // Created only on the first call. contextAvailable stores FragmentGetContextFix.isFragmentGetContextFixDisabled of the base context at
        // that point for later getContext calls.
        if (this.componentContext == null) {
            this.componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            this.contextAvailable = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper fragmentContextWrapper = this.componentContext;
        // True when no wrapper exists yet, or when the existing wrapper belongs to the same
        // activity; otherwise checkState throws.
        boolean z = fragmentContextWrapper == null || FragmentComponentManager.findActivity(fragmentContextWrapper) == activity;
        Preconditions.checkState(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // AndroidX's onAttach(Context) also calls this overload, so the flag stops a second fetch
        // of the component in the same attach.
        if (!this.injected) {
            this.injected = true;
            ChatHistoryEntryPoint entryPoint = (ChatHistoryEntryPoint) generatedComponent();
            ChatHistoryFragment fragment = (ChatHistoryFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        // Whichever overload runs first sets the flag, so each instance fetches its component only
        // once.
        if (!this.injected) {
            this.injected = true;
            ChatHistoryEntryPoint entryPoint = (ChatHistoryEntryPoint) generatedComponent();
            ChatHistoryFragment fragment = (ChatHistoryFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Each inflater returned is a clone whose context is a new FragmentContextWrapper built from the base
        // inflater and this fragment.
        return onGetLayoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(onGetLayoutInflater, this));
    }
}
