package dialogs;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the transparent host activity once its dialog goes away, whichever dialog (the second
 * argument) it is.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    private final Activity mActivity;

    public DialogDismissListener(Activity activity, int dialog) {
        mActivity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mActivity.finish();
    }
}
