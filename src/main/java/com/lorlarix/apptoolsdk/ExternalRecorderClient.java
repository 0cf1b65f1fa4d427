package com.lorlarix.apptoolsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IExternalRecorderCallback;
import com.lorlarix.apptoolsdk.aidl.IExternalRecorderService;

import org.json.JSONObject;

/**
 * 外部录音客户端（SDK 侧使用）。 通过 AIDL 和宿主 {com.lorlarix.osbot} 进行双向通信，
 * 启动一次录音并通过回调接收实时结果。
 *
 * <p>使用流程：
 * <ol>
 *   <li>调用 {@link #create(Context)} 创建实例</li>
 *   <li>调用 {@link #connect()} 绑定宿主服务</li>
 *   <li>实现 {@link ConnectionListener}，在 {@link ConnectionListener#onConnected()} 回调后操作</li>
 *   <li>调用 {@link #start(Callback, String)} 启动录音</li>
 *   <li>识别结果通过 {@link Callback} 传递（宿主 -> SDK 方向）</li>
 *   <li>调用 {@link #stop(String)} 停止</li>
 *   <li>使用完毕后调用 {@link #disconnect()}</li>
 * </ol>
 */
public class ExternalRecorderClient {

    private static final String TAG = "ExternalRecorderClient";
    private static final String OSBOT_PACKAGE = "com.lorlarix.osbot";
    private static final String ACTION = "com.lorlarix.osbot.action.EXTERNAL_RECORDER";

    private final Context context;
    /**
     * Volatile because the binding callbacks write these fields on the main thread while
     * start/stop/cancel may read them on any thread.
     */
    private volatile IExternalRecorderService service;
    private volatile boolean bound = false;
    /** True from a successful bindService until disconnect() unbinds. */
    private volatile boolean bindRequested = false;
    private ConnectionListener connectionListener;

    /** 结果回调接口，由 SDK 调用方实现。 */
    public interface Callback {
        /**
         * 录音会话终态回调，表达本次录音的结束原因。
         *
         * @param recorderId  录音会话 ID
         * @param reason      终态原因，解析失败时为 "UNKNOWN"
         * @param finalText   录音结束时的完整文本，为空时传 null
         * @param hasResult   是否有 ASR 结果
         */
        void onRecordingStopped(String recorderId, String reason, String finalText, boolean hasResult);

        /**
         * ASR 中间结果回调（实时更新）。
         *
         * @param recorderId 录音会话 ID
         * @param text       当前已识别的文本
         */
        void onPartialResult(String recorderId, String text);

        /**
         * 单句识别完成回调。
         *
         * @param recorderId 录音会话 ID
         * @param text       识别完成的句子文本
         * @param index      本次会话内的句子序号
         */
        void onSentenceEnd(String recorderId, String text, int index);

        /**
         * 录音终端的结构化最终结果回调。
         *
         * @param recorderId 录音会话 ID
         * @param json       终端结构化结果 JSON
         */
        void onFinalResult(String recorderId, String json);

        /**
         * 音频电平回调（可选实现）。
         *
         * @param recorderId 录音会话 ID
         * @param level      当前音量电平
         */
        default void onAudioLevel(String recorderId, float level) {
            // 默认空实现，不需要电平的调用方可忽略
        }

        /**
         * 录音过程中发生错误回调。
         *
         * @param recorderId 录音会话 ID
         * @param code       错误码
         * @param message    错误描述
         * @param retryable  是否可重试
         */
        void onError(String recorderId, String code, String message, boolean retryable);
    }

