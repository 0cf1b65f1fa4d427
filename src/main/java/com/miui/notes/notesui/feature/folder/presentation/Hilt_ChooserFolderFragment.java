/*
 * Connects this folder-chooser fragment to Hilt. The first onAttach wraps the host context in a
 * Hilt context wrapper, caches it, and records whether the get-context fix is disabled. getContext
 * and the layout inflater then hand out Hilt-aware contexts. The component manager is created
 * lazily in generatedComponent. On the first attach, the component is cast to
 * ChooserFolderInjector and this to ChooserFolderFragment. The injected flag keeps this to one run
 * across both onAttach overloads.
 */
package com.miui.notes.notesui.feature.folder.presentation;

import android.content.ContextWrapper;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import folderinjection.ChooserFolderInjector;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_ChooserFolderFragment extends Fragment implements GeneratedComponentManager {

    /**
     * This is built once from the base context on the first attach and is never replaced.
     * onAttach(Activity) compares its activity against any later host.
     */
    public ContextWrapper contextWrapper;

    /**
     * The field starts false and is set only when the wrapper is created. When it is true,
     * getContext keeps returning the cached wrapper even after the base context is gone.
     */
    public boolean disableGetContext = false;

    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking on the volatile field yields exactly one FragmentComponentManager
        // per fragment, even under concurrent first calls.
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
        // Before the first attach the flag is still false, so a missing base context returns null
        // instead of building a wrapper from null.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        // Callers receive the Hilt wrapper rather than the raw host context.
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // Only the first call builds the wrapper and reads the flag. Later calls keep those first
        // values, even if the base context has since changed.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Whichever onAttach overload runs first does the cast check, and the other overload skips
        // it.
        if (!injected) {
            injected = true;
            // Nothing is injected here; only the component and fragment types are checked.
            ChooserFolderInjector injector = (ChooserFolderInjector) generatedComponent();
            ChooserFolderFragment fragment = (ChooserFolderFragment) this;
            injector.getClass();
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Each call clones the inflater around a new FragmentContextWrapper built from it. The inflater passed in is
        // left unchanged.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.app.Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // If a wrapper exists from an earlier attach, its activity must be this activity.
        // Re-attaching a kept fragment to a different activity fails here instead of silently
        // reusing a wrapper tied to the old one.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // This runs after the check, because an existing wrapper is what the check compares
        // against and this call never replaces it.
        initializeComponentContext();
        if (!injected) {
            injected = true;
            // Nothing is injected here; only the component and fragment types are checked.
            ChooserFolderInjector injector = (ChooserFolderInjector) generatedComponent();
            ChooserFolderFragment fragment = (ChooserFolderFragment) this;
            injector.getClass();
        }
    }

}
