/*
 * Drives the pad mind-note editor's action bar: undo, redo, a blank area and a mode toggle send
 * fixed action codes to the edit callback, and the toggle's icon and description switch between
 * outline (mode 0) and map (mode 1). mViewMode is shared by setViewMode, onClick and updateStyle
 * so the toggle icon follows the current mode. initializeView must run before the other methods,
 * since they use the views it finds. Switching between view and edit mode shows or hides undo and
 * redo and slides the end menu group horizontally.
 */
package com.miui.pad.feature.notes.mindnote;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.ui.BaseEditorActionBarController;
import com.miui.pad.feature.notes.PadNoteActionBarController;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;
import miuix.appcompat.app.Fragment;

/**
 * 平板端 思维笔记ActionBar
 */
public class PadMindNoteActionBarController extends PadNoteActionBarController {


    /**
     * 记录当前模式
     * 0 是大纲模式
     * 1是导图模式
     */
    private int mViewMode = -1;

    /**
     * Last states pushed by updateUndoEnable and updateRedoEnable.
     */
    private boolean mUndoEnable = false;
    private boolean mRedoEnable = false;
    /**
     * Container slid along X in onViewMode and onEditMode.
     */
    private View mEndMenuGroup = null;
    private ImageView mBtnUndo = null;
    private ImageView mBtnRedo = null;
    protected ImageView mMode = null;

    private View mBlankView = null;

    public PadMindNoteActionBarController(Fragment fragment, BaseEditorActionBarController.EditCallback callback) {
        super(fragment, callback);
    }

