package com.miui.notes.notesui.feature.search.history;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import historycomponent.ChatHistoryEntryPoint;

import hn.e_2;
import hn.g_2;

import kn.c_2;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_ChatHistoryFragment extends Fragment implements c_2 {
    public g_2 componentContext;
    public volatile e_2 componentManager;
    public boolean contextAvailable = false;
    public final Object componentLock = new Object();
    public boolean injected = false;

    @Override
    public final Object I() {
        // Double-checked creation. The volatile field makes the unlocked read safe once the
        // manager is set. The locked recheck ensures concurrent first calls still build only one.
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
        // With no base context and none recorded as available, this returns null like an
        // unattached fragment. Otherwise it always returns the wrapped componentContext.
        if (super.getContext() == null && !this.contextAvailable) {
            return null;
        }
        ensureComponentContext();
        return this.componentContext;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureComponentContext() {
        // Created only on the first call. contextAvailable stores en.a_2.a of the base context at
        // that point for later getContext calls.
        if (this.componentContext == null) {
            this.componentContext = new g_2(super.getContext(), this);
            this.contextAvailable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        g_2 fragmentContextWrapper = this.componentContext;
        // Repeat attaches are accepted only with the same activity the existing componentContext
        // came from. Any other activity fails this check.
        boolean z = fragmentContextWrapper == null || e_2.b(fragmentContextWrapper) == activity;
        ad.a_2.h(z, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureComponentContext();
        // injected is shared by both onAttach overloads, so the entry-point lookup happens once
        // per fragment instance.
        if (!this.injected) {
            this.injected = true;
            ChatHistoryEntryPoint entryPoint = (ChatHistoryEntryPoint) I();
            ChatHistoryFragment fragment = (ChatHistoryFragment) this;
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
            ChatHistoryEntryPoint entryPoint = (ChatHistoryEntryPoint) I();
            ChatHistoryFragment fragment = (ChatHistoryFragment) this;
            // Nothing to inject; the component is only checked for null.
            entryPoint.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater onGetLayoutInflater = super.onGetLayoutInflater(bundle);
        // Each inflater returned is a clone whose context is a new g_2 built from the base
        // inflater and this fragment.
        return onGetLayoutInflater.cloneInContext(new g_2(onGetLayoutInflater, this));
    }
}
