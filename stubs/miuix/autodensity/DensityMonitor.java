// Stand-in for miuix autodensity's per-context density monitor (minified there as h, named here after its use),
// which no registry serves. AutoDensityConfig rescales nothing here, so no context has a monitor: get gives null.
package miuix.autodensity;

import android.content.Context;
import android.content.res.Configuration;

public class DensityMonitor {
    /** The configuration the monitor last saw. */
    public Configuration configuration = new Configuration();

    public static DensityMonitor get(Context context) {
        return null;
    }

    /** Stops monitoring. */
    public void stop() {
    }
}
