package com.miui.notes.notesui.feature.note.presentation.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import hn.e_2;
import hn.g_2;
import kn.c_2;
import settingsfragmentinjection.FilingInfoFragmentEntryPoint;

import miuix.preference.PreferenceFragment;

/**
 * Only FilingInfoFragment may extend this; onAttach casts this to it.
 */
public abstract class Hilt_FilingInfoFragment extends PreferenceFragment implements c_2 {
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
        // Null until the first attach; afterwards, if en.a_2.a returned true, the wrapper is
        // returned even when super.getContext() is null.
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
        // Created once; a later attach reuses it instead of wrapping the new context.
        if (this.contextWrapper == null) {
            this.contextWrapper = new g_2(super.getContext(), this);
            this.contextWrapperInjectable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        if (!this.injected) {
            this.injected = true;
            FilingInfoFragmentEntryPoint injector = (FilingInfoFragmentEntryPoint) I();
            FilingInfoFragment fragment = (FilingInfoFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        // Returns a clone so the inflater from super is left untouched; each call wraps it in a
        // fresh g_2.
        return baseInflater.cloneInContext(new g_2(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        g_2 currentWrapper = this.contextWrapper;
        // The condition fails only when a wrapper already exists and e_2.b of it differs from this
        // activity.
        ad.a_2.h(
            currentWrapper == null || e_2.b(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContextWrapper();
        // Set before the entry-point lookup so a second onAttach overload in the same attach skips
        // it.
        if (!this.injected) {
            this.injected = true;
            FilingInfoFragmentEntryPoint injector = (FilingInfoFragmentEntryPoint) I();
            FilingInfoFragment fragment = (FilingInfoFragment) this;
            // Nothing is injected into the fragment; the component is only checked for null.
            injector.getClass();
        }
    }
}
