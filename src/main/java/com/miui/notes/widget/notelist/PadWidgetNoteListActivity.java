/*
 * Hosts the widget's note list on a pad, either as a full-screen page or as a rounded floating
 * panel placed beside the widget. onCreate reads the large-screen flag, the widget's screen bounds
 * and the widget type from saved state or from the launching intent. It picks the theme and
 * orientation before super.onCreate, then chooses which fragment to show. The floating panel's
 * position comes from computeEditLocation, which turns the widget's bounds into the container's
 * margins. Back presses go to the fragment controller first, and the CTA consent result from
 * request 200 updates preferences and may start a sync.
 */
package com.miui.notes.widget.notelist;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.stat.WidgetStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;
import com.miui.notes.ui.IFragmentController;
import com.miui.notes.ui.NotesListActivity;
import com.miui.notes.ui.activity.DialogManagedActivity;
import com.miui.pad.feature.notes.meeting.Log;

public class PadWidgetNoteListActivity extends DialogManagedActivity {
    private static final String TAG = "PadWidgetNoteListActivity";

    private static final String TAG_LIST_NORMAL = "WIDGET_NOTE_LIST_NORMAL";
    private static final String TAG_LIST_FLOAT = "WIDGET_NOTE_LIST_FLOAT";
    /**
     * Receives onCreate, back presses and onDestroy from this activity.
     */
    private IFragmentController mController;

    /**
     * True makes showContent pick the floating fragment; onConfigurationChanged updates it, and
     * the new value takes effect only on the next showContent call.
     */
    private boolean mLargeScreenMode;

    /**
     * Widget bounds from the launching intent; they anchor the floating panel only when they are a
     * Rect.
     */
    private Parcelable mMiuiWidgetScreenBound;

    private View mRootView;
    private View mFragmentContainer;

    /**
     * Gap in pixels between the widget edge and the floating panel.
     */
    private int mFixedSpace;

    /**
     * Floating panel width and height in pixels, loaded in onCreate before any fragment is shown.
     */
    private int mPageWidth;

    private int mPageHeight;

    private WidgetNoteListFragment mNormalFragment;
    private FoldWidgetNoteListFragment mFloatFragment;
    /**
     * Fragment currently placed in the container; new intents are forwarded to it.
     */
    private WidgetNoteListFragment mCurFragment;
    /**
     * -1 until known; type 4, like lite or middle devices, gets the pad theme and always the
     * full-screen fragment.
     */
    private int mWidgetType = -1;

