/*
 * Gathers per-server metrics over JMX for the canary. Canary.parseArgs registers every quorum
 * server through addQuorumServer. Each gatherMetrics call then walks that list, asks the
 * IMetricsServer to connect to the server's host at the one shared JMX port, and forwards the
 * metrics and role to the sink, or reports the server as failed. JmxClient keeps the results of
 * its latest connect in fields that its getters return, so one instance serves all servers in turn
 * and its getters reflect the last server connected.
 */
package org.apache.zookeeper.canary;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.zookeeper.server.quorum.QuorumPeer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于获取某个zk集群所有原始监控值
 */
    public  class MetricsClient {
    private static final Logger LOG =  LoggerFactory.getLogger(MetricsClient.class);
    private int port;
    private List<QuorumPeer.QuorumServer> serverList;
    private Canary.Sink sink;
    MetricsClient.IMetricsServer metricsServer;
    // jmx is disable as default, use mntr instead

    //constructions
    public MetricsClient(int jmxPort,Canary.Sink pSink,MetricsClient.IMetricsServer imtcServer) {
        port = jmxPort;
        sink=pSink;
        metricsServer = imtcServer;
        serverList = new ArrayList<>();

    }

    public void addQuorumServer(QuorumPeer.QuorumServer server) { serverList.add(server); }

    /**
     * Servers are read one at a time, in the order they were added. The service key is the host
     * plus the JMX port, while a failure is reported with the host alone. An exception from
     * connect or the getters marks that server as failed, and the loop continues.
     */
    public void gatherMetrics() {
        for (QuorumPeer.QuorumServer server : serverList) {
            String ip = server.addr.getHostName();
            try {
                LOG.info("Connecting to zk server : " + ip+":"+port);
                metricsServer.connect(ip,server.id,port);
                LOG.info("zk version: " + metricsServer.getVersion());
                LOG.info(metricsServer.getClientPort() + " current server state is: " + metricsServer.getRole());
                sink.publishMonitorMetrics(ip+":"+port,metricsServer.getMetrics(),metricsServer.getRole());
            } catch (Exception e) {
                sink.publishFailedServer(ip);
                LOG.warn("connect to zk server " + ip + " failed, ", e);
            }
        }
    }

    /**
     * connect must run before the getters; sid is the server id used to build MBean names.
     */
    public interface IMetricsServer{
        HashMap<String,Double> getMetrics();
        String getRole();
        String getVersion();
        String getClientPort();
        public void connect(final String ip,long sid,final int port) throws Exception;
    }

    //把所有的状态监控值都放到一个HashMap里面
    public static class JmxClient implements MetricsClient.IMetricsServer {
        /**
         * Hold the results of the most recent connect; a connect that throws part way can leave
         * them partly updated.
         */
        private HashMap<String,Double> metrics;
        private String role;
        private String version;
        private String clientPort;
        /**
         * Hex MD5 digest of a fixed string, sent as the password in the JMX credentials.
         */
        private final String mdPd = DigestUtils.md5Hex("JMX_PASSWORD_PLACEHOLDER");
        private long connectTimeout;
        private long sessionTimeout;

        HashMap<String,String> replicaMap;
        HashMap<String,String> leaderMap;
        public  JmxClient(long pConnectTimeout,long pSessionTimeout){
            connectTimeout=pConnectTimeout;
            sessionTimeout=pSessionTimeout;
            replicaMap = new HashMap<>();
            leaderMap = new HashMap<>();
            // Maps JMX attribute names to the keys the mntr path produces, so a sink finds, for
            // example, zk_num_alive_connections whichever path ran.
            replicaMap.put("AvgRequestLatency","zk_avg_latency");
            replicaMap.put("MaxRequestLatency","zk_max_latency");
            replicaMap.put("MinRequestLatency","zk_min_latency");
            replicaMap.put("PacketsReceived","zk_packets_received");
            replicaMap.put("PacketsSent","zk_packets_sent");
            replicaMap.put("NumAliveConnections","zk_num_alive_connections");
            replicaMap.put("OutstandingRequests","zk_outstanding_requests");
            replicaMap.put("RequestsPerSecond","zk_requests_per_second");
            replicaMap.put("ReadRequestsPerSecond","zk_read_requests_per_second");
            replicaMap.put("WriteRequestsPerSecond","zk_write_requests_per_second");
            replicaMap.put("ZxidEpoch","zk_zxid_epoch");
            replicaMap.put("ZxidCounter","zk_zxid_counter");
            replicaMap.put("NodeCount","zk_znode_count");
            replicaMap.put("WatchCount","zk_watch_count");
            replicaMap.put("EphemeralsCount","zk_ephemerals_count");
            replicaMap.put("ApproximateDataSize","zk_approximate_data_size");
            replicaMap.put("OpenFileDescriptorCount","zk_open_file_descriptor_count");
            replicaMap.put("MaxFileDescriptorCount","zk_max_file_descriptor_count");
            //仅leader上有的指标
            leaderMap.put("Followers","zk_followers");
            leaderMap.put("ForwardingFollowers","zk_synced_followers");
            leaderMap.put("NumPendingSyncs","zk_pending_syncs");
        }
        @Override
        public HashMap<String,Double> getMetrics(){
            return metrics;
        }
        @Override
        public String getRole(){
            return role;
        }
        @Override
        public String getVersion(){
            return  version;
        }
        @Override
        public String getClientPort(){
            return clientPort;
        }

        /**
         * Queries MBeans whose names start with the prefix and sorts them so the choice is
         * repeatable. It returns the remainder of the first name after the prefix, so a name
         * ending in name2=Leader gives Leader. With no match it returns Unknown, and the attribute
         * reads in connect then fail for that server.
         */
        private  String getRole(MBeanServerConnection mbsc,String mBeanCommName) throws Exception {
            ObjectName search = new ObjectName(mBeanCommName +"*");
            Set<ObjectName> objNames = new TreeSet<>(mbsc.queryNames(search, null));
            if (!objNames.isEmpty()) {
                return objNames.iterator().next().toString().substring(mBeanCommName.length());
            }
            return "Unknown";
        }

        /**
         * Runs the blocking connect on a worker thread and waits at most timeout. The claimed flag
         * gives the connector exactly one owner: whichever side sets it first. If the caller times
         * out first, the worker closes the connector it gets later. If the worker claimed it just
         * before the caller tried, the caller waits for it and closes it. In both cases the
         * TimeoutException is rethrown, and shutdownNow then interrupts the worker.
         */
        private JMXConnector connectWithTimeout(final JMXServiceURL url, long timeout, TimeUnit unit) throws Exception {
            final ExecutorService executor = Executors.newSingleThreadExecutor();
            final AtomicBoolean claimed = new AtomicBoolean(false);
            try {
                LOG.info("start into jmxconnect method:");
                Future<JMXConnector> future = executor.submit(new Callable<JMXConnector>() {
                    public JMXConnector call() throws IOException {

                        Map<String,Object> map = new HashMap<>();
                        //所有连接的机器应该都设置这个密码
                        map.put(JMXConnector.CREDENTIALS,new String[]{"admin",mdPd});

                        JMXConnector connector = JMXConnectorFactory.connect(url,map);
                        if (!claimed.compareAndSet(false, true)) {
                            connector.close();
                        }
                        return connector;
                    }
                 });
                try {
                    return future.get(timeout, unit);
                } catch (TimeoutException e) {
                    if (!claimed.compareAndSet(false, true)) {
                        future.get().close();
                    }
                    throw e;
                }
            } finally {
                executor.shutdownNow();
            }
        }

        @Override
        public void connect(final String ip,long sid,final int port) throws Exception{
            String url = "service:jmx:rmi:///jndi/rmi://" + ip + ":" + port + "/jmxrmi";
            // 获取连接
            JMXConnector jmxc = connectWithTimeout(new JMXServiceURL(url),connectTimeout, TimeUnit.MILLISECONDS);
            try {
            MBeanServerConnection mbsc = jmxc.getMBeanServerConnection();
            metrics = new HashMap<>();
            // MBean name prefix for this server id: sid 2 gives
            // ReplicatedServer_id2,name1=replica.2,name2=. The role found under it completes the
            // name used for every attribute read.
            String mBeanCommName = "org.apache.ZooKeeperService:name0=ReplicatedServer_id"+ sid +",name1=replica."+sid+",name2=";
            role = getRole(mbsc,mBeanCommName);
            ObjectName objName = new ObjectName(mBeanCommName+role);
            version =mbsc.getAttribute(objName,"Version").toString();
            clientPort = mbsc.getAttribute(objName,"ClientPort").toString();
            for(Map.Entry<String,String> entry : replicaMap.entrySet()){
                // Every mapped attribute must exist and parse as a double; otherwise connect
                // throws and the server counts as failed.
                String value = mbsc.getAttribute(objName,entry.getKey()).toString();
                metrics.put(entry.getValue(),Double.parseDouble(value));
                LOG.debug(entry.getKey()+": "+value);
            }

            if(role.equals("Leader")){
                for(Map.Entry<String,String> entry : leaderMap.entrySet()) {
                    String value = mbsc.getAttribute(objName, entry.getKey()).toString();
                    metrics.put(entry.getValue(), Double.parseDouble(value));
                    LOG.debug(entry.getKey() + ": " + value);
                }
            }

            } finally {
                // The connection is closed after each read, whether it succeeded or not.
                jmxc.close();
            }
        }
    }
}
