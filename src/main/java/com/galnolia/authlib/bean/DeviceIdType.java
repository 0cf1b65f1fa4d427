/*
 * Lists the device identifier kinds an authorization can use, each with the int code that
 * AuthorizeManager passes on.
 */
package com.galnolia.authlib.bean;

/**
 * 授权时设备信息类型
 */
public enum DeviceIdType {
    WLAN_MAC(0),
    ETH_MAC(1),
    ANDROID_ID(2);

    int value;

    DeviceIdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
