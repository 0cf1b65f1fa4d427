/*
 * Keeps the rich-text toolbar's view of the current text style as one flag per style plus a font
 * size level, and leaves drawing the buttons to subclasses. User actions such as bold() or H1()
 * flip the cached flag and pass the new value to the matching on* method. The editor can also call
 * the on* methods directly to report the real state. Each on* method stores its flag and calls
 * updateState with that button's view id, and getRichStyleState maps a view id back to its flag.
 * The on* methods also keep headings and alignments mutually exclusive.
 */
package com.miui.notes.component.noteedit;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public abstract class BaseNoteRichEditToolbarController implements IBaseNoteEditToolbarController {
    /**
     * Every id here has a case in getRichStyleState and is refreshed through updateState by
     * resetRichTextStatus, so a new style button needs an entry in both places.
     */
    protected static final int[] STYLE_VIEW_IDS = new int[]{
            R.id.bold,
            R.id.italic,
            R.id.underline,
            R.id.bg_highlight,

            R.id.left,
            R.id.center,
            R.id.right,

            R.id.check,
            R.id.indentleft,
            R.id.indentright,
            R.id.bullet,
            R.id.strikethrough,
            R.id.listbullet,
            R.id.split_line,
            R.id.quote,

            R.id.thrid_level,
            R.id.first_level,
            R.id.second_level
    };
    /**
     * Size buttons are refreshed through updateSizeState, not updateState.
     */
    protected static final int[] FONT_SIZE_VIEW_ID = new int[]{
            R.id.increase_font, R.id.reduce_font
    };
    protected boolean mIsAllH1;
    protected boolean mIsAllH2;
    protected boolean mIsAllH3;
    protected boolean mCanIndent;
    protected boolean mCanUndent;
    /**
     * Reset to 0; getFontSizeType treats 0 and 2 as the two ends of the range.
     */
    protected int mSizeLevelNow;
    protected boolean mIsStrikeThrough;
    protected boolean mIsBold;
    protected boolean mIsItalic;
    protected boolean mIsUnderline;
    protected boolean mIsBgHighLight;
    protected boolean mIsBullet;
    protected boolean mIsLeft;
    protected boolean mIsRight;
    protected boolean mIsCenter;
    protected boolean mIsCheck;
    protected boolean mCanSplitLine;
    protected boolean mIsQuote;
    protected boolean mIsListBullet;
    protected Theme mNoteTheme;
    protected Activity mActivity;
    protected View mToolbarRootView;

    /**
     * initView and updateLayout are called from this constructor, so subclass overrides run before
     * the subclass's own field initializers and constructor body.
     */
    public BaseNoteRichEditToolbarController(Activity hostActivity, View toolbarRootView) {
        this.mActivity = hostActivity;
        this.mToolbarRootView = toolbarRootView;
        initView(toolbarRootView);
        updateLayout();
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * Toggles relative to the cached flag, so calling H1 on text already marked H1 turns it off.
     */
    @Override
    public void H1() {
        onH1(!this.mIsAllH1);
    }

    @Override
    public void H2() {
        onH2(!this.mIsAllH2);
    }

    @Override
    public void H3() {
        onH3(!this.mIsAllH3);
    }

    /**
     * Empty here; the indent buttons only reflect the flags set through canIndent and canUndent.
     */
    @Override
    public void indentLeft() {
    }

    @Override
    public void indentRight() {
    }

    @Override
    public void bold() {
        onBold(!this.mIsBold);
    }

    @Override
    public void italic() {
        onItalic(!this.mIsItalic);
    }

    /**
     * Applies only when the subclass allows the alignment, and then toggles it, so calling left()
     * while already left-aligned clears the left flag.
     */
    @Override
    public void left() {
        if (canAlignNormal()) {
            doSetLeft();
        }
    }

    @Override
    public void center() {
        if (canAlignCenter()) {
            doSetCenter();
        }
    }

    @Override
    public void right() {
        if (canAlignRight()) {
            doSetRight();
        }
    }

    @Override
    public void fontSize() {
        // Reapplies the stored level; onFontSize only records it and does not refresh the size
        // buttons.
        onFontSize(mSizeLevelNow);
    }

    @Override
    public void fontSize(int level) {
        onFontSize(level);
    }

    @Override
    public void underline() {
        onUnderline(!this.mIsUnderline);
    }

    @Override
    public void bgHighLight() {
        onBgHighLight(!this.mIsBgHighLight);
    }

    @Override
    public void strikeThrough() {
        onStrikeThrough(!this.mIsStrikeThrough);
    }

    @Override
    public void splitLine() {
    }

    @Override
    public void quote() {
        onQuote(!this.mIsQuote);
        // onQuote has already stored the new state, so isNeedLock receives its inverse: turning
        // quote on passes false.
        isNeedLock(!mIsQuote);
    }

    @Override
    public boolean listBullet() {
        // Turning an existing list bullet off skips the check. Adding one first asks
        // canAddNewElement with an extra width of 10 and the bullet warning string id. The return
        // value tells whether the style was applied.
        if (isListBullet()
                || canAddNewElement(10, R.string.warn_cannot_add_new_bullet)) {
            doSetListBullet();
            return true;
        }
        return false;
    }

    @Override
    public boolean bullet() {
        if (isBullet()
                || canAddNewElement(10, R.string.warn_cannot_add_new_bullet)) {
            doSetBullet();
            return true;
        }
        return false;
    }

    @Override
    public boolean checkbox() {
        // Same check as for bullets, but with an extra width of 40 and the checkbox warning string
        // id.
        if (isCheckbox()
                || canAddNewElement(40, R.string.warn_cannot_add_new_checkbox)) {
            doSetCheckbox();
            return true;
        }
        return false;
    }

    protected void doSetLeft() {
        onLeft(!mIsLeft);
    }

    protected void doSetCenter() {
        onCenter(!this.mIsCenter);
    }

    protected void doSetRight() {
        onRight(!this.mIsRight);
    }

    protected abstract boolean canAlignNormal();

    protected abstract boolean canAlignCenter();

    protected abstract boolean canAlignRight();

    protected abstract void doSetListBullet();

    protected abstract void doSetBullet();

    protected abstract void doSetCheckbox();

    /**
     * Decides whether a bullet or checkbox can be added, given the extra width; errorMsgId is the
     * warning string id passed for the refusal case.
     */
    protected abstract boolean canAddNewElement(int extraWidth, int errorMsgId);

    public boolean isH1() {
        return this.mIsAllH1;
    }

    public boolean isH2() {
        return this.mIsAllH2;
    }

    public boolean isH3() {
        return this.mIsAllH3;
    }

    public boolean isBold() {
        return this.mIsBold;
    }

    public boolean isItalic() {
        return this.mIsItalic;
    }

    public boolean isLeft() {
        return this.mIsLeft;
    }

    public boolean isCenter() {
        return this.mIsCenter;
    }

    @Override
    public int getSizeLevel() {
        return mSizeLevelNow;
    }

    @Override
    public boolean isUnderline() {
        return this.mIsUnderline;
    }

    @Override
    public boolean isRight() {
        return this.mIsRight;
    }

    @Override
    public boolean isBgHighLight() {
        return this.mIsBgHighLight;
    }

    @Override
    public boolean isCheckbox() {
        return this.mIsCheck;
    }

    @Override
    public boolean isBullet() {
        return this.mIsBullet;
    }

    @Override
    public boolean isStrikeThrough() {
        return this.mIsStrikeThrough;
    }

    @Override
    public boolean isListBullet() {
        return this.mIsListBullet;
    }

    @Override
    public boolean isCanSplitLine() {
        return this.mCanSplitLine;
    }

    @Override
    public boolean isQuote() {
        return this.mIsQuote;
    }

    @Override
    public boolean isIndentRight() {
        return this.mCanIndent;
    }

    @Override
    public boolean isIndentLeft() {
        return this.mCanUndent;
    }

    @Override
    public void onH1(boolean state) {
        this.mIsAllH1 = state;
        updateState(R.id.first_level);
        // Setting H1 clears any other heading. With H2 on, onH1(true) calls onH2(false), which
        // stores false and stops, because its own guard needs mIsAllH2 true. onH2 and onH3 follow
        // the same pattern.
        if (mIsAllH1 && (mIsAllH2 || mIsAllH3)) {
            if (mIsAllH2) {
                onH2(!this.mIsAllH2);
            }

            if (mIsAllH3) {
                onH3(!this.mIsAllH3);
            }
        }
    }

    @Override
    public void onH2(boolean state) {
        this.mIsAllH2 = state;
        updateState(R.id.second_level);
        if (mIsAllH2 && (mIsAllH1 || mIsAllH3)) {
            if (mIsAllH1) {
                onH1(!this.mIsAllH1);
            }

            if (mIsAllH3) {
                onH3(!this.mIsAllH3);
            }
        }
    }

    @Override
    public void onH3(boolean state) {
        this.mIsAllH3 = state;
        updateState(R.id.thrid_level);
        if (mIsAllH3 && (mIsAllH2 || mIsAllH1)) {
            if (mIsAllH2) {
                onH2(!this.mIsAllH2);
            }

            if (mIsAllH1) {
                onH1(!this.mIsAllH1);
            }
        }
    }

    @Override
    public void onStrikeThrough(boolean state) {
        this.mIsStrikeThrough = state;
        updateState(R.id.strikethrough);
    }

    @Override
    public void onSpliteLine(boolean state) {
        this.mCanSplitLine = state;
        updateState(R.id.split_line);
    }

    @Override
    public void onQuote(boolean state) {
        this.mIsQuote = state;
        updateState(R.id.quote);
    }

    @Override
    public void onBold(boolean state) {
        this.mIsBold = state;
        updateState(R.id.bold);
    }

    @Override
    public void onItalic(boolean state) {
        this.mIsItalic = state;
        updateState(R.id.italic);
    }

    @Override
    public void onLeft(boolean state) {
        this.mIsLeft = state;
        // Unlike onCenter and onRight, this clears the other alignments only when updateState
        // reports true for the left button.
        if (updateState(R.id.left)) {
            if (mIsLeft) {
                if (mIsRight) {
                    onRight(false);
                }

                if (mIsCenter) {
                    onCenter(false);
                }
            }
        }
    }

    @Override
    public void onCenter(boolean state) {
        this.mIsCenter = state;
        updateState(R.id.center);
        // Turning center on clears right and left; onLeft(false) then stores false and clears
        // nothing, so the chain ends after one step.
        if (mIsCenter) {
            if (mIsRight) {
                onRight(false);
            }

            if (mIsLeft) {
                onLeft(false);
            }
        }
    }

    @Override
    public void onGallery(boolean state) {
    }

    @Override
    public void canIndent(boolean state) {
        this.mCanIndent = state;
        updateState(R.id.indentright);
    }

    @Override
    public void canUndent(boolean state) {
        this.mCanUndent = state;
        updateState(R.id.indentleft);
    }

    /**
     * Passes the insert permission straight to isNeedLock, whereas quote() passes the inverse of
     * the quote state.
     */
    @Override
    public void canInsert(boolean state) {
        isNeedLock(state);
    }


    @Override
    public void onRight(boolean state) {
        this.mIsRight = state;
        updateState(R.id.right);
        if (mIsRight) {
            if (mIsCenter) {
                onCenter(false);
            }

            if (mIsLeft) {
                onLeft(false);
            }
        }
    }

    @Override
    public void onUnderline(boolean state) {
        this.mIsUnderline = state;
        updateState(R.id.underline);
    }

    @Override
    public void onBgHighLight(boolean state) {
        this.mIsBgHighLight = state;
        updateState(R.id.bg_highlight);
    }

    @Override
    public void onBullet(boolean state) {
        this.mIsBullet = state;
        updateState(R.id.bullet);
    }

    @Override
    public void onListBullet(boolean state) {
        this.mIsListBullet = state;
        updateState(R.id.listbullet);
    }

    @Override
    public void onCheckbox(boolean state) {
        this.mIsCheck = state;
        updateState(R.id.check);
    }

    @Override
    public void onFontSize(int level) {
        // Only records the level; getSizeLevel returns it and getFontSizeType checks it against
        // the two ends.
        this.mSizeLevelNow = level;
    }

    @Override
    public void resetRichTextStatus() {
        // The defaults describe plain, left-aligned text at size level 0 that can be indented but
        // not unindented and may take a split line.
        mIsAllH1 = false;
        mIsAllH2 = false;
        mIsAllH3 = false;
        mIsStrikeThrough = false;
        mIsListBullet = false;
        mCanSplitLine = true;
        mIsQuote = false;
        mCanIndent = true;
        mCanUndent = false;
        mIsBold = false;
        mIsItalic = false;
        mSizeLevelNow = 0;
        mIsUnderline = false;
        mIsBgHighLight = false;
        mIsBullet = false;
        mIsCheck = false;
        mIsLeft = true;
        mIsRight = false;
        mIsCenter = false;

        // After the flags change, every style button and both size buttons are refreshed so the
        // toolbar matches the reset.
        for (int id : STYLE_VIEW_IDS) {
            updateState(id);
        }

        for (int id : FONT_SIZE_VIEW_ID) {
            updateSizeState(id);
        }
    }

    /**
     * Empty hooks; of these two, only initView is called by the constructor.
     */
    protected void initToolbar(View toolbarContainerView) {
    }

    public void initView(View view) {
    }

    protected abstract boolean updateSizeState(int viewId);

    /**
     * Subclasses refresh the button for viewId here; within this class the result is used only by
     * onLeft, to decide whether to clear the other alignments.
     */
    protected abstract boolean updateState(int viewId);

    protected boolean getRichStyleState(int viewId) {
        switch (viewId) {
            case R.id.bold:
                return isBold();
            case R.id.italic:
                return isItalic();
            case R.id.underline:
                return isUnderline();
            case R.id.bg_highlight:
                return isBgHighLight();
            case R.id.left:
                return isLeft();
            case R.id.center:
                return isCenter();
            case R.id.right:
                return isRight();
            case R.id.check:
                return isCheckbox();
            // The indent buttons report whether indenting or unindenting is possible, not a style
            // of the text.
            case R.id.indentleft:
                return isIndentLeft();
            case R.id.indentright:
                return isIndentRight();
            case R.id.bullet:
                return isBullet();
            case R.id.strikethrough:
                return isStrikeThrough();
            case R.id.listbullet:
                return isListBullet();
            case R.id.split_line:
                return isCanSplitLine();
            case R.id.quote:
                return isQuote();
            case R.id.thrid_level:
                return isH3();
            case R.id.first_level:
                return isH1();
            case R.id.second_level:
                return isH2();
            // Any id not listed, such as a size button, reads as off.
            default:
                return false;
        }
    }

    // True when the size is already at the limit in the button's direction
    protected boolean getFontSizeType(int sizeType) {
        if (sizeType == R.id.increase_font) {
            // For example, at level 2 the increase button reports true and the reduce button
            // false; an id that is neither button yields false.
            return getSizeLevel() == 2;
        } else if (sizeType == R.id.reduce_font) {
            return getSizeLevel() == 0;
        }
        return false;
    }


}
