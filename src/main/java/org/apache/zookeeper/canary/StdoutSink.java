/*
 * Collects sniff counts and latencies, per-server metrics with roles, and failed servers between
 * calls to report. Each report prints an availability and average-latency summary and the
 * per-server lines to stdout, then clears everything for the next interval. The TreeMaps print
 * servers in name order.
 */
package org.apache.zookeeper.canary;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The default sink of Canary: counts sniffs between reports and prints each report, with the
 * metrics of every server, to stdout.
 */
public class StdoutSink implements Canary.Sink {
    private long total;
    private long totalCost;
    private long success;
    private final Map<String, String> failedServers = new TreeMap<>();
    private final Map<String, HashMap<String, Double>> monitorMetrics = new TreeMap<>();
    private final Map<String, String> serverRoles = new HashMap<>();

    @Override
    public void publishSniffTiming(long timing) {
        total++;
        totalCost += timing;
        // Every timing published here counts as a success; failures add only to total and cost.
        success++;
    }

    @Override
    public void publishSniffFailure(Exception e, long timing) {
        total++;
        totalCost += timing;
        System.out.println("sniff failed: " + e);
    }

    @Override
    public void publishMonitorMetrics(String service, HashMap<String, Double> metrics, String role) {
        monitorMetrics.put(service, metrics);
        serverRoles.put(service, role);
    }

    @Override
    public void publishFailedServer(String service) {
        failedServers.put(service, service);
    }

    @Override
    public void report(String clusterName, int interval) {
        // With no sniffs the report shows 100% availability and 0 latency rather than dividing by
        // zero.
        double availability = 100;
        double avgLatency = 0;
        if (total > 0) {
            // 9 successes out of 10 sniffs, costing 250 ms in all, give 90.00% and 25.00 ms.
            availability = success * 100.0 / total;
            avgLatency = totalCost * 1.0 / total;
        }
        System.out.printf("cluster %s: availability %.2f%%, average latency %.2f ms, sniffs %d%n",
                clusterName, availability, avgLatency, total);
        for (Map.Entry<String, HashMap<String, Double>> e : monitorMetrics.entrySet()) {
            // The metrics are copied into a TreeMap so their keys print sorted.
            System.out.printf("server %s (%s): %s%n", e.getKey(), serverRoles.get(e.getKey()),
                    new TreeMap<>(e.getValue()));
        }
        for (String server : failedServers.keySet()) {
            System.out.printf("server %s: failed%n", server);
        }
        // The reset makes each report cover only what arrived since the previous one.
        total = 0;
        success = 0;
        totalCost = 0;
        monitorMetrics.clear();
        serverRoles.clear();
        failedServers.clear();
    }
}