    /**
     * 设置 ActionBar UI model
     *
     * @param mode 当前页面的UI model ,
     *             mode=0时是大纲模式,
     *             mode=1时是导图模式
     */
    public void setViewMode(int mode) {
        // Stored even when the toggle is not yet inflated, so later onClick and updateStyle calls
        // still act on the right mode; values other than 0 and 1 leave the icon unchanged but
        // still reveal the button.
        mViewMode = mode;
        if (mMode != null) {
            if (mode == 0) {
                mMode.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_switch_overview, mTheme.getResTheme(mActivity)));
                mMode.setContentDescription(mMode.getContext().getString(R.string.mind_note_outline_view));
            } else if (mode == 1) {
                mMode.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_switch_map, mTheme.getResTheme(mActivity)));
                mMode.setContentDescription(mMode.getContext().getString(R.string.mind_note_mind_map_view));
            }
            // The toggle starts hidden in initializeView and first appears here, once a mode is
            // known.
            Folme.useAt(mMode).visible().show();
        }
    }

    @Override
    public void initializeView(View view) {
        super.initializeView(view);
        // Every clickable view found here routes its clicks to this controller's onClick.
        mBlankView = view.findViewById(R.id.blank_view);
        mBlankView.setOnClickListener(this);

        mEndMenuGroup = view.findViewById(R.id.end_menu_group);
        mBtnUndo = (ImageView) view.findViewById(R.id.undo);
        mBtnUndo.setOnClickListener(this);
        if (mBtnUndo != null) {
            mBtnUndo.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_undo, mTheme.getResTheme(mActivity)));
        }

        mBtnRedo = (ImageView) view.findViewById(R.id.redo);
        mBtnRedo.setOnClickListener(this);
        if (mBtnRedo != null) {
            mBtnRedo.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_redo, mTheme.getResTheme(mActivity)));
        }

        mMode = (ImageView) view.findViewById(R.id.mode);
        mMode.setOnClickListener(this);

        Folme.useAt(mBtnUndo).touch().handleTouchOf(mBtnUndo);
        UIUtils.setFolmeHoverEffect(mBtnUndo);

        Folme.useAt(mBtnRedo).touch().handleTouchOf(mBtnRedo);
        UIUtils.setFolmeHoverEffect(mBtnRedo);

        Folme.useAt(mMode).touch().handleTouchOf(mMode);
        // Kept hidden until setViewMode supplies a mode and a matching icon.
        Folme.useAt(mMode).visible().setHide();
        UIUtils.setFolmeHoverEffect(mMode);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.pad_mind_note_edit_action_bar;
    }

    @Override
    public void onClick(View view) {
        // Each button maps to a fixed action code for the callback: undo 17, redo 18, blank area
        // 29; other ids go to the superclass.
        switch (view.getId()) {
            case R.id.undo:
                mActionCallback.onPerformAction(17);
                break;
            case R.id.redo:
                mActionCallback.onPerformAction(18);
                break;
            case R.id.blank_view:
                mActionCallback.onPerformAction(29);
                break;
            case R.id.mode:
                // From outline the toggle sends 54 and shows the map icon; from map it sends 53
                // and shows the outline icon; while the mode is still -1 a click does nothing.
                if (mViewMode == 0) {
                    mActionCallback.onPerformAction(54);
                    mMode.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_switch_map, mTheme.getResTheme(mActivity)));
                    mMode.setContentDescription(mMode.getContext().getString(R.string.mind_note_mind_map_view));
                    mViewMode = 1;
                } else if (mViewMode == 1) {
                    mActionCallback.onPerformAction(53);
                    mMode.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_switch_overview, mTheme.getResTheme(mActivity)));
                    mMode.setContentDescription(mMode.getContext().getString(R.string.mind_note_outline_view));
                    mViewMode = 0;
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void updateStyle(Theme theme) {
        super.updateStyle(theme);
        // Reloads the toggle icon from the new theme so it matches the current mode; with mode -1
        // only the superclass styling changes.
        if (mMode != null) {
            if (mViewMode == 0) {
                mMode.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_switch_overview, mTheme.getResTheme(mActivity)));
                mMode.setContentDescription(mMode.getContext().getString(R.string.mind_note_outline_view));
            } else if (mViewMode == 1) {
                mMode.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_action_switch_map, mTheme.getResTheme(mActivity)));
                mMode.setContentDescription(mMode.getContext().getString(R.string.mind_note_mind_map_view));
            }
        }
    }

    public void updateMoreMenu(Menu moreMenu) {
        //思维笔记暂不需要处理更多菜单
    }


    /**
     * 刷新 Undo 按钮状态
     *
     * @param heightLightEnable
     */
    public void updateUndoEnable(boolean heightLightEnable) {
        // Requires initializeView to have run, since the undo button is used directly.
        mUndoEnable = heightLightEnable;
        mBtnUndo.setEnabled(mUndoEnable);
    }

    /**
     * 刷新 Redo 按钮状态
     *
     * @param heightLightEnable
     */
    public void updateRedoEnable(boolean heightLightEnable) {
        mRedoEnable = heightLightEnable;
        mBtnRedo.setEnabled(mRedoEnable);
    }

    public int getViewMode() {
        return mViewMode;
    }

    @Override
    public void onViewMode() {
        super.onViewMode();
        // Undo and redo are hidden and their listeners detached so hidden buttons cannot fire;
        // More is shown and the end group returns to offset 0.
        changeMenuVisibility(mBtnUndo, false);
        mBtnUndo.setOnClickListener(null);
        changeMenuVisibility(mBtnRedo, false);
        mBtnRedo.setOnClickListener(null);
        changeMenuVisibility(mMoreView, true);
        Folme.useAt(mEndMenuGroup).state().to(ViewProperty.TRANSLATION_X, 0);
        mMoreView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditMode() {
        // Listeners are reattached here because onViewMode cleared them.
        changeMenuVisibility(mBtnUndo, true);
        mBtnUndo.setOnClickListener(this);
        changeMenuVisibility(mBtnRedo, true);
        mBtnRedo.setOnClickListener(this);
        changeMenuVisibility(mMoreView, false);

        // The shift equals the toggle's width plus its start margin, e.g. 48 px wide with an 8 px
        // margin slides the group 56 px; the sign flips for right-to-left layouts.
        ViewGroup.MarginLayoutParams modeParams = (ViewGroup.MarginLayoutParams) mMode.getLayoutParams();
        int modeWidth = mMode.getWidth() + modeParams.getMarginStart();
        Folme.useAt(mEndMenuGroup).state().to(ViewProperty.TRANSLATION_X, Utils.isRTL() ? -modeWidth : modeWidth);

        super.onEditMode();
    }


}
