package dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the screen behind a dialog once the dialog is dismissed (type 1); other types keep it.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    private final Activity mActivity;
    private final int mType;

    public DismissListener(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mType == 1 && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
