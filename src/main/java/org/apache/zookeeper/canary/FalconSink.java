/*
 * Accumulates the canary's callbacks between reports and pushes them as one JSON array over HTTP
 * POST. Sniff callbacks update running counts, and per-server callbacks fill maps keyed by the
 * service string. report turns these into availability, average latency, per-server values and
 * cluster totals, posts the array to the URI named by a system property, and then clears the
 * per-cycle state. Connection totals and the last leader are kept across reports, so that
 * differences and leader changes can be reported.
 */
package org.apache.zookeeper.canary;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FalconSink implements Canary.Sink {
    private final static String DEFAULT_CANARY_CLUSTER_TYPE = "srv";
    // 相应集群的探针请求打点给falcon的url
    private static final String DEFAULT_FALCON_URI = "http://127.0.0.1:1988/v1/push";

    private static final Logger LOG = LoggerFactory
            .getLogger(FalconSink.class);

    private HttpClient client;

    /**
     * Sniffs since the last report: total counts successes and failures, success counts only
     * successes, and totalCost sums the timings passed in.
     */
    private long total ;
    private long totalCost ;
    private long success;

    /**
     * Connection sums from the previous report, kept so that the next report can emit differences.
     */
    private long totalConnections ;
    private long totalObserverConns ;

    //本周期内获取指标失败的服务器数
    private int failedServers;

    //记录上次的leader，来报告leader是否变动
    private String currentLeader ;
    /**
     * Keyed by the service string. report replaces monitorMetrics but keeps serverRoles, whose
     * entries are overwritten whenever a server reports again.
     */
    private HashMap<String,HashMap<String,Double>> monitorMetrics;
    private HashMap<String,String> serverRoles ;

    public FalconSink(){
        client = new HttpClient();
        failedServers = 0;
        total = 0;
        totalCost = 0;
        success = 0;
        currentLeader = null;

        totalConnections = 0;
        totalObserverConns = 0;

        monitorMetrics = new HashMap<>();
        serverRoles = new HashMap<>();
    }

    @Override
    public void publishSniffFailure(Exception e, long timing) {
        LOG.error("Zookeeper sniff failed", e);
        total++;
        totalCost += timing;
    }

    @Override
    public void publishSniffTiming(long timing) {
        LOG.info("Zookeeper sniff successed with time {} ms", timing);
        total++;
        totalCost += timing;
        success++;
    }

    @Override
    public void publishMonitorMetrics(String service, HashMap<String, Double> metrics, String role) {
        monitorMetrics.put(service, metrics);
        serverRoles.put(service, role);
    }

    @Override
    public void publishFailedServer(String service) {
        failedServers++;
    }

    @Override
    public void report(final String clusterName,final int optInterval) {
        // With no sniffs, the cycle reports 100 and 0. For example, 98 successes out of 100 with
        // 500 ms in total give 98.0 and 5.0.
        double availability = 100;
        double avgLatency = 0;
        if (total > 0) {
            availability = success * 100.0 / total;
            avgLatency = totalCost  * 1.0 / total;
        }

        // Counters are cleared before the push, so a failed push loses this cycle's figures.
        total = 0;
        success = 0;
        totalCost = 0;
        LOG.info("The availability of zookeeper {} is {}, average latency is {} .",
                clusterName, availability, avgLatency);

        String uri = System.getProperty("zookeeper.canary.sink.falcon.uri",DEFAULT_FALCON_URI);
        PostMethod httpMethod = new PostMethod(uri);
        JSONArray array = new JSONArray();

        // If building JSON fails, the metrics added before the failure are still sent.
        try {
            array.put(buildFalconMetric(clusterName, "cluster-availability",availability,null,optInterval));
            array.put(buildFalconMetric(clusterName, "cluster-avg-latency", avgLatency,null,optInterval));
            appendMonitorCmdMetrics(array,clusterName,optInterval);
        } catch (Exception e) {
            LOG.error("Create json error.",e);
        }

        httpMethod.setRequestBody(array.toString());

        try {
            client.executeMethod(httpMethod);
        } catch (IOException e) {
            LOG.info("Push metrics to falcon failed", e);
        }

        //重置本次更新状态值，
        monitorMetrics = new HashMap<>();
        failedServers = 0;
    }

    //build集群mntr信息获取类
    private void appendMonitorCmdMetrics(JSONArray array,final String clusterName,final int optInterval) throws Exception {
        //保存上次的连接数，用于计算差值
        long lastObserverConns = totalObserverConns;
        long lastConnections = totalConnections;

        //置为0，来积累返回集群指标
        totalConnections = 0;
        totalObserverConns = 0;

        //每台服务器的指标带上对应host的标签
        Set<String> hosts = monitorMetrics.keySet();
        for(String h : hosts){
            //监控值为空的机器不上报
            if(monitorMetrics.get(h).size() == 0){
                continue;
            }

            for (Map.Entry<String,Double> item :  monitorMetrics.get(h).entrySet()) {
                array.put(buildFalconMetric(clusterName, item.getKey(),item.getValue(),h,optInterval));
            }

            LOG.debug(h+ " has role: " +serverRoles.get(h));
            // Role checks ignore case, so Leader from JMX and leader from mntr both match. Every
            // non-observer role adds to totalConnections.
            if(serverRoles.get(h).equalsIgnoreCase("observer")){
                totalObserverConns += monitorMetrics.get(h).get("zk_num_alive_connections");
            }else
                totalConnections += monitorMetrics.get(h).get("zk_num_alive_connections");

            //报告leader角色是否变动
            if(serverRoles.get(h).equalsIgnoreCase("leader")){
                // The first leader seen becomes the reference and reports 0. A later leader at a
                // different service reports 1 and becomes the new reference. No value is emitted
                // in a cycle without a reporting leader.
                if(currentLeader == null){
                    currentLeader = h;
                }

                int isLeaderchange = 0;
                if(!currentLeader.equals(h)){
                    isLeaderchange = 1;
                    currentLeader = h;
                }

                array.put(buildFalconMetric(clusterName,"zk_leader_change",isLeaderchange,null,optInterval));
            }
        }

        LOG.info("Total alive connections: "+ totalConnections);
        LOG.info("Total observer connections: "+ totalObserverConns);
        array.put(buildFalconMetric(clusterName,"zk_num_alive_connections_total",totalConnections,null,optInterval));
        array.put(buildFalconMetric(clusterName,"zk_num_observer_connections_total",totalObserverConns,null,optInterval));
        //如果没有上次的值就设置为0
        array.put(buildFalconMetric(clusterName,"total_connection_diff",lastConnections > 0?totalConnections - lastConnections:0,null,optInterval));
        // For example, 130 now against 120 before gives 10.
        array.put(buildFalconMetric(clusterName,"total_observer_connection_diff",lastObserverConns > 0?totalObserverConns - lastObserverConns:0,null,optInterval));
        //报告每周期，接口出错的机器数
        array.put(buildFalconMetric(clusterName, "zk_servers_connect_failed", failedServers, null, optInterval));
    }

    //构建falcon监控对应的json指标格式，host不为空时作为addr标签
    private JSONObject buildFalconMetric(final String cluster,final String metric,double val,final String host,final int intev) throws Exception {
        // timestamp is in seconds and step is the report interval. tags is one string: cluster
        // onebox, the default type and host a:2181 give
        // srv=zookeeper,cluster=onebox,type=srv,addr=a:2181. The type property is read on every
        // call.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("endpoint", "zookeeper-canary");
        jsonObject.put("metric", metric);
        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        jsonObject.put("value", val);
        jsonObject.put("step", intev);
        jsonObject.put("counterType", "GAUGE");
        String err = "srv=zookeeper,cluster=" + cluster;

        //集群类型字段，未配置时使用默认值
        String canaryClusterType = System.getProperty("zookeeper.canary.cluster.type", DEFAULT_CANARY_CLUSTER_TYPE);
        if (canaryClusterType == null || "".equals(canaryClusterType)) {
            canaryClusterType = DEFAULT_CANARY_CLUSTER_TYPE;
        }
        err = err + ",type=" + canaryClusterType;

        if(host != null) {
            err = err + ",addr=" + host;
        }
        jsonObject.put("tags",err);
        return jsonObject;
    }
}
