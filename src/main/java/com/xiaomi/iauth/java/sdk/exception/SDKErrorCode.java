/*
 * Lists SDK configuration and loading failures, each pairing a numeric value with a Chinese
 * description.
 */
package com.xiaomi.iauth.java.sdk.exception;

/**
 * SDK 错误代码
 * 
 */
public enum SDKErrorCode {
    APPINFO_ERROR(1, "APPID 或者 APPKEY 配置错误"),
    SDK_MODE_ERROR(2, "SDK 模式设置错误"),
    APPINFO_LOADER_NOT_FOUND(3, "找不到 appInfo loader class"),
    APPINFO_LOADER_EXEC_ERROR(4, "调用  apploader 错误"),
    SERVICE_FALLBACK_NOT_FOUND(5, "找不到service fallback class"),
    SERVICE_FALLBACK_EXEC_ERROR(6, "调用fallback错误"),
    ;

    /**
     * Values run from 1 to 6 in declaration order.
     */
    private int value;
    private String description;

    private SDKErrorCode(int value, String description) {
        this.value = value;
        this.description = description;
    }

    /**
     * 获取枚举类型的数值
     *
     * @return 枚举类型的数值
     */
    public int getValue() {
        return this.value;
    }

    /**
     * 获取枚举类型的描述
     *
     * @return 枚举类型的描述
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Returns the constant's name, such as SDK_MODE_ERROR, not its value or description.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