    /** AIDL 连接状态回调接口。 */
    public interface ConnectionListener {
        /** 服务已连接 */
        void onConnected();
        /** 服务已断开 */
        void onDisconnected();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IExternalRecorderService.Stub.asInterface(binder);
            bound = true;
            Log.i(TAG, "已连接到 ExternalRecorderService");
            // Copy the listener to a local so that a concurrent setConnectionListener(null)
            // between the check and the call cannot cause a NullPointerException.
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The binding itself stays registered after this callback, and the system may call
            // onServiceConnected again later. Until then, start returns null and stop/cancel do
            // nothing.
            service = null;
            bound = false;
            Log.w(TAG, "ExternalRecorderService 连接断开");
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    /**
     * 构造外部录音客户端。
     *
     * @param context 任意 Context（内部存储其 ApplicationContext）
     */
    public ExternalRecorderClient(Context context) {
        // Keeping the application context lets the binding outlive the caller's Activity, and
        // disconnect() unbinds through that same context.
        this.context = context.getApplicationContext();
    }

    /**
     * 工厂方法：创建 ExternalRecorderClient 实例。
     *
     * @param context 任意 Context
     * @return ExternalRecorderClient 实例
     */
    public static ExternalRecorderClient create(Context context) {
        return new ExternalRecorderClient(context);
    }

    /**
     * 绑定宿主录音服务。
     *
     * <p>绑定为异步操作，连接成功后会回调 {@link ConnectionListener#onConnected()}。
     *
     * @return true 表示方法调用本身启动了绑定过程（不代表连接已成功）；
     *         false 表示无法绑定
     */
    public boolean connect() {
        Intent intent = new Intent(ACTION);
        // Android requires an implicit service Intent to name a package, so bindService would
        // reject this Intent without setPackage.
        intent.setPackage(OSBOT_PACKAGE);
        try {
            // BIND_AUTO_CREATE starts the host service if it is not already running. A true result
            // only means the bind request was accepted.
            boolean result = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            if (result) {
                bindRequested = true;
            }
            Log.i(TAG, "bindService → " + result);
            return result;
        } catch (Exception e) {
            Log.e(TAG, "connect 失败", e);
            return false;
        }
    }

    /**
     * 解绑宿主服务，释放 AIDL 连接。
     */
    public void disconnect() {
        // The binding stays registered from a successful bindService until it is unbound, whether
        // or not a connection is currently up.
        if (bindRequested || bound) {
            bindRequested = false;
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                Log.w(TAG, "disconnect 异常", e);
            }
            // Cleared here because onServiceDisconnected is not called for a voluntary unbind.
            service = null;
            bound = false;
        }
    }

    /**
     * 检查当前是否已连接宿主服务。
     *
     * @return true 表示已连接，可以调用 start/stop
     */
    public boolean isConnected() {
        return bound && service != null;
    }

    /**
     * 设置连接状态监听器。
     *
     * @param listener 实现了 {@link ConnectionListener} 的监听器，传 null 取消订阅
     */
    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * 启动外部录音会话（兼容入口）。
     *
     * <p>若未连接，将打印警告日志并返回 null。成功后 recorderId 作为会话标识，
     * 后续停止和回调中均会携带此 ID。
     *
     * @param callback         结果回调，不能为 null
     * @param paramsJsonString 可选参数 JSON 字符串
     * @return 成功时返回会话 ID；失败返回 null
     */
    public String start(Callback callback, String paramsJsonString) {
        if (callback == null) {
            Log.w(TAG, "start: callback 不能为 null");
            return null;
        }
        // Snapshot the field so a disconnect on the main thread cannot null it between the check
        // and the remote call.
        IExternalRecorderService svc = service;
        if (svc == null) {
            Log.w(TAG, "start: 未连接，请先调用 connect()");
            return null;
        }
        try {
            // Each session gets its own callback binder that wraps the given Callback.
            String recorderId = svc.start(createCallbackStub(callback), paramsJsonString);
            // The host reports failure either as null or as an id prefixed "error:". Both become
            // null here, so a non-null return is always a usable session id.
            if (recorderId != null && !recorderId.startsWith("error:")) {
                Log.i(TAG, "start → recorderId=" + recorderId);
                return recorderId;
            }
            Log.w(TAG, "start 失败: " + recorderId);
            return null;
        } catch (RemoteException e) {
            Log.e(TAG, "start RemoteException", e);
            return null;
        }
    }

