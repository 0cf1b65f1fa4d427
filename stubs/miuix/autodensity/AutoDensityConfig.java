// Stand-in for miuix.autodensity.AutoDensityConfig (MIUI's miuix autodensity library): MIUI rescales the
// density per device; here the system density stays as it is, so each call keeps the given context and
// configuration.
package miuix.autodensity;

import android.content.Context;
import android.content.res.Configuration;

public class AutoDensityConfig {
    public static void init(android.app.Application application) {
    }

    public static void init(Context context) {
    }

    public static void forceUpdateDensity(Context context) {
    }

    public static void updateDensity(Context context) {
    }

    public static void updateDensityOverrideConfiguration(Context context, Configuration config) {
    }

    public static Context createAutoDensityContextWrapper(Context context) {
        return context;
    }
}
