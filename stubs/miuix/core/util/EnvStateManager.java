// Stand-in for miuix.core.util.EnvStateManager (MIUI's miuix window state tracker). MIUI's free-form and
// split-screen window modes come from its window manager, which plain Android lacks; a window reads as a
// plain full window (mode 0).
package miuix.core.util;

import android.content.Context;

public class EnvStateManager {

    private EnvStateManager() {
    }

    public static WindowBaseInfo getWindowInfo(Context context) {
        return new WindowBaseInfo();
    }
}
