/*
 * Hosts the AI creation fragment in a full-window activity and finishes the activity when the
 * exit-login broadcast is received. open starts it for a result with the image path, creation type
 * and background colour as extras; onCreate adds the fragment once and registers a receiver that
 * holds the activity weakly, and onDestroy unregisters that receiver.
 */
package com.miui.handwriting.common.ai;

import helper.StringConcatHelper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ui.WindowUtil;

import com.miui.handwriting.common.view.BaseActivity;

import java.lang.ref.WeakReference;

public class CreationAiActivityForOS1 extends BaseActivity {
    public static final int NO_FLAGS;
    public FinishActivityReceiver receiver;

    static {
        NO_FLAGS = 0;
    }

    // Finishes the activity when the exit-login broadcast arrives.
    public static final class FinishActivityReceiver extends BroadcastReceiver {
        /**
         * Held weakly so the registered receiver does not keep a finished activity in memory; it
         * must be set before registration, and once the activity is collected a broadcast does
         * nothing.
         */
        public WeakReference<Activity> activity;

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (this.activity.get() != null) {
                this.activity.get().finish();
            }
        }
    }

    /**
     * Opens the AI creation screen on the picture at imagePath (the page's selection), with the
     * kind of creation and the page's paper colour; the saved picture comes back under "ai_path"
     * to requestCode.
     */
    public static void open(Activity activity, String imagePath, int createType, int bgColor, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CreationAiActivityForOS1.class);
        intent.putExtra("intent_ai_image_url", imagePath);
        intent.putExtra("intent_ai_create_type", createType);
        intent.putExtra("intent_ai_bg", bgColor);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated and the fragment manager
        // restores the fragment itself, so adding it again would stack a second copy.
        if (bundle == null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(android.R.id.content, new CreationAiFragmentForOS1(), null);
            // commitAllowingStateLoss lets the commit go through even if state has already been
            // saved.
            transaction.commitAllowingStateLoss();
        }
        WindowUtil.setUpWindow(this, true);
        setOnFloatingWindowCallback(new StringConcatHelper());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.miui.creation.ai.ExitLoginReceiver");
        FinishActivityReceiver finishActivityReceiver = new FinishActivityReceiver();
        finishActivityReceiver.activity = new WeakReference<>(this);
        this.receiver = finishActivityReceiver;
        // The flag overload is used from API 33. With RECEIVER_NOT_EXPORTED, other apps cannot
        // deliver this action.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishActivityReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishActivityReceiver, intentFilter);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; each instance registers exactly one receiver,
        // so it is unregistered once here.
        unregisterReceiver(this.receiver);
    }
}
