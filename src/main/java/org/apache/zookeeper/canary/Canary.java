/*
 * Probes a ZooKeeper ensemble for availability and collects per-server metrics. main calls run,
 * which first reads the config file and system properties (parseArgs), then opens a client and
 * makes sure the parent node exists (init). It then loops: each cycle runs timed sniffs that
 * create, read, write and delete one ephemeral node, passes each outcome to the Sink, gathers
 * server metrics through mntr sockets or JMX, and calls Sink.report. The zk client is shared with
 * the process callback, which replaces it after the session expires. The loop repeats while
 * interval is positive, so an interval of 0 gives exactly one cycle.
 */
package org.apache.zookeeper.canary;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.HashMap;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.server.quorum.QuorumPeer;
import org.apache.zookeeper.server.quorum.QuorumPeerConfig;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A monitoring tool for Zookeeper cluster.
 * 周期性地在 /zk-canary 目录下创建、读写、删除一个临时节点来探测集群可用性，
 * 并通过 mntr 指令或 jmx 获取每台服务器的指标，统一汇报给 Sink。
 */
public class Canary implements Watcher {
    // The availability and health report interval in seconds. 0 means report once and exit.
    //每次周期性报告间隔
    private  int interval = 0;
    // The sniffing period. Default is 100ms. One sniff will be done at once.
    private  int sniff_period = 100;
    // The default canary directory path. 临时节点主目录
    private String parent = "/zk-canary";
    //连接zk集群地址
    private String zkQuorum;
    //默认zk连接超时时间
    private final static int DEFAULT_CONNECT_TIMEOUT = 3000;
    //默认session超时时间
    private final static int DEFAULT_SESSION_TIMEOUT  = 3000;
    /**
     * Both are set by parseArgs from system properties and default to 3000 ms. sessionTimeout is
     * also the timing reported for a failed sniff and the read timeout of mntr sockets;
     * connectTimeout bounds socket and JMX connects.
     */
    private int sessionTimeout;
    private int connectTimeout;
    //默认周期性探测间隔，单位为秒
    private final static int DEFAULT_INTERVAL = 10;
    //默认探针间隔时长，单位毫秒
    private final static int DEFAULT_SNIFF_PERIOD = 100;
    /**
     * Sentinel meaning no JMX port was parsed; gatherMetrics checks it to choose mntr over JMX.
     */
    private static final int INVALID_JMX_PORT = -1;
    //默认，没使用jmx的端口探针客户端获取，使用mntr的socket连接指令方式获取集群状态配
    private int jmxPort = INVALID_JMX_PORT;

    /**
     * Created by reflection in parseArgs; receives every sniff result, every per-server result and
     * the per-cycle report.
     */
    private Sink sink;
    private String clusterName;
    /**
     * volatile so that a replacement made by process on the ZooKeeper event thread is visible to
     * run on the main thread.
     */
    private volatile ZooKeeper zk;
    private static final Logger LOG = LoggerFactory.getLogger(Canary.class);
    private  int maxCnxns;
    private MetricsClient zkServerMetricsClient = null;
    //探针探测路径
    private String path;

    /**
     * run drives these callbacks in a set order: sniff callbacks while the cycle runs, then one
     * metrics or failed-server callback per server, then one report. An implementation can use
     * report to close its accumulation window.
     */
    public interface Sink {
        // Published when one sniff succeeded, with its timing in ms
        void publishSniffTiming(long timing);

        // Published when one sniff failed.
        void publishSniffFailure(Exception e, long timing);

        // Report metrics
        void report(String clusterName, int interval);

        //获得到探测的集群服务器指标及角色
        void publishMonitorMetrics(String service, HashMap<String, Double> metrics, String role);

        //获取指标失败的服务器
        void publishFailedServer(String service);
    }

    /**
     * Must run after parseArgs, since it needs zkQuorum and sessionTimeout. The parent is created
     * persistent with an open ACL. The probe path is the parent plus this JVM's runtime MXBean
     * name.
     */
    private void init() throws Exception {
        zk = new ZooKeeper(zkQuorum, sessionTimeout, this);

        // if canary directory doesn't exist, create it.
        if (zk.exists(parent, false) == null) {
            zk.create(parent, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.PERSISTENT);
        }

        path = parent  + "/test-" + ManagementFactory.getRuntimeMXBean().getName();
    }

