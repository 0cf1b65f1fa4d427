// Stand-in for miuix.navigator.navigatorinfo.ActivityNavInfo (MIUI's miuix navigator library): a
// navigation item that opens another activity. The navigator's own panes stay as they are, so it
// reports no move of the navigator.
package miuix.navigator.navigatorinfo;

import android.app.Activity;
import android.content.Intent;

import miuix.navigator.Navigator;

public class ActivityNavInfo extends NavigatorInfo {
    private final Activity mActivity;
    private final Intent mIntent;

    public ActivityNavInfo(Activity activity, int navigationId, Intent intent) {
        super(navigationId);
        mActivity = activity;
        mIntent = intent;
    }

    @Override
    public boolean onNavigate(Navigator navigator) {
        mActivity.startActivity(mIntent);
        return false;
    }
}
