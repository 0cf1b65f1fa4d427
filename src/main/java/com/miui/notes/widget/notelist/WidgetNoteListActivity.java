/*
 * Hosts the widget's note list for phones and fold devices. It shows a full-screen page, or, on a
 * fold device in large-screen mode, a rounded floating panel next to one of two tap-to-close
 * placeholders. On fold devices the large-screen flag and the widget's screen side come from saved
 * state or from the intent; other devices always show the full-screen fragment. After each
 * configuration change on a fold device, the mode is derived again from whether the internal
 * screen is in use and the content is shown again. Orientation is checked again on every resume
 * and configuration change.
 */
package com.miui.notes.widget.notelist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.stat.WidgetStat;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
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

public class WidgetNoteListActivity extends DialogManagedActivity {

    private static final String TAG_LIST_NORMAL = "WIDGET_NOTE_LIST_NORMAL";
    private static final String TAG_LIST_FLOAT = "WIDGET_NOTE_LIST_FLOAT";
    /**
     * Receives onCreate, back presses and onDestroy from this activity.
     */
    private IFragmentController mController;

    /**
     * Makes showContent pick the floating fragment; on fold devices each configuration change sets
     * it from whether the internal screen is in use.
     */
    private boolean largeScreenMode;

    private View rootView;
    private View fragmentContainer;
    /**
     * Tap targets that close the task; in floating mode the one on the widget's side is shown, and
     * both are hidden in full-screen mode.
     */
    private View holder0;
    private View holder1;

    private WidgetNoteListFragment normalFragment;
    private FoldWidgetNoteListFragment floatFragment;

    private WidgetNoteListFragment curFragment;

    /**
     * 0 shows holder0 and 1 shows holder1; -1 means unknown and shows neither.
     */
    private int miuiWidgetScreenSide = -1;

