/*
 * Drives the pad note editor's formatting toolbar. Every button click goes through one shared
 * listener, which first tells the outside listener (with the root view) and then, for most actions
 * and only while the toolbar is unlocked, flips the matching local flag, repaints that button's
 * selected state and passes the new value and the action to the PadNoteEditor. The one-argument
 * setters change only the flag and the button, so callers can mirror the editor's formatting
 * without applying it again. Text size is picked from a popup menu whose position is kept in step
 * with the size code. Show and hide fade the root with Folme, and hide sets GONE only once the
 * fade has finished.
 */
package com.miui.pc.feature.notes;

import android.graphics.drawable.AnimatedVectorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.tool.MiStatHelper;
import com.miui.pc.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadActionToolBarController implements IPadNotesEditor.ToolBar {
    private RelativeLayout mRootView;
    private PadTextSizeChoiceMenu mTextSizeMenu;

    private ImageView mBtnUnderline;
    private ImageView mBtnCenter;
    private ImageView mBtnCheck;
    private View mBtnUndo;
    private View mBtnRedo;
    private ImageView mBtnBold;
    private ImageView mBtnItalic;
    private View mBtnSize;
    private ImageView mBtnAudio;
    private ImageView mBtnGallery;
    private ImageView mBtnRight;
    private ImageView mBtnBgHighLight;
    private ImageView mBtnEditTheme;
    private ImageView mBtnBullet;
    private ImageView mBtnRichText;
    private boolean mIsLock = false;
    private View.OnClickListener mOutActionListener = null;
    private PadNoteEditor mEditor;
    /**
     * The outside listener is told about every click with the root view before the lock is
     * checked, so it still hears clicks that the lock then drops. Each formatting case returns
     * early while locked, before touching any state or the editor.
     */
    private View.OnClickListener mActionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSizeState = getSize();
            if(mOutActionListener != null){
                mOutActionListener.onClick(mRootView);
            }
            switch (v.getId()) {
                case R.id.size_group:
                    if (isLock()) {
                        return;
                    }
                    showTextSizeChoiceMenu(v);
                    break;
                case R.id.bold:
                    if (isLock()) {
                        return;
                    }
                    bold();
                    MiStatHelper.trackEvent("func", "editor_toolbar_bold");
                    break;
                case miuix.nest.R.id.italic:
                    if (isLock()) {
                        return;
                    }
                    italic();
                    MiStatHelper.trackEvent("func", "editor_toolbar_italic");
                    break;
                case R.id.underline:
                    if (isLock()) {
                        return;
                    }
                    underline();
                    MiStatHelper.trackEvent("func", "editor_toolbar_underline");
                    break;
                case R.id.center:
                    if (isLock()) {
                        return;
                    }
                    center();
                    break;
                case R.id.right:
                    if (isLock()) {
                        return;
                    }
                    right();
                    MiStatHelper.trackEvent("func", "editor_toolbar_right");
                    break;
                case R.id.check:
                    if (isLock()) {
                        return;
                    }
                    check();
                    break;
                case R.id.bullet:
                    if (isLock()) {
                        return;
                    }
                    bullet();
                    break;
                case R.id.bg_highlight:
                    if (isLock()) {
                        return;
                    }
                    bgHighLight();
                    break;
                // Gallery is the only case with no lock check. The outside listener is called a
                // second time here, now with the gallery view itself, so it can tell this action
                // apart by the view's id.
                case R.id.gallery:
                    if(mOutActionListener != null){
                        mOutActionListener.onClick(v);
                    }
                    break;
                case R.id.undo:
                    if (isLock()) {
                        return;
                    }
                    undo();
                    MiStatHelper.trackEvent("func", "editor_toolbar_undo");
                    break;
                case R.id.redo:
                    if (isLock()) {
                        return;
                    }
                    redo();
                    MiStatHelper.trackEvent("func", "editor_toolbar_redo");
                    break;
            }
        }
    };

    @Override
    public void clearFormat() {

    }

    /**
     * Menu position of the current text size (0 to 2). It is not the same number as the size code:
     * position 1 means size 2 and position 2 means size 1. updateTextSizeView keeps the two in
     * step.
     */
    private int mTextSizeMenuPos = 0;
    private int mSize;
    private boolean mIsBold;
    private boolean mIsItalic;
    private boolean mIsUnderline;
    private boolean mIsCenter;
    private boolean mIsRight;
    private boolean mIsBullet;
    private boolean mIsBgHighLight;
    private int mSizeState = 0;

    /**
     * rootView must be a RelativeLayout holding every button id that initView looks up, or the
     * cast or a null lookup throws here.
     */
    public PadActionToolBarController(View rootView, PadNoteEditor editor) {
        mRootView = (RelativeLayout) rootView;
        initView(rootView);
        mEditor = editor;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Each button gets the shared click listener and Folme touch feedback. The size group gets
     * only the listener. The size menu is built last because its listener works on fields that are
     * set here.
     */
    private void initView(View v) {
        mBtnUndo = v.findViewById(R.id.undo);
        mBtnUndo.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnUndo);

        mBtnRedo = v.findViewById(R.id.redo);
        mBtnRedo.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnRedo);

        mBtnBold = (ImageView) v.findViewById(R.id.bold);
        mBtnBold.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnBold);

        mBtnItalic = (ImageView) v.findViewById(miuix.nest.R.id.italic);
        mBtnItalic.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnItalic);

        mBtnUnderline = (ImageView) v.findViewById(R.id.underline);
        mBtnUnderline.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnUnderline);

        mBtnBgHighLight = (ImageView) v.findViewById(R.id.bg_highlight);
        mBtnBgHighLight.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnBgHighLight);

        mBtnCheck = (ImageView) v.findViewById(R.id.check);
        mBtnCheck.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnCheck);

        mBtnBullet = (ImageView) v.findViewById(R.id.bullet);
        mBtnBullet.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnBullet);

        mBtnCenter = (ImageView) v.findViewById(R.id.center);
        mBtnCenter.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnCenter);

        mBtnRight = (ImageView) v.findViewById(R.id.right);
        mBtnRight.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnRight);

        mBtnGallery = (ImageView) v.findViewById(R.id.gallery);
        mBtnGallery.setOnClickListener(mActionListener);
        setViewFolmeTouch(mBtnGallery);

        mBtnSize = (View) v.findViewById(R.id.size_group);
        mBtnSize.setOnClickListener(mActionListener);

        initTextSizeChoiceMenu();
    }

    private void setViewFolmeTouch(View v) {
        // Adds Folme's press feedback animation to the view's own touches.
        Folme.useAt(v).touch().handleTouchOf(v);
    }

    @Override
    public void setActionListener(View.OnClickListener listener) {
        mOutActionListener = listener;
    }

    /**
     * Visibility is set before the fade so that a view left GONE by hide can be seen fading back
     * in to full alpha.
     */
    @Override
    public void show(boolean animate) {
        mRootView.setVisibility(View.VISIBLE);
        Folme.useAt(mRootView)
                .state()
                .to(ViewProperty.ALPHA,1f);
    }

    /**
     * Only alpha is animated here. The view stays laid out during the fade and goes GONE in
     * mHideListener when the transition completes.
     */
    @Override
    public void hide(boolean animate) {
        Folme.useAt(mRootView)
                .state()
                .to(ViewProperty.ALPHA,0f,mHideListener);
    }

    /**
     * Runs at the end of the hide fade and removes the toolbar from layout.
     */
    private TransitionListener mHideListener = new TransitionListener(){
        @Override
        public void onComplete(Object toTag, UpdateInfo update) {
            super.onComplete(toTag, update);
            mRootView.setVisibility(View.GONE);
        }
    };

    /**
     * The lock is checked only in the click listener. Direct calls such as bold() or undo() still
     * reach the editor while locked.
     */
    @Override
    public void lock() {
        mIsLock = true;
    }

    @Override
    public void unlock() {
        mIsLock = false;
    }

    @Override
    public void undo() {
        mEditor.undo();
    }

    @Override
    public void redo() {
        mEditor.redo();
    }

    @Override
    public void updateUndoState(boolean canUndo, boolean canRedo) {
        // Greys out undo or redo when the editor has nothing to undo or redo.
        mBtnUndo.setEnabled(canUndo);
        mBtnRedo.setEnabled(canRedo);
    }

    /**
     * The flag must flip before isBold() is read. For example, false becomes true, the button is
     * selected, then the editor gets bold(true) and then the no-argument bold() that applies it.
     */
    @Override
    public void bold() {
        bold(!isBold());
        mEditor.bold(isBold());
        mEditor.bold();
    }

    @Override
    public void bold(boolean isBold) {
        mIsBold = isBold;
        updateState(R.id.bold);
    }

    @Override
    public void italic() {
        italic(!isItalic());
        mEditor.italic(isItalic());
        mEditor.italic();
    }

    @Override
    public void italic(boolean isItalic) {
        mIsItalic = isItalic;
        updateState(miuix.nest.R.id.italic);
    }

    @Override
    public void sizeH1() {

    }

    @Override
    public void sizeH2() {

    }

    /**
     * Same pattern as the toggles: size(size) updates the flag and the label first, then the
     * editor gets the value and the no-argument call that applies it.
     */
    private void setSize(int size) {
        size(size);
        mEditor.size(getSize());
        mEditor.size();
    }

    @Override
    public void size() {

    }

    @Override
    public void size(int size) {
        mSize = size;
        updateTextSizeView(mSize);
    }

    @Override
    public boolean isSizeH1() {
        return false;
    }

    @Override
    public boolean isSizeH2() {
        return false;
    }

    @Override
    public void underline() {
        underline(!isUnderline());
        mEditor.underline(isUnderline());
        mEditor.underline();
    }

    @Override
    public void underline(boolean isUnderline) {
        mIsUnderline = isUnderline;
        updateState(R.id.underline);
    }

    @Override
    public void center() {
        center(!isCenter());
        mEditor.center(isCenter());
        mEditor.center();
    }

    @Override
    public void center(boolean isCenter) {
        mIsCenter = isCenter;
        if (mIsCenter) {
            right(false);
        }
        updateState(R.id.center);
    }

    @Override
    public void right() {
        right(!isRight());
        mEditor.right(isRight());
        mEditor.right();
    }

    @Override
    public void right(boolean isRight) {
        mIsRight = isRight;
        if (mIsRight) {
            center(false);
        }
        updateState(R.id.right);
    }

    @Override
    public void bgHighLight() {
        bgHighLight(!isBgHighLight());
        mEditor.bgHighLight(isBgHighLight());
        mEditor.bgHighLight();
    }

    @Override
    public void bgHighLight(boolean isBgHighLight) {
        mIsBgHighLight = isBgHighLight;
        updateState(R.id.bg_highlight);
    }

    @Override
    public boolean check() {
        updateState(R.id.check);
        return mEditor.check();
    }

    @Override
    public boolean bullet() {
        if(mEditor.bullet()){
            return true;
        };
        return false;
    }

    @Override
    public void bullet(boolean isBullet) {
        mIsBullet = isBullet;
        updateState(R.id.bullet);
    }

    @Override
    public int getSize() {
        return mSize;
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
    public boolean isBullet() {
        return mIsBullet;
    }

    @Override
    public void resetRichTextStatus() {
        mEditor.resetRichTextStatus();
        mIsBold = false;
        mIsItalic = false;
        mIsCenter = false;
        mSize = 0;
        updateTextSizeView(mSize);
        mIsUnderline = false;
        mIsBgHighLight = false;
        mIsBullet = false;
        mIsRight = false;
        mBtnBold.setSelected(false);
        mBtnItalic.setSelected(false);
        mBtnCenter.setSelected(false);
        mBtnUnderline.setSelected(false);
        mBtnRight.setSelected(false);
        mBtnBullet.setSelected(false);
        mBtnBgHighLight.setSelected(false);
    }

    private boolean isLock() {
        return mIsLock;
    }

    private void initTextSizeChoiceMenu() {
        mTextSizeMenu = new PadTextSizeChoiceMenu(mRootView.getContext());
        mTextSizeMenu.setOnMenuListener(new IPopMenu.OnMenuListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onItemSelected(View v, int position) {
                if (mTextSizeMenuPos == position) {
                    return;
                }
                mTextSizeMenuPos = position;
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
                    default:
                        break;
                }
            }
        });
    }

    private void showTextSizeChoiceMenu(View v) {
        // Preselects the item that matches the current size before the menu opens at the button.
        mTextSizeMenu.setSelectedItem(mTextSizeMenuPos);
        mTextSizeMenu.show(v, null);
    }

    private void updateTextSizeView(int size) {
        // Size codes 2, 1 and 0 show the level-1 title, the level-2 title and body text, and set
        // menu positions 1, 2 and 0. Any other code leaves both the label and the position as they
        // were.
        TextView tv = (TextView) mBtnSize.findViewById(R.id.text_size_content);
        switch (size) {
            case 2:
                tv.setText(tv.getResources().getString(R.string.pc_note_edit_text_format_title_level1));
                mTextSizeMenuPos = 1;
                break;
            case 1:
                tv.setText(tv.getResources().getString(R.string.pc_note_edit_text_format_title_level2));
                mTextSizeMenuPos = 2;
                break;
            case 0:
                tv.setText(tv.getResources().getString(R.string.pc_note_edit_text_format_body));
                mTextSizeMenuPos = 0;
                break;
            default:
                break;
        }
    }

    public void updateState(int id) {
        // Looks the view up under the root and sets its selected state from the matching flag. Ids
        // without a case in getState become unselected.
        mRootView.findViewById(id).setSelected(getState(id));
    }

    private boolean getState(int id) {
        boolean selected = false;
        switch (id) {
            case R.id.bold:
                selected = isBold();
                break;
            case miuix.nest.R.id.italic:
                selected = isItalic();
                break;
            case R.id.underline:
                selected = isUnderline();
                break;
            case R.id.center:
                selected = isCenter();
                break;
            case R.id.right:
                selected = isRight();
                break;
            case R.id.bg_highlight:
                selected = isBgHighLight();
                break;
            case R.id.bullet:
                selected = isBullet();
                break;
            default:
                break;
        }
        return selected;
    }

    private void toggleButtonOnce(ImageView iv) {
        // The button's drawable must be an AnimatedVectorDrawable, or the cast throws. start plays
        // its animation once.
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) iv.getDrawable();
        avd.start();
    }
    @Override
    public void updateStyle(int style) {

    }
}
