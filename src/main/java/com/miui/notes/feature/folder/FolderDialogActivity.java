/*
 * Hosts the folder dialog as an activity and forwards its creation, state saving, back presses and
 * destruction to a FolderDialogController, which puts the fragments in place. It also keeps the
 * navigation bar and orientation settings in step with gesture mode and configuration changes.
 * Both static open methods launch it with the current folder id under FOLDER_LIST_SELECT_ID.
 */
package com.miui.notes.feature.folder;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;

import com.miui.common.tool.UIUtils;
import com.miui.notes.cta.CTAActivity;

public class FolderDialogActivity extends CTAActivity {

    public static final String FOLDER_LIST_SELECT_ID = "folder_list_select_id";
    public static final String ACTION_TO_TRASH = "toTrash";
    protected FolderDialogController mController;
    private boolean isInFullWindowGestureMode = false;
    /**
     * Same value the Fragment form of open passes as its request code.
     */
    public static final int FOLDER_DIALOG_ACTIVITY_REQUEST_CODE = 1000;

    /**
     * Called once from onCreate. A subclass can override it to supply its own controller.
     */
    protected FolderDialogController createFragmentController() {
        return new FolderDialogController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate. The controller's onCreate then chooses and attaches the
        // folder or trash fragment.
        mController = createFragmentController();
        mController.onCreate(savedInstanceState);
        // Stored so onResume can tell whether the gesture mode changed while the activity was
        // away.
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mController != null) {
            mController.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The navigation bar setup is reapplied only when the gesture mode differs from the stored
        // value.
        if (isInFullWindowGestureMode != UIUtils.isInFullWindowGestureMode(this)) {
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
            UIUtils.setNavigationTrans(this);
        }
        UIUtils.checkOrientationInFoldDevice(this);
    }

    @Override
    public void onBackPressed() {
        // Clears the show-when-locked flag before the back press is handled.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The activity finishes only when the controller exists and reports that it did not
        // consume the press. With no controller, back does nothing.
        if (mController != null && !mController.onBackPressed()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UIUtils.checkOrientationInFoldDevice(this);
        UIUtils.setNavigationTrans(this);
    }

    public static void open(Context context, ActivityResultLauncher<Intent> launcher, long currentFolderId) {
        Intent intent = new Intent(context, FolderDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(FOLDER_LIST_SELECT_ID, currentFolderId);
        intent.putExtras(bundle);
        // The chosen folder comes back through the launcher's result callback.
        launcher.launch(intent);
    }

    /**
     * The form the note list fragments call: the chosen folder comes back to the fragment under
     * request code 1000.
     */
    public static void open(Fragment fragment, long currentFolderId) {
        Intent intent = new Intent(fragment.requireContext(), FolderDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong(FOLDER_LIST_SELECT_ID, currentFolderId);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 1000);
    }

}
