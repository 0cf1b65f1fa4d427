/*
 * Tests ApplicationConfig.main, which reads a fallback config resource with system properties
 * overriding it and prints values on stdout and errors on stderr. Also tests HttpUtil.doGet with
 * readHttpResponse against a local HttpServer. clear removes both properties after each test and
 * invalidates Typesafe Config's caches, so no later load sees them.
 */
package com.xiaomi.iauth.java.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.typesafe.config.ConfigFactory;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Test;

public class ApplicationConfigTest {
    @After
    public void clear() {
        System.clearProperty("config.resource.fallback");
        System.clearProperty("iauth.name");
        // Config loads are cached, so clearing the properties alone would leave the old values in
        // place.
        ConfigFactory.invalidateCaches();
    }

    @Test
    public void mainReadsFallbackResourceUnderSystemProperties() throws Exception {
        System.setProperty("config.resource.fallback", "p4/iauth-fallback.conf");
        System.setProperty("iauth.name", "override");
        // The caches are invalidated again after setting the properties, so main loads a config
        // that includes both of them.
        ConfigFactory.invalidateCaches();
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Output is captured in UTF-8 buffers, and the finally block restores the real streams
        // even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            ApplicationConfig.main(new String[] {"iauth.app.id", "iauth.name", "iauth.none"});
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        // Lines starting with # are removed, then the rest is split on whitespace. The first value
        // is 42 from the resource, and the second is the overriding property, rendered as a quoted
        // string.
        String[] lines = out.toString("UTF-8").replaceAll("(?m)^#.*\\n", "").trim().split("\\s+");
        assertEquals("42", lines[0]);
        assertEquals("\"override\"", lines[1]);
        // A key with no value is reported on stderr and not on stdout, so the output has just two
        // values.
        assertEquals("No such value for key: iauth.none", err.toString("UTF-8").trim());
    }

    @Test
    public void doGetReturnsABodyTheCallerCanRead() throws Exception {
        final byte[] body = "{\"code\":0,\"data\":{\"serviceKey\":\"k1\"}}".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, which the test reads back through getAddress
        // to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The response length is set to exactly the body length before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/service/key";
            // The text read back must equal the body sent, byte for byte, after decoding as UTF-8.
            assertEquals(new String(body, "UTF-8"), HttpUtil.readHttpResponse(HttpUtil.doGet(url)));
        } finally {
            server.stop(0);
        }
    }
}
