/*
 * Runs a pad note editor header with undo, redo, done, share, theme and more buttons, plus a home
 * button that either goes back or toggles the navigation panel. The one-argument initializeView
 * binds these buttons itself; the two-argument overload calls the base, then wires the home button
 * and stores a theme. Two flags choose the home icon, its content description and the action
 * number a click sends, and the icons come from three abstract getters. updateMenu shows note menu
 * items according to whether the note is hidden and the device's widget support.
 */
package com.miui.pad.feature.notes.commonedit;

import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.ui.BaseActionBarController;
import com.miui.notes.ui.view.INoteInfoHeader;
import com.miui.richeditor.theme.Theme;

import miuix.appcompat.app.Fragment;

public abstract class ActionBarWithNaviController extends BaseActionBarController{
    private static final String TAG = "PadHeaderController";
    protected Fragment mFragment;
    protected Theme mTheme;
    protected ImageView mHeaderHome;
    /**
     * When true, the home button acts as back and overrides the navigation flag in every method.
     */
    private boolean mHomeButtonUseForHome = false;
    private boolean mIsNaviShow = false;

    public ActionBarWithNaviController(Fragment fragment, EditCallback editCallback) {
        super(fragment.getActivity(), editCallback);
        this.mFragment = fragment;
    }

    /**
     * Only stores the flag if the home view is not yet bound; the icon is applied later by
     * updateStyle.
     */
    public void setHomeButtonState(boolean home) {
        this.mHomeButtonUseForHome = home;
        if (this.mHeaderHome == null) {
            return;
        }
        updateHomeButton();
    }

    public boolean getNaviState() {
        return this.mHomeButtonUseForHome || !this.mIsNaviShow;
    }

    /**
     * Sends 25 in home mode, otherwise 30 when navigation is hidden or showNaviOnly is true,
     * otherwise 31. A home click passes false, so an open panel gets 31.
     */
    public void showOrHideNaviState(boolean showNaviOnly) {
        if (this.mHomeButtonUseForHome) {
            mEditCallback.onPerformAction(25);
        } else if (!this.mIsNaviShow || showNaviOnly) {
            mEditCallback.onPerformAction(30);
        } else {
            mEditCallback.onPerformAction(31);
        }
    }

