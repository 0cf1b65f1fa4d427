/*
 * Connects the folder list fragment to Hilt and injects it once. The first onAttach builds and
 * caches a Hilt context wrapper around the host context and reads the get-context fix flag. It
 * then asks the lazily created component, cast to FolderListFragmentInjector, to inject this
 * fragment. getContext returns that cached wrapper, and each inflater is cloned around a new
 * wrapper. The injected flag keeps either onAttach overload from injecting a second time.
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

import folderinjection.FolderListFragmentInjector;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_FolderListFragment extends Fragment implements GeneratedComponentManager {

    /**
     * This is created once, on the first attach, and kept for the fragment's life.
     * onAttach(Activity) uses it to detect a change of host activity.
     */
    public ContextWrapper contextWrapper;

    /**
     * The field stays false until the wrapper is built. Once it is true, getContext returns the
     * cached wrapper even without a base context.
     */
    public boolean disableGetContext = false;

    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Double-checked locking with the volatile field gives one FragmentComponentManager per
        // fragment.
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
        // This returns null before the first attach, because the flag cannot yet be true and there
        // is no base context to wrap.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initializeComponentContext();
        // Callers get the Hilt wrapper instead of the raw host context.
        return contextWrapper;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    public final void initializeComponentContext() {
        // The wrapper and the flag are both fixed by the first successful call. Later calls do
        // nothing.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // The flag is set before injecting, so whichever overload runs second skips injection.
        if (!injected) {
            injected = true;
            ((FolderListFragmentInjector) generatedComponent()).injectFolderListFragment((FolderListFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a fresh FragmentContextWrapper on every call rather than reusing contextWrapper.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.app.Activity activity) {
        super.onAttach(activity);
        ContextWrapper contextWrapper = this.contextWrapper;
        // An existing wrapper must belong to this same activity. Attaching a retained fragment to
        // a new activity fails here instead of keeping a wrapper bound to the old host.
        Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        // This comes after the check so that the check sees the wrapper from any earlier attach.
        // Injection below then uses the component for this host.
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((FolderListFragmentInjector) generatedComponent()).injectFolderListFragment((FolderListFragment) this);
        }
    }

}
