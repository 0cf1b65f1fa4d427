// Stand-in for MIUI's auto-start permission manager (com.miui.perm.autostart, a system service): without it
// no state can be read or changed, so checks answer "unknown" and a switch request reports that state back.
package com.miui.perm.autostart;

import android.content.Context;

public class AutoStartManager {
    /** 0 means auto-start is on; this value means no permission service could be asked. */
    public static final int STATE_UNKNOWN = -1;

    public interface AutoStartManagerObserver {
        void onAutoStartSwitched(int permissionState);
    }

    public static int checkAutoStart(Context context) {
        return STATE_UNKNOWN;
    }

    public static void switchAutoStart(boolean enable, Context context, AutoStartManagerObserver observer) {
        if (observer != null) {
            observer.onAutoStartSwitched(STATE_UNKNOWN);
        }
    }
}
