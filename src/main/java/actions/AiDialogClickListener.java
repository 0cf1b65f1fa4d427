package actions;

import android.content.DialogInterface;

import com.miui.notes.ai.share.AIDialogActivity;

/**
 * Button clicks of AIDialogActivity's dialogs, by type: 1 the progress dialog's cancel, 2 the
 * cancel dialog (positive closes), 0 the retry dialog (positive retries). Each click finishes the
 * activity first, so a retry that reopens the dialog activity gets a fresh instance.
 */
public class AiDialogClickListener implements DialogInterface.OnClickListener {
    private final AIDialogActivity mActivity;
    private final int mType;

    public AiDialogClickListener(AIDialogActivity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        mActivity.finish();
        if (mType == 1) {
            if (AIDialogActivity.cancelListener != null) {
                AIDialogActivity.cancelListener.onCancelClicked();
            }
        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            if (mType == 2 && AIDialogActivity.closeListener != null) {
                AIDialogActivity.closeListener.onCloseClicked();
            } else if (mType == 0 && AIDialogActivity.retryListener != null) {
                AIDialogActivity.retryListener.onRetryClicked();
            }
        }
    }
}
