/*
 * Android bound service that exposes tools to other processes through one AIDL method, which takes
 * and returns JSON-RPC 2.0 strings. onCreate fills a name-keyed map from the subclass's
 * onCreateTools(). Each request is first checked against the caller, then parsed, and "tools/call"
 * runs the named tool. The tool's result or failure is then wrapped in a JSON-RPC response.
 */
package com.lorlarix.apptoolsdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.lorlarix.apptoolsdk.aidl.IAppToolProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App 端实现此 Service 来提供工具
 */
public abstract class AppToolProviderService extends Service {

    private static final String TAG = "AppToolProvider";

    /**
     * Filled once in onCreate and read on binder threads afterwards; a later tool with a duplicate
     * name replaces the earlier one.
     */
    private final Map<String, AppTool> toolMap = new HashMap<>();

    private final IAppToolProvider.Stub binder = new IAppToolProvider.Stub() {

        @Override
        public String handleRequest(String jsonRpcRequest) {
            try {
                // Authorization runs before parsing, so a rejected caller always gets -32600
                // (JSON-RPC Invalid Request) with id 0, whatever it sent.
                if (!verifyCallerOrDebug()) {
                    return buildErrorResponse(0, -32600, "Caller not authorized: requires system signature");
                }

                JSONObject req = new JSONObject(jsonRpcRequest);
                // A missing or non-numeric id becomes 0. A missing method becomes "", which falls
                // through to the Method not found branch.
                int id = req.optInt("id", 0);
                String method = req.optString("method", "");
                JSONObject params = req.optJSONObject("params");

                switch (method) {
                    case "tools/call": {
                        if (params == null) {
                            return buildErrorResponse(id, -32602, "缺少 params");
                        }

                        String toolName = params.optString("name", null);
                        if (toolName == null) {
                            return buildErrorResponse(id, -32602, "缺少 tool name");
                        }

                        JSONObject arguments = params.optJSONObject("arguments");
                        // Missing arguments default to an empty object, so ToolArgs is never built
                        // from null.
                        if (arguments == null) {
                            arguments = new JSONObject();
                        }

                        AppTool tool = toolMap.get(toolName);
                        if (tool == null) {
                            return buildErrorResponse(id, -32602, "未知工具: " + toolName);
                        }

                        // 以本应用身份执行工具
                        long token = Binder.clearCallingIdentity();
                        // Between clearing and restoring, the tool runs with this app's own
                        // identity, so Binder.getCallingUid() inside execute reports this app. The
                        // finally block restores the caller's identity even when execute throws.
                        AppResult result;
                        try {
                            result = tool.execute(new ToolArgs(arguments));
                        } catch (Exception e) {
                            // An exception from the tool becomes an AppResult, so it is still
                            // wrapped by buildCallResult rather than returned as a JSON-RPC error
                            // object.
                            Log.e(TAG, "工具 " + toolName + " 执行异常", e);
                            result = AppResult.error("执行异常: " + e.getMessage());
                        } finally {
                            Binder.restoreCallingIdentity(token);
                        }

                        JSONObject callResult = buildCallResult(result);
                        return buildResponse(id, callResult);
                    }

                    default:
                        return buildErrorResponse(id, -32601, "Method not found: " + method);
                }

            } catch (Exception e) {
                // Malformed request JSON and failures while building the result end up here; the
                // reply uses id 0 because the parsed id is out of scope.
                Log.e(TAG, "处理请求异常", e);
                return buildErrorResponse(0, -32603, "Internal error: " + e.getMessage());
            }
        }
    };

    // --- 生命周期 ---

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "Service bound, action=" + intent.getAction());
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreateTools() must return a non-null list. Android runs onCreate before onBind, so the
        // map is filled before the binder is handed out.
        List<AppTool> tools = onCreateTools();
        for (AppTool tool : tools) {
            toolMap.put(tool.getName(), tool);
        }
        Log.i(TAG, "已注册 " + tools.size() + " 个工具");
    }

    // --- 子类必须实现 ---

    public abstract List<AppTool> onCreateTools();

    private boolean verifyCallerOrDebug() {
        // When this app is itself built debuggable, every caller is accepted without the uid
        // check.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return true;
        }
        return isCallerSystemSigned();
    }

    private boolean isCallerSystemSigned() {
        int uid = Binder.getCallingUid();
        PackageManager pm = getPackageManager();
        // A uid can be shared by several packages. The caller passes if any one of them is a
        // system app or matches the signature of the "android" platform package.
        String[] packages = pm.getPackagesForUid(uid);
        if (packages == null || packages.length == 0) {
            Log.w(TAG, "isCallerSystemSigned: no packages for uid=" + uid);
            return false;
        }
        for (String pkg : packages) {
            try {
                ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return true;
            } catch (PackageManager.NameNotFoundException ignored) {}

            if (pm.checkSignatures(pkg, "android") == PackageManager.SIGNATURE_MATCH) {
                return true;
            }
        }
        Log.w(TAG, "isCallerSystemSigned: rejected callingUid=" + uid + " pkg=" + packages[0]);
        return false;
    }

    // --- JSON 工具 ---

    private JSONObject buildCallResult(AppResult appResult) throws Exception {
        // Produces {"content":[{"type":"text","text":...}],"isError":...}, with a single text item
        // taken from the AppResult.
        JSONObject content = new JSONObject();
        content.put("type", "text");
        content.put("text", appResult.getText());

        JSONArray contentArr = new JSONArray();
        contentArr.put(content);

        JSONObject res = new JSONObject();
        res.put("content", contentArr);
        res.put("isError", appResult.isError());

        return res;
    }

    /**
     * For example, (5, -32601, "Method not found: x") gives
     * {"jsonrpc":"2.0","id":5,"error":{"code":-32601,"message":"Method not found: x"}}.
     */
    private String buildErrorResponse(int id, int code, String message) {
        try {
            JSONObject error = new JSONObject();
            error.put("code", code);
            error.put("message", message);

            JSONObject response = new JSONObject();
            response.put("jsonrpc", "2.0");
            response.put("id", id);
            response.put("error", error);
            return response.toString();
        } catch (Exception e) {
            return "{\"jsonrpc\":\"2.0\",\"id\":" + id + ",\"error\":{\"code\":-32603,\"message\":\"Fatal error\"}}";
        }
    }

    private String buildResponse(int id, JSONObject result) {
        try {
            JSONObject response = new JSONObject();
            response.put("jsonrpc", "2.0");
            response.put("id", id);
            response.put("result", result);
            return response.toString();
        } catch (Exception e) {
            return buildErrorResponse(id, -32603, "JSON build error: " + e.getMessage());
        }
    }

    // static accessors
    public static JSONObject buildCallResultFor(AppToolProviderService outer, AppResult result) {
        // Lets code holding a service instance reach its private helpers. Checked exceptions pass
        // through unwrapped by way of rethrowUnchecked, which throws itself, so the outer throw
        // never runs.
        try { return outer.buildCallResult(result); } catch (Throwable t) { throw rethrowUnchecked(t); }
    }
    public static Map getToolMap(AppToolProviderService outer) { return outer.toolMap; }
    public static String buildErrorFor(AppToolProviderService outer, int id, int code, String msg) { return outer.buildErrorResponse(id, code, msg); }
    public static String buildResponseFor(AppToolProviderService outer, int id, JSONObject result) { return outer.buildResponse(id, result); }
    public static boolean isCallerAuthorized(AppToolProviderService outer) { return outer.verifyCallerOrDebug(); }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original Throwable is thrown while the
        // compiler treats it as unchecked.
        throw (T) thrown;
    }
}
