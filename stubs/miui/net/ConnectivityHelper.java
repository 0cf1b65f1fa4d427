// Stand-in for miui.net.ConnectivityHelper (MIUI's framework network helper): whether the device is on a
// network, and on an unmetered one, from Android's ConnectivityManager (of the running application).
package miui.net;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class ConnectivityHelper {
    private static ConnectivityHelper sInstance;

    private final ConnectivityManager mManager;

    private ConnectivityHelper(Context context) {
        mManager = context.getSystemService(ConnectivityManager.class);
    }

    public static synchronized ConnectivityHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ConnectivityHelper(ActivityThread.currentApplication());
        }
        return sInstance;
    }

    private NetworkCapabilities capabilities() {
        return mManager != null ? mManager.getNetworkCapabilities(mManager.getActiveNetwork()) : null;
    }

    public boolean isNetworkConnected() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public boolean isUnmeteredNetworkConnected() {
        NetworkCapabilities caps = capabilities();
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
    }
}
