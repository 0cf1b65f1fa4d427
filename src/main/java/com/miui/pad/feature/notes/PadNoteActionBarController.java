/*
 * Drives the home button of a pad note editor header, which acts either as a back button or as a
 * toggle for the navigation panel. Two flags, home mode and navigation shown, pick the button's
 * icon and content description and which action number a click sends through the inherited
 * callback. setHomeButtonState and setNaviState may be called before initializeView; then only the
 * flag is stored, and the icon is applied once the view is found.
 */
package com.miui.pad.feature.notes;

import android.view.View;
import android.widget.ImageView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.ui.BaseEditorActionBarController;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.appcompat.app.Fragment;
import miuix.media.R;

public abstract class PadNoteActionBarController extends BaseEditorActionBarController {
    protected Fragment mFragment;
    /**
     * When true, the button acts as back, and every method lets this override the navigation flag.
     */
    private boolean mHomeButtonUseForHome = false;
    protected ImageView mHeaderHome;
    protected boolean mIsNaviShow = false;

    public PadNoteActionBarController(Fragment fragment, EditCallback editCallback) {
        super(fragment.getActivity(), editCallback);
        this.mFragment = fragment;
    }

    /**
     * The base runs first. updateHomeButton at the end applies any state stored before the home
     * view existed.
     */
    @Override
    public void initializeView(View headerPanel) {
        super.initializeView(headerPanel);
        this.mHeaderHome = (ImageView) headerPanel.findViewById(R.id.home);
        this.mHeaderHome.setOnClickListener(this);
        Folme.useAt(mHeaderHome).touch().handleTouchOf(mHeaderHome);
        UIUtils.setFolmeHoverEffect(this.mHeaderHome);
        updateHomeButton();
    }

    @Override
    public void updateStyle(Theme theme) {
        super.updateStyle(theme);
        // updateStyle can run before initializeView has found the home view, and updateHomeButton
        // would throw on a null view.
        if (mHeaderHome != null) {
            updateHomeButton();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.home) {
            super.onClick(view);
        } else {
            // Passing false means that clicking while navigation is shown sends 31 rather than 30.
            showOrHideNaviState(false);
        }
    }

    /**
     * True in home mode or when navigation is hidden. For example, home off with navigation shown
     * gives false.
     */
    public boolean getNaviState() {
        return this.mHomeButtonUseForHome || !this.mIsNaviShow;
    }

    /**
     * Sends 25 in home mode, otherwise 30 when navigation is hidden or showNaviOnly is true,
     * otherwise 31. Example: navigation shown and showNaviOnly true sends 30.
     */
    public void showOrHideNaviState(boolean showNaviOnly) {
        if (this.mHomeButtonUseForHome) {
            mActionCallback.onPerformAction(25);
        } else if (!this.mIsNaviShow || showNaviOnly) {
            mActionCallback.onPerformAction(30);
        } else {
            mActionCallback.onPerformAction(31);
        }
    }

    public void setHomeButtonState(boolean home) {
        this.mHomeButtonUseForHome = home;
        if (this.mHeaderHome == null) {
            return;
        }
        updateHomeButton();
    }

    /**
     * The icon changes only outside home mode, so the back icon stays while home mode is on. The
     * two icons match updateHomeButton's navigation cases.
     */
    public void setNaviState(boolean isNaviShow) {
        this.mIsNaviShow = isNaviShow;
        if (this.mHeaderHome == null) {
            return;
        }
        if (!this.mHomeButtonUseForHome) {
            if (isNaviShow) {
                this.mHeaderHome.setImageDrawable(this.mTheme.getResTheme(this.mFragment.getContext())
                        .getDrawable(com.miui.notes.R.drawable.ic_layout_expand));
                this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                        .getString(com.miui.notes.R.string.pad_expand_navigation));
                return;
            }
            this.mHeaderHome.setImageDrawable(this.mTheme.getResTheme(this.mFragment.getContext())
                    .getDrawable(com.miui.notes.R.drawable.ic_layout_collapse));
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(com.miui.notes.R.string.pad_collpase_navigation));
        }
    }

    /**
     * Needs mHeaderHome to be non-null. Each icon is loaded through mTheme's resource theme for
     * the fragment's context, so both must be available when this runs.
     */
    private void updateHomeButton() {
        if (this.mHomeButtonUseForHome) {
            this.mHeaderHome.setImageDrawable(this.mTheme.getResTheme(this.mFragment.getContext())
                    .getDrawable(com.miui.notes.R.drawable.ic_action_back));
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(com.miui.notes.R.string.actionbar_home_description));
        } else if (this.mIsNaviShow) {
            this.mHeaderHome.setImageDrawable(this.mTheme.getResTheme(this.mFragment.getContext())
                    .getDrawable(com.miui.notes.R.drawable.ic_layout_expand));
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(com.miui.notes.R.string.pad_expand_navigation));
        } else {
            this.mHeaderHome.setImageDrawable(this.mTheme.getResTheme(this.mFragment.getContext())
                    .getDrawable(com.miui.notes.R.drawable.ic_layout_collapse));
            this.mHeaderHome.setContentDescription(this.mHeaderHome.getContext()
                    .getString(com.miui.notes.R.string.pad_collpase_navigation));
        }
    }
}
