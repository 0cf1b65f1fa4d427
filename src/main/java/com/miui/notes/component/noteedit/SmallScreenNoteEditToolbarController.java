/*
 * Runs the bottom edit toolbar on small screens, where a switch button swaps the EditModeToolbar
 * for a horizontally scrolling rich-text icon group held in a SpringBackLayout, sliding one out as
 * the other comes in. initView either finds that icon group in the layout or inflates it
 * asynchronously, so the methods that need it check mSpringBackLayout or
 * mRichTextIconHorizontalView for null first. Mode, lock, insert and recording calls go both to
 * the superclass and to the EditModeToolbar, and the switch is disabled in view mode and while
 * recording. updateTheme caches the switch icons and the theme, which later panel toggles and
 * updateRichTextIcon reuse, and the audio record panel is built once on first open and shown
 * through showEditContainer.
 */
package com.miui.notes.component.noteedit;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.miui.common.stat.EditStat;
import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.EditModeToolbar;
import com.miui.notes.ui.view.NoteEditAudioRecordGroup;
import com.miui.notes.ui.view.RichTextIconHorizontalView;
import com.miui.pad.feature.notes.commonedit.HoverMotionImpl;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ViewProperty;
import miuix.springback.view.SpringBackLayout;

public class SmallScreenNoteEditToolbarController extends NoteEditToolbarController {

    /**
     * Pad Hover动画功能提供
     */
    HoverMotionImpl hoverMotionImpl;

    /**
     * Divider image; only setTextStylePanelVisible(true) makes it VISIBLE, and hiding the panel or
     * resetting the bar sets it back to INVISIBLE.
     */
    private ImageView mRichToolDivide;
    private ImageView mRichToolSwitch;
    /**
     * Icon group inside mSpringBackLayout; stays null until the async inflation in initView
     * finishes, unless the layout already contained it.
     */
    private RichTextIconHorizontalView mRichTextIconHorizontalView;
    private SpringBackLayout mSpringBackLayout;

    private View mAudioRecordView;
    /**
     * Switch icons taken from the theme resource cache in updateTheme; they are null until
     * updateTheme has run.
     */
    private Drawable mRichTextIconCache;
    private Drawable mRichTextReverseIconCache;
    /**
     * Kept so updateRichTextIcon can restyle the icon group when it is laid out after updateTheme
     * has already returned.
     */
    private Theme mTheme;
    private NoteThemeResCache mResCache;

    public SmallScreenNoteEditToolbarController(Activity activity, View navigationBar, INoteRichEditor editor) {
        super(activity, navigationBar, editor);
        // Turns on alignment toggling in the editor for this toolbar variant.
        mEditor.setEnableToggleAlignment(true);
    }

