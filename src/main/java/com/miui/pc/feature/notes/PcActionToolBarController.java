/*
 * Drives a desktop-layout note-editing toolbar. It wires the buttons found under a given root
 * layout to one shared click handler, which sends formatting commands to the rich editor. It also
 * mirrors the style the editor reports back onto the buttons' selected states. The constructor
 * registers this object as the editor's style-state listener, so editor callbacks such as onBold
 * or onRight write the boolean style fields, and updateState then reads them back through getState
 * to select or deselect the matching button. Text size is picked from a popup menu whose positions
 * map to editor size levels out of order. A lock flag set by lock() and unlock() blocks most
 * editing clicks.
 */
package com.miui.pc.feature.notes;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.view.IPopMenu;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.component.ThemeChooserGroup;
import com.miui.notes.component.noteedit.IBaseNoteEditToolbarController;
import com.miui.notes.component.noteedit.INoteEditToolBar;
import com.miui.notes.editor.ReadOnlyActionListener;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

/**
 * Implements the full toolbar-controller contract, but only formatting, undo/redo, show/hide, lock
 * and insert-enable have behaviour here; the other overrides return defaults or do nothing.
 */
public class PcActionToolBarController implements IBaseNoteEditToolbarController {

    private View mBtnUndo;
    private View mBtnRedo;
    private ImageView mBtnBold;
    private ImageView mBtnItalic;
    private ImageView mBtnUnderline;
    private ImageView mBtnBgHighLight;
    private ImageView mBtnRichText;
    private ImageView mBtnCheck;
    private ImageView mBtnBullet;
    private ImageView mBtnCenter;
    private ImageView mBtnRight;
    private ImageView mBtnGallery;
    private ImageView mBtnAudio;

    private View mBtnSize;
    private ImageView mBtnEditTheme;

    private RelativeLayout mRootView;
    /**
     * While true, every click except gallery returns before its action and before the second
     * outer-listener notification; the root-level notification at the top of the click handler
     * still fires.
     */
    private boolean mIsLock = false;
    private INoteRichEditor mEditor;

    /**
     * The style flags below are this controller's copy of the editor's state at the cursor; they
     * change on user clicks (toggled locally) and on editor callbacks, and each button's selected
     * state is derived from them by getState.
     */
    private boolean mIsBold;
    private boolean mIsItalic;
    /**
     * Editor size level: 0 is body text, 1 is level-2 title, 2 is level-1 title, per the labels
     * chosen in updateTextSizeView.
     */
    private int mSizeLevel;
    private boolean mIsUnderline;
    private boolean mIsLeft;
    private boolean mIsCenter;
    private boolean mIsRight;
    private boolean mIsBgHighLight;
    private boolean mIsCheckbox;
    private boolean mIsBullet;

    private PcTextSizeChoiceMenu mTextSizeMenu;

    private View.OnClickListener mOutActionListener = null;
    /**
     * One listener serves every toolbar button; it dispatches on the clicked view's id.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Snapshot of the size level taken before any action runs, so it reflects the state
            // prior to this click.
            mSizeState = getSizeLevel();
            // The outer listener is told about every click, with the root view as argument, before
            // the lock check; after a successful action it is called again with the button itself,
            // so a consumer may see two calls per click.
            if (mOutActionListener != null) {
                mOutActionListener.onClick(mRootView);
            }

            switch (view.getId()) {
                case R.id.undo:
                    // Returning here skips both the action and the second notification, leaving
                    // local flags and editor untouched.
                    if (isLock()) {
                        return;
                    }
                    undo();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.redo:
                    if (isLock()) {
                        return;
                    }
                    redo();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.bold:
                    if (isLock()) {
                        return;
                    }
                    bold();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.italic:
                    if (isLock()) {
                        return;
                    }
                    italic();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.underline:
                    if (isLock()) {
                        return;
                    }
                    underline();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;

                case R.id.bg_highlight:
                    if (isLock()) {
                        return;
                    }
                    bgHighLight();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.check:
                    if (isLock()) {
                        return;
                    }
                    checkbox();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.bullet:
                    if (isLock()) {
                        return;
                    }
                    bullet();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.center:
                    if (isLock()) {
                        return;
                    }
                    center();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                case R.id.right:
                    if (isLock()) {
                        return;
                    }
                    right();
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                // Gallery is not gated by the lock; its availability is governed by canInsert,
                // which toggles clickability instead.
                case R.id.gallery:
                    if (mOutActionListener != null) {
                        mOutActionListener.onClick(view);
                    }
                    break;
                // The size button only opens the menu; its post-action notification is sent from
                // onItemSelected once a size is actually picked.
                case R.id.size_group:
                    if (isLock()) {
                        return;
                    }
                    showTextSizeChoiceMenu(view);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Current popup position (0 to 2), kept consistent with mSizeLevel by updateTextSizeView and
     * onItemSelected; used to preselect the menu item and to ignore reselecting the same one.
     */
    private int mTextSizeMenuPos = 0;

