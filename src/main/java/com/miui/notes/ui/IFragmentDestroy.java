/*
 * Declares two teardown callbacks: one for the whole controller and one for the edit fragment.
 */
package com.miui.notes.ui;

public interface IFragmentDestroy {

    void onDestroy();
    void onDestroyEditFragment();
}