    /**
     * 启动外部录音会话（结构化入口）。
     */
    public String startWithRequest(Callback callback, String requestJsonString) {
        if (callback == null) {
            Log.w(TAG, "start: callback 不能为 null");
            return null;
        }
        IExternalRecorderService svc = service;
        if (svc == null) {
            Log.w(TAG, "start: 未连接，请先调用 connect()");
            return null;
        }
        try {
            // Same contract as start, but the host receives the request through startWithRequest
            // instead. The log text is shared with start.
            String recorderId = svc.startWithRequest(createCallbackStub(callback), requestJsonString);
            if (recorderId != null && !recorderId.startsWith("error:")) {
                Log.i(TAG, "start → recorderId=" + recorderId);
                return recorderId;
            }
            Log.w(TAG, "start 失败: " + recorderId);
            return null;
        } catch (RemoteException e) {
            Log.e(TAG, "start RemoteException", e);
            return null;
        }
    }

    /**
     * 停止指定录音会话。
     *
     * @param recorderId 要停止的会话 ID，为 null 时忽略
     */
    public void stop(String recorderId) {
        // A null id or a missing connection is a silent no-op with no log.
        if (recorderId == null) return;
        IExternalRecorderService svc = service;
        if (svc == null) return;
        try {
            svc.stop(recorderId);
            Log.i(TAG, "stop: " + recorderId);
        } catch (RemoteException e) {
            Log.e(TAG, "stop RemoteException: recorderId=" + recorderId, e);
        }
    }

    /**
     * 取消指定录音会话。
     *
     * @param recorderId 要取消的会话 ID（由 {@link #start} 返回），为 null 时忽略
     */
    public void cancel(String recorderId) {
        if (recorderId == null) return;
        IExternalRecorderService svc = service;
        if (svc == null) return;
        try {
            svc.cancel(recorderId);
            Log.i(TAG, "cancel: " + recorderId);
        } catch (RemoteException e) {
            Log.e(TAG, "cancel RemoteException: recorderId=" + recorderId, e);
        }
    }

    // ── 内部工具方法：将 Callback 接口包装为 AIDL Stub ──────────────

    /**
     * 将用户传入的 Callback 转换为 AIDL Stub 对象。
     * 每个 Callback 方法调用都做 try-catch，防止回调实现中的异常传播到 AIDL 层。
     */
    private static IExternalRecorderCallback.Stub createCallbackStub(final Callback callback) {
        // Incoming AIDL calls run on a binder thread, not the main thread, so Callback
        // implementations must switch threads themselves before touching UI. Every method catches
        // exceptions so that a failing implementation never throws back into the binder call.
        return new IExternalRecorderCallback.Stub() {
            @Override
            public void onRecordingStopped(String recorderId, String jsonResult) throws RemoteException {
                // The terminal state and errors arrive as JSON strings and are parsed into typed
                // Callback arguments.
                reportRecordingStopped(recorderId, jsonResult, callback);
            }

            @Override
            public void onPartialResult(String recorderId, String text) throws RemoteException {
                try {
                    callback.onPartialResult(recorderId, text);
                } catch (Exception e) {
                    Log.w(TAG, "onPartialResult callback 异常", e);
                }
            }

            @Override
            public void onSentenceEnd(String recorderId, String text, int index) throws RemoteException {
                try {
                    callback.onSentenceEnd(recorderId, text, index);
                } catch (Exception e) {
                    Log.w(TAG, "onSentenceEnd callback 异常", e);
                }
            }

            @Override
            public void onFinalResult(String recorderId, String json) throws RemoteException {
                try {
                    callback.onFinalResult(recorderId, json);
                } catch (Exception e) {
                    Log.w(TAG, "onFinalResult callback 异常", e);
                }
            }

            @Override
            public void onAudioLevel(String recorderId, float level) throws RemoteException {
                try {
                    callback.onAudioLevel(recorderId, level);
                } catch (Exception e) {
                    Log.w(TAG, "onAudioLevel callback 异常", e);
                }
            }

            @Override
            public void onError(String recorderId, String errorJson) throws RemoteException {
                reportError(recorderId, errorJson, callback);
            }
        };
    }

