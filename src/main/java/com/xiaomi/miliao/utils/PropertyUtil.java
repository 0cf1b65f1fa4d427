package com.xiaomi.miliao.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class PropertyUtil {

    /**
     * Loads the resource as UTF-8 properties, looked up relative to clazz. Null when the resource
     * is missing or cannot be read.
     */
    public Properties getPropertiesFromResource(Class<?> clazz, String resourceName) {
        InputStream in = clazz.getResourceAsStream(resourceName);
        if (in == null) {
            return null;
        }
        InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
        try {
            Properties properties = new Properties();
            properties.load(reader);
            return properties;
        } catch (IOException e) {
            return null;
        } finally {
            new IOUtil().closeIgnoreException(reader);
        }
    }
}
