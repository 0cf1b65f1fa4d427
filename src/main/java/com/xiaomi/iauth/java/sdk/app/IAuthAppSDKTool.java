/*
 * Keeps a process-wide cache of iAuth tokens keyed by RequestServiceInfo and refreshes it in the
 * background. getIAuthToken resolves the service id through RequestServiceInfoHolder, returns the
 * cached token if there is one, and otherwise fetches one through the shared IAuthAppTokenHelper
 * and stores it. Building the single instance schedules Runner at a fixed rate. Each run hands a
 * TokenUpdater to a fresh single-thread executor and waits up to ten minutes for it. TokenUpdater
 * requests a new token for every key already in the map, so only services fetched at least once
 * get refreshed. A shutdown hook stops the scheduler when the JVM exits.
 */
package com.xiaomi.iauth.java.sdk.app;

import com.xiaomi.iauth.java.sdk.common.AppInfo;
import com.xiaomi.iauth.java.sdk.common.IAuthTokenInfo;
import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.java.sdk.configuration.RequestServiceInfo;
import com.xiaomi.iauth.java.sdk.configuration.RequestServiceInfoHolder;
import com.xiaomi.iauth.java.sdk.constants.IAuthConstants;
import com.xiaomi.iauth.java.sdk.exception.ErrorCode;
import com.xiaomi.iauth.java.sdk.exception.IAuthException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IAuthAppSDKTool {

    private static final Logger LOGGER = LoggerFactory.getLogger(IAuthAppSDKTool.class);
    private volatile static IAuthAppSDKTool instance = null;
    /**
     * Because this map is static, every caller shares it, and it is keyed by the service
     * description object rather than by the id string.
     */
    private static final Map<RequestServiceInfo, IAuthTokenInfo> IAUTH_TOKEN_MAP = new ConcurrentHashMap<RequestServiceInfo, IAuthTokenInfo>();
    /**
     * This is created when the class loads, and its one thread runs the scheduled reloads one
     * after another.
     */
    private static ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
    private static IAuthAppTokenHelper tokenHelper = new IAuthAppTokenHelper();

    private IAuthConfiguration config;

    private IAuthAppSDKTool(final AppInfo appInfo) {
        // This uses the AppInfo from the first getInstance call; the no-argument getInstance
        // passes null here.
        config = IAuthConfiguration.getInstance(appInfo);

        // The first reload runs one interval after construction and then once per interval,
        // measured in milliseconds.
        scheduledExecutorService.scheduleAtFixedRate(
                new Runner(),
                IAuthConstants.DEFAULT_RELOAD_TOKEN_INTERVAL,
                IAuthConstants.DEFAULT_RELOAD_TOKEN_INTERVAL,
                TimeUnit.MILLISECONDS);

        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            public void run() {
                scheduledExecutorService.shutdown();
            }
        }));
    }

    public static IAuthAppSDKTool getInstance() {
        return getInstance(null);
    }

    /**
     * With double-checked locking on the volatile field, only the first call builds the instance,
     * and later calls return it whatever appInfo they pass.
     */
    public static IAuthAppSDKTool getInstance(AppInfo appInfo){
        if(instance == null){
            synchronized(IAuthAppSDKTool.class){
                if(instance == null){
                    instance = new IAuthAppSDKTool(appInfo);
                }
            }
        }

        return instance;
    }

    public IAuthTokenInfo getIAuthToken(String serviceId, boolean force) throws IAuthException {

        RequestServiceInfo serviceInfo = RequestServiceInfoHolder.getBySid(serviceId);
        if (serviceInfo == null) {
            throw new IAuthException(ErrorCode.LOTTERY_NOT_FOUND, "this serviceId not exists in config file: " + serviceId);
        }

        IAuthTokenInfo tokenInfo = IAUTH_TOKEN_MAP.get(serviceInfo);
        // On a cache miss, an exception from the helper propagates and nothing is stored, so the
        // next call tries the fetch again.
        if (tokenInfo == null) {
            tokenInfo = tokenHelper.getIAuthToken(config, serviceInfo);
            IAUTH_TOKEN_MAP.put(serviceInfo, tokenInfo);
        }
        return tokenInfo;
    }

    private class Runner implements Runnable {
        public void run() {
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            try {
                Future<Boolean> future = executorService.submit(new TokenUpdater());
                // This bounds one reload pass; after a timeout or any other failure the pass is
                // abandoned, and the next scheduled run tries again.
                future.get(10, TimeUnit.MINUTES);
            } catch (TimeoutException e) {
                LOGGER.warn("reload iauth token timeout! will retry...", e);
            } catch (Exception e) {
                LOGGER.warn("reload iauth token error. will retry...", e);
            } finally {
                // This tries to interrupt a pass that is still running after a timeout, and it
                // also releases the executor's thread, since a new executor is created on every
                // run.
                executorService.shutdownNow();
            }
        }
    }

    private class TokenUpdater implements Callable<Boolean>{

        public Boolean call() {
            Iterator<Map.Entry<RequestServiceInfo, IAuthTokenInfo>> iterator = IAUTH_TOKEN_MAP.entrySet().iterator();
            while(iterator.hasNext()){
                Map.Entry<RequestServiceInfo, IAuthTokenInfo> entry = iterator.next();

                RequestServiceInfo serviceInfo = entry.getKey();

                // A failure for one service is logged, the previous token stays in the map, and
                // the loop goes on with the rest.
                try {
                    IAuthTokenInfo tokenInfo = tokenHelper.getIAuthToken(config, serviceInfo);
                    // Replacing the value of an existing key while iterating is allowed by
                    // ConcurrentHashMap's weakly consistent iterator.
                    IAUTH_TOKEN_MAP.put(serviceInfo, tokenInfo);
                    LOGGER.info("reload iauth token info for [sid={}, appid={}, scopes={}] success.", tokenInfo.getSid(), tokenInfo.getAppId(), tokenInfo.getScopeList());
                } catch (IAuthException e) {
                    LOGGER.error("reload iauth token info error!  serviceInfo=" + serviceInfo, e);
                }
            }

            // Runner never reads this value; it only waits on the Future.
            return true;
        }
    }

}
