/*
 * Wraps a remote recording service behind one enum instance. Callers bind through
 * AIRecorderServiceConnection, then start, pause, resume and stop recording, read state and
 * amplitude, and drive speech recognition through the IAIRecordService that getService returns.
 * Most remote calls check for a null service and catch exceptions, logging and returning a
 * fallback such as null, -1, 0, false or an empty string instead of throwing. A record config and
 * a recorder callback may be stored before binding, and realStartRecording applies both just
 * before it starts. Agreement, pre-state and capability checks use content provider calls, and
 * stored recognition results come from DatabaseHelper.
 */
package com.xiaomi.xms.ai.recorder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.android.soundrecorder.ai.base.IAIRecordService;
import com.android.soundrecorder.ai.base.IAIRecorderServiceCallback;
import com.android.soundrecorder.ai.base.aop.InterceptorAspect;
import com.android.soundrecorder.ai.base.config.RecordConfig;
import com.android.soundrecorder.ai.base.utils.Utils;
import com.xiaomi.xms.ai.recorder.callback.AIRecognizeCallback;
import com.xiaomi.xms.ai.recorder.callback.AIRecognizeCallbackStubImpl;
import com.xiaomi.xms.ai.recorder.callback.AIRecorderServiceStateCallback;
import com.xiaomi.xms.ai.recorder.callback.ReconnectCallback;
import com.xiaomi.xms.ai.recorder.interceptor.NotificationInterceptor;
import com.xiaomi.xms.ai.recorder.interceptor.PermissionInterceptor;
import com.xiaomi.xms.ai.recorder.util.DatabaseHelper;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * version: 0.1.7
 */

@SuppressLint("StaticFieldLeak")
public enum AIRecorderManager {
    /**
     * Single shared instance, so the fields below are shared by every caller of this class; the
     * lint suppression on the enum covers the Context it holds.
     */
    instance;

    /**
     * Application context, set by init or by checkOrReconnectService when still null. The register
     * and unregister overloads without a package name read its package name, so one of those two
     * must run first.
     */
    private Context mContext;

    /**
     * Callbacks waiting on a bind started by checkOrReconnectService. The bind callback hands each
     * one the service and then empties the list, while detach empties it without calling them.
     */
    private final List<ReconnectCallback<IAIRecordService>> mReconnectCallbacks =
            new ArrayList<ReconnectCallback<IAIRecordService>>();

    private static final String TAG = "AIRecorderServiceSdk";

    private AIRecognizeCallbackStubImpl mRecognizeCallback;

    /**
     * Caller id taken from the last RecordConfig given to setRecordConfig, and -1 until then; here
     * it only prefixes log lines.
     */
    private int callSource = -1;
    /**
     * Kept by setRecordConfig and sent to the service on each realStartRecording, not at the
     * moment it is set.
     */
    private RecordConfig callerConfig;
    /**
     * Pending recorder callback. registerRecorderCallback sets it and clears it only after a
     * successful remote registration, so a non-null value means realStartRecording still has to
     * register it.
     */
    private IAIRecorderServiceCallback serviceCallback;
    private String currentServiceCallbackPackageName = "";

    /**
     * Tri-state cache: null means the provider has not been asked yet. After the first successful
     * query the result, false included, is reused; access is guarded by mLock.
     */
    private Boolean isSupportAICapability = null;
    private final Object mLock = new Object();

    /**
     * Explicit intent for the agreement screen: the action plus setPackage restrict resolution to
     * that one package, and requestPermission starts it.
     */
    public static Intent getRequestCTAIntent() {
        Intent intent = new Intent("com.android.soundrecorder.action.REQUEST_CTA");
        intent.setPackage("com.android.soundrecorder");
        return intent;
    }

    /**
     * Reads the service from AIRecorderServiceConnection on every call and logs an error when it
     * is null. Public methods call it again after their null check instead of keeping the first
     * result.
     */
    private IAIRecordService getService() {
        IAIRecordService iaiRecordService = AIRecorderServiceConnection.getService();
        if (iaiRecordService == null) {
            Log.e(TAG, "caller: " + callSource + " ,IAIRecordService is null,pls connect service first");
        }
        return iaiRecordService;
    }

    private void logW(String message) {
        Log.w(TAG, "caller: " + callSource + " , " + message);
    }

    private void logd(String message) {
        Log.d(TAG, "caller: " + callSource + " , " + message + ": ");
    }

