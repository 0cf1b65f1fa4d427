package com.galnolia.HTREngine.sdk;

import android.content.Context;

import com.galnolia.HTREngine.impl_native.EngineNative;
import com.galnolia.HTREngine.sdk.editor.Editor;

/**
 * 手写引擎
 */
public abstract class Engine {
    /**
     * Instances come from createInstance, and both overloads always return EngineNative.
     */
    public static final String TAG = "Engine";

    /**
     * 创建手写引擎实例
     *
     * @param context         android context
     * @param applicationKey  授权码
     * @param hmac            hmac
     * @return                手写引擎实例
     */
    public static Engine createInstance(Context context, String applicationKey, String hmac) {

        // Passes null as extraInfo and the same fixed last argument "sg" as the other overload.
        return new EngineNative(context,applicationKey,hmac,null,"sg");
    }

    /**
     * 创建手写引擎实例
     *
     * @param context         android context
     * @param applicationKey  授权码
     * @param hmac            hmac
     * @param extraInfo       额外信息
     * @return                手写引擎实例
     */
    public static Engine createInstance(Context context, String applicationKey, String hmac, String extraInfo) {

        // Forwards extraInfo unchanged. The last argument is the same "sg" as in the overload
        // without extraInfo.
        return new EngineNative(context,applicationKey,hmac,extraInfo,"sg");
    }

    /**
     * 设置日志保存路径
     *
     * @param logDir       日志保存路径
     */
    public abstract void setLogDir(String logDir);

    /**
     * 获取SDK版本
     *
     * @return  版本号
     */
    public abstract String getEngineVersion();

    /**
     * 获取SDK授权信息
     *
     * @return   授权信息
     */
    public abstract String getAuthInfo();

    /**
     * 初始化一个手写编辑器
     *
     * @param params  编辑器相关参数
     * @return        编辑器对象
     */
    public abstract Editor createEditor(Params params);

    /**
     * 判断授权信息是否正确可用
     *
     * @return  true：可用
     *          false：不可用
     */
    public abstract boolean isValidate();

    /**
     * 设置authenticate回调
     *
     * @param initializeCallback  Authenticate回调
     */
    public abstract void setInitializeCallback(EngineAuthenticateCallback initializeCallback);

    /**
     * 设置debug level
     *
     * @param level level
     */
    public abstract void setDebugLevel(int level);

    /***
     * 终止识别
     */
    public abstract void stopEngine();

    /**
     * 释放资源
     */
    public abstract void release();

    /**
     * 开始使用识别
     */
    public abstract void start();
}
