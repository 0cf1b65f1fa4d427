/*
 * Adapts ActionBarWithNaviController to a fold layout by giving its own header layout and its own
 * back, expand and collapse icons, each loaded as a drawable from the resource theme that mTheme
 * returns for the fragment's context.
 */
package com.miui.pad.feature.notes.commonedit;

import android.graphics.drawable.Drawable;

import com.miui.notes.R;
import com.miui.notes.ui.BaseActionBarController;

import miuix.appcompat.app.Fragment;

public class FoldActionBarController extends ActionBarWithNaviController {
    public FoldActionBarController(Fragment fragment, BaseActionBarController.EditCallback callback) {
        super(fragment, callback);
    }

    @Override
    protected Drawable getBackIcon() {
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
        return R.layout.fold_note_edit_header;
    }
}
