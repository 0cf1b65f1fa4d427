/*
 * Abstract controller for the note editor's toolbar. It fades the toolbar and its button container
 * in and out, and grows or shrinks an expandable panel area by animating its layout height. It
 * also hosts a lazily built theme chooser in that area and maps toolbar button clicks to rich-text
 * operations. Visibility and panel state live in shared flags (mToolbarIsShow,
 * mIsExpandEditContainer, mIsShowThemeChooser, mIsShowTextStylePanel) that the show, hide,
 * collapse and toggle paths each update. The soft keyboard is raised by a runnable posted on the
 * toolbar container, which every show and hide path removes first so that at most one request is
 * pending. initView must run before any show, hide or panel call, because those calls use the
 * views it looks up without null checks.
 */
package com.miui.notes.component.noteedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.CheckedTextView;

import com.miui.common.stat.EditStat;
import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.SimpleTheme;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.utils.EaseManager;

/**
 * Base class for note edit bar, all behaviors are default here, only with
 * editor operations like richtext.
 */
public abstract class BaseNoteEditToolbarController extends BaseNoteRichEditToolbarController {
    /**
     * Extra delay added before the soft-input request when mNeedDelayShowInput was set.
     * show(boolean, boolean) consumes it once and then clears the flag.
     */
    private static final int DELAY_TIME_SHOW_INPUT = 400;
    /**
     * Fade length for both the root and container fade-ins. It is also added to the soft-input
     * delay so the keyboard is requested only after the fade has finished.
     */
    private static final int ANIM_ALPHA_DURATION = 200;

    public long lastClickTime = 0;

    /**
     * Recorded by setTextStylePanelVisible and cleared by both hide paths and by collapsePanel;
     * isTextStylePanelShowed reports it.
     */
    protected boolean mIsShowTextStylePanel;
    protected boolean mIsShowAudioRecord;
    /**
     * True while the theme chooser occupies the expandable area. Both hide paths clear it and
     * collapse the area at once without animation.
     */
    protected boolean mIsShowThemeChooser;
    protected WorkingNote mWorkingNote;
    /**
     * While set, theme choices are ignored, and the check, edit_info, audio, edit_image and
     * gallery buttons return without acting. Formatting buttons such as bold still work.
     */
    protected boolean mIsLock = false;
    /**
     * Set at the start of an expand animation and cleared at the start of a collapse, not at their
     * ends. hideEditContainer, onBackPressed and shouldHideSoftInput read it.
     */
    protected boolean mIsExpandEditContainer;
    public boolean isFastClick = false;
    /**
     * One-shot request for a longer soft-input delay on the next show(boolean, boolean).
     */
    protected boolean mNeedDelayShowInput = false;

    /**
     * Used as the placeholder height in full-window gesture mode, and added to the panel's target
     * height in showEditContainer on older navigation setups.
     */
    protected int mNavigationBarHeight;
    /**
     * Height animators, created lazily by createEditContainerAnimator. Starting either one cancels
     * the other if it is running.
     */
    protected ValueAnimator mContainerExpandAnimator;
    protected ValueAnimator mContainerCollapseAnimator;

    protected ViewGroup mExpandContainer;
    protected View mToolbarContainer;
    protected View mToolbarView; // Button bar
    protected View mNaviPlaceHolder;

    protected View.OnClickListener mViewClickListener;
    /**
     * Receives the clicks forwarded by performExternalClick for the check, edit_info, audio,
     * edit_image and gallery buttons.
     */
    protected View.OnClickListener mExternalClickListener;
    /**
     * Asked to confirm before checkbox or bullet changes a read-only note. When it is null, the
     * change is silently skipped.
     */
    protected ReadOnlyActionListener mReadOnlyActionListener = null;
    protected INoteEditToolBar.OnVisibleChangedListener mOnVisibleChangedListener;
    protected boolean mIsUpdateLayoutFromController = false;

    /**
     * Set by both show paths and cleared by both hide paths; ismToolbarIsShow returns it.
     */
    public boolean mToolbarIsShow = false;
    /**
     * Created once, on the first opening of the theme chooser, and then reused for later openings.
     */
    protected View mThemeChooserView;
    protected ThemeChooserGroup mThemeChooserGroup;
    protected ThemeChooserGroup.OnThemeChosenListener mOutOnThemeChosenListener = null;
    /**
     * Kept so that onDestroy can cancel the root and container fades that are in progress.
     */
    private ViewPropertyAnimator toolBarAnimator;
    private ViewPropertyAnimator toolBarContainerAnimator;