    /**
     * Terminates the JVM with status 1, so no caller continues past this call.
     */
    private void printUsageAndExit() {
        System.err.printf("Usage: bin/zk.sh %s zk.cfg [opts] \n", getClass().getName());
        System.err.println(" where [opts] are:");

        System.err.println("   -help              Show this help and exit.");
        System.err.println("   -daemon            Continuous check at defined intervals.");
        System.err.println("   -sniff_period <N>  Sniffing period (milliseconds, default is 100ms)");
        System.err.println("   -interval <N>      Interval between availability reports");
        System.err.println("                      (seconds, default is 10s)");

        System.exit(1);
    }

    /**
     * args[0] must be a server config file for QuorumPeerConfig; the remaining args are options.
     * An unset property reaches Integer.parseInt as null, which throws NumberFormatException, so
     * the code logs a warning and keeps the default.
     */
    private void parseArgs(String[] args) throws Exception {

        if (args.length < 1) {
            printUsageAndExit();
        }

        QuorumPeerConfig cfg = new QuorumPeerConfig();
        cfg.parse(args[0]);
        String sessionTimeoutStr = System.getProperty("zookeeper.canary.sessionTimeout");
        sessionTimeout=DEFAULT_SESSION_TIMEOUT;
        try {
            sessionTimeout = Integer.parseInt(sessionTimeoutStr);
        } catch (NumberFormatException e) {
            LOG.warn("sessionTimeout configured value '{}' can not be parsed to integer, using default vlaue {}.",
                    sessionTimeoutStr,DEFAULT_SESSION_TIMEOUT);
        }

        String connectTimeoutStr = System.getProperty("zookeeper.canary.connectTimeout");
        connectTimeout=DEFAULT_CONNECT_TIMEOUT;
        try {
            connectTimeout = Integer.parseInt(connectTimeoutStr);
        } catch (NumberFormatException e) {
            LOG.warn("connectTimeout configured value '{}' can not be parsed to integer, using default vlaue {}.",
                    connectTimeoutStr,DEFAULT_CONNECT_TIMEOUT);
        }

        clusterName = System.getProperty("zookeeper.cluster.name", "onebox");

        String sinkClassName = System.getProperty("zookeeper.canary.sink.class", StdoutSink.class.getName());
        try {
            // The class must implement Sink and have a public no-argument constructor. Any failure
            // is rethrown as an IOException carrying the cause, which ends the program through
            // main.
            this.sink = (Sink) (Class.forName(sinkClassName)).newInstance();
        } catch (Exception e) {
            IOException ie = new IOException("Couldn't instantiate " + sinkClassName);
            ie.initCause(e);
            throw ie;
        }

        String maxCnxnsStr = System.getProperty("zookeeper.maxCnxns");
        //如果值没设定，默认为0
        maxCnxns = 0;
        try{
            maxCnxns = Integer.parseInt(maxCnxnsStr);
        }catch (NumberFormatException e){
            LOG.warn("maxCnxns configured value '{}' can not be parsed to integer, using default vlaue {}.",
                    maxCnxnsStr,maxCnxns);
        }
        if(maxCnxns < 0) { // 0 also means unlimited
            //有配置maxConnections小于0，默认置为0，即为不限制
            maxCnxns = 0;
        }

        //未配置时为-1，表示不使用jmx请求的方式去获取集群指标状态。
        String jmxRemotePort = System.getProperty("jmxremote.port");
        //使用jmx获取zk
        jmxPort=INVALID_JMX_PORT;
        // jmxPort is assigned before the MetricsClient is built, so a parsed port comes with a
        // client for gatherMetrics to use.
        try{
            jmxPort = Integer.parseInt(jmxRemotePort);
            zkServerMetricsClient = new MetricsClient(jmxPort,sink,new MetricsClient.JmxClient(connectTimeout,sessionTimeout));
        }catch (NumberFormatException e){
            LOG.warn("jmx remote port is not configured, use mntr to get server status.");
        }

        //拼接每台zk服务器的地址
        zkQuorum = "";
        // Each configured server contributes its hostname plus the one client port from the
        // config. For example, servers a and b with client port 2181 give a:2181,b:2181.
        for (QuorumPeer.QuorumServer server : cfg.getServers().values()) {
            String hostname = server.addr.getHostName();
            String zkAddress = hostname + ":" + cfg.getClientPortAddress().getPort();
            if (zkQuorum.length() == 0) {
                zkQuorum = zkQuorum + zkAddress;
            } else {
                zkQuorum = zkQuorum + "," + zkAddress;
            }
            if (zkServerMetricsClient != null) {
                zkServerMetricsClient.addQuorumServer(server);
            }
        }


        LOG.info("Zookeeper quorum: " + zkQuorum);

        // Options are read left to right. -daemon only sets the 10 s default while interval is
        // still 0, so -interval 5 wins in either order. An unknown option, or a missing or
        // non-numeric value, prints usage and exits.
        for (int i = 1; i < args.length; i++) {
            String opt = args[i];
            if (opt.equals("-help")) {
                printUsageAndExit();
            } else if (opt.equals("-daemon")) {
                if (interval == 0) {
                    interval = DEFAULT_INTERVAL;
                }
            } else if (opt.equals("-interval")) {
                i++;
                if (i == args.length) {
                    System.err.println("-interval needs a numeric value argument.");
                    printUsageAndExit();
                }

                try {
                    interval = Integer.parseInt(args[i]);
                } catch (NumberFormatException e) {
                    System.err.println("-interval needs a numeric value argument.");
                    printUsageAndExit();
                }
            } else if (opt.equals("-sniff_period")) {
                i++;
                if (i == args.length) {
                    System.err.println("-sniff_period needs a numeric value argument.");
                    printUsageAndExit();
                }

                try {
                    sniff_period = Integer.parseInt(args[i]);
                } catch (NumberFormatException e) {
                    System.err.println("-sniff_period needs a numeric value argument.");
                    printUsageAndExit();
                }
            } else {
                System.err.println(opt + " options is invalid.");
                printUsageAndExit();
            }
        }
    }

