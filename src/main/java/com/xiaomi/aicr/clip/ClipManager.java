/*
 * Wraps a remote clip service that extracts image and text features, indexes images and queries
 * them by similarity. The service is reached through a binder, which comes from calling a content
 * provider with method "get_clip_binder" and the caller's package name. The binder is read from
 * the returned Bundle under key "binder" and turned into an IClipService proxy. Each public method
 * first calls isConnected, which checks or re-fetches that proxy, then forwards its arguments. Any
 * RemoteException is printed and replaced by a fallback value (-1, -3, "", null or nothing). The
 * mService field is the only shared state, and any call may replace it.
 */
package com.xiaomi.aicr.clip;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import java.util.List;

public class ClipManager {
    private final Context mContext;

    /**
     * Provider address used for the binder lookup, both in the constructor and on reconnect.
     */
    public static final Uri uri = Uri.parse("content://com.xiaomi.aicr.provider.NLSCapabilityProvider");

    /**
     * Stays null until a lookup returns a usable binder; isConnected replaces it when the current
     * proxy stops answering.
     */
    private IClipService mService;

    public ClipManager(Context context) {
        mContext = context;

        // Any exception is printed and swallowed, so construction never fails; mService then stays
        // null and the first later call retries the lookup.
        try {
            Bundle bundle = context.getContentResolver().call(uri, "get_clip_binder", context.getPackageName(), new Bundle());
            if(bundle != null) {
                mService = IClipService.Stub.asInterface(bundle.getBinder("binder"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful isSupport call on the current proxy counts as connected. If that call throws
     * RemoteException, or there is no proxy, the provider is asked again. The method returns true
     * whenever it ends up with a non-null proxy, and the fresh proxy is not checked with
     * isSupport.
     */
    private boolean isConnected() {
        if (mService != null) {
            try {
                mService.isSupport();
                return true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        try {
            Bundle bundle = mContext.getContentResolver().call(uri, "get_clip_binder", mContext.getPackageName(), new Bundle());
            if(bundle != null) {
                // Stub.asInterface gives null for a null binder, so a Bundle without a "binder"
                // entry falls through to false.
                mService = IClipService.Stub.asInterface(bundle.getBinder("binder"));
                if (mService != null) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 是否支持本地clip，未连接服务时返回-1
    public int isSupportClip() {
        // On a live connection isSupport reaches the service twice: once as the check in
        // isConnected and once here for the result.
        if(isConnected()) {
            try {
                return mService.isSupport();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // 获取当前api版本
    public String getAPIVersion() {
        if(isConnected()) {
            try {
                return mService.getAPIVersion();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return "";
    }


    // 初始化vision视觉模型，未连接服务时返回-1
    public int initVisionModel() {
        if(isConnected()) {
            try {
                return mService.initVision();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Follows the same connect-then-forward pattern as initVisionModel, for the text model.
     */
    public int initTextModel() {
        if(isConnected()) {
            try {
                return mService.initText();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // vision视觉模型对图片进行特征提取
    // uri：图片地址
    // x、y、width、height：截图参数
    // feature：用来存放返回特征值的数组
    public int extractVisionFeatureByUri(Uri uri, int x, int y, int width, int height, float[] feature) {
        if(isConnected()) {
            try {
                // Returns the service's own code; -1 also means not connected or call failed, so a
                // -1 from the service looks the same.
                return mService.extractVisionFeatureByUri(uri, x, y, width, height, feature);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Same as the Uri variant, but the image is handed over as a ParcelFileDescriptor.
     */
    public int extractVisionFeatureByPfd(ParcelFileDescriptor pfd, int x, int y, int width, int height, float[] feature) {
        if(isConnected()) {
            try {
                return mService.extractVisionFeatureByPFD(pfd, x, y, width, height, feature);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // text文本模型对文字进行特征提取
    // text：搜索内容
    // feature：用来存放返回特征值的数组
    public int extractTextFeature(String text, float[] feature) {
        if(isConnected()) {
            try {
                return mService.extractTextFeature(text, feature);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // 释放模型
    public int releaseVisionModel() {
        if(isConnected()) {
            try {
                return mService.releaseVision();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public int releaseTextModel() {
        if(isConnected()) {
            try {
                return mService.releaseText();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // 批量插入图片数据的索引
    public int indexVision(List<Bundle> picData) {
        if(isConnected()) {
            try {
                return mService.indexVision(picData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // 通知服务索引插入结束
    public void indexVisionEnd() {
        // Returns nothing, so if the service is not connected or the call fails, the caller gets
        // no sign that the end notice was not delivered.
        if(isConnected()) {
            try {
                mService.indexVisionEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // 查询
    // queryFeature：查询关键字对应的文本/图像特征
    // primeNumber：查询结果的个数
    // 未连接服务时返回null
    public List<Bundle> queryMediaVision(float[] queryFeature, int primeNumber) {
        if(isConnected()) {
            try {
                // Callers must check for null before using the result, because failure returns
                // null rather than an empty list.
                return mService.queryMediaVision(queryFeature, primeNumber);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    // 依据保存的图片名字删除图片特征
    // mediaName：图片名字
    public int deleteMediaVision(String mediaName) {
        if(isConnected()) {
            try {
                return mService.deleteMediaVision(mediaName);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    // 清空图库的索引
    public void deleteAll() {
        if(isConnected()) {
            try {
                // Like indexVisionEnd, this gives no sign of failure to the caller.
                mService.deleteAll();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    // 查询权限状态，未连接服务时返回-3
    public int checkStatus() {
        if(isConnected()) {
            try {
                return mService.checkStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // The fallback is -3 here rather than -1, and a RemoteException gives -3 as well.
        return -3;
    }

    // 请求权限，未连接服务时返回-3
    public int requestPermission() {
        if(isConnected()) {
            try {
                return mService.requestPermission();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        // Falls back to -3 like checkStatus, both when not connected and on RemoteException.
        return -3;
    }

}