    /**
     * Internal listener attached to mThemeChooserGroup. It moves the chooser's selection to the
     * picked color before forwarding the choice to the outer listener. While locked, neither step
     * happens.
     */
    protected ThemeChooserGroup.OnThemeChosenListener mOnThemeChosenListener =  new ThemeChooserGroup.OnThemeChosenListener() {
        @Override
        public void onThemeChosen(int colorId) {
            if (mIsLock) return;

            mThemeChooserGroup.updateColor(colorId);
            if (mOutOnThemeChosenListener != null) {
                mOutOnThemeChosenListener.onThemeChosen(colorId);
            }
        }
    };

    /**
     * Posted on mToolbarContainer by showToolbarWithAnim. Every show and hide path removes it
     * first, so a hide cancels a keyboard request that is still pending.
     */
    protected Runnable mShowSoftInputTask = new Runnable() {
        @Override
        public void run() {
            requestEditorFocusAndShowSoftInput();
        }
    };


    /**
     * Maps toolbar button ids to rich-text operations on the controller and records click stats
     * for some of them. The size level is re-read from the controller on each click, so the field
     * only holds a value within one onClick call. Valid levels run from 0 to 2.
     */
    protected static class ButtonClickListener implements View.OnClickListener {
        private BaseNoteEditToolbarController barController;
        private int mSizeLevelState = 0;

        public ButtonClickListener(BaseNoteEditToolbarController barController) {
            this.barController = barController;
        }

        @Override
        public void onClick(View view) {
            // Reading the level fresh keeps the reduce and increase buttons in step with the
            // current selection, even when the level changed elsewhere.
            mSizeLevelState = barController.getSizeLevel();

            switch (view.getId()) {
                case R.id.bold:
                    barController.bold();
                    EditStat.trackRichEditorControllerClick("bold");
                    break;
                case R.id.italic:
                    barController.italic();
                    EditStat.trackRichEditorControllerClick("italic");
                    break;
                case R.id.underline:
                    barController.underline();
                    EditStat.trackRichEditorControllerClick("underline");
                    break;
                case R.id.strikethrough:
                    barController.strikeThrough();
                    break;
                case R.id.quote:
                    barController.quote();
                    break;
                case R.id.check:
                    // Buttons that insert content or forward to the external listener are blocked
                    // while the controller is locked.
                    if (barController.isLock()) return;
                    barController.toggleCheckBox();
                    barController.performExternalClick(view);
                    EditStat.trackRichEditorControllerClick("checkbox");
                    break;
                case R.id.edit_info:
                    if (barController.isLock()) return;
                    barController.performExternalClick(view);
                    break;
                case R.id.split_line:
                    barController.splitLine();
                    break;
                case R.id.first_level:
                    barController.H1();
                    break;
                case R.id.second_level:
                    barController.H2();
                    break;
                case R.id.thrid_level:
                    barController.H3();
                    break;
                case R.id.indentleft:
                    barController.indentLeft();
                    break;
                case R.id.indentright:
                    barController.indentRight();
                    break;
                case R.id.left:
                    barController.left();
                    EditStat.trackRichEditorControllerClick("left");
                    break;
                case R.id.center:
                    barController.center();
                    EditStat.trackRichEditorControllerClick("center");
                    break;
                case R.id.right:
                    barController.right();
                    EditStat.trackRichEditorControllerClick("right");
                    break;
                case R.id.bullet:
                    barController.bullet();
                    EditStat.trackRichEditorControllerClick("bullet");
                    break;
                case R.id.listbullet:
                    barController.listBullet();
                    break;
                case R.id.bg_highlight:
                    barController.bgHighLight();
                    EditStat.trackRichEditorControllerClick("highlight");
                    break;
                case R.id.audio:
                    // Besides the lock, repeated taps are filtered by Utils.isFastClick, keyed by
                    // this view's id with the argument 800.
                    if (barController.isLock() || Utils.isFastClick(view.getId(), 800)) return;
                    barController.performExternalClick(view);
                    break;
                case R.id.edit_image:
                    if (barController.isLock()) return;
                    barController.toggleInsertDoodle();
                    barController.performExternalClick(view);
                    EditStat.trackRichEditorControllerClick("doodle");
                    break;
                case R.id.gallery:
                    if (barController.isLock()) return;
                    barController.toggleInsertImage();
                    barController.performExternalClick(view);
                    break;
                case R.id.reduce_font:
                    // Example: at level 1 this gives 0 and fontSize(0) is applied. At level 0 it
                    // gives -1, which is clamped back and returns without applying anything.
                    --mSizeLevelState;
                    if (mSizeLevelState < 0) {
                        mSizeLevelState = 0;
                        return;
                    }
                    barController.fontSize(mSizeLevelState);
                    EditStat.trackRichEditorControllerClick("reduce_font");
                    break;
                case R.id.increase_font:
                    // Example: at level 1 this gives 2 and fontSize(2) is applied. At level 2 it
                    // gives 3, which is clamped and returns without applying anything or recording
                    // a stat.
                    ++mSizeLevelState;
                    if (mSizeLevelState > 2) {
                        mSizeLevelState = 2;
                        return;
                    }
                    barController.fontSize(mSizeLevelState);
                    EditStat.trackRichEditorControllerClick("increase_font");
                    break;
                default:

                    break;
            }
        }
    }

