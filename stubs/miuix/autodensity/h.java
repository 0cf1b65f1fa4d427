// Stand-in for miuix autodensity's per-context density monitor under its minified name (miuix.autodensity.h),
// which no registry serves. AutoDensityConfig rescales nothing here, so no context has a monitor: c gives null.
package miuix.autodensity;

import android.content.Context;
import android.content.res.Configuration;

public class h {
    /** The configuration the monitor last saw. */
    public Configuration a = new Configuration();

    public static h c(Context context) {
        return null;
    }

    /** Stops monitoring. */
    public void a() {
    }
}
