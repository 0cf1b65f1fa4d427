/*
 * Opens a web-based cloud trash bin page inside a fragment, under a custom action bar that holds a
 * title and a close button. onCreate maps the intent action to a login flag and passes it, with
 * the intent's data string, to the fragment as arguments. An unsupported action or a missing data
 * string is logged, and the container is left empty. The activity hands itself to the fragment as
 * its TitleView, so setTitle calls made through that reference update the action bar text view
 * that initActionBar sets up.
 */
package com.miui.notes.v8.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.v8.fragment.CloudTrashBinFragment;
import com.miui.notes.v8.fragment.TitleView;

import miui.app.ActionBar;
import miui.app.Activity;
import miui.os.Build;

public class CloudTrashBinActivity extends miui.app.Activity implements TitleView {

    public static final String EXTRA_URL = "url";
    public static final String ACTION_VIEW_WEB = "com.miui.notes.action.VIEW_WEB";
    public static final String ACTION_VIEW_WEB_LOGIN = "com.miui.notes.action.VIEW_WEB_LOGIN";
    public static final String EXTRA_IS_LOGIN = "is_login";

    private static final String TAG = "CloudTrashBinActivity";

    private ActionBar actionBar;
    private TextView titleView;
    
    private CloudTrashBinFragment cloudTrashBinFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the default orientation.
        if (!Build.IS_TABLET) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.cloud_trash_bin_activity);
        // Must run before the fragment is created, so that titleView is set before the fragment
        // can call setTitle.
        initActionBar();

        boolean isLogin = false;
        String action = getIntent().getAction();
        Bundle arguments = new Bundle();
        // A plain view intent and VIEW_WEB both open without login; only VIEW_WEB_LOGIN sets
        // isLogin to true.
        if (Intent.ACTION_VIEW.equals(action) || ACTION_VIEW_WEB.equals(action)) {
            isLogin = false;
        } else if (ACTION_VIEW_WEB_LOGIN.equals(action)) {
            isLogin = true;
        } else {
            Log.e(TAG, "Not supported action " + action);
            // Returning here leaves the layout without a fragment; the activity stays open with
            // only its action bar.
            return;
        }

        String url = getIntent().getDataString();
        if (url == null) {
            Log.e(TAG, "Not supported url:" + url + " ");
        } else {
            arguments.putString(EXTRA_URL, url);
            arguments.putBoolean(EXTRA_IS_LOGIN, isLogin);

            // A fragment restored under the same tag after recreation is reused, and it keeps its
            // existing arguments instead of the new bundle.
            cloudTrashBinFragment = (CloudTrashBinFragment) getFragmentManager().findFragmentByTag(
                    "CloudTrashBinFragment");
            if (cloudTrashBinFragment == null) {
                cloudTrashBinFragment = new CloudTrashBinFragment();
                cloudTrashBinFragment.setArguments(arguments);
            }
            // Set on every create, including for a reused fragment, so the fragment is pointed at
            // this activity instance.
            cloudTrashBinFragment.setTitleView(this);
            getFragmentManager().beginTransaction()
                    .replace(R.id.container, cloudTrashBinFragment, "CloudTrashBinFragment")
                    .commit();
        }
    }

    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setCustomView(R.layout.cloud_trash_bin_actionbar);
        View customeView = actionBar.getCustomView();
        // Cached so that setTitle can update the text without looking up the custom view again.
        titleView = (TextView) customeView.findViewById(R.id.title);
        customeView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the previous title stays visible.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }
}
