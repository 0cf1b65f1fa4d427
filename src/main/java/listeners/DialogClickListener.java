package listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Button answer of the overlay consent dialog: AGREE opens the system screen where the user lets
 * the app draw over other apps, CANCEL leaves it as it is. The dialog's dismissal closes the
 * activity either way.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public static final int CANCEL = 0;
    public static final int AGREE = 1;

    private final Activity mActivity;
    private final int mAction;

    public DialogClickListener(Activity activity, int action) {
        mActivity = activity;
        mAction = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mAction == AGREE) {
            mActivity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + mActivity.getPackageName())));
        }
    }
}
