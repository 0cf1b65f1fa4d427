// Stand-in for the Xiaomi AI core service's binder interface (com.xiaomi.aicr system app, not rebuilt): hands a
// manager the binder of a plugin and puts the plugin's status ordinal under "Status" in outBundle. Only an
// implementation in this process is reached; a remote one is never bound here.
package com.xiaomi.aicr;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAiCrCoreService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.IAiCrCoreService";

    IBinder getPluginBinder(IBinder client, String clientId, String pluginDesc, String version, Bundle outBundle)
            throws RemoteException;

    boolean isSupport(String pluginDesc, String version) throws RemoteException;

    abstract class Stub {
        public static IAiCrCoreService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAiCrCoreService ? (IAiCrCoreService) local : null;
        }
    }
}