    private int mSizeState = 0;

    /**
     * The root must be a RelativeLayout or the cast throws. mRootView is assigned before initView
     * because initTextSizeChoiceMenu reads its context; the editor is attached afterwards, which
     * works since initView never touches it.
     */
    public PcActionToolBarController(View rootView, INoteRichEditor editor) {
        mRootView = (RelativeLayout) rootView;
        initView(rootView);
        mEditor = editor;
        mEditor.setTextStyleStateListener(this);
    }

    public View getView() {
        return mRootView;
    }

    /**
     * Every id looked up here must exist under the root, or the following setOnClickListener
     * throws a NullPointerException. The size button gets no touch feedback, unlike the rest.
     */
    private void initView(View rootView) {
        mBtnUndo = rootView.findViewById(R.id.undo);
        mBtnUndo.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnUndo);

        mBtnRedo = rootView.findViewById(R.id.redo);
        mBtnRedo.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnRedo);

        mBtnBold = rootView.findViewById(R.id.bold);
        mBtnBold.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnBold);

        mBtnItalic = rootView.findViewById(R.id.italic);
        mBtnItalic.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnItalic);

        mBtnUnderline = rootView.findViewById(R.id.underline);
        mBtnUnderline.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnUnderline);

        mBtnBgHighLight = rootView.findViewById(R.id.bg_highlight);
        mBtnBgHighLight.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnBgHighLight);

        mBtnCheck = rootView.findViewById(R.id.check);
        mBtnCheck.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnCheck);

        mBtnBullet = rootView.findViewById(R.id.bullet);
        mBtnBullet.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnBullet);

        mBtnCenter = rootView.findViewById(R.id.center);
        mBtnCenter.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnCenter);

        mBtnRight = rootView.findViewById(R.id.right);
        mBtnRight.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnRight);

        mBtnGallery = rootView.findViewById(R.id.gallery);
        mBtnGallery.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnGallery);

        mBtnSize = rootView.findViewById(R.id.size_group);
        mBtnSize.setOnClickListener(mActionListener);

        initTextSizeChoiceMenu();


    }
    /**
     * Adds Folme press feedback driven by the view's own touch events.
     */
    private void setViewFolmeTouch(View view) {
        Folme.useAt(view).touch().handleTouchOf(view);
    }

    /**
     * Holds a single external listener; a new call replaces the previous one and null stops
     * notifications.
     */
    public void setActionListener(View.OnClickListener listener) {
        mOutActionListener = listener;
    }

    public void undo() {
        mEditor.undo();
    }

    public void redo() {
        mEditor.redo();
    }

    /**
     * Called with the editor's history state; a disabled button receives no clicks, so undo/redo
     * cannot run past the ends of the history.
     */
    public void updateUndoState(boolean canUndo, boolean canRedo) {
        mBtnUndo.setEnabled(canUndo);
        mBtnRedo.setEnabled(canRedo);
    }

    @Override
    public Context getContext() {
        return mRootView.getContext();
    }

    /**
     * Visibility is set before the fade so the alpha animation to 1 is visible when coming back
     * from a hidden state.
     */
    @Override
    public void show() {
        mRootView.setVisibility(View.VISIBLE);
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f);
    }

    /**
     * Only alpha is animated here; the view becomes GONE in mHideListener once the fade completes,
     * so it keeps taking layout space until then.
     */
    @Override
    public void hide() {
        Folme.useAt(mRootView).state()
                .to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mHideListener));
    }

    @Override
    public void hideWithoutAnim() {

    }

    /**
     * Completion callback for the hide fade; it turns the faded-out root to GONE.
     */
    private TransitionListener mHideListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            mRootView.setVisibility(View.GONE);
        }

    };

    @Override
    public void lock() {
        mIsLock = true;
    }

    @Override
    public void unlock() {
        mIsLock = false;
    }

    @Override
    public void isNeedLock(boolean lock) {

    }

    /**
     * Disabled state is shown at half alpha and blocks clicks; the null check allows calls before
     * the gallery button has been bound.
     */
    @Override
    public void canInsert(boolean canInsert) {
        if (mBtnGallery != null) {
            mBtnGallery.setAlpha(canInsert ? 1.0f : 0.5f);
            mBtnGallery.setClickable(canInsert);
        }
    }

    @Override
    public void updateTheme(Theme theme, NoteThemeResCache noteResCache) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onConfigChanged() {

    }

    @Override
    public void onViewMode() {

    }

    @Override
    public void onEditTitleMode() {

    }

    @Override
    public void onEditContentMode() {

    }

    @Override
    public void onViewMode(boolean isShowTransitionAnimation) {

    }

    @Override
    public void onFirstEditContentMode(boolean fromEdit, boolean fromPaste) {

    }

    @Override
    public void onEditContentMode(boolean delayShowInput, boolean isShowTransitionAnimation) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setReadOnlyActionListener(ReadOnlyActionListener readOnlyActionListener) {

    }

    @Override
    public void checkAndCollapseThemePanel() {

    }

    @Override
    public boolean isTextStylePanelShowed() {
        return false;
    }

    @Override
    public View.OnClickListener getViewClickListener() {
        return null;
    }

    @Override
    public boolean ismIsShowThemeChooser() {
        return false;
    }

    @Override
    public void collapsePanel(Animator.AnimatorListener animListener) {

    }

    @Override
    public void collapsePanel(Animator.AnimatorListener animListener, boolean runAnimation) {

    }

    @Override
    public void dismissPopupWindow() {

    }

    @Override
    public void setNeedDelayShowInput(boolean needDelayShowInput) {

    }

    @Override
    public void toggleThemeChooserFromHead() {

    }

    /**
     * Updates only the local flag and button, not the editor; used for editor callbacks so
     * reported state is not sent back as a new command.
     */
    public void bold(boolean isBold) {
        mIsBold = isBold;
        updateState(R.id.bold);
    }

    /**
     * Toggles the local flag first, then asks the editor to toggle bold, so the button flips at
     * once without waiting for a callback.
     */
    @Override
    public void bold() {
        bold(!isBold());
        mEditor.setFontBold();
    }

    public void italic(boolean isItalic) {
        mIsItalic = isItalic;
        updateState(R.id.italic);
    }

    @Override
    public void italic() {
        italic(!isItalic());
        mEditor.setFontItalic();

    }

    @Override
    public void left() {

    }

    /**
     * Refreshes the size label and menu position without telling the editor; setSize is the
     * variant that also sends the level to it.
     */
    @Override
    public void fontSize(int sizeLevel) {
        mSizeLevel = sizeLevel;
        updateTextSizeView(sizeLevel);
    }

    private void setSize(int sizeLevel) {
        fontSize(sizeLevel);
        mEditor.setFontSizeLevel(sizeLevel);
    }

    public void underline(boolean isUnderline) {
        mIsUnderline = isUnderline;
        updateState(R.id.underline);
    }

    @Override
    public void underline() {
        underline(!isUnderline());
        mEditor.setUnderline();
    }

    @Override
    public void strikeThrough() {

    }

    /**
     * Does nothing when the editor refuses centring; otherwise onCenter(true) also clears right
     * alignment locally before the editor applies the change.
     */
    @Override
    public void center() {
        if (mEditor.canAlignCenter()) {
            onCenter(!isCenter());
            mEditor.setAlignCenter();
        }
    }

    @Override
    public void right() {
        if (mEditor.canAlignRight()) {
            onRight(!isRight());
            mEditor.setAlignRight();
        }
    }

    @Override
    public void fontSize() {

    }

    /**
     * Same optimistic pattern as bold(): flip the flag and button, then let the editor toggle the
     * highlight.
     */
    @Override
    public void bgHighLight() {
        onBgHighLight(!isBgHighLight());
        mEditor.setBgHighLight();
    }

    /**
     * When the editor refuses the new element, a toast explains it and false is returned with no
     * flag or editor change.
     */
    @Override
    public boolean checkbox() {
        if (!mEditor.canAddNewElement(40)) {
            Toast.makeText(getView().getContext(), R.string.warn_cannot_add_new_checkbox, Toast.LENGTH_SHORT).show();
            return false;
        }
        mIsCheckbox = !isCheckbox();
        updateState(R.id.check);
        mEditor.setCheckbox();
        return true;
    }

    @Override
    public void toggleCheckBox() {

    }

    /**
     * Unlike checkbox(), no local flag is toggled here; the bullet button's selected state changes
     * only through the onBullet callback.
     */
    @Override
    public boolean bullet() {
        if (!mEditor.canAddNewElement(10)) {
            Toast.makeText(getView().getContext(), R.string.warn_cannot_add_new_bullet, Toast.LENGTH_SHORT).show();
            return false;
        }
        mEditor.setEditorBullet();
        return true;
    }

    @Override
    public void quote() {

    }

    @Override
    public void H1() {

    }

    @Override
    public void H2() {

    }

    @Override
    public void H3() {

    }

    @Override
    public void indentLeft() {

    }

    @Override
    public void indentRight() {

    }

    @Override
    public void canIndent(boolean canIndent) {

    }

    @Override
    public void canUndent(boolean canUndent) {

    }

    @Override
    public void setOnVisibleChangedListener(INoteEditToolBar.OnVisibleChangedListener onVisibleChangedListener) {

    }

    @Override
    public void setOnThemeChosenListener(ThemeChooserGroup.OnThemeChosenListener onThemeChosenListener) {

    }

    @Override
    public void resetEditBarStatus() {

    }

    /**
     * The getters below feed getState, so changing what they return changes which buttons show as
     * selected.
     */
    @Override
    public int getSizeLevel() {
        return mSizeLevel;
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
    public boolean isUnderline() {
        return mIsUnderline;
    }

    @Override
    public boolean isStrikeThrough() {
        return false;
    }

    @Override
    public boolean isLeft() {
        return mIsLeft;
    }

    @Override
    public boolean isCenter() {
        return mIsCenter;
    }

    @Override
    public boolean isRight() {
        return mIsRight;
    }

    @Override
    public boolean isBgHighLight() {
        return mIsBgHighLight;
    }

    @Override
    public boolean isCheckbox() {
        return mIsCheckbox;
    }

    @Override
    public boolean isBullet() {
        return mIsBullet;
    }

    @Override
    public boolean isListBullet() {
        return false;
    }

    @Override
    public boolean isQuote() {
        return false;
    }

    @Override
    public boolean isH1() {
        return false;
    }

    @Override
    public boolean isH2() {
        return false;
    }

    @Override
    public boolean isH3() {
        return false;
    }

    @Override
    public boolean isIndentLeft() {
        return false;
    }

    @Override
    public boolean isIndentRight() {
        return false;
    }

    @Override
    public boolean isCanSplitLine() {
        return false;
    }

    /**
     * Returns all flags to defaults: left alignment on, every other style off, size level 0.
     * updateTextSizeView(0) also resets the label to body text and the menu position to 0.
     */
    @Override
    public void resetRichTextStatus() {

        mIsBold = false;
        mIsItalic = false;

        mIsLeft = true;
        mIsCenter = false;

        mSizeLevel = 0;
        updateTextSizeView(0);


        mIsUnderline = false;
        mIsBgHighLight = false;
        mIsBullet = false;
        mIsCheckbox = false;
        mIsRight = false;
        mBtnBold.setSelected(false);
        mBtnItalic.setSelected(false);
        mBtnCenter.setSelected(false);

        mBtnUnderline.setSelected(false);
        mBtnRight.setSelected(false);
        mBtnBullet.setSelected(false);
        mBtnBgHighLight.setSelected(false);
    }

    @Override
    public void onBold(boolean isBold) {
        bold(isBold);
    }

    @Override
    public void onItalic(boolean isItalic) {
        italic(isItalic);
    }

    @Override
    public void onLeft(boolean isLeft) {

    }

    /**
     * Only the true branch calls onRight, and onRight(false) does not call back, so the mutual
     * calls end after one step. Example: with right selected, onCenter(true) runs onRight(false),
     * which clears mIsRight and deselects the right button, then the center button is selected.
     */
    @Override
    public void onCenter(boolean isCenter) {
        mIsCenter = isCenter;
        if(mIsCenter){
            onRight(false);
            onLeft(false);
        }
        updateState(R.id.center);
    }

    /**
     * Mirror of onCenter: enabling right clears center, and disabling right leaves the other
     * alignments as they are.
     */
    @Override
    public void onRight(boolean isRight) {
        mIsRight = isRight;
        if(mIsRight){
            onCenter(false);
            onLeft(false);
        }
        updateState(R.id.right);
    }

    @Override
    public void onStrikeThrough(boolean isStrikeThrough) {
    }

    @Override
    public void onUnderline(boolean isUnderline) {
        underline(isUnderline);
    }

    @Override
    public void onBgHighLight(boolean isBgHighLight) {
        mIsBgHighLight = isBgHighLight;
        updateState(R.id.bg_highlight);
    }

    @Override
    public void onCheckbox(boolean isCheckbox) {

    }

    /**
     * Sole writer of mIsBullet apart from resetRichTextStatus, since bullet() leaves the flag to
     * the editor's callback.
     */
    @Override
    public void onBullet(boolean isBullet) {
        mIsBullet = isBullet;
        updateState(R.id.bullet);

    }

    @Override
    public void onListBullet(boolean isListBullet) {
    }

    @Override
    public void onQuote(boolean isQuote) {
    }

    @Override
    public void onH1(boolean isH1) {
    }

    @Override
    public void onH2(boolean isH2) {
    }

    @Override
    public void onH3(boolean isH3) {
    }

    /**
     * Size reported by the editor; it goes through fontSize so only the view updates and nothing
     * is sent back to the editor.
     */
    @Override
    public void onFontSize(int fontSize) {
        fontSize(fontSize);
    }

    @Override
    public void onGallery(boolean isGallery) {
    }

    @Override
    public void onFocusAble(boolean isFocusAble) {
    }

    @Override
    public void onSpliteLine(boolean isSpliteLine) {
    }

    @Override
    public void splitLine() {

    }

    @Override
    public void setExternalClickListener(View.OnClickListener listenr) {

    }

    /**
     * Read by the click handler before each editing action.
     */
    private boolean isLock() {
        return mIsLock;
    }

    @Override
    public void startAudioInput() {

    }

    @Override
    public void stopAudioInput() {

    }

    @Override
    public void updateAudioVolume(float volumeUpt) {

    }

    @Override
    public void closeAudioRecordPanel() {

    }

    @Override
    public void toggleAudioRecordPanel() {

    }

    /**
     * Builds the size popup once at setup; the listener maps the chosen position to a size level
     * and forwards it to the editor.
     */
    private void initTextSizeChoiceMenu() {
        mTextSizeMenu = new PcTextSizeChoiceMenu(mRootView.getContext());
        mTextSizeMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            // Reselecting the current position is ignored, so the editor and outer listener see no
            // duplicate change. Example: picking position 1 calls setSize(2), fontSize(2) labels
            // it title level 1 and stores position 1 again, then the outer listener receives the
            // size button.
            @Override
            public void onItemSelected(View view, int position) {
                if(mTextSizeMenuPos == position){
                    return;
                }
                mTextSizeMenuPos = position;
                // menu position -> editor size level
                switch (position) {
                    case 0:
                        setSize(0);
                        break;
                    case 1:
                        setSize(2);
                        break;
                    case 2:
                        setSize(1);
                        break;
                }
                if (mOutActionListener != null) {
                    mOutActionListener.onClick(mBtnSize);
                }
            }
        });
    }

    /**
     * Preselects the stored position so the popup opens on the current size.
     */
    private void showTextSizeChoiceMenu(View anchor) {
        mTextSizeMenu.setSelectedItem(mTextSizeMenuPos);
        mTextSizeMenu.show(anchor, null);
    }

    /**
     * Inverse of the popup mapping: level 1 shows position 2 and level 2 shows position 1. A level
     * outside 0 to 2 matches no case and leaves both label and position unchanged.
     */
    private void updateTextSizeView(int fontSizeLevel) {
        TextView itemContent = (TextView) mBtnSize.findViewById(R.id.text_size_content);

        switch (fontSizeLevel) {
            case 0 :
                itemContent.setText(itemContent.getResources().getString(R.string.pc_note_edit_text_format_body));
                mTextSizeMenuPos = 0;
                break;
            case 1 :
                itemContent.setText(itemContent.getResources().getString(R.string.pc_note_edit_text_format_title_level2));
                mTextSizeMenuPos = 2;
                break;
            case 2 :
                itemContent.setText(itemContent.getResources().getString(R.string.pc_note_edit_text_format_title_level1));
                mTextSizeMenuPos = 1;
                break;
        }
    }

    /**
     * Looks the button up by id under the root each time, so any id passed here must be present in
     * that layout or button is null.
     */
    public void updateState(int buttonId) {
        View button = mRootView.findViewById(buttonId);
        button.setSelected(getState(buttonId));
    }

    /**
     * The check and checkbox ids share the checkbox flag; ids with no case, such as gallery,
     * always read as unselected.
     */
    private boolean getState(int buttonId) {
        switch (buttonId) {
            case R.id.bold:
                return isBold();
            case R.id.italic:
                return isItalic();
            case R.id.underline:
                return isUnderline();
            case R.id.left:
                return isLeft();
            case R.id.center:
                return isCenter();
            case R.id.check:
            case R.id.checkbox:
                return isCheckbox();
            case R.id.right:
                return isRight();
            case R.id.bg_highlight:
                return isBgHighLight();
            case R.id.bullet:
                return isBullet();
            default:
                return false;
        }
    }

    /**
     * The target's drawable must be an AnimatedVectorDrawable or the cast throws; start plays its
     * animation one time.
     */
    private void toggleButtonOnce(ImageView target) {
        AnimatedVectorDrawable animation = (AnimatedVectorDrawable) target.getDrawable();
        animation.start();
    }

    @Override
    public void updateNavigationHeight(int navigationHeight) {
        // do nothing.
    }

    @Override
    public void setWorkingNote(WorkingNote workingNote) {

    }

    @Override
    public void updateLayout() {

    }

    @Override
    public void removeShowSoftInputTask() {

    }

    @Override
    public void toggleInsertImage() {

    }

    @Override
    public void toggleInsertDoodle() {

    }

    @Override
    public boolean shouldHideSoftInput() {
        return false;
    }

    @Override
    public void show(boolean showInput, boolean isShowTransitionAnimation) {

    }

    @Override
    public void hideToolbarAndShowInput() {

    }

    @Override
    public boolean ismToolbarIsShow() {
        return false;
    }

    @Override
    public boolean listBullet() {
        return false;
    }

    @Override
    public void setMarginStart() {

    }

    @Override
    public void setTextStylePanelVisible(boolean visible, boolean withAnim) {

    }
}
