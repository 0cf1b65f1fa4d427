/*
 * Base activity that reports each start and stop to GlobalStat. It forwards new intents to the
 * handoff session only when a subclass has set one and the API level is Q or higher.
 */
package com.miui.common.base;

import android.content.Intent;
import android.os.Build;

import com.miui.common.stat.GlobalStat;
import com.xiaomi.dist.handoff.sdk.HandoffSession;

import miuix.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    protected HandoffSession mHandoffSession;

    @Override
    protected void onStop() {
        super.onStop();
        GlobalStat.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GlobalStat.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mHandoffSession != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mHandoffSession.onNewIntent(intent);
        }
    }
}
