/*
 * Runs the phone note editor's bottom tool group. The group holds a main edit toolbar, a rich-text
 * style strip that slides in when a switch button is pressed, and a container below them that
 * expands to show either a theme chooser or an audio recording panel. One shared click listener
 * handles every toolbar, strip and switch button: insert actions are gated on a lock flag and
 * passed to an external listener, while style actions flip local flags, refresh strip icons and
 * call the editor. The panel flags are shared state that each toggle, show and collapse path
 * rewrites before it starts its animation. Two reusable ValueAnimators grow and shrink the
 * container's height.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.StatHelper;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;

public class PhoneNoteEditToolBarController implements IPhoneNoteEditToolBar, INoteTextStyleToolBar {

    /**
     * Used for context, window metrics and the multi-window check; set to null in onDestroy, after
     * which updateLayout returns at once.
     */
    private Activity mActivity;
    /**
     * Root view whose alpha and visibility the show, hide and theme-chooser animations change; its
     * layout is requested on every container height frame.
     */
    private View mEditModeToolGroup;
    /**
     * Holds at most one panel at a time, because showEditContainer calls removeAllViews before
     * adding a new one; its height is animated between the collapsed size and the panel's measured
     * height.
     */
    private ViewGroup mEditContainer;
    private EditModeToolbar mEditModeToolbar;
    private LinearLayout mEditBarLayout;

    private RichTextIconHorizontalView mRichTextIconHorizontalView;
    private ImageView mRichToolDivide;

    private ImageView mRichToolSwitch;

    /**
     * Filled from the theme resources in updateTheme and null before that; the switch toggles put
     * these drawables on the switch and then cast them to AnimatedVectorDrawable.
     */
    private Drawable mRichTextIconCache;
    private Drawable mRichTextReverseIconCache;

    /**
     * Created lazily and reused; before each start, every listener is removed and at most one
     * caller listener is added, so a listener from an earlier run never fires on a later one.
     */
    private ValueAnimator mContainerExpandAnimator;
    private ValueAnimator mContainerCollapseAnimator;


    /**
     * The toggle methods keep the text style, theme chooser and audio flags exclusive by clearing
     * the other two when one opens. mIsExpandEditContainer is true from the moment an expansion
     * starts until a collapse starts.
     */
    private boolean mIsShowTextStylePanel;
    private boolean mIsShowThemeChooser;
    private boolean mIsShowAudioRecord;
    private boolean mIsExpandEditContainer;

    private View mThemeChooserView;
    private View mAudioRecordView;
    private NoteEditAudioRecordGroup mAudioRecordGroup;
    private View.OnClickListener mExternalClickListener;
    private Theme mNoteTheme;

    private View mNaviPlaceHolder;

    /**
     * One-shot flag: the next show() adds 300 ms before it raises the soft keyboard, then clears
     * the flag.
     */
    private boolean mNeedDelayShowInput = false;

    /**
     * While true, the audio, doodle, gallery, checkbox and rich-text switch clicks and theme
     * choices are ignored; the text style buttons still act.
     */
    private boolean mIsLock = false;
    /**
     * Set through updateNavigationHeight and read by updateLayout; it is 0 until set, so the
     * placeholder starts at height 0.
     */
    private int mNavigationBarHeight = 0;
    private ThemeChooserGroup mThemeChooserGroup;

    /**
     * Debounce state for the rich-text switch. A click less than CLICK_INTERVAL_TIME ms after
     * lastClickTime is marked fast and ignored; lastClickTime moves only when a click is accepted.
     */
    public boolean isFastClick = false;
    public long lastClickTime = 0;
    public static final int CLICK_INTERVAL_TIME = 400;

    private NoteRichEditor mEditor;

    /**
     * Finds every child view in the given group, attaches the shared click listener to the
     * toolbar, the style strip and the switch, then sizes the navigation placeholder. At this
     * point mNavigationBarHeight is still 0, so the placeholder gets height 0 whichever branch
     * updateLayout takes.
     */
    public PhoneNoteEditToolBarController(Activity activity, View editModeToolGroup,
            NoteRichEditor editor) {
        mActivity = activity;
        mEditor = editor;
        mEditModeToolGroup = editModeToolGroup;
        mEditContainer = editModeToolGroup.findViewById(R.id.editor_tool_container);

        mEditModeToolbar = editModeToolGroup.findViewById(R.id.editor_mode_toolbar);
        mEditBarLayout = editModeToolGroup.findViewById(R.id.editor_mode_toolbar_layout);
        mRichTextIconHorizontalView = editModeToolGroup.findViewById(R.id.icon_group);
        mEditModeToolbar.setActionListener(getViewClickListener());
        // mViewClickListener is set by a field initializer, which Java runs before the constructor
        // body, so it is already non-null here.
        mRichTextIconHorizontalView.init(this, mViewClickListener);
        mRichToolDivide = editModeToolGroup.findViewById(R.id.rich_text_divide);
        mRichToolSwitch = editModeToolGroup.findViewById(R.id.rich_text);
        mRichToolSwitch.setOnClickListener(getViewClickListener());
        mNaviPlaceHolder = editModeToolGroup.findViewById(R.id.navi_placeholder);
        updateLayout();
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

    @Override
    public View.OnClickListener getViewClickListener() {
        return mViewClickListener;
    }


    /**
     * Editing the title fades the tool group out and shows the soft keyboard 200 ms later.
     */
    @Override
    public void onEditTitleMode() {
        hideToolbarAndShowInput();
    }

    @Override
    public void onEditContentMode() {
        mEditModeToolbar.onEditMode();
        mRichToolSwitch.setEnabled(true);
    }

    @Override
    public void onViewMode() {
        mEditModeToolbar.onViewMode();
        mRichToolSwitch.setEnabled(false);
    }

    /**
     * Stores the theme, restyles the toolbar and strip, and caches the two switch icons. The
     * switch then gets the icon and accessibility text that match whether the strip is open.
     * Finally the blur background is reapplied to the group and the strip with the theme's two mix
     * colors. The animation callbacks later read mNoteTheme, so they depend on this having run.
     */
    @Override
    public void updateTheme(Theme theme, NoteThemeResCache themeRes) {
        mNoteTheme = theme;
        mEditModeToolbar.updateStyle(themeRes);
        mRichTextIconHorizontalView.updateStyle(themeRes);
        mRichTextIconCache = themeRes.toolBarRichTextIcon;
        mRichTextReverseIconCache = themeRes.toolBarRichTextReverseIcon;

        // An open strip gets the reverse icon and the collapse description; a closed strip gets
        // the normal icon and the expand description.
        if (isTextStylePanelShowed()) {
            mRichToolSwitch.setImageDrawable(mRichTextReverseIconCache);
            mRichToolSwitch.setContentDescription(mRichToolSwitch
                                                          .getResources()
                                                          .getString(R.string
                                                                             .rich_text_collapse_description));
        } else {
            mRichToolSwitch.setImageDrawable(mRichTextIconCache);
            mRichToolSwitch.setContentDescription(mRichToolSwitch
                                                          .getResources()
                                                          .getString(R.string
                                                                             .rich_text_expand_description));
        }
        mRichToolDivide.setImageDrawable(themeRes.toolBarDivideIcon);
        Theme.EditorStyle style = theme.getEditorStyle(mEditModeToolGroup.getContext());
        BlurHelper.setBlurBackground(mEditModeToolGroup, null, style.mBlurMixColor, style.mBlurMixColor2);
        BlurHelper.setBlurBackground(mRichTextIconHorizontalView, null, style.mBlurMixColor, style.mBlurMixColor2);
    }

    /**
     * Shows the group first, raising the keyboard only when the content has focus, and then
     * switches the toolbar to content-edit mode with the switch enabled.
     */
    @Override
    public void onEditContentMode(boolean hasFocus) {
        show(hasFocus);
        onEditContentMode();
    }

    /**
     * Acts only when animate is true; with false, the toolbar, the switch and the group's
     * visibility stay as they are.
     */
    @Override
    public void onViewMode(boolean animate) {
        if (animate) {
            hide();
            onViewMode();
        }
    }

    public void setNeedDelayShowInput(boolean needDelayShowInput) {
        mNeedDelayShowInput = needDelayShowInput;
    }

    @Override
    public void show(boolean animation) {
        // Example: with the delay flag set, the focus and keyboard request is posted after 300 +
        // 200 = 500 ms; without it, after 200 ms.
        showToolbarWithAnim(animation, mNeedDelayShowInput ? 300 : 0);
        mNeedDelayShowInput = false;
    }

    /**
     * The fade takes 200 ms and the keyboard request is posted 200 ms later on the toolbar view,
     * so it runs about when the fade ends.
     */
    @Override
    public void hideToolbarAndShowInput() {
        hide();
        mEditModeToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(mEditModeToolbar, false);
            }
        }, 200);
    }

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
    public void setExternalClickListener(View.OnClickListener extListener) {
        mExternalClickListener = extListener;
    }

    @Override
    public boolean isCheckbox() {
        return false;
    }

    @Override
    public boolean isLeft() {
        return false;
    }

    @Override
    public void setReadOnlyActionListener(ReadOnlyActionListener onClickListener) {
        mReadOnlyActionListener = onClickListener;
    }

    /**
     * The toolbar's check icon changes first; the checkbox itself is inserted through checkbox(),
     * which can still refuse for a missing note, the text limit or a read-only note.
     */
    @Override
    public void toggleCheckBox() {
        mEditModeToolbar.onToggleCheck();
        checkbox();
    }

    /**
     * When the cursor is hidden, the selection moves to the end of the text and the editor takes
     * focus, giving the image a definite insert point before the gallery is toggled.
     */
    @Override
    public void toggleInsertImage() {

        if (!mEditor.isCursorVisible()) {
            mEditor.setSelection(mEditor.length());
            mEditor.setCursorVisible(true);
            mEditor.requestFocus(View.FOCUS_DOWN);
        }
        mEditModeToolbar.onToggleGallery();
    }

    /**
     * If the theme chooser is open, toggling it closes the container, and the tool group is faded
     * out as well.
     */
    @Override
    public void toggleInsertDoodle() {
        mEditModeToolbar.onToggleDoodle();

        if (mIsShowThemeChooser) {
            toggleThemeChooserFromHead();
            hide();
        }
    }

    /**
     * The rich-text switch is disabled for the whole recording and enabled again in
     * stopAudioInput.
     */
    @Override
    public void startAudioInput() {
        mEditor.startAudioInput();
        mEditModeToolbar.onRecordStart();
        mRichToolSwitch.setEnabled(false);
    }

    /**
     * Besides stopping the editor and toolbar recording state, an open audio panel is closed,
     * which stops and resets its wave after the collapse.
     */
    @Override
    public void stopAudioInput() {
        mEditor.stopAudioInput();
        mEditModeToolbar.onRecordEnd();
        mRichToolSwitch.setEnabled(true);
        if (mIsShowAudioRecord) {
            toggleAudioRecordPanel();
        }
    }

    /**
     * Opens the audio panel or, when it is already open, closes it. On the first open the panel is
     * inflated and wrapped in a NoteEditAudioRecordGroup, and both are kept for later opens.
     * Opening clears the theme and style flags, restores soft input on focus if the style strip
     * was open, and starts the wave animation when the container begins to expand.
     */
    @Override
    public void toggleAudioRecordPanel() {
        if (!mIsShowAudioRecord) {
            if (mAudioRecordView == null) {
                mAudioRecordView = createAudioRecordPanel();
                mAudioRecordGroup = new NoteEditAudioRecordGroup(mEditor.getContext(),
                                                                 mAudioRecordView);
            }
            mIsShowThemeChooser = false;
            mIsShowAudioRecord = true;
            if (mIsShowTextStylePanel) {
                mEditor.setShowSoftInputOnFocus(true);
            }
            mIsShowTextStylePanel = false;
            // If the panel is already in the container and the container is expanded,
            // showEditContainer does nothing and this listener never runs, so the wave does not
            // restart.
            showEditContainer(mAudioRecordView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    mAudioRecordGroup.startWaveAnim();
                }

                @Override
                public void onAnimationEnd(Animator animator) {

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            closeAudioRecordPanel();
        }
    }

    /**
     * mAudioRecordGroup is null until toggleAudioRecordPanel first opens the panel, so volume
     * updates must come after that.
     */
    @Override
    public void updateAudioVolume(float value) {
        mAudioRecordGroup.updateWave(value);
    }

    /**
     * Switches between the main toolbar and the style strip with the animation library. Opening
     * moves the toolbar from translation 0 to -400 and hides it, while the strip scrolls from -400
     * to 0 and fades from 0 to 1; closing runs the mirror image. The switch icon animation starts
     * first, and the divider is shown only while the strip is open. mIsShowTextStylePanel is set
     * at the very end, so callers see the new state only after all animations have been queued.
     */
    @Override
    public void setTextStylePanelVisible(boolean visible) {
        Integer toTxLeft = 0;
        Integer toTxRight = -400;
        Float alpha = 0.0F;
        Float alpha1 = 1F;
        if (visible) {
            toggleRichTool(mRichToolSwitch);
            mRichToolDivide.setVisibility(View.VISIBLE);
            // The toolbar is snapped to offset 0 first, so the slide always starts from the same
            // point even if an earlier animation left it elsewhere.
            Folme.useAt(mEditModeToolbar).state().setTo(ViewProperty.TRANSLATION_X, toTxLeft)
                 .to(ViewProperty.TRANSLATION_X, toTxRight);

            // when showing, this is on the right of the toolbar, firstly set X offset
            mRichTextIconHorizontalView.setVisibility(View.VISIBLE);
            Folme.useAt(mRichTextIconHorizontalView).state()
                 .setTo(ViewProperty.SCROLL_X, toTxRight, ViewProperty.ALPHA, alpha)
                 .to(ViewProperty.SCROLL_X, toTxLeft, ViewProperty.ALPHA, alpha1)
                 .to(new AnimConfig[0]);

            // The toolbar leaves through a visibility hide animation instead of a plain
            // setVisibility, so it fades while it slides.
            Folme.useAt(mEditModeToolbar).visible().hide(
                    new AnimConfig().setEase(-2, 0.9F, 0.2f));
            mIsShowTextStylePanel = true;
        } else {
            toggleRichToolReverse(mRichToolSwitch);
            mRichToolDivide.setVisibility(View.INVISIBLE);
            // The strip scrolls back to -400 and its visibility hide runs at the same time.
            Folme.useAt(mRichTextIconHorizontalView).state().to(ViewProperty.SCROLL_X, toTxRight);

            // The toolbar may have been hidden by the opening path, so it must be made visible
            // before it slides in from -400 with alpha 0 to 1.
            mEditModeToolbar.setVisibility(View.VISIBLE);
            Folme.useAt(mEditModeToolbar).state()
                 .setTo(ViewProperty.TRANSLATION_X, toTxRight, ViewProperty.ALPHA, alpha)
                 .to(ViewProperty.TRANSLATION_X, toTxLeft, ViewProperty.ALPHA, alpha1)
                 .to(new AnimConfig[0]);

            Folme.useAt(mRichTextIconHorizontalView).visible().hide(
                    new AnimConfig().setEase(-2, 0.9F, 0.2f));
            mIsShowTextStylePanel = false;
        }
    }

    /**
     * Clears all panel flags and collapses the container from its current height to 0. When the
     * text style strip was open, soft input on focus is restored; when the theme chooser was open,
     * the toolbar is told it closed and the current theme id, or -1 with no theme, goes to
     * ResourceManager.destroyUnusedAnimThemeView. The active toolbar icon is reset before the
     * collapse starts.
     */
    @Override
    public void collapsePanel(Animator.AnimatorListener listener, boolean notifyHide) {

        mIsShowAudioRecord = false;
        if (mIsShowTextStylePanel) {
            mEditor.setShowSoftInputOnFocus(true);
        }
        // This check must run before mIsShowThemeChooser is cleared below, otherwise the theme
        // cleanup would never run.
        if (mIsShowThemeChooser) {
            mEditModeToolbar.onShowThemePanel(false, null);
            if (mNoteTheme != null) {
                ResourceManager
                        .destroyUnusedAnimThemeView(mNoteTheme.getId(), mActivity);
            } else {
                ResourceManager.destroyUnusedAnimThemeView(-1, mActivity);
            }
        }

        mIsShowTextStylePanel = false;
        mIsShowThemeChooser = false;

        mEditModeToolbar.resetActiveIcon();
        Animator.AnimatorListener hideListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                hide();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        Animator.AnimatorListener tempListener;
        // A caller listener always wins. Only when none is given and notifyHide is true does the
        // whole tool group fade out when the collapse ends; with none and false, nothing extra
        // happens.
        if (listener == null && notifyHide) {
            tempListener = hideListener;
        } else {
            tempListener = listener;
        }
        // If the container is not expanded, hideEditContainer returns early, so neither listener
        // runs; in that case the group stays visible even with notifyHide set.
        hideEditContainer(mEditContainer.getHeight(), 0, tempListener);
    }

    /**
     * One listener for the toolbar, the strip and the switch, dispatched on the view id.
     * mSizeLevelState is reloaded from getSizeLevel on every click, so it is only a working copy
     * of the current level, not lasting state.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {

        private int mSizeLevelState = 0;

        @Override
        public void onClick(View view) {
            mSizeLevelState = getSizeLevel();
            switch (view.getId()) {
                // The audio button only passes the click on; recording itself starts through the
                // external listener.
                case R.id.audio:
                    if (mIsLock) {
                        break;
                    }
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(view);
                    }
                    break;
                // The doodle toggle runs before the external listener, so an open theme chooser is
                // already closing when the listener runs.
                case R.id.edit_image:
                    if (mIsLock) {
                        break;
                    }
                    toggleInsertDoodle();
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(view);
                    }
                    break;
                case R.id.gallery:
                    if (mIsLock) {
                        break;
                    }
                    toggleInsertImage();
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(view);
                    }
                    break;
                case R.id.check:
                    if (mIsLock) {
                        break;
                    }
                    toggleCheckBox();
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(view);
                    }
                    break;
                case R.id.bold:
                    bold();
                    StatHelper.trackEvent("func", "editor_toolbar_bold");
                    break;
                case R.id.italic:
                    italic();
                    StatHelper.trackEvent("func", "editor_toolbar_italic");
                    break;
                case R.id.center:
                    center();
                    StatHelper.trackEvent("func", "editor_toolbar_center");
                    break;
                case R.id.right:
                    right();
                    StatHelper.trackEvent("func", "editor_toolbar_right");
                    break;
                // Example: at level 1, an increase gives 2, which is applied and tracked; at level
                // 2 it gives 3, which is clamped and the handler returns with no editor change and
                // no tracking.
                case R.id.increase_font:
                    mSizeLevelState += 1;
                    if (mSizeLevelState > 2) {//默认大字号等级为2
                        mSizeLevelState = 2;
                        return;
                    }
                    fontSize(mSizeLevelState);
                    StatHelper.trackEvent("func", "editor_toolbar_increase_size");
                    break;
                // Example: at level 0, a reduce gives -1, which is clamped to 0 and the handler
                // returns with no change; at level 2 it applies level 1.
                case R.id.reduce_font:
                    mSizeLevelState -= 1;
                    if (mSizeLevelState < 0) {
                        mSizeLevelState = 0;
                        return;
                    }
                    fontSize(mSizeLevelState);
                    StatHelper.trackEvent("func", "editor_toolbar_decrease_size");
                    break;
                case R.id.underline:
                    underline();
                    StatHelper.trackEvent("func", "editor_toolbar_underline");
                    break;
                case R.id.bg_highlight:
                    bgHighLight();
                    StatHelper.trackEvent("func", "editor_toolbar_bg_highlight");
                    break;
                case R.id.bullet:
                    bullet();
                    StatHelper.trackEvent("func", "editor_toolbar_bullet");
                    break;
                // The external listener is told of every unlocked switch click, including clicks
                // the debounce below then ignores.
                case R.id.rich_text:
                    if (mIsLock) {
                        break;
                    }
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(view);
                    }
                    // Example: clicks at 1000 ms and 1300 ms are 300 ms apart, less than 400, so
                    // the second is ignored and lastClickTime stays 1000; a third click at 1450 ms
                    // is 450 ms past it and is accepted. Math.abs also rejects a click when the
                    // clock has moved back by less than 400 ms.
                    long nowTime = System.currentTimeMillis();
                    if (Math.abs(nowTime - lastClickTime) < CLICK_INTERVAL_TIME) {
                        isFastClick = true;
                    } else {
                        isFastClick = false;
                        lastClickTime = System.currentTimeMillis();
                    }
                    // Closing also resets the strip's scroll offset, so it opens from its start
                    // the next time.
                    if (!isFastClick) {
                        if (mIsShowTextStylePanel) {
                            mIsShowTextStylePanel = false;
                            setTextStylePanelVisible(false);
                            mRichTextIconHorizontalView.resetOffset();
                        } else {
                            mIsShowTextStylePanel = true;
                            setTextStylePanelVisible(true);
                            StatHelper.trackEvent(
                                    "func",
                                    "editor_toolbar_richtext_from_entrance");

                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set through setOnThemeChosenListener; it is called only after the chooser has updated its
     * own color, and not at all while locked.
     */
    private ThemeChooserGroup.OnThemeChosenListener mOutOnThemeChosenListener = null;
    /**
     * Attached to each new ThemeChooserGroup; it updates the chooser's color first and then passes
     * the choice on.
     */
    private ThemeChooserGroup.OnThemeChosenListener mOnThemeChosenListener = new ThemeChooserGroup.OnThemeChosenListener() {
        @Override
        public void onThemeChosen(int theme) {
            if (mIsLock) {
                return;
            }
            mThemeChooserGroup.updateColor(theme);
            if (mOutOnThemeChosenListener != null) {
                mOutOnThemeChosenListener.onThemeChosen(theme);
            }

        }
    };
    /**
     * Gets a confirm request when bullet or checkbox would change a read-only note; the runnable
     * it receives reruns that action.
     */
    private ReadOnlyActionListener mReadOnlyActionListener = null;

    /**
     * The back press is consumed only while the container is expanded; collapsing with a null
     * listener then fades the tool group out when the collapse ends.
     */
    @Override
    public boolean onBackPressed() {
        if (mIsExpandEditContainer) {
            collapsePanel((Animator.AnimatorListener) null);
            return true;
        }
        return false;
    }

    /**
     * Collapses any open panel, stops and resets the audio group, cancels both container animators
     * and removes their listeners, then drops the animators and the activity. A later expansion or
     * collapse would create new animators, while updateLayout becomes a no-op.
     */
    @Override
    public void onDestroy() {
        if (mIsExpandEditContainer) {
            collapsePanel((Animator.AnimatorListener) null);
        }

        if (mAudioRecordGroup != null) {
            if (mIsShowAudioRecord) {
                mIsShowAudioRecord = false;
            }
            mAudioRecordGroup.stopWaveAnim();
            mAudioRecordGroup.reset();
        }

        // Update listeners are removed as well, so no further frame writes to the container's
        // layout params.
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


        // Only the activity reference is cleared; the view references stay set.
        mActivity = null;
    }

    /**
     * The note supplies the read-only state and text checks for bullet and checkbox, and the theme
     * id for the chooser. When a chooser exists its color is refreshed at once, so the note must
     * be non-null in that case.
     */
    @Override
    public void setWorkingNote(WorkingNote note) {
        mWorkingNote = note;
        if (mThemeChooserGroup != null) {
            mThemeChooserGroup.updateColor(mWorkingNote.getThemeId());
        }
    }


    /**
     * Used when the strip closes: sets the expand description, puts the cached reverse icon on the
     * switch and starts its animation. The cast requires that cached drawable to be an
     * AnimatedVectorDrawable.
     */
    private void toggleRichToolReverse(ImageView toggleTool) {
        mRichToolSwitch.setContentDescription(toggleTool
                                                      .getResources()
                                                      .getString(R.string
                                                                         .rich_text_expand_description));
        mRichToolSwitch.setImageDrawable(mRichTextReverseIconCache);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) toggleTool.getDrawable();
        drawable.start();
    }

    /**
     * Used when the strip opens: sets the collapse description, puts the cached normal icon on the
     * switch and starts it, with the same cast requirement as the reverse toggle.
     */
    private void toggleRichTool(ImageView toggleTool) {
        mRichToolSwitch.setContentDescription(toggleTool
                                                      .getResources()
                                                      .getString(R.string
                                                                         .rich_text_collapse_description));
        mRichToolSwitch.setImageDrawable(mRichTextIconCache);
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) toggleTool.getDrawable();
        drawable.start();
    }


    public boolean isTextStylePanelShowed() {
        return mIsShowTextStylePanel;
    }


    public void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener l) {
        mOutOnThemeChosenListener = l;
    }

    /**
     * True while the container is open or opening, when a panel instead of the keyboard takes the
     * space below the toolbar.
     */
    public boolean shouldHideSoftInput() {
        return mIsExpandEditContainer;
    }

    /**
     * Acts only while the theme chooser is open. Because a listener is passed, the tool group
     * stays visible; the keyboard is hidden when the collapse ends.
     */
    public void checkAndCollapseThemePanel() {
        if (mIsShowThemeChooser) {
            collapsePanel(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    Utils.hideSoftInput(mEditModeToolbar);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
    }

    /**
     * Collapses the container; without a listener the toolbar hides when the collapse ends.
     */
    public void collapsePanel(Animator.AnimatorListener listener) {
        collapsePanel(listener, true);
    }

    /**
     * Style state at the cursor, written by the onX callbacks and by the toggle methods, and read
     * through the isX getters. The size click handler only produces levels 0 to 2; onFontSize
     * stores whatever level it is given.
     */
    private WorkingNote mWorkingNote;
    private int mSizeLevelNow;
    private boolean mIsBold;
    private boolean mIsItalic;
    private boolean mIsCenter;
    private boolean mIsUnderline;
    private boolean mIsBgHighLight;
    private boolean mIsBullet;
    private boolean mIsRight;

    /**
     * Two paths. If the panel is not yet a child of the container, the container is emptied, its
     * current height recorded, the panel added, and a one-shot pre-draw listener reads the panel's
     * measured height and posts the height animation. If the panel is already there, it animates
     * from the current height to the panel's height, but only while collapsed. Example: container
     * at 0 and a panel measured at 600 px animate 0 to 600.
     */
    private void showEditContainer(final View view, final Animator.AnimatorListener listener) {
        if (view != null && mEditContainer.findViewById(view.getId()) == null) {
            mEditContainer.removeAllViews();
            // Read after removeAllViews but before any new layout pass, so it is still the height
            // from the last layout.
            final int unExpandHeight = mEditContainer.getHeight();
            updateLayout();
            mEditContainer.getViewTreeObserver()
                          .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                              @Override
                              public boolean onPreDraw() {
                                  // The pre-draw listener removes itself, so the panel's height is
                                  // read only once, on the first frame after the panel is laid
                                  // out.
                                  mEditContainer.getViewTreeObserver()
                                                .removeOnPreDrawListener(this);

                                  final int expandHeight = view.getHeight();

                                  mEditContainer.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          showEditContainer(unExpandHeight, expandHeight, listener);
                                      }
                                  });
                                  // Returning false cancels this draw pass, so the panel is not
                                  // drawn at full height in the frame before the posted animation
                                  // begins.
                                  return false;
                              }
                          });

            mEditContainer.addView(view);
            mEditContainer.requestLayout();
        } else if (!mIsExpandEditContainer) {
            showEditContainer(mEditContainer.getHeight(), view.getHeight(), listener);
        }
    }

    /**
     * Marks the container expanded before anything else, cancels a running collapse and reuses or
     * creates the expand animator. If the expand animator is already running, it is not restarted
     * and the listener passed in is never attached.
     */
    private void showEditContainer(int fromHeight, final int endHeight, Animator.AnimatorListener listener) {
        if (mEditContainer == null) {
            return;
        }
        mIsExpandEditContainer = true;
        if (mContainerCollapseAnimator != null && mContainerCollapseAnimator.isRunning()) {
            mContainerCollapseAnimator.cancel();
        }
        if (mContainerExpandAnimator == null) {
            mContainerExpandAnimator = createEditContainerAnimator();
        }
        // The listener reset and the new range apply only to a fresh start, so the running
        // animation keeps its original range.
        if (!mContainerExpandAnimator.isRunning()) {
            // Make sure only one extra listener
            mContainerExpandAnimator.removeAllListeners();
            if (listener != null) {
                mContainerExpandAnimator.addListener(listener);
            }
            mContainerExpandAnimator.setIntValues(fromHeight, endHeight);
            mContainerExpandAnimator.start();
        }
    }

    /**
     * Returns early when the container is not expanded, so calling this twice collapses only once
     * and the second listener never runs. Otherwise it clears the expanded flag, cancels a running
     * expansion and starts the collapse animator unless it is already running.
     */
    private void hideEditContainer(int fromHeight, int endHeight, Animator.AnimatorListener listener) {
        if (mEditContainer == null) {
            return;
        }
        if (!mIsExpandEditContainer) {
            return;
        }

        mIsExpandEditContainer = false;
        if (mContainerExpandAnimator != null && mContainerExpandAnimator.isRunning()) {
            mContainerExpandAnimator.cancel();
        }
        if (mContainerCollapseAnimator == null) {
            mContainerCollapseAnimator = createEditContainerAnimator();
        }
        if (!mContainerCollapseAnimator.isRunning()) {
            // Make sure only one extra listener
            mContainerCollapseAnimator.removeAllListeners();
            if (listener != null) {
                mContainerCollapseAnimator.addListener(listener);
            }
            mContainerCollapseAnimator.setIntValues(fromHeight, endHeight);
            mContainerCollapseAnimator.start();
        }
    }

    /**
     * Each frame writes the animated Integer height into the container's layout params and
     * requests a layout of the whole tool group, so the toolbar moves with the container. Both the
     * expand and the collapse animator use this 300 ms spring setting with response 0.85 and
     * damping 0.90.
     */
    private ValueAnimator createEditContainerAnimator() {

        ValueAnimator animator = new ValueAnimator();
        animator.setDuration(300);
        animator.setInterpolator(new EaseManager.SpringInterpolator().setResponse(0.85f)
                                                                     .setDamping(0.90f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animValue = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = mEditContainer.getLayoutParams();
                params.height = animValue;
                mEditContainer.setLayoutParams(params);
                // The layout request goes to the whole tool group, so views above the container
                // are laid out again each frame as well.
                mEditModeToolGroup.requestLayout();
            }
        });
        return animator;
    }


    /**
     * Opening the chooser hides the toolbar and its layout row, so only the container shows inside
     * the tool group. When a working note is set, a new ThemeChooserGroup is built on each open
     * over the one inflated chooser view. Closing collapses the container and then hides the tool
     * group.
     */
    public void toggleThemeChooserFromHead() {
        if (!mIsShowThemeChooser) {
            // Both the toolbar and its layout row are set to GONE, leaving the container as the
            // only visible part of the group.
            mEditModeToolbar.setVisibility(View.GONE);
            mEditBarLayout.setVisibility(View.GONE);
            mEditModeToolGroup.setVisibility(View.VISIBLE);
            if (BlurHelper.isEnableBlur()) {
                mEditModeToolGroup.setAlpha(0f);
                mEditModeToolGroup.setBackground(null);
            }
            if (mThemeChooserView == null) {
                mThemeChooserView = createThemeChooser();
            }
            // With no working note, no chooser group is built, so theme picks have no handler
            // until one is set.
            if (mWorkingNote != null) {
                mThemeChooserGroup = new ThemeChooserGroup(mActivity, mThemeChooserView,
                                                           mWorkingNote.getThemeId());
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
                    mEditModeToolGroup.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The blur background removed at the start of opening is put back after the
                    // expansion, and only if nothing has set one since; mNoteTheme must be set
                    // whenever blur is on.
                    if (BlurHelper.isEnableBlur() && mEditModeToolGroup.getBackground() == null) {
                        Theme.EditorStyle style = mNoteTheme.getEditorStyle(mEditModeToolGroup.getContext());
                        BlurHelper.setBlurBackground(mEditModeToolGroup, null, style.mBlurMixColor,
                                style.mBlurMixColor2);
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
            // The flag is cleared before the collapse, and the group is made transparent and GONE
            // only when the collapse ends.
            hideEditContainer(mEditContainer.getHeight(), 0, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditModeToolGroup.setAlpha(0f);
                    mEditModeToolGroup.setVisibility(View.GONE);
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

    private View createThemeChooser() {
        return UIUtils.inflateView(mEditContainer, R.layout.v12_theme_chooser_panel);
    }


    /**
     * Acts only while the audio panel is marked open; the wave is stopped and the group reset
     * after the container has collapsed, not at once.
     */
    private void closeAudioRecordPanel() {
        if (mIsShowAudioRecord) {
            mIsShowAudioRecord = false;
            hideEditContainer(mEditContainer.getHeight(), 0, new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mAudioRecordGroup.stopWaveAnim();
                    mAudioRecordGroup.reset();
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

    private View createAudioRecordPanel() {
        return UIUtils.inflateView(mEditContainer, R.layout.edit_audio_record_panel);
    }

    public void show() {
        show(true);
    }

    /**
     * Resets the strip and the toolbar icons, then fades in the tool group if it is not fully
     * opaque and the toolbar if it is not visible, each over 200 ms, and reapplies the blur
     * background when each fade starts. When includeInput is set, the editor takes focus and the
     * keyboard is requested after delay + 200 ms.
     */
    private void showToolbarWithAnim(boolean includeInput, long delay) {
        updateLayout();
        resetEditBarStatus();
        mEditModeToolbar.resetActiveIcon();
        // Alpha below 1 means an earlier hide or the theme chooser left the group faded; forcing
        // it to 0 first makes the fade always start from fully transparent.
        if (mEditModeToolGroup.getAlpha() < 1f) {
            mEditModeToolGroup.animate().cancel();
            mEditModeToolGroup.setAlpha(0f);
            mEditModeToolGroup.animate().alpha(1f).setDuration(200).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (BlurHelper.isEnableBlur()) {
                        // With blur enabled, this path requires the current theme to be a
                        // SimpleTheme, because the cast would fail for any other Theme.
                        final SimpleTheme theme = (SimpleTheme) mNoteTheme;
                        BlurHelper.setBlurBackground(mEditModeToolGroup, null,
                                theme.getBlurMixColor(), theme.getBlurMixColor2());
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditModeToolGroup.setAlpha(1f);
                    mEditBarLayout.setVisibility(View.VISIBLE);
                    mEditModeToolGroup.setVisibility(View.VISIBLE);
                    mRichToolSwitch.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
        // The toolbar is GONE after the theme chooser or hidden after the strip opened; it is
        // faded in on its own from 0, even when the group was already opaque.
        if (mEditModeToolbar.getVisibility() != View.VISIBLE) {
            mEditModeToolbar.animate().cancel();
            mEditModeToolbar.setVisibility(View.VISIBLE);
            mEditModeToolbar.setAlpha(0f);
            mEditModeToolbar.animate().alpha(1).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (BlurHelper.isEnableBlur()) {
                        Theme.EditorStyle style = mNoteTheme.getEditorStyle(mEditModeToolGroup.getContext());
                        BlurHelper.setBlurBackground(mEditModeToolGroup, null, style.mBlurMixColor,
                                style.mBlurMixColor2);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditModeToolbar.setAlpha(1f);
                    mEditBarLayout.setVisibility(View.VISIBLE);
                    mEditModeToolbar.setVisibility(View.VISIBLE);
                    mEditModeToolGroup.setVisibility(View.VISIBLE);
                    mRichToolSwitch.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            }).setDuration(200).start();
        }
        // Both the focus request and the keyboard call run in the posted runnable, so the editor
        // gets focus only after the delay.
        if (includeInput) {
            Log.d("PhoneController", "showsoft delay " + delay);
            mEditModeToolbar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditor.requestFocus();
                    Utils.showSoftInput(mEditModeToolbar, false);
                }

            }, delay + 200);
        }
    }

    /**
     * Cancels pending state animations on the toolbar and the strip, puts both back at translation
     * 0, hides the strip and the divider, and, once a theme is set, gives the switch the theme's
     * static icon. mIsShowTextStylePanel is not changed here.
     */
    public void resetEditBarStatus() {
        Folme.useAt(mEditModeToolbar).state().cancel();
        Folme.useAt(mRichTextIconHorizontalView).state().cancel();
        mEditModeToolbar.setTranslationX(0f);
        mRichTextIconHorizontalView.setTranslationX(0f);
        mRichTextIconHorizontalView.setVisibility(View.GONE);
        mRichToolDivide.setVisibility(View.INVISIBLE);
        if (mNoteTheme != null) {
            mRichToolSwitch.setImageDrawable(
                    mNoteTheme.getToolBarStyle(mEditContainer.getContext()).getRichTextStaticIcon());
        }
    }

    /**
     * Cancels the view-property animations on the toolbar and the strip, clears the style flag and
     * fades the group to 0 over 200 ms. The blur background is removed when the fade starts and
     * the group is set GONE when it ends; only start and end are passed on to the listener, not
     * cancel.
     */
    private void hideToolbarWithAnim(final Animator.AnimatorListener listener) {
        Log.i("Toolbar", "hideToolbarWithAnim ");
        mEditModeToolbar.animate().cancel();
        mRichTextIconHorizontalView.animate().cancel();
        mIsShowTextStylePanel = false;
        mEditModeToolGroup.animate().alpha(0).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Dropping the background at the start of the fade hides the blur at once instead
                // of fading it with the group.
                if (BlurHelper.isEnableBlur() && mEditModeToolGroup.getBackground() != null) {
                    mEditModeToolGroup.setBackground(null);
                }
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mEditModeToolGroup.setVisibility(View.GONE);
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

    @Override
    public void updateNavigationHeight(int height) {
        mNavigationBarHeight = height;
    }

    /**
     * Sets the navigation placeholder's height. In multi-window mode it is 0. When the content
     * view is laid out and shorter than the real display, the gap is capped at the navigation
     * height; otherwise the full navigation height is used. Example: real 2400, content 2340,
     * navigation 130 gives min(60, 130) = 60; content 2270 gives 130; content 0 gives 130.
     */
    @Override
    public void updateLayout() {
        if (mActivity == null) {
            return;
        }
        ViewGroup.LayoutParams params = mNaviPlaceHolder.getLayoutParams();

        // Multi-window mode returns before the content view is read, so no placeholder space is
        // reserved there.
        if (mActivity.isInMultiWindowMode()) {
            params.height = 0;
            mNaviPlaceHolder.setLayoutParams(params);
            return;
        }
        View content = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        Log.d("NoteEditToolbar", "mActivity content height " + content.getHeight());
        int contentHeight = content.getHeight();

        // A content height of 0 means the view is not laid out yet, so it falls to the branch that
        // uses the full navigation height.
        int realHeight = DisplayUtils.getRealHeight(mActivity);
        if (content.getHeight() < DisplayUtils.getRealHeight(mActivity)
                && content.getHeight() > 0) {
            params.height = Math.min(realHeight - contentHeight, mNavigationBarHeight);
            mNaviPlaceHolder.setLayoutParams(params);
            return;
        } else {
            params.height = mNavigationBarHeight;
            mNaviPlaceHolder.setLayoutParams(params);
        }
    }

    private void updateState(int resId) {
        mRichTextIconHorizontalView.updateState(resId);
    }

    private void updateSizeState(int resId) {
        mRichTextIconHorizontalView.updateSizeState(resId);
    }

    @Override
    public void onBold(boolean isBold) {
        mIsBold = isBold;
        updateState(R.id.bold);
    }

    @Override
    public void onItalic(boolean isItalic) {
        mIsItalic = isItalic;
        updateState(R.id.italic);
    }

    /**
     * Center and right are exclusive: setting one while the other is on calls the other's setter
     * with false, which also refreshes its icon. The recursion stops there because that nested
     * call no longer sees both flags true.
     */
    @Override
    public void onCenter(boolean isCenter) {
        mIsCenter = isCenter;
        updateState(R.id.center);
        if (mIsRight && mIsCenter) {
            onRight(false);
        }
    }

    @Override
    public void onLeft(boolean isLeft) {

    }

    @Override
    public void onRight(boolean isRight) {
        mIsRight = isRight;
        updateState(R.id.right);
        if (mIsRight && mIsCenter) {
            onCenter(false);
        }
    }

    /**
     * Both size buttons are refreshed, because one level change can affect either of them.
     */
    @Override
    public void onFontSize(int fontSize) {
        mSizeLevelNow = fontSize;
        updateSizeState(R.id.increase_font);
        updateSizeState(R.id.reduce_font);
    }

    @Override
    public void onUnderline(boolean isDeleteLine) {
        mIsUnderline = isDeleteLine;
        updateState(R.id.underline);
    }

    @Override
    public void onBgHighLight(boolean isBgHighLight) {
        mIsBgHighLight = isBgHighLight;
        updateState(R.id.bg_highlight);
    }

    @Override
    public void onBullet(boolean isBullet) {
        mIsBullet = isBullet;
        updateState(R.id.bullet);
    }

    @Override
    public void onCheckbox(boolean isCheck) {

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
    public boolean isBullet() {
        return mIsBullet;
    }

    @Override
    public boolean isRight() {
        return mIsRight;
    }

    /**
     * The local flag and icon change before the editor call; the same order applies to italic,
     * underline and highlight.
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
     * When the editor refuses center alignment, neither the flag nor the icon changes, although
     * the click handler still records the tracking event.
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

    @Override
    public void fontSize() {
        onFontSize(mSizeLevelNow);
        mEditor.setFontSizeLevel(mSizeLevelNow);
        mEditor.notifySaveData();
    }

    /**
     * The level is applied, saved through notifySaveData, and focus is requested on the editor
     * again afterwards.
     */
    @Override
    public void fontSize(int sizeLevelState) {
        onFontSize(sizeLevelState);
        // Below Android S, focus is cleared before the level change, so the later requestFocus
        // takes focus again.
        if (!UIUtils.isAboveAndroidS()) {
            mEditor.clearFocus();
        }
        mEditor.setFontSizeLevel(sizeLevelState);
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

    /**
     * Requires a working note, and refuses with a toast at 20000 characters or more. A read-only
     * note asks the confirm listener, and the runnable reruns bullet(), which repeats every check.
     * With no listener set, nothing happens. Only the writable path changes the flag and the
     * editor.
     */
    @Override
    public void bullet() {
        if (mWorkingNote == null) {
            return;
        }
        // The limit check uses the checkbox toast text for bullets too.
        if (mEditor.getText().length() >= 20000) {
            Toast.makeText(getContext(), R.string.toast_reach_text_limit_checkbox,
                           Toast.LENGTH_SHORT).show();
            return;
        }
        // Read-only state is checked after the length limit, so a long read-only note gets the
        // toast and no confirm request.
        if (mWorkingNote.getReadonly()) {
            if (mReadOnlyActionListener != null) {
                mReadOnlyActionListener.onConfirmEdit(new Runnable() {
                    @Override
                    public void run() {
                        bullet();
                    }
                });
            }
        } else {
            onBullet(!mIsBullet);
            mEditor.setEditorBullet();
        }
    }

    /**
     * Follows the same checks as bullet but keeps no local flag; the editor inserts the checkbox
     * directly.
     */
    @Override
    public void checkbox() {
        if (mWorkingNote == null) {
            return;
        }
        if (mEditor.getText().length() >= 20000) {
            Toast.makeText(getContext(), R.string.toast_reach_text_limit_checkbox,
                           Toast.LENGTH_SHORT).show();
            return;
        }
        if (mWorkingNote.getReadonly()) {
            if (mReadOnlyActionListener != null) {
                mReadOnlyActionListener.onConfirmEdit(new Runnable() {
                    @Override
                    public void run() {
                        checkbox();
                    }
                });
            }
        } else {
            mEditor.setCheckbox();
        }
    }

    /**
     * Clears every style flag and sets the size level to 0, then refreshes each style icon and
     * both size icons from the id lists, so the strip matches the cleared state.
     */
    @Override
    public void resetRichTextStatus() {
        mIsBold = false;
        mIsItalic = false;
        mIsCenter = false;
        mSizeLevelNow = 0;
        mIsUnderline = false;
        mIsBgHighLight = false;
        mIsBullet = false;
        mIsRight = false;
        for (int id : RichTextChooser.ICON_IDS) {
            mRichTextIconHorizontalView.updateState(id);
        }
        for (int id : RichTextChooser.ICON_SIZE_ID) {
            mRichTextIconHorizontalView.updateSizeState(id);
        }
    }

    /**
     * Layout class whose only behavior is to hold the id lists that resetRichTextStatus walks;
     * each constructor just passes its arguments to RelativeLayout.
     */
    public static class RichTextChooser extends RelativeLayout {

        /**
         * Ids here are refreshed through updateState; the size ids below go through
         * updateSizeState.
         */
        static final int[] ICON_IDS = {
                R.id.bold,
                R.id.italic,
                R.id.underline,
                R.id.bg_highlight,
                R.id.bullet,
                R.id.center,
                R.id.right,
        };

        static final int[] ICON_SIZE_ID = {
                R.id.increase_font,
                R.id.reduce_font
        };

        public RichTextChooser(Context context) {
            super(context);
        }

        public RichTextChooser(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RichTextChooser(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public RichTextChooser(Context context, AttributeSet attrs, int defStyleAttr,
                int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
    }

}
