/*
 * Acts as the library's entry point. Loading this class loads the native authlib library and runs
 * VerifyData.init. After that, authorize and authenticate calls pass on to AuthorizeManager and
 * AuthentCateManager, while error text, release and version queries go to AuthNativeLib.
 * setEnableLog pushes one flag into LogUtils and both managers, then gives AuthNativeLib the log
 * file path.
 */
package com.galnolia.authlib.managers;

import android.content.Context;

import com.galnolia.authlib.bean.VerifyData;
import com.galnolia.authlib.interfaces.IAuthenticateCallback;
import com.galnolia.authlib.interfaces.OnAuthorResultCallback;
import com.galnolia.authlib.nativelibs.AuthNativeLib;
import com.galnolia.authlib.utils.LogUtils;

import java.io.File;

/**
 * 授权管理类
 */
public class AuthManager {
    private static final String TAG = "AuthManager";
    public final static String AAR_VERSION = "7.5.4";

    public final static int INPUT_ERROR = -2;

    static {
        // Must come before VerifyData.init, a native method that can only be called once the
        // library is loaded.
        System.loadLibrary("authlib");
        VerifyData.init();
    }

    /**
     * Instance is initialized by the JVM once, on first use, so every caller gets the same object.
     */
    public static AuthManager getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        static AuthManager instance = new AuthManager();
    }

    private boolean enableLog;

    private AuthManager() {

    }

    /**
     * Creates the log directory first, ignoring the result of mkdirs, then hands over logDir
     * joined with logName as an absolute path.
     */
    private void setLog(boolean enableLog, String logDir, String logName) {
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            logDirFile.mkdirs();
        }
        //设置log路径
        AuthNativeLib.setEnableLog(enableLog, new File(logDir, logName).getAbsolutePath());
    }

    /**
     * 设置是否允许打印log
     * 如打印log 需要有写文件权限
     *
     * @param enableLog 是否启用log
     */
    public void setEnableLog(boolean enableLog, String logDir, String logName) {
        // The flag goes to LogUtils.isLog here and again through AuthorizeManager, and into
        // AuthentCateManager's own field, which gates its Log.e calls.
        this.enableLog = enableLog;
        LogUtils.isLog = this.enableLog;
        AuthorizeManager.getInstance().setEnableLog(this.enableLog);
        AuthentCateManager.getInstance().setEnableLog(this.enableLog);
        setLog(enableLog, logDir, logName);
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
        return AuthorizeManager.getInstance().authorize(context, verifyData, onAuthorResultCallback);
    }
    /**
     * 验证传入authid 是否与当前设备绑定
     *
     * @param context      上下文支持传null
     * @param verifyData   对象数据
     * @param authId       需要验证的authID
     * @param authenticateCallback 验证结果回调
     */
    public int authenticate(Context context, VerifyData verifyData, String authId, IAuthenticateCallback authenticateCallback) {
       // Treats authId as a plain file path, so AuthentCateManager checks that the file exists.
       return authenticate(context,verifyData,authId,false,authenticateCallback);
    }
    /**
     * 验证传入authid 是否与当前设备绑定
     *
     * @param context      上下文，当第四个参数为true 时不可为null否则返回错误
     * @param verifyData   对象数据
     * @param authId       需要验证的authID
     * @param isAuthIdEnc  当为true是表示传入的authID为加密后的字符串
     * @param authenticateCallback 验证结果回调
     */
    public int authenticate(Context context, VerifyData verifyData, String authId,boolean isAuthIdEnc, IAuthenticateCallback authenticateCallback) {
        return AuthentCateManager.getInstance().authenticate(context,verifyData,authId,isAuthIdEnc,authenticateCallback);
    }

    /**
     * 获取授权错误信息
     */
    public String getErrorMsg(int code) {
        // -2 is the parameter-check code both managers return, so its text is answered here; every
        // other code is looked up through AuthNativeLib.
        if (code == INPUT_ERROR) {
            return "Parameter Error";
        }
        return AuthNativeLib.getErrorMsg(code);
    }

    /**
     * 释放资源
     */
    public void release() {
        AuthNativeLib.release();
    }

    public String getSDKVersion() {
        return AuthNativeLib.getSdkVersion();
    }

    public String getAARVerion() {
        return AAR_VERSION;
    }


}
