/*
 * Lighter phone edit header: same behaviour as PhoneActionBarController, but with its own layout
 * and the theme button disabled.
 */
package com.miui.notes.ui;

import android.view.View;

import com.miui.notes.R;
import com.miui.notes.ui.view.INoteInfoHeader;

import miuix.appcompat.app.Fragment;

public class PhoneLiteActionBarController extends PhoneActionBarController {
    private static final String TAG = "PhoneLiteHeaderController";

    public PhoneLiteActionBarController(Fragment fragment, EditCallback editCallback) {
        super(fragment, editCallback);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.phone_lite_edit_header;
    }

    @Override
    public void initializeView(View parent, INoteInfoHeader noteInfoHeader) {
        super.initializeView(parent, noteInfoHeader);
        // Disabled after the base setup so the theme button's click handling no longer takes
        // effect.
        mViewThemeView.setEnabled(false);
    }
}
