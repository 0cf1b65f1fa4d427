// Stand-in for miui.util.AppConstants (MIUI's SDK): the running Application, and the SDK level of an
// installed MIUI library package (0 where the package is absent, as on a plain Android device).
package miui.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppConstants {
    public static Application getCurrentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static int getSdkLevel(Context context, String packageName) {
        if (context == null) {
            return 0;
        }
        try {
            return (int) context.getPackageManager().getPackageInfo(packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
