/*
 * Shows the AI internal-test invitation, or sends the user to the notes list when the test has
 * already been accepted or joined. onCreate picks a portrait lock and one of several layouts from
 * fold state, tablet flag, orientation and device name. It then shows or hides the icon container
 * and two header views for freeform and multi-window modes, and onConfigurationChanged applies
 * those visibility rules again on every configuration change. The back, start and cancel buttons
 * are wired to ActionClickListener with codes 0, 1 and 2, and the two action buttons get Folme
 * touch feedback.
 */
package com.miui.notes.ai.internaltest;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.LogUtils;

import airesources.AiStrings;

import com.miui.notes.R;
import com.miui.notes.ai.utils.AiAgreementUtils;
import com.miui.notes.ai.utils.DarkModeUtils;

import common.ClampKt;
import common.DeviceStateUtils;
import common.TabletUtils;

import invite.ActionClickListener;

import logging.AppLog;

import logging.LogWriter;

import miui.os.Build;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

import product.ProductFeatureUtils;

import strategy.DeviceTraits;

public class InteralTestInviteActivity extends Activity {

    /**
     * Action code given to the back button's ActionClickListener; the start and cancel buttons use
     * 1 and 2.
     */
    public static final int DEFAULT_STATE = 0;
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layouts that lack any of the three views skip the rules entirely, so none of the lookups
        // below returns null.
        if(findViewById(R.id.invitation_icon_container)==null || findViewById(R.id.head_ll)==null || findViewById(R.id.log_iv)==null)return;
        // In a freeform window the icon container is hidden and the task height decides the
        // header: below 500 (e.g. 420) both header and logo are hidden, at 500 or more both are
        // shown, and null bounds leave them as they were.
        if (DeviceStateUtils.isInFreeformWindow(this)) {
            findViewById(R.id.invitation_icon_container).setVisibility(View.GONE);
            Rect bounds = ClampKt.getTaskBounds(getTaskId());
            if (bounds != null && bounds.height() < 500) {
                findViewById(R.id.head_ll).setVisibility(View.GONE);
                findViewById(R.id.log_iv).setVisibility(View.GONE);
            } else if (bounds != null && bounds.height() >= 500) {
                findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.log_iv).setVisibility(View.VISIBLE);
            }
        } else {
            // In multi-window mode the icon container is hidden and the first matching case sets
            // the header views; a height under 300 dp, e.g. 280, hides both views even on a
            // portrait-only device.
            if (isInMultiWindowMode()) {
                //小窗打开
                findViewById(R.id.invitation_icon_container).setVisibility(View.GONE);
                if (getResources().getConfiguration().screenHeightDp < 300) {
                    findViewById(R.id.head_ll).setVisibility(View.GONE);
                    findViewById(R.id.log_iv).setVisibility(View.GONE);
                } else if (ProductFeatureUtils.isPortraitOnlyDevice() && DarkModeUtils.isLandscape(this)) {
                    findViewById(R.id.head_ll).setVisibility(View.GONE);
                    findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                } else if (ProductFeatureUtils.isPortraitOnlyDevice() && !DarkModeUtils.isLandscape(this)) {
                    findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                } else if (DeviceTraits.isFoldDevice && TabletUtils.isFolded(this) && DarkModeUtils.isLandscape(this)) {
                    findViewById(R.id.head_ll).setVisibility(View.GONE);
                    findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                } else if (DeviceTraits.isFoldDevice && TabletUtils.isFolded(this) && !DarkModeUtils.isLandscape(this)) {
                    findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                }
            } else {
                //非小窗打开
                findViewById(R.id.invitation_icon_container).setVisibility(View.VISIBLE);
                // In full screen all three views are shown, undoing any hiding from an earlier
                // windowed state.
                findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                findViewById(R.id.log_iv).setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.info("InteralTestInviteActivity", "onCreate");
        // finish() does not end onCreate, so the layout setup below still runs while the notes
        // list starts.
        if (AiAgreementUtils.isInternalTestAccepted(getApplicationContext()) || AiAgreementUtils.isInternalTestJoined(getApplicationContext())) {
            AppLog.debug("InteralTestInviteActivity", "Internal is Accepted, turn to NotesListActivity");
            try {
                Intent intent = new Intent();
                intent.setClassName("com.miui.notes", "com.miui.notes.ui.NotesListActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                LogWriter logWriter = AppLog.writer;
                LogUtils.logError("startActivity error:", e, "InteralTestInviteActivity");
            }
        }
        // Folded fold devices and portrait-only devices are locked to portrait before any layout
        // is chosen.
        if ((DeviceTraits.isFoldDevice && TabletUtils.isFolded(this)) || ProductFeatureUtils.isPortraitOnlyDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // A folded fold device uses the phone layout, and an unfolded one uses a fold-in layout
        // chosen by orientation. Tablets use a pad layout chosen by orientation, with a
        // small-screen landscape variant for two named devices. Every other device uses the phone
        // layout.
        if (DeviceTraits.isFoldDevice) {
            if (TabletUtils.isFolded(this)) {
                setContentView(R.layout.ai_invitation_test_activity);
            } else {
                if (DarkModeUtils.isLandscape(this)) {
                    setContentView(R.layout.ai_invitation_test_activity_flod_in_land);
                } else {
                    setContentView(R.layout.ai_invitation_test_activity_flod_in);
                }
            }
        } else {
            if (Build.IS_TABLET) {
                if (DarkModeUtils.isLandscape(this)) {
                    //pad横版
                    if (android.os.Build.DEVICE.equals("turner") || android.os.Build.DEVICE.equals("yili")) {
                        setContentView(R.layout.ai_invitation_test_activity_pad_small_screen_landscape);
                    } else {
                        setContentView(R.layout.ai_invitation_test_activity_pad_landscape);
                    }
                } else {
                    //pad竖版
                    setContentView(R.layout.ai_invitation_test_activity_pad_portrait);
                }

            } else {
                setContentView(R.layout.ai_invitation_test_activity);
            }
        }
        // On API 35 and above the root view, when the layout has one, fits system windows, so its
        // content is padded clear of the system bars.
        if (android.os.Build.VERSION.SDK_INT >= 35) {
            View rootView = findViewById(R.id.root_view);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        }

        // Applies the same visibility rules as onConfigurationChanged to the first layout, except
        // that freeform mode only hides the icon container and does not check the task height.
        if (findViewById(R.id.invitation_icon_container) != null && findViewById(R.id.head_ll) != null && findViewById(R.id.log_iv) != null) {
            if (DeviceStateUtils.isInFreeformWindow(this)) {
                findViewById(R.id.invitation_icon_container).setVisibility(View.GONE);
            } else {
                if (isInMultiWindowMode()) {
                    //小窗打开
                    findViewById(R.id.invitation_icon_container).setVisibility(View.GONE);
                    if (getResources().getConfiguration().screenHeightDp < 300) {
                        findViewById(R.id.head_ll).setVisibility(View.GONE);
                        findViewById(R.id.log_iv).setVisibility(View.GONE);
                    } else if (ProductFeatureUtils.isPortraitOnlyDevice() && DarkModeUtils.isLandscape(this)) {
                        findViewById(R.id.head_ll).setVisibility(View.GONE);
                        findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                    } else if (ProductFeatureUtils.isPortraitOnlyDevice() && !DarkModeUtils.isLandscape(this)) {
                        findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                        findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                    } else if (DeviceTraits.isFoldDevice && TabletUtils.isFolded(this) && DarkModeUtils.isLandscape(this)) {
                        findViewById(R.id.head_ll).setVisibility(View.GONE);
                        findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                    } else if (DeviceTraits.isFoldDevice && TabletUtils.isFolded(this) && !DarkModeUtils.isLandscape(this)) {
                        findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                        findViewById(R.id.log_iv).setVisibility(View.VISIBLE);

                    }
                } else {
                    //非小窗打开
                    findViewById(R.id.invitation_icon_container).setVisibility(View.VISIBLE);
                    findViewById(R.id.head_ll).setVisibility(View.VISIBLE);
                    findViewById(R.id.log_iv).setVisibility(View.VISIBLE);
                }

            }
        }

        AppLog.debug("InteralTestInviteActivity", "onCreate: Build.DEVICE: " + android.os.Build.DEVICE);
        // Codes 0, 1 and 2 passed to ActionClickListener tell the back, start and cancel buttons
        // apart; the back icon also gets a spoken description for accessibility.
        findViewById(R.id.back_iv).setOnClickListener(
                new ActionClickListener(this, DEFAULT_STATE));
        findViewById(R.id.back_iv).setContentDescription(getString(
                AiStrings.ai_text_widget_return));
        // 开始使用
        findViewById(R.id.btn_agress).setOnClickListener(
                new ActionClickListener(this, 1));

        // 取消使用
        findViewById(R.id.btn_reject).setOnClickListener(
                new ActionClickListener(this, 2));

        //添加miuix动效
        ITouchStyle istage = Folme.useAt(findViewById(R.id.btn_agress)).touch();
        // Each button's Folme touch style is attached to that same view, so the button animates
        // when pressed.
        istage.handleTouchOf(findViewById(R.id.btn_agress));
        istage = Folme.useAt(findViewById(R.id.btn_reject)).touch();
        istage.handleTouchOf(findViewById(R.id.btn_reject));
    }

    @Override
    public final void onDestroy() {
        AppLog.info("InteralTestInviteActivity", "onDestroy");
        super.onDestroy();
    }

}
