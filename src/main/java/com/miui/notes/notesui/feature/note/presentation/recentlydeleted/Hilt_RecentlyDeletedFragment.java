package com.miui.notes.notesui.feature.note.presentation.recentlydeleted;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import hn.e_2;
import hn.g_2;
import kn.c_2;
import recentlydeletedinjection.RecentlyDeletedFragmentEntryPoint;

import miuix.appcompat.app.Fragment;

/**
 * Only RecentlyDeletedFragment may extend this, since both onAttach overloads cast this to it.
 */
public abstract class Hilt_RecentlyDeletedFragment extends Fragment implements c_2 {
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
        // Returns null before the first attach; once the wrapper exists and en.a_2.a reported
        // true, the wrapper is returned even when super has no context.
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
        // Built once; later attaches reuse this wrapper, which is why onAttach(Activity) checks
        // the activity.
        if (this.contextWrapper == null) {
            this.contextWrapper = new g_2(super.getContext(), this);
            this.contextWrapperInjectable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // Both onAttach overloads may run for one attach; the flag, set before the call, keeps
        // injection to a single pass.
        if (!this.injected) {
            this.injected = true;
            RecentlyDeletedFragmentEntryPoint injector = (RecentlyDeletedFragmentEntryPoint) I();
            RecentlyDeletedFragment fragment = (RecentlyDeletedFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater instead of changing the one from super, wrapping it in a new g_2 on
        // every call.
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
            RecentlyDeletedFragmentEntryPoint injector = (RecentlyDeletedFragmentEntryPoint) I();
            RecentlyDeletedFragment fragment = (RecentlyDeletedFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }
}
