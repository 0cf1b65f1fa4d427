/*
 * Starts a standalone ZooKeeper server in this JVM for each test, then runs Canary and FalconSink
 * against it. Canary reads a generated config naming the server's port. The tests check its
 * printed report for availability and the server's mntr metrics, then check that it left its
 * parent node behind. The FalconSink tests catch its HTTP pushes in a local server and read each
 * body as a JSON array of metric objects. The sink class and the Falcon URI are system properties,
 * so they are cleared after use.
 */
package org.apache.zookeeper.canary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.ServerCnxnFactory;
import org.apache.zookeeper.server.ZooKeeperServer;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs Canary against a ZooKeeper server started in this JVM on 127.0.0.1, on the port that the
 * setting zookeeper.canary.test.port names (a free port when it is unset).
 */
public class CanaryTest {
    /**
     * The temporary folder holds the server's data directory and the generated config, and is
     * deleted after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * factory, server and port are set in startServer and used by stopServer and config.
     */
    private ServerCnxnFactory factory;
    private ZooKeeperServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        // Setting this to "*" allows every four-letter command, including mntr, which the report
        // test expects to see metrics from.
        System.setProperty("zookeeper.4lw.commands.whitelist", "*");
        // Integer.getInteger reads the named system property. Its default argument is evaluated
        // first, so freePort runs even when the property is set.
        port = Integer.getInteger("zookeeper.canary.test.port", freePort());
        File data = tmp.newFolder("data");
        // The same folder serves as both snapshot and log directory, with a tick time of 2000 ms.
        server = new ZooKeeperServer(data, data, 2000);
        // The server accepts at most 10 client connections and binds to the loopback address only.
        factory = ServerCnxnFactory.createFactory(new InetSocketAddress("127.0.0.1", port), 10);
        factory.startup(server);
    }

    @After
    public void stopServer() {
        factory.shutdown();
        server.shutdown();
        // Clears the sink class so that the failing-sink test cannot affect a later test.
        System.clearProperty("zookeeper.canary.sink.class");
    }

    /**
     * Asks the operating system for an ephemeral port by binding port 0, then releases it when
     * try-with-resources closes the socket.
     */
    private static int freePort() {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private String config() throws IOException {
        // TemporaryFolder.newFile throws if the name already exists, so each test calls config at
        // most once.
        File cfg = tmp.newFile("zk.cfg");
        Files.write(cfg.toPath(), ("dataDir=" + tmp.getRoot() + "\nclientPort=" + port
                + "\nserver.1=127.0.0.1:2888:3888\n").getBytes(StandardCharsets.UTF_8));
        return cfg.getPath();
    }

    @Test
    public void reportsServerMetricsFromMntrAndCreatesParent() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            // Canary reads the config path as its only argument and prints its report to the
            // captured stream.
            new Canary().run(new String[] {config()});
        } finally {
            System.setOut(old);
        }
        String printed = out.toString("UTF-8");
        assertTrue(printed, printed.contains("cluster onebox: availability 100.00%"));
        // (?s) lets .* cross line breaks. The pattern needs a server line with this port marked
        // standalone, followed by a map that holds zk_znode_count.
        assertTrue(printed, printed.matches("(?s).*server \\S+:" + port + " \\(standalone\\): \\{.*zk_znode_count=.*"));

        // A separate client with a 3000 ms session and a do-nothing watcher checks that /zk-canary
        // now exists.
        ZooKeeper zk = new ZooKeeper("127.0.0.1:" + port, 3000, e -> { });
        try {
            assertNotNull(zk.exists("/zk-canary", false));
        } finally {
            zk.close();
        }
    }

    @Test(expected = IOException.class)
    public void unknownSinkClassFails() throws Exception {
        // The sink class names no existing class, and run is expected to fail with IOException.
        System.setProperty("zookeeper.canary.sink.class", "org.apache.zookeeper.canary.NoSuchSink");
        new Canary().run(new String[] {config()});
    }

    /** Starts a local push endpoint that queues each body, and points FalconSink at it. */
    private static HttpServer startFalconServer(BlockingQueue<String> bodies) throws IOException {
        // Port 0 picks a free port, and a backlog of 0 leaves the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/v1/push", ex -> {
            // Each push body is read whole and queued. If the capacity-2 queue is already full,
            // add throws.
            bodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.start();
        // FalconSink is constructed only after this property is set, so it pushes to the local
        // endpoint.
        System.setProperty("zookeeper.canary.sink.falcon.uri",
                "http://127.0.0.1:" + http.getAddress().getPort() + "/v1/push");
        return http;
    }

    @Test
    public void falconSinkPushesAvailabilityAndConnectionTotals() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(2);
        HttpServer http = startFalconServer(bodies);
        try {
            FalconSink sink = new FalconSink();
            // Three successes and one failure give an availability of 3 / 4 = 75%. The failure's
            // 3000 ms counts toward latency, so the average is (10 + 20 + 30 + 3000) / 4 = 765.
            sink.publishSniffTiming(10);
            sink.publishSniffTiming(20);
            sink.publishSniffTiming(30);
            sink.publishSniffFailure(new Exception("down"), 3000);
            HashMap<String, Double> leader = new HashMap<>();
            leader.put("zk_num_alive_connections", 5.0);
            HashMap<String, Double> observer = new HashMap<>();
            observer.put("zk_num_alive_connections", 2.0);
            // The leader's 5 connections make the alive total, and the observer's 2 appear only in
            // the observer total.
            sink.publishMonitorMetrics("a:2181", leader, "leader");
            sink.publishMonitorMetrics("b:2181", observer, "observer");
            // One failed server makes zk_servers_connect_failed equal to 1.
            sink.publishFailedServer("c:2181");
            // report sends one push. poll waits up to 10 seconds for its body.
            sink.report("c1", 10);

            HashMap<String, Double> values = new HashMap<>();
            JSONArray array = new JSONArray(bodies.poll(10, TimeUnit.SECONDS));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Entries tagged with addr= are per-server, so only the cluster-wide values are
                // kept for the checks.
                if (!o.getString("tags").contains("addr=")) {
                    values.put(o.getString("metric"), o.getDouble("value"));
                }
            }
            assertEquals(75.0, values.get("cluster-availability"), 0.001);
            assertEquals(765.0, values.get("cluster-avg-latency"), 0.001);
            assertEquals(5.0, values.get("zk_num_alive_connections_total"), 0.001);
            assertEquals(2.0, values.get("zk_num_observer_connections_total"), 0.001);
            // In the first report no leader change is counted.
            assertEquals(0.0, values.get("zk_leader_change"), 0.001);
            assertEquals(1.0, values.get("zk_servers_connect_failed"), 0.001);
        } finally {
            System.clearProperty("zookeeper.canary.sink.falcon.uri");
            http.stop(0);
        }
    }

    @Test
    public void falconSinkReportsALeaderChangeForTheRoleAsJmxNamesIt() throws Exception {
        BlockingQueue<String> bodies = new ArrayBlockingQueue<>(2);
        HttpServer http = startFalconServer(bodies);
        try {
            FalconSink sink = new FalconSink();
            HashMap<String, Double> metrics = new HashMap<>();
            metrics.put("zk_num_alive_connections", 5.0);
            // The role is written as "Leader", with a capital letter, and is still recognised as
            // the leader.
            sink.publishMonitorMetrics("a:2181", metrics, "Leader");
            sink.report("c1", 10);
            sink.publishMonitorMetrics("b:2181", metrics, "Leader");
            sink.report("c1", 10);

            // The first push, from the first report, is discarded. The change shows only in the
            // second push, after the leader moves from a to b.
            bodies.poll(10, TimeUnit.SECONDS);
            Double leaderChange = null;
            JSONArray array = new JSONArray(bodies.poll(10, TimeUnit.SECONDS));
            for (int i = 0; i < array.length(); i++) {
                if (array.getJSONObject(i).getString("metric").equals("zk_leader_change")) {
                    leaderChange = array.getJSONObject(i).getDouble("value");
                }
            }
            // The leader address changed between the two reports, so zk_leader_change is 1.
            assertEquals(Double.valueOf(1.0), leaderChange);
        } finally {
            System.clearProperty("zookeeper.canary.sink.falcon.uri");
            http.stop(0);
        }
    }
}
