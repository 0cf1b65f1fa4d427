/*
 * Binds to an external agent service in a fixed host package through Android bound-service IPC,
 * sends it chat requests and relays the streamed replies to an app-supplied Callback. connect()
 * starts the bind, and the ServiceConnection fills the volatile service reference and notifies the
 * optional ConnectionListener. submit(), openSession() and closeSession() reach the service only
 * after that; before then they log and return, or report NOT_CONNECTED. Each submit() wraps the
 * caller's Callback in a fresh binder stub that logs exceptions thrown by the app's handlers,
 * decodes the completion result from inline JSON or a file-descriptor attachment, and parses error
 * JSON. disconnect() unbinds and clears the shared state.
 */
package com.lorlarix.apptoolsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.Attachment;
import com.lorlarix.apptoolsdk.aidl.IExternalAgentCallback;
import com.lorlarix.apptoolsdk.aidl.IExternalAgentService;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方 App 接入 OSbot 的客户端 SDK。
 *
 * <p>第三方 App 集成步骤：
 * <ol>
 *   <li>创建 ExternalAgentClient 实例</li>
 *   <li>调用 connect() 绑定 ExternalAgentService</li>
 *   <li>调用 submit() 提交文字消息，通过 Callback 接收回复</li>
 *   <li>不使用时调用 disconnect() 解绑</li>
 * </ol>
 */
public class ExternalAgentClient {

    private static final String TAG = "ExternalAgentClient";

    private static final String ACTION = "com.lorlarix.osbot.action.EXTERNAL_AGENT";
    private static final String HOST_PACKAGE = "com.miui.voiceassist";

    private final Context context;
    /**
     * Written by the connection callbacks and by disconnect(). Each caller reads it once into a
     * local, so a concurrent disconnect cannot null it between the null check and the call.
     */
    private volatile IExternalAgentService service;
    private volatile boolean bound = false;
    private volatile boolean bindRequested = false;
    /**
     * May stay null, in which case connection changes are only logged. Each connection callback
     * copies it into a local, so the null check and the call see the same listener.
     */
    private ConnectionListener connectionListener;

    /**
     * The binder proxy becomes usable in onServiceConnected. onServiceDisconnected clears it when
     * the connection to the host is lost, and submit() then reports NOT_CONNECTED until
     * onServiceConnected runs again.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IExternalAgentService.Stub.asInterface(binder);
            bound = true;
            Log.i(TAG, "已连接到 ExternalAgentService");
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            bound = false;
            Log.w(TAG, "ExternalAgentService 连接断开");
            ConnectionListener listener = connectionListener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    };

    /**
     * submit() 的结果回调。
     * 通过 sessionId 参数区分不同的请求流。
     */
    public interface Callback {
        /** 增量文本 delta */
        void onTextDelta(String sessionId, String delta);

        /** 完整结果（文本，或从大结果 FD 中读取的文本） */
        void onComplete(String sessionId, String resultText);

        /** 错误通知 */
        void onError(String sessionId, String code, String message, boolean retryable);

