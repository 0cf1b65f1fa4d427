/*
 * Names the server environment; its int code is what VerifyData.urlType stores.
 */
package com.galnolia.authlib.bean;

/**
 * 服务器环境类型
 */
public enum URLType {
    PROD(0), TEST(1);
    private int value;

    URLType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
