package com.miui.notes.notesui.feature.folder.presentation;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import folderinjection.FolderListFragmentInjector;

import hn.g_2;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_FolderListFragment extends Fragment implements kn.c_2 {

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
        // Returns null before attach unless disableGetContext is set. In that case the wrapper
        // cached earlier is handed out instead.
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
        // Only the first call builds the wrapper and sets the flag. Later calls keep them even if
        // super.getContext() changes.
        if (contextWrapper == null) {
            contextWrapper = new g_2(super.getContext(), this);
            disableGetContext = en.a_2.a(super.getContext());
        }
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.content.Context context) {
        super.onAttach(context);
        initializeComponentContext();
        // Guards against injecting twice, since both onAttach overloads may run. The cast below
        // throws ClassCastException if the subclass is not FolderListFragment.
        if (!injected) {
            injected = true;
            ((FolderListFragmentInjector) I()).injectFolderListFragment((FolderListFragment) this);
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(@androidx.annotation.Nullable android.os.Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater around a fresh g_2 on every call rather than reusing contextWrapper.
        return layoutInflater.cloneInContext(new g_2(layoutInflater, this));
    }

    @Override
    public final void onAttach(@androidx.annotation.NonNull android.app.Activity activity) {
        super.onAttach(activity);
        g_2 contextWrapper = this.contextWrapper;
        // Passes only when nothing was attached before or the activity is unchanged. Attaching to
        // another activity fails this check.
        ad.a_2.h(contextWrapper == null || hn.e_2.b(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((FolderListFragmentInjector) I()).injectFolderListFragment((FolderListFragment) this);
        }
    }

}
