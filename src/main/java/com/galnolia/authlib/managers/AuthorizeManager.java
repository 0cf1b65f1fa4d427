/*
 * Runs an authorization. It checks the VerifyData and context, registers the caller's callback
 * under a request code in a static map, sets device info through AuthNativeLib, then runs
 * AuthorizeLib.Authorize on an AsyncTask. Background results reach the caller through the static
 * onCallback, which finds the listener by request code; input errors call the listener directly.
 * Because the map is shared by all calls, the request code is the only link between a result and
 * its listener. onCallback removes the entry after delivery unless isFireAuth is true and the
 * result is not -1 and lacks the markers it tests.
 */
package com.galnolia.authlib.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.galnolia.authlib.bean.DeviceIdType;
import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.OnAuthorResultCallback;
import com.galnolia.authlib.nativelibs.AuthNativeLib;
import com.galnolia.authlib.nativelibs.AuthorizeLib;
import com.galnolia.authlib.utils.LogUtils;
import com.galnolia.authlib.utils.RandomUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AuthorizeManager {
    private static final String TAG = "AuthorizeManager";

    /**
     * Codes returned or sent: 4010, 4011 and 4013 come from failed device info, 4014 from a
     * missing context, and -2, 22 and -4 from input checks.
     */
    public static final int GET_DEVICEID_ERROR = 4010;

    public static final int GET_MAC_ERROR = 4011;

    public static final int GET_ANDROID_ID_ERROR = 4013;

    public static final int CONTEXT_ERROR = 4014;

    public static final int INPUT_ERROR = -2;

    public static final int KEY_ERROR = 22;

    public static final int APPID_ERROR = -4;
    /**
     * 授权回调函数
     */
    private static Map<Integer, OnAuthorResultCallback> mCallbackMap = new ConcurrentHashMap<>();

    private static class Instance {
        static AuthorizeManager instance = new AuthorizeManager();
    }


    private AuthorizeManager() {

    }

    public static AuthorizeManager getInstance() {
        return Instance.instance;
    }


    /**
     * 设置是否可以打印log
     */
    public void setEnableLog(boolean enableLog) {
        // Only sets LogUtils.isLog; unlike AuthentCateManager, this class keeps no flag of its
        // own.
        LogUtils.isLog = enableLog;
    }


    /**
     * 授权
     *
     * @param context            上下文（DeviceType 为 ANDROID_ID 时不可为空）
     * @param verifyData         authentication info
     * @param onAuthorResultCallback Callback　listener
     * @return 授权返回码
     * 返回特殊代码 -4， appid为空
     */
    public int authorize(Context context, VerifyData verifyData, OnAuthorResultCallback onAuthorResultCallback) {
        // Returns 0 when verifyData is present and, for ANDROID_ID, a context is given; otherwise
        // the listener has already been told and that code is returned.
        int isParamEmpty = isParamEmpty(context, verifyData, onAuthorResultCallback);
        if (isParamEmpty != 0) {
            return isParamEmpty;
        }
        LogUtils.d(TAG, "authorize start ");
        String appid = verifyData.getAppid();
        String publicKey = verifyData.getPublicKey();
        String savePath = verifyData.getSavePath();
        // Checks run in order appid, publicKey, savePath and stop at the first failure, each
        // calling back and returning the same code.
        if (TextUtils.isEmpty(appid)) {
            setInputErrorCallback(onAuthorResultCallback, "Error:ArgumentException:appid argument is empty", APPID_ERROR, " Error: appid does not exist", "");
            return APPID_ERROR;
        }
        if (TextUtils.isEmpty(publicKey)) {
            setInputErrorCallback(onAuthorResultCallback, "Error:ArgumentException:publicKey argument is empty", KEY_ERROR, " Error: publicKey does not exist", "");
            return KEY_ERROR;
        }
        // savePath is optional. When given, it must not be an existing directory; a path that does
        // not exist yet passes.
        if (!TextUtils.isEmpty(savePath)) {
            LogUtils.d(TAG, "authorize  savePath:" + savePath);
            File savePathFile = new File(savePath);
            if (savePathFile.isDirectory()) {
                setInputErrorCallback(onAuthorResultCallback, "ArgumentException:The savePath argument is not a file！", INPUT_ERROR, " Error: The savePath argument is not a file", savePath);
                return INPUT_ERROR;
            }
            verifyData.setSavePath(savePath);
        }

        // Draws from RandomUtil.getRandomNum(1, 10000), then steps up to the first free key; for
        // example, with 42 and 43 taken, a draw of 42 ends at 44.
        int requestCode = RandomUtil.getRandomNum(1, 10000);
        //判断key 是否存在，requestCode有重复可能
        while (mCallbackMap.containsKey(requestCode)) {
            ++requestCode;
        }
        // Registered before any device or authorize call so that onCallback can find the listener,
        // whether the result comes below or later from the task. ConcurrentHashMap rejects null
        // values, so the callback must be non-null here.
        mCallbackMap.put(requestCode, onAuthorResultCallback);

        int deviceType = verifyData.getDeviceIdType().getValue();
        // A null context is allowed here only because isParamEmpty already demanded one for
        // ANDROID_ID.
        if (context != null) {
            AuthNativeLib.setAppContext(context.getApplicationContext());
        }
        // When this returns false the task is not started and the failure is reported
        // synchronously below.
        boolean setDeviceInfoResult = AuthNativeLib.setDeviceInfo(deviceType);
        LogUtils.d(TAG, "setDevice Info result:" + setDeviceInfoResult);
        if (setDeviceInfoResult) {
            new AuthAsyncTask(requestCode).execute(verifyData);
            return 0;
        } else {
            int resCode = 0;
            String errorMsg = "";
            // Maps the device code to an error: 0 or 1 give 4011, 2 gives 4013, anything else
            // 4010. The message begins with the code, e.g. "4013Error:Get AndroidID failed".
            if ((deviceType == DeviceIdType.WLAN_MAC.getValue()) || (deviceType == DeviceIdType.ETH_MAC.getValue())) {
                resCode = GET_MAC_ERROR;
                errorMsg = resCode + "Error:Get Mac failed";
            } else if (deviceType == DeviceIdType.ANDROID_ID.getValue()) {
                resCode = GET_ANDROID_ID_ERROR;
                errorMsg = resCode + "Error:Get AndroidID failed";
            } else {
                resCode = GET_DEVICEID_ERROR;
                errorMsg = resCode + "Error:Get DeviceId Failed";
            }
            // With an empty savePath isFireAuth is true, and since none of these codes is -1 and
            // the messages contain neither "0080" nor "0090", the listener stays registered after
            // this call.
            onCallback(resCode, errorMsg, savePath, requestCode, TextUtils.isEmpty(savePath));
            return resCode;
        }

    }

    /**
     * 校验参数是否为空
     */
    private int isParamEmpty(Context context, VerifyData verifyData, OnAuthorResultCallback onAuthorResultCallback) {
        int resCode = 0;
        //如果选择 androidId，必须添加Context ,不然会报错
        String errorMsg;
        if (verifyData == null) {
            resCode = INPUT_ERROR;
            errorMsg = resCode + " Error: verifyData == null";
            LogUtils.e(TAG, "authorize: verifyData == null");
            if (onAuthorResultCallback != null) {
                onAuthorResultCallback.onCallback(resCode, errorMsg, "");
            }
            return resCode;
        }
        // Enum constants are singletons, so == compares the kind correctly.
        if (verifyData.deviceIdType == DeviceIdType.ANDROID_ID && context == null) {
            resCode = CONTEXT_ERROR;
            errorMsg = resCode + " Error:Context is null,msg: DeviceIdType is androidId, the Context is not null.";
            LogUtils.e(TAG, "authorize failed,Error: DeviceIdType is androidId,the Context is not null");
            if (onAuthorResultCallback != null) {
                onAuthorResultCallback.onCallback(resCode, errorMsg, "");
            }
            return resCode;
        }
        return 0;
    }

    /**
     * s only goes to the log. The listener gets the code followed by s2, e.g. "-4 Error: appid
     * does not exist".
     */
    private void setInputErrorCallback(OnAuthorResultCallback onAuthorResultCallback, String s, int resCode, String s2, String savePath) {
        LogUtils.e(TAG, s);
        if (onAuthorResultCallback != null) {
            onAuthorResultCallback.onCallback(resCode, resCode + s2, savePath);
        }
    }


    /**
     * Static, so it holds no reference to the manager; it carries its request code and, once
     * running, the VerifyData.
     */
    private static class AuthAsyncTask extends AsyncTask<VerifyData, Integer, Integer> {

        VerifyData verifyData;

        int requestCode = 0;

        public AuthAsyncTask(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        protected Integer doInBackground(VerifyData... verifyDatas) {
            // Only the first VerifyData given to execute is used.
            verifyData = verifyDatas[0];
            int deviceType = verifyData.getDeviceIdType().getValue();
            // Runs on the AsyncTask worker thread; the request code goes along with the data.
            int result = AuthorizeLib.Authorize(verifyData, deviceType,requestCode);
            return result;
        }

        @Override
        protected void onPostExecute(Integer res) {
            super.onPostExecute(res);

            // A zero result delivers no callback from this method.
            if (res != 0) {

                LogUtils.e(TAG, "onPostExecute res: " + res);
                String msg = "Error:";
                // Only 4011 and 4010 get specific text; any other non-zero code is sent as
                // "Error:", with an empty savePath.
                if (res == GET_MAC_ERROR) {
                    msg = "Error:Get Mac failed";
                } else if (res == GET_DEVICEID_ERROR) {
                    msg = "Error: Failed to get  deviceid";
                }
                int code = res;
                // isFireAuth follows whether the data had a savePath, the same rule authorize
                // uses.
                onCallback(code, msg, "", requestCode, TextUtils.isEmpty(verifyData.savePath));
            }
        }

    }



    /**
     * 授权回调结果
     */
    public static void onCallback(int resCode, String errorMsg, String savePath, int requestCode, boolean isFireAuth) {

        // An unknown or already removed request code is ignored.
        if (mCallbackMap.containsKey(requestCode) && mCallbackMap.get(requestCode) != null) {
            mCallbackMap.get(requestCode).onCallback(resCode, errorMsg, savePath);


            // The entry is removed when isFireAuth is false, or when resCode is -1 or the message
            // contains "0080" or "0090"; otherwise it stays for a later result. For example,
            // isFireAuth true with resCode 22 keeps it.
            if (!isFireAuth || (isFireAuth && (resCode == -1 || errorMsg.contains("0080") || errorMsg.contains("0090")))) {
                //移除对应的回调
                Iterator<Map.Entry<Integer, OnAuthorResultCallback>> iterator1 = mCallbackMap.entrySet().iterator();
                while (iterator1.hasNext()) {
                    Map.Entry<Integer, OnAuthorResultCallback> next = iterator1.next();
                    // The Integer key is compared with == against an int, which unboxes it, so
                    // keys compare by value.
                    if (next.getKey() == requestCode) {
                        iterator1.remove();
                    }
                }
            }

        }

    }

}