    public void setNaviState(boolean isNaviShow) {
        this.mIsNaviShow = isNaviShow;
        if (this.mHeaderHome == null) {
            return;
        }
        // Unlike updateHomeButton, this path also waits for mTheme, which the two-argument
        // initializeView sets. Before that only the flag is stored.
        if (!this.mHomeButtonUseForHome && this.mTheme != null) {
            if (isNaviShow) {
                this.mHeaderHome.setImageDrawable(getExpandIcon());
                this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                        .getString(R.string.pad_expand_navigation));
                return;
            }
            this.mHeaderHome.setImageDrawable(getCollapseIcon());
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(R.string.pad_collpase_navigation));
        }
    }

    @Override
    protected void initializeView(View headerPanel) {
        this.mHeaderPanel = (ViewGroup) headerPanel;
        this.mEditGroup = headerPanel.findViewById(R.id.edit_group);
        // The offset is one header icon plus its margin; for example, 24 + 8 gives 32 px. Under
        // right-to-left layout it is negated to -32, so it points the other way.
        this.mEditGroupXoffset = headerPanel.getResources().getDimensionPixelOffset(R.dimen.v12_notes_edit_header_ic_size)
                + headerPanel.getResources().getDimensionPixelOffset(R.dimen.v12_notes_edit_header_ic_margin);
        if (Utils.isRTL()) {
            this.mEditGroupXoffset = -this.mEditGroupXoffset;
        }
        this.mUndoView = (ImageView) headerPanel.findViewById(R.id.undo);
        this.mUndoView.setOnClickListener(this);
        this.mRedoView = (ImageView) headerPanel.findViewById(R.id.redo);
        this.mRedoView.setOnClickListener(this);
        this.mDoneView = (ImageView) headerPanel.findViewById(R.id.done);
        this.mDoneView.setOnClickListener(this);
        this.mShareView = (ImageView) headerPanel.findViewById(R.id.share);
        this.mShareView.setOnClickListener(this);
        this.mViewThemeView = (ImageView) headerPanel.findViewById(R.id.view_theme);
        this.mViewThemeView.setOnClickListener(this);
        this.mMoreView = (ImageView) headerPanel.findViewById(miuix.hybrid.R.id.more);
        this.mMoreView.setOnClickListener(this);
    }

    /**
     * The base runs first, then the home button is wired. ResourceManager's theme 0 is stored so
     * that setNaviState can update icons from then on.
     */
    @Override
    public void initializeView(View headerPanel, INoteInfoHeader noteInfoHeader) {
        super.initializeView(headerPanel, noteInfoHeader);
        this.mViewThemeView.setEnabled(false);
        this.mHeaderHome = (ImageView) headerPanel.findViewById(miuix.media.R.id.home);
        this.mHeaderHome.setOnClickListener(this);
        UIUtils.setFolmeHoverEffect(mHeaderHome);
        this.mTheme = ResourceManager.getTheme(0);
    }

    /**
     * The home icon is refreshed first, then each button's background comes from the cached theme
     * resources. No view is null-checked, so initializeView must already have run, and
     * mNoteInfoHeader comes from the base class.
     */
    @Override
    public void updateStyle(Theme theme, NoteThemeResCache themeRes) {
        updateHomeButton();
        this.mUndoView.setBackground(themeRes.actionBarUndoIcon);
        this.mRedoView.setBackground(themeRes.actionBarRedoIcon);
        this.mDoneView.setBackground(themeRes.actionBarDoneIcon);
        this.mShareView.setBackground(themeRes.actionBarShareIcon);
        this.mViewThemeView.setBackground(themeRes.actionBarThemeIcon);
        this.mMoreView.setBackground(themeRes.actionBarMoreIcon);
        this.mNoteInfoHeader.updateStyle(theme, themeRes);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != miuix.media.R.id.home) {
            super.onClick(view);
        } else {
            showOrHideNaviState(false);
        }
    }

    /**
     * Every listed id must exist in the menu, because findItem's result is used directly. For a
     * hidden note, only unhide among these four is shown. Otherwise hide and move_to are shown,
     * and send_to_desktop is shown unless the device is a pad that supports MIUI widgets. For
     * example, a phone always gets it.
     */
    @Override
    public void updateMenu(Menu menu) {
        if (mEditCallback.isNoteHidden()) {
            menu.findItem(R.id.hide).setVisible(false);
            menu.findItem(R.id.unhide).setVisible(true);
            menu.findItem(R.id.move_to).setVisible(false);
            menu.findItem(R.id.send_to_desktop).setVisible(false);
            return;
        }
        menu.findItem(R.id.hide).setVisible(true);
        menu.findItem(R.id.unhide).setVisible(false);
        menu.findItem(R.id.move_to).setVisible(true);
        if (!RomUtils.isPadDevice() || !UIUtils.isMiuiWidgetSupported(mFragment.getContext())) {
            menu.findItem(R.id.send_to_desktop).setVisible(true);
        } else {
            menu.findItem(R.id.send_to_desktop).setVisible(false);
        }
    }

    /**
     * Home mode takes priority over the navigation flag. The drawables come from the subclass
     * getters each time this runs.
     */
    private void updateHomeButton() {
        if (this.mHomeButtonUseForHome) {
            this.mHeaderHome.setImageDrawable(this.getBackIcon());
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(R.string.actionbar_home_description));
        } else if (this.mIsNaviShow) {
            this.mHeaderHome.setImageDrawable(getExpandIcon());
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(R.string.pad_expand_navigation));
        } else {
            this.mHeaderHome.setImageDrawable(getCollapseIcon());
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(R.string.pad_collpase_navigation));
        }
    }

    /**
     * Subclasses supply the back, collapse and expand icons, which are fetched again on every
     * refresh of the home button.
     */
    protected abstract Drawable getBackIcon();

    protected abstract Drawable getCollapseIcon();

    protected abstract Drawable getExpandIcon();
}