    public BaseNoteEditToolbarController(Activity activity, View toolbarRootView) {
        super(activity, toolbarRootView);
    }

    @Override
    public void initView(View rootView) {
        // super.initView runs first so the base class is set up before the listener is created and
        // this class's views are looked up.
        super.initView(rootView);
        createViewClickListener();
        mToolbarContainer = rootView.findViewById(R.id.toolbar_container);
        mToolbarView = rootView.findViewById(R.id.toolbar);
        mExpandContainer = rootView.findViewById(R.id.expand_container);
        mNaviPlaceHolder = rootView.findViewById(R.id.navi_placeholder);
    }

    @Override
    public View.OnClickListener getViewClickListener() {
        return mViewClickListener;
    }

    @Override
    public void show() {
        show(true, false);
    }

    @Override
    public void show(boolean showInput, boolean showRichTextPanel) {
        // Example: with the delay flag set, the keyboard is requested 400 + 200 = 600 after the
        // show starts; otherwise after 200. The flag is then reset so only this show is delayed.
        showToolbarWithAnim(showInput, showRichTextPanel, mNeedDelayShowInput ? DELAY_TIME_SHOW_INPUT : 0, null);
        mNeedDelayShowInput = false;
    }

    @Override
    public void hide() {
        hideToolbarWithAnim(null);
    }

    @Override
    public void hideWithoutAnim() {
        hideToolbarWithoutAnim();
    }

