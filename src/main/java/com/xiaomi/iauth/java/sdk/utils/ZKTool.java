/*
 * Reads a ZooKeeper node as a String through ZKClient, after resolving the relative path to a real
 * path, and parses that text as Java properties.
 */
package com.xiaomi.iauth.java.sdk.utils;

import com.xiaomi.miliao.zookeeper.ZKClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Properties;

public class ZKTool {
    private ZKTool() {
    }

    public static Properties readConfigurationsFromZK(ZKClient zkClient, String relativePath)
            throws IOException {
        String conf =
                zkClient.getData(String.class, zkClient.getRealPath(relativePath));
        // No properties are parsed when getData returns null, and the caller gets null instead of
        // an empty Properties.
        if (conf == null) {
            return null;
        }
        InputStream inputStream =
                new ByteArrayInputStream(conf.getBytes(Charset.forName("UTF-8")));
        Properties properties = new Properties();
        // Properties.load parses key=value lines from the UTF-8 bytes of the node text.
        properties.load(inputStream);
        return properties;
    }
}
