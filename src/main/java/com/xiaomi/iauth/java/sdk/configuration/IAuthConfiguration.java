/*
 * Builds one process-wide settings object for the SDK by loading properties, parsing them into a
 * Typesafe Config, then reading an app (client) section and a service (server) section. Each
 * section is read only when its mode key is present and true. Credentials come first from a
 * configured loader class, and from plain keys in the config when no loader is set or the loader
 * returns null. Validation runs after both sections, so it sees the finished state. The single
 * instance is created lazily; setters and getInstance(AppInfo) later change that same shared
 * object.
 */
package com.xiaomi.iauth.java.sdk.configuration;

import com.typesafe.config.Config;
import com.xiaomi.iauth.java.sdk.common.AppInfo;
import com.xiaomi.iauth.java.sdk.common.ServerInfo;
import com.xiaomi.iauth.java.sdk.constants.IAuthConstants;
import com.xiaomi.iauth.java.sdk.service.fallback.FallbackHandler;

import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthConfiguration {
  private static final Logger LOGGER = LoggerFactory.getLogger(IAuthConfiguration.class);

  /**
   * app mode & service mode
   */
  private boolean appMode = false;
  /**
   * Defaults to the old sign version and is overwritten only when app mode is on.
   */
  private int appSignVersion = IAuthConstants.OLD_SIGN_VERSION;
  /**
   * -1 marks that no app id was resolved: app mode is off, or neither the loader class nor the
   * appId key supplied one.
   */
  private long appId = -1;
  private String appKey = null;
  private String appInfoLoaderClassName = null;
  private String appEnv = null;

  private boolean serviceMode = false;
  private int serverSignVersion = IAuthConstants.OLD_SIGN_VERSION;
  private boolean isAuthIp = false;
  private boolean isAllowNoToken = false;
  private boolean expandUrlVerity = false;
  private String sid;
  private String serverSecret = null;

  /**
   * Certificate bytes read once from publicFilePath during construction; stays null when the path
   * key is absent or empty.
   */
  private byte[] certData = null;
  private String publicFilePath;
  private String serverInfoLoaderClassName = null;

  private Map<String, String> extras;
  private String serviceEnv = null;

  private FallbackHandler fallbackHandler = null;

  /**
   * Initialization-on-demand holder: the JVM builds the instance once, on first access to Holder,
   * and class initialization makes it visible to every thread.
   */
  private static class Holder {
    private static final IAuthConfiguration instance = new IAuthConfiguration();
  }

  /**
   * The order matters: properties feed both the config parse and request-service registration, and
   * validate must see fields set by both resolvers. An exception here fails Holder's class
   * initialization, so getInstance throws ExceptionInInitializerError, and later calls throw
   * NoClassDefFoundError.
   */
  private IAuthConfiguration() {
    Properties properties = IAuthConfigHelper.loadFromProperties();
    Config config = IAuthConfigHelper.loadIAuthConfig(properties);
    resolveAppConfig(config, properties);
    resolveServiceConfig(config);

    IAuthConfigHelper.validate(this);
    LOGGER.info("[iauth configuration load success] appMode: [{}], serviceMode: [{}]", appMode, serviceMode);
  }

  public static IAuthConfiguration getInstance() {
    return Holder.instance;
  }

  /**
   * Overwrites appId and appKey on the shared singleton when the AppInfo passes its own validate,
   * so every later getInstance caller sees the new values. A null or invalid AppInfo leaves the
   * loaded values as they were.
   */
  public static IAuthConfiguration getInstance(AppInfo appInfo) {
    IAuthConfiguration iAuthConfiguration = getInstance();
    /* 优先读取appInfo */
    if (null != appInfo && appInfo.validate()) {
      iAuthConfiguration.appId = appInfo.getAppId();
      iAuthConfiguration.appKey = appInfo.getAppSecret();
      LOGGER.debug("valid appInfo, will replace config appId/appkey to the new one");
    }
    return iAuthConfiguration;
  }

  private void resolveAppConfig(Config config, Properties properties) {
    // Typesafe getConfig throws if the iauth.sdk.app section is missing; a section without a mode
    // key leaves app mode off.
    Config sdkConfig = config.getConfig(IAuthConstants.CONFIG_APP_SDK_PREFIX);
    if (!sdkConfig.hasPath(IAuthConstants.CONFIG_MODE)) {
      return;
    }
    appMode = sdkConfig.getBoolean(IAuthConstants.CONFIG_MODE);
    if (!appMode) {
      return;
    }
    if (sdkConfig.hasPath(IAuthConstants.CONFIG_ENV)) {
      this.appEnv = sdkConfig.getString(IAuthConstants.CONFIG_ENV);
    }
    // signVersion has no hasPath guard, so once app mode is on it must exist, or getInt throws.
    this.appSignVersion = sdkConfig.getInt(IAuthConstants.CONFIG_SIGN_VERSION);
    // Runs before credentials are chosen, so the requested services are registered even when the
    // loader class supplies the app info.
    ConfigClient.saveRequestServiceInfo(properties, sdkConfig);

    if (sdkConfig.hasPath(IAuthConstants.CONFIG_LOAD_APP_CLASS)) {
      this.appInfoLoaderClassName = sdkConfig.getString(IAuthConstants.CONFIG_LOAD_APP_CLASS);
      AppInfo appInfo = ConfigClient.loadAppInfoLoaderClass(this.appInfoLoaderClassName);
      // A non-null AppInfo from the loader wins and the appId/appKey keys are not read; on null,
      // control falls through to the file keys.
      if (null != appInfo) {
        appId = appInfo.getAppId();
        appKey = appInfo.getAppSecret();
        return;
      }
    }
    LOGGER.debug("read client info from config file");
    if (sdkConfig.hasPath(IAuthConstants.CONFIG_APP_ID)) {
      appId = sdkConfig.getLong(IAuthConstants.CONFIG_APP_ID);
    }
    if (sdkConfig.hasPath(IAuthConstants.CONFIG_APP_KEY)) {
      appKey = sdkConfig.getString(IAuthConstants.CONFIG_APP_KEY);
    }
  }

  private void resolveServiceConfig(Config config) {
    // Same pattern as the app section: a missing section throws, and a missing or false mode key
    // leaves service mode off.
    Config sdkConfig = config.getConfig(IAuthConstants.CONFIG_SERVICE_SDK_PREFIX);
    if (!sdkConfig.hasPath(IAuthConstants.CONFIG_MODE)) {
      return;
    }
    serviceMode = sdkConfig.getBoolean(IAuthConstants.CONFIG_MODE);
    if (!serviceMode) {
      return;
    }

    if (sdkConfig.hasPath(IAuthConstants.CONFIG_ENV)) {
      this.serviceEnv = sdkConfig.getString(IAuthConstants.CONFIG_ENV);
    }
    // These four keys have no hasPath guards, so each must exist once service mode is true, or the
    // getter throws.
    this.isAllowNoToken = sdkConfig.getBoolean(IAuthConstants.CONFIG_NO_TOKEN);
    this.isAuthIp = sdkConfig.getBoolean(IAuthConstants.CONFIG_IS_AUTH_IP);
    this.serverSignVersion = sdkConfig.getInt(IAuthConstants.CONFIG_SIGN_VERSION);
    this.expandUrlVerity = sdkConfig.getBoolean(IAuthConstants.CONFIG_URL_SIGN_VERITY);

    if (sdkConfig.hasPath(IAuthConstants.CONFIG_PUBLIC_KEY_PATH)) {
      this.publicFilePath = sdkConfig.getString(IAuthConstants.CONFIG_PUBLIC_KEY_PATH);
      // An empty path string skips the load, so certData stays null.
      if (StringUtils.isNotEmpty(publicFilePath)) {
        certData = ConfigService.loadCert(publicFilePath);
      }
    }

    if (sdkConfig.hasPath(IAuthConstants.CONFIG_FALLBACK_CLASS)) {
      String fallbackClass = sdkConfig.getString(IAuthConstants.CONFIG_FALLBACK_CLASS);
      FallbackHandler fallback = ConfigService.loadFallbackClass(fallbackClass);
      // A null result from the loader keeps fallbackHandler null and is logged only at debug
      // level.
      if (fallback != null) {
        this.fallbackHandler = fallback;
      } else {
        LOGGER.debug("load fallback class error");
      }
    }

    if (sdkConfig.hasPath(IAuthConstants.CONFIG_LOAD_SERVICE_INFO_CLASS)) {
      this.serverInfoLoaderClassName = sdkConfig.getString(IAuthConstants.CONFIG_LOAD_SERVICE_INFO_CLASS);
      ServerInfo serverInfo = ConfigService.loadServerInfoFromLoaderClass(serverInfoLoaderClassName);
      // A loader result supplies both sid and serverSecret and skips the name and serverKey keys;
      // on null, both come from the file.
      if (null != serverInfo) {
        sid = serverInfo.getServerName();
        serverSecret = serverInfo.getServerSecret();
        return;
      }
    }

    LOGGER.debug("load from class failed, read service info from config file");
    if (sdkConfig.hasPath(IAuthConstants.CONFIG_SID)) {
      this.sid = sdkConfig.getString(IAuthConstants.CONFIG_SID);
    }
    if (sdkConfig.hasPath(IAuthConstants.CONFIG_SERVICE_KEY)) {
      this.serverSecret = sdkConfig.getString(IAuthConstants.CONFIG_SERVICE_KEY);
    }
  }

  /**
   * Never reads the file itself; it hands back bytes cached at startup when they are non-empty.
   * When the path is blank, it logs an error and returns a new empty array.
   */
  public byte[] loadPublicKey() {
    if (ArrayUtils.isNotEmpty(certData)) {
      return certData;
    }
    if (StringUtils.isBlank(publicFilePath)) {
      LOGGER.error("can not load certificate. public file path is empty.");
      return new byte[0];
    }
    return certData;
  }

  public String getPublicFilePath() {
    return publicFilePath;
  }

  public long getAppId() {
    return appId;
  }

  public String getAppKey() {
    return appKey;
  }

  public String getSid() {
    return sid;
  }

  public boolean isAppMode() {
    return appMode;
  }

  public boolean isServiceMode() {
    return serviceMode;
  }

  public boolean isAuthIp() {
    return isAuthIp;
  }

  public String getServerSecret() {
    return serverSecret;
  }

  public boolean isAllowNoToken() {
    return isAllowNoToken;
  }


  public boolean isExpandUrlVerity() {
    return expandUrlVerity;
  }

  public int getAppSignVersion() {
    return appSignVersion;
  }

  public Map<String, String> getExtras() {
    return extras;
  }

  /**
   * Replaces the map reference on the shared instance for every caller.
   */
  public void setExtras(Map<String, String> extras) {
    this.extras = extras;
  }

  public int getServerSignVersion() {
    return serverSignVersion;
  }

  /**
   * Changes the shared instance without re-running validation; the next getServerSignVersion call
   * from any caller sees the new value.
   */
  public void setServerSignVersion(int serverSignVersion) {
    this.serverSignVersion = serverSignVersion;
  }

  public String getServerInfoLoaderClassName() {
    return serverInfoLoaderClassName;
  }

  public String getAppInfoLoaderClassName() {
    return appInfoLoaderClassName;
  }

  /**
   * Toggling this after startup does not load any of the service-section fields that construction
   * skipped.
   */
  public void setServiceMode(boolean serviceMode) {
    this.serviceMode = serviceMode;
  }

  public FallbackHandler getFallbackHandler() {
    return fallbackHandler;
  }

  public String getAppEnv() {
    return appEnv;
  }

  public String getServiceEnv() {
    return serviceEnv;
  }
}
