/*
 * Pad controller for the private-notes screen. Its onCreate skips the parent's onCreate and only
 * observes the to-home-from-out-mode flag, pressing back when it becomes true. onPostCreate runs
 * the parent's setup first and then registers keyboard detection for note editing.
 */
package com.miui.notes.home;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.miui.notes.ui.NotesListActivity;

public class PrivatePadActivityController extends PadActivityController {

    public PrivatePadActivityController(NotesListActivity activity) {
        super(activity);
    }

    @Override
    public void onCreate() {
        homeViewModel.getToHomeFromOutMode().observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    activity.onBackPressed();
                }
            }
        });
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        registerNoteEditKeyboardDetector();
    }
}
