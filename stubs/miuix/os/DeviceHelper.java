// Stand-in for miuix.os.DeviceHelper (MIUI's miuix library): the device's form, from its configuration.
package miuix.os;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceHelper {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_PAD = 2;
    public static final int TYPE_FOLD = 3;

    public static int detectType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? TYPE_PAD : TYPE_PHONE;
    }

    public static boolean isFoldDevice() {
        return Build.IS_FOLDABLE;
    }

    public static boolean isPad() {
        return Build.IS_TABLET;
    }

    public static boolean isPadLandscape(Context context) {
        return detectType(context) == TYPE_PAD
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTinyScreen(Context context) {
        return context.getResources().getConfiguration().screenHeightDp < 480;
    }

    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }
}