    /**
     * fillInStackTrace records the current stack into the exception, so a caught exception is
     * logged with a trace starting at this method's caller.
     */
    private void loge(String message, Exception e) {
        e.fillInStackTrace();
        Log.e(TAG, "caller: " + callSource + " , " + message + ": ", e);
    }

    /**
     * Order matters: the config first, then any pending recorder callback, then start, so the
     * service has both before recording begins. A start code other than 1, or any exception, stops
     * the service.
     */
    private void realStartRecording() {
        logd("realStartRecording");
        try {
            if (callerConfig != null) {
                // Sent on every start, so a config set once is applied again after each rebind.
                getService().setRecordConfig(callerConfig);
            }
            if (serviceCallback != null) {
                registerRecorderCallback(currentServiceCallbackPackageName, serviceCallback);
            }
            int startRecording = getService().startRecording();
            if (startRecording != 1) {
                loge("realStartRecording", new IllegalArgumentException("startRecording fail,code is:" + startRecording));
                AIRecorderServiceConnection.stopService();
            }
        } catch (Exception e) {
            AIRecorderServiceConnection.stopService();
            loge("realStartRecording", e);
        }
    }

    /**
     * If the service is already bound, the callback runs at once. Otherwise only the first waiting
     * caller starts a bind, because the list is checked for emptiness before this callback is
     * added. For example, two calls made before the connection completes give a single bindService
     * call, and both callbacks then run in order.
     */
    public void checkOrReconnectService(final Context context, final ReconnectCallback<IAIRecordService> callback) {
        logd("checkOrReconnectService");
        if (isBindService()) {
            callback.onReconnect(getService());
            return;
        }
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }
        if (mReconnectCallbacks.isEmpty()) {
            logd("checkOrReconnectService " + "callback: " + callback + ", list: " + Arrays.toString(mReconnectCallbacks.toArray()));
            AIRecorderServiceConnection.bindService(() -> {
                for (ReconnectCallback<IAIRecordService> call : mReconnectCallbacks) {
                    call.onReconnect(getService());
                }
                mReconnectCallbacks.clear();
            });
        }
        mReconnectCallbacks.add(callback);
    }

    /**
     * Unbinds and drops queued reconnect callbacks, so callers still waiting in
     * checkOrReconnectService are never called back.
     */
    public void detach() {
        logd("detach");
        AIRecorderServiceConnection.unbindService();
        mReconnectCallbacks.clear();
    }

    public String generateFileSha1(FileDescriptor fileDescriptor) {
        return Utils.generateFileSha1(fileDescriptor);
    }

    /**
     * Returns 2 as soon as a required agreement is reported as not accepted: non-global builds
     * check the CTA state, and global builds check only in the Korea region. A null bundle or a
     * failed call is logged and falls through to the pre-state query. That query's int is returned
     * as it is, with 4 when the key is absent, the bundle is null or the call throws.
     */
    public int getAIRecorderPreState(Context context) {
        logd("getAIRecorderPreState");
        if (!Utils.isGlobal()) {
            //国内版本判断是否同意CTA协议
            try {
                Bundle call = context.getContentResolver().call("com.android.soundrecorder.cloudservices", "cta_permission_state", null, null);
                boolean isAcceptCTA = call.getBoolean("is_accept");
                Log.i(TAG, "cta accept: " + isAcceptCTA);
                if (!isAcceptCTA) {
                    return 2;
                }
            } catch (Exception e) {
                loge("isSupportAICapability: ", e);
            }
        } else if (Utils.isKoreaRegion()) {
            //国际版韩国地区判断用户是否已同意协议
            try {
                Bundle call = context.getContentResolver().call("com.android.soundrecorder.cloudservices", "korea_permission_state", null, null);
                boolean isAcceptCTA = call.getBoolean("is_accept");
                Log.i(TAG, "korea permission accept: " + isAcceptCTA);
                //如果未同意协议，直接返回2
                if (!isAcceptCTA) {
                    return 2;
                }
            } catch (Exception e) {
                loge("isSupportAICapability: ", e);
            }
        }
        try {
            Bundle result = context.getContentResolver().call("com.android.soundrecorder.airecordprovider", "ai_recoder_prestate", null, null);
            if (result != null) {
                int code = result.getInt("ai_recoder_prestate", 4);
                return code;
            }
        } catch (Exception e) {
            loge("isSupportAICapability: ", e);
        }

        return 4;
    }

    public int getCallSource() {
        return callSource;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Returns -1 both when unbound and when the remote call fails; getMaxAmplitude follows the
     * same rule.
     */
    public int getCurrentAmplitude() {
        logd("getCurrentAmplitude");
        if (getService() == null) {
            return -1;
        }
        try {
            return getService().getCurrentAmplitude();
        } catch (Exception e) {
            loge("getCurrentAmplitude", e);
            return -1;
        }
    }

    /**
     * Returns null both when unbound and on failure, as do getCurrentRecordFilePath and
     * getCurrentServiceCallerPackageName.
     */
    public String getCurrentFileSha1() {
        logd("getCurrentFileSha1");
        if (getService() == null) {
            return null;
        }
        try {
            return getService().getCurrentFileSha1();
        } catch (Exception e) {
            loge("getCurrentFileSha1", e);
            return null;
        }
    }

    /**
     * Unlike the other getters, this one logs a warning when unbound, and it returns 0 both in
     * that case and on failure.
     */
    public long getCurrentRecordDuration() {
        if (getService() == null) {
            logW("getCurrentRecordDuration service is null, so duration is 0");
            return 0L;
        }
        try {
            return getService().getCurrentRecordDuration();
        } catch (Exception e) {
            loge("getCurrentRecordDuration", e);
            return 0;
        }
    }

    public String getCurrentRecordFilePath() {
        logd("getCurrentRecordFilePath");
        if (getService() == null) {
            return null;
        }
        try {
            return getService().getCurrentRecordFilePath();
        } catch (Exception e) {
            loge("getCurrentRecordFilePath", e);
            return null;
        }
    }

    public String getCurrentServiceCallerPackageName() {
        logd("getCurrentServiceCallerPackageName");
        if (getService() == null) {
            return null;
        }
        try {
            String callerPackageName = getService().getCurrentCallerPackageName();
            logd("getCurrentServiceCallerPackageName is: " + callerPackageName);
            return callerPackageName;
        } catch (Exception e) {
            loge("getCurrentRecordFilePath", e);
            return null;
        }
    }

    public int getMaxAmplitude() {
        logd("getMaxAmplitude");
        if (getService() == null) {
            return -1;
        }
        try {
            return getService().getMaxAmplitude();
        } catch (Exception e) {
            loge("getMaxAmplitude", e);
            return -1;
        }
    }

    /**
     * Returns an empty string, not null, when unbound or on failure.
     */
    public String getRecognizeLanguage() {
        logd("getRecognizeLanguage");
        try {
            if (getService() != null) {
                return getService().getRecognizeLanguage();
            }
        } catch (Exception e) {
            loge("getRecognizeLanguage", e);
        }
        return "";
    }

    /**
     * Returns 0 when unbound and -1 when the remote call fails, so isRecording, isPausing and
     * isComplete, which match states 20, 30 and 50, all report false in both cases.
     */
    public int getState() {
        if (getService() == null) {
            return 0;
        }
        try {
            return getService().getState();
        } catch (Exception e) {
            loge("getState", e);
            return -1;
        }
    }

    public void init(Context context) {
        logd("init" + ",sdk version:" + BuildConfig.SDK_VERSION);
        // Overwrites mContext with the application context, so no Activity is retained.
        mContext = context.getApplicationContext();
    }

    /**
     * Replaces any earlier wrapper: the old one is reset with true and dropped, then a new
     * AIRecognizeCallbackStubImpl wraps the caller's callback. The wrapper is kept even when
     * unbound, but the service receives it only if bound at this moment.
     */
    public void initAIRecognizeEngine(AIRecognizeCallback aiRecognizeCallback) {
        logd("initAIRecognizeEngine");
        try {
            if (mRecognizeCallback != null) {
                //如果上一次的回调没有置空，置空并赋值新的回调
                mRecognizeCallback.resetCallback(true);
                mRecognizeCallback = null;
            }

            mRecognizeCallback = new AIRecognizeCallbackStubImpl(aiRecognizeCallback);
            if (getService() != null) {
                getService().initAIRecognizeEngine(mRecognizeCallback);
            }
        } catch (Exception e) {
            loge("initAIRecognizeEngine", e);
        }
    }

    public boolean isAIAbilityEnable() {
        logd("isAIAbilityEnable");
        if (getService() == null) {
            return false;
        }
        try {
            return getService().isAIAbilityEnable();
        } catch (Exception e) {
            loge("isAIAbilityEnable", e);
            return false;
        }
    }

    public boolean isAIRecognizeAgreeCTA() {
        logd("isAIRecognizeAgreeCTA");
        if (getService() == null) {
            return false;
        }
        try {
            return getService().isAIRecognizeAgreeCTA();
        } catch (Exception e) {
            loge("isAIRecognizeAgreeCTA", e);
            return false;
        }
    }

    /**
     * True only when the connection holds a non-null service; when it does not, getService also
     * logs an error.
     */
    public boolean isBindService() {
        logd("isBindService");
        return getService() != null;
    }

    public boolean isComplete() {
        try {
            return getState() == 50;
        } catch (Exception e) {
            loge("isComplete", e);
            return false;
        }
    }

    public boolean isPausing() {
        try {
            return getState() == 30;
        } catch (Exception e) {
            loge("isPausing", e);
        }
        return false;
    }

    public boolean isRecording() {
        try {
            return getState() == 20;
        } catch (Exception e) {
            loge("isRecording", e);
        }
        return false;
    }

    /**
     * Asks the provider once and caches the answer under mLock, and a null bundle caches false. If
     * the call throws, the cache stays null, false is returned, and the next call asks again.
     */
    public boolean isSupportAICapability(Context context) {
        try {
            synchronized (mLock) {
                if (isSupportAICapability == null) {
                    Bundle result = context.getContentResolver().call("com.android.soundrecorder.airecordprovider",
                            "is_support_ai_capability", null, null);
                    isSupportAICapability = result != null && result.getBoolean("is_support_ai_capability");
                    logd("isSupportAICapability:" + isSupportAICapability);
                }
                return isSupportAICapability;
            }
        } catch (Exception e) {
            loge("isSupportAICapability: ", e);
        }
        return false;
    }

    public void pauseRecording() {
        logd("pauseRecording");
        try {
            if (getService() != null) {
                getService().pauseRecording();
            }
        } catch (Exception e) {
            loge("pauseRecording", e);
        }
    }

    /**
     * These three lookups read stored results by file SHA-1 through DatabaseHelper and do not use
     * the bound service.
     */
    public String queryRecognizeData(String fileSha1, Context context) {
        logd("queryRecognizeData sha1: " + fileSha1);
        return DatabaseHelper.queryRecognizeData(fileSha1, context);
    }

    public String querySummary(String fileSha1, Context context) {
        logd("querySummary sha1: " + fileSha1);
        return DatabaseHelper.querySummary(fileSha1, context);
    }

    public String querySummaryOrRecognizeData(String fileSha1, Context context) {
        logd("querySummaryOrRecognizeData");
        return DatabaseHelper.querySummaryOrRecognizeData(fileSha1, context);
    }

    /**
     * Adds directly to AIRecorderServiceConnection's shared stateCallbacks; detach does not clear
     * it, so removal goes through unregisterAIRecorderServiceStateCallback.
     */
    public void registerAIRecorderServiceStateCallback(com.xiaomi.xms.ai.recorder.callback.AIRecorderServiceStateCallback stateCallback) {
        logd("registerAIRecorderServiceStateCallback");
        AIRecorderServiceConnection.stateCallbacks.add(stateCallback);
    }

    /**
     * Uses this app's package name, so mContext must already be set by init or
     * checkOrReconnectService.
     */
    public void registerRecorderCallback(IAIRecorderServiceCallback callback) {
        registerRecorderCallback(mContext.getPackageName(), callback);
    }

    /**
     * Does nothing unless an engine was initialised. The wrapper is reset with false before the
     * remote release, and if the release throws, mRecognizeCallback stays set.
     */
    public void releaseAIRecognizeEngine() {
        logd("releaseAIRecognizeEngine");
        if (mRecognizeCallback != null) {
            try {
                //释放回调中持有的回调
                mRecognizeCallback.resetCallback(false);

                if (getService() != null) {
                    getService().releaseAIRecognizeEngine();
                }
                mRecognizeCallback = null;
            } catch (Exception e) {
                loge("releaseAIRecognizeEngine", e);
            }
        }
    }

    public void requestPermission(Activity targetContext) {
        logd("requestPermission");
        targetContext.startActivity(getRequestCTAIntent());
    }

    public void reset() {
        logd("reset");
        try {
            if (getService() != null) {
                getService().reset();
            }
        } catch (Exception e) {
            loge("reset", e);
        }
    }

    public void resumeRecording() {
        logd("resumeRecording");
        try {
            if (getService() != null) {
                getService().resumeRecording();
            }
        } catch (Exception e) {
            loge("resumeRecording", e);
        }

    }

    /**
     * config must not be null, because getCallerSource is read at once. It reaches the service
     * only at the next start.
     */
    public void setRecordConfig(RecordConfig config) {
        logd("setRecordConfig");
        callerConfig = config;
        callSource = config.getCallerSource();
    }

    /**
     * Needs both an initialised engine and a bound service; otherwise it only logs a warning, and
     * stopRecognize below behaves the same way.
     */
    public void startRecognize(String filePath) {
        logd("startRecognize");
        try {
            if (mRecognizeCallback != null && getService() != null) {
                getService().startAIRecognize(filePath);
            } else {
                logW("startRecognize ,please init engine or bindService");
            }
        } catch (Exception e) {
            loge("startRecognize", e);
        }

    }

    /**
     * When unbound, it binds and then starts inside the bind callback. That bind passes only
     * realStartRecording, not the reconnect list used by checkOrReconnectService.
     */
    @InterceptorAspect(interceptors = {
            PermissionInterceptor.class,
            NotificationInterceptor.class
    })
    public void startRecording() {
        logd("startRecording");
        if (getService() == null) {
            AIRecorderServiceConnection.bindService(() -> realStartRecording());
        } else {
            realStartRecording();
        }
    }

    public void stopRecognize() {
        logd("stopRecognize");
        try {
            if (mRecognizeCallback != null && getService() != null) {
                getService().stopAIRecognize();
            } else {
                logW("stopRecognize ,please init engine or bindService");
            }
        } catch (Exception e) {
            loge("stopRecognize", e);
        }
    }

    public void stopRecording() {
        logd("stopRecording");
        try {
            if (getService() != null) {
                getService().stopRecording();
            }
        } catch (Exception e) {
            loge("stopRecording", e);
        }
    }

    public void unregisterAIRecorderServiceStateCallback(com.xiaomi.xms.ai.recorder.callback.AIRecorderServiceStateCallback stateCallback) {
        logd("unregisterAIRecorderServiceStateCallback");
        AIRecorderServiceConnection.stateCallbacks.remove(stateCallback);
    }

    public void unregisterRecorderCallback(IAIRecorderServiceCallback callback) {
        unregisterRecorderCallback(mContext.getPackageName(), callback);
    }

    /**
     * Stores the callback and package first, so a call made while unbound leaves them pending for
     * realStartRecording. When bound, it registers now and clears the pending callback so the next
     * start does not register it again; a RemoteException leaves it pending. A null package is
     * logged and ends the call after the fields are already set.
     */
    public void registerRecorderCallback(String callerPackageName, IAIRecorderServiceCallback callback) {
        logd("registerRecorderCallback");
        this.serviceCallback = callback;
        this.currentServiceCallbackPackageName = callerPackageName;
        if (callerPackageName == null) {
            loge("registerRecorderCallback", new IllegalArgumentException("registerRecorderCallback for null PackageName"));
            return;
        }
        if (getService() != null) {
            try {
                getService().registerRecorderCallback(currentServiceCallbackPackageName, serviceCallback);
                this.serviceCallback = null;
            } catch (RemoteException e) {
                loge("registerRecorderCallback", e);
            }
        }
    }

    /**
     * Nothing is queued here: when unbound, the remote unregister is simply skipped.
     */
    public void unregisterRecorderCallback(String callerPackageName, IAIRecorderServiceCallback callback) {
        logd("unregisterRecorderCallbackByPackageName");
        // A matching pending callback kept by registerRecorderCallback is cleared so the next
        // start does not register it.
        if (callback == serviceCallback) {
            serviceCallback = null;
        }
        if (callerPackageName == null) {
            loge("unregisterRecorderCallback", new IllegalArgumentException("unregisterRecorderCallback for null PackageName"));
            return;
        }
        try {
            if (getService() != null) {
                getService().unregisterRecorderCallback(callerPackageName, callback);
            }
        } catch (Exception e) {
            loge("unregisterRecorderCallback", e);
        }
    }

}