    @Override
    public void hideToolbarAndShowInput() {
    	// Starts the 200 fade-out, then raises the keyboard after the same 200 delay. The
    	// mActivity check skips that step once onDestroy has cleared the activity.
    	hide();
    	mToolbarContainer.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (mActivity != null) {
				    Utils.showSoftInput(mToolbarContainer, false);
				}
			}
		}, 200);
    }

    @Override
    public void setExternalClickListener(View.OnClickListener clickListener) {
        mExternalClickListener = clickListener;
    }

    @Override
    public void setReadOnlyActionListener(ReadOnlyActionListener l) {
        mReadOnlyActionListener = l;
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
    public void onViewMode(boolean fadeAnim) {
        // Only the animated variant switches mode. When fadeAnim is false, neither the hide nor
        // the view-mode hook runs.
        if (fadeAnim) {
            hide();
            onViewMode();
        }
    }

    @Override
    public void onEditTitleMode() {
    	hideToolbarAndShowInput();
    }

    @Override
    public void onEditContentMode(boolean showInput, boolean showRichTextPanel) {
        show(showInput, showRichTextPanel);
        onEditContentMode();
    }

    @Override
    public void onFirstEditContentMode(boolean showInput, boolean showRichTextPanel) {
        // Shows the toolbar at once with no fade. showToolbarWithoutAnim does not post
        // mShowSoftInputTask, so showInput has no effect on this path.
        showToolbarWithoutAnim(showInput, showRichTextPanel, 0, null);
        onEditContentMode();
    }

    @Override
    public void setTextStylePanelVisible(boolean visible, boolean showAnimatorAlpha) {
        // The base version only records the flag and ignores showAnimatorAlpha.
        mIsShowTextStylePanel = visible;
    }

    @Override
    public void updateTheme(Theme noteTheme, NoteThemeResCache noteThemeResCache) {
        // The theme is kept so that later show and chooser paths can re-apply the blur background
        // after clearing it.
        mNoteTheme = noteTheme;
        Theme.EditorStyle editorStyle = mNoteTheme.getEditorStyle(mToolbarRootView.getContext());
        BlurHelper.setBlurBackground(mToolbarRootView, null,
                editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
    }

    @Override
    public void updateNavigationHeight(int height) {
        mNavigationBarHeight = height;
    }

    @Override
    public void updateLayout() {
        // The placeholder below the toolbar takes the navigation bar height only in full-window
        // gesture mode outside small-window mode; otherwise it is 0. Example: a gesture-mode full
        // window with height 48 gives a 48 placeholder, and a small window gives 0.
        int h = 0;
        if (UIUtils.isInFullWindowGestureMode(mActivity) && !UIUtils.isSmallWindowMode(mActivity)) {
            h = mNavigationBarHeight;
        }
        ViewGroup.LayoutParams lp = mNaviPlaceHolder.getLayoutParams();
        lp.height = h;
        mNaviPlaceHolder.setLayoutParams(lp);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while a panel is expanded. The one-argument collapse dismisses, so
        // the toolbar also hides once the collapse ends.
        if (mIsExpandEditContainer) {
            collapsePanel(null);
            return true;
        }
        return false;
    }

    @Override
    public void onConfigChanged() {

    }

    @Override
    public void onDestroy() {
        // Panel flags are cleared first through collapsePanel. Then both height animators are
        // cancelled and lose their listeners so no update touches the views after teardown. They
        // are nulled so they would be rebuilt on reuse.
        if (mIsExpandEditContainer) {
            collapsePanel(null);
        }
        if (mContainerExpandAnimator != null) {
            mContainerExpandAnimator.cancel();
            mContainerExpandAnimator.removeAllUpdateListeners();
            mContainerExpandAnimator.removeAllListeners();
            mContainerExpandAnimator = null;
        }
        if (mContainerCollapseAnimator != null) {
            mContainerCollapseAnimator.cancel();
            mContainerCollapseAnimator.removeAllUpdateListeners();
            mContainerCollapseAnimator.removeAllListeners();
            mContainerCollapseAnimator = null;
        }
        if (toolBarAnimator != null) {
            if (mToolbarRootView != null) {
                // The root is made transparent before its fade is cancelled, so a cancelled
                // fade-in does not leave the toolbar partly visible.
                mToolbarRootView.setAlpha(0.0f);
            }
            toolBarAnimator.cancel();
        }
        if (toolBarContainerAnimator != null) {
            toolBarContainerAnimator.cancel();
        }
        // Cleared so that a delayed task in hideToolbarAndShowInput does nothing after
        // destruction.
        mActivity = null;
    }

    @Override
    public void toggleCheckBox() {
        // Delegates to checkbox, which applies the element limit and the read-only confirmation.
        checkbox();
    }

    @Override
    public void toggleInsertDoodle() {
        // Close the theme chooser before inserting a doodle.
        if (mIsShowThemeChooser) {
            toggleThemeChooserFromHead();
            hide();
        }
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener callback, final boolean dismiss) {
        // Both panel flags are cleared before animating. Callers therefore see the panels as
        // closed at once, even though the height is still shrinking.
        mIsShowTextStylePanel = false;
        mIsShowThemeChooser = false;
        // A default callback is made only when dismissing without a caller callback. A
        // caller-supplied callback replaces the automatic hide.
        if (null == callback && dismiss) {
            callback = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseNoteEditToolbarController.this.hide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };
        }
        // Collapses from the current height to 0. When the area is not expanded, hideEditContainer
        // returns early and the callback never runs.
        hideEditContainer(mExpandContainer.getHeight(), 0, callback);
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener callback) {
        // Always collapses with dismiss; without a callback the toolbar hides once the collapse animation ends.
        collapsePanel(callback, true);
    }

    @Override
    public void setWorkingNote(WorkingNote workingNote) {
        mWorkingNote = workingNote;
        // Keeps the chooser's selection in step with the newly set note, but only once the chooser
        // has been created.
        if (mThemeChooserGroup != null) {
            mThemeChooserGroup.updateColor(mWorkingNote.getThemeId());
        }
    }

    @Override
    public void setNeedDelayShowInput(boolean isNeed) {
        mNeedDelayShowInput = isNeed;
    }

    @Override
    public void startAudioInput() {

    }

    @Override
    public void stopAudioInput() {

    }

    @Override
    public void updateAudioVolume(float amp) {

    }

    @Override
    public boolean isTextStylePanelShowed() {
        return mIsShowTextStylePanel;
    }

    @Override
    public boolean ismToolbarIsShow() {
        return mToolbarIsShow;
    }

    @Override
    public void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener listener) {
        mOutOnThemeChosenListener = listener;
    }

    @Override
    public boolean shouldHideSoftInput() {
        // Reports the expanded state, so the keyboard is considered in the way while a panel is
        // open.
        return mIsExpandEditContainer;
    }

    @Override
    public void checkAndCollapseThemePanel() {
        // Runs only while the theme chooser is open. Because a callback is passed, the toolbar is
        // not auto-hidden; instead the keyboard is hidden when the collapse finishes.
        if (mIsShowThemeChooser) {
            collapsePanel(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Utils.hideSoftInput(mToolbarView);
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

    @Override
    public void setOnVisibleChangedListener(INoteEditToolBar.OnVisibleChangedListener onVisibleChangedListener) {
        mOnVisibleChangedListener = onVisibleChangedListener;
    }

    @Override
    public void dismissPopupWindow() {

    }

    @Override
    public void toggleInsertImage() {

    }

    @Override
    public void toggleAudioRecordPanel() {

    }

    @Override
    public void isNeedLock(boolean lock) {

    }

    @Override
    public void onFocusAble(boolean focusAble) {

    }

    @Override
    public void onEditContentMode() {

    }

    @Override
    public void onViewMode() {

    }

    @Override
    public void setMarginStart() {

    }

    /**
     * Single place that notifies the visibility listener; the show, hide, direct-collapse and
     * chooser paths all call it.
     */
    private void onVisibleChanged(boolean visible) {
        if (mOnVisibleChangedListener != null) {
            mOnVisibleChangedListener.onVisibilityChanged(visible);
        }
    }

    @Override
    public void toggleThemeChooserFromHead() {
        // Opening shows the root with only the chooser, because the button bar and its container
        // are set to GONE. Closing collapses the area and hides the root when the collapse ends.
        updateLayout();
        if (!mIsShowThemeChooser) {
            mToolbarView.setVisibility(View.GONE);
            mToolbarContainer.setVisibility(View.GONE);
            mToolbarRootView.setVisibility(View.VISIBLE);
            onVisibleChanged(true);
            // With blur enabled, the root starts transparent and without a background. The start
            // of the expand restores its alpha, and the end re-applies blur if no background has
            // been set since.
            if (BlurHelper.isEnableBlur()) {
                mToolbarRootView.setAlpha(0.0f);
                mToolbarRootView.setBackground(null);
            }
            // Initial selection comes from the note's theme, then from the current theme, and
            // otherwise 0.
            int themeId;
            if (mWorkingNote != null) {
                themeId = mWorkingNote.getThemeId();
            } else if (mNoteTheme != null){
                themeId = mNoteTheme.getId();
            } else {
                themeId = 0;
            }
            if (mThemeChooserView == null) {
                mThemeChooserView = createThemeChooser();
                // The chooser is measured before it is added: width AT_MOST with size 0, and
                // height EXACTLY the toolbar content height. This lets showEditContainer read its
                // measured height as the expand target before any layout pass.
                mThemeChooserView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(getContext().getResources()
                                .getDimensionPixelSize(R.dimen.note_edit_toolbar_content_height), View.MeasureSpec.EXACTLY)
                );
                mThemeChooserGroup = new ThemeChooserGroup(mActivity, mThemeChooserView, themeId);
                mThemeChooserGroup.setOnThemeChosenListener(mOnThemeChosenListener);
            }
            mIsShowThemeChooser = true;
            mIsShowAudioRecord = false;
            mIsShowTextStylePanel = false;
            showEditContainer(mThemeChooserView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mToolbarRootView.setAlpha(1.0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (BlurHelper.isEnableBlur() && mToolbarRootView.getBackground() == null) {
                        Theme.EditorStyle editorStyle = mNoteTheme.getEditorStyle(mToolbarRootView.getContext());
                        BlurHelper.setBlurBackground(mToolbarRootView, null,
                                editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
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
            // Collapses from the current height to 0. The root becomes transparent and GONE, and
            // the listener is told, only after the animation ends.
            hideEditContainer(mExpandContainer.getHeight(), 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mToolbarRootView.setAlpha(0.0f);
                    mToolbarRootView.setVisibility(View.GONE);
                    BaseNoteEditToolbarController.this.onVisibleChanged(false);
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

    @Override
    public void resetEditBarStatus() {
        // Stops any running Folme state animation on the button bar and puts it back at
        // translationX 0, so a new show does not start from an offset position.
        Folme.useAt(mToolbarView).state().cancel();
        mToolbarView.setTranslationX(0);
    }

    protected abstract View.OnClickListener createViewClickListener();

    protected abstract void requestEditorFocusAndShowSoftInput();

    /**
     * A missing note counts as read-only, so checkbox and bullet then need confirmation through
     * mReadOnlyActionListener.
     */
    protected boolean isReadOnly() { return mWorkingNote == null || mWorkingNote.getReadonly(); }

    @Override
    public boolean checkbox() {
        // The element limit is checked only when turning the style on; turning it off is never
        // blocked. canAddNewElement is called with 40 and a warning string.
        if (!isCheckbox()) {
            if (!canAddNewElement(40, R.string.warn_cannot_add_new_checkbox)) {
                return false;
            }
        }
        // On a read-only note the change is deferred to the listener's confirmation. The method
        // still returns true, even when no listener is set and nothing happens.
        if (isReadOnly()) {
            if (mReadOnlyActionListener != null) {
                mReadOnlyActionListener.onConfirmEdit(new Runnable() {
                    @Override
                    public void run() {
                        doSetCheckbox();
                    }
                });
            }
        } else {
            doSetCheckbox();
        }
        return true;
    }

    @Override
    public boolean listBullet() {
        // Limit check as in bullet, with 10. Unlike checkbox and bullet, no read-only confirmation
        // is asked here.
        if (!isListBullet()) {
            if (!canAddNewElement(10, R.string.warn_cannot_add_new_bullet)) {
                return false;
            }
        }
        doSetListBullet();
        return true;
    }

    @Override
    public boolean bullet() {
        if (!isBullet()) {
            if (!canAddNewElement(10, R.string.warn_cannot_add_new_bullet)) {
                return false;
            }
        }
        if (isReadOnly()) {
            if (mReadOnlyActionListener != null) {
                mReadOnlyActionListener.onConfirmEdit(new Runnable() {
                    @Override
                    public void run() {
                        doSetBullet();
                    }
                });
            }
        } else {
            doSetBullet();
        }
        return true;
    }

    @Override
    protected boolean updateState(int notifyId) {
        // Looks up the button with this id in the button bar and returns false if it is absent.
        // Otherwise it sets the checked state from getRichStyleState; the cast requires that view
        // to be a CheckedTextView.
        CheckedTextView checkedTextView = (CheckedTextView) mToolbarView.findViewById(notifyId);
        if (null == checkedTextView) {
            return false;
        }
        checkedTextView.setChecked(getRichStyleState(notifyId));
        return true;
    }

    @Override
    protected boolean updateSizeState(int notifyId) {
        // Same lookup as updateState, but the checked state comes from getFontSizeType.
        CheckedTextView checkedTextView = (CheckedTextView) mToolbarView.findViewById(notifyId);
        if (null == checkedTextView) {
            return false;
        }
        checkedTextView.setChecked(getFontSizeType(notifyId));
        return true;
    }

    protected boolean isLock() {
        return mIsLock;
    }

    protected abstract String getToolbarType();

    protected void performExternalClick(View v) {
        if (mExternalClickListener != null) {
            mExternalClickListener.onClick(v);
        }
    }

    protected void showToolbarWithoutAnim(final boolean showInput, final boolean showRichTextPanel,
                                          long startDelay, final Runnable callback) {
        // Makes the container and root opaque and visible at once, notifies the listener, then
        // runs the callback synchronously. showInput and startDelay are not used on this path.
        mToolbarIsShow = true;
        mIsUpdateLayoutFromController = true;
        updateLayout();
        mToolbarContainer.setAlpha(1f);
        mToolbarContainer.setVisibility(View.VISIBLE);
        mToolbarRootView.setAlpha(1f);
        mToolbarRootView.setVisibility(View.VISIBLE);
        onVisibleChanged(true);
        setTextStylePanelVisible(showRichTextPanel, false);
        if (callback != null) {
            callback.run();
        }
    }

    protected void showToolbarWithAnim(final boolean showInput, final boolean showRichTextPanel,
                                       long startDelay, final Runnable callback) {
        // Any pending keyboard request is dropped before a new one may be posted at the end. The
        // placeholder height and the button bar offset are refreshed before fading.
        mIsUpdateLayoutFromController = true;
        mToolbarIsShow = true;
        mToolbarContainer.removeCallbacks(mShowSoftInputTask);
        updateLayout();
        resetEditBarStatus();
        // The root fades in only when it is not already fully shown. Example: alpha 0.5 or GONE
        // starts a 200 fade from 0, while a visible root at alpha 1 is left as is.
        if (mToolbarRootView.getAlpha() < 1.0f || mToolbarRootView.getVisibility() == View.GONE) {
            toolBarAnimator = mToolbarRootView.animate();
            toolBarAnimator.cancel();
            // The alpha is forced to 0 after cancelling, so the fade always runs from fully
            // transparent rather than from a half-faded value.
            mToolbarRootView.setAlpha(0.0f);
            toolBarAnimator.alpha(1.0f)
                .setDuration(ANIM_ALPHA_DURATION)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            mToolbarContainer.setAlpha(1f);
                            mToolbarContainer.setVisibility(View.VISIBLE);
                            mToolbarRootView.setVisibility(View.VISIBLE);
                            onVisibleChanged(true);
                            setTextStylePanelVisible(showRichTextPanel, false);
                            if (BlurHelper.isEnableBlur()) {
                                // This path takes the blur colors by casting mNoteTheme to
                                // SimpleTheme, whereas the container fade below reads them through
                                // getEditorStyle.
                                SimpleTheme simpleTheme = (SimpleTheme) mNoteTheme;
                                BlurHelper.setBlurBackground(mToolbarRootView, null,
                                        simpleTheme.getBlurMixColor(), simpleTheme.getBlurMixColor2());
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mToolbarRootView.setAlpha(1.0f);
                            if (callback != null) {
                                callback.run();
                            }
                            setTextStylePanelVisible(showRichTextPanel, false);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
        }

        // The container fades in only when it is not VISIBLE. It is made VISIBLE at alpha 0 before
        // the fade, so it can take part in layout straight away.
        if (mToolbarContainer.getVisibility() != View.VISIBLE) {
            toolBarContainerAnimator = mToolbarContainer.animate();
            toolBarContainerAnimator.cancel();
            mToolbarContainer.setVisibility(View.VISIBLE);
            mToolbarContainer.setAlpha(0.0f);
            toolBarContainerAnimator.alpha(1.0f)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (BlurHelper.isEnableBlur()) {
                                Theme.EditorStyle editorStyle = mNoteTheme.getEditorStyle(mToolbarRootView.getContext());
                                BlurHelper.setBlurBackground(mToolbarRootView, null,
                                        editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setTextStylePanelVisible(showRichTextPanel, false);
                            mToolbarContainer.setAlpha(1.0f);
                            if (callback != null) {
                                callback.run();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .setDuration(ANIM_ALPHA_DURATION).start();
        }

        // Example: with startDelay 400 the keyboard request runs 600 after this call; with 0 it
        // runs at 200, right after the fades.
        if (showInput) {
            mToolbarContainer.postDelayed(mShowSoftInputTask,
                    startDelay + ANIM_ALPHA_DURATION);
        }
    }

    public void hideToolbarWithoutAnim() {
        // Instant hide. Pending keyboard requests and both fades are cancelled, the blur
        // background is dropped, and the root goes GONE. The container's own visibility is left
        // unchanged.
        mToolbarIsShow = false;
        mIsShowTextStylePanel = false;
        mToolbarContainer.removeCallbacks(mShowSoftInputTask);
        toolBarContainerAnimator = mToolbarContainer.animate();
        toolBarContainerAnimator.cancel();
        toolBarAnimator = mToolbarRootView.animate();
        toolBarAnimator.cancel();
        if (BlurHelper.isEnableBlur() && mToolbarRootView.getBackground() != null) {
            mToolbarRootView.setBackground(null);
        }
        mToolbarRootView.setVisibility(View.GONE);
        onVisibleChanged(false);
        // An open theme chooser has its area collapsed without animation, which also hides the
        // root and notifies again.
        if (mIsShowThemeChooser) {
            mIsShowThemeChooser = false;
            hideEditContainerDirectly();
        }
    }

    protected void hideToolbarWithAnim(final Animator.AnimatorListener listener) {
        // The root fades to 0 over 200. The blur background is dropped when the fade starts, the
        // root goes GONE when it ends, and the given listener is told of both.
        mToolbarIsShow = false;
        mIsShowTextStylePanel = false;
        mToolbarContainer.removeCallbacks(mShowSoftInputTask);
        toolBarContainerAnimator = mToolbarContainer.animate();
        toolBarContainerAnimator.cancel();
        toolBarAnimator = mToolbarRootView.animate();
        toolBarAnimator.cancel();
        toolBarAnimator.alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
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
                BaseNoteEditToolbarController.this.onVisibleChanged(false);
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
        // This runs immediately, not after the fade. hideEditContainerDirectly sets the root to
        // alpha 0 and GONE at once, so with the chooser open the toolbar disappears without a
        // visible fade.
        if (mIsShowThemeChooser) {
            mIsShowThemeChooser = false;
            hideEditContainerDirectly();
        }
    }

    protected void showEditContainer(View contentView, Animator.AnimatorListener callback) {
        // When contentView is not yet in the area, it replaces the current children and the area
        // expands from its current height to the content's measured height. When it is already
        // there and the area is collapsed, the area re-expands. When it is already there and
        // expanded, nothing happens.
        if (contentView == null) {
            return;
        }
        int startHeight = 0;
        int endHeight = 0;
        if (mExpandContainer.findViewById(contentView.getId()) == null) {
            mExpandContainer.removeAllViews();
            startHeight = mExpandContainer.getHeight();
            updateLayout();
            final int contentHeight = contentView.getMeasuredHeight();
            mExpandContainer.addView(contentView);
            mExpandContainer.requestLayout();
            final int h = contentHeight;
            // Below Android R and outside gesture mode, the navigation bar height is added.
            // Example: content height 300 and navigation height 48 give a target of 348; otherwise
            // the target is 300.
            if (UIUtils.isAboveAndroidR() || UIUtils.isInFullWindowGestureMode(mActivity)) {
                endHeight = h;
            } else {
                endHeight = h + mNavigationBarHeight;
            }
            showEditContainer(startHeight, endHeight, callback);
        } else if (!mIsExpandEditContainer) {
            // Here the content is already laid out, so its current height serves as the target,
            // with the same navigation adjustment.
            startHeight = contentView.getHeight();
            if (UIUtils.isAboveAndroidR() || UIUtils.isInFullWindowGestureMode(mActivity)) {
                endHeight = startHeight;
            } else {
                endHeight = startHeight + mNavigationBarHeight;
            }
            showEditContainer(mExpandContainer.getHeight(), endHeight, callback);
        }
    }

    protected void showEditContainer(int from, int to, Animator.AnimatorListener callback) {
        if (mExpandContainer == null) {
            return;
        }
        // The flag is set before animating, so a collapse requested mid-expand is allowed through
        // hideEditContainer.
        mIsExpandEditContainer = true;
        if (mContainerCollapseAnimator != null && mContainerCollapseAnimator.isRunning()) {
            mContainerCollapseAnimator.cancel();
        }
        if (mContainerExpandAnimator == null) {
            mContainerExpandAnimator = createEditContainerAnimator();
        }
        // While an expand is already running, a new call changes neither its values nor its
        // callback. removeAllListeners drops only the previous callback; the height update
        // listener stays attached.
        if (!mContainerExpandAnimator.isRunning()) {
            mContainerExpandAnimator.removeAllListeners();
            if (null != callback) {
                mContainerExpandAnimator.addListener(callback);
            }
            mContainerExpandAnimator.setIntValues(from, to);
            mContainerExpandAnimator.start();
        }
    }

    protected void hideEditContainer(int from, int to, Animator.AnimatorListener callback) {
        if (mExpandContainer == null) {
            return;
        }
        // Collapsing an area that is not expanded is a no-op, so the callback is not invoked
        // either.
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
        // Same rules as the expand: a running collapse keeps its values and callback, and only the
        // previous callback is dropped before restarting.
        if (!mContainerCollapseAnimator.isRunning()) {
            mContainerCollapseAnimator.removeAllListeners();
            if (null != callback) {
                mContainerCollapseAnimator.addListener(callback);
            }
            mContainerCollapseAnimator.setIntValues(from, to);
            mContainerCollapseAnimator.start();
        }
    }

    protected void hideEditContainerDirectly() {
        if (mExpandContainer == null) {
            return;
        }
        if (!mIsExpandEditContainer) {
            return;
        }
        // Collapses to height 0 in one step, cancelling a running expand. It then hides the root
        // and tells the listener, so the whole toolbar disappears with the area.
        mIsExpandEditContainer = false;
        if (mContainerExpandAnimator != null && mContainerExpandAnimator.isRunning()) {
            mContainerExpandAnimator.cancel();
        }
        ViewGroup.LayoutParams layoutParams = mExpandContainer.getLayoutParams();
        layoutParams.height = 0;
        mExpandContainer.setLayoutParams(layoutParams);
        mToolbarRootView.requestLayout();
        mToolbarRootView.setAlpha(0.0f);
        mToolbarRootView.setVisibility(View.GONE);
        onVisibleChanged(false);
    }

    /**
     * Both height animators come from here: 300 long with a spring interpolator (response 0.85,
     * damping 0.9). No values are set here; callers supply them through setIntValues before
     * starting.
     */
    private ValueAnimator createEditContainerAnimator() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new EaseManager.SpringInterpolator().setResponse(0.85f).setDamping(0.9f));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the animated int as the area's layout height and relayouts the
                // root, so the toolbar grows or shrinks with the area.
                int value = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = mExpandContainer.getLayoutParams();
                layoutParams.height = value;
                mExpandContainer.setLayoutParams(layoutParams);
                mToolbarRootView.requestLayout();
            }
        });

        return valueAnimator;
    }

    protected View createThemeChooser() {
        return UIUtils.inflateView(mExpandContainer, R.layout.v12_theme_chooser_panel);
    }

    @Override
    public void removeShowSoftInputTask() {
        // The null check lets this be called before initView has found the container.
        if(mToolbarContainer != null){
            mToolbarContainer.removeCallbacks(mShowSoftInputTask);
        }
    }

    @Override
    public boolean ismIsShowThemeChooser() {
        return mIsShowThemeChooser;
    }
}
