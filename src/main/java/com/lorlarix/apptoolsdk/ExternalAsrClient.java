/*
 * Binds to a speech-recognition service in a fixed host package and lets the app stream PCM audio
 * into recognition sessions identified by string ids. connect() starts the bind, and the
 * ServiceConnection fills the volatile service reference. startAsr() then registers a per-session
 * binder callback and returns the id, which the app passes to feedAudio(), stopAsr() and
 * cancelAsr(). Calls made while unconnected or with a null id return without effect; startAsr
 * returns null in that case. Results come back through the stub, which logs exceptions from the
 * app's handlers and parses error JSON into code, message and retryable.
 */
package com.lorlarix.apptoolsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.AsrAudioConfig;
import com.lorlarix.apptoolsdk.aidl.IAsrCallback;
import com.lorlarix.apptoolsdk.aidl.IExternalAsrService;

import org.json.JSONObject;

/**
 * 第三方 App ASR 接入 OSbot 的客户端 SDK。
 *
 * <p>使用步骤：
 * <ol>
 *   <li>调用 connect()</li>
 *   <li>调用 startAsr(callback) 获取 asrId</li>
 *   <li>循环采集音频 → 调用 feedAudio(asrId, pcm) 推送</li>
 *   <li>识别结束后调用 stopAsr(asrId)，通过 Callback.onFinalResult 获取最终文本</li>
 *   <li>不使用时调用 disconnect()</li>
 * </ol>
 */
public class ExternalAsrClient {

    private static final String TAG = "ExternalAsrClient";

    private static final String ACTION = "com.lorlarix.osbot.action.EXTERNAL_ASR";
    private static final String HOST_PACKAGE = "com.miui.voiceassist";

    private final Context context;
    /**
     * Each caller reads it once into a local, so a concurrent disconnect cannot null it between
     * the check and the remote call.
     */
    private volatile IExternalAsrService service;
    private volatile boolean bound = false;
    /** True from a successful bindService call until unbindService is called. */
    private volatile boolean bindRequested = false;
    private ConnectionListener connectionListener;

    /**
     * onServiceDisconnected clears the proxy when the connection is lost, so later feedAudio,
     * stopAsr and cancelAsr calls are silently dropped and startAsr returns null until
     * onServiceConnected runs again.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IExternalAsrService.Stub.asInterface(binder);
            bound = true;
            Log.i(TAG, "已连接到 ExternalAsrService");
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
            Log.w(TAG, "ExternalAsrService 连接断开");
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    public interface Callback {
        /** ASR 增量识别结果（文本可能不完整） */
        void onPartialResult(String asrId, String text);

        /** 句子结束，sentenceIndex 为句子索引 */
        void onSentenceEnd(String asrId, String text, int sentenceIndex);

        /** 最终识别结果 */
        void onFinalResult(String asrId, String text);

