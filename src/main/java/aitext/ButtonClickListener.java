package aitext;

import android.app.Activity;
import android.content.DialogInterface;

import com.miui.ai.text.widget.download.AIcrDownloadHelper;

/**
 * Buttons of the local model dialog: 1 asks the AI service to download or update the model, 0
 * cancels. Either way the screen closes.
 */
public class ButtonClickListener implements DialogInterface.OnClickListener {
    private final Activity mActivity;
    private final int mType;

    public ButtonClickListener(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (mType == 1) {
            AIcrDownloadHelper.checkAndUpdate(mActivity, mActivity.getPackageName());
        }
        dialog.dismiss();
        mActivity.finish();
    }
}