    public void run(String[] args) throws Exception {
        parseArgs(args);
        init();

        //连续发生连接丢失的次数
        int pulishtimes = 0;
        do {
            long start = System.currentTimeMillis();
            //每个周期内探针的执行次数上限
            long sniffTimes = interval * 1000 / sniff_period;
            int times = 0;
            while (times < sniffTimes) {
                try {
                    long startTiming = System.currentTimeMillis();
                    sniff();
                    long endTiming = System.currentTimeMillis();
                    sink.publishSniffTiming(endTiming - startTiming);
                    //表示连接成功
                    pulishtimes=0;
                } catch (KeeperException.ConnectionLossException cle) {
                    // Counts consecutive connection losses; any successful sniff resets the count.
                    // Only the third loss in a row is published as a failure, and the count then
                    // starts again, so one or two isolated losses do not lower availability.
                    pulishtimes++;
                    if(3 == pulishtimes){
                        sink.publishSniffFailure(cle,sessionTimeout);
                        pulishtimes=0;
                    }
                    LOG.warn("Got ConnectionLossException. " + cle.getMessage() + " timesConnectionLoss=" + pulishtimes);
                }catch (Exception e) {
                    // Any other exception is published as a failure at once, with sessionTimeout
                    // as its timing.
                    sink.publishSniffFailure(e,sessionTimeout);
                }
                //超时探针完成一个周期的时长步长
                long elapse = System.currentTimeMillis() - start;
                // Sleeps until the next slot on a fixed schedule measured from the cycle start.
                // With sniff_period 100, the third sniff ending at 250 ms gives 3 * 100 - 250 = 50
                // ms of sleep. A slow sniff gives a negative value and no sleep. Once the cycle
                // has run longer than interval seconds, the loop stops early.
                long et = ++times * sniff_period - elapse;
                if (et > 0) {
                    Thread.sleep(et);
                }
                //进行汇报
                if (elapse > interval * 1000)
                    break;
            }

            //每个周期执行对集群其他性能指标获取进行，并汇报
            gatherMetrics();
            sink.report(clusterName, interval);
        } while (interval > 0);

        zk.close();
    }

    /**
     * A node left at path, for example by an earlier sniff that failed between create and delete,
     * is removed first so that create does not throw NodeExists. Version -1 matches any version.
     * Every step throws on failure, and run publishes that failure.
     */
    private void sniff() throws Exception {
        //上次探测残留的节点先删除
        if (null != zk.exists(path, false)) {
            zk.delete(path, -1);
        }

        // create a znode and read it.
        zk.create(path, new byte[0], ZooDefs.Ids.OPEN_ACL_UNSAFE, CreateMode.EPHEMERAL);
        zk.getData(path, false, null);

        // setData and get it.
        zk.setData(path, new byte[0], -1);
        zk.getData(path, false, null);

        // delete it.
        zk.delete(path, -1);
        return;
    }

