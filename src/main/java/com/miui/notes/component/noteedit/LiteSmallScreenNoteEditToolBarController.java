/*
 * Drives the compact note editor toolbar on lite builds with small screens, binding a fixed set of
 * media and text-style buttons found in the container to one shared click listener. On super-lite
 * devices the image, doodle and audio buttons are hidden and skipped when themed. While audio is
 * recording, every style and media button except the audio button loses its listener, so only the
 * audio button can still be tapped to stop. updateLayout sizes a navigation-bar placeholder from
 * the window state so the toolbar is not covered by the navigation bar.
 */
package com.miui.notes.component.noteedit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.miui.common.tool.BlurHelper;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.notes.ui.view.RichTextCheckedTextView;
import com.miui.richeditor.theme.Theme;

public class LiteSmallScreenNoteEditToolBarController extends NoteEditToolbarController {

    /**
     * Read once when the class loads; later checks in this class all use this cached value.
     */
    public static final boolean IS_SUPER_LITE = LiteUtils.isSuperLite();

    private ImageView mGalleryButton;
    private ImageView mDoodleButton;
    private ImageView mAudioButton;
    private RichTextCheckedTextView mCheckButton;
    private RichTextCheckedTextView mCenterView;
    private RichTextCheckedTextView mBoldView;
    private RichTextCheckedTextView mItalicView;
    private RichTextCheckedTextView mUnderlineView;
    private RichTextCheckedTextView mIncreaseFontView;
    private RichTextCheckedTextView mReduceFontView;
    private RichTextCheckedTextView mRightView;
    private RichTextCheckedTextView mBgHighLightView;
    private RichTextCheckedTextView mBulletView;

    public LiteSmallScreenNoteEditToolBarController(Activity activity, View container, INoteRichEditor editor) {
        super(activity, container, editor);
        // Initialize toolbar
        initToolbar(container);
    }

    @Override
    protected View.OnClickListener createViewClickListener() {
        // The listener is kept in the inherited field and returned, so every button bound in
        // initToolbar shares this single instance.
        mViewClickListener = new ButtonClickListener(this);
        return mViewClickListener;
    }


    @Override
    protected void initToolbar(View toolbarContainer) {
        mGalleryButton = toolbarContainer.findViewById(R.id.gallery);
        mGalleryButton.setOnClickListener(getViewClickListener());
        mDoodleButton = toolbarContainer.findViewById(R.id.edit_image);
        mDoodleButton.setOnClickListener(getViewClickListener());

        mCheckButton = toolbarContainer.findViewById(R.id.check);
        mCheckButton.setOnClickListener(getViewClickListener());
        mBoldView = toolbarContainer.findViewById(R.id.bold);
        mBoldView.setOnClickListener(getViewClickListener());
        mItalicView = toolbarContainer.findViewById(R.id.italic);
        mItalicView.setOnClickListener(getViewClickListener());
        mUnderlineView = toolbarContainer.findViewById(R.id.underline);
        mUnderlineView.setOnClickListener(getViewClickListener());
        mIncreaseFontView = toolbarContainer.findViewById(R.id.increase_font);
        mIncreaseFontView.setOnClickListener(getViewClickListener());

        mCenterView = toolbarContainer.findViewById(R.id.center);
        mCenterView.setOnClickListener(getViewClickListener());
        mRightView = toolbarContainer.findViewById(R.id.right);
        mRightView.setOnClickListener(getViewClickListener());
        mBgHighLightView = toolbarContainer.findViewById(R.id.bg_highlight);
        mBgHighLightView.setOnClickListener(getViewClickListener());
        mBulletView = toolbarContainer.findViewById(R.id.bullet);
        mBulletView.setOnClickListener(getViewClickListener());
        mReduceFontView = toolbarContainer.findViewById(R.id.reduce_font);
        mReduceFontView.setOnClickListener(getViewClickListener());

        mAudioButton = toolbarContainer.findViewById(R.id.audio);
        mAudioButton.setOnClickListener(getViewClickListener());

        // The buttons are still bound to the listener above, but hiding them keeps them from being
        // tapped on super-lite devices.
        if (IS_SUPER_LITE) {
            mGalleryButton.setVisibility(View.GONE);    // 插入图片View
            mDoodleButton.setVisibility(View.GONE);    // 插入涂鸦View
            mAudioButton.setVisibility(View.GONE);    // 插入音频View
        }
    }

    @Override
    public void startAudioInput() {
        super.startAudioInput();
        mAudioButton.setSelected(true);
        // The selected state and the done description tell the user a second tap on the audio
        // button ends recording.
        mAudioButton.setContentDescription(getContext().getResources().getString(R.string.toolbar_voice_done_description));
        setIsOnRecord(true);
    }

    @Override
    public void stopAudioInput() {
        super.stopAudioInput();
        mAudioButton.setSelected(false);
        mAudioButton.setContentDescription(getContext().getResources().getString(R.string.toolbar_voice_description));
        setIsOnRecord(false);
    }

    /**
     * when audio recording,setIsOnRecord(true),else setIsOnRecord(false)
     *
     * @param isOnRecord whether audio is being recorded
     */
    public void setIsOnRecord(boolean isOnRecord) {
        // Exactly twelve views are listed and the audio button is not one of them, so it keeps its
        // listener and stays usable during recording.
        View[] views = {
                mGalleryButton,
                mDoodleButton,
                mCheckButton,
                mReduceFontView,
                mBulletView,
                mBgHighLightView,
                mRightView,
                mCenterView,
                mIncreaseFontView,
                mUnderlineView,
                mItalicView,
                mBoldView
        };
        for (View view : views) {
            // Passing null removes the listener, so taps do nothing while recording; passing the
            // shared listener restores normal handling.
            view.setOnClickListener(isOnRecord? null:getViewClickListener());
        }
    }

