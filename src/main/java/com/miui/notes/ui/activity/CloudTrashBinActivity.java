/*
 * Hosts a web-page fragment. onCreate reads the launching intent's action and data URL and turns
 * them into fragment arguments: the url plus a login flag. It installs the fragment under a fixed
 * tag, so a recreated activity reuses the instance the fragment manager restored. The activity
 * registers itself as the fragment's web view listener, so page titles replace the default title.
 * The fragment gets first refusal on back presses, and onDestroy detaches the listener and
 * destroys the fragment's web view before calling super.
 */
package com.miui.notes.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.miui.common.base.BaseActivity;
import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.ui.fragment.CloudTrashBinFragment;

public class CloudTrashBinActivity extends BaseActivity implements CloudTrashBinFragment.WebViewEventListener {
    private static final String TAG = "CloudTrashBinActivity";
    // intent action with url
    public static final String ACTION_VIEW_WEB = "com.miui.notes.action.VIEW_WEB";
    // intent action with url for a web page that needs login
    public static final String ACTION_VIEW_WEB_LOGIN = "com.miui.notes.action.VIEW_WEB_LOGIN";
    // boolean extra telling whether the web page needs login
    public static final String EXTRA_IS_LOGIN = "is_login";

    public static final String EXTRA_URL = "url";

    private CloudTrashBinFragment mCloudTrashBinFragment;

    private TextView mTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate and setContentView. Phones lock to
        // portrait, while pad mode leaves rotation free.
        if (!RomUtils.isPadMode()) {
            // force portrait
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_trash_bin_activity);

        configureActionBar();

        String action = getIntent().getAction();

        Bundle bundle = new Bundle();
        boolean isLogin;
        // Plain ACTION_VIEW and ACTION_VIEW_WEB load without login, and ACTION_VIEW_WEB_LOGIN sets
        // the login flag. Any other action, including null, logs and returns, leaving only the
        // title with no fragment.
        if (Intent.ACTION_VIEW.equals(action) || ACTION_VIEW_WEB.equals(action)) {
            isLogin = false;
        } else if (ACTION_VIEW_WEB_LOGIN.equals(action)) {
            isLogin = true;
        } else {
            Log.e(TAG, "Not supported action " + action);
            return;
        }

        // The URL comes from the intent data, not from an EXTRA_URL extra. With no data the method
        // returns before any fragment exists.
        String url = getIntent().getDataString();
        if (url == null) {
            Log.e(TAG, "Not supported url:null ");
            return;
        }
        bundle.putString(EXTRA_URL, url);
        bundle.putBoolean(EXTRA_IS_LOGIN, isLogin);

        // After recreation the fragment manager restores the fragment by tag with its original
        // arguments. The new bundle is therefore applied only to a freshly created fragment.
        mCloudTrashBinFragment =
            (CloudTrashBinFragment) getSupportFragmentManager().findFragmentByTag("CloudTrashBinFragment");

        if (mCloudTrashBinFragment == null) {
            mCloudTrashBinFragment = new CloudTrashBinFragment();
            mCloudTrashBinFragment.setArguments(bundle);
        }
        // The listener is set on both restored and new instances, because the activity that set it
        // before recreation is gone.
        mCloudTrashBinFragment.setWebViewEventListener(this);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, mCloudTrashBinFragment,
            "CloudTrashBinFragment").commit();
    }

    private void configureActionBar() {
        setTitle(R.string.cloud_trash_bin_title);
    }

    @Override
    public void onReceivedTitle(String title) {
        // Null or empty page titles are ignored, so the title set in configureActionBar stays.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
       // Default back handling runs only when there is no fragment or the fragment's onBackPressed
       // returns false.
       if (mCloudTrashBinFragment == null || !mCloudTrashBinFragment.onBackPressed()) {
           super.onBackPressed();
       }
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before the web view is destroyed, so the fragment stops pointing
        // at this finishing activity.
        if (mCloudTrashBinFragment != null) {
            mCloudTrashBinFragment.setWebViewEventListener(null);
            mCloudTrashBinFragment.destroyWebView();
        }
        super.onDestroy();
    }
}
