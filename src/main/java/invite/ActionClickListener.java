package invite;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.miui.notes.ai.utils.PreferenceUtils;

/**
 * The invitation screen's buttons, by action: 0 back and 2 reject close it; 1 agree joins the
 * internal test and opens the notes list (ui.NotesListActivity, which does the AI note list's job here).
 */
public class ActionClickListener implements View.OnClickListener {
    private final Activity mActivity;
    private final int mAction;

    public ActionClickListener(Activity activity, int action) {
        mActivity = activity;
        mAction = action;
    }

    @Override
    public void onClick(View v) {
        if (mAction == 1) {
            PreferenceUtils.setInternalTestInviteAccepted(mActivity, true);
            Intent intent = new Intent();
            intent.setClassName(mActivity, "com.miui.notes.ui.NotesListActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mActivity.startActivity(intent);
        }
        mActivity.finish();
    }
}