    /**
     * 上报终态结果给 Callback。
     *
     * @param recorderId 录音会话 ID
     * @param json       终态结果 JSON 字符串，解析失败时使用默认值
     * @param callback   调用方回调
     */
    public static void reportRecordingStopped(String recorderId, String json, Callback callback) {
        // Public so that the same JSON-to-Callback mapping can be driven without a binder.
        dispatchRecordingStopped(recorderId, json, callback);
    }

    /**
     * 上报错误结果给 Callback。
     *
     * @param recorderId 录音会话 ID
     * @param json       错误 JSON 字符串，解析失败时使用默认值
     * @param callback   调用方回调
     */
    public static void reportError(String recorderId, String json, Callback callback) {
        dispatchError(recorderId, json, callback);
    }

    /**
     * 解析终态结果 JSON 并调用 Callback.onRecordingStopped。
     *
     * @param recorderId 录音会话 ID
     * @param json       终态结果 JSON 字符串
     * @param callback   调用方回调
     */
    private static void dispatchRecordingStopped(String recorderId, String json, Callback callback) {
        // These defaults are passed when json is null or is not a JSON object. Only the JSONObject
        // constructor can throw here, so a parse failure leaves all three defaults in place.
        String reason = "UNKNOWN";
        String finalText = null;
        boolean hasResult = false;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                // Non-string values are coerced to text, e.g. {"reason":3} gives "3".
                reason = obj.optString("reason", "UNKNOWN");
                finalText = obj.optString("finalText", null);
                hasResult = obj.optBoolean("hasResult", false);
                // 空字符串转为 null
                if (finalText != null && finalText.isEmpty()) {
                    // Missing and empty text both reach the Callback as null.
                    finalText = null;
                }
            } catch (Exception e) {
                // JSON 解析失败时使用默认值
            }
        }
        // Called exactly once whatever the parse outcome. It sits outside the parse try so that
        // Callback errors are logged separately from JSON errors.
        try {
            callback.onRecordingStopped(recorderId, reason, finalText, hasResult);
        } catch (Exception e) {
            Log.w(TAG, "onRecordingStopped callback 异常", e);
        }
    }

    /**
     * 解析错误 JSON 并调用 Callback.onError。
     * 解析失败时使用默认错误码，消息为原始字符串。
     *
     * @param recorderId 录音会话 ID
     * @param json       错误 JSON 字符串
     * @param callback   调用方回调
     */
    private static void dispatchError(String recorderId, String json, Callback callback) {
        String code = "UNKNOWN_ERROR";
        // When json is not parseable, the raw text becomes the message: "boom" gives code
        // UNKNOWN_ERROR, message "boom", retryable false.
        String message = json != null ? json : "未知错误";
        boolean retryable = false;
        if (json != null) {
            try {
                JSONObject obj = new JSONObject(json);
                code = obj.optString("code", "UNKNOWN_ERROR");
                // A missing "message" falls back to the whole raw string, e.g. {"code":"E1"} gives
                // message {"code":"E1"}.
                message = obj.optString("message", message);
                retryable = obj.optBoolean("retryable", false);
            } catch (Exception e) {
                // JSON 解析失败时使用默认值
            }
        }
        // Always invoked once, even for null or unparseable json.
        try {
            callback.onError(recorderId, code, message, retryable);
        } catch (Exception e) {
            Log.w(TAG, "onError callback 异常", e);
        }
    }
}
