/*
 * Note list for hidden notes, built on NotesListActivity with its own data loader and list helper.
 * open launches it with folder id -4 and the hidden-notes action. When the content view is found,
 * a NoteLockHelper is tied to the lifecycle: it is unlocked in onResume, locked in onPause and
 * destroyed in onDestroy, and it gets the first look at activity results. The sync check and the
 * recovery dialog are package-private, so only code in this package can call them.
 */
package com.miui.notes.v8.activity;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miui.notes.R;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.v8.notelist.NoteDataLoader;
import com.miui.notes.v8.notelist.NoteListHelper;
import com.miui.notes.v8.notelist.NoteLockHelper;
import com.miui.notes.v8.notelist.LockCallback;
import com.miui.notes.v8.notelist.PrivateNoteDataHelper;
import com.miui.notes.v8.notelist.PrivateNoteListHelper;

import miui.accounts.ExtraAccountManager;

public class PrivateNoteListActivity extends NotesListActivity {

    private NoteLockHelper noteLockHelper;
    /**
     * Also acts as the flag for whether noteLockHelper exists; every lifecycle method checks it
     * first, because the helper stays null when the view is missing.
     */
    View contentView;

    /**
     * Created when the field is initialised, so it already exists when onCreate hands it to the
     * helper.
     */
    private LockCallback lockCallback = new PrivateNoteLockCallback(this);

    public static void open(Context context) {
        Intent intent = new Intent(context, PrivateNoteListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(
                "com.miui.notes.folder_id", -4L);
        intent.setAction("com.miui.notes.action.VIEW_HIDDEN_NOTES");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = findViewById(miui.R.id.content);
        // If the layout has no such view, no lock helper is made and all lock handling below is
        // skipped.
        if (contentView != null) {
            noteLockHelper = new NoteLockHelper(this);
            noteLockHelper.setLockCallback(lockCallback);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentView != null) {
            // Paired with lock in onPause, so each resume after a pause goes through unlock again.
            noteLockHelper.unlock();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentView != null) {
            noteLockHelper.lock();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper consumes the results it recognises; only unrecognised results, or all results
        // when there is no helper, reach the base class.
        if (contentView == null ||
                !noteLockHelper.handleActivityResult(requestCode, resultCode)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            noteLockHelper.destroy();
        }
    }

    @Override
    protected NoteDataLoader createDataLoader() {
        // Overrides the base-class factory so that this list loads notes through the private-note
        // loader.
        return new PrivateNoteDataHelper(this);
    }

    @Override
    protected NoteListHelper createNoteListHelper() {
        return new PrivateNoteListHelper(this);
    }

    final boolean isXiaomiSyncEnabled() {
        Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(this);
        // True only when a Xiaomi account exists, global auto-sync is on, and auto-sync is on for
        // that account's "notes" authority; the first false check short-circuits the rest.
        return xiaomiAccount != null &&
                ContentResolver.getMasterSyncAutomatically() &&
                ContentResolver.getSyncAutomatically(xiaomiAccount, "notes");
    }

    final void showRecoverNotesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.recover_notes_hint);
        // OK runs RecoverNotesClickListener, while cancel only dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, new RecoverNotesClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        // The dialog is not cancelable, so the back key and outside taps don't close it; the user
        // must pick a button.
        builder.setCancelable(false);
        builder.show();
    }
}
