/*
 * Singleton entry point for relaying data to the mirror app, where initialize must be called
 * before anything else. It stores the application context and enables the SDK only on Android R or
 * later, with a Xiaomi manufacturer string and an installed mirror package that passes the uid and
 * version checks. It then picks a backend by the mirror version. Every public call checks
 * isAvailable, returns -1, false or nothing when unavailable, and otherwise delegates to the
 * chosen RelayBackend with the stored context.
 */
package com.xiaomi.mirror;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.xiaomi.mirror.backend.RelayBackend;
import com.xiaomi.mirror.direct.DirectRelayImpl;
import com.xiaomi.mirror.legacy.MirrorStateManager;
import com.xiaomi.mirror.legacy.RelayConfig;

public class MiuiRelaySdk {
    private Context context;
    private boolean enabled;
    private RelayBackend relayImpl;

    /**
     * Mirror app version recorded by isMirrorAppSupported. It stays 0 if the package is missing or
     * the check never runs, and it selects the backend in initialize.
     */
    private static long versionCode = 0;

    public static MiuiRelaySdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder class defers creating the instance until getInstance first touches it.
     */
    static final class SingletonHolder {
        private static final MiuiRelaySdk instance = new MiuiRelaySdk();
    }

    private boolean isAvailable() {
        if (context == null)
            return false;

        return enabled;
    }

    private static boolean isMirrorAppSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo mirrorPackageInfo = null;
        try {
            mirrorPackageInfo = pm.getPackageInfo("com.xiaomi.mirror", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // getLongVersionCode needs API 28, so older releases always report unsupported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (mirrorPackageInfo != null) {
                versionCode = mirrorPackageInfo.getLongVersionCode();
                // The mirror app must run as the system uid
                return mirrorPackageInfo.applicationInfo.uid == 1000 &&
                        mirrorPackageInfo.getLongVersionCode() >= 20000;
            }
        }
        return false;
    }
    public boolean initialize(Application application) {
        context = application;
        // The && chain short-circuits, so the package lookup, and with it versionCode, only
        // happens on R or later with a Xiaomi manufacturer.
        enabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && "Xiaomi".equals(Build.MANUFACTURER) && isMirrorAppSupported(application);
        if (isAvailable()) {
            // Versions from 20000 to 29999 take the legacy RelayConfig path (25000 lands here),
            // while 30000 and up use DirectRelayImpl.
            if (versionCode < 30000) {
                RelayConfig config = new RelayConfig();
                relayImpl = config;

                config.packageName = application.getPackageName();
                MirrorStateManager.getInstance().register(application, config.settings);
                MirrorStateManager stateManager = MirrorStateManager.getInstance();
                IntentFilter filter = new IntentFilter();
                filter.addAction("miui.intent.action.MIRROR_STATE_CHANGED");
                // Only broadcasters holding INJECT_EVENTS can deliver mirror state changes to the
                // shared state receiver.
                application.registerReceiver(stateManager.stateReceiver, filter, "android.permission.INJECT_EVENTS", null);
            } else {
                relayImpl = new DirectRelayImpl();
            }
        }

        return relayImpl != null;
    }

    public void registerAppCallback(AppCallback callback) {
        if (!isAvailable())
            return;
        relayImpl.registerCallback(context, callback);
    }

    /**
     * The parameter shadows the field, so the caller's context, not the stored one, is passed to
     * the backend.
     */
    public void unRegisterAppCallback(Context context) {
        if (!isAvailable())
            return;
        relayImpl.unregisterCallback(context);
    }

    public int showRelayData(MiuiRelayType.DataType dataType, Bundle data) {
        if (!isAvailable())
            return -1;

        return relayImpl.showData(context, dataType, data);
    }

    public int syncRelayData(MiuiRelayType.DataType dataType, Bundle data) {
        if (!isAvailable())
            return -1;

        return relayImpl.syncData(context, dataType, data);
    }

    public int cancelRelayData(MiuiRelayType.DataType dataType) {
        if (!isAvailable())
            return -1;

        return relayImpl.cancelData(context, dataType);
    }

    public boolean isRelayEnable() {
        if (!isAvailable())
            return false;

        return relayImpl.isEnabled(context);
    }
}
