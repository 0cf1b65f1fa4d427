/*
 * Holds one app key record: a numeric key version, three key strings and a format version.
 * beanToJsonString and jsonStrToBean convert it to and from a flat JSON object under five fixed
 * keys. AppKeyServiceManager.decryptJsonStr rewrites the DECRYPT_APPKEY field of that JSON.
 */
package com.xiaomi.e2ee.appkey;

import org.json.JSONException;
import org.json.JSONObject;

public class AppKeyInfo {
  /**
   * The only format version defined here; jsonStrToBean reads whatever integer is stored and does
   * not check it against this.
   */
  public static final int APPKEY_INFO_VERSION_V1 = 1;
  private static final String APPKEY_VERSION = "APPKEY_VERSION";
  private static final String ENCRYPT_APPKEY = "ENCRYPT_APPKEY";
  /**
   * Public, unlike the other keys, because AppKeyServiceManager.decryptJsonStr looks up and
   * replaces the value stored under this name.
   */
  public static final String DECRYPT_APPKEY = "DECRYPT_APPKEY";
  private static final String APPKEY_IV = "APPKEY_IV";
  private static final String APPKEY_INFO_VERSION = "APPKEY_INFO_VERSION";

  public AppKeyInfo(int appKeyInfoVersion, long appKeyVersion,
      String encryptAppKey, String decryptAppKey, String appKeyIV) {
    this.appKeyInfoVersion = appKeyInfoVersion;
    this.appKeyVersion = appKeyVersion;
    this.encryptAppKey = encryptAppKey;
    this.decryptAppKey = decryptAppKey;
    this.appKeyIV = appKeyIV;
  }

  public final int appKeyInfoVersion;
  public final long appKeyVersion;
  public final String encryptAppKey;
  public final String decryptAppKey;
  public final String appKeyIV;

  /**
   * Writes all five fields under their constant keys. A string field that is null is left out of
   * the object, because JSONObject.put with a null value removes the key.
   */
  public String beanToJsonString() throws JSONException {
    JSONObject object = new JSONObject();
    object.put(APPKEY_VERSION, appKeyVersion);
    object.put(ENCRYPT_APPKEY, encryptAppKey);
    object.put(DECRYPT_APPKEY, decryptAppKey);
    object.put(APPKEY_IV, appKeyIV);
    object.put(APPKEY_INFO_VERSION, appKeyInfoVersion);
    return object.toString();
  }

  /**
   * The inverse of beanToJsonString. getLong, getString and getInt throw JSONException when a key
   * is missing or cannot be converted, so a record without all five keys is rejected rather than
   * filled with defaults.
   */
  public static AppKeyInfo jsonStrToBean(String jsonStr)
      throws JSONException {
    JSONObject object = new JSONObject(jsonStr);
    long appKeyVersion = object.getLong(APPKEY_VERSION);
    String encryptAppKey = object.getString(ENCRYPT_APPKEY);
    String appKeyIV = object.getString(APPKEY_IV);
    String decryptAppKey = object.getString(DECRYPT_APPKEY);
    int appKeyInfoVersion = object.getInt(APPKEY_INFO_VERSION);
    return new AppKeyInfo(appKeyInfoVersion, appKeyVersion, encryptAppKey, decryptAppKey, appKeyIV);
  }
}
