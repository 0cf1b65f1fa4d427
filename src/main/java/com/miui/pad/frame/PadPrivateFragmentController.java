/*
 * Controller for the private-note screen, whose navigation pane holds one private note list. That
 * list is found by tag "private" or created with folder id -4 and added to the navigation
 * container. Keyboard, save, delete, shortcut, action-mode and mask events from the base
 * controller are forwarded to it. The lock flag is reset to true, an intent carrying a note id
 * opens that note, and Ctrl shortcuts create notes.
 */
package com.miui.pad.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.base.BaseActivity;
import com.miui.notes.R;
import com.miui.pad.feature.notes.notelist.PadPrivateNoteListFragment;

public class PadPrivateFragmentController extends PadFragmentController {
    private PadPrivateNoteListFragment mPrivateNoteListFragment;

    public PadPrivateFragmentController(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void initNavigationFragment(FragmentManager fragmentManager, FragmentTransaction fragmentTransaction) {
        // Looking up by tag reuses an instance restored after recreation, so a second one is not
        // added; the controller is bound in both cases.
        mPrivateNoteListFragment = (PadPrivateNoteListFragment) fragmentManager.findFragmentByTag("private");
        if (mPrivateNoteListFragment == null) {
            mPrivateNoteListFragment = new PadPrivateNoteListFragment();
            // Folder id -4 is set only on new instances; opening from an intent uses the same id.
            mPrivateNoteListFragment.setFolderId(-4L);
            fragmentTransaction.add(R.id.miuix_navigation, mPrivateNoteListFragment, "private");
        }
        mPrivateNoteListFragment.setFragmentController(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The keyboard detector is registered only after the base post-create has run.
        registerNoteEditKeyboardDetector();
    }

    @Override
    public boolean onBackPressed() {
        // The list gets the first chance to consume back.
        if (mPrivateNoteListFragment != null && mPrivateNoteListFragment.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Nulling the helper makes a second call do nothing.
        if (mNoteEditKeyboardHelper != null) {
            mNoteEditKeyboardHelper.release();
            mNoteEditKeyboardHelper = null;
        }
    }

    @Override
    protected void onKeyboardVisibleChanged(boolean visible) {
        // Stores visibility first, then informs the list and the last edit fragment.
        mIsKeyboardVisible = visible;
        mPrivateNoteListFragment.onKeyboardVisibleChanged(mIsKeyboardVisible);
        if (mLastEditFragment != null) {
            mLastEditFragment.onKeyboardVisibleChanged(mIsKeyboardVisible);
        }
    }

    @Override
    protected void onKeyboardChangeEnd() {
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.onKeyboardChangeEnd();
        }
        // The edit fragment is told only while attached.
        if (mLastEditFragment != null && mLastEditFragment.isAdded()) {
            mLastEditFragment.onKeyboardChangeEnd();
        }
    }

    @Override
    protected void onNewNoteSaved(long newNoteId) {
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.onNewNoteSaved(newNoteId);
        }
    }

    @Override
    protected void onNoteDeleted(long[] deletedIds) {
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.onNoteDeletedOrHide(deletedIds);
        }
    }

    @Override
    protected void createMindNoteFromNormalNote(Bundle args) {
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.createMindNoteFromNormalNote(args);
        }
    }

    @Override
    protected void createNoteFromShortCut(int type) {
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.createNoteFromShortCut(type);
        }
    }

    @Override
    protected void finishNaviActionMode() {
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.finishActionMode();
        }
    }

    @Override
    protected void finishNaviSearchMode() {
    }

    @Override
    protected boolean isPrivateNote() {
        return true;
    }

    @Override
    protected void showNavigationMask(boolean show) {
        super.showNavigationMask(show);
        if (mPrivateNoteListFragment != null) {
            mPrivateNoteListFragment.showNavigationMask(show);
        }
    }

    @Override
    public void resetNeedLockInPrivate() {
        // Always sets the flag to true; needLockInPrivate returns it.
        mNeedLockInPrivate = true;
    }

    @Override
    public boolean needLockInPrivate() {
        return mNeedLockInPrivate;
    }

    @Override
    public void showPrivateNoteFromIntent(Intent intent) {
        // -1 is the default when the extra is absent, so no note is opened. Otherwise the note
        // opens in folder -4 with value 1 and the intent is marked private.
        long id = intent.getLongExtra("android.intent.extra.UID", -1);
        if (id != -1) {
            mPrivateNoteIntent = true;
            mPrivateNoteListFragment.openNote(id, -4L, 1);
        }
        // The intent is cleared in every case, so it is not handled again.
        mActivity.setIntent(null);
    }

    @Override
    protected void unhideNote(long id) {
        // Wraps the single id in an array for the batch unhide.
        long[] noteIds = new long[] { id };
        mPrivateNoteListFragment.unHideCheckedNotes(noteIds);
    }

    // Ctrl+M and Ctrl+N create a new note of the matching type
    @Override
    public boolean onKeyShortcut(int keyCode, KeyEvent event) {
        boolean handled = false;
        // hasModifiers is true only when Ctrl alone is held, so Ctrl+Shift+N is ignored. M passes
        // 1, N passes 0, and any other key returns false.
        boolean ctrl = event.hasModifiers(KeyEvent.META_CTRL_ON);
        if (ctrl) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_M:
                    createNoteFromShortCut(1);
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_N:
                    handled = true;
                    createNoteFromShortCut(0);
                    break;
                default:
                    break;
            }
        }
        return handled;
    }
}
