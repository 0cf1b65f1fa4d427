package callbacks;

import android.content.DialogInterface;

import com.miui.notes.ai.share.AIDialogActivity;

/**
 * Finishes AIDialogActivity when its progress dialog (type 1) goes away, unless the cancel or retry
 * dialog has taken its place.
 */
public class DismissCallback implements DialogInterface.OnDismissListener {
    private final AIDialogActivity mActivity;
    private final int mType;

    public DismissCallback(AIDialogActivity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mType == 1 && !mActivity.cancelDialogShowing && !mActivity.retryDialogShowing) {
            mActivity.finish();
        }
    }
}
