/*
 * Holds shared constants for the SDK: time spans, limits, query and field names, HTTP values, sign
 * versions and the keys used to read configuration. The class is never instantiated; only the
 * static fields are used.
 */
package com.xiaomi.iauth.java.sdk.constants;

import java.util.concurrent.TimeUnit;

public class IAuthConstants {

  private IAuthConstants() {
  }

  /**
   * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
   */
  public static final long DEFAULT_TOKEN_EXPIRED = TimeUnit.DAYS.toMillis(1);
  /**
   * Three minutes in milliseconds: 3 × 60 × 1000 = 180,000.
   */
  public static final long DEFAULT_RELOAD_TOKEN_INTERVAL = TimeUnit.MINUTES.toMillis(3);
  public static final int ACCESS_DB_INTERVAL = 6;
  public static final int CLIENT_ACCESS_IAUTH_INTERVAL = 3;
  public static final int SDK_ACCESS_IAUTH_INTERVAL = 3;
  public static final int MAX_SERVICE_COUNT = 50;
  public static final String SCOPE_SEP = " ";
  public static final String KEYCENTER_APPID = "KEYCENTER_APP_ID";
  public static final String APP_ID = "appId";

  public static final int SDK_DELETE_OLD_SERVICEKEY_MINUS_TIME = 12;
  public static final int OLD_SERVICEKEY_OUTDATED_TIME = 18;
  public static final int DB_LOAD_NEW_SERVICEKEY_MINUS_TIME = 24;
  public static final int DEFAULT_LIST_MAX_LENGTH = 10;
  public static final String SERVER_SDK_VERSION = "serverSDKVersion";

  public static final String IAUTH_CENTER_URL = "iauth.center.url";

  public static final String QUERY_APPID = "appid";
  public static final String QUERY_SID = "sid";
  public static final String QUERY_SCOPEID = "scopeid";

  public static final String SERVICE_KEY = "serviceKey";
  public static final String SID = "sid";
  public static final String SSECURITY = "ssecurity";
  public static final String SCOPE = "scope";
  public static final String TOKEN = "token";

  public static final String HTTPS = "https";
  public static final String DOMAIN = "domain";
  public static final String KEY = "key";
  public static final String KEY_DATA = "key_data";

  /**
   * Standard HTTPS port.
   */
  public static final int HTTPS_PORT = 443;
  public static final int MAX_TRY_TIMES = 10;
  public static final int MAX_FAILURE_TIMES = 3;

  public static final String HTTP_METHOD_POST = "POST";
  public static final String HTTP_METHOD_GET = "GET";

  /**
   * IAuthConfiguration starts both app and server signing at version 1, until a section's
   * signVersion key overrides it.
   */
  public static final int OLD_SIGN_VERSION = 1;
  public static final int NEW_SIGN_VERSION = 2;

  public static final String IAUTH_URL_SIGN = "iAuthUrlSign";
  public static final String SIGN = "_sign";
  public static final String NONCE = "nonce";

  public static final String NONCE_VALIDATE_COMMON = "nonce.common";
  public static final String NAMESPACE_TYPE_NONCE_VALIDATE = "nonce.";

  public static final String INSERT_NEW_KEY_SEQUENCE = "iauth_insert_new_key_sequence_";
  public static final String SCROLL_OLD_KEY_SEQUENCE = "iauth_scroll_old_key_sequence_";

  public static final String PERFCOUNTER_PREFIX = "iauth_";

  public static final String DOMAIN_ZK_NAME = "iauth.domain.name";

  public static final String CONFIG_ZK_PATH = "/services/iauth/config";
  public static final String IAUTH_TOKEN = "iauthToken";

  public static final String CONFIG_DEFAULT_FILE_NAME = "iauth.properties";
  public static final String CONFIG_FILE_SYTSTEM_PROPERTY = "iauth.conf";
  /**
   * Full paths under the app prefix, unlike the section-relative keys below that are read after
   * getConfig has selected a section.
   */
  public static final String CONFIG_MUL_SIDS = "iauth.sdk.app.serviceId";
  public static final String CONFIG_MUL_SCOPE = "iauth.sdk.app.scope";
  /**
   * Section prefixes for getConfig; keys such as mode are relative to them, so the app mode flag's
   * full path is iauth.sdk.app.mode.
   */
  public static final String CONFIG_APP_SDK_PREFIX = "iauth.sdk.app";
  public static final String CONFIG_APP_REQUEST_SERVICES = "services";
  public static final String CONFIG_APP_REQUEST_SID = "name";
  public static final String CONFIG_APP_REQUEST_SCOPES = "scopes";

  public static final String CONFIG_APP_ID = "appId";
  public static final String CONFIG_APP_KEY = "appKey";
  public static final String CONFIG_MODE = "mode";
  public static final String CONFIG_ENV = "env";
  /**
   * Shares the value name with CONFIG_APP_REQUEST_SID; in the service section it gives this
   * service's sid at iauth.sdk.service.name.
   */
  public static final String CONFIG_SID = "name";
  public static final String CONFIG_SERVICE_KEY = "serverKey";
  public static final String CONFIG_SIGN_VERSION = "signVersion";
  public static final String CONFIG_URL_SIGN_VERITY = "expandUrlVerity";
  /**
   * Dotted values are paths in Typesafe Config, so load.appInfo.class is nested as load, then
   * appInfo, then class inside the app section.
   */
  public static final String CONFIG_LOAD_APP_CLASS = "load.appInfo.class";
  public static final String CONFIG_LOAD_SERVICE_INFO_CLASS = "load.serverInfo.class";
  public static final String CONFIG_NO_TOKEN = "allowNoToken";
  public static final String CONFIG_IS_AUTH_IP = "isAuthIp";
  /**
   * Service-section prefix; for example, the server key is read from iauth.sdk.service.serverKey.
   */
  public static final String CONFIG_SERVICE_SDK_PREFIX = "iauth.sdk.service";
  /**
   * Nested path public.key.path in the service section; an empty value there skips loading the
   * certificate.
   */
  public static final String CONFIG_PUBLIC_KEY_PATH = "public.key.path";
  public static final String CONFIG_FALLBACK_CLASS = "fallback.class";

  /**
   * Integer.MAX_VALUE − 1 = 2,147,483,646, one below the largest int.
   */
  public static final int INTERCEPTOR_PRIVORITY_LEVEL = Integer.MAX_VALUE - 1;

  public static final String ENCRYPT_TOKENKEY_PATH = "token_key.conf";
}
