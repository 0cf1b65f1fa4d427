/*
 * Front end for sending through the tap share connection. Before forwarding a payload, it grants
 * the share service package read access to the payload and preview URIs, then passes the request
 * to TapShareConnectivity, which queues it. Every public method returns 0 whatever happens.
 * Without a connectivity object, as with the context-only constructor, the send methods only make
 * the grants. It also returns the info bundle given at construction.
 */
package com.miui.mishare.tapshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class TapShareDataHandler {
    private static final String TAG = "TapShareDataHandler";
    /**
     * May be null; then no grants are made and requests are forwarded unchanged.
     */
    protected final Context mContext;

    private TapShareConnectivity mTapShareConnectivity;

    /**
     * Set only by the three-argument constructor; null otherwise.
     */
    private Bundle mTapShareInfo;

    protected TapShareDataHandler(Context context) {
        mContext = context;
    }

    protected TapShareDataHandler(TapShareConnectivity tapShareConnectivity, Context context) {
        mTapShareConnectivity = tapShareConnectivity;
        mContext = context;
    }

    protected TapShareDataHandler(TapShareConnectivity tapShareConnectivity, Context context,
                                  Bundle tapShareInfo) {
        mTapShareConnectivity = tapShareConnectivity;
        mContext = context;
        mTapShareInfo = tapShareInfo;
    }

    public int sendByUris(List<Uri> uris, TapShareSendBean tapShareSendBean) {
        Log.i(TAG, "sendByUris called!");
        if (mContext != null) {
            // One try covers all the grants, so the first failing grant skips the rest. Nothing is
            // sent then, and a null uris list also ends up here.
            try {
                // Grant Permission
                for (Uri uri : uris) {
                    mContext.grantUriPermission("com.miui.mishare.connectivity", uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Preview grants are made only when a bean is given: first its single preview URI
                // if set, then the URI of each entry in the preview list.
                if (tapShareSendBean != null) {
                    if (tapShareSendBean.getPreviewUri() != null) {
                        mContext.grantUriPermission("com.miui.mishare.connectivity",
                                tapShareSendBean.getPreviewUri(),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    List<TapSharePreviewBean> tapSharePreviewBeans =
                            tapShareSendBean.getPreviewInfoList();
                    if (tapSharePreviewBeans != null) {
                        for (TapSharePreviewBean tapSharePreviewBean : tapSharePreviewBeans) {
                            mContext.grantUriPermission("com.miui.mishare.connectivity",
                                    tapSharePreviewBean.getUri(),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "uri grant permission failed!");
                return 0;
            }
        }
        if (mTapShareConnectivity != null) {
            mTapShareConnectivity.sendByUris(uris, tapShareSendBean);
        }
        // 0 is returned after a successful send and after a grant failure alike, so the result
        // never reports errors.
        return 0;
    }

    public int sendByString(String string, TapShareSendBean tapShareSendBean) {
        Log.i(TAG, "sendByString called!");
        // Only the preview URI is granted, since the text itself needs no grant. This grant is
        // outside any try, so an exception from it reaches the caller and nothing is forwarded.
        if (mContext != null && tapShareSendBean != null) {
            if (tapShareSendBean.getPreviewUri() != null) {
                mContext.grantUriPermission("com.miui.mishare.connectivity",
                        tapShareSendBean.getPreviewUri(),
                        Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (mTapShareConnectivity != null) {
            mTapShareConnectivity.sendByString(string, tapShareSendBean);
        }
        return 0;
    }

    public int sendByLinkAndUris(String text, List<Uri> uris,
                                 TapShareSendBean tapShareSendBean) {
        Log.i(TAG, "sendByLinkAndUris!");
        if (mContext != null) {
            // Same grant sequence and failure rule as sendByUris: one try covers every grant, and
            // a null uris list or a failing grant returns 0 without forwarding.
            try {
                // Grant Permission
                for (Uri uri : uris) {
                    mContext.grantUriPermission("com.miui.mishare.connectivity", uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                if (tapShareSendBean != null) {
                    if (tapShareSendBean.getPreviewUri() != null) {
                        mContext.grantUriPermission("com.miui.mishare.connectivity",
                                tapShareSendBean.getPreviewUri(),
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    List<TapSharePreviewBean> tapSharePreviewBeans =
                            tapShareSendBean.getPreviewInfoList();
                    if (tapSharePreviewBeans != null) {
                        for (TapSharePreviewBean tapSharePreviewBean : tapSharePreviewBeans) {
                            mContext.grantUriPermission("com.miui.mishare.connectivity",
                                    tapSharePreviewBean.getUri(),
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "uri grant permission failed!");
                return 0;
            }
        }
        if (mTapShareConnectivity != null) {
            mTapShareConnectivity.sendByLinkAndUris(text, uris, tapShareSendBean);
        }
        return 0;
    }

    /**
     * reason and peerDeviceId are forwarded in order as the connectivity's errorCode and errorMsg.
     */
    public int cancelSend(int reason, String peerDeviceId) {
        Log.i(TAG, "cancelSend called!");
        if (mTapShareConnectivity != null) {
            mTapShareConnectivity.cancelSend(reason, peerDeviceId);
        }
        return 0;
    }

    public Bundle getTapShareInfo() {
        Log.i(TAG, "getTapShareInfo called!");
        // Returns the stored bundle itself rather than a copy, so changes the caller makes show up
        // in later calls.
        return mTapShareInfo;
    }
}
