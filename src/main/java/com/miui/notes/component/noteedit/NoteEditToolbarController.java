/*
 * An abstract toolbar controller that turns toolbar actions into calls on an INoteRichEditor. Most
 * style actions follow one pattern: the action runs if the style is already active or
 * canAddNewElement(1, ...) allows it, then super updates the toolbar state, then the matching
 * editor method applies the change. canAddNewElement refuses when there is no working note, and it
 * shows a toast when the editor has no room. Panel flags inherited from the base class decide
 * whether the keyboard is shown, hidden or re-enabled around panel changes.
 */
package com.miui.notes.component.noteedit;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.ui.view.NoteEditAudioRecordGroup;
import com.miui.richeditor.RichEditTextView;

public abstract class NoteEditToolbarController extends BaseNoteEditToolbarController {

    /**
     * Set once in the constructor and false only when the editor is a WebRichEditor; fontSize(int)
     * uses it to decide whether to drop and restore focus.
     */
    protected boolean mIsNativeEditor;

    protected INoteRichEditor mEditor;

    /**
     * Not assigned in this class, but closeAudioRecordPanel dereferences it when its hide
     * animation ends, so it must be set before that panel closes.
     */
    public NoteEditAudioRecordGroup mAudioRecordGroup;

    @Override
    protected void requestEditorFocusAndShowSoftInput() {
        // While the audio record panel is up, the keyboard is hidden rather than shown, and the
        // editor is not asked to take focus.
        if (mIsShowAudioRecord) {
            Utils.hideSoftInput(mEditor.getView());
        } else {
            mEditor.requestViewFocus();
            Utils.showSoftInput(mEditor.getView(), true);
        }
    }

    public NoteEditToolbarController(Activity activity, View baseActivity, INoteRichEditor editor) {
        super(activity, baseActivity);
        mEditor = editor;
        // Registers this controller to receive the editor's text style state changes.
        mEditor.setTextStyleStateListener(this);
        if (mEditor instanceof WebRichEditor) {
            mIsNativeEditor = false;
        } else {
            mIsNativeEditor = true;
        }
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener animatorListener, boolean isNeedKeyboard) {
        // Before the base class collapses the panel, the editor's show-soft-input-on-focus is
        // turned back on if the text style panel was open.
        if (mIsShowTextStylePanel) {
            mEditor.setViewShowSoftInputOnFocus(true);
        }
        super.collapsePanel(animatorListener, isNeedKeyboard);
        // Animates the expand container from its current height down to 0, passing the caller's
        // listener through.
        hideEditContainer(mExpandContainer.getHeight(), 0, animatorListener);
    }

    @Override
    public void toggleInsertImage() {
        // Acts only when the cursor is hidden: it moves the selection to the end, shows the cursor
        // and focuses downward; with a visible cursor nothing happens.
        if (!mEditor.isCursorVisible()) {
            mEditor.setSelectionToEnd();
            mEditor.setCursorVisible(true);
            mEditor.requestViewFocus(View.FOCUS_DOWN);
        }
    }

    @Override
    public void startAudioInput() {
        mEditor.startAudioInput();
    }

    @Override
    public void stopAudioInput() {
        mEditor.stopAudioInput();
        // Ending audio input also closes the audio record panel if it is open.
        if (mIsShowAudioRecord) {
            toggleAudioRecordPanel();
        }
    }

    @Override
    public void toggleThemeChooserFromHead() {
        // Soft input on focus is re-enabled only when the theme chooser is about to open while the
        // text style panel is showing.
        if (!mIsShowThemeChooser && mIsShowTextStylePanel) {
            mEditor.setViewShowSoftInputOnFocus(true);
        }
        super.toggleThemeChooserFromHead();
    }

