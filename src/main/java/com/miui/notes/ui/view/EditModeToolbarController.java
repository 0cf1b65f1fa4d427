/*
 * Runs the note editor's bottom toolbar and the expandable container under it, which holds one
 * panel at a time: a theme chooser, a rich-text style chooser or an audio recording panel. Toolbar
 * clicks arrive in onClick and go to the private mActionListener. That listener forwards them to
 * an outer listener and toggles panels. Each toggle updates the three mIsShow flags, adjusts the
 * editor's soft-input-on-focus setting, and calls showEditContainer or hideEditContainer, which
 * animate the container's layout height with two reusable ValueAnimators. Six boolean flags hold
 * the rich-text style state; the RichTextChooser icons read them back, and center and right
 * alignment are kept exclusive. lock() mutes the panel and insert actions and theme choices, but
 * not the style buttons.
 */
package com.miui.notes.ui.view;

import com.miui.common.tool.Utils;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import com.miui.blur.sdk.drawable.BlurDrawable;
import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.editor.AudioNoteImp;
import com.miui.notes.editor.NoteEditor;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.MiStatHelper;

import miuix.animation.utils.EaseManager;
import miui.view.animation.QuarticEaseInInterpolator;
import miui.view.animation.QuarticEaseOutInterpolator;

/**
 * Implementing NoteEditor.ToolBar lets the editor push style state in through bold(boolean) and
 * its siblings; implementing View.OnClickListener lets EditModeToolbar clicks reach
 * mActionListener.
 */
public class EditModeToolbarController implements NoteEditor.ToolBar, View.OnClickListener {
    /**
     * The root view passed in. show and hide fade its alpha and switch its visibility, and each
     * frame of a container height animation lays it out again.
     */
    private View mEditModeToolGroup;
    private EditModeToolbar mEditModeToolbar;
    /**
     * Holds the panel currently on show. Its layout height is animated, and the update listener
     * casts its params to RelativeLayout.LayoutParams, so its parent must be a RelativeLayout.
     */
    private ViewGroup mEditContainer;
    /**
     * Its height is set to mNavigationBarHeight by updateLayout.
     */
    private View mNaviPlaceHolder;
    private AudioNoteImp mEditor;
    private Activity mActivity;
    /**
     * Each panel toggle that opens a panel sets its own flag and clears the other two, and
     * collapsePanel clears all three, so at most one is true after any of these calls.
     */
    private boolean mIsShowThemeChooser;
    private boolean mIsShowRichText;
    private boolean mIsShowAudioRecord;
    /**
     * The audio and theme panel views are inflated on first use and then kept and reused.
     */
    private View mAudioRecordView;
    private View mThemeChooserView;
    private NoteEditAudioRecordGroup mAudioRecordGroup;
    private ThemeChooserGroup mThemeChooserGroup;
    private RichTextChooser mRichTextChooser;
    private WorkingNote mWorkingNote;
    /**
     * Receives panel and insert clicks after the lock check, and sees theme and rich-text clicks
     * before the panel toggles.
     */
    private View.OnClickListener mOutActionListener;
    private ThemeChooserGroup.OnThemeChosenListener mOutOnThemeChosenListener = null;
    private BlurDrawable mBlurBackground = new BlurDrawable();
    /**
     * While true, mActionListener ignores panel and insert clicks and mOnThemeChosenListener
     * ignores theme choices.
     */
    private boolean mIsLock = false;
    /**
     * Stays 0 until updateNavigationHeight is called, and takes effect only at the next
     * updateLayout.
     */
    private int mNavigationBarHeight = 0;


    /**
     * mEditContainer must be looked up before createRichTextChooser, because inflation uses it as
     * the parent. mActionListener is a field initializer, so it is already set when it is passed
     * to init here.
     */
    public EditModeToolbarController(Activity activity, View editGroup, AudioNoteImp editor) {
        mActivity = activity;
        mEditor = editor;
        mEditModeToolGroup = editGroup;
        mEditContainer = editGroup.findViewById(R.id.editor_tool_container);
        mEditModeToolbar = editGroup.findViewById(R.id.editor_mode_toolbar2);
        mEditModeToolbar.setActionListener(this);

        mRichTextChooser = createRichTextChooser();
        mRichTextChooser.init(this, mActionListener);
        mNaviPlaceHolder = editGroup.findViewById(R.id.navi_placeholder);

        // mNavigationBarHeight is still 0 at this point, so in gesture mode the placeholder starts
        // with zero height.
        updateLayout();
    }

