/*
 * Wraps a remote action service obtained from a core service, and forwards requests to start
 * activities to it. registerPlugin asks the core service for the plugin binder and keeps it in
 * mService when the status is OK. It then reports the result through the connection callback.
 * unregisterPlugin clears mService and the connected flag. startActicity reaches the service only
 * between a successful registration and the next unregistration.
 */
package com.xiaomi.aicr.miactionmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.aicr.IAiCrCoreService;
import com.xiaomi.aicr.actionservice.IActionService;
import com.xiaomi.aicr.common.AiServiceConnection;
import com.xiaomi.aicr.common.ManagerBase;
import com.xiaomi.aicr.common.SmartLog;
import com.xiaomi.aicr.constant.Constants;

public class MiActionManager extends ManagerBase {
    private static final String TAG = "ActionManager";

    private static final String DESC = "com.xiaomi.aicr.actionservice.IActionService";

    private IActionService mService;

    public MiActionManager(Context context, AiServiceConnection conn) {
        super(context, conn);
    }


    /**
     * Returns the remote result, -7 if the binder call throws RemoteException, or -1 when no
     * service is bound.
     */
    public int startActicity(String pkg, String cls, Bundle data) {
        // A local copy makes the null check and the call use the same reference, even if
        // unregisterPlugin clears the field in between.
        IActionService service = this.mService;
        if (service != null) {
            try {
                return service.startActionActivity(pkg, cls, data);
            } catch (RemoteException e) {
                SmartLog.i("ActionManager", "startActicity() RemoteException" + e);
                return -7;
            }
        }
        return -1;
    }

    protected void registerPlugin(IAiCrCoreService iAiCrCoreService) {
        try {
            Bundle outClientData = new Bundle();
            IBinder serviceBinder = iAiCrCoreService.getPluginBinder(
                this, super.toString(), DESC, "", outClientData);
            // The status comes back through the out bundle and is compared with the ordinal
            // positions of the STATUS_DEFINE values.
            int status = outClientData.getInt("Status");
            if (status == Constants.STATUS_DEFINE.OK.ordinal()) {
                mService = IActionService.Stub.asInterface(serviceBinder);
            } else if (status == Constants.STATUS_DEFINE.DOWNLOADING_FIRST_USE.ordinal()) {
                onFirstTimeUse(DESC);
            }
        } catch (Exception e) {
            SmartLog.d(TAG, "fail to fetch plugin service " + e);
        }
        connected = mService != null;
        if (mServiceConn != null && connected) {
            mServiceConn.onServiceConnected(Constants.STATUS_DEFINE.OK.ordinal());
        } else if (mServiceConn != null && !connected) {
            if (!isSupport(DESC)) {
                mServiceConn.onServiceConnected(Constants.STATUS_DEFINE.UNSUPPORTED_CAPABILITY.ordinal());
            }
        }
    }

    @Override
    protected void unregisterPlugin() {
        SmartLog.d(TAG, "Service 断开连接");
        mService = null;
        connected = false;
        if (mServiceConn != null) {
            mServiceConn.onServiceDisconnected();
        }
    }

    protected void downloadSpeed(String desc, long speed) {

    }
}
