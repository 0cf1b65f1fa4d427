// Stand-in for miui.app.MiuiFreeFormManager (MIUI's free-form (floating) window service, which no registry
// serves). The system service is not rebuilt: there is no free-form window system (version 0), no activity
// stands in a free-form stack, and callbacks are kept but never called.
package miui.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class MiuiFreeFormManager {
    private static final List<IFreeformCallback> sCallbacks = new ArrayList<>();

    private MiuiFreeFormManager() {
    }

    /** A free-form stack's window state. */
    public static class MiuiFreeFormStackInfo {
        public int windowState = -1;
    }

    public static int getMiuiFreeformVersion() {
        return 0;
    }

    public static int getMiuiFreeformStackShowState(Activity activity) {
        return -1;
    }

    public static MiuiFreeFormStackInfo getFreeFormStackInfoByActivity(Activity activity) {
        return null;
    }

    public static void registerFreeformCallback(IFreeformCallback callback) {
        sCallbacks.add(callback);
    }

    public static void unregisterFreeformCallback(IFreeformCallback callback) {
        sCallbacks.remove(callback);
    }
}