    //每周期从每台zk服务获取指标数据，并报告给sink
    private void gatherMetrics() throws Exception {
        LOG.info("Try to gather metrics of each server");
        // When a JMX port was parsed, the JMX client reads every server instead of mntr.
        if(INVALID_JMX_PORT == jmxPort){
            gatherMetricsFromMntr();
        }else{
            zkServerMetricsClient.gatherMetrics();
        }
        return;
    }

    //每周期通过mntr指令向集群每台服务器获取指标信息，并发送给sink
    private void gatherMetricsFromMntr() {
        // zkQuorum is split back into host:port entries. Each server gets its own socket, opened
        // within connectTimeout and read with sessionTimeout. The mntr command is sent, and the
        // reply is read line by line until the server closes the stream. If there is no
        // zk_server_state line, the role stays follower.
        for (String server : zkQuorum.split(",")) {
            LOG.info("Connecting to zk server: " + server);
            String ip = server.split(":")[0];
            int port = Integer.parseInt(server.split(":")[1]);
            HashMap<String,Double> perfMetrics = new HashMap<>();
            String role = "follower";
            try (Socket sock = new Socket()) {
                SocketAddress sockAddr = new InetSocketAddress(ip, port);
                //最多连接那么久
                sock.connect(sockAddr, this.connectTimeout);
                //最多读这么久,设置软超时
                sock.setSoTimeout(this.sessionTimeout);
                DataOutputStream os = new DataOutputStream(sock.getOutputStream());
                DataInputStream is = new DataInputStream(sock.getInputStream());
                os.writeBytes("mntr");
                os.flush();
                String line;
                while ((line = is.readLine()) != null) {
                    String[] rsp = line.split("\t");
                    // Lines are expected as key TAB value; malformed lines and repeated keys are
                    // only logged. A non-numeric value throws from parseDouble, which drops all of
                    // this server's metrics and reports it as failed.
                    if(rsp.length != 2 || perfMetrics.containsKey(rsp[0])){
                        LOG.info("invalid response line: " + line);
                    }else if (rsp[0].equals("zk_version")) {
                        LOG.info("zk version: " + rsp[1]);
                    } else if (rsp[0].equals("zk_server_state")) {
                        LOG.info(ip+":"+port + " current server state is: " + rsp[1]);
                        role = rsp[1];
                    } else {
                        perfMetrics.put(rsp[0], Double.parseDouble(rsp[1]));
                    }
                }

                sink.publishMonitorMetrics(ip+":"+port,perfMetrics,role);
            } catch (Exception e) {
                // Any connect, read or parse error reports the server as failed, and the loop
                // moves on to the next server.
                sink.publishFailedServer(server);
                LOG.warn("connect to zk server " + server + " failed, "+e);
            }
        }

        return;
    }

    @Override
    public void process(WatchedEvent event) {
        // Watch session in case zk server down for long time. We need to
        // re-connect zk server, otherwise can't receive notifications from
        // server anymore.
        LOG.info("Zookeeper event: " + event);
        // Only session expiry is handled. The old client is closed and a new one is built with the
        // same watcher; if that cannot be created, the JVM exits with status 1.
        if (event.getState() == Watcher.Event.KeeperState.Expired) {
            try {
                zk.close();
            } catch (InterruptedException e) {
                LOG.error("Close zookeeper client failed", e);
            }

            try {
                zk = new ZooKeeper(zkQuorum, DEFAULT_SESSION_TIMEOUT, this);
            } catch (IOException e) {
                LOG.error("Create zookeeper client failed", e);
                System.exit(1);
            }
        }
    }

    /**
     * Exits with status 0 after run returns and with status 1 on any exception from run.
     */
    public static void main(String[] args) {
        Canary c = new Canary();

        try {
            c.run(args);
        } catch (Exception e) {
            LOG.error("Unexpected exception, exiting abnormally", e);
            System.exit(1);
        }

        LOG.info("Exiting normally");
        System.exit(0);
    }
}
