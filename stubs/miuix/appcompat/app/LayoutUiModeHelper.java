// Stand-in for miuix.appcompat.app.LayoutUiModeHelper (MIUI's miuix appcompat library): MIUI's layout UI
// mode follows the window size; plain Android already picks resources by size, so nothing is set here.
package miuix.appcompat.app;

import android.app.Activity;

public class LayoutUiModeHelper {
    public static void autoSetLayoutUiMode(Activity activity) {
    }
}
