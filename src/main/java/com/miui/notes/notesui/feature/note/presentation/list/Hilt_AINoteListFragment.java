/*
 * Abstract fragment base that wraps the host context in a FragmentComponentManager wrapper when it
 * attaches. It injects itself once through AINoteListFragmentInjector, cast from a lazily built
 * component. getContext and the layout inflater return wrappers instead of the raw context, and
 * the view-model factory is routed through DefaultViewModelFactories. The wrapper, the
 * disableGetContext flag and the injected flag are fixed at the first attach. A later
 * onAttach(Activity) with a different activity fails its precondition.
 */
package com.miui.notes.notesui.feature.note.presentation.list;

import android.content.ContextWrapper;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import listinjection.AINoteListFragmentInjector;

import miuix.appcompat.app.Fragment;

public abstract class Hilt_AINoteListFragment extends Fragment implements GeneratedComponentManager {

    public ContextWrapper contextWrapper;
    public boolean disableGetContext = false;
    public volatile FragmentComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final Object generatedComponent() {
        // Built lazily with double-checked locking. The field is volatile so another thread never
        // reads a partly constructed manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Context getContext() {
        // Returns null while super.getContext() is null, unless the flag read at the first attach
        // is true. Example: attached with the flag true, then detached, the cached wrapper from
        // the first attach is returned.
        if (super.getContext() == null && !disableGetContext) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        // Marking the flag before calling inject means repeated attaches, through either overload,
        // inject at most once.
        if (!injected) {
            injected = true;
            ((AINoteListFragmentInjector) generatedComponent()).inject((AINoteListFragment) this);
        }
    }

    public final void initContextWrapper() {
        // Guarded so the wrapper and the flag are taken from the first context seen and are never
        // recomputed.
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            disableGetContext = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Clones the inflater onto a wrapper of itself, so inflated views receive a context tied
        // to this fragment.
        return layoutInflater.cloneInContext(FragmentComponentManager.createContextWrapper(layoutInflater, this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // DefaultViewModelFactories receives the superclass's default factory as its delegate.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // An existing wrapper must belong to the activity now attaching. A mismatch fails here,
        // before initialisation or injection runs.
        Preconditions.checkState(
                contextWrapper == null
                        || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContextWrapper();
        if (!injected) {
            injected = true;
            ((AINoteListFragmentInjector) generatedComponent()).inject((AINoteListFragment) this);
        }
    }
}