    @Override
    public void closeAudioRecordPanel() {
        // In pad mode on lite/middle or international builds, this resets the bottom padding of
        // the secondary content decor to 0.
        if (RomUtils.isPadMode() && (LiteUtils.isLiteOrMiddle() || RomUtils.isInternationalBuild())
                && mActivity != null) {
            ViewGroup secondContainer = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(
                    R.id.secondary_content_decor);
            secondContainer.setPadding(secondContainer.getPaddingLeft(),
                    secondContainer.getPaddingTop(), secondContainer.getPaddingRight(), 0);
        }
        if (mIsShowAudioRecord) {
            // The flag is cleared before the animation starts, so a second call during the hide
            // does not start another one.
            mIsShowAudioRecord = false;
            hideEditContainer(mExpandContainer.getHeight(), 0, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The wave animation is stopped and the group reset only when the hide
                    // animation ends; a cancelled animation leaves the group as it is.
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

    @Override
    public void H1() {
        // If H1 is already active, the call needs no capacity check; otherwise canAddNewElement(1)
        // must pass, and it toasts when it refuses.
        if (isH1() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.H1();
            mEditor.setH1();
        }
    }

    @Override
    public void H2() {
        if (isH2() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.H2();
            mEditor.setH2();
        }
    }

    @Override
    public void H3() {
        if (isH3() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.H3();
            mEditor.setH3();
        }
    }

    @Override
    public void bold() {
        if (isBold() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.bold();
            // isBold() is read again after super.bold() toggled the state, so setStates is called
            // only when bold has just been turned on and the editor is a RichEditTextView.
            if (isBold() && mEditor instanceof RichEditTextView) {
                ((RichEditTextView) mEditor).setStates(1, true);
            }
            mEditor.setFontBold();
        }
    }

    @Override
    public void italic() {
        if (isItalic() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.italic();
            if (isItalic() && mEditor instanceof RichEditTextView) {
                ((RichEditTextView) mEditor).setStates(2, true);
            }
            mEditor.setFontItalic();
        }
    }

    @Override
    public void fontSize() {
        super.fontSize();
        // mSizeLevelNow has already been updated by super.fontSize(), and the editor then applies
        // that level and saves.
        mEditor.setFontSizeLevel(mSizeLevelNow);
        mEditor.notifySaveData();
    }

    @Override
    public void fontSize(int level) {
        // The capacity check is skipped when the new level is 0 or below, or when a size is
        // already set. For example, going from 0 to 2 needs the check, while going from 2 to 0
        // passes directly.
        if (level <= 0 || mSizeLevelNow != 0 || canAddNewElement(1,
                R.string.warn_cannot_add_new_style)) {
            super.fontSize(level);
            // A native editor below Android S loses focus before the size changes and gets it back
            // afterwards; a web editor keeps focus throughout.
            if (mIsNativeEditor && !UIUtils.isAboveAndroidS()) {
                mEditor.clearFocus();
            }
            mEditor.setFontSizeLevel(level);
            mEditor.notifySaveData();
            if (mIsNativeEditor) {
                mEditor.requestViewFocus();
            }
        }
    }

    @Override
    public void underline() {
        if (isUnderline() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.underline();
            if (isUnderline() && mEditor instanceof RichEditTextView) {
                ((RichEditTextView) mEditor).setStates(5, true);
            }
            mEditor.setUnderline();
        }
    }

    @Override
    public void quote() {
        if (isQuote() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.quote();
            mEditor.setQuote();
        }
    }

    @Override
    public void indentRight() {
        // Indent, undent and horizontal rule have no already-active bypass, so each call must pass
        // the capacity check.
        if (!canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            return;
        }
        super.indentRight();
        mEditor.setIndent();
    }

    @Override
    public void indentLeft() {
        if (!canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            return;
        }
        super.indentLeft();
        mEditor.setUndent();
    }

    @Override
    public void splitLine() {
        if (!canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            return;
        }
        super.splitLine();
        mEditor.setHr();
    }

    @Override
    public void strikeThrough() {
        if (isStrikeThrough() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.strikeThrough();
            mEditor.setDeline();
        }
    }

    @Override
    public void onGallery(boolean withCamera) {
        super.onGallery(withCamera);
    }

    @Override
    public void bgHighLight() {
        if (isBgHighLight() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.bgHighLight();
            if (isBgHighLight() && mEditor instanceof RichEditTextView) {
                ((RichEditTextView) mEditor).setStates(11, true);
            }
            mEditor.setBgHighLight();
        }
    }

    @Override
    protected boolean canAlignNormal() {
        return mEditor.canAlignNormal();
    }

    @Override
    protected boolean canAlignCenter() {
        return mEditor.canAlignCenter();
    }

    @Override
    protected boolean canAlignRight() {
        return mEditor.canAlignRight();
    }

    @Override
    protected boolean canAddNewElement(int count, int msgId) {
        // Without a working note every capacity check fails, and no toast is shown.
        if (mWorkingNote == null) {
            return false;
        }
        if (!mEditor.canAddNewElement(count)) {
            // The toast shows the caller's msgId; every caller here passes the same warning
            // string.
            Toast.makeText(getContext(), msgId, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    protected void doSetLeft() {
        // Alignment uses the same pattern: the current alignment passes freely, and any other one
        // needs capacity for one element.
        if (isLeft() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.doSetLeft();
            mEditor.setAlignNormal();
        }
    }

    @Override
    protected void doSetCenter() {
        if (isCenter() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.doSetCenter();
            mEditor.setAlignCenter();
        }
    }

    @Override
    protected void doSetRight() {
        if (isRight() || canAddNewElement(1, R.string.warn_cannot_add_new_style)) {
            super.doSetRight();
            mEditor.setAlignRight();
        }
    }

    @Override
    protected void doSetCheckbox() {
        // Checkbox, bullet and ordered list are passed straight to the editor with no capacity
        // check.
        mEditor.setCheckbox();
    }

    @Override
    protected void doSetBullet() {
        mEditor.setEditorBullet();
    }

    @Override
    protected void doSetListBullet() {
        mEditor.setOrderList();
    }
}
