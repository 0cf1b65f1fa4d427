/*
 * Adjusts a window's status bar by turning the system-bar-background window flag on or off and by
 * setting or clearing the light-status-bar bit in the decor view's system UI visibility. The
 * public entry point does this only on SDK level 23 and above.
 */
package com.miui.richeditor.util;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class WindowUtils {
    public static final int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = 0x80000000;
    private static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;
    public static final int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;

    private static final int EXTRA_FLAG_STATUS_BAR_TRANSPARENT = 0x00000001;
    private static final int EXTRA_FLAG_STATUS_BAR_DARK_MODE = 0x00000010;
    private static final int EXTRA_FLAG_STATUS_BAR_TRANSPARENT_MASK =
            EXTRA_FLAG_STATUS_BAR_TRANSPARENT | EXTRA_FLAG_STATUS_BAR_DARK_MODE;

    public static boolean setTranslucentStatus(Window win, int extraFlags) {
        // Below level 23 no flag is touched and false is returned, so callers can tell the request
        // was ignored.
        if (Build.VERSION.SDK_INT >= 23) {
            return setTranslucentStatus23(win, extraFlags);
        }
        return false;
    }

    public static boolean setTranslucentStatus23(Window win, int extraFlags) {
        if (extraFlags == 0) {
            win.clearFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            win.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decorView = win.getDecorView();
            // Only an exact match with 1 sets the light bit, keeping the other visibility bits. A
            // combined value such as 0x11 goes to the else branch and clears it.
            if (extraFlags == EXTRA_FLAG_STATUS_BAR_TRANSPARENT) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & ~SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        return true;
    }
}
