/*
 * Picks one toolbar controller when built and forwards nearly every call of the toolbar interface
 * to it, so callers deal with one type whatever the layout. The choice is made once in the
 * constructor from the inflated content view and a lite-mode check, and is kept in mControllerImpl
 * for the object's life. Five interface methods have empty bodies here and never reach the chosen
 * controller. The nested RichTextChooser is a plain RelativeLayout subclass that also holds two
 * static tables of rich-text button ids.
 */
package com.miui.notes.feature.noteedit;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.common.tool.LiteUtils;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.component.noteedit.BigScreenNoteEditToolbarController;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.component.noteedit.INoteEditToolBar;
import com.miui.notes.component.noteedit.SmallScreenNoteEditToolbarController;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

public class CommonNoteEditToolBarController implements
        IBaseNoteEditToolbarController {
    /**
     * Set once by the constructor and never reassigned, so it is non-null for every later call;
     * every forwarding method below relies on that.
     */
    private IBaseNoteEditToolbarController mControllerImpl;

    /**
     * Chooses the implementation from the layout. If contentView contains a view with id
     * small_placeholder and LiteUtils.isSuperLite() is false, the small-screen controller is used;
     * otherwise the big-screen one. For example, a layout without small_placeholder always gets
     * the big-screen controller, and a layout with it still gets the big-screen one in super-lite
     * mode. contentView must be non-null because findViewById is called on it.
     */
    public CommonNoteEditToolBarController(Activity activity, View contentView, INoteRichEditor editor) {
        if (contentView.findViewById(R.id.small_placeholder) != null && !LiteUtils.isSuperLite()) {
            mControllerImpl = new SmallScreenNoteEditToolbarController(activity, contentView, editor);
        } else {
            mControllerImpl = new BigScreenNoteEditToolbarController(activity, contentView, editor);
        }
    }

    /**
     * Adds no behaviour beyond RelativeLayout; its four constructors only pass their arguments to
     * the matching super constructors, so it can be inflated from XML with or without style
     * attributes.
     */
    public static class RichTextChooser extends RelativeLayout {

        /**
         * Ids of the two font-size controls, kept apart from the style and alignment buttons
         * below.
         */
        static final int[] ICON_SIZE_ID = new int[]{
                R.id.increase_font,
                R.id.reduce_font,
        };

        /**
         * Seven ids for style and alignment buttons; static and package-private, so one array is
         * shared by every instance and readable from this package.
         */
        static final int[] ICON_IDS = new int[]{
                R.id.bold,
                R.id.italic,
                R.id.underline,
                R.id.bg_highlight,
                R.id.bullet,
                R.id.center,
                R.id.right,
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

        public RichTextChooser(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }
    }

    @Override
    public void onFocusAble(boolean mode) {
        // Focus changes go straight to the chosen controller; this class keeps no focus state of
        // its own.
        mControllerImpl.onFocusAble(mode);
    }

    @Override
    public Context getContext() {
        // Returns whatever context the chosen controller reports; the activity passed to the
        // constructor is not stored here.
        return mControllerImpl.getContext();
    }

    @Override
    public View.OnClickListener getViewClickListener() {
        // The click listener comes from the chosen controller, so its handling differs between the
        // small-screen and big-screen cases.
        return mControllerImpl.getViewClickListener();
    }

    @Override
    public void onEditTitleMode() {
        mControllerImpl.onEditTitleMode();
    }

    @Override
    public void dismissPopupWindow() {
        mControllerImpl.dismissPopupWindow();
    }

    @Override
    public void onEditContentMode(boolean allFocusLocked, boolean showMicroStamp) {
        mControllerImpl.onEditContentMode(allFocusLocked, showMicroStamp);
    }

    /**
     * Empty here: the no-argument form never reaches the chosen controller, so only the
     * two-argument onEditContentMode changes its content-edit state.
     */
    @Override
    public void onEditContentMode() {

    }

    @Override
    public void onViewMode() {
        mControllerImpl.onViewMode();
    }

    @Override
    public void updateTheme(Theme richEditorTheme, NoteThemeResCache resCache) {
        mControllerImpl.updateTheme(richEditorTheme, resCache);
    }

    @Override
    public void onViewMode(boolean isModeToHead) {
        // Both onViewMode overloads are forwarded separately, so which one a caller uses decides
        // which implementation method runs.
        mControllerImpl.onViewMode(isModeToHead);
    }

    @Override
    public void setNeedDelayShowInput(boolean delay) {
        mControllerImpl.setNeedDelayShowInput(delay);
    }

    @Override
    public void show(boolean shouldDelay, boolean collapseThemePanel) {
        // This show overload passes the delay and theme-panel flags through unchanged; the
        // no-argument show forwards on its own.
        mControllerImpl.show(shouldDelay, collapseThemePanel);
    }

    @Override
    public void hideToolbarAndShowInput() {
        mControllerImpl.hideToolbarAndShowInput();
    }

    @Override
    public void hide() {
        mControllerImpl.hide();
    }

    @Override
    public void hideWithoutAnim() {
        mControllerImpl.hideWithoutAnim();
    }

    @Override
    public void removeShowSoftInputTask() {
        mControllerImpl.removeShowSoftInputTask();
    }

    @Override
    public void lock() {
        mControllerImpl.lock();
    }

    @Override
    public void unlock() {
        mControllerImpl.unlock();
    }

    @Override
    public void setExternalClickListener(View.OnClickListener listener) {
        // The listener is handed to the chosen controller; this class keeps no copy of it.
        mControllerImpl.setExternalClickListener(listener);
    }

    @Override
    public void setReadOnlyActionListener(ReadOnlyActionListener listener) {
        mControllerImpl.setReadOnlyActionListener(listener);
    }

    @Override
    public void toggleCheckBox() {
        mControllerImpl.toggleCheckBox();
    }

    @Override
    public void toggleInsertImage() {
        mControllerImpl.toggleInsertImage();
    }

    @Override
    public void toggleInsertDoodle() {
        mControllerImpl.toggleInsertDoodle();
    }

    @Override
    public void startAudioInput() {
        mControllerImpl.startAudioInput();
    }

    @Override
    public void stopAudioInput() {
        mControllerImpl.stopAudioInput();
    }

    @Override
    public void toggleAudioRecordPanel() {
        mControllerImpl.toggleAudioRecordPanel();
    }

    @Override
    public void closeAudioRecordPanel() {
        mControllerImpl.closeAudioRecordPanel();
    }

    @Override
    public void updateAudioVolume(float value) {
        mControllerImpl.updateAudioVolume(value);
    }

    @Override
    public void setTextStylePanelVisible(boolean mode, boolean shouldAnim) {
        mControllerImpl.setTextStylePanelVisible(mode, shouldAnim);
    }

    /**
     * The two collapsePanel overloads are forwarded separately; the one-argument form does not
     * pass through this two-argument method here.
     */
    @Override
    public void collapsePanel(Animator.AnimatorListener listener, boolean updateImmediately) {
        mControllerImpl.collapsePanel(listener, updateImmediately);
    }

    @Override
    public void updateNavigationHeight(int height) {
        mControllerImpl.updateNavigationHeight(height);
    }

    @Override
    public void updateLayout() {
        mControllerImpl.updateLayout();
    }

    @Override
    public boolean onBackPressed() {
        // Returns the chosen controller's answer unchanged, so whether a back press is consumed is
        // decided entirely there.
        return mControllerImpl.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The reference to the chosen controller is kept after this call, so calls made after
        // onDestroy still reach it.
        mControllerImpl.onDestroy();
    }

    @Override
    public void setWorkingNote(WorkingNote note) {
        // The working note is held by the chosen controller, not by this class.
        mControllerImpl.setWorkingNote(note);
    }

    @Override
    public void onConfigChanged() {
        mControllerImpl.onConfigChanged();
    }

    @Override
    public boolean isTextStylePanelShowed() {
        return mControllerImpl.isTextStylePanelShowed();
    }

    @Override
    public boolean ismToolbarIsShow() {
        // Reports the chosen controller's toolbar-visible flag unchanged.
        return mControllerImpl.ismToolbarIsShow();
    }

    @Override
    public void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener listener) {
        mControllerImpl.setOnThemeChosenListener(listener);
    }

    @Override
    public boolean shouldHideSoftInput() {
        return mControllerImpl.shouldHideSoftInput();
    }

    @Override
    public void checkAndCollapseThemePanel() {
        mControllerImpl.checkAndCollapseThemePanel();
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener listener) {
        mControllerImpl.collapsePanel(listener);
    }

    /**
     * Empty here: the first-edit variant does nothing and does not fall back to either
     * onEditContentMode overload.
     */
    @Override
    public void onFirstEditContentMode(boolean allFocusLocked, boolean showMicroStamp) {

    }

    @Override
    public void toggleThemeChooserFromHead() {
        mControllerImpl.toggleThemeChooserFromHead();
    }

    @Override
    public void show() {
        mControllerImpl.show();
    }

    @Override
    public void resetEditBarStatus() {
        mControllerImpl.resetEditBarStatus();
    }

    @Override
    public void setMarginStart() {
        mControllerImpl.setMarginStart();
    }

    @Override
    public void setOnVisibleChangedListener(INoteEditToolBar.OnVisibleChangedListener listener) {
        mControllerImpl.setOnVisibleChangedListener(listener);
    }

    /**
     * canIndent, canUndent and canInsert have empty bodies, so their flags are dropped and the
     * chosen controller never sees them.
     */
    @Override
    public void canIndent(boolean canIndent) {

    }

    @Override
    public void canUndent(boolean canUndent) {

    }

    @Override
    public void canInsert(boolean canInsert) {

    }

    /**
     * The on* methods that follow each pass one style's enabled state to the chosen controller,
     * one call each, with no checks or caching here.
     */
    @Override
    public void onH1(boolean enable) {
        mControllerImpl.onH1(enable);
    }

    @Override
    public void onH2(boolean enable) {
        mControllerImpl.onH2(enable);
    }

    @Override
    public void onH3(boolean enable) {
        mControllerImpl.onH3(enable);
    }

    @Override
    public void isNeedLock(boolean enable) {
        mControllerImpl.isNeedLock(enable);
    }

    @Override
    public void onBold(boolean enable) {
        mControllerImpl.onBold(enable);
    }

    @Override
    public void onItalic(boolean enable) {
        mControllerImpl.onItalic(enable);
    }

    @Override
    public void onLeft(boolean enable) {
        mControllerImpl.onLeft(enable);
    }

    @Override
    public void onListBullet(boolean enable) {
        mControllerImpl.onListBullet(enable);
    }

    @Override
    public void onStrikeThrough(boolean enable) {
        mControllerImpl.onStrikeThrough(enable);
    }

    @Override
    public void onSpliteLine(boolean enable) {
        mControllerImpl.onSpliteLine(enable);
    }

    @Override
    public void onGallery(boolean enable) {
        mControllerImpl.onGallery(enable);
    }

    @Override
    public void onQuote(boolean enable) {
        mControllerImpl.onQuote(enable);
    }

    @Override
    public void onCenter(boolean enable) {
        mControllerImpl.onCenter(enable);
    }

    @Override
    public void onRight(boolean enable) {
        mControllerImpl.onRight(enable);
    }

    @Override
    public void onCheckbox(boolean enable) {
        mControllerImpl.onCheckbox(enable);
    }

    /**
     * The size level is passed as given; no range check is applied in this class.
     */
    @Override
    public void onFontSize(int sizeLevel) {
        mControllerImpl.onFontSize(sizeLevel);
    }

    @Override
    public void onUnderline(boolean enable) {
        mControllerImpl.onUnderline(enable);
    }

    @Override
    public void onBgHighLight(boolean enable) {
        mControllerImpl.onBgHighLight(enable);
    }

    @Override
    public void onBullet(boolean enable) {
        mControllerImpl.onBullet(enable);
    }

    /**
     * The is* queries and getSizeLevel read state from the chosen controller, so their answers
     * follow whatever the on* setters and formatting actions last did there.
     */
    @Override
    public boolean isH1() {
        return mControllerImpl.isH1();
    }

    @Override
    public boolean isH2() {
        return mControllerImpl.isH2();
    }

    @Override
    public boolean isH3() {
        return mControllerImpl.isH3();
    }

    @Override
    public boolean isStrikeThrough() {
        return mControllerImpl.isStrikeThrough();
    }

    @Override
    public boolean isListBullet() {
        return mControllerImpl.isListBullet();
    }

    @Override
    public boolean isCanSplitLine() {
        return mControllerImpl.isCanSplitLine();
    }

    @Override
    public boolean isQuote() {
        return mControllerImpl.isQuote();
    }

    @Override
    public boolean isIndentRight() {
        return mControllerImpl.isIndentRight();
    }

    @Override
    public boolean isIndentLeft() {
        return mControllerImpl.isIndentLeft();
    }

    @Override
    public boolean isBold() {
        return mControllerImpl.isBold();
    }

    @Override
    public boolean isItalic() {
        return mControllerImpl.isItalic();
    }

    @Override
    public boolean isLeft() {
        return mControllerImpl.isLeft();
    }

    @Override
    public boolean isCenter() {
        return mControllerImpl.isCenter();
    }

    @Override
    public int getSizeLevel() {
        return mControllerImpl.getSizeLevel();
    }

    @Override
    public boolean isUnderline() {
        return mControllerImpl.isUnderline();
    }

    @Override
    public boolean isBgHighLight() {
        return mControllerImpl.isBgHighLight();
    }

    @Override
    public boolean isBullet() {
        return mControllerImpl.isBullet();
    }

    @Override
    public boolean isCheckbox() {
        return mControllerImpl.isCheckbox();
    }

    @Override
    public boolean isRight() {
        return mControllerImpl.isRight();
    }

    /**
     * The methods from H1 down to resetRichTextStatus forward the formatting actions themselves;
     * listBullet, bullet and checkbox also return the chosen controller's boolean result
     * unchanged.
     */
    @Override
    public void H1() {
        mControllerImpl.H1();
    }

    @Override
    public void H2() {
        mControllerImpl.H2();
    }

    @Override
    public void H3() {
        mControllerImpl.H3();
    }

    @Override
    public void strikeThrough() {
        mControllerImpl.strikeThrough();
    }

    @Override
    public void quote() {
        mControllerImpl.quote();
    }

    @Override
    public void splitLine() {
        mControllerImpl.splitLine();
    }

    @Override
    public void indentRight() {
        mControllerImpl.indentRight();
    }

    @Override
    public void indentLeft() {
        mControllerImpl.indentLeft();
    }

    @Override
    public void bold() {
        mControllerImpl.bold();
    }

    @Override
    public void italic() {
        mControllerImpl.italic();
    }

    @Override
    public void left() {
        mControllerImpl.left();
    }

    @Override
    public void center() {
        mControllerImpl.center();
    }

    @Override
    public void right() {
        mControllerImpl.right();
    }

    @Override
    public void fontSize() {
        mControllerImpl.fontSize();
    }

    /**
     * Overload taking an explicit size; the no-argument fontSize forwards separately and does not
     * call this one.
     */
    @Override
    public void fontSize(int size) {
        mControllerImpl.fontSize(size);
    }

    @Override
    public void underline() {
        mControllerImpl.underline();
    }

    @Override
    public void bgHighLight() {
        mControllerImpl.bgHighLight();
    }

    @Override
    public boolean listBullet() {
        return mControllerImpl.listBullet();
    }

    @Override
    public boolean bullet() {
        return mControllerImpl.bullet();
    }

    @Override
    public boolean checkbox() {
        return mControllerImpl.checkbox();
    }

    @Override
    public void resetRichTextStatus() {
        // Resets the chosen controller's rich-text state, which the is* queries then read.
        mControllerImpl.resetRichTextStatus();
    }

    @Override
    public boolean ismIsShowThemeChooser() {
        // Reports whether the chosen controller has its theme chooser showing.
        return mControllerImpl.ismIsShowThemeChooser();
    }
}
