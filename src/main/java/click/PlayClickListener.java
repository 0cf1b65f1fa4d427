package click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The AI settings screen's "try it" button: opens the app, where text can be selected for the AI
 * tools, and closes the settings.
 */
public final class PlayClickListener implements View.OnClickListener {
    private final Activity mActivity;
    private final int mType;

    public PlayClickListener(Activity activity, int type) {
        mActivity = activity;
        mType = type;
    }

    @Override
    public void onClick(View v) {
        Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(mActivity.getPackageName());
        if (intent != null) {
            mActivity.startActivity(intent);
        }
        mActivity.finish();
    }
}
