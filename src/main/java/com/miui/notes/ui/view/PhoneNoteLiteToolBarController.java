/*
 * Drives the bottom toolbar of a phone note editor. One shared click listener takes every button
 * press, keeps each text style as a boolean field shown on its checked button, and passes the
 * action to the NoteRichEditor, while lock, insert and audio presses also go to an external
 * listener. The toolbar root fades in and out over 200 ms. A panel under the toolbar (edit_panel)
 * opens and closes by animating its layout height with two reused ValueAnimators, and the theme
 * chooser it hosts is inflated here. mIsLock gates the insert, audio, checkbox and theme actions,
 * and mIsExpandEditContainer records whether the panel is open. When blur is enabled, updateTheme
 * must have run before any show or theme-panel animation starts, because their callbacks read
 * mNoteTheme.
 */
package com.miui.notes.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miui.blur.sdk.drawable.BlurDrawable;
import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.editor.INoteTextStyleToolBar;
import com.miui.notes.editor.IPhoneNoteEditToolBar;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.tool.StatHelper;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.utils.EaseManager;

/**
 * Implements both the editor-toolbar contract (show, hide, panels, audio) and the text-style
 * contract (bold, size, alignment and the rest), so the style flags below are both written by
 * editor callbacks and toggled by button clicks.
 */
public class PhoneNoteLiteToolBarController implements IPhoneNoteEditToolBar, INoteTextStyleToolBar {
    private ImageView mGalleryButton, mAudioButton;
    private NoteRichEditor mEditor;
    private RichTextLiteCheckedTextView mCheckButton;
    private HorizontalScrollView mToolbarSv;
    private View mToolbar;
    private ViewGroup mToolPanel;
    private View mNaviPlaceHolder;
    /**
     * While true, clicks on gallery, edit_image, audio and check are dropped and theme choices are
     * ignored; the text-style buttons still work.
     */
    private boolean mIsLock = false;
    /**
     * Stored by updateNavigationHeight and read only in updateLayout, where it caps the height of
     * the navigation placeholder.
     */
    private int mNavigationBarHeight = 0;
    private RichTextLiteCheckedTextView mBoldView;
    private RichTextLiteCheckedTextView mItalicView;
    private RichTextLiteCheckedTextView mBulletView;
    private RichTextLiteCheckedTextView mUnderlineView;
    private RichTextLiteCheckedTextView mIncreaseFontView;
    private RichTextLiteCheckedTextView mCenterView;
    private RichTextLiteCheckedTextView mRightView;
    private RichTextLiteCheckedTextView mReduceFontView;
    private RichTextLiteCheckedTextView mBgHighLightView;

    private Activity mActivity;

    public boolean isFastClick = false;
    private boolean mIsCenter;
    private boolean mIsRight;
    private boolean mIsUnderline;
    private boolean mIsBgHighLight;
    private boolean mIsBullet;
    private boolean mIsBold, mIsItalic, mIsCheck;

    /**
     * Font size level as last reported through onFontSize. The click handler keeps it between 0
     * and 2, and getType treats 2 as the top and 0 as the bottom.
     */
    private int mSizeLevelNow;

    private View.OnClickListener mExternalClickListener;
    private WorkingNote mWorkingNote;

    /**
     * Created on first use by showEditContainer and hideEditContainer and reused afterwards; both
     * write the edit panel's height, so starting one cancels the other.
     */
    private ValueAnimator mContainerExpandAnimator;
    private ValueAnimator mContainerCollapseAnimator;
    /**
     * Set true as soon as an expand starts and false as soon as a collapse starts, not when the
     * animations end. onBackPressed, onDestroy and shouldHideSoftInput read it.
     */
    private boolean mIsExpandEditContainer;

    private View mAudioRecordView;
    private NoteEditAudioRecordGroup mAudioRecordGroup;
    private boolean mIsShowAudioRecord;
    /**
     * Whenever a collapse or the theme chooser clears this flag while it is set, the editor's soft
     * input on focus is switched back on.
     */
    private boolean mIsShowTextStylePanel;
    private View mToolbarRootView;
    /**
     * One-shot flag: the next show() adds 300 ms to the keyboard delay and then clears it.
     */
    private boolean mNeedDelayShowInput = false;
    /**
     * A single BlurDrawable that every BlurHelper.setBlurBackground call in this class reuses.
     */
    private BlurDrawable mBlurBackground = new BlurDrawable();

