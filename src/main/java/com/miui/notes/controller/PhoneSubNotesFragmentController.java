/*
 * Phone controller variant whose only change is that its list-fragment factory returns a sub-notes
 * list fragment.
 */
package com.miui.notes.controller;

import com.miui.notes.ui.fragment.PhoneHybridFragment;
import com.miui.notes.ui.fragment.SubNotesListFragment;

import miui.app.Activity;

public class PhoneSubNotesFragmentController extends PhoneFragmentController {
    public PhoneSubNotesFragmentController(Activity activity) {
        super(activity);
    }

    @Override
    public PhoneHybridFragment createListFragment() {
        return new SubNotesListFragment();
    }
}
