/*
 * Shows a folder picker for moving notes and returns the chosen folder to the caller. Callers use
 * open or openForResult, which put the note ids and current folder id into extras and start this
 * activity through the given ActivityResultLauncher. onCreate builds the controller, and the
 * controller places the fragment that reads those extras and later sets the result. Back presses
 * and destruction are passed on to the controller. The activity also calls
 * UIUtils.setNavigationTrans again when the configuration changes, or when gesture mode differs
 * from the cached value on resume.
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
import com.miui.notes.ui.IFragmentController;

public class ChooserFolderDialogActivity extends CTAActivity {
    public static final int CHOOSER_FOLDER_DIALOG_ACTIVITY_REQUEST_CODE = 1001;

    /**
     * CHOOSER_ITEM_IDS and CHOOSER_FOLDER_ID are request extras; the three keys after them are
     * extras of the result Intent that the fragment sets.
     */
    public static final String CHOOSER_ITEM_IDS = "chooser_item_ids";
    public static final String CHOOSER_FOLDER_ID = "chooser_folder_id";
    public static final String CHOOSER_FOLDER_SELECT_FOLDER = "chooser_folder_select_folder_name";
    public static final String CHOOSER_FOLDER_SELECT_FOLDER_ID = "chooser_folder_select_folder_id";
    public static final String CHOOSER_MOVE_NOTE_IDS = "chooser_move_note_ids";
    /**
     * Created once in onCreate; it may be null before that, which is why the later callbacks check
     * it.
     */
    protected IFragmentController mController;

    /**
     * Caches the last seen gesture mode, so onResume re-applies navigation settings only when the
     * mode has changed.
     */
    private boolean isInFullWindowGestureMode = false;

    /**
     * Subclasses can override this to supply another controller; it is called once in onCreate,
     * just before the controller's own onCreate.
     */
    protected IFragmentController createChooserFragmentController() {
        return new ChooserFolderDialogController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setNavigationTrans(this);
        mController = createChooserFragmentController();
        // The controller's onCreate attaches the chooser fragment, so the controller must exist
        // before this call.
        mController.onCreate(savedInstanceState);

        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UIUtils.checkOrientationInFoldDevice(this);
        // For example, if the cached value is false and the mode is now true, the field becomes
        // true and navigation settings are applied again; if the values are equal, nothing
        // happens.
        if (isInFullWindowGestureMode != UIUtils.isInFullWindowGestureMode(this)) {
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UIUtils.checkOrientationInFoldDevice(this);
        UIUtils.setNavigationTrans(this);
    }

    @Override
    public void onBackPressed() {
        // The show-when-locked flag is cleared before the back press is handled.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // A true result from the controller consumes the press; with a null controller, the press
        // is ignored entirely.
        if (mController != null && !mController.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
    }

    /**
     * A null context returns without launching; the launcher must be non-null. The result arrives
     * through the launcher's callback.
     */
    public static void open(Context context, ActivityResultLauncher<Intent> chooserFolderActivityLauncher,
                            long[] moveNoteIds, long currentFolderId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChooserFolderDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLongArray(CHOOSER_ITEM_IDS, moveNoteIds);
        bundle.putLong(CHOOSER_FOLDER_ID, currentFolderId);
        intent.putExtras(bundle);
        chooserFolderActivityLauncher.launch(intent);
    }

    public static void openForResult(Fragment fragment, ActivityResultLauncher<Intent> chooserFolderActivityLauncher,
                                     long[] moveNoteIds, long currentFolderId) {
        if (fragment == null) {
            return;
        }
        // Same extras as open, but the Intent is built from the fragment's context.
        Intent intent = new Intent(fragment.getContext(), ChooserFolderDialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLongArray(CHOOSER_ITEM_IDS, moveNoteIds);
        bundle.putLong(CHOOSER_FOLDER_ID, currentFolderId);
        intent.putExtras(bundle);
        chooserFolderActivityLauncher.launch(intent);
    }
}
