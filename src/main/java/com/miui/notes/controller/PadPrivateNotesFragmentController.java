/*
 * Private-notes variant of the pad controller: it keeps the navigation-fragment handling and
 * overrides both factories to supply hidden-notes list and private folder fragments.
 */
package com.miui.notes.controller;

import com.miui.notes.ui.fragment.PadFolderFragment;
import com.miui.notes.ui.fragment.PadHiddenNotesListFragment;
import com.miui.notes.ui.fragment.PadPrivateFolderFragment;
import com.miui.notes.ui.fragment.PhoneHybridFragment;

import miui.app.Activity;

public class PadPrivateNotesFragmentController extends PadFragmentController {

    public PadPrivateNotesFragmentController(Activity activity) {
        super(activity);
    }

    @Override
    public PhoneHybridFragment createListFragment() {
        return new PadHiddenNotesListFragment();
    }

    @Override
    public PadFolderFragment createFolderFragment() {
        return new PadPrivateFolderFragment();
    }
}