    public IFragmentController createFragmentController() {
        return new WidgetNoteListFragmentController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Restored state takes precedence over the intent, so a recreated activity keeps its mode,
        // bounds and widget type.
        if (savedInstanceState != null) {
            mLargeScreenMode = savedInstanceState.getBoolean("isLargeScreenMode", false);
            mMiuiWidgetScreenBound = savedInstanceState.getParcelable("miuiWidgetScreenBound");
            mWidgetType = savedInstanceState.getInt("widgetType");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mLargeScreenMode = intent.getBooleanExtra("isLargeScreenMode", false);
                mMiuiWidgetScreenBound = intent.getParcelableExtra("miuiWidgetScreenBound");

                Log.d(TAG, "largeScreenMode:" + mLargeScreenMode + " bound:" + mMiuiWidgetScreenBound);
                // A bind action carries the type as an extra; otherwise it is parsed from the
                // fourth path segment of the data URI, which throws if that segment is missing or
                // not a number.
                if (TextUtils.equals(intent.getAction(), "com.miui.notes.action.bind.widget")) {
                    mWidgetType = intent.getIntExtra("com.miui.notes.widget_type", -1);
                } else {
                    Uri data = intent.getData();
                    if (data != null) {
                        mWidgetType = Integer.parseInt(data.getPathSegments().get(3));
                    }
                }
            }
        }
        // The theme is set before super.onCreate and setContentView, so the window and the
        // inflated views are built with it.
        if (mWidgetType == 4 || LiteUtils.isLiteOrMiddle()) {
            setTheme(R.style.NoteTheme_Pad_WidgetList_Activity);
        } else {
            setTheme(R.style.NoteTheme_WidgetList_Activity);
        }
        int[] dp = DisplayUtils.getScreenSizeDp(this);
        // Orientation is locked to whichever side of the current screen is longer, still letting
        // the sensor flip within that orientation.
        if (dp[0] > dp[1]) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        Log.d(TAG, "height dp:" + dp[1] + " width dp" + dp[0]);
        super.onCreate(savedInstanceState);
        mController = createFragmentController();
        mController.onCreate(savedInstanceState);
        setContentView(R.layout.pad_activity_widget_note_list);
        mRootView = findViewById(R.id.activity_widget_note_list_root_view);
        // A tap that reaches the root view closes the activity and removes its task.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRemoveTask();
            }
        });
        mFragmentContainer = findViewById(R.id.widget_edit_list_container);
        // Rounded outline for the floating panel, with the radius read on each outline call;
        // showNormalFragment turns clipping off again.
        mFragmentContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int outlineRadius = getResources().getDimensionPixelOffset(R.dimen.widget_select_list_float_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), outlineRadius);
            }
        });
        mFragmentContainer.setClipToOutline(true);

        // These sizes must be loaded before showContent, because computeEditLocation uses them.
        mFixedSpace = getResources().getDimensionPixelOffset(R.dimen.widget_note_list_fixed_space);
        mPageWidth = getResources().getDimensionPixelOffset(R.dimen.widget_note_list_page_width);
        mPageHeight = getResources().getDimensionPixelOffset(R.dimen.widget_note_list_page_height);
        if (mWidgetType == 4 || LiteUtils.isLiteOrMiddle()) {
            showNormalFragment();
        } else {
            showContent();
        }
        WidgetStat.handleWidgetEditEnter(getIntent());
        // On a first run without CTA consent, control passes to NotesListActivity and this
        // activity finishes, after the fragment transaction above has already been committed.
        if (!PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle()) {
            Intent intent = new Intent();
            intent.setClass(this, NotesListActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Places the floating panel beside the widget by setting the container's size and margins. It
     * does nothing unless the bounds are a Rect and the container has LinearLayout parameters.
     */
    private void computeEditLocation() {
        if (mMiuiWidgetScreenBound instanceof Rect) {
            Rect miuiWidgetBound = (Rect) mMiuiWidgetScreenBound;

            Rect editBound = new Rect();
            int screenWidth = DisplayUtils.getRealWidth(this);
            int screenHeight = DisplayUtils.getRealHeight(this);
            Log.d(TAG, " miui widget screen bound is " + mMiuiWidgetScreenBound);
            // If the widget's centre is right of the screen centre, the panel goes to its left,
            // otherwise to its right. Example: screen 2560 wide, widget from 2000 to 2400, gap 20
            // and width 600 give centre 2200 > 1280, so right = 1980 and left = 1380.
            if ((miuiWidgetBound.left + miuiWidgetBound.right) / 2 > screenWidth / 2) {
                editBound.right = miuiWidgetBound.left - mFixedSpace;
                editBound.left = editBound.right - mPageWidth;
            } else {
                editBound.left = miuiWidgetBound.right + mFixedSpace;
            }

            // Vertically, the panel is aligned with the widget's top if it fits below it.
            // Otherwise its bottom is aligned with the widget's bottom when that leaves enough
            // room above, and failing both it starts just under the status bar.
            if (miuiWidgetBound.top + mPageHeight <= screenHeight) {
                editBound.top = miuiWidgetBound.top;
            } else if (miuiWidgetBound.bottom >= mPageHeight) {
                //ensure page height between 0 ~ screenHeight
                editBound.bottom = miuiWidgetBound.bottom;
                editBound.top = editBound.bottom - mPageHeight;
            } else {
                editBound.top = UIUtils.getStatusBarHeight(this);
            }
            // Margins are copied from the rect's four edges, and any edge not assigned above stays
            // 0 because a new Rect starts at zero.
            ViewGroup.LayoutParams layoutParams = mFragmentContainer.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                layoutParams.width = mPageWidth;
                layoutParams.height = mPageHeight;
                LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                linearLayoutParams.topMargin = editBound.top;
                linearLayoutParams.leftMargin = editBound.left;
                linearLayoutParams.rightMargin = editBound.right;
                linearLayoutParams.bottomMargin = editBound.bottom;
                Log.d(TAG, " leftMargin " + linearLayoutParams.leftMargin
                        + " topMargin " + linearLayoutParams.topMargin
                        + " rightMargin " + linearLayoutParams.rightMargin
                        + " bottomMargin " + linearLayoutParams.bottomMargin);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLargeScreenMode", mLargeScreenMode);
        outState.putParcelable("miuiWidgetScreenBound", mMiuiWidgetScreenBound);
        outState.putInt("widgetType", mWidgetType);
    }

    /**
     * Floating fragment in large-screen mode, full-screen fragment otherwise; calling it again
     * switches the container to the other mode.
     */
    public void showContent() {
        if (mLargeScreenMode) {
            showFloatFragment();
        } else {
            showNormalFragment();
        }
    }

    /**
     * Full-screen mode: no rounded clipping, bottom padding for the navigation bar and an opaque
     * background. A fragment already registered under its tag is reused, so a recreated activity
     * does not add a second copy, and replace removes whatever the container held.
     */
    private void showNormalFragment() {
        mFragmentContainer.setClipToOutline(false);
        mRootView.setPadding(0, 0, 0, UIUtils.getNavigationBarHeight(this));
        mRootView.setBackgroundResource(R.color.homepage_primary_color);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mNormalFragment = (WidgetNoteListFragment) fragmentManager.findFragmentByTag(TAG_LIST_NORMAL);
        if (mNormalFragment == null) {
            mNormalFragment = new WidgetNoteListFragment();
        }
        mCurFragment = mNormalFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.widget_edit_list_container, mNormalFragment, TAG_LIST_NORMAL);
        fragmentTransaction.commit();
    }

    /**
     * Floating mode: the panel is positioned first, then clipped to the rounded outline over a
     * transparent root, so the screen behind it stays visible.
     */
    private void showFloatFragment() {
        computeEditLocation();
        mFragmentContainer.setClipToOutline(true);
        mRootView.setBackgroundResource(android.R.color.transparent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        mFloatFragment = (FoldWidgetNoteListFragment) fragmentManager.findFragmentByTag(TAG_LIST_FLOAT);
        if (mFloatFragment == null) {
            mFloatFragment = new FoldWidgetNoteListFragment();
        }
        mCurFragment = mFloatFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.widget_edit_list_container, mFloatFragment, TAG_LIST_FLOAT);
        fragmentTransaction.commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only SCREENLAYOUT_SIZE_LARGE counts as large; other sizes, including XLARGE, set the
        // flag to false.
        int size = newConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        Log.d(TAG, "screenSize:" + size);
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            mLargeScreenMode = true;
        } else {
            mLargeScreenMode = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwards the intent to whichever fragment is shown; there is none before the first show
        // call.
        if (mCurFragment != null) {
            mCurFragment.onNewIntent(intent);
        }
        WidgetStat.handleWidgetEditEnter(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The controller gets the back press first, and the task closes only when the controller
        // does not consume it.
        if (mController != null && !mController.onBackPressed()) {
            finishAndRemoveTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mController != null) {
            mController.onDestroy();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 carries the CTA consent result. Code 1 clears the first-run flag, stores
        // consent and network permission, notifies CTAManager and requests a sync. Code 666 clears
        // the first-run flag and notifies CTAManager of the rejection. Any other code changes no
        // preferences, and PermissionUtils receives the result in every case.
        if (requestCode == 200) {
            switch (resultCode) {
                case 1:
                    PreferenceUtils.setFirstHandle(false);
                    PreferenceUtils.setCTAAccepted(true);
                    PreferenceUtils.setAllowNetwork(this, true);
                    CTAManager.getInstance().notifyAccept();
                    Bundle requestBundle = new Bundle();
                    requestBundle.putInt("push_type", 0);
                    SyncUtils.requestSync(NoteApp.getInstance(), requestBundle, true);
                    break;
                case 666:
                    PreferenceUtils.setFirstHandle(false);
                    CTAManager.getInstance().notifyReject();
                    break;
                default:
                    break;
            }
            PermissionUtils.processCtaResult(this, resultCode);
        }
    }

}
