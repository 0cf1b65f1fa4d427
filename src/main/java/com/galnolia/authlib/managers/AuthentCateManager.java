/*
 * Checks the inputs for an authentication and then delegates it to AuthenticateLib, returning that
 * call's code or a local error code. Just before delegating it sets the application context on
 * AuthNativeLib.
 */
package com.galnolia.authlib.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.IAuthenticateCallback;
import com.galnolia.authlib.nativelibs.AuthNativeLib;
import com.galnolia.authlib.nativelibs.AuthenticateLib;

import java.io.File;

/**
 * 提供验证授权码功能
 */
public class AuthentCateManager {

    private static final String TAG = "AuthentCateManager";
    public static final int PARAM_ERROR = -2;

    /**
     * Returned when an encrypted authId comes without a context.
     */
    public static final int ERROE_CONEXT = 26;

    private boolean enableLog;

    public static AuthentCateManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        protected static AuthentCateManager instance = new AuthentCateManager();
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    private AuthentCateManager() {
        super();
    }


    /**
     * 验证传入authid 是否与当前设备绑定
     *
     * @param context             上下文，isAuthIdEnc 为true 时不可为null
     * @param verifyData          对象数据
     * @param authId              需要验证的authID
     * @param isAuthIdEnc         当为true是表示传入的authID为加密后的字符串
     * @param authenticateCallback 验证结果回调
     */
    public int authenticate(Context context, VerifyData verifyData, String authId, boolean isAuthIdEnc, IAuthenticateCallback authenticateCallback) {
        // Returns -2 only when verifyData is null and authId is also empty; either one alone
        // passes this check.
        if (verifyData == null && TextUtils.isEmpty(authId)) {
            if (enableLog) {
                Log.e(TAG, "ArgumentException:The certFilePath argument cannot be empty！");
            }
            return PARAM_ERROR;
        }
        // An encrypted authId is not a path and needs a context. A plain authId is taken as a
        // certificate file path that must exist, otherwise -2 is returned.
        if (isAuthIdEnc) {
            if (context == null) {
                return ERROE_CONEXT;
            }
        } else {
            File certFile = new File(authId);
            if (!certFile.exists()) {
                if (enableLog) {
                    Log.e(TAG, "cert file is not exist!");
                }
                return PARAM_ERROR;
            }
        }
        // Passes null when no context was given, otherwise the application context rather than the
        // caller's context.
        AuthNativeLib.setAppContext(context == null ? context : context.getApplicationContext());
        return AuthenticateLib.Authenticate(verifyData, authId, isAuthIdEnc, authenticateCallback);
    }

}