        /** 错误 */
        void onError(String asrId, String code, String message, boolean retryable);
    }

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }

    public ExternalAsrClient(Context context) {
        // The application context keeps the binding independent of the caller's screen; bind and
        // unbind must use this same context.
        this.context = context.getApplicationContext();
    }

    public static ExternalAsrClient create(Context context) {
        return new ExternalAsrClient(context);
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * 绑定 OSbot 的 ExternalAsrService。
     * @return true 表示 bindService 调用成功（不代表已连上，需等待 onConnected 回调）
     */
    public boolean connect() {
        Intent intent = new Intent(ACTION);
        intent.setPackage(HOST_PACKAGE);
        try {
            boolean ok = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.i(TAG, "bindService → " + ok + " (host=" + HOST_PACKAGE + ")");
            // Set only when the bind was accepted. After a refused bind, disconnect() unbinds only
            // if bound is true.
            if (ok) bindRequested = true;
            return ok;
        } catch (Exception e) {
            Log.e(TAG, "connect 失败", e);
            return false;
        }
    }

    /** 解绑 ExternalAsrService */
    public void disconnect() {
        // Either flag triggers unbinding: bound covers a live connection, and bindRequested covers
        // a bind that was accepted but has not yet connected.
        if (bound || bindRequested) {
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Log.w(TAG, "disconnect 异常", e);
            }
            service = null;
            bound = false;
            bindRequested = false;
        }
    }

    public boolean isConnected() {
        return bound && service != null;
    }

    /**
     * 启动 ASR 会话（使用默认音频参数）。
     *
     * @param callback 识别结果回调
     * @return asrId 会话 ID（字符串），null 表示未连接或调用失败
     */
    public String startAsr(Callback callback) {
        return startAsr(AsrAudioConfig.DEFAULT, callback);
    }

    /**
     * 启动 ASR 会话（自定义音频参数）。
     *
     * @param audioConfig 音频配置，null 使用默认值
     * @param callback    识别结果回调
     * @return asrId 会话 ID，null 表示未连接或调用失败
     */
    public String startAsr(AsrAudioConfig audioConfig, Callback callback) {
        // A null callback returns null before any remote call, so the caller cannot tell it apart
        // from a failure to connect.
        if (callback == null) {
            Log.w(TAG, "startAsr: callback 不能为 null");
            return null;
        }
        IExternalAsrService svc = service;
        if (svc == null) {
            Log.w(TAG, "startAsr: 未连接，请先调用 connect()");
            return null;
        }
        // A null config falls back to DEFAULT, so both overloads send a non-null config.
        AsrAudioConfig config = audioConfig != null ? audioConfig : AsrAudioConfig.DEFAULT;
        try {
            // A new stub per session carries this callback. The host invokes it on binder threads,
            // so Callback methods may run off the main thread.
            String asrId = svc.startAsr(config, new IAsrCallback.Stub() {
                @Override public void onPartialResult(String aid, String text) throws RemoteException {
                    try { callback.onPartialResult(aid, text); }
                    catch (Exception e) { Log.w(TAG, "onPartialResult callback 异常", e); }
                }

                @Override public void onSentenceEnd(String aid, String text, int idx) throws RemoteException {
                    try { callback.onSentenceEnd(aid, text, idx); }
                    catch (Exception e) { Log.w(TAG, "onSentenceEnd callback 异常", e); }
                }

                @Override public void onFinalResult(String aid, String text) throws RemoteException {
                    try { callback.onFinalResult(aid, text); }
                    catch (Exception e) { Log.w(TAG, "onFinalResult callback 异常", e); }
                }

                @Override public void onError(String aid, String errorJson) throws RemoteException {
                    dispatchError(aid, errorJson, callback);
                }
            });
            // The host signals failure in-band with an "error:" prefix. Such a reply, like null,
            // is logged and returned as null, so the caller never sees an error id.
            if (asrId != null && !asrId.startsWith("error:")) {
                Log.i(TAG, "startAsr → asrId=" + asrId);
                return asrId;
            }
            Log.w(TAG, "startAsr 失败: " + asrId);
            return null;
        } catch (RemoteException e) {
            Log.e(TAG, "startAsr RemoteException", e);
            return null;
        }
    }

    /**
     * 停止 ASR 会话。
     *
     * @param asrId startAsr 返回的 asrId
     */
    public void stopAsr(String asrId) {
        if (asrId == null) return;
        IExternalAsrService svc = service;
        // When unconnected, nothing is sent and no callback fires, so the app will not receive
        // onFinalResult for this id.
        if (svc == null) return;
        try {
            svc.stopAsr(asrId);
            Log.i(TAG, "stopAsr: " + asrId);
        } catch (RemoteException e) {
            Log.e(TAG, "stopAsr RemoteException: asrId=" + asrId, e);
        }
    }

    /**
     * 取消 ASR 会话。
     *
     * @param asrId startAsr 返回的 asrId
     */
    public void cancelAsr(String asrId) {
        if (asrId == null) return;
        IExternalAsrService svc = service;
        if (svc == null) return;
        try {
            svc.cancelAsr(asrId);
            Log.i(TAG, "cancelAsr: " + asrId);
        } catch (RemoteException e) {
            Log.e(TAG, "cancelAsr RemoteException: asrId=" + asrId, e);
        }
    }

    /**
     * 推送一帧音频数据（PCM 格式，与 startAsr 传入的 audioConfig 参数一致）。
     *
     * @param asrId  startAsr 返回的 asrId
     * @param pcm    PCM 数据，为 null 或空时忽略
     */
    public void feedAudio(String asrId, byte[] pcm) {
        // Null or empty frames are dropped before any IPC. The bytes are passed through without
        // checking them against the session's audio config.
        if (asrId == null || pcm == null || pcm.length == 0) return;
        IExternalAsrService svc = service;
        if (svc == null) return;
        try {
            // A failed frame is only logged and lost; the session can still take later frames and
            // be stopped.
            svc.feedAudio(asrId, pcm);
        } catch (RemoteException e) {
            Log.e(TAG, "feedAudio RemoteException: asrId=" + asrId, e);
        }
    }

    /**
     * Defaults are UNKNOWN_ERROR, the raw string and retryable false. Example:
     * {"code":"BUSY","message":"wait","retryable":true} yields BUSY, wait, true, and plain text
     * "oops" yields UNKNOWN_ERROR, oops, false. The app's onError is wrapped so its exceptions are
     * logged.
     */
    private static void dispatchError(String asrId, String errorJson, Callback callback) {
        String code = "UNKNOWN_ERROR";
        String message = errorJson != null ? errorJson : "未知错误";
        boolean retryable = false;
        if (errorJson != null) {
            try {
                JSONObject json = new JSONObject(errorJson);
                code = json.optString("code", "UNKNOWN_ERROR");
                message = json.optString("message", message);
                retryable = json.optBoolean("retryable", false);
            } catch (Exception e) {
                // 非 JSON 时以原始字符串作为错误信息
            }
        }
        try { callback.onError(asrId, code, message, retryable); }
        catch (Exception e) { Log.w(TAG, "onError callback 异常", e); }
    }
}
