// Stand-in for miuix.core.util.WindowUtils (MIUI's window helpers), which no registry serves: the display of a
// context, handed on to Android's WindowManager.
package miuix.core.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class WindowUtils {
    public static WindowManager getWindowManager(Context context) {
        return context.getSystemService(WindowManager.class);
    }

    public static Display getDisplay(Context context) {
        return context.getSystemService(WindowManager.class).getDefaultDisplay();
    }
}
