package com.miui.notes.notesui.feature.note.presentation.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import hn.e_2;
import hn.g_2;
import kn.c_2;
import settingsfragmentinjection.AboutFragmentEntryPoint;

import miuix.appcompat.app.Fragment;

/**
 * Subclasses must be AboutFragment; both onAttach overloads cast this to it before injection.
 */
public abstract class Hilt_AboutFragment extends Fragment implements c_2 {
    public g_2 contextWrapper;
    public volatile e_2 componentManager;
    public final Object componentLock = new Object();
    public boolean contextWrapperInjectable = false;
    public boolean injected = false;

    @Override
    public final Object I() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new e_2(this);
                }
            }
        }
        return componentManager.I();
    }

    @Override
    public final Context getContext() {
        // Null before the first attach; after that, if en.a_2.a reported true, the wrapper stays
        // available even once super's context is gone.
        if (super.getContext() == null && !contextWrapperInjectable) {
            return null;
        }
        ensureContextWrapper();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final void ensureContextWrapper() {
        // Built once per fragment, so a second attach keeps the first wrapper.
        if (contextWrapper == null) {
            contextWrapper = new g_2(super.getContext(), this);
            contextWrapperInjectable = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        // The flag is set before injecting so that when both onAttach overloads run,
        // injectAboutFragment is called only once.
        if (!injected) {
            injected = true;
            AboutFragmentEntryPoint injector = (AboutFragmentEntryPoint) I();
            injector.injectAboutFragment((AboutFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater baseInflater = super.onGetLayoutInflater(savedInstanceState);
        return baseInflater.cloneInContext(new g_2(baseInflater, this));
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        g_2 currentWrapper = contextWrapper;
        // Holds on the first attach, or when e_2.b of the existing wrapper is this same activity.
        ad.a_2.h(
            currentWrapper == null || e_2.b(currentWrapper) == activity,
            "onAttach called multiple times with different Context! Hilt Fragments should not be retained."
        );
        ensureContextWrapper();
        if (!injected) {
            injected = true;
            AboutFragmentEntryPoint injector = (AboutFragmentEntryPoint) I();
            injector.injectAboutFragment((AboutFragment) this);
        }
    }
}
