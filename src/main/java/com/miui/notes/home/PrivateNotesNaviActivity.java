/*
 * Extends the notes list activity to show private notes behind a password. The whole content view
 * stays hidden until a PasswordController reports the right lock state. The view is hidden again
 * 600 ms after a locked state, and the controller is relocked in onStop. The static open helpers
 * start this activity with folder id -4 and a custom action. The navigator shows a single label
 * that hosts PrivateContentFragment, with no bottom tab menu. PrivatePadActivityController takes
 * the place of the usual pad controller. The lock listener and the delayed hide task share
 * mContent. The lifecycle order is unlock on resume, lock on stop and destroy on destroy.
 */
package com.miui.notes.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.controller.PasswordController;
import com.miui.notes.home.viewmodel.HomeViewModel;
import com.miui.notes.ui.NotesListActivity;

import miuix.appcompat.app.Fragment;
import miuix.navigator.Navigator;
import miuix.navigator.NavigatorStrategy;
import miuix.navigator.navigatorinfo.NavigatorInfoProvider;
import miuix.navigator.navigatorinfo.UpdateFragmentNavInfo;
import miuix.responsive.map.ScreenSpec;

public class PrivateNotesNaviActivity extends NotesListActivity {
    /**
     * Resolved once, when the class is initialized, from the application's resources.
     */
    public static final String privateNotePageName = NoteApp.getInstance().getResources().getString(R.string.hidden_notes_fragment_title);
    public static Boolean ACTION_FROM_PRIVACY = false;

    private PasswordController mPasswordController;
    private View mContent;

    /**
     * Does nothing if the activity is already finishing by the time the delay ends.
     */
    private Runnable mPendingHideContentTask = new Runnable() {
        public void run() {
            if (isFinishing()) {
                return;
            }

            if (mContent != null) {
                mContent.setVisibility(View.GONE);
            }
        }
    };

    private PasswordController.LockStateListener mLockSateListener =
            new PasswordController.SimpleLockStateListener() {
                @Override
                public void onLockStateChanged(PasswordController controller, int lockState) {
                    super.onLockStateChanged(controller, lockState);

                    if (mContent == null) {
                        return;
                    }

                    // State 0 hides the content after 600 ms, and state 2 cancels any pending hide
                    // and shows it at once. Other states change nothing.
                    if (lockState == 0) {
                        mContent.postDelayed(mPendingHideContentTask, 600);
                    } else if (lockState == 2) {
                        mContent.removeCallbacks(mPendingHideContentTask);
                        mContent.setVisibility(View.VISIBLE);
                    }
                }
            };

    /**
     * open private note page
     */
    public static void open(Context context) {
        // Uses a default ScreenSpec whose screenMode is 4103, which reaches the activity as the
        // "screen_state" extra.
        ScreenSpec screenSpec = new ScreenSpec();
        screenSpec.screenMode = 4103;
        open(context, screenSpec);
    }

    public static void open(Context context, ScreenSpec screenSpecs) {
        Intent intent = new Intent(context, PrivateNotesNaviActivity.class);
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("com.miui.notes.folder_id", -4L);
        // A null spec simply leaves out the "screen_state" extra.
        if (screenSpecs != null) {
            intent.putExtra("screen_state", screenSpecs.screenMode);
        }
        intent.setAction("com.miui.notes.action.VIEW_HIDDEN_NOTES");
        context.startActivity(intent);
    }

    /**
     * Adds the note id as EXTRA_UID and uses VIEW_HIDDEN_NOTE_BY_ID, an action that
     * PhoneActivityController.deliverIntent sends to the notes page and stores on the view model.
     */
    public static void openPrivateNote(Context context, long id) {
        Intent intent = new Intent(context, PrivateNotesNaviActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("com.miui.notes.folder_id", -4L);
        intent.putExtra(Intent.EXTRA_UID, id);
        intent.setAction("com.miui.notes.action.VIEW_HIDDEN_NOTE_BY_ID");
        context.startActivity(intent);
    }

    @Override
    public Bundle getNavigatorInitArgs() {
        // Compact screens use mode C, while regular and large screens use LC. The strategy is
        // passed under "miuix:navigatorStrategy".
        NavigatorStrategy strategy = new NavigatorStrategy();
        strategy.setCompactMode(Navigator.Mode.C)
                .setRegularMode(Navigator.Mode.LC, Navigator.Mode.LC)
                .setLargeMode(Navigator.Mode.LC);
        Bundle extra = new Bundle();
        extra.putParcelable("miuix:navigatorStrategy", strategy);
        return extra;
    }

    // content stays hidden until the password controller reports it unlocked
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContent = findViewById(android.R.id.content);

        if (mContent != null) {
            // The content is hidden before the controller exists, so nothing shows until the
            // listener reports state 2.
            mContent.setVisibility(View.GONE);

            mPasswordController = new PasswordController(this, true);
            if (RomUtils.isPadMode() && savedInstanceState != null) {
                // On pad, when the activity is recreated from saved state, the listener is
                // registered with the extra argument 2.
                mPasswordController.setLockSateListener(mLockSateListener, 2);
            } else {
                mPasswordController.setLockSateListener(mLockSateListener);
            }
        }

        HomeViewModel toDetailViewModel = new ViewModelProvider(this).get(HomeViewModel.class);
        // Each emission of the to-detail result asks the controller to actively unlock, provided
        // the controller was created.
        toDetailViewModel.getToDetailResult().observe(this, unused -> {
            if (mPasswordController != null) {
                mPasswordController.activeUnlock();
            }
        });
    }

    @Override
    public Class<? extends Fragment> getDefaultContentFragment() {
        return PrivateContentFragment.class;
    }

    @Override
    public void onCreatePrimaryNavigation(Navigator navigator, Bundle extra) {
        Bundle extraBundle = new Bundle();
        // The single entry uses id 0, the default content fragment and an empty extra bundle.
        UpdateFragmentNavInfo noteFragment = new UpdateFragmentNavInfo(0, getDefaultContentFragment(), extraBundle);
        newLabel(privateNotePageName, R.drawable.navi_note_icon_selector, noteFragment);
        navigator.navigate(noteFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // unlock runs on every resume, pairing with the lock in onStop.
        mPasswordController.unlock();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPasswordController.lock();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPasswordController.destroy();
    }

    @Override
    protected PadActivityController getPadActivityController() {
        return new PrivatePadActivityController(this);
    }

    @Override
    public NavigatorInfoProvider getBottomTabMenuNavInfoProvider() {
        // Returns null here and 0 below, so this screen has no bottom tab navigation.
        return null;
    }

    @Override
    public int getBottomTabMenu() {
        return 0;
    }
}
