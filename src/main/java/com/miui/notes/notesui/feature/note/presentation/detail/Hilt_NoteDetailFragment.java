/*
 * Connects the note detail fragment to Hilt and injects it exactly once. On the first onAttach, a
 * Hilt context wrapper around the host context is built and cached, and the get-context fix flag
 * is read. The lazily created component, cast to NoteDetailFragmentInjector, then injects this
 * fragment. getContext serves the cached wrapper, and onGetLayoutInflater clones inflaters around
 * new wrappers. The injected flag stops the two onAttach overloads from both injecting.
 */
package com.miui.notes.notesui.feature.note.presentation.detail;

import android.content.ContextWrapper;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import noteinjection.NoteDetailFragmentInjector;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_NoteDetailFragment extends Fragment implements GeneratedComponentManager {

    /**
     * This is built once on the first attach and never replaced. onAttach(Activity) checks later
     * hosts against its activity.
     */
    public ContextWrapper contextWrapper;

    /**
     * The field remains false until the wrapper exists. When it is true, getContext returns the
     * cached wrapper even after the base context is gone.
     */
    public boolean disableGetContext = false;

    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field keeps exactly one FragmentComponentManager
        // per fragment.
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
        // Before the first attach the flag cannot be true, so a missing base context returns null
        // instead of wrapping null.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Only the first call creates the wrapper and reads the flag. After that, every call is a
     * no-op.
     */
    public final void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // The flag is set before injection, so the overload that runs second skips it.
        if (!injected) {
            injected = true;
            ((NoteDetailFragmentInjector) generatedComponent()).injectNoteDetailFragment((NoteDetailFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // A new FragmentContextWrapper is built from the inflater on each call. The original inflater is not
        // modified.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.app.Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // A wrapper from an earlier attach must point to this same activity. A retained fragment
        // moved to another activity fails here instead of reusing the old wrapper.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // This runs after the check so the check sees the wrapper from any previous attach.
        // Injection then follows for the current host.
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((NoteDetailFragmentInjector) generatedComponent()).injectNoteDetailFragment((NoteDetailFragment) this);
        }
    }

}
