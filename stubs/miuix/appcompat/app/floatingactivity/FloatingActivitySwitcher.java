// Stand-in for miuix.appcompat.app.floatingactivity.FloatingActivitySwitcher (MIUI's miuix appcompat
// library): MIUI's floating-window mode for activities is not available here, so an installed activity
// stays an ordinary full-window activity.
package miuix.appcompat.app.floatingactivity;

import android.app.Activity;
import android.os.Bundle;

public class FloatingActivitySwitcher {
    public static void install(Activity activity, Bundle savedInstanceState) {
    }
}
