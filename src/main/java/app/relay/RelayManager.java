/*
 * Holds the process-wide relay state: the application, whether the device qualifies for relaying,
 * and the strategy chosen for it. init decides eligibility from the API level, the manufacturer
 * and the installed mirror package. isEnabled is checked by the relay classes before each strategy
 * call they make.
 */
package app.relay;

import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * 接力管理器
 */
public final class RelayManager {

    public static final class SingletonHolder {
        public static final RelayManager INSTANCE = new RelayManager();
    }

    /**
     * Application Context
     */
    public Application application;
    public RelayStrategy stategy;

    /**
     * Static and assigned only when the mirror package is found, so an init that does not find it
     * keeps any earlier value.
     */
    public static long mirrorVersionCode = 0;

    public boolean miuiEnvironment;

    /**
     * 初始化
     */
    public final boolean init(Application application) {
        this.application = application;

        // Below API 30, or for any manufacturer other than the two listed, relaying stays off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            miuiEnvironment =  false;
        } else {
            String manufacturer = Build.MANUFACTURER;
            if (!"Xiaomi".equals(manufacturer) && !"blackshark".equals(manufacturer)) {
                miuiEnvironment = false;
            } else {
                PackageManager pm = application.getPackageManager();
                PackageInfo pi;
                try {
                    pi = pm.getPackageInfo("com.xiaomi.mirror", 0);
                } catch(PackageManager.NameNotFoundException e) {
                    pi = null;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && pi != null) {
                    RelayManager.mirrorVersionCode = pi.getLongVersionCode();
                    // The mirror package must run under the system uid with a version code of at
                    // least 20000. For example, 25000 qualifies and 19999 does not.
                    miuiEnvironment = pi.applicationInfo.uid == Process.SYSTEM_UID && pi.getLongVersionCode() >= 20000L;
                } else {
                    miuiEnvironment = false;
                }
            }
        }


        if (isEnabled()) {
            // Versions 20000 to 29999 get the legacy strategy with a mirror-state listener and
            // receiver. Versions of 30000 and above get the modern strategy.
            if (mirrorVersionCode < 30000L) {
                LegacyRelayStrategy s = new LegacyRelayStrategy();
                this.stategy = s;
                s.packageName = application.getPackageName();
                MirrorStateReceiver.getInstance().register(application, s.listener);
                MirrorStateReceiver mirrorReceiver = MirrorStateReceiver.getInstance();
                IntentFilter filter = new IntentFilter();
                filter.addAction("miui.intent.action.MIRROR_STATE_CHANGED");
                // The broadcast permission means only senders holding INJECT_EVENTS can deliver
                // this action to the receiver.
                application.registerReceiver(mirrorReceiver.receiver, filter, "android.permission.INJECT_EVENTS", null);
            } else {
                this.stategy = new ModernRelayStrategy();
            }

        }

        // When relaying is disabled the strategy field is left unchanged, so the result also
        // reflects a strategy set by an earlier call.
        return stategy != null;
    }

    public final boolean isEnabled() {
        return application != null && miuiEnvironment;
    }


}
