/*
 * Settings host activity for pad and fold devices. It picks the fold or the pad settings fragment,
 * keeps navigation bar transparency current, and handles the CTA consent result. The gesture-mode
 * flag lets onResume re-apply transparency only when that mode has changed since it was last seen.
 * A static open helper starts the activity from another activity.
 */
package com.miui.pad.feature.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.cta.CTAActivity;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.tool.HandoffHelper;
import com.miui.notes.tool.PermissionUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.SyncUtils;
import com.miui.notes.ui.fragment.AppSettingsFragment;

import miuix.hybrid.R;

public class PadAppPreferenceActivity extends CTAActivity {
    /**
     * Caches the last seen full-window gesture mode, so onResume can tell whether it changed while
     * the activity was paused.
     */
    private boolean isInFullWindowGestureMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the restored fragment already sits in the content container, so a
        // second one is not stacked on top.
        if (fm.findFragmentById(android.R.id.content) == null) {
            // RomUtils.isFoldDevice decides the fragment: fold devices get the layout-demo
            // variant, and all others get the pad variant.
            AppSettingsFragment fragment = RomUtils.isFoldDevice() ? new FoldAppSettingsFragment() : new PadAppSettingsFragment();
            fm.beginTransaction().replace(android.R.id.content, fragment)
                    .commit();
        }
        isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
        UIUtils.setNavigationTrans(this);
        // mHandoffSession is an inherited field; the handoff helper sets it to the settings
        // session.
        mHandoffSession = HandoffHelper.onSettings(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Transparency is recomputed only when the gesture mode differs from the cached value, and
        // the cache is updated first.
        if (isInFullWindowGestureMode != UIUtils.isInFullWindowGestureMode(this)) {
            isInFullWindowGestureMode = UIUtils.isInFullWindowGestureMode(this);
            UIUtils.setNavigationTrans(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can alter the navigation bar, so transparency is re-applied every
        // time.
        UIUtils.setNavigationTrans(this);
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PadAppPreferenceActivity.class));
    }

    /**
     * Turns the window into an inset dialog. The content parent gets fixed margins of 200, 100,
     * 200 and 200 pixels, the content gets rounded backgrounds, and the outer view becomes a
     * translucent black backdrop (alpha 0x30) that finishes the activity when tapped.
     */
    private void setInPadMode() {
        ViewGroup parent = (ViewGroup) getWindow().getDecorView();
        View textEffectsLayout = (View) parent.findViewById(android.R.id.content).getParent();
        ViewGroup layoutTransition = (ViewGroup) parent.findViewById(android.R.id.content).getParent();
        View dialogWindow = (View) textEffectsLayout.getParent();

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textEffectsLayout.getLayoutParams();
        dialogWindow.getResources().getDimension(miuix.hybrid.R.dimen.miuix_appcompat_message_view_bg_radius);

        lp.leftMargin = 200;
        lp.topMargin = 100;
        lp.rightMargin = 200;
        lp.bottomMargin = 200;

        ((ViewGroup) layoutTransition.getChildAt(1)).getChildAt(1).setBackground(ResourcesCompat.getDrawable(dialogWindow.getResources(), com.miui.notes.R.drawable.pad_bg_round_child, null));
        parent.findViewById(android.R.id.content).setBackground(ResourcesCompat.getDrawable(dialogWindow.getResources(), com.miui.notes.R.drawable.pad_bg_round_child, null));

        textEffectsLayout.setLayoutParams(lp);
        dialogWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialogWindow.setBackgroundColor(0x30000000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 follows the accept path and 666 the reject path. Any other result code skips
        // both, but still reaches the reset and processCtaResult below.
        if (requestCode == 200) {
            switch (resultCode) {
                case 1:
                    PreferenceUtils.setFirstHandle(false);
                    needShowCtaDialog = false;
                    PreferenceUtils.setCTAAccepted(true);
                    PreferenceUtils.setAllowNetwork(this, true);
                    CTAManager.getInstance().notifyAccept();

                    // start a cloud sync once the CTA is accepted
                    Bundle bundle = new Bundle();
                    bundle.putInt("push_type", 0);
                    // The application instance is passed rather than this activity.
                    SyncUtils.requestSync(NoteApp.getInstance(), bundle, true);
                    break;
                case 666:
                    PreferenceUtils.setFirstHandle(false);
                    needShowCtaDialog = false;
                    CTAManager.getInstance().notifyReject();
                    break;
            }

            // Runs for every result of this request, so the CTA dialog state is cleared whether
            // the user accepted or not.
            isShowedCtaDialogV12 = false;
            PermissionUtils.processCtaResult(this, resultCode);
        }
    }

}
