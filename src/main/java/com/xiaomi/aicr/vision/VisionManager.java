/*
 * Client-side entry point to the vision plugin. registerPlugin obtains the plugin binder from the
 * core service, wraps it as IVisionService and reports the outcome through the optional connection
 * callback. A detect call stores the image source and attribute in instance fields; detectInner
 * then uploads the image to get an id, runs doDetect with it and packs the status and found
 * objects into a VisionResult. Because the source is held in fields between those steps,
 * concurrent detect calls on one instance share them.
 */
package com.xiaomi.aicr.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.xiaomi.aicr.IAiCrCoreService;
import com.xiaomi.aicr.common.AiServiceConnection;
import com.xiaomi.aicr.common.ManagerBase;
import com.xiaomi.aicr.common.SmartLog;
import com.xiaomi.aicr.constant.Constants;
import com.xiaomi.aicr.nlp.NLPManager;
import com.xiaomi.aicr.plugin.IVisionService;

import java.util.ArrayList;
import java.util.List;

public class VisionManager extends ManagerBase {
    private static final String TAG = "VisionManager";
    private static final String DESC = "com.xiaomi.aicr.plugin.IVisionService";

    IVisionService mService;
    private ParcelFileDescriptor mDataPfd;
    private Bitmap mDataBitmap;
    private VisionAttribute mAttr;

    public VisionManager(Context context) {
        super(context);
    }

    public VisionManager(Context context, AiServiceConnection serviceConn) {
        super(context, serviceConn);
    }

    /**
     * Returns whether the vision plugin is supported.
     */
    public static boolean isSupport(Context context) {
        return isSupport(context, DESC, "V0");
    }


    /**
     * Private info detection additionally requires NLP support.
     */
    public static boolean isSupportAttr(Context context, int attr) {
        if (attr == VisionAttribute.VISION_TYPE_PRIVATE_INFO) {
            return isSupport(context) && NLPManager.isSupport(context);
        } else {
            return isSupport(context);
        }
    }


    @Override
    protected void registerPlugin(IAiCrCoreService coreService) {
        try {
            Bundle outBundle = new Bundle();
            // The core service reports its outcome in outBundle under "Status". Only OK yields a
            // usable binder, while DOWNLOADING_FIRST_USE triggers first-use handling and leaves
            // mService as it was.
            IBinder binder = coreService.getPluginBinder(this, super.toString(), DESC, "", outBundle);
            int status = outBundle.getInt("Status");
            if (status == Constants.STATUS_DEFINE.OK.ordinal()) {
                mService = IVisionService.Stub.asInterface(binder);
            } else if (status == Constants.STATUS_DEFINE.DOWNLOADING_FIRST_USE.ordinal()) {
                onFirstTimeUse(DESC);
            }
        } catch (Exception e) {
            SmartLog.d(TAG, "fail to fetch plugin service " + e);
        }

        // The callback hears OK when a service was obtained, and UNSUPPORTED_CAPABILITY when none
        // was and isSupport(DESC) is false. In other cases, such as a pending download, it hears
        // nothing.
        connected = (mService != null);
        if (mServiceConn != null && connected) {
            mServiceConn.onServiceConnected(Constants.STATUS_DEFINE.OK.ordinal());
        } else if (mServiceConn != null && !connected && !isSupport(DESC)) {
            mServiceConn.onServiceConnected(Constants.STATUS_DEFINE.UNSUPPORTED_CAPABILITY.ordinal());
        }
    }

    @Override
    protected void unregisterPlugin() {
        SmartLog.d(TAG, "Service 断开连接");
        // Clearing mService makes later detect calls report SERVICE_NOT_CONNECTED and call
        // tryReconnect.
        mService = null;
        if (mServiceConn != null) {
            mServiceConn.onServiceDisconnected();
        }
    }


    @Override
    protected void downloadSpeed(String pkgName, final long speed) {

    }

    private void setDataSource(ParcelFileDescriptor pfd, Bitmap bitmap, VisionAttribute attr) {
        mDataPfd = pfd;
        mDataBitmap = bitmap;
        mAttr = attr;
    }

    public VisionResult detect(ParcelFileDescriptor pfd, VisionAttribute attr) {
        setDataSource(pfd, null, attr);
        return detectInner();
    }

    private VisionResult detectInner() {
        VisionResult result = new VisionResult();
        // Without a service, the result carries SERVICE_NOT_CONNECTED and no objects, and the
        // reconnect attempt does not change this call's result.
        if (mService == null) {
            SmartLog.d(TAG, "service not connected, try reconnect");
            result.setStatus(Constants.STATUS_DEFINE.SERVICE_NOT_CONNECTED);
            tryReconnect();
        } else {
            result.setRequestedAttr(mAttr);
            try {
                // The file descriptor wins over the bitmap if both are set. With neither, imageId
                // stays -1 and the call ends with SET_IMAGE_FAIL, as it does for any negative id
                // the service returns.
                int imageId = -1;
                if (mDataPfd != null) {
                    imageId = mService.setImageParcelFileDesciptor(mDataPfd);
                } else if (mDataBitmap != null) {
                    imageId = mService.setImage(mDataBitmap);
                }
                if (imageId < 0) {
                    result.setStatus(Constants.STATUS_DEFINE.SET_IMAGE_FAIL);
                    return result;
                }

                ArrayList<VisionObject> detectResult = new ArrayList<>();
                SmartLog.i(TAG,"detectInner: ");
                // The service's int status is mapped with Constants.getStatusfromInt, and the
                // objects are attached even when that status is not OK.
                int status = mService.doDetect(imageId, detectResult, mAttr);
                result.setStatus(Constants.getStatusfromInt(status));
                result.setResult(null, detectResult);
            } catch (RemoteException e) {
                result.setStatus(Constants.STATUS_DEFINE.SERVICE_ERROR);
            }
        }
        return result;
    }

    public VisionResult detect(Bitmap bitmap, VisionAttribute attr) {
        setDataSource(null, bitmap, attr);
        return detectInner();
    }

    public interface VisionCallback {
        void onResult(List<VisionObject> resultList);
    }
}