    public IFragmentController createFragmentController() {
        return new WidgetNoteListFragmentController(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the first layout already uses it.
        setPageOrientation();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(savedInstanceState);

        mController = createFragmentController();
        mController.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_note_list);
        rootView = findViewById(R.id.activity_widget_note_list_root_view);
        fragmentContainer = findViewById(R.id.widget_edit_list_container);
        fragmentContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int outlineRadius = getResources().getDimensionPixelOffset(R.dimen.widget_select_list_float_radius);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), outlineRadius);
            }
        });
        fragmentContainer.setClipToOutline(true);
        holder0 = findViewById(R.id.place_holder0);
        holder1 = findViewById(R.id.place_holder1);
        holder0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRemoveTask();
            }
        });
        holder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAndRemoveTask();
            }
        });
        // Non-fold devices ignore the saved or passed mode and side and always use the full-screen
        // fragment.
        if (RomUtils.isFoldDevice()) {
            if (savedInstanceState != null) {
                largeScreenMode = savedInstanceState.getBoolean("isLargeScreenMode", false);
                miuiWidgetScreenSide = savedInstanceState.getInt("miuiWidgetScreenSide", -1);
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    largeScreenMode = intent.getBooleanExtra("isLargeScreenMode", false);
                    miuiWidgetScreenSide = intent.getIntExtra("miuiWidgetScreenSide", -1);
                }
            }
            showContent();
        } else {
            showNormalFragment();
        }
        WidgetStat.handleWidgetEditEnter(getIntent());
    }

    /**
     * A wider-than-tall screen gives user-rotatable landscape, otherwise fixed portrait; the size
     * is read from the application context.
     */
    private void setPageOrientation() {
        int[] dp = DisplayUtils.getScreenSizeDp(NoteApp.getInstance());
        if (dp[0] > dp[1]) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isLargeScreenMode", largeScreenMode);
        outState.putInt("miuiWidgetScreenSide", miuiWidgetScreenSide);
    }

    public void showContent() {
        if (largeScreenMode) {
            showFloatFragment();
        } else {
            showNormalFragment();
        }
    }

    /**
     * Hides both placeholders and reuses a fragment already registered under its tag, for example
     * after recreation, instead of adding a second copy.
     */
    private void showNormalFragment() {
        holder0.setVisibility(View.GONE);
        holder1.setVisibility(View.GONE);
        fragmentContainer.setClipToOutline(false);
        rootView.setPadding(0, 0, 0, UIUtils.getNavigationBarHeight(NoteApp.getInstance()));
        rootView.setBackgroundResource(R.color.homepage_primary_color);
        FragmentManager fragmentManager = getSupportFragmentManager();
        normalFragment = (WidgetNoteListFragment) fragmentManager.findFragmentByTag(TAG_LIST_NORMAL);
        if (normalFragment == null) {
            normalFragment = new WidgetNoteListFragment();
        }
        curFragment = normalFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.widget_edit_list_container, normalFragment, TAG_LIST_NORMAL);
        fragmentTransaction.commit();
    }

    private void showFloatFragment() {
        // Only the placeholder on the widget's side is made visible; the other keeps its current
        // visibility.
        if (miuiWidgetScreenSide == 0) {
            holder0.setVisibility(View.VISIBLE);
        } else if (miuiWidgetScreenSide == 1) {
            holder1.setVisibility(View.VISIBLE);
        }
        fragmentContainer.setClipToOutline(true);
        // Both sides use the same margin dimension, while top and bottom padding clear the status
        // and navigation bars.
        rootView.setPadding(getResources().getDimensionPixelOffset(R.dimen.widget_select_list_float_margin_left),
                UIUtils.getStatusBarHeight(NoteApp.getInstance()),
                getResources().getDimensionPixelOffset(R.dimen.widget_select_list_float_margin_left),
                UIUtils.getNavigationBarHeight(NoteApp.getInstance()));
        rootView.setBackgroundResource(android.R.color.transparent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        floatFragment = (FoldWidgetNoteListFragment) fragmentManager.findFragmentByTag(TAG_LIST_FLOAT);
        if (floatFragment == null) {
            floatFragment = new FoldWidgetNoteListFragment();
        }
        curFragment = floatFragment;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.widget_edit_list_container, floatFragment, TAG_LIST_FLOAT);
        fragmentTransaction.commit();
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fold devices redo the mode and redraw after every configuration change, so moving to the
        // internal screen switches to the floating panel and leaving it switches back.
        if (RomUtils.isFoldDevice()) {
            if (UIUtils.isFoldInternalScreen(NoteApp.getInstance())) {
                largeScreenMode = true;
            } else {
                largeScreenMode = false;
            }
            showContent();
        }
        checkOrientation();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (curFragment != null) {
            curFragment.onNewIntent(intent);
        }
        WidgetStat.handleWidgetEditEnter(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While CTA consent is pending on a first run, each resume starts the notes list without
        // finishing this activity.
        if (!PreferenceUtils.isCTAAccepted() && PreferenceUtils.isFirstHandle()) {
            Intent intent = new Intent();
            intent.setClass(this, NotesListActivity.class);
            startActivity(intent);
        }
        checkOrientation();
    }

    /**
     * Applies only on fold devices: the internal screen follows the screen-size rule and the outer
     * screen is held in portrait.
     */
    private void checkOrientation() {
        if (!RomUtils.isFoldDevice()) {
            return;
        }
        if (UIUtils.isFoldInternalScreen(NoteApp.getInstance())) {
            setPageOrientation();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // The controller gets the back press first, and the task closes only when it is not
        // consumed.
        if (mController != null && !mController.onBackPressed()) {
            finishAndRemoveTask();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the controller release its resources after the activity's own teardown.
        if (mController != null) {
            mController.onDestroy();
        }
    }

    /**
     * Starts this activity with no extras, so on a fold device it opens in full-screen mode with
     * no side.
     */
    public static void open(Activity activity) {
        Intent intent = new Intent(activity, WidgetNoteListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 carries the CTA consent result: 1 stores consent and requests a sync, 666
        // records the rejection, and PermissionUtils receives every result code.
        if (requestCode == 200) {
            switch (resultCode) {
                case 1:
                    PreferenceUtils.setFirstHandle(false);
                    PreferenceUtils.setCTAAccepted(true);
                    PreferenceUtils.setAllowNetwork(NoteApp.getInstance(), true);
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