    /**
     * Single listener for every toolbar button, picked apart by view id. Insert-type buttons
     * return early while locked, and style buttons record a tracking event after acting.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        // Scratch value only, since every click reloads it from getSizeLevel before changing it.
        private int mSizeLevelState = 0;

        @Override
        public void onClick(View v) {
            // Starts from the last level the editor reported. Example: at level 1, increase gives
            // 2 and fontSize(2) runs. At level 2, increase gives 3, which is clamped to 2, and the
            // method returns without applying or tracking anything.
            mSizeLevelState = getSizeLevel();
            switch (v.getId()) {
                // At level 0 the decrement gives -1, so the click is dropped with no editor call
                // and no event.
                case R.id.reduce_font:
                    mSizeLevelState--;
                    if (mSizeLevelState < 0) {
                        mSizeLevelState = 0;
                        return;
                    }
                    fontSize(mSizeLevelState);
                    StatHelper.trackEvent("func", "editor_toolbar_decrease_size");
                    break;
                // Makes sure the editor has a visible cursor (see toggleInsertImage) before the
                // same view goes to the external listener.
                case R.id.gallery:
                    if (mIsLock) {
                        return;
                    }
                    toggleInsertImage();
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(v);
                    }
                    break;
                // edit_image does nothing here except pass the click to the external listener when
                // unlocked.
                case R.id.edit_image:
                    if (mIsLock) {
                        return;
                    }
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(v);
                    }
                    break;
                case R.id.bullet:
                    bullet();
                    StatHelper.trackEvent("func", "editor_toolbar_bullet");
                    break;
                case R.id.bg_highlight:
                    bgHighLight();
                    StatHelper.trackEvent("func", "editor_toolbar_bg_highlight");
                    break;
                case R.id.underline:
                    underline();
                    StatHelper.trackEvent("func", "editor_toolbar_underline");
                    break;
                case R.id.right:
                    right();
                    StatHelper.trackEvent("func", "editor_toolbar_right");
                    break;
                case R.id.center:
                    center();
                    StatHelper.trackEvent("func", "editor_toolbar_center");
                    break;
                case R.id.increase_font:
                    mSizeLevelState++;
                    if (mSizeLevelState > 2) {
                        mSizeLevelState = 2;
                        return;
                    }
                    fontSize(mSizeLevelState);
                    StatHelper.trackEvent("func", "editor_toolbar_increase_size");
                    break;
                case R.id.italic:
                    italic();
                    StatHelper.trackEvent("func", "editor_toolbar_italic");
                    break;
                case R.id.bold:
                    bold();
                    StatHelper.trackEvent("func", "editor_toolbar_bold");
                    break;
                // The audio press is only forwarded. startAudioInput and stopAudioInput, which set
                // the button's selected state, are called from outside.
                case R.id.audio:
                    if (mIsLock) {
                        return;
                    }
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(v);
                    }
                    break;
                // Toggles the checkbox here first, then also passes the click to the external
                // listener.
                case R.id.check:
                    if (mIsLock) {
                        return;
                    }
                    toggleCheckBox();
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(v);
                    }
                    break;
            }
        }
    };

    /**
     * Set through setOnThemeChosenListener. It hears a choice only after the chooser group has
     * recoloured itself.
     */
    private ThemeChooserGroup.OnThemeChosenListener mOutOnThemeChosenListener = null;

    /**
     * Given to the ThemeChooserGroup created in toggleThemeChooserFromHead. Choices are dropped
     * while locked, so neither the group colour nor the outer listener changes.
     */
    private ThemeChooserGroup.OnThemeChosenListener mOnThemeChosenListener = new ThemeChooserGroup.OnThemeChosenListener() {
        @Override
        public void onThemeChosen(int id) {
            if (mIsLock) {
                return;
            }
            mThemeChooserGroup.updateColor(id);
            if (mOutOnThemeChosenListener != null) {
                mOutOnThemeChosenListener.onThemeChosen(id);
            }
        }
    };

    private View mThemeChooserView;
    private ThemeChooserGroup mThemeChooserGroup;

    private ReadOnlyActionListener mReadOnlyActionListener = null;

    private boolean mIsShowThemeChooser;
    /**
     * Last theme given to updateTheme. The blur code in the show and theme-panel animation
     * callbacks reads it.
     */
    private Theme mNoteTheme;

    /**
     * rootView must contain the toolbar ids, edit_panel and navi_placeholder. The first
     * updateLayout often runs before layout, when the content height is still 0, so the
     * placeholder gets mNavigationBarHeight, which is 0 until updateNavigationHeight is called.
     */
    public PhoneNoteLiteToolBarController(Activity activity, View rootView, NoteRichEditor editor) {
        mActivity = activity;
        mEditor = editor;
        mToolbarRootView = rootView;
        initToolbar(rootView);
        mToolPanel = rootView.findViewById(R.id.edit_panel);
        mNaviPlaceHolder = rootView.findViewById(R.id.navi_placeholder);
        updateLayout();
    }

    /**
     * edit_tool_bar_group is the horizontal scroll view, and edit_tool_bar is the row inside it
     * that holds the buttons. Every button gets the same mViewClickListener. The casts expect
     * RichTextLiteCheckedTextView in the layout and fail with ClassCastException otherwise.
     */
    private void initToolbar(View rootView) {
        mToolbarSv = rootView.findViewById(R.id.edit_tool_bar_group);
        mToolbar = rootView.findViewById(R.id.edit_tool_bar);
        mGalleryButton = mToolbar.findViewById(R.id.gallery);
        mGalleryButton.setOnClickListener(getViewClickListener());
        mDoodleButton = mToolbar.findViewById(R.id.edit_image);
        mDoodleButton.setOnClickListener(getViewClickListener());

        mCheckButton = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.check);
        mCheckButton.setOnClickListener(getViewClickListener());

