/*
 * Phone edit-screen action bar: it inflates v12_phone_edit_header, makes the home icon clickable,
 * and applies themed icons to the inherited header views. It also shows menu entries according to
 * whether the current note is hidden.
 */
package com.miui.notes.ui;

import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.theme.Theme;

import miuix.appcompat.app.Fragment;

public class PhoneActionBarController extends BaseActionBarController {
    private static final String TAG = "PhoneHeaderController";

    /**
     * Set in initializeView; updateStyle must not run before it, or this is still null.
     */
    private ImageView mHeaderHome;

    public PhoneActionBarController(Fragment fragment, EditCallback editCallback) {
        super(fragment.getActivity(), editCallback);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.v12_phone_edit_header;
    }

    @Override
    public void initializeView(View parent, INoteInfoHeader noteInfoHeader) {
        super.initializeView(parent, noteInfoHeader);
        mHeaderHome = parent.findViewById(R.id.home);
        // Clicks go to this controller's inherited click handling.
        mHeaderHome.setOnClickListener(this);
    }

    @Override
    public void updateStyle(Theme theme, NoteThemeResCache themeResCache) {
        // Each icon comes from the theme resource cache; the note info header is restyled with the
        // same theme.
        mHeaderHome.setImageDrawable(themeResCache.actionBarHomeIcon);
        mUndoView.setBackground(themeResCache.actionBarUndoIcon);
        mRedoView.setBackground(themeResCache.actionBarRedoIcon);
        mDoneView.setBackground(themeResCache.actionBarDoneIcon);
        mShareView.setBackground(themeResCache.actionBarShareIcon);
        mViewThemeView.setBackground(themeResCache.actionBarThemeIcon);
        mMoreView.setBackground(themeResCache.actionBarMoreIcon);
        mNoteInfoHeader.updateStyle(theme, themeResCache);
    }

    @Override
    public void updateMenu(Menu menu) {
        // Hidden notes show unhide and hide move_to and send_to_desktop; visible notes show the
        // reverse. The menu must contain all four items, because findItem returns null for a
        // missing id.
        if (mEditCallback.isNoteHidden()) {
            menu.findItem(R.id.hide).setVisible(false);
            menu.findItem(R.id.unhide).setVisible(true);
            menu.findItem(R.id.move_to).setVisible(false);
            menu.findItem(R.id.send_to_desktop).setVisible(false);
        } else {
            menu.findItem(R.id.hide).setVisible(true);
            menu.findItem(R.id.unhide).setVisible(false);
            menu.findItem(R.id.move_to).setVisible(true);
            menu.findItem(R.id.send_to_desktop).setVisible(true);
        }
    }
}