    @Override
    public void updateTheme(Theme theme, NoteThemeResCache cache) {
        super.updateTheme(theme, cache);
        updateBtnStyle(theme, cache);
        // Unlike the large-screen variant, the editor style here is looked up without a time, and
        // the blur is applied to the whole toolbar root.
        Theme.EditorStyle editorStyle = theme.getEditorStyle(mToolbarRootView.getContext());
        BlurHelper.setBlurBackground(mToolbarRootView, null, editorStyle.mBlurMixColor,
                editorStyle.mBlurMixColor2);
    }

    private void updateBtnStyle(Theme theme, NoteThemeResCache cache) {
        // The image, doodle and audio buttons are hidden on super-lite devices, so their icons are
        // not set there.
        if (!IS_SUPER_LITE) {
            mGalleryButton.setImageDrawable(cache.toolBarGalleryIcon);
            mDoodleButton.setImageDrawable(cache.toolBarDoodleIcon);
            mAudioButton.setImageDrawable(cache.toolBarAudioIcon);
        }
        mCheckButton.setDrawable(cache.toolBarCheckIcon);
        mBoldView.setDrawable(cache.toolBarBoldIcon);
        mItalicView.setDrawable(cache.toolBarItalicIcon);
        mUnderlineView.setDrawable(cache.toolBarUnderlineIcon);
        mIncreaseFontView.setDrawable(cache.toolBarIncreaseSizeIcon);
        mReduceFontView.setDrawable(cache.toolBarDecreaseSizeIcon);
        mCenterView.setDrawable(cache.toolBarCenterIcon);
        mRightView.setDrawable(cache.toolBarRightIcon);
        mBgHighLightView.setDrawable(cache.toolBarBgHighLightIcon);
        mBulletView.setDrawable(cache.toolBarBulletIcon);
    }

    @Override
    public void isNeedLock(boolean needLock) {
        super.isNeedLock(needLock);

        // needLock true gives the three media buttons full opacity and restores their listener;
        // false dims them to 0.4 and removes their listener, e.g. isNeedLock(false) leaves them at
        // 40% and not clickable.
        float alpha = needLock ? 1.0f : 0.4f;
        mGalleryButton.setAlpha(alpha);
        mAudioButton.setAlpha(alpha);
        mDoodleButton.setAlpha(alpha);
        resetActionListener(needLock ? getViewClickListener() : null);
    }

    /**
     * Affects only the image, audio and doodle buttons; the style buttons keep whatever listener
     * they already have.
     */
    public void resetActionListener(View.OnClickListener listener) {
        View[] views = {
                mGalleryButton,
                mAudioButton,
                mDoodleButton,
        };
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    protected String getToolbarType() {
        return "HybridSmallScreenLite";
    }

    @Override
    public void updateLayout() {
        if (mActivity == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mNaviPlaceHolder.getLayoutParams();
        // Tests whether the layout-hide-navigation flag is set in the decor view's system UI
        // visibility.
        boolean isHideNavigationBar = (mActivity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) > 0 ? true : false;
        boolean isFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(mActivity);
        // Unless this controller asked for the update, a visible navigation bar outside gesture
        // mode needs no placeholder, so its height is set to 0.
        if (!mIsUpdateLayoutFromController && !isHideNavigationBar && !isFullWindowGestureMode) {
            layoutParams.height = 0;
            mNaviPlaceHolder.setLayoutParams(layoutParams);
            return;
        }
        // In multi-window mode outside gesture mode the placeholder is also collapsed to 0.
        if (mActivity.isInMultiWindowMode() && !isFullWindowGestureMode) {
            layoutParams.height = 0;
            mNaviPlaceHolder.setLayoutParams(layoutParams);
            return;
        }

        View rootView = mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        int availableHeightRootView = rootView.getHeight();
        int realHeightRootView = DisplayUtils.getRealHeight(mActivity);
        // When the content view is shorter than the real display and already laid out, the
        // placeholder fills the gap capped at the navigation bar height, e.g. real 2400, content
        // 2290, navigation bar 130 gives min(110, 130) = 110. A content height of 0 or a
        // full-height content view falls through to the full navigation bar height.
        if (rootView.getHeight() < DisplayUtils.getRealHeight(mActivity)
                && rootView.getHeight() > 0) {
            layoutParams.height = Math.min(realHeightRootView - availableHeightRootView, mNavigationBarHeight);
            mNaviPlaceHolder.setLayoutParams(layoutParams);
        } else {
            layoutParams.height = mNavigationBarHeight;
            mNaviPlaceHolder.setLayoutParams(layoutParams);
            // The controller-requested flag is cleared only on the full-height path, so it stays
            // set while the content view is still shorter than the display.
            mIsUpdateLayoutFromController = false;
        }
    }

    @Override
    public void onFontSize(int sizeLevelNow) {
        // The base implementation is not called; the level is stored here before both size buttons
        // are refreshed from it.
        mSizeLevelNow = sizeLevelNow;
        updateSizeState(R.id.increase_font);
        updateSizeState(R.id.reduce_font);
    }

    @Override
    public boolean checkbox() {
        // Returns whatever the base checkbox call returns.
        if (super.checkbox()) {
            return true;
        }
        return false;
    }
}