        /** 推理阶段文本增量 */
        default void onReasoningDelta(String sessionId, String deltaText) {}
        /** 工具调用事件 */
        default void onToolEvent(String sessionId, String eventJson) {}
        /** TTS 事件 */
        default void onTtsEvent(String sessionId, String eventJson) {}
    }

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }

    public ExternalAgentClient(Context context) {
        // The application context lets the binding outlive the caller's screen. bindService and
        // unbindService both go through this one context, which unbinding requires.
        this.context = context.getApplicationContext();
    }

    public static ExternalAgentClient create(Context context) {
        return new ExternalAgentClient(context);
    }

    public void setConnectionListener(ConnectionListener listener) {
        this.connectionListener = listener;
    }

    /**
     * 绑定 OSbot 的 ExternalAgentService。
     * 必须在调用 submit() 前执行。
     *
     * @return true 表示 bindService 调用成功（不代表已连上，需等待 onConnected 回调）
     */
    public boolean connect() {
        Intent intent = new Intent(ACTION);
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android; the action alone would not be enough.
        intent.setPackage(HOST_PACKAGE);
        try {
            // BIND_AUTO_CREATE starts the host service if it is not running. A true result means
            // only that the bind was accepted; the service field is filled later by
            // onServiceConnected.
            boolean ok = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            // Set whatever bindService returned, so a later disconnect() calls unbindService in
            // either case.
            bindRequested = true;
            Log.i(TAG, "bindService → " + ok + " (host=" + HOST_PACKAGE + ")");
            return ok;
        } catch (Exception e) {
            Log.e(TAG, "connect 失败", e);
            return false;
        }
    }

    /**
     * 解绑 ExternalAgentService。
     */
    public void disconnect() {
        // bindRequested is set once bindService has been called and cleared only here, so a
        // second disconnect() does nothing.
        if (bindRequested) {
            try {
                // An exception here, for example when the connection was never registered, is only
                // logged, and the local state is still reset below.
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
        // Both fields are checked because the callbacks write them as two separate volatile
        // writes, so one can already be set while the other is not.
        return bound && service != null;
    }

    /**
     * 向 OSbot 提交一次聊天请求（无附件）。
     */
    public void submit(String sessionId, String text, Callback callback) {
        submit(sessionId, text, null, callback);
    }

    /**
     * 向 OSbot 提交一次聊天请求（带附件）。
     *
     * @param sessionId    会话 ID
     * @param text         用户消息文本
     * @param attachments  附件列表，可为 null
     * @param callback     结果回调
     */
    public void submit(String sessionId, String text, List<Attachment> attachments,
            Callback callback) {
        // Null arguments are only logged. With no callback there is nowhere to report, so no error
        // callback fires here.
        if (sessionId == null || callback == null) {
            Log.w(TAG, "submit: sessionId 和 callback 不能为 null");
            return;
        }
        IExternalAgentService svc = service;
        if (svc == null) {
            Log.w(TAG, "submit: 未连接，请先调用 connect()");
            // Reported through the callback with retryable false instead of being thrown, so the
            // caller handles every failure in its Callback.
            callback.onError(sessionId, "NOT_CONNECTED",
                    "未连接到 OSbot，请先调用 connect()", false);
            return;
        }

        // Null text becomes an empty string; for example, text "hi" gives
        // {"type":"message","text":"hi"}.
        String requestJson = buildRequestJson(text);

        try {
            // A new stub per call carries this request's callback. The host invokes it on a binder
            // thread, so Callback methods may run off the main thread.
            svc.submit(sessionId, requestJson, attachments, new IExternalAgentCallback.Stub() {
                @Override public void onTextDelta(String sid, String delta) throws RemoteException {
                    // Exceptions from the app's handler are caught and logged inside the stub, so
                    // they do not propagate back into the binder call from the host.
                    try { callback.onTextDelta(sid, delta); }
                    catch (Exception e) { Log.w(TAG, "onTextDelta callback 异常", e); }
                }

                @Override public void onComplete(String sid, String resultJson,
                        List<Attachment> attachments) throws RemoteException {
                    // Decoding runs before the app's handler, and parseResultText closes the
                    // attachment descriptors it reads, even if onComplete throws.
                    String text = parseResultText(resultJson, attachments);
                    try { callback.onComplete(sid, text); }
                    catch (Exception e) { Log.w(TAG, "onComplete callback 异常", e); }
                }

                @Override public void onError(String sid, String errorJson) throws RemoteException {
                    dispatchError(sid, errorJson, callback);
                }

                @Override public void onToolEvent(String sid, String eventJson) throws RemoteException {
                    try { callback.onToolEvent(sid, eventJson); }
                    catch (Exception e) { Log.w(TAG, "onToolEvent callback 异常", e); }
                }

                @Override public void onTtsEvent(String sid, String eventJson) throws RemoteException {
                    try { callback.onTtsEvent(sid, eventJson); }
                    catch (Exception e) { Log.w(TAG, "onTtsEvent callback 异常", e); }
                }

                @Override public void onReasoningDelta(String sid, String deltaText) throws RemoteException {
                    try { callback.onReasoningDelta(sid, deltaText); }
                    catch (Exception e) { Log.w(TAG, "onReasoningDelta callback 异常", e); }
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG, "submit RemoteException", e);
            // Binder failures are reported as retryable, unlike the NOT_CONNECTED case above, and
            // the message carries the exception text.
            callback.onError(sessionId, "REMOTE_ERROR", "Binder 调用失败: " + e.getMessage(), true);
        }
    }

    /**
     * On JSONException, the fixed fallback keeps the same type and sends empty text.
     */
    private static String buildRequestJson(String text) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "message");
            json.put("text", text != null ? text : "");
            return json.toString();
        } catch (JSONException e) {
            return "{\"type\":\"message\",\"text\":\"\"}";
        }
    }

    /**
     * 关闭指定 session。
     */
    public void closeSession(String sessionId) {
        // A null id returns at once, without logging or any remote call.
        if (sessionId == null) return;
        IExternalAgentService svc = service;
        if (svc == null) {
            Log.w(TAG, "closeSession: 未连接");
            return;
        }
        try {
            svc.closeSession(sessionId);
            Log.i(TAG, "closeSession: " + sessionId);
        } catch (RemoteException e) {
            Log.e(TAG, "closeSession RemoteException", e);
        }
    }

    /**
     * 打开会话，并向 OSbot 声明调用方 App 元数据。
     * targetPackage 为空时补为本 App 的包名。
     *
     * @param meta            AppMeta 对象，可为 null
     * @param allowNewSession 透传给 OSbot 的 openSession 标志
     * @return 实际 sessionId；null 表示未连接或调用失败
     */
    public String openSession(AppMeta meta, boolean allowNewSession) {
        IExternalAgentService svc = service;
        if (svc == null) {
            Log.w(TAG, "openSession: 未连接，请先调用 connect()");
            return null;
        }
        try {
            // An empty target package is filled in by rebuilding the meta through its Builder,
            // copying the listed fields and setting this app's package name.
            if (meta != null && meta.getTargetPackage().isEmpty()) {
                meta = new AppMeta.Builder()
                        .appName(meta.getAppName())
                        .locale(meta.getLocale())
                        .context(meta.getContext())
                        .tools(meta.getTools())
                        .tag(meta.getTag())
                        .targetPackage(context.getPackageName())
                        .chatId(meta.getChatId())
                        .bizId(meta.getBizId())
                        .featureId(meta.getFeatureId())
                        .build();
            }
            // A null meta is sent as an empty JSON object.
            String metaJson = meta != null ? meta.toJson() : "{}";
            String sessionId = svc.openSession(metaJson, allowNewSession);
            // The host reports failure in-band as a string starting with "error:". Such a reply,
            // like null, is logged and turned into a null return.
            if (sessionId != null && !sessionId.startsWith("error:")) {
                Log.i(TAG, "openSession → sessionId=" + sessionId);
                return sessionId;
            }
            Log.w(TAG, "openSession 失败: " + sessionId);
            return null;
        } catch (RemoteException e) {
            Log.e(TAG, "openSession RemoteException", e);
            return null;
        }
    }

    /**
     * A non-empty "text" field in resultJson wins; otherwise the first attachment with a readable
     * descriptor decides. Example: resultJson {"text":""} plus an attachment holding {"text":"hi"}
     * returns "hi", an attachment holding plain hi returns hi as is, and nothing usable returns
     * "".
     */
    private static String parseResultText(String resultJson, List<Attachment> attachments) {
        if (resultJson != null) {
            try {
                JSONObject json = new JSONObject(resultJson);
                String text = json.optString("text", "");
                if (!text.isEmpty()) {
                    return text;
                }
            } catch (Exception ignored) {
                // resultJson 不是合法 JSON，降级处理
            }
        }

        if (attachments != null) {
            // Null attachments and attachments without a descriptor are skipped. An attachment
            // whose descriptor fails to read is closed and skipped, and the loop moves on to the
            // next one.
            for (Attachment att : attachments) {
                if (att != null) {
                    ParcelFileDescriptor fd = att.fd;
                    if (fd != null) {
                        String raw;
                        try {
                            byte[] bytes = readFdBytes(fd.getFileDescriptor());
                            // Closed as soon as it has been read; if reading fails, the catch
                            // below closes it before moving to the next attachment.
                            att.fd.close();
                            raw = new String(bytes, "UTF-8");
                        } catch (Exception e) {
                            Log.w(TAG, "读取大结果 FD 失败", e);
                            try { att.fd.close(); } catch (Exception ignored) {}
                            continue;
                        }
                        try {
                            JSONObject inner = new JSONObject(raw);
                            String text = inner.optString("text", "");
                            if (!text.isEmpty()) {
                                return text;
                            }
                        } catch (Exception ignored) {
                            // raw 不是 JSON，直接返回原始字符串
                        }
                        // Reached when the content is not JSON or its "text" is empty, so the
                        // decoded UTF-8 content is returned unchanged.
                        return raw;
                    }
                }
            }
        }
        return "";
    }

    /** 大结果 FD 读取大小上限（4 MB）。 */
    private static final int MAX_FD_READ_BYTES = 4 * 1024 * 1024;

    /**
     * Reads to end of stream in 8 KB chunks. The running total is checked before each chunk is
     * written, so content over 4,194,304 bytes throws; parseResultText catches that and treats the
     * attachment as unreadable.
     */
    private static byte[] readFdBytes(FileDescriptor fd) throws Exception {
        try (FileInputStream fis = new FileInputStream(fd);
             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            byte[] buf = new byte[8192];
            int n;
            int total = 0;
            while ((n = fis.read(buf)) != -1) {
                total += n;
                if (total > MAX_FD_READ_BYTES) {
                    throw new Exception("结果过大（>" + MAX_FD_READ_BYTES + " bytes），超出安全读取上限");
                }
                baos.write(buf, 0, n);
            }
            return baos.toByteArray();
        }
    }

    /**
     * Defaults are code UNKNOWN_ERROR, the raw string as message and retryable false. Example:
     * {"code":"TIMEOUT","retryable":true} gives TIMEOUT, the whole JSON string as message because
     * the "message" key is absent, and true. Non-JSON "boom" gives UNKNOWN_ERROR, "boom" and
     * false. A null errorJson gets a fixed fallback message.
     */
    private static void dispatchError(String sessionId, String errorJson, Callback callback) {
        String code = "UNKNOWN_ERROR";
        String message = errorJson != null ? errorJson : "未知错误";
        boolean retryable = false;
        if (errorJson != null) {
            try {
                JSONObject json = new JSONObject(errorJson);
                code = json.optString("code", "UNKNOWN_ERROR");
                message = json.optString("message", message);
                retryable = json.optBoolean("retryable", false);
            } catch (Exception ignored) {
                // 非 JSON 时以原始字符串作为错误信息
            }
        }
        try { callback.onError(sessionId, code, message, retryable); }
        catch (Exception e) { Log.w(TAG, "onError callback 异常", e); }
    }
}
