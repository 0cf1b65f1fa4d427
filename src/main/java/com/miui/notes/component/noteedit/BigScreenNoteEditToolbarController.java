/*
 * Drives the note editor toolbar on large screens. It layers a horizontal rich-text icon row, an
 * edit-mode toolbar and a lazily built audio-record panel on top of the shared
 * NoteEditToolbarController behavior. Most overrides call the base implementation and then mirror
 * the change onto the edit-mode toolbar or the icon row, so both views follow the base panel
 * flags. initView looks up the toolbar views, so most other overrides depend on it having run.
 * Audio recording disables the rich-text icons until it stops, and padding and margins follow
 * orientation, gesture navigation and device type.
 */
package com.miui.notes.component.noteedit;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.NoteEditAudioRecordGroup;
import com.miui.pad.feature.notes.commonedit.PadEditModeToolbar;
import com.miui.pad.feature.notes.commonedit.PadRichTextIconHorizontalView;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;

public class BigScreenNoteEditToolbarController extends NoteEditToolbarController {

    private static final String TAG = "BigScreenNoteToolBarController";

    /**
     * Row of rich-text style icons; it receives the shared click listener in initView and is
     * enabled or disabled around audio recording.
     */
    private PadRichTextIconHorizontalView mRichTextIconHorizontalView;
    private PadEditModeToolbar mToolbarView;
    private ImageView mRichToolDivide;
    private View mToolInnerGroup;
    /**
     * Audio record panel, inflated on the first toggleAudioRecordPanel call and reused on every
     * later one.
     */
    private View mAudioRecordView;
    private RelativeLayout mToolbarRelativeView;

    public BigScreenNoteEditToolbarController(Activity activity, View toolbarContainer, INoteRichEditor editor) {
        super(activity, toolbarContainer, editor);
        // Alignment toggling is turned off in the editor for this toolbar variant, right after the
        // base controller is built.
        mEditor.setEnableToggleAlignment(false);
    }

