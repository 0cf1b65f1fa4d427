/*
 * Client-side wrapper around a remote sound-analysis service, whose binder it fetches through a
 * content provider call. The constructor and reConnect both look up the binder and register the
 * INormalEventListener. After that, the constructor downloads the algorithm library, while
 * reConnect initialises the algorithm. Every public method first goes through isConnect, which
 * reuses the cached mService or fetches it again. Calls made after release or after a failed
 * lookup therefore retry the connection. Analysis and listener calls also require isSupport, which
 * is a further remote call. Failures are logged and turned into -1 or an empty string instead of
 * being thrown.
 */
package com.xiaomi.aicr.sed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.xiaomi.aicr.common.SmartLog;

public class SoundUnderstandManager {
    public static final String TAG = "SoundUnderstandManager";

    public static final Uri CONTENT_URI = Uri.parse("content://com.xiaomi.aicr.provider.SedCapabilityProvider");

    private static final String DESC = "com.xiaomi.aicr.plugin.ISedAlgoService";

    private Context mContext;

    private ISedAlgoService mService;

    private String mPackageName = "";

    private INormalEventListener mListener = null;

    public SoundUnderstandManager(Context context, INormalEventListener listener) {
        mContext = context;
        mPackageName = context.getPackageName();
        mListener = listener;
        Bundle exts = new Bundle();
        try {
            // The provider answers with a bundle whose "binder" entry is the service binder. A
            // null bundle or binder leaves mService null, and the object retries later through
            // isConnect.
            Bundle bundle = mContext.getContentResolver().call(
                    CONTENT_URI, "get_binder", mContext.getPackageName(), exts);
            if (bundle != null) {
                mService = ISedAlgoService.Stub.asInterface(bundle.getBinder("binder"));
                // mService is assigned before setNormalListener and downloadLibrary run. Both call
                // isConnect, which then returns at once instead of fetching the binder again.
                if (mService != null) {
                    //register listener.
                    setNormalListener(mListener);
                    //download the algorithm library
                    downloadLibrary();
                    SmartLog.i(TAG, "instance success");
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "reConnect error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the service's result code, or -1 when no connection can be made or the remote call
     * throws.
     */
    public int initAlgoModule() {
        if (isConnect()) {
            try {
                int result = mService.initSedAlgorithm(mPackageName, mListener);
                SmartLog.i(TAG, "initAlgo result = " + result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "initAlgo error = " + e);
                return -1;
            }
        } else {
            return -1;
        }
    }

    public int release() {
        if (isConnect()) {
            try {
                mService.releaseSedAlgorithm(mPackageName);
                // Clearing mService makes the next public call reconnect through reConnect, which
                // also runs initAlgoModule again.
                mService = null;
                return 0;
            } catch (Exception e) {
                SmartLog.e(TAG, "release error = " + e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns true at once when a service is cached; otherwise it makes one reconnection attempt
     * per call.
     */
    private boolean isConnect() {
        if (mService != null) {
            SmartLog.e(TAG, "isConnect is true");
            return true;
        }
        if (reConnect()) {
            return true;
        }
        SmartLog.e(TAG, "isConnect is false");
        return false;
    }

    /**
     * Unlike the constructor, this path initialises the algorithm with initAlgoModule rather than
     * downloading the library.
     */
    private boolean reConnect() {
        if (mService != null) {
            return true;
        }
        Bundle exts = new Bundle();
        try {
            Bundle bundle = mContext.getContentResolver().call(
                    CONTENT_URI, "get_binder", mContext.getPackageName(), exts);
            if (bundle != null) {
                mService = ISedAlgoService.Stub.asInterface(bundle.getBinder("binder"));
                if (mService != null) {
                    // mService is already set here, so the isConnect checks inside
                    // setNormalListener and initAlgoModule do not recurse back into reConnect.
                    setNormalListener(mListener);
                    initAlgoModule();
                    SmartLog.i(TAG, "reConnect is true");
                    return true;
                }
            }
        } catch (Exception e) {
            SmartLog.e(TAG, "reConnect error = " + e);
            e.printStackTrace();
        }
        return false;
    }

    public boolean isSupport() {
        if (isConnect()) {
            try {
                int isSupport = mService.isSupport();
                // Only status codes 0 and 5 count as supported. Any other value, for example 1 or
                // -1, gives false, as does a remote exception.
                if (isSupport == 0 ||
                        isSupport == 5) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "isSupport error = " + e);
                return false;
            }
        }
        return false;
    }

    private int downloadLibrary() {
        if (isConnect()) {
            try {
                return mService.downloadLibrary();
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "downloadLibrary error = " + e);
                return -1;
            }
        }
        return -1;
    }

    public int asyncAnalyzeFileContentVideo(ParcelFileDescriptor fileDescriptor,
                                            String filePath, String packageName) {
        // isSupport is itself a binder call, so each connected analysis request makes two remote
        // calls: the support check and then the request.
        if (isConnect() && isSupport()) {
            try {
                // packageName comes from the caller, and mPackageName, the context's own package,
                // is sent alongside it.
                int result = mService.asyncAnalyzeFileContentVideo(fileDescriptor, filePath, packageName,
                        mPackageName);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "asyncAnalyzeFileContentVideo error = " + e);
                return -1;
            }
        }
        return -1;
    }

    public String syncAnalyzeFileContentVideo(ParcelFileDescriptor fileDescriptor,
                                              String filePath) {
        // Starts empty, so a missing connection, a lack of support or a remote exception all
        // return an empty string.
        String result = "";
        if (isConnect() && isSupport()) {
            try {
                result = mService.syncAnalyzeFileContentVideo(fileDescriptor, filePath,
                        mPackageName);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "syncAnalyzeFileContentVideo error = " + e);
            }
        }
        return result;
    }

    public int stopAnalyzeFileContent() {
        if (isConnect() && isSupport()) {
            try {
                int result = mService.stopAnalyzeFileContent(mPackageName);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "stopAnalyzeFileContent error = " + e);
                return -1;
            }
        }
        return -1;
    }

    private void setNormalListener(INormalEventListener listener) {
        if (isConnect()) {
            try {
                // Runs on each connection, from the constructor and from reConnect, with the
                // listener stored at construction.
                mService.setNormalListener(listener);
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "stopAnalyzeFileContent error = " + e);
            }
        }
    }

    /**
     * Returns the service's code for registering listener under event, or -1 when unconnected,
     * unsupported or on a remote exception.
     */
    public int registerListener(ISedEventListener listener, String event) {
        if (isConnect() && isSupport()) {
            try {
                return mService.registerEventListener(listener, event);
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "registerListener error = " + e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Removes by event name alone, so no listener object is passed.
     */
    public int unregisterListener(String event) {
        if (isConnect() && isSupport()) {
            try {
                return mService.unregisterEventListener(event);
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "unregisterListener error = " + e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * These status getters need only a connection, not isSupport, and return -1 when the
     * connection or the call fails.
     */
    public int getUseStatus() {
        if (isConnect()) {
            try {
                return mService.getUseStatus();
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "getUseStatus error = " + e);
                return -1;
            }
        }
        return -1;
    }

    public int getRunningStatus() {
        if (isConnect()) {
            try {
                return mService.getRunningStatus();
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "getRunningStatus error = " + e);
                return -1;
            }
        }
        return -1;
    }

    public int getAlgoVersion() {
        if (isConnect()) {
            try {
                return mService.getAlgoVersion();
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "getAlgoVersion error = " + e);
                return -1;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string when no connection can be made or the remote call throws.
     */
    public String getSoundTypeCode() {
        String result = "";
        if (isConnect()) {
            try {
                return mService.getSoundTypeCode();
            } catch (Exception e) {
                e.printStackTrace();
                SmartLog.e(TAG, "getAlgoVersion error = " + e);
            }
        }
        return result;
    }
}