    @Override
    protected View.OnClickListener createViewClickListener() {
        mViewClickListener = new ButtonClickListener(this) {

            @Override
            public void onClick(View v) {
                /*
                 * 该点击事件发生在点击行为发生后，点击入口可能是该对象也可能不是，
                 * 因此需要通过检查最近发生点击行为的时间，若在一定时间范围内，则忽略本次点击
                 */
                long lastClickActionTimeStamp = Utils.getPerformActionClickTime();
                long currentTimeStamp = System.currentTimeMillis();
                // Example: if a click was performed 300 ms earlier, 300 < 500 and the click is
                // dropped before super.onClick, so no shared handling runs either.
                if (currentTimeStamp - lastClickActionTimeStamp < 500L) {
                    return;
                }

                super.onClick(v);

                int id = v.getId();
                if (id == R.id.rich_text_switch) {
                    if(mIsLock) { //如果隐私笔记锁定状态，不需要处理点击
                        return;
                    }
                    // The external listener is called before the 400 ms check, so it sees fast
                    // repeat taps too.
                    if (mExternalClickListener != null) {
                        mExternalClickListener.onClick(v);
                    }

                    // lastClickTime moves only on accepted taps: with taps at 0, 300 and 500 ms,
                    // the tap at 300 is fast (300 < 400) and the one at 500 is accepted (500 >=
                    // 400).
                    if (Math.abs(System.currentTimeMillis() - lastClickTime) < 400) {
                        isFastClick = true;
                    } else {
                        isFastClick = false;
                        lastClickTime = System.currentTimeMillis();
                    }
                    if (!isFastClick) {
                        if (mIsShowTextStylePanel) {
                            // Hide TextStylePanel
                            setTextStylePanelVisible(false, true);
                            // Scroll offset of the icon group is reset when the panel is hidden.
                            if (mRichTextIconHorizontalView != null) {
                                mRichTextIconHorizontalView.resetOffset();
                            }
                        } else {
                            // Show TextStylePanel
                            setTextStylePanelVisible(true, true);
                        }
                        // Refreshes the hover popup text for the switch now that the panel state
                        // has changed.
                        if (null != hoverMotionImpl) {
                            hoverMotionImpl.resetPopupWindowDes(mRichToolSwitch);
                        }
                    }

                    // The click is counted even when it was judged a fast repeat tap.
                    EditStat.trackRichEditorControllerClick("switch");
                }
            }
        };
        return mViewClickListener;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Created on every initView, but it only gets a hover listener on non-lite new tablets;
        // the later dismiss and detach calls use it either way.
        hoverMotionImpl = new HoverMotionImpl();
        mRichToolDivide = view.findViewById(R.id.rich_text_divide);
        mRichToolSwitch = view.findViewById(R.id.rich_text_switch);
        // The switch shares one listener with the toolbar, icon group and root view, so the 500 ms
        // guard applies to all of them.
        mRichToolSwitch.setOnClickListener(getViewClickListener());

        if (!LiteUtils.isLiteOrMiddle() && RomUtils.isNewTablet()) {
            hoverMotionImpl.setOnHoverListener(mRichToolSwitch);
        }

        final RelativeLayout relativeLayout = view.findViewById(R.id.toolbar_relative_layout);
        // Layout params used by the async callback when it adds the icon group to the toolbar's
        // RelativeLayout.
        final ViewGroup.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        View iconGroupView = view.findViewById(R.id.icon_group);
        View iconContainerView = view.findViewById(R.id.icon_container);
        // If the layout already holds the icon group, it starts GONE and is initialised at once;
        // otherwise it is inflated off the main thread.
        if (iconGroupView != null && iconContainerView != null) {
            mSpringBackLayout = (SpringBackLayout) iconContainerView;
            mSpringBackLayout.setVisibility(View.GONE);
            mRichTextIconHorizontalView = (RichTextIconHorizontalView) iconGroupView;
            mRichTextIconHorizontalView.init(this, getViewClickListener());
        } else {
            AsyncLayoutInflater asyncLayoutInflater = new AsyncLayoutInflater(view.getContext());
            // AsyncLayoutInflater delivers this callback on the UI thread. Until it runs,
            // mSpringBackLayout is null and setTextStylePanelVisible does nothing.
            asyncLayoutInflater.inflate(R.layout.expand_icon_group, null, (asyncView, resid, viewGroup) -> {
                asyncView.setVisibility(View.INVISIBLE);
                mSpringBackLayout = (SpringBackLayout) asyncView;
                mRichTextIconHorizontalView = asyncView.findViewById(R.id.icon_group);
                // The group is added as child index 1 of the RelativeLayout and starts INVISIBLE
                // rather than GONE.
                relativeLayout.addView(asyncView, 1, toolbarParams);
                // Each relayout reapplies theme and blur, which covers updateTheme having run
                // before the group existed.
                mRichTextIconHorizontalView.addOnLayoutChangeListener((v, left1, top1, right1, bottom1, left2, top2, right2, bottom2) -> updateRichTextIcon());
                mRichTextIconHorizontalView.init(this, getViewClickListener());
            });
        }

        ((EditModeToolbar) mToolbarView).setActionListener(getViewClickListener());
        // 保证将拦截范围扩大
        mToolbarRootView.setOnClickListener(getViewClickListener());
    }

    /**
     * Left empty, so this toolbar applies no start margin.
     */
    @Override
    public void setMarginStart() {
    }