    @Override
    protected View.OnClickListener createViewClickListener() {
        // The listener is stored in the inherited field as well as returned, so
        // getViewClickListener hands the same instance to both the toolbar and the icon row in
        // initView.
        mViewClickListener = new ButtonClickListener(this);
        return mViewClickListener;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mToolbarView = view.findViewById(R.id.toolbar);
        mToolInnerGroup = view.findViewById(R.id.tool_inner_group);
        mRichTextIconHorizontalView =
                view.findViewById(R.id.icon_group);
        mToolbarRelativeView = view.findViewById(R.id.toolbar_relative_layout);
        // Both the edit-mode toolbar and the icon row share one click listener, so button handling
        // stays in ButtonClickListener regardless of which view was tapped.
        mToolbarView.setActionListener(getViewClickListener());
        mRichTextIconHorizontalView.init(this, getViewClickListener());
        mRichToolDivide = view.findViewById(R.id.rich_text_divide);
        // Fold devices: no end margin for the rich text icon group
        if (RomUtils.isFoldDevice()) {
            //noinspection ConstantConditions
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRichTextIconHorizontalView.getLayoutParams();
            // Only the end margin is cleared; the other margins from the layout are kept.
            layoutParams.setMarginEnd(0);
            mRichTextIconHorizontalView.setLayoutParams(layoutParams);
        }
        // Super lite pads: hide the edit mode toolbar and its divider
        if (LiteUtils.isSuperLite() && RomUtils.isPadDevice()) {
            mToolbarView.setVisibility(View.GONE);
            mRichToolDivide.setVisibility(View.GONE);
            // The cast assumes the relative layout sits inside a LinearLayout; with the toolbar
            // gone, its start margin is set to 0 so the remaining content starts at the edge.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mToolbarRelativeView.getLayoutParams();
            layoutParams.setMarginStart(0);
            mToolbarRelativeView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onEditContentMode() {
        super.onEditContentMode();
        mToolbarView.onEditMode();
    }

    @Override
    public void dismissPopupWindow() {
        super.dismissPopupWindow();
        // Both views are set only in initView, so this check skips the extra dismissals when the
        // popup is dismissed before views were bound.
        if (mRichTextIconHorizontalView != null && mToolbarView != null) {
            mToolbarView.dismissPopupWindow();
            mRichTextIconHorizontalView.dismissPopupWindow();
        }
    }

    @Override
    public void show(boolean scrollToCursor, boolean autoMove) {
        // A pending delayed-input request adds a 400 ms delay to this one show, e.g. true gives
        // delayTime 400 and false gives 0; the flag is then cleared so later shows run at once.
        showToolbarWithAnim(scrollToCursor, autoMove, mNeedDelayShowInput ? 400 : 0, null);
        mNeedDelayShowInput = false;
    }

    @Override
    public void updateTheme(Theme theme, NoteThemeResCache cache) {
        super.updateTheme(theme, cache);
        mToolbarView.updateStyle(cache);
        mRichToolDivide.setImageDrawable(cache.toolBarDivideIcon);
        mRichTextIconHorizontalView.updateStyle(cache);
        // The editor style is resolved for the current time, and its two blur mix colors become
        // the icon row's blurred background.
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mToolbarRootView.getContext(), System.currentTimeMillis());
        BlurHelper.setBlurBackground(mRichTextIconHorizontalView, null, editorStyle.mBlurMixColor,
                editorStyle.mBlurMixColor2);
    }

    @Override
    public void setMarginStart() {
        // Start spacing on large screens is applied as padding on the edit-mode toolbar by
        // setMargin, not as a margin.
        setMargin();
    }

    @Override
    public void isNeedLock(boolean needLock) {
        super.isNeedLock(needLock);
        mToolbarView.isNeedLock(needLock);
    }

    @Override
    public void toggleInsertImage() {
        super.toggleInsertImage();
        // The base handles the image insertion first, then the toolbar updates its gallery button
        // state.
        mToolbarView.onToggleGallery();
    }

    @Override
    public void toggleInsertDoodle() {
        // Unlike the gallery toggle, the toolbar is told about the doodle before the base handles
        // it.
        mToolbarView.onToggleDoodle();
        super.toggleInsertDoodle();
    }

    @Override
    public void startAudioInput() {
        super.startAudioInput();
        mToolbarView.onRecordStart();
        // Rich-text icons stay disabled for the whole recording; stopAudioInput turns them back
        // on.
        mRichTextIconHorizontalView.setRichViewsEnable(false);
    }

    @Override
    public void stopAudioInput() {
        super.stopAudioInput();
        mToolbarView.onRecordEnd();
        mRichTextIconHorizontalView.setRichViewsEnable(true);
    }

    @Override
    public void onFocusAble(boolean focusAble) {
        // Only the icon row's focus flag is changed; the base implementation is not called here.
        mRichTextIconHorizontalView.setFocusAble(focusAble);
    }

    @Override
    protected String getToolbarType() {
        return "BigScreen";
    }

    @Override
    public void updateLayout() {
        if (mActivity == null) {
            return;
        }
        // The inner tool group gets a bottom margin equal to the navigation bar height only in
        // full-window gesture mode, and 0 otherwise; start padding is then recomputed for the
        // current orientation.
        int bottomMargin = 0;
        if (UIUtils.isInFullWindowGestureMode(mActivity)) {
            bottomMargin = mNavigationBarHeight;
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mToolInnerGroup.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        mToolInnerGroup.setLayoutParams(layoutParams);
        setMargin();
    }

    /**
     * Portrait gives a start padding of 0; landscape uses the pad_toolbar_margin_land dimension.
     * Top, end and bottom padding are always reset to 0.
     */
    public void setMargin() {
        int mStart;
        boolean isPortrait = getContext().getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            mStart = 0;
        } else {
            mStart = getContext().getResources()
                    .getDimensionPixelSize(R.dimen.pad_toolbar_margin_land);
        }
        mToolbarView.setPadding(mStart, 0, 0, 0);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs only if the audio panel was ever created: the wave animation is stopped,
        // the group reset, and the expand container emptied and collapsed to height 0 before the
        // base teardown.
        if (mAudioRecordGroup != null) {
            if (mIsShowAudioRecord) {
                mIsShowAudioRecord = false;
            }
            mAudioRecordGroup.stopWaveAnim();
            mAudioRecordGroup.reset();
            if (mExpandContainer != null) {
                mExpandContainer.removeAllViews();
                ViewGroup.LayoutParams lp = mExpandContainer.getLayoutParams();
                lp.height = 0;
                mExpandContainer.setLayoutParams(lp);
            }
        }
        super.onDestroy();
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener animatorListener, boolean animate) {
        // The highlighted toolbar icon is cleared, and the theme panel is marked closed on the
        // toolbar when it was open, before the base collapses the panel.
        mToolbarView.resetActiveIcon();
        if (mIsShowThemeChooser) {
            mToolbarView.onShowThemePanel(false, null);
        }
        super.collapsePanel(animatorListener, animate);
    }

    @Override
    public void updateAudioVolume(float volume) {
        // Volume updates arriving before the audio panel exists are ignored.
        if (null != mAudioRecordGroup) {
            mAudioRecordGroup.updateWave(volume);
        }
    }

    @Override
    public void toggleAudioRecordPanel() {
        // When the panel is hidden, this opens it and clears the text-style and theme-chooser
        // flags; when shown, it closes it.
        if (!mIsShowAudioRecord) {
            if (mIsShowTextStylePanel) {
                // Leaving the text-style panel restores the editor's soft-input-on-focus behavior.
                mEditor.setViewShowSoftInputOnFocus(true);
            }
            mIsShowTextStylePanel = false;
            if (mAudioRecordView == null) {
                mAudioRecordView = createAudioRecordPanel();
                // The panel is measured once with an AT_MOST width spec of size 0 and an exact
                // height of note_edit_toolbar_content_height, so its height is fixed before it is
                // shown.
                mAudioRecordView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(getContext().getResources()
                                        .getDimensionPixelSize(R.dimen.note_edit_toolbar_content_height),
                                View.MeasureSpec.EXACTLY));
                mAudioRecordGroup = new NoteEditAudioRecordGroup(mEditor.getContext(), mAudioRecordView);
            }
            mIsShowThemeChooser = false;
            mIsShowAudioRecord = true;
            showEditContainer(mAudioRecordView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The wave is reset and restarted each time the panel starts to appear, so a
                    // reused panel never shows an old waveform.
                    mAudioRecordGroup.reset();
                    mAudioRecordGroup.startWaveAnim();
                    // In pad mode on lite, middle or international builds, the secondary content
                    // decor gets a bottom padding of note_edit_toolbar_content_height so content
                    // is not covered by the panel; its other padding is kept.
                    if (RomUtils.isPadMode() && (LiteUtils.isLiteOrMiddle() || RomUtils.isInternationalBuild()) &&
                            mActivity != null && mToolbarContainer != null) {
                        ViewGroup decorView = (ViewGroup) mActivity.getWindow().getDecorView();
                        ViewGroup secondaryContentDecor = decorView.findViewById(R.id.secondary_content_decor);
                        secondaryContentDecor.setPadding(secondaryContentDecor.getPaddingLeft(),
                                secondaryContentDecor.getPaddingTop(),
                                secondaryContentDecor.getPaddingRight(),
                                getContext().getResources().getDimensionPixelSize(R.dimen.note_edit_toolbar_content_height));
                    }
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

    private View createAudioRecordPanel() {
        // The panel is inflated against the expand container, which is where showEditContainer
        // places it.
        return UIUtils.inflateView(mExpandContainer, R.layout.edit_audio_record_panel);
    }

    @Override
    protected void showToolbarWithAnim(boolean scrollToCursor, boolean autoMove,
                                       long delayTime, Runnable runnable) {
        // The active icon is cleared before every animated show, including the one started from
        // show().
        mToolbarView.resetActiveIcon();
        super.showToolbarWithAnim(scrollToCursor, autoMove, delayTime, runnable);
    }

    @Override
    public void resetEditBarStatus() {
        super.resetEditBarStatus();
        // Pending Folme state animations on the icon row are cancelled before its horizontal
        // offset is reset to 0, so an animation cannot move it again afterwards.
        Folme.useAt(mRichTextIconHorizontalView).state().cancel();
        mRichTextIconHorizontalView.setTranslationX(0);
    }

    @Override
    protected void hideToolbarWithAnim(Animator.AnimatorListener listener) {
        // Any running property animation on the icon row is cancelled first so it does not keep
        // running during the hide animation.
        mRichTextIconHorizontalView.animate().cancel();
        super.hideToolbarWithAnim(listener);
    }

    @Override
    protected boolean updateState(int id) {
        // State lookup for a button id is delegated to the icon row, which holds the style buttons
        // on this screen size.
        return mRichTextIconHorizontalView.updateState(id);
    }

    @Override
    protected boolean updateSizeState(int id) {
        return mRichTextIconHorizontalView.updateSizeState(id);
    }

    /**
     * If the current font size is adjusted, the zoom-in zoom-out button needs to be set to a
     * selected state
     */
    @Override
    public void onFontSize(int sizeLevelNow) {
        super.onFontSize(sizeLevelNow);
        // Both size buttons are refreshed because a new level can change whether either of them is
        // selected.
        updateSizeState(R.id.increase_font);
        updateSizeState(R.id.reduce_font);
    }
}
