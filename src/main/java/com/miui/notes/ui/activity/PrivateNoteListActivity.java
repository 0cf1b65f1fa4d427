/*
 * Shows the hidden-notes list (folder id -4) behind a password lock. The static launchers build an
 * intent with that folder, an optional note id and an optional screen mode, then start this
 * activity. In onCreate the content view starts hidden, and a PasswordController listener reveals
 * it on unlock and hides it 600 ms after a lock. onResume asks the controller to unlock, onStop to
 * lock, and onDestroy releases it, so onCreate must run first to create the controller and the
 * handler.
 */
package com.miui.notes.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.ui.NotesListActivity;

import miuix.responsive.map.ScreenSpec;

public class PrivateNoteListActivity extends NotesListActivity {
    private boolean mFromRebuild = false;

    /**
     * Launches with a fresh ScreenSpec whose mode is fixed at 4103, so the screen_state extra is
     * always set on this path.
     */
    public static void open(Context context) {
        ScreenSpec spec = new ScreenSpec();
        spec.screenMode = 4103;
        open(context, spec);
    }

    public static void open(Context context, ScreenSpec spec) {
        Intent intent = new Intent(context, PrivateNoteListActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a service or the application.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("com.miui.notes.folder_id", -4L);
        // A null spec leaves out the screen_state extra entirely.
        if (spec != null) {
            intent.putExtra("screen_state", spec.screenMode);
        }
        intent.setAction("com.miui.notes.action.VIEW_HIDDEN_NOTES");
        context.startActivity(intent);
    }

    /**
     * Opens one hidden note: its id travels in EXTRA_UID, and the BY_ID action tells the list
     * which note to show.
     */
    public static void openPrivateNote(Context context, long noteId, ScreenSpec spec) {
        Intent intent = new Intent(context, PrivateNoteListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("com.miui.notes.folder_id", -4L);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        if (spec != null) {
            intent.putExtra("screen_state", spec.screenMode);
        }
        intent.setAction("com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID");
        context.startActivity(intent);
    }

    /**
     * Same as the three-argument overload, but it never adds screen_state.
     */
    public static void openPrivateNote(Context context, long noteId) {
        Intent intent = new Intent(context, PrivateNoteListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("com.miui.notes.folder_id", -4L);
        intent.putExtra(Intent.EXTRA_UID, noteId);
        intent.setAction("com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID");
        context.startActivity(intent);
    }

    private View mContent;

    private PasswordController mPasswordController;

    private Handler mainHandler;

    /**
     * Posted with a delay, so it checks isFinishing and leaves the view alone once the activity is
     * closing.
     */
    private Runnable mPendingHideContentTask = new Runnable() {
        @Override
        public void run() {
            if (PrivateNoteListActivity.this.isFinishing()) {
                return;
            }
            mContent.setVisibility(View.GONE);
        }
    };

    private final PasswordController.LockStateListener mLockSateListener = new PasswordController.SimpleLockStateListener() {
        @Override
        public void onLockStateChanged(PasswordController lockController, int lockState) {
            super.onLockStateChanged(lockController, lockState);
            // 0: locked, 2: unlocked
            if (lockState == 0) {
                mainHandler.postDelayed(mPendingHideContentTask, 600);
            } else if (lockState == 2) {
                mainHandler.removeCallbacks(mPendingHideContentTask);
                mContent.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContent = findViewById(R.id.content);
        mContent.setVisibility(View.GONE);
        mainHandler = new Handler(Looper.getMainLooper());

        if (mContent != null) {
            mPasswordController = new PasswordController(this, true);
            // When a pad restores from saved state, the listener is registered with an extra
            // argument of 2; otherwise the one-argument form is used.
            if (RomUtils.isPadMode() && savedInstanceState != null) {
                mPasswordController.setLockSateListener(mLockSateListener, 2);
            } else {
                mPasswordController.setLockSateListener(mLockSateListener);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground asks for an unlock, and the listener shows the content
        // once the state reaches 2.
        mPasswordController.unlock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Locking on stop means leaving the screen re-locks it, and the content is hidden 600 ms
        // later.
        mPasswordController.lock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPasswordController.destroy();
    }
}
