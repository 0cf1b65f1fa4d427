/*
 * Assembles the SDK configuration. loadFromProperties reads an optional properties file from the
 * classpath, and its result feeds loadIAuthConfig. That method turns it into a Config, or uses
 * application.conf when it is null, and layers it over bundled defaults. validate then checks that
 * an IAuthConfiguration has the settings each enabled mode needs.
 */
package com.xiaomi.iauth.java.sdk.configuration;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigFactory;
import com.xiaomi.iauth.java.sdk.exception.IAuthSDKRuntimeException;
import com.xiaomi.iauth.java.sdk.utils.ApplicationConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthConfigHelper {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthConfigHelper.class);

    private IAuthConfigHelper() {
    }

    public static Properties loadFromProperties() {
        // The file name comes from -Diauth.conf, defaults to iauth.properties, and is always
        // looked up at the classpath root.
        String configFileName = System.getProperty("iauth.conf", "iauth.properties");
        InputStream is = IAuthConfiguration.class.getResourceAsStream("/" + configFileName);
        if (is == null) {
            return null;
        }
        try {
            LOGGER.debug("find iauth.conf:[{}]", configFileName);
            Properties props = new Properties();
            props.load(is);
            // An empty file counts as absent, so loadIAuthConfig falls back to application.conf.
            return props.isEmpty() ? null : props;
        } catch (IOException e) {
            LOGGER.error("can not load iauth.properties", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    public static Config loadIAuthConfig(Properties props) {
        Config config = null;
        if (props != null) {
            LOGGER.info("load iauth.conf to memory success, now will to parse it.");
            // Flat dotted keys become nested paths; for example, iauth.sdk.app.env ends up under
            // the iauth object.
            config = ConfigFactory.parseProperties(props);
        } else {
            LOGGER.warn("can not find /iauth.properties, try to load iauth config from /application.conf");
            config = ApplicationConfig.getGlobalConfig();
            // When the block sits under xiaomi.sys.iauth, the Config is re-rooted at xiaomi.sys,
            // so later lookups see iauth at the top level, just as with a plain iauth block.
            if (config.hasPath("xiaomi.sys.iauth")) {
                config = config.getConfig("xiaomi.sys");
            } else if (!config.hasPath("iauth")) {
                throw new IAuthSDKRuntimeException(
                    "can not find configuration 'xiaomi.sys.iauth' or 'iauth' in application.conf.");
            }
        }
        // 这里是默认配置
        BufferedReader reader = new BufferedReader(
            new InputStreamReader(IAuthConfiguration.class.getResourceAsStream("/iauth_default.conf")));
        try {
            // Keys in the loaded config override the bundled iauth_default.conf, whose values only
            // fill gaps.
            return config.withFallback(ConfigFactory.parseReader(reader));
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    public static void validate(IAuthConfiguration iAuthConfig) {
        if (iAuthConfig.isServiceMode()) {
            LOGGER.info("check service mode config");
            // Versions below 2, including 0 and negatives, require a public certificate path,
            // while 2 and above require the server key. The service id is required in either case.
            if (iAuthConfig.getServerSignVersion() < 2) {
                Validate.notEmpty(iAuthConfig.getPublicFilePath(),
                    "using server sign version 1, public.cert.path must not be blank");

            } else {
                Validate.notEmpty(iAuthConfig.getServerSecret(),
                    "using server sign version 2, server key must not be blank");
            }
            Validate.notEmpty(iAuthConfig.getSid(), "serviceId must not be blank");
        }
        // Both modes may be on at once, and each is checked separately. Validate throws
        // IllegalArgumentException at the first missing value.
        if (iAuthConfig.isAppMode()) {
            LOGGER.info("check app mode config");
            Validate.isTrue(iAuthConfig.getAppId() > 0, "appId must bigger than 0");
            Validate.notEmpty(iAuthConfig.getAppKey(), "app key must not be blank");
        }
    }

}
