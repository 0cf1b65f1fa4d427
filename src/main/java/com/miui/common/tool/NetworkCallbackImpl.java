/*
 * Keeps a cached flag for whether the device has a network and passes connect and disconnect
 * events on to a NetworkCall listener. initNetWorkState seeds the flag by scanning every known
 * network for a CONNECTED one. After that, the ConnectivityManager callbacks onAvailable and
 * onLost overwrite the flag and notify the listener, so isNetWorkAvailable returns whichever of
 * these ran last. onCapabilitiesChanged only logs the transport of validated networks and never
 * touches the flag.
 */
package com.miui.common.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;

import com.miui.notes.NoteApp;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    private final static String TAG = "NetworkCallbackImpl";

    /**
     * False until initNetWorkState or a callback sets it.
     */
    private boolean isNetWorkAvailable;

    /**
     * Called from onAvailable and onLost with no null check, so the constructor argument must not
     * be null.
     */
    private final NetworkCall mNetworkCall;

    public NetworkCallbackImpl(NetworkCall networkCall) {
        mNetworkCall = networkCall;
    }

    public interface NetworkCall {
        void onAvailable();
        void onLost();
    }

    public void initNetWorkState() {
        isNetWorkAvailable = isNetworkAvailable(NoteApp.getInstance());
    }

    @Override
    public void onAvailable(Network network) {
        Log.e(TAG, "onAvailable: Net is OK");
        super.onAvailable(network);
        isNetWorkAvailable = true;
        mNetworkCall.onAvailable();
    }

    @Override
    public void onLost(Network network) {
        Log.e(TAG, "onLost: Net is disconnect");
        super.onLost(network);
        isNetWorkAvailable = false;
        mNetworkCall.onLost();
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Log.d(TAG, "onCapabilitiesChanged: Network type is wifi");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Log.d(TAG, "onCapabilitiesChanged:  Network type is CELLULAR");
            } else {
                Log.d(TAG, "onCapabilitiesChanged: Network type is OTHER");
            }
        }
    }

    public boolean isNetWorkAvailable() {
        return isNetWorkAvailable;
    }

    /**
     * Returns true as soon as any network reports CONNECTED. Returns false when the connectivity
     * service is missing, or when the info array is null or empty.
     */
    private boolean isNetworkAvailable(Context context) {
        boolean hasNetwork = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
        if (networkInfos != null) {
            for (int i = 0; i < networkInfos.length; i++) {
                if (networkInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                    hasNetwork = true;
                    break;
                }
            }
        }
        return hasNetwork;
    }
}
