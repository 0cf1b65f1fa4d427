/*
 * Pad edit-screen action bar that keeps the behaviour of ActionBarWithNaviController and supplies
 * its own header layout plus back, expand and collapse icons.
 */
package com.miui.pad.feature.notes.commonedit;

import android.graphics.drawable.Drawable;

import com.miui.notes.R;
import com.miui.notes.ui.BaseActionBarController;

import miuix.appcompat.app.Fragment;

public class PadActionBarController extends ActionBarWithNaviController {
    private static final String TAG = "PadHeaderController";

    public PadActionBarController(Fragment fragment, BaseActionBarController.EditCallback mEditCallback) {
        super(fragment, mEditCallback);
    }

    @Override
    protected Drawable getBackIcon() {
        // Each icon getter resolves its drawable from the theme mTheme returns for the fragment's
        // context.
        return mTheme.getResTheme(mFragment.getContext()).getDrawable(R.drawable.ic_action_back);
    }

    @Override
    protected Drawable getExpandIcon() {
        return mTheme.getResTheme(mFragment.getContext()).getDrawable(R.drawable.ic_layout_expand);
    }

    @Override
    protected Drawable getCollapseIcon() {
        return mTheme.getResTheme(mFragment.getContext()).getDrawable(R.drawable.ic_layout_collapse);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.pad_note_edit_header;
    }

}
