/*
 * Holds the settings for one authorize or authenticate call: app id, public key, save path, an
 * offline string, device id kind and environment code. The defaults are ANDROID_ID and the PROD
 * code. Every field is public and also has accessors, and the object is handed as is to the
 * managers.
 */
package com.galnolia.authlib.bean;

/**
 * 授权/验证数据对象
 */
public class VerifyData {

    /**
     * Declared native; AuthManager's static block calls it only after loading the authlib library,
     * which it needs in place.
     */
    public static native void init();
    
    /**
     * deviceIdType
     */
    public DeviceIdType deviceIdType = DeviceIdType.ANDROID_ID;

    /**
     * the environment flag
     */
    public int urlType = URLType.PROD.getValue();

    /**
     * appId
     */
    public String appid;

    /**
     * publicKey
     */
    public String publicKey;

    /**
     * save Path
     */
    public String savePath;

    public String offlineStr;

    public VerifyData() {

    }

    public VerifyData(String appid, String publicKey, String savePath, String offlineStr) {
        this.appid = appid;
        this.publicKey = publicKey;
        this.savePath = savePath;
        this.offlineStr=offlineStr;
    }

    /**
     * Stores only the enum's int code, so this setter yields 0 or 1, though the public field
     * itself accepts any int.
     */
    public void setUrlType(URLType type) {
        this.urlType = type.getValue();
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public void setDeviceIdType(DeviceIdType deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getOfflineStr() {
        return offlineStr;
    }

    public void setOfflineStr(String offlineStr) {
        this.offlineStr = offlineStr;
    }


}
