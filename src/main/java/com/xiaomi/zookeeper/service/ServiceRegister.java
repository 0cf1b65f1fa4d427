/*
 * Publishes one ZooKeeper ephemeral node named host:port under root/serviceName/Pool, holding
 * host, port, service levels and caller properties. register() writes the node once. A
 * single-thread scheduler then reruns the private register(false) every refresh period, which
 * recreates the node if it is gone. A shutdown hook or an explicit shutdown() stops the scheduler
 * and deletes the node. Both public methods are synchronized and guarded by volatile flags.
 */
package com.xiaomi.zookeeper.service;

import com.xiaomi.miliao.utils.NetworkUtil;
import com.xiaomi.miliao.zookeeper.ZKClient;
import com.xiaomi.miliao.zookeeper.ZKFacade;

import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServiceRegister {

    private Logger logger = LoggerFactory.getLogger(getClass());
    private volatile boolean registered = false;
    private volatile boolean shutdowned = false;
    /**
     * A single thread runs the periodic re-registration, and shutdown() stops it with shutdownNow.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private final int refreshPeriodMs;

    private final String serviceName;
    private final int port;
    private final String zkRootPath;
    private final String zkPoolPath;
    private final Properties props;
    private final String ephemeralPath;

    interface Constants {
        String HOST = "host";
        String PORT = "port";
        String CLIENT_SERVICE_LEVEL = "client.service.level";
        String SERVER_SERVICE_LEVEL = "server.service.level";

        /**
         * Default service level.
         */
        int DEFAULT_SERVICE_LEVEL = 10;

        int DEFAULT_REFRESH_PERIOD_MS = 60000;
    }

    ServiceRegister(String zkRootPath, String serviceName, String host, int port, Properties properties, int refreshPeriodMs) {
        this.refreshPeriodMs = refreshPeriodMs;

        Validate.notEmpty(serviceName, "serviceName is null or empty");
        Validate.notEmpty(zkRootPath, "zkRootPath is null or empty");
        this.serviceName = serviceName;
        this.port = port;

        // A trailing slash is dropped, so "/root/" and "/root" both give the pool path
        // "/root/svc/Pool".
        this.zkRootPath = StringUtils.removeEnd(zkRootPath, "/");
        this.zkPoolPath = this.zkRootPath + "/" + serviceName + "/Pool";

        props = new Properties();

        // A blank host falls back to the local IP, so with port 8080 the node becomes
        // ".../Pool/<ip>:8080".
        if (StringUtils.isBlank(host)) host = NetworkUtil.getLocalHostIp();
        this.ephemeralPath = zkPoolPath + "/" + host + ":" + port;

        props.put(Constants.HOST, host);
        props.put(Constants.PORT, String.valueOf(port));

        // set default service level
        tryPutInt(props, Constants.CLIENT_SERVICE_LEVEL, Constants.DEFAULT_SERVICE_LEVEL);
        tryPutInt(props, Constants.SERVER_SERVICE_LEVEL, Constants.DEFAULT_SERVICE_LEVEL);

        // put all customized attributes to properties.
        if (properties != null) {
            // Caller properties are copied last, so they override host, port and both service
            // levels.
            props.putAll(properties);
        }
    }

    public ServiceRegister(String zkRootPath, String serviceName, String host, int port, Properties properties) {
        this(zkRootPath, serviceName, host, port, properties, Constants.DEFAULT_REFRESH_PERIOD_MS);
    }

    private void tryPutInt(Properties properties, String k, int defaultValue) {
        // Integer.getInteger reads a JVM system property named by the key, so
        // -Dclient.service.level=5 stores "5", while absent or non-numeric values give the default
        // 10.
        properties.put(k, String.valueOf(Integer.getInteger(k, defaultValue)));
    }

    // 如果Host为空或者"",则获取本机IP
    private String normalizedLocalHostIp(String host) {
        return StringUtils.isBlank(host) ? NetworkUtil.getLocalHostIp() : host;
    }


    public synchronized void register() {
        if (this.registered) {
            logger.warn("The service had been registered already with path {}, ignore.", this.zkPoolPath);
            return;
        }

        // The first call writes the node even if one already exists at this path.
        register(true);

        this.registered = true;
        // The first refresh runs one period after registration, then once every period. Exceptions
        // are caught and logged so that a failed run does not cancel later runs.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    register(false);
                } catch (Exception e) {
                    logger.error("Register zk node failed.", e);
                }
            }
        }, refreshPeriodMs, refreshPeriodMs, TimeUnit.MILLISECONDS);

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                shutdown();
            }
        });
    }


    public synchronized void shutdown() {
        if (shutdowned) return;

        // Stops refreshes first, since a later scheduled run could otherwise recreate the deleted
        // node.
        scheduler.shutdownNow();

        ZKClient client = ZKFacade.getClient();
        if (client.exists(ephemeralPath)) {
            client.delete(ephemeralPath);
        }

        logger.info("Deleted ephemeral node in zk: {}", ephemeralPath);
        shutdowned = true;
    }


    private void register(boolean register) {
        ZKClient client = ZKFacade.getClient();
        // The pool path is created as a persistent node when missing, so the ephemeral child has a
        // parent.
        if (!client.exists(zkPoolPath)) {
            logger.info("Service pool path {} doesn't exist, create one.", zkPoolPath);
            client.createPersistent(zkPoolPath, true);
        }

        // Refresh runs leave an existing node alone and rewrite it only when it is gone, while
        // register(true) always writes.
        if (client.exists(ephemeralPath) && !register) return;

        client.createEphemeral(ephemeralPath, props);
        logger.info("Registered zookeeper ephemeral node {}, with properties: \n{}", ephemeralPath, props);
    }
}
