package com.miui.notes.notesui.feature.note.presentation.detail;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import hn.g_2;

import noteinjection.NoteDetailFragmentInjector;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_NoteDetailFragment extends Fragment implements kn.c_2 {

    public g_2 contextWrapper;

    public boolean disableGetContext = false;

    public volatile hn.e_2 componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final Object I() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new hn.e_2(this);
                }
            }
        }
        return componentManager.I();
    }

    @Override
    public final Context getContext() {
        // Before attach this returns null like a plain Fragment, unless disableGetContext is set.
        // Then the cached wrapper is returned.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return gn.a_2.b(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // Built once. The first context seen fixes both the wrapper and disableGetContext for the
        // fragment's lifetime.
        if (contextWrapper == null) {
            contextWrapper = new g_2(super.getContext(), this);
            disableGetContext = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Set before injecting so the second onAttach overload skips it. The cast below throws
        // ClassCastException for any subclass other than NoteDetailFragment.
        if (!injected) {
            injected = true;
            ((NoteDetailFragmentInjector) I()).injectNoteDetailFragment((NoteDetailFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A new g_2 is built from the inflater on each call. The original inflater is not
        // modified.
        return layoutInflater.cloneInContext(new g_2(layoutInflater, this));
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.app.Activity activity) {
        super.onAttach(activity);
        g_2 contextWrapper = this.contextWrapper;
        // Passes on first attach or on re-attach to the same activity. Attaching to a different
        // activity fails this check.
        ad.a_2.h(contextWrapper == null || hn.e_2.b(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((NoteDetailFragmentInjector) I()).injectNoteDetailFragment((NoteDetailFragment) this);
        }
    }

}
