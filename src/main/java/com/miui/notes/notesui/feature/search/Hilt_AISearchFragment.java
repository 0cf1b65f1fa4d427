package com.miui.notes.notesui.feature.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import gn.a_2;

import hn.e_2;
import hn.g_2;

import kn.c_2;

import miuix.appcompat.app.Fragment;

import searchcomponent.AISearchEntryPoint;

public abstract class Hilt_AISearchFragment extends Fragment implements c_2 {
    public g_2 componentContext;
    public volatile e_2 componentManager;
    public boolean contextAvailable = false;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object I() {
        // Double-checked creation. The volatile read skips the lock once the manager exists. The
        // second check inside the lock stops two callers from each building one.
        if (this.componentManager == null) {
            Object obj = this.componentLock;
            synchronized (obj) {
                if (this.componentManager == null) {
                    this.componentManager = new e_2(this);
                }
            }
        }
        return componentManager.I();
    }

    @Override
    public final Context getContext() {
        // Before attach, and before a context has been recorded as available, this reports no
        // context. Otherwise it always returns componentContext, never the base context.
        if (super.getContext() == null && !this.contextAvailable) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureComponentContext() {
        // Built once. contextAvailable keeps the result of en.a_2.a for the base context at that
        // moment, and getContext relies on it later.
        if (this.componentContext == null) {
            this.componentContext = new g_2(super.getContext(), this);
            this.contextAvailable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        g_2 fragmentContextWrapper = this.componentContext;
        // A repeat attach passes only if the activity matches the one the existing
        // componentContext was built from. A different activity fails the check with the message
        // below.
        boolean z = fragmentContextWrapper == null || e_2.b(fragmentContextWrapper) == activity;
        ad.a_2.h(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // Both onAttach overloads share this flag, so the entry-point lookup runs at most once per
        // fragment instance.
        if (!this.injected) {
            this.injected = true;
            AISearchEntryPoint entryPoint = (AISearchEntryPoint) I();
            AISearchFragment fragment = (AISearchFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureComponentContext();
        if (!this.injected) {
            this.injected = true;
            AISearchEntryPoint entryPoint = (AISearchEntryPoint) I();
            AISearchFragment fragment = (AISearchFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Every inflater handed out is a clone bound to a new g_2 made from the base inflater and
        // this fragment.
        return onGetLayoutInflater.cloneInContext(new g_2(onGetLayoutInflater, this));
    }
}