    @Override
    public void updateLayout() {
        // Without an activity there is no window to read flags from, so the placeholder is left
        // unchanged.
        if (mActivity == null) return;
        ViewGroup.LayoutParams params = mNaviPlaceHolder.getLayoutParams();

        // True when the decor view's system UI flags include LAYOUT_HIDE_NAVIGATION.
        boolean canShowNaviBar = (mActivity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0;
        int oriental = DisplayUtils.getRealScreenOrientation(mActivity);
        boolean isFold = RomUtils.isFoldDevice();
        //折叠-横屏-小平铺
        boolean isShowGestureBarOrDoNotShow =
                oriental == Configuration.ORIENTATION_LANDSCAPE && isFold && UIUtils.isInNarrowScreen(mActivity);

        boolean isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(mActivity);
        boolean isPadOrFold = RomUtils.isPadDevice() || RomUtils.isFoldDevice();
        // On a pad or foldable in full-window gesture mode the placeholder is kept whatever the
        // other flags say.
        boolean shouldShowPlaceHolder = isInFullWindowGestureMode && isPadOrFold;


        //底部安全区适配
        if ((canShowNaviBar && !mActivity.isInMultiWindowMode())
                || isShowGestureBarOrDoNotShow
                || shouldShowPlaceHolder) {
            params.height = mNavigationBarHeight;
            mNaviPlaceHolder.setLayoutParams(params);
        } else {
            params.height = 0;
            mNaviPlaceHolder.setLayoutParams(params);
        }
    }

    @Override
    public void onEditContentMode() {
        super.onEditContentMode();
        ((EditModeToolbar) mToolbarView).onEditMode();
        // The rich-text switch is usable only in edit mode; onViewMode and startAudioInput disable
        // it again.
        mRichToolSwitch.setEnabled(true);
    }

    @Override
    public void dismissPopupWindow() {
        super.dismissPopupWindow();
        // The icon group, toolbar and hover popups are closed only when both views exist; the
        // superclass dismissal always runs.
        if (mRichTextIconHorizontalView != null && mToolbarView != null) {
            mRichTextIconHorizontalView.dismissPopupWindow();
            ((EditModeToolbar) mToolbarView).dismissPopupWindow();
            if (null != hoverMotionImpl) {
                hoverMotionImpl.dismissPopupWindow();
            }
        }
    }

    @Override
    public void onViewMode() {
        super.onViewMode();
        ((EditModeToolbar) mToolbarView).onViewMode();
        mRichToolSwitch.setEnabled(false);
    }

    @Override
    public void isNeedLock(boolean isLock) {
        // Passes the lock state to the toolbar as well; the click listener also reads mIsLock to
        // ignore the switch.
        super.isNeedLock(isLock);
        ((EditModeToolbar) mToolbarView).isNeedLock(isLock);
    }

    @Override
    public void toggleCheckBox() {
        ((EditModeToolbar) mToolbarView).onToggleCheck();
        super.toggleCheckBox();
    }

    @Override
    public void toggleInsertImage() {
        super.toggleInsertImage();
        ((EditModeToolbar) mToolbarView).onToggleGallery();
    }

    @Override
    public void toggleInsertDoodle() {
        ((EditModeToolbar) mToolbarView).onToggleDoodle();
        super.toggleInsertDoodle();
    }

    @Override
    public void startAudioInput() {
        super.startAudioInput();
        ((EditModeToolbar) mToolbarView).onRecordStart();
        // Disabled while recording so the text style panel cannot be toggled mid-record;
        // stopAudioInput enables it first, before ending the record.
        mRichToolSwitch.setEnabled(false);
    }

    @Override
    public void stopAudioInput() {
        mRichToolSwitch.setEnabled(true);
        ((EditModeToolbar) mToolbarView).onRecordEnd();
        super.stopAudioInput();
    }

    @Override
    public void toggleAudioRecordPanel() {
        // Opening path; when the panel is already shown, the else branch closes it.
        if (!mIsShowAudioRecord) {
            if (mIsShowTextStylePanel) {//正在打开录音面板关闭键盘,此时改为由系统处理键盘关闭
                mEditor.setViewShowSoftInputOnFocus(true);
            }

            //确保工具栏可见
            if (mToolbarContainer.getVisibility() != View.VISIBLE || mToolbarRootView.getAlpha() != 1f) {
                // Forces the toolbar root fully visible and opaque so the panel opens under a
                // visible bar.
                mToolbarRootView.setVisibility(View.VISIBLE);
                mToolbarRootView.setAlpha(1f);
            }
            // Marks the audio panel as the only open panel before the view is created.
            mIsShowTextStylePanel = false;
            mIsShowThemeChooser = false;
            mIsShowAudioRecord = true;

            // On freeform pad screens of international builds, the method returns here after
            // updating the flags, without building or showing the panel.
            if (UIUtils.isFreeFormScreen(mActivity.getResources().getConfiguration())
                    && RomUtils.isInternationalBuild()
                    && RomUtils.isPadMode()) {
                return;
            }

            // Built once and reused. It is measured with width AT_MOST 0 and an exact height equal
            // to the toolbar content dimension, then wrapped in the record group that drives the
            // wave.
            if (mAudioRecordView == null) {
                mAudioRecordView = createAudioRecordPanel();
                mAudioRecordView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(
                                getContext().getResources().getDimensionPixelSize(R.dimen.note_edit_toolbar_content_height),
                                View.MeasureSpec.EXACTLY));
                mAudioRecordGroup = new NoteEditAudioRecordGroup(mEditor.getContext(), mAudioRecordView);
            }

            showEditContainer(mAudioRecordView, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Resets the record group, then starts its wave when the show animation
                    // starts.
                    mAudioRecordGroup.reset();
                    // On pad mode with lite or international builds, the secondary content decor
                    // gets bottom padding equal to the content height plus the toolbar container
                    // height. Example: 100 px + 56 px gives 156 px.
                    mAudioRecordGroup.startWaveAnim();if (RomUtils.isPadMode()
                            && (LiteUtils.isLiteOrMiddle() || RomUtils.isInternationalBuild())) {
                        if (mActivity == null || mToolbarContainer == null) {
                            return;
                        }


                        ViewGroup secondContainerLayout = mActivity.getWindow().getDecorView().findViewById(R.id.secondary_content_decor);
                        secondContainerLayout.setPadding(secondContainerLayout.getPaddingLeft(),
                                secondContainerLayout.getPaddingTop(),
                                secondContainerLayout.getPaddingRight(),
                                getContext().getResources().getDimensionPixelSize(R.dimen.note_edit_toolbar_content_height) +
                                        mToolbarContainer.getHeight());
                    }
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
            closeAudioRecordPanel();
        }
    }

    @Override
    public void updateTheme(Theme theme, NoteThemeResCache resCache) {
        super.updateTheme(theme, resCache);
        // Both icons are cached so the panel toggles can swap them without a theme lookup.
        mRichTextIconCache = resCache.toolBarRichTextIcon;
        mRichTextReverseIconCache = resCache.toolBarRichTextReverseIcon;
        // The icon and content description are picked from the current panel state.
        if (isTextStylePanelShowed()) {
            mRichToolSwitch.setImageDrawable(mRichTextReverseIconCache);
            mRichToolSwitch.setContentDescription(
                    mRichToolSwitch.getResources().getString(R.string.rich_text_expand_description));
        } else {
            mRichToolSwitch.setImageDrawable(mRichTextIconCache);
            mRichToolSwitch.setContentDescription(
                    mRichToolSwitch.getResources().getString(R.string.rich_text_collapse_description));
        }
        ((EditModeToolbar) mToolbarView).updateStyle(resCache);
        mRichToolDivide.setImageDrawable(resCache.toolBarDivideIcon);

        mTheme = theme;
        mResCache = resCache;

        updateRichTextIcon();
    }

    private void updateRichTextIcon() {
        // Stays a no-op until the theme and the icon group both exist; whichever of updateTheme or
        // the layout listener comes last applies the style.
        if (mTheme == null || mResCache == null || mRichTextIconHorizontalView == null) {
            return;
        }
        mRichTextIconHorizontalView.updateStyle(mResCache);
        Theme.EditorStyle editorStyle = mTheme.getEditorStyle(mRichTextIconHorizontalView.getContext());
        // Blurs the icon group's background, mixed with the theme's two blur colours.
        BlurHelper.setBlurBackground(mRichTextIconHorizontalView, null, editorStyle.mBlurMixColor, editorStyle.mBlurMixColor2);
    }

    @Override
    public void updateAudioVolume(float db) {
        // The record group exists only after the audio panel has been opened once, so volume
        // updates before that are ignored.
        if (mAudioRecordGroup != null) {
            mAudioRecordGroup.updateWave(db);
        }
    }

    @Override
    public void setTextStylePanelVisible(boolean isVisible, boolean animator) {
        // The icon group may still be inflating, so the request is dropped without even calling
        // the superclass.
        if (mSpringBackLayout == null) {
            return;
        }

        // When the toolbar container is hidden, only the superclass handles the request, with no
        // slide animation.
        if (mToolbarContainer.getVisibility() != View.VISIBLE) {
            super.setTextStylePanelVisible(isVisible, animator);
            return;
        }

        if (isVisible) {
            // 请求显示功能面板
            if (mIsShowTextStylePanel && animator) {
                return;
            }

            toggleRichTool(mRichToolSwitch, animator);
            mRichToolDivide.setVisibility(View.VISIBLE);
            if (animator) {
                // The toolbar slides from 0 to -400 on X while the icon group scrolls from -400 to
                // 0 and fades in, so the two appear to swap places.
                Folme.useAt(mToolbarView)
                        .state()
                        .setTo(ViewProperty.TRANSLATION_X, 0)
                        .to(ViewProperty.TRANSLATION_X, -400);
                mSpringBackLayout.setVisibility(View.VISIBLE);
                Folme.useAt(mSpringBackLayout)
                        .state()
                        .setTo(ViewProperty.SCROLL_X, -400, ViewProperty.ALPHA, 0f)
                        .to(ViewProperty.SCROLL_X, 0, ViewProperty.ALPHA, 1f)
                        .to(new AnimConfig[0]);

                Folme.useAt(mToolbarView)
                        .visible()
                        .hide(new AnimConfig().setEase(-2, 0.9f, 0.2f));
            } else {
                //无动画，直接切换到功能面板
                mToolbarView.setTranslationX(-400);
                mToolbarView.setVisibility(View.GONE);
                mSpringBackLayout.setVisibility(View.VISIBLE);
                mSpringBackLayout.setAlpha(1);
                mSpringBackLayout.setScrollX(0);
            }

        } else {// 退出显示功能面板
            // Mirror of the show case: an animated hide of a panel that is not shown is ignored.
            if (!mIsShowTextStylePanel && animator) {
                return;
            }

            toggleRichToolReverse(mRichToolSwitch, animator);
            mRichToolDivide.setVisibility(View.INVISIBLE);
            if (animator) {
                // The icon group scrolls back to -400 while the toolbar slides in from -400 and
                // fades in, and then the icon group is hidden.
                Folme.useAt(mSpringBackLayout)
                        .state()
                        .to(ViewProperty.SCROLL_X, -400);
                mToolbarView.setVisibility(View.VISIBLE);
                Folme.useAt(mToolbarView)
                        .state()
                        .setTo(ViewProperty.TRANSLATION_X, -400, ViewProperty.ALPHA, 0f)
                        .to(ViewProperty.TRANSLATION_X, 0, ViewProperty.ALPHA, 1f)
                        .to(new AnimConfig[0]);
                Folme.useAt(mSpringBackLayout)
                        .visible()
                        .hide(new AnimConfig().setEase(-2, 0.9f, 0.2f));
            } else {
                mToolbarView.setTranslationX(0);
                mToolbarView.setAlpha(1f);
                mToolbarView.setVisibility(View.VISIBLE);
                mSpringBackLayout.setVisibility(View.GONE);
                mSpringBackLayout.setAlpha(0);
                mSpringBackLayout.setScrollX(-400);
            }
        }
        // Called last, after the checks above have read mIsShowTextStylePanel.
        super.setTextStylePanelVisible(isVisible, animator);
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener adapter, boolean hideChooser) {
        // Closes the theme panel in the toolbar first when the theme chooser is showing.
        if (mIsShowThemeChooser) {
            ((EditModeToolbar) mToolbarView).onShowThemePanel(false, null);
        }

        super.collapsePanel(adapter, hideChooser);
        // Cleared after the superclass collapse whatever state it leaves behind.
        mIsShowTextStylePanel = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and resets the wave only if the record group was ever created.
        if (mAudioRecordGroup != null) {
            if (mIsShowAudioRecord) {
                mIsShowAudioRecord = false;
            }
            mAudioRecordGroup.stopWaveAnim();
            mAudioRecordGroup.reset();
        }

        if (null != hoverMotionImpl) {
            hoverMotionImpl.onDetach();
        }

        // Clears the expand container so the audio panel view is removed with it.
        if(mExpandContainer != null) {
            mExpandContainer.removeAllViews();
        }
    }

    @Override
    protected void hideToolbarWithAnim(Animator.AnimatorListener adapter) {
        if (mSpringBackLayout != null) {
            // Cancels any ViewPropertyAnimator on the icon group before the toolbar hide animation
            // starts.
            mSpringBackLayout.animate().cancel();
        }
        super.hideToolbarWithAnim(adapter);
    }

    @Override
    public void resetEditBarStatus() {
        super.resetEditBarStatus();
        if (mSpringBackLayout != null) {
            // Stops Folme state animations on the icon group so they cannot show it again after it
            // is hidden.
            Folme.useAt(mSpringBackLayout).state().cancel();
            mSpringBackLayout.setTranslationX(0);
            mSpringBackLayout.setVisibility(View.GONE);
        }
        mRichToolDivide.setVisibility(View.INVISIBLE);
        if (mNoteTheme != null) {
            // Puts back the theme's static rich-text icon, which is used only when mNoteTheme is
            // set.
            mRichToolSwitch.setImageDrawable(mNoteTheme.getToolBarStyle(mExpandContainer.getContext()).getRichTextStaticIcon());
        }
    }

    /**
     * Inflated into mExpandContainer; protected and non-final, so subclasses can supply another
     * view.
     */
    protected View createAudioRecordPanel() {
        return UIUtils.inflateView(mExpandContainer, R.layout.edit_audio_record_panel);
    }

    @Override
    protected boolean updateState(int effectId) {
        // Returns false until the icon group exists; after that the group decides.
        return mRichTextIconHorizontalView != null && mRichTextIconHorizontalView.updateState(effectId);
    }

    @Override
    protected boolean updateSizeState(int state) {
        return mRichTextIconHorizontalView != null && mRichTextIconHorizontalView.updateSizeState(state);
    }

    @Override
    public void onFontSize(int newFontSize) {
        super.onFontSize(newFontSize);
        // Refreshes both font size buttons, since a new size can change whether either one is
        // usable.
        updateSizeState(R.id.increase_font);
        updateSizeState(R.id.reduce_font);
    }

    /**
     * Called when the panel is hidden: it sets the reversed icon and expand description, then
     * plays the icon if it is an animated vector.
     */
    private void toggleRichToolReverse(ImageView imageView, boolean shouldShow) {
        mRichToolSwitch.setContentDescription(
                imageView.getResources().getString(R.string.rich_text_expand_description));
        mRichToolSwitch.setImageDrawable(mRichTextReverseIconCache);

        AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) imageView.getDrawable();
        if (animatedVectorDrawable != null) {
            animatedVectorDrawable.start();
            // For non-animated toggles the drawable is started and then stopped at once.
            if (!shouldShow) {
                animatedVectorDrawable.stop();
            }
        }

    }

    /**
     * Called when the panel is shown: it sets the normal icon and collapse description, with the
     * same start-then-stop handling.
     */
    private void toggleRichTool(ImageView imageView, boolean shouldShow) {
        mRichToolSwitch.setContentDescription(
                imageView.getResources().getString(R.string.rich_text_collapse_description));
        mRichToolSwitch.setImageDrawable(mRichTextIconCache);

        AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) imageView.getDrawable();
        if (animatedVectorDrawable != null) {
            animatedVectorDrawable.start();
            if (!shouldShow) {
                animatedVectorDrawable.stop();
            }
        }
    }

    @Override
    protected String getToolbarType() {
        // The type tag this controller reports as its toolbar type.
        return "SmallScreen";
    }
}
