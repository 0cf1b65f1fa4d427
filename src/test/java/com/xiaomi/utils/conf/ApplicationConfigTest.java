/*
 * Tests two behaviours of ApplicationConfig. Its main method prints the value of each key it is
 * given to standard output and reports unknown keys on standard error. Building an
 * ApplicationConfig copies the entries under xiaomi.sys into JVM system properties.
 */
package com.xiaomi.utils.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.typesafe.config.ConfigFactory;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;

public class ApplicationConfigTest {
    @After
    public void clear() {
        // Both tests write JVM-wide properties, so they are removed here. Typesafe Config's caches
        // are then dropped so that no later load sees values built from them.
        System.clearProperty("p4.conf.name");
        System.clearProperty("p4.flag");
        ConfigFactory.invalidateCaches();
    }

    @Test
    public void mainPrintsFoundKeysAndReportsMissingOnes() throws Exception {
        System.setProperty("p4.conf.name", "canary");
        // The default config that ConfigFactory caches folds in system properties. Dropping the
        // cache makes the value just set visible to the next load.
        ConfigFactory.invalidateCaches();
        PrintStream oldOut = System.out;
        PrintStream oldErr = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        // Both streams are captured as UTF-8 with autoflush. The finally block restores the
        // originals even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        System.setErr(new PrintStream(err, true, "UTF-8"));
        try {
            ApplicationConfig.main(new String[] {"p4.conf.name", "p4.conf.none"});
        } finally {
            System.setOut(oldOut);
            System.setErr(oldErr);
        }
        // Passing the captured text as the message shows everything that was printed if the quoted
        // value is missing.
        assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("\"canary\""));
        assertTrue(err.toString("UTF-8").contains("No such value for key: p4.conf.none"));
    }

    @Test
    public void sysEntriesBecomeSystemProperties() {
        // In HOCON, p4.flag is a nested path under xiaomi.sys. The constructor alone is expected
        // to turn it back into the dotted property name p4.flag.
        new ApplicationConfig(ConfigFactory.parseString("xiaomi.sys { p4.flag = on }"));
        assertEquals("on", System.getProperty("p4.flag"));
    }
}