        mBoldView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.bold);
        mBoldView.setOnClickListener(getViewClickListener());

        mItalicView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.italic);
        mItalicView.setOnClickListener(getViewClickListener());

        mUnderlineView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.underline);
        mUnderlineView.setOnClickListener(getViewClickListener());

        mIncreaseFontView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.increase_font);
        mIncreaseFontView.setOnClickListener(getViewClickListener());

        mCenterView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.center);
        mCenterView.setOnClickListener(getViewClickListener());

        mRightView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.right);
        mRightView.setOnClickListener(getViewClickListener());

        mBgHighLightView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.bg_highlight);
        mBgHighLightView.setOnClickListener(getViewClickListener());

        mBulletView = (RichTextLiteCheckedTextView) mToolbar.findViewById(R.id.bullet);
        mBulletView.setOnClickListener(getViewClickListener());

        mReduceFontView = mToolbar.findViewById(R.id.reduce_font);
        mReduceFontView.setOnClickListener(getViewClickListener());

        mAudioButton = mToolbar.findViewById(R.id.audio);
        mAudioButton.setOnClickListener(getViewClickListener());
    }


    /**
     * Returns the host activity, which onDestroy sets to null.
     */
    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public View.OnClickListener getViewClickListener() {
        return mViewClickListener;
    }

    /**
     * Fades the toolbar out and asks for the keyboard 200 ms later.
     */
    @Override
    public void onEditTitleMode() {
        hideToolbarAndShowInput();
    }

    /**
     * Saves the theme for later blur calls, redraws every button icon, and resets the root's blur
     * background using the editor style's two mix colours.
     */
    @Override
    public void updateTheme(Theme theme, NoteThemeResCache resCache) {
        mNoteTheme = theme;
        updateBtnStyle(theme, resCache);
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mToolbarRootView.getContext());
        BlurHelper.setBlurBackground(mToolbarRootView, mBlurBackground, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
    }

    /**
     * Gallery, doodle, checkbox and audio icons come from drawable resources resolved against the
     * theme's resource theme. The text-style icons come from the theme's ToolBarStyle.
     */
    private void updateBtnStyle(Theme theme, NoteThemeResCache resCache) {
        Theme.ToolBarStyle toolbarStyle = theme.getToolBarStyle(getContext());
        mGalleryButton.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_toolbar_gallery, theme.getResTheme(getContext())));
        mDoodleButton.setImageDrawable(Theme.getThemeDrawable(R.drawable.ic_toolbar_doodle, theme.getResTheme(getContext())));
        mCheckButton.setDrawable(Theme.getThemeDrawable(R.drawable.v12_ic_tool_checkbox, theme.getResTheme(getContext())));

        mBoldView.setDrawable(toolbarStyle.getBoldIcon());
        mItalicView.setDrawable(toolbarStyle.getItalicIcon());
        mUnderlineView.setDrawable(toolbarStyle.getUnderlineIcon());
        mIncreaseFontView.setDrawable(toolbarStyle.getIncreaseSizeIcon());
        mCenterView.setDrawable(toolbarStyle.getCenterIcon());
        mRightView.setDrawable(toolbarStyle.getRightIcon());
        mBgHighLightView.setDrawable(toolbarStyle.getBackGroundHighLightIcon());
        mBulletView.setDrawable(toolbarStyle.getBulletIcon());
        mReduceFontView.setDrawable(toolbarStyle.getDecreaseSizeIcon());
        mAudioButton.setImageDrawable(Theme.getThemeDrawable(R.drawable.v12_ic_action_voice, theme.getResTheme(getContext())));
    }

    /**
     * show is passed on as delayShowSoftInput, so true also asks for the keyboard after the delay.
     * The no-argument hook that follows is empty here.
     */
    @Override
    public void onEditContentMode(boolean show) {
        show(show);
        onEditContentMode();
    }

    @Override
    public void onEditContentMode() {

    }

    /**
     * Only show == true has any effect: it hides the toolbar and then calls the empty hook. false
     * does nothing.
     */
    @Override
    public void onViewMode(boolean show) {
        if (show) {
            hide();
            onViewMode();
        }
    }

    @Override
    public void onViewMode() {

    }

    /**
     * Layout type whose static id arrays resetRichTextStatus walks: ICON_IDS through updateState
     * and ICON_SIZE_ID through updateSizeState.
     */
    public static class RichTextChooser extends RelativeLayout {
        /**
         * R.id.check is not in this list, so resetRichTextStatus clears mIsCheck without redrawing
         * the check button.
         */
        final static int ICON_IDS[] = {R.id.bold, R.id.italic, R.id.underline, R.id.bg_highlight, R.id.bullet, R.id.center, R.id.right};
        final static int ICON_SIZE_ID[] = {R.id.increase_font, R.id.reduce_font};

        public RichTextChooser(Context context) {
            super(context);
        }

        public RichTextChooser(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RichTextChooser(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public RichTextChooser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    public void setNeedDelayShowInput(boolean neddDelay) {
        mNeedDelayShowInput = neddDelay;
    }

    /**
     * Keyboard delay is 200 ms, plus 300 ms when setNeedDelayShowInput(true) came first, so 500 ms
     * in that case. The flag is then cleared, so the extra wait applies once.
     */
    @Override
    public void show(boolean delayShowSoftInput) {
        showToolbarWithAnim(delayShowSoftInput, mNeedDelayShowInput ? 300l : 0);
        mNeedDelayShowInput = false;
    }

    /**
     * The fade-out and the keyboard delay are both 200 ms, so the keyboard is requested about when
     * the toolbar root becomes GONE.
     */
    @Override
    public void hideToolbarAndShowInput() {
        hide();
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(mToolbar, false);
            }
        }, 200);
    }

    /**
     * No listener is passed, so nothing besides the fade and the GONE visibility happens at the
     * end.
     */
    @Override
    public void hide() {
        hideToolbarWithAnim(null);
    }

    @Override
    public void lock() {
        mIsLock = true;
    }

    @Override
    public void unlock() {
        mIsLock = false;
    }

    @Override
    public void setExternalClickListener(View.OnClickListener listener) {
        mExternalClickListener = listener;
    }

    @Override
    public void setReadOnlyActionListener(ReadOnlyActionListener listener) {
        mReadOnlyActionListener = listener;
    }

    @Override
    public void toggleCheckBox() {
        checkbox();
    }

    @Override
    public void toggleInsertDoodle() {

    }

    /**
     * Acts only when the editor cursor is hidden: selection moves to the end of the text, the
     * cursor is shown and focus is requested downward. A visible cursor keeps the current
     * selection.
     */
    @Override
    public void toggleInsertImage() {
        if (!mEditor.isCursorVisible()) {
            mEditor.setSelection(mEditor.length());
            mEditor.setCursorVisible(true);
            mEditor.requestFocus(View.FOCUS_DOWN);
        }
    }

    /**
     * The audio button's selected state tracks whether audio input was started through this
     * controller.
     */
    @Override
    public void startAudioInput() {
        mEditor.startAudioInput();
        mAudioButton.setSelected(true);
    }

    @Override
    public void stopAudioInput() {
        mEditor.stopAudioInput();
        mAudioButton.setSelected(false);
    }

    /**
     * Scrolls the toolbar strip to x = right edge of the audio button. HorizontalScrollView clamps
     * this to its scroll range, so the strip ends up as far right as it can go.
     */
    @Override
    public void toggleAudioRecordPanel() {
        mToolbarSv.scrollTo((int) (mAudioButton.getX() + mAudioButton.getWidth()), 0);
    }

    /**
     * Does nothing while mAudioRecordGroup is null.
     */
    @Override
    public void updateAudioVolume(float val) {
        if (mAudioRecordGroup != null) {
            mAudioRecordGroup.updateWave(val);
        }
    }

    /**
     * Clears all three panel flags and re-enables soft input on focus if the text-style panel was
     * up, then animates the panel from its current height to 0. With no listener and hideToolbar
     * true, a listener is built that hides the toolbar when the collapse ends. If the panel is not
     * expanded, hideEditContainer returns at once, so the listener never runs and the toolbar
     * stays.
     */
    @Override
    public void collapsePanel(Animator.AnimatorListener listener, boolean hideToolbar) {
        mIsShowAudioRecord = false;
        if (mIsShowTextStylePanel) {
            mEditor.setShowSoftInputOnFocus(true);
        }
        mIsShowTextStylePanel = false;
        mIsShowThemeChooser = false;
        if (listener == null && hideToolbar) {
            listener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        hideEditContainer(mToolPanel.getHeight(), 0, listener);
    }

    /**
     * Only stores the value; the placeholder changes on the next updateLayout.
     */
    @Override
    public void updateNavigationHeight(int navHeight) {
        mNavigationBarHeight = navHeight;
    }

    /**
     * Sizes the navigation placeholder under the panel: 0 in multi-window mode. When the content
     * view is shorter than the real screen height (and taller than 0), the result is the smaller
     * of that gap and the navigation bar height; otherwise it is the full navigation bar height.
     * Returns right away after onDestroy, when mActivity is null.
     */
    @Override
    public void updateLayout() {
        if (mActivity == null) {
            return;
        }
        ViewGroup.LayoutParams lps = mNaviPlaceHolder.getLayoutParams();
        if (mActivity.isInMultiWindowMode()) {
            lps.height = 0;
            mNaviPlaceHolder.setLayoutParams(lps);
            return;
        }
        View layout = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        int layoutHeight = layout.getHeight(), screenHeight = DisplayUtils.getRealHeight(mActivity);
        // Example: real height 2400 and content 2280 leave a gap of 120; with a navigation height
        // of 130, the placeholder gets 120. Content of 0 or 2400 takes the else branch and gets
        // 130.
        if (layout.getHeight() < DisplayUtils.getRealHeight(mActivity) && layout.getHeight() > 0) {
            lps.height = Math.min(screenHeight - layoutHeight, mNavigationBarHeight);
            mNaviPlaceHolder.setLayoutParams(lps);
        } else {
            lps.height = mNavigationBarHeight;
            mNaviPlaceHolder.setLayoutParams(lps);
        }
    }

    /**
     * Takes the back press only while the panel is open. It collapses the panel and, with no
     * listener given, the toolbar hides when the collapse ends.
     */
    @Override
    public boolean onBackPressed() {
        if (mIsExpandEditContainer) {
            collapsePanel(null);
            return true;
        }
        return false;
    }

    /**
     * Starts a collapse if the panel is open, stops the audio wave, then cancels both animators,
     * removes their listeners and drops them so any later use creates new ones. Clearing mActivity
     * makes updateLayout return early from then on.
     */
    @Override
    public void onDestroy() {
        if (mIsExpandEditContainer) {
            collapsePanel(null);
        }
        if (mAudioRecordGroup != null) {
            if (mIsShowAudioRecord) {
                mIsShowAudioRecord = false;
            }
            mAudioRecordGroup.stopWaveAnim();
            mAudioRecordGroup.reset();
        }
        if (mContainerExpandAnimator != null) {
            if (mContainerExpandAnimator.isRunning()) {
                mContainerExpandAnimator.cancel();
            }
            mContainerExpandAnimator.removeAllUpdateListeners();
            mContainerExpandAnimator.removeAllListeners();
            mContainerExpandAnimator = null;
        }
        if (mContainerCollapseAnimator != null) {
            if (mContainerCollapseAnimator.isRunning()) {
                mContainerCollapseAnimator.cancel();
            }
            mContainerCollapseAnimator.removeAllUpdateListeners();
            mContainerCollapseAnimator.removeAllListeners();
            mContainerCollapseAnimator = null;
        }
        mActivity = null;
    }

    /**
     * If the theme chooser already exists, its colour is moved to the new note's theme id.
     */
    @Override
    public void setWorkingNote(WorkingNote workingNote) {
        mWorkingNote = workingNote;
        if (mThemeChooserGroup != null) {
            mThemeChooserGroup.updateColor(mWorkingNote.getThemeId());
        }
    }

    public boolean isTextStylePanelShowed() {
        return mIsShowTextStylePanel;
    }

    public void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener listener) {
        mOutOnThemeChosenListener = listener;
    }

    /**
     * True from the start of an expand until the start of the next collapse.
     */
    public boolean shouldHideSoftInput() {
        return mIsExpandEditContainer;
    }

    /**
     * Acts only while the theme chooser is the open panel. Because a listener is given, the
     * collapse does not hide the toolbar; it only hides the keyboard when the animation ends.
     */
    public void checkAndCollapseThemePanel() {
        if (mIsShowThemeChooser) {
            collapsePanel(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Utils.hideSoftInput(mToolbar);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    public void collapsePanel(Animator.AnimatorListener collapseListener) {
        // Collapses with hideToolbar set, so without a listener the toolbar hides once the
        // collapse ends.
        collapsePanel(collapseListener, true);
    }

    /**
     * When addView is not yet in the panel, the panel is cleared, its old height saved and the
     * view added. A one-shot pre-draw listener then reads the view's laid-out height and posts an
     * expand from the old height to that one. When the view is already there and the panel is
     * closed, the expand starts right away; when it is already open, nothing happens.
     */
    private void showEditContainer(final View addView, final Animator.AnimatorListener animatorListener) {
        if (mToolPanel.findViewById(addView.getId()) == null) {
            mToolPanel.removeAllViews();
            final int startHeight = mToolPanel.getHeight();
            updateLayout();
            mToolPanel.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    mToolPanel.getViewTreeObserver().removeOnPreDrawListener(this);
                    // addView's height is only known after the layout pass that requestLayout
                    // below sets off, which is why it is read in the pre-draw callback and not
                    // here.
                    final int endHeight = addView.getHeight();
                    mToolPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            showEditContainer(startHeight, endHeight, animatorListener);
                        }
                    });
                    // Skips this frame, so the panel is not drawn at full height before the
                    // animation has set its first height.
                    return false;
                }
            });
            mToolPanel.addView(addView);
            mToolPanel.requestLayout();
        } else if (!mIsExpandEditContainer) {
            showEditContainer(mToolPanel.getHeight(), addView.getHeight(), animatorListener);
        }
    }

    /**
     * The flag is set before anything else so that callers see the panel as open at once. Any
     * running collapse is cancelled. If an expand is already running, these heights and this
     * listener are ignored. Otherwise older listeners are removed, so only this call's listener
     * gets callbacks.
     */
    private void showEditContainer(int startHeight, int endHeight, Animator.AnimatorListener listener) {
        if (mToolPanel == null) {
            return;
        }
        mIsExpandEditContainer = true;
        if (mContainerCollapseAnimator != null) {
            if (mContainerCollapseAnimator.isRunning()) {
                mContainerCollapseAnimator.cancel();
            }
        }
        if (mContainerExpandAnimator == null) {
            mContainerExpandAnimator = createEditContainerAnimator();
        }
        if (!mContainerExpandAnimator.isRunning()) {
            mContainerExpandAnimator.removeAllListeners();
            if (listener != null) {
                mContainerExpandAnimator.addListener(listener);
            }
            mContainerExpandAnimator.setIntValues(startHeight, endHeight);
            mContainerExpandAnimator.start();
        }
    }

    /**
     * Returns without touching the listener when the panel is already closed. Otherwise this
     * mirrors showEditContainer: the flag clears first, a running expand is cancelled, and a
     * collapse that is already running keeps its own values and listener.
     */
    private void hideEditContainer(int startHeight, int endHeight, Animator.AnimatorListener listener) {
        if (mToolPanel == null) {
            return;
        }
        if (!mIsExpandEditContainer) {
            return;
        }

        mIsExpandEditContainer = false;

        if (mContainerExpandAnimator != null) {
            if (mContainerExpandAnimator.isRunning()) {
                mContainerExpandAnimator.cancel();
            }
        }

        if (mContainerCollapseAnimator == null) {
            mContainerCollapseAnimator = createEditContainerAnimator();
        }
        if (!mContainerCollapseAnimator.isRunning()) {
            mContainerCollapseAnimator.removeAllListeners();
            if (listener != null) {
                mContainerCollapseAnimator.addListener(listener);
            }
            mContainerCollapseAnimator.setIntValues(startHeight, endHeight);
            mContainerCollapseAnimator.start();
        }
    }

    /**
     * 300 ms with a spring interpolator (response 0.85, damping 0.9). Each frame writes the
     * animated int into the panel's LayoutParams height and asks the root for a layout, so the
     * views around it move with the panel.
     */
    private ValueAnimator createEditContainerAnimator() {
        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300);
        animator.setInterpolator(new EaseManager.SpringInterpolator().setResponse(0.85f).setDamping(0.9f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int height = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams lps = mToolPanel.getLayoutParams();
                lps.height = height;
                mToolPanel.setLayoutParams(lps);
                mToolbarRootView.requestLayout();
            }
        });
        return animator;
    }

    /**
     * Opening hides the button row and shows the root. With blur on, the root starts transparent
     * with no background; its alpha goes back to 1 when the expand starts, and the blur returns
     * when it ends if no background was set in between. The chooser view is inflated once, on the
     * first open with a working note set, and reused after that.
     */
    public void toggleThemeChooserFromHead() {
        if (!mIsShowThemeChooser) {
            mToolbar.setVisibility(View.GONE);
            mToolbarRootView.setVisibility(View.VISIBLE);
            if (BlurHelper.isEnableBlur()) {
                mToolbarRootView.setAlpha(0);
                mToolbarRootView.setBackground(null);
            }
            if (mThemeChooserView == null && mWorkingNote != null) {
                mThemeChooserView = createThemeChooser();
                mThemeChooserGroup = new ThemeChooserGroup(mActivity, mThemeChooserView, mWorkingNote.getThemeId());
                mThemeChooserGroup.setOnThemeChosenListener(mOnThemeChosenListener);
            }
            mIsShowThemeChooser = true;
            mIsShowAudioRecord = false;
            if (mIsShowTextStylePanel) {
                mEditor.setShowSoftInputOnFocus(true);
            }
            mIsShowTextStylePanel = false;
            showEditContainer(mThemeChooserView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mToolbarRootView.setAlpha(1);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (BlurHelper.isEnableBlur() && mToolbarRootView.getBackground() == null) {
                        Theme.EditorStyle editorStyle = mNoteTheme.getEditorStyle(mToolbarRootView.getContext());
                        BlurHelper.setBlurBackground(mToolbarRootView, mBlurBackground, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            mIsShowThemeChooser = false;
            hideEditContainer(mToolPanel.getHeight(), 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToolbarRootView.setAlpha(0);
                    mToolbarRootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Inflates the theme chooser layout using the panel as its parent; the result is added to the
     * panel later by showEditContainer.
     */
    private View createThemeChooser() {
        return UIUtils.inflateView(mToolPanel, R.layout.v12_theme_chooser_panel);
    }

    /**
     * Same as show(true), so the keyboard is also requested.
     */
    public void show() {
        show(true);
    }

    /**
     * Refreshes the placeholder height and clears any leftover row translation first. The root
     * fades in from 0 only when its alpha is below 1, and the row fades in only when it is not
     * VISIBLE, so a toolbar that is already up is left alone. With delayShowSoftInput, focus and
     * the keyboard follow after 200 + delay ms: 200 by default, 500 when the one-shot flag was
     * set.
     */
    private void showToolbarWithAnim(final boolean delayShowSoftInput, long delay) {
        updateLayout();
        resetEditBarStatus();
        // Any fade still running on the root is cancelled before the new one starts from 0.
        if (mToolbarRootView.getAlpha() < 1) {
            mToolbarRootView.animate().cancel();
            mToolbarRootView.setAlpha(0);
            mToolbarRootView.animate().alpha(1).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (BlurHelper.isEnableBlur()) {
                        Theme.EditorStyle editorStyle = mNoteTheme.getEditorStyle(mToolbarRootView.getContext());
                        BlurHelper.setBlurBackground(mToolbarRootView, mBlurBackground, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToolbarRootView.setAlpha(1);
                    mToolbarRootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }
        if (mToolbar.getVisibility() != View.VISIBLE) {
            mToolbar.animate().cancel();
            mToolbar.setVisibility(View.VISIBLE);
            mToolbar.setAlpha(0);
            mToolbar.animate().alpha(1).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (BlurHelper.isEnableBlur()) {
                        Theme.EditorStyle editorStyle = mNoteTheme.getEditorStyle(mToolbarRootView.getContext());
                        BlurHelper.setBlurBackground(mToolbarRootView, mBlurBackground, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToolbar.setAlpha(1);
                    mToolbar.setVisibility(View.VISIBLE);
                    mToolbarRootView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(200).start();
        }
        if (delayShowSoftInput) {
            Log.d("PhoneController", "showsoft delay " + delay);
            mToolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditor.requestFocus();
                    Utils.showSoftInput(mToolbar, false);
                }
            }, 200 + delay);
        }
    }

    /**
     * Cancels any Folme state animation on the button row and moves it back to translation 0.
     */
    public void resetEditBarStatus() {
        Folme.useAt(mToolbar).state().cancel();
        mToolbar.setTranslationX(0);
    }

    /**
     * Cancels the row's animation, clears the text-style flag and fades the root to 0 over 200 ms.
     * With blur on, the background is removed when the fade starts. At the end the root is set
     * GONE. The given listener receives only the start and end callbacks.
     */
    private void hideToolbarWithAnim(final Animator.AnimatorListener listener) {
        Log.i("Toolbar", "hideToolbarWithAnim ");
        mToolbar.animate().cancel();
        mIsShowTextStylePanel = false;
        mToolbarRootView.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (BlurHelper.isEnableBlur() && mToolbarRootView.getBackground() != null) {
                    mToolbarRootView.setBackground(null);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mToolbarRootView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Looks up the button by id inside the row and sets its checked state from the matching flag
     * in getState. The view must be a CheckedTextView.
     */
    public void updateState(int id) {
        CheckedTextView button = (CheckedTextView) mToolbar.findViewById(id);
        button.setChecked(getState(id));
    }

    /**
     * A size button shows checked when its limit is reached: increase_font at level 2, reduce_font
     * at level 0. At level 1 both are unchecked.
     */
    public void updateSizeState(int id) {
        CheckedTextView button = (CheckedTextView) mToolbar.findViewById(id);
        button.setChecked(getType(id));
    }

    /**
     * Maps a button id to its cached flag. Ids not listed, such as the size buttons, give false.
     */
    private boolean getState(int id) {
        switch (id) {
            case R.id.bold:
                return isBold();
            case R.id.italic:
                return isItalic();
            case R.id.underline:
                return isUnderline();
            case R.id.center:
                return isCenter();
            case R.id.bg_highlight:
                return isBgHighLight();
            case R.id.right:
                return isRight();
            case R.id.bullet:
                return isBullet();
            case R.id.check:
                return isCheckbox();
            default:
                return false;
        }
    }

    /**
     * Example: level 2 gives true for increase_font and false for reduce_font; level 0 gives the
     * reverse. Any other id gives false.
     */
    private boolean getType(int id) {
        boolean isIncr = false;
        if (id == R.id.increase_font) {
            if (getSizeLevel() != 2)
                return isIncr;
            isIncr = true;
            return isIncr;
        }
        if (id == R.id.reduce_font) {
            if (getSizeLevel() != 0)
                return isIncr;
            isIncr = true;
            return isIncr;
        }
        return isIncr;
    }

    @Override
    public void onBold(boolean boldChoosed) {
        mIsBold = boldChoosed;
        updateState(R.id.bold);
    }

    @Override
    public void onItalic(boolean italicChoosed) {
        mIsItalic = italicChoosed;
        updateState(R.id.italic);
    }

    /**
     * Center and right exclude each other: setting center while right is on calls onRight(false),
     * which redraws the right button. That call leaves mIsRight false, so its own check does not
     * call back.
     */
    @Override
    public void onCenter(boolean centerChoosed) {
        mIsCenter = centerChoosed;
        updateState(R.id.center);
        if (mIsRight && mIsCenter) {
            onRight(false);
        }
    }

    /**
     * Left alignment is not tracked here; isLeft always returns false.
     */
    @Override
    public void onLeft(boolean leftChoosed) {

    }

    @Override
    public void onRight(boolean rightChoosed) {
        mIsRight = rightChoosed;
        updateState(R.id.right);
        if (mIsRight && mIsCenter) {
            onCenter(false);
        }
    }

    /**
     * Stores the level and redraws both size buttons. No range check happens here; clamping is
     * done only in the click handler.
     */
    @Override
    public void onFontSize(int sizeLevel) {
        mSizeLevelNow = sizeLevel;
        updateSizeState(R.id.increase_font);
        updateSizeState(R.id.reduce_font);
    }

    @Override
    public void onUnderline(boolean underlineChoosed) {
        mIsUnderline = underlineChoosed;
        updateState(R.id.underline);
    }

    @Override
    public void onBgHighLight(boolean bgHightLightChoosed) {
        mIsBgHighLight = bgHightLightChoosed;
        updateState(R.id.bg_highlight);
    }

    @Override
    public void onCheckbox(boolean cbCheck) {
        mIsCheck = cbCheck;
        updateState(R.id.check);
    }

    @Override
    public void onBullet(boolean bulletChoosed) {
        mIsBullet = bulletChoosed;
        updateState(R.id.bullet);
    }

    @Override
    public boolean isBold() {
        return mIsBold;
    }

    @Override
    public boolean isItalic() {
        return mIsItalic;
    }

    @Override
    public boolean isCenter() {
        return mIsCenter;
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public boolean isRight() {
        return mIsRight;
    }

    @Override
    public int getSizeLevel() {
        return mSizeLevelNow;
    }

    @Override
    public boolean isUnderline() {
        return mIsUnderline;
    }

    @Override
    public boolean isBgHighLight() {
        return mIsBgHighLight;
    }

    @Override
    public boolean isCheckbox() {
        return mIsCheck;
    }

    @Override
    public boolean isBullet() {
        return mIsBullet;
    }

    public long lastClickTime;
    /**
     * Bound to edit_image in initToolbar and given a new icon in updateBtnStyle.
     */
    private ImageView mDoodleButton;

    /**
     * The button flips from the cached flag before the editor is asked to toggle bold; the flag is
     * not read back from the editor. italic, underline and bgHighLight follow the same order.
     */
    @Override
    public void bold() {
        onBold(!mIsBold);
        mEditor.setFontBold();
    }

    @Override
    public void italic() {
        onItalic(!mIsItalic);
        mEditor.setFontItalic();
    }


    /**
     * If the editor cannot center the current text, neither the flag nor the editor changes.
     * right() has the same guard with canAlignRight.
     */
    @Override
    public void center() {
        if (mEditor.canAlignCenter()) {
            onCenter(!mIsCenter);
            mEditor.setAlignCenter();
        }
    }

    @Override
    public void left() {

    }

    @Override
    public void right() {
        if (mEditor.canAlignRight()) {
            onRight(!mIsRight);
            mEditor.setAlignRight();
        }
    }

    /**
     * Re-applies the cached level to the editor and asks it to save, without changing the level.
     */
    @Override
    public void fontSize() {
        onFontSize(mSizeLevelNow);
        mEditor.setFontSizeLevel(mSizeLevelNow);
        mEditor.notifySaveData();
    }

    /**
     * On Android S and above, focus is kept while the size is set. In both cases the editor saves
     * and focus is requested again afterwards.
     */
    @Override
    public void fontSize(int sizeLevel) {
        onFontSize(sizeLevel);
        if (!UIUtils.isAboveAndroidS()) {  // clear focus when setting the font size below Android S
            mEditor.clearFocus();
        }
        mEditor.setFontSizeLevel(sizeLevel);
        mEditor.notifySaveData();
        mEditor.requestFocus();
    }

    @Override
    public void underline() {
        onUnderline(!mIsUnderline);
        mEditor.setUnderline();
    }

    @Override
    public void bgHighLight() {
        onBgHighLight(!mIsBgHighLight);
        mEditor.setBgHighLight();
    }

    @Override
    public void bullet() {
        // From 20000 characters on, only a toast is shown and the editor and button are left
        // unchanged. A read-only note goes through the confirm listener, which applies the bullet
        // once confirmed. Without a listener nothing is applied.
        if (mEditor.getText().length() >= 20000) {
            Toast.makeText(getContext(), R.string.toast_reach_text_limit_checkbox, Toast.LENGTH_SHORT).show();
        } else if (mWorkingNote.getReadonly()) {
            if (mReadOnlyActionListener != null) {
                mReadOnlyActionListener.onConfirmEdit(new Runnable() {
                    @Override
                    public void run() {
                        onBullet(!mIsBullet);
                        mEditor.setEditorBullet();
                    }
                });
            }
        } else {
            onBullet(!mIsBullet);
            mEditor.setEditorBullet();
        }
    }

    /**
     * The cached checkbox flag and its button flip before any check. The editor change then
     * follows the same rules as bullet(): nothing happens from 20000 characters on except a toast,
     * and a read-only note needs confirmation through the listener.
     */
    @Override
    public void checkbox() {
        onCheckbox(!mIsCheck);
        if (mEditor.getText().length() >= 20000) {
            Toast.makeText(getContext(), R.string.toast_reach_text_limit_checkbox, Toast.LENGTH_SHORT).show();
        } else if (mWorkingNote.getReadonly()) {
            if (mReadOnlyActionListener != null) {
                mReadOnlyActionListener.onConfirmEdit(new Runnable() {
                    @Override
                    public void run() {
                        mEditor.setCheckbox();
                    }
                });
            }
        } else {
            mEditor.setCheckbox();
        }
    }

    @Override
    public void resetRichTextStatus() {
        mIsBold = false;
        mIsItalic = false;
        mIsCenter = false;
        mIsRight = false;
        // Level 0 is the minimum, so after this reset the reduce button shows checked and increase
        // shows unchecked.
        mSizeLevelNow = 0;
        mIsUnderline = false;
        mIsBgHighLight = false;
        mIsBullet = false;
        mIsCheck = false;
        // Redraws the style buttons from the just-cleared flags, then the two size buttons from
        // level 0.
        for (int iconId : RichTextChooser.ICON_IDS) {
            updateState(iconId);
        }
        for (int iconId : RichTextChooser.ICON_SIZE_ID) {
            updateSizeState(iconId);
        }
    }

    /**
     * Plays the gallery icon's animation once.
     */
    public void onToggleGallery() {
        toggleButtonOnce(mGalleryButton);
    }

    /**
     * The button's current drawable must be an AnimatedVectorDrawable; any other type fails the
     * cast with ClassCastException.
     */
    private void toggleButtonOnce(ImageView button) {
        Drawable drawable = button.getDrawable();
        AnimatedVectorDrawable toggleDrawable = (AnimatedVectorDrawable) drawable;
        toggleDrawable.start();
    }
}
