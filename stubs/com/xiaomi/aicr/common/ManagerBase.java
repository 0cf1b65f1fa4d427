// Stand-in for the Xiaomi AI capability SDK's manager base (served by no registry). The AI core service
// (package com.xiaomi.aicr) is not rebuilt: this binds to it by its interface name where a device has it, hands
// the core binder to the subclass's registerPlugin, and reports not connected and not supported where none is.
package com.xiaomi.aicr.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.xiaomi.aicr.IAiCrCoreService;

public abstract class ManagerBase extends Binder {
    private static final String TAG = "ManagerBase";
    private static final String CORE_PACKAGE = "com.xiaomi.aicr";

    protected final Context mContext;
    protected final AiServiceConnection mServiceConn;
    protected volatile boolean connected;
    private IAiCrCoreService mCoreService;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // In this stub IAiCrCoreService.Stub.asInterface gives null for a binder from another
            // process, where an AIDL-generated stub would wrap it in a Proxy. So registerPlugin
            // runs only when the core service lives in this process.
            mCoreService = IAiCrCoreService.Stub.asInterface(binder);
            if (mCoreService != null) {
                registerPlugin(mCoreService);
            }
            synchronized (ManagerBase.this) {
                ManagerBase.this.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mCoreService = null;
            connected = false;
            unregisterPlugin();
        }
    };

    public ManagerBase(Context context) {
        this(context, null);
    }

    public ManagerBase(Context context, AiServiceConnection serviceConn) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mServiceConn = serviceConn;
        connectCoreService();
    }

    protected abstract void registerPlugin(IAiCrCoreService coreService);

    protected abstract void unregisterPlugin();

    protected abstract void downloadSpeed(String pkgName, long speed);

    /** Whether the AI core service is on this device; the plugin itself is asked once bound. */
    public static boolean isSupport(Context context, String pluginDesc, String version) {
        try {
            context.getPackageManager().getPackageInfo(CORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected boolean isSupport(String pluginDesc) {
        IAiCrCoreService core = mCoreService;
        if (core == null) {
            return isSupport(mContext, pluginDesc, "V0");
        }
        try {
            return core.isSupport(pluginDesc, "V0");
        } catch (RemoteException e) {
            SmartLog.e(TAG, "isSupport " + e);
            return false;
        }
    }

    public synchronized void connectCoreService() {
        if (mBound) {
            return;
        }
        Intent intent = new Intent(IAiCrCoreService.DESCRIPTOR).setPackage(CORE_PACKAGE);
        try {
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            SmartLog.e(TAG, "bindService " + e);
        }
        if (!mBound && mServiceConn != null) {
            mServiceConn.onError(SERVICE_NOT_CONNECTED);
        }
    }

    private static final int SERVICE_NOT_CONNECTED =
            com.xiaomi.aicr.constant.Constants.STATUS_DEFINE.SERVICE_NOT_CONNECTED.ordinal();

    protected void tryReconnect() {
        connectCoreService();
    }

    public boolean isConnected() {
        return connected;
    }

    /** Waits up to timeoutMs for the plugin to connect; true when it has. */
    public synchronized boolean waitForConnection(long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!connected && mBound) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return connected;
    }

    public synchronized void releaseConnect() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mCoreService = null;
        connected = false;
    }

    protected void onFirstTimeUse(String pluginDesc) {
        SmartLog.i(TAG, "plugin downloading for first use: " + pluginDesc);
    }
}