    public void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener listener) {
        mOutOnThemeChosenListener = listener;
    }

    /**
     * If the theme group already exists, its highlighted color follows the new note. Otherwise the
     * group is created later from this note's theme id. The group can only exist once a note has
     * been set, so getThemeId is called on a non-null note.
     */
    public void setWorkingNote(WorkingNote workingNote) {
        mWorkingNote = workingNote;
        if(mThemeChooserGroup != null){
            mThemeChooserGroup.updateColor(mWorkingNote.getThemeId());
        }
    }

    public void setActionListener(View.OnClickListener listener) {
        mOutActionListener = listener;
    }

    /**
     * True from the moment an expand starts until a collapse starts, not from when the animations
     * end.
     */
    public boolean shouldHideSoftInput() {
        return mIsExpandEditContainer;
    }

    /**
     * Does nothing unless the theme panel is open. It then collapses whatever is shown and brings
     * the input method back once the collapse animation ends.
     */
    public void checkAndCollapseThemePanel() {
        if (mIsShowThemeChooser) {
            collapsePanel(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditor.showInputMethod();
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

    public void startAudioInput() {
        mEditor.startAudioInput();
        mEditModeToolbar.onRecordStart();
    }

    /**
     * If the audio panel is open, it is closed through the toggle. The wave animation is then
     * stopped and the panel reset after the collapse animation ends.
     */
    public void stopAudioInput() {
        mEditor.stopAudioInput();
        mEditModeToolbar.onRecordEnd();

        if (mIsShowAudioRecord) {
            toggleAudioRecordPanel();
        }
    }

    /**
     * Clears every panel flag and restores soft-input-on-focus if rich text or the theme panel had
     * turned it off. The
     * listener runs only if the container was expanded.
     */
    public void collapsePanel(final Animator.AnimatorListener animatorListener) {
        mIsShowAudioRecord = false;
        if (mIsShowRichText || mIsShowThemeChooser) {
            // These checks must read the flags before they are cleared below.
            mEditor.setShowSoftInputOnFocus(true);
        }
        if (mIsShowThemeChooser) {
            mEditModeToolbar.onShowThemePanel(false, null);
        }
        mIsShowRichText = false;
        mIsShowThemeChooser = false;
        mEditModeToolbar.resetActiveIcon();
        // Animates from the container's current height down to 0.
        hideEditContainer(mEditContainer.getHeight(), 0, animatorListener);
    }

    /**
     * Always goes through show(), which fades the toolbar in and posts the delayed showSoftInput
     * call.
     */
    public void onEditMode(boolean anim) {
        show();
        mEditModeToolbar.onEditMode();
    }

    /**
     * The toolbar is hidden only when anim is true; otherwise it is left as it is.
     */
    public void onViewMode(boolean anim) {
        if (anim) {
            hide();
            mEditModeToolbar.onViewMode();
        }
    }

    /**
     * If the panel is not yet in the container, the old panel is swapped out and the code waits
     * for a layout pass to learn the new panel's height before animating. Example: switching from
     * rich text at 300 px to a theme panel laid out at 400 px animates 300 to 400. If the panel is
     * already attached but collapsed, it animates from the current height to the panel's height.
     * If it is already expanded with this panel, nothing happens.
     */
    private void showEditContainer(View panel, final Animator.AnimatorListener animatorListener) {
        if (mEditContainer.findViewById(panel.getId()) == null) {
            mEditContainer.removeAllViews();
            // Captured before the old panel is removed, so the animation starts from the height
            // shown right now.
            final int startHeight = mEditContainer.getHeight();
            this.updateLayout();
            mEditContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so it fires for this one layout only.
                    mEditContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                    final int endHeight = panel.getHeight();
                    // The animation starts in a posted runnable, outside the pre-draw callback.
                    mEditContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            showEditContainer(startHeight, endHeight, animatorListener);
                        }
                    });
                    // Returning false cancels this frame's draw, so the new panel is not drawn at
                    // its full height before the animation starts.
                    return false;
                }
            });
            // Adding the panel and requesting layout triggers the pass that fires the pre-draw
            // listener above.
            mEditContainer.addView(panel);
            mEditContainer.requestLayout();
        } else if (!mIsExpandEditContainer) {
            showEditContainer(mEditContainer.getHeight(), panel.getHeight(), animatorListener);
        }
    }

    private ValueAnimator mContainerExpandAnimator;
    private ValueAnimator mContainerCollapseAnimator;
    /**
     * Holds the intended state. It is set when an expand or collapse is requested, not when that
     * animation finishes.
     */
    private boolean mIsExpandEditContainer;

    /**
     * Sets the expanded flag first and cancels any running collapse. Per the Animator contract,
     * cancelling also delivers onAnimationEnd to the collapse listener, so its end work still
     * runs. If the expand animator is already running, the new range and listener are ignored and
     * it carries on.
     */
    private void showEditContainer(int fromHeight, int toHeight, final Animator.AnimatorListener animatorListener) {
        if (mEditContainer == null) return;
        mIsExpandEditContainer = true;
        if (mContainerCollapseAnimator != null && mContainerCollapseAnimator.isRunning()) {
            mContainerCollapseAnimator.cancel();
        }
        if (mContainerExpandAnimator == null) {
            mContainerExpandAnimator = createEditContainerAnimator();
        }
        if (!mContainerExpandAnimator.isRunning()) {
            // Listeners from earlier calls are removed so they do not fire again for this run.
            mContainerExpandAnimator.removeAllListeners();
            if (animatorListener != null) mContainerExpandAnimator.addListener(animatorListener);

            mContainerExpandAnimator.setIntValues(fromHeight, toHeight);
            mContainerExpandAnimator.start();
        }
    }

    /**
     * Does nothing when the container is not expanded, so the caller's listener never fires in
     * that case. Otherwise it mirrors showEditContainer, cancelling a running expand and ignoring
     * the request if a collapse is already running.
     */
    private void hideEditContainer(int fromHeight, int toHeight, final Animator.AnimatorListener animatorListener) {
        if (mEditContainer == null) return;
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
            mContainerCollapseAnimator.removeAllListeners();
            if (animatorListener != null) mContainerCollapseAnimator.addListener(animatorListener);

            mContainerCollapseAnimator.setIntValues(fromHeight, toHeight);
            mContainerCollapseAnimator.start();
        }
    }

    /**
     * Only stores the value; updateLayout applies it.
     */
    public void updateNavigationHeight(int navigationHeight){
        mNavigationBarHeight = navigationHeight;
    }

    /**
     * Sets the placeholder height only in full-window gesture mode and outside multi-window mode;
     * otherwise the placeholder keeps its current height. No layout is requested here, so the
     * change shows at the next layout pass.
     */
    public void updateLayout() {
        if (UIUtils.isInFullWindowGestureMode(mActivity) && !mActivity.isInMultiWindowMode()) {
            mNaviPlaceHolder.getLayoutParams().height = mNavigationBarHeight;
        }
    }

    /**
     * Returns a 300 ms animator with a spring interpolator. Each frame writes the animated int as
     * the container's layout height and lays out the whole tool group again, so the toolbar moves
     * with the container. setIntValues is always used on it, so the cast to int holds.
     */
    private ValueAnimator createEditContainerAnimator() {
        ValueAnimator result = new ValueAnimator();
        result.setDuration(300);
        EaseManager.SpringInterpolator interpolator = new EaseManager.SpringInterpolator().setResponse(0.85f).setDamping(0.9f);
        result.setInterpolator(interpolator);
        result.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mEditContainer.getLayoutParams();
                params.height = val;
                mEditContainer.setLayoutParams(params);
                mEditModeToolGroup.requestLayout();
            }
        });
        return result;
    }

    /**
     * Opens the theme panel with the toolbar row hidden, showing only the group and the panel.
     * Unlike toggleThemeChooser, it leaves the toolbar icon and soft-input-on-focus as they are
     * unless rich text was open. Closing leaves the group VISIBLE at alpha 0 and the toolbar GONE;
     * showToolbarWithAnim later fades both back because it checks exactly those two states.
     */
    public void toggleThemeChooserFromHead() {
        if (!mIsShowThemeChooser) {
            mEditModeToolbar.setVisibility(View.GONE);
            mEditModeToolGroup.setVisibility(View.VISIBLE);
            // Built once, the first time a working note is present, with that note's current theme
            // id.
            if (mThemeChooserView == null && mWorkingNote != null) {
                mThemeChooserView = createThemeChooser();
                mThemeChooserGroup = new ThemeChooserGroup(mActivity, mThemeChooserView, mWorkingNote.getThemeId());
                mThemeChooserGroup.setOnThemeChosenListener(mOnThemeChosenListener);
            }

            mIsShowThemeChooser = true;
            mIsShowAudioRecord = false;
            if (mIsShowRichText) {
                mEditor.setShowSoftInputOnFocus(true);
            }
            mIsShowRichText = false;

            showEditContainer(mThemeChooserView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    //对Alpha直接置为1
                    mEditModeToolGroup.setAlpha(1.f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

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

            hideEditContainer(mEditContainer.getHeight(), 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditModeToolGroup.setAlpha(0.f);
                    mEditModeToolGroup.setVisibility(View.VISIBLE);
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
     * Opening starts the toolbar icon animation, which forwards only its start to callback. It
     * also turns off soft-input-on-focus, so focusing the editor does not raise the keyboard over
     * the panel. Closing turns it back on and forces the input method only after the collapse
     * animation ends.
     */
    public void toggleThemeChooser(Animatable2.AnimationCallback callback) {
        if (!mIsShowThemeChooser) {
            mEditModeToolbar.onShowThemePanel(true, new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(Drawable drawable) {
                    super.onAnimationStart(drawable);
                    if (callback != null) {
                        callback.onAnimationStart(drawable);
                    }
                }

                @Override
                public void onAnimationEnd(Drawable drawable) {
                    super.onAnimationEnd(drawable);

                }

            });
            if (mThemeChooserView == null && mWorkingNote != null) {
                mThemeChooserView = createThemeChooser();
                mThemeChooserGroup = new ThemeChooserGroup(mActivity, mThemeChooserView, mWorkingNote.getThemeId());
                mThemeChooserGroup.setOnThemeChosenListener(mOnThemeChosenListener);
            }

            mIsShowThemeChooser = true;
            mIsShowAudioRecord = false;
            // Turned off here no matter which panel was open before.
            mEditor.setShowSoftInputOnFocus(false);
            mIsShowRichText = false;
            showEditContainer(mThemeChooserView, null);
        } else {
            mIsShowThemeChooser = false;
            mEditModeToolbar.onShowThemePanel(false, null);
            hideEditContainer(mEditContainer.getHeight(), 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditor.setShowSoftInputOnFocus(true);
                    mEditor.forceShowInputMethod();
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
     * Collapses the theme panel without touching the toolbar icon or soft-input-on-focus.
     */
    private void hideThemeChooser() {
        if (mIsShowThemeChooser) {
            mIsShowThemeChooser = false;

            hideEditContainer(mEditContainer.getHeight(), 0, null);
        }
    }

    /**
     * Updates the group's highlighted color before forwarding, so the panel reflects the choice
     * even with no outer listener set.
     */
    private ThemeChooserGroup.OnThemeChosenListener mOnThemeChosenListener = new ThemeChooserGroup.OnThemeChosenListener() {
        @Override
        public void onThemeChosen(int color) {
            if (mIsLock) return;
            mThemeChooserGroup.updateColor(color);
            if (mOutOnThemeChosenListener != null) {
                mOutOnThemeChosenListener.onThemeChosen(color);
            }
        }
    };

    /**
     * Inflated with mEditContainer as the parent.
     */
    private View createThemeChooser() {
        return UIUtils.inflateView(mEditContainer, R.layout.v12_theme_chooser_panel);
    }

    /**
     * Opening leaves soft-input-on-focus as it is; the rich_text click handler has already turned
     * it off. Closing turns it back on and forces the input method once the collapse animation
     * ends.
     */
    private void toggleRichTextChooser() {
        if (!mIsShowRichText) {
            mIsShowThemeChooser = false;
            mIsShowAudioRecord = false;
            mIsShowRichText = true;
            mEditModeToolbar.onShowRichTextPanel(true);
            showEditContainer(mRichTextChooser, null);
        } else {
            mIsShowRichText = false;
            mEditModeToolbar.onShowRichTextPanel(false);
            hideEditContainer(mEditContainer.getHeight(), 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditor.setShowSoftInputOnFocus(true);
                    mEditor.forceShowInputMethod();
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

    private RichTextChooser createRichTextChooser() {
        // The cast requires the root of rich_text_chooser to be a RichTextChooser.
        return (RichTextChooser) UIUtils.inflateView(mEditContainer, R.layout.rich_text_chooser);
    }

    /**
     * The style panel view. Its checked states come from the controller's flags through getState,
     * so the controller holds the state. Icon clicks go through the action listener rather than
     * through reverseState.
     */
    public static class RichTextChooser extends RelativeLayout implements View.OnClickListener {
        /**
         * Each id must be a CheckedTextView in the panel layout; init and resetRichTextStatus both
         * loop over this array.
         */
        static final int[] ICON_IDS = new int[]{
                R.id.bold, R.id.italic, R.id.underline,
                R.id.size, R.id.center, R.id.right
        };

        private EditModeToolbarController mController;

        private View.OnClickListener mActionListener;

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

        /**
         * The controller must be set before the loop, because getState reads its flags.
         */
        public void init(EditModeToolbarController controller, View.OnClickListener actionListener) {
            mController = controller;
            mActionListener = actionListener;

            for (int id : ICON_IDS) {
                CheckedTextView icon = (CheckedTextView) findViewById(id);
                icon.setOnClickListener(this);
                icon.setChecked(getState(id));
            }
        }

        /**
         * Reads the controller's flag again and applies it to the icon.
         */
        public void updateState(int id) {
            ((CheckedTextView) findViewById(id)).setChecked(getState(id));
        }

        /**
         * Maps an icon id to the matching controller toggle; any other id does nothing.
         */
        private void reverseState(int id) {
            switch (id) {
                case R.id.bold:
                    mController.bold();
                    break;

                case R.id.italic:
                    mController.italic();
                    break;

                case R.id.center:
                    mController.center();
                    break;

                case R.id.right:
                    mController.right();
                    break;

                case R.id.size:
                    mController.size();
                    break;

                case R.id.underline:
                    mController.underline();
                    break;
            }
        }

        /**
         * Returns false for any id outside the six style icons.
         */
        private boolean getState(int id) {
            switch (id) {
                case R.id.bold:
                    return mController.isBold();

                case R.id.italic:
                    return mController.isItalic();

                case R.id.center:
                    return mController.isCenter();

                case R.id.right:
                    return mController.isRight();

                case R.id.size:
                    return mController.isSize();

                case R.id.underline:
                    return mController.isUnderline();
            }

            return false;
        }

        /**
         * Forwards to the controller's mActionListener, where the style cases update both the
         * flags and the editor.
         */
        @Override
        public void onClick(View v) {
            if (mActionListener != null) {
                mActionListener.onClick(v);
            }
        }

        public void updateStyle(Theme theme, Theme.ToolBarStyle toolBarStyle) {
            ((RichTextIconGroup) this.findViewById(R.id.icon_group)).updateStyle(theme, toolBarStyle);
        }

        /**
         * Makes the view visible first, then slides it from one dialog height below its place up
         * to 0 over 280 ms with a quartic ease-out. A TranslateAnimation moves only the drawing,
         * not the layout bounds.
         */
        public void slidUp(Animation.AnimationListener animationListener) {
            setVisibility(VISIBLE);
            Resources resources = getContext().getResources();
            float richTextDialogHeight = resources.getDimension(R.dimen.notes_edit_rich_text_dialog_height);

            Animation slidUpAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, richTextDialogHeight, Animation.ABSOLUTE, 0f
            );
            slidUpAnimation.setDuration(280);
            slidUpAnimation.setInterpolator(new QuarticEaseOutInterpolator());
            slidUpAnimation.setAnimationListener(animationListener);
            this.startAnimation(slidUpAnimation);
        }

        /**
         * Slides down by the dialog height over 150 ms with a quartic ease-in. The view is set
         * GONE before the caller's end callback runs, so that callback already sees it hidden.
         * Repeat events are not forwarded.
         */
        public void slidDown(final Animation.AnimationListener animationListener) {
            Resources resources = getContext().getResources();
            float richTextDialogHeight = resources.getDimension(R.dimen.notes_edit_rich_text_dialog_height);

            Animation slidDownAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f,
                    Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, richTextDialogHeight
            );
            slidDownAnimation.setDuration(150);
            slidDownAnimation.setInterpolator(new QuarticEaseInInterpolator());
            slidDownAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(GONE);

                    if (animationListener != null) {
                        animationListener.onAnimationEnd(animation);
                    }
                }
            });
            this.startAnimation(slidDownAnimation);
        }
    }

    /**
     * The panel and its group are created on first use with the editor's context. The wave
     * animation starts when the expand begins; it is stopped and the panel reset only after the
     * collapse ends. Soft-input-on-focus changes only when rich text was open, and is then turned
     * back on.
     */
    public void toggleAudioRecordPanel() {
        if (!mIsShowAudioRecord) {
            if (mAudioRecordView == null) {
                mAudioRecordView = createAudioRecordPanel();
                mAudioRecordGroup = new NoteEditAudioRecordGroup(mEditor.getContext(), mAudioRecordView);
            }
            mIsShowThemeChooser = false;
            mIsShowAudioRecord = true;
            if (mIsShowRichText) {
                mEditor.setShowSoftInputOnFocus(true);
            }
            mIsShowRichText = false;

            showEditContainer(mAudioRecordView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mAudioRecordGroup.startWaveAnim();
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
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

    /**
     * mAudioRecordGroup exists only after the audio panel has been opened once, so this must not
     * be called before then.
     */
    public void updateVolume(float volume) {
        mAudioRecordGroup.updateWave(volume);
    }

    /**
     * Consumes the back press only while the container is expanded, and collapses whichever panel
     * is open.
     */
    public boolean onBackPressed() {
        if (mIsExpandEditContainer) {
            collapsePanel(null);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (mActionListener != null) {
            mActionListener.onClick(v);
        }
    }

    /**
     * Dispatches every toolbar and style-icon click. The theme, rich-text, audio, check, gallery
     * and info actions return early while locked; the six style cases have no lock check.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.edit_theme: {
                    if (mIsLock) return;
                    Log.i("EditToolbar", "R.id.edit_theme");
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(v);
                    }
                    if (mIsShowThemeChooser) {
                        // Closing the panel: the cursor moves to the end, becomes visible and
                        // takes focus before the collapse, and the collapse listener then forces
                        // the keyboard onto the editor.
                        mEditor.setSelection(mEditor.length());
                        mEditor.setCursorVisible(true);
                        mEditor.requestFocus();
                        toggleThemeChooser(null);
                    } else {
                        // Opening the panel: the cursor and keyboard are hidden first, and the
                        // expand runs 100 ms later.
                        mEditor.setCursorVisible(false);
                        mEditor.hideInputMethod();
                        mEditor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggleThemeChooser(null);
                            }
                        }, 100);
                    }

                    // Recorded on both open and close.
                    MiStatHelper.trackEvent("func", "editor_toolbar_theme");
                    break;
                }

                case R.id.rich_text: {
                    if (mIsLock) return;
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(v);
                    }
                    if (mIsShowRichText) {
                        toggleRichTextChooser();
                    } else {
                        // Soft-input-on-focus is turned off before the keyboard is hidden, so the
                        // delayed open does not bring it back when the editor regains focus.
                        mEditor.setShowSoftInputOnFocus(false);
                        mEditor.hideInputMethod();
                        mEditor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggleRichTextChooser();
                            }
                        }, 100);
                    }
                    break;
                }

                // Only forwarded here; the audio panel itself is toggled through
                // toggleAudioRecordPanel.
                case R.id.audio: {
                    if (mIsLock) return;
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(v);
                    }
                    break;
                }

                case R.id.check: {
                    if (mIsLock) return;
                    // The toolbar's check state is updated before the outer listener sees the
                    // click.
                    mEditModeToolbar.onToggleCheck();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(v);
                    }
                    break;
                }

                case R.id.gallery: {
                    if (mIsLock) return;
                    // If the cursor is hidden, for example after opening the theme panel, it is
                    // shown again at the end of the text with focus before the click is forwarded.
                    if (!mEditor.isCursorVisible()) {
                        mEditor.setSelection(mEditor.length());
                        mEditor.setCursorVisible(true);
                        mEditor.requestFocus(View.FOCUS_DOWN);
                    }
                    mEditModeToolbar.onToggleGallery();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(v);
                    }
                    break;
                }

                case R.id.edit_info: {
                    if (mIsLock) return;
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(v);
                    }
                    break;
                }
                // The controller flag is toggled first, so isBold() hands the editor the new
                // value. Example: mIsBold false, bold() sets it true and checks the icon, then
                // mEditor.bold(true) runs, followed by mEditor.bold(). The other five style cases
                // follow the same order.
                case R.id.bold: {
                    bold();
                    mEditor.bold(isBold());
                    mEditor.bold();
                    MiStatHelper.trackEvent("func", "editor_toolbar_bold");
                    break;
                }

                case R.id.italic: {
                    italic();
                    mEditor.italic(isItalic());
                    mEditor.italic();
                    MiStatHelper.trackEvent("func", "editor_toolbar_italic");
                    break;
                }

                // center() can also clear right alignment through the check in center(boolean),
                // before the editor is told.
                case R.id.center: {
                    center();
                    mEditor.center(isCenter());
                    mEditor.center();
                    MiStatHelper.trackEvent("func", "editor_toolbar_center");
                    break;
                }

                case R.id.right: {
                    right();
                    mEditor.right(isRight());
                    mEditor.right();
                    MiStatHelper.trackEvent("func", "editor_toolbar_right");
                    break;
                }

                case R.id.size: {
                    size();
                    mEditor.size(isSize());
                    mEditor.size();
                    MiStatHelper.trackEvent("func", "editor_toolbar_size");
                    break;
                }

                case R.id.underline: {
                    underline();
                    mEditor.underline(isUnderline());
                    mEditor.underline();
                    MiStatHelper.trackEvent("func", "editor_toolbar_underline");
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void show() {
        show(true);
    }

    public void show(boolean anim) {
        showToolbarWithAnim(anim);
    }

    public void hide() {
        hideToolbarWithAnim(null);
    }

    /**
     * Only sets the flag; panels that are already open stay open.
     */
    public void lock() {
        mIsLock = true;
    }

    public void unlock() {
        mIsLock = false;
    }

    /**
     * Cancels any running fade first, then sets alpha and visibility, so whatever a cancelled fade
     * does on finishing is overwritten. The group fades in only when it is not fully opaque,
     * always starting from 0 even if it was partly visible.
     */
    private void showToolbarWithAnim(boolean anim) {
        updateLayout();
        Log.i("Toolbar", "showToolbarWithAnim " + anim);
        mEditModeToolbar.resetActiveIcon();

        if (mEditModeToolGroup.getAlpha() < 1f) {
            mEditModeToolGroup.animate().cancel();

            mEditModeToolGroup.setAlpha(0f);
            mEditModeToolGroup.setVisibility(View.VISIBLE);
            mEditModeToolGroup.animate().alpha(1f).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditModeToolGroup.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }


        // The toolbar itself fades in only when it is not VISIBLE, as after
        // toggleThemeChooserFromHead hid it.
        if (mEditModeToolbar.getVisibility() != View.VISIBLE) {
            mEditModeToolbar.animate().cancel();

            mEditModeToolbar.setAlpha(0f);
            mEditModeToolbar.setVisibility(View.VISIBLE);
            mEditModeToolbar.animate().alpha(1f).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mEditModeToolbar.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setDuration(400).start();
        }

        // Only with anim true is the Utils.showSoftInput call posted, 200 ms later, on the
        // toolbar.
        if (anim) {
            mEditModeToolbar.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            Utils.showSoftInput(mEditModeToolbar, false);
                        }
                    },
                    200
            );
        }
    }

    /**
     * Cancels the toolbar's own fade, fades the group to 0 over 200 ms and sets it GONE at the
     * end. Only the start and end callbacks reach the caller's listener.
     */
    private void hideToolbarWithAnim(final Animator.AnimatorListener listener) {
        Log.i("Toolbar", "hideToolbarWithAnim ");
        mEditModeToolbar.animate().cancel();
        mEditModeToolGroup.animate().alpha(0f).setDuration(200).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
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

    /**
     * Source of truth for the style icons' checked states; the icons read them through getState.
     */
    private boolean mIsBold;
    private boolean mIsItalic;
    private boolean mIsCenter;
    private boolean mIsSize;
    private boolean mIsUnderline;
    private boolean mIsRight;


    /**
     * The blur colors come from the theme's editor style for the current time; the same
     * mBlurBackground drawable is reused on each call.
     */
    public void updateStyle(Theme theme, Theme.ToolBarStyle toolBarStyle) {
        mEditModeToolbar.updateStyle(toolBarStyle);
        mRichTextChooser.updateStyle(theme, toolBarStyle);
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mEditModeToolGroup.getContext(), System.currentTimeMillis());
        BlurHelper.setBlurBackground(mEditModeToolGroup, mBlurBackground, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
    }

    /**
     * The editor is reset first. The flags are then cleared directly, skipping the center and
     * right cross-checks, and all six icons are refreshed from them.
     */
    @Override
    public void resetRichTextStatus() {
        mEditor.resetRichTextStatus();
        mIsBold = false;
        mIsItalic = false;
        mIsCenter = false;
        mIsSize = false;
        mIsUnderline = false;
        mIsRight = false;
        for (int id : RichTextChooser.ICON_IDS) {
            mRichTextChooser.updateState(id);
        }
    }

    private void updateState(int id) {
        mRichTextChooser.updateState(id);
    }

    @Override
    public void bold(boolean isBold) {
        mIsBold = isBold;
        updateState(R.id.bold);
    }

    @Override
    public void italic(boolean isItalic) {
        mIsItalic = isItalic;
        updateState(R.id.italic);
    }

    /**
     * Center and right alignment stay exclusive. Example: with right on, center(true) sets
     * mIsCenter and calls right(false). That call clears mIsRight and unchecks its icon, so its
     * own check is false and the recursion stops there.
     */
    @Override
    public void center(boolean isCenter) {
        mIsCenter = isCenter;
        updateState(R.id.center);

        if (mIsRight && mIsCenter) {
            right(false);
        }
    }

    /**
     * Mirrors center(boolean): turning right on while center is on calls center(false), which
     * clears center and stops.
     */
    @Override
    public void right(boolean isRight) {
        mIsRight = isRight;
        updateState(R.id.right);

        if (mIsRight && mIsCenter) {
            center(false);
        }
    }

    @Override
    public void size(boolean isSize) {
        mIsSize = isSize;
        updateState(R.id.size);
    }

    @Override
    public void underline(boolean isUnderline) {
        mIsUnderline = isUnderline;
        updateState(R.id.underline);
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
    public boolean isSize() {
        return mIsSize;
    }

    @Override
    public boolean isUnderline() {
        return mIsUnderline;
    }

    @Override
    public boolean isRight() {
        return mIsRight;
    }

    /**
     * Each no-argument style method flips its flag through the setter, so icon refresh and
     * alignment exclusivity still apply.
     */
    @Override
    public void bold() {
        bold(!mIsBold);
    }

    @Override
    public void italic() {
        italic(!mIsItalic);
    }

    @Override
    public void center() {
        center(!mIsCenter);
    }

    @Override
    public void right() {
        right(!mIsRight);
    }

    @Override
    public void size() {
        size(!mIsSize);
    }

    @Override
    public void underline() {
        underline(!mIsUnderline);
    }

    /**
     * Empty callbacks, so slidDown overrides only the start and end events it forwards.
     */
    private static class AnimationListenerAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
