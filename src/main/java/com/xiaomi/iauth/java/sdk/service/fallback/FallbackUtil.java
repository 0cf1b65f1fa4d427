package com.xiaomi.iauth.java.sdk.service.fallback;

import com.xiaomi.iauth.java.sdk.configuration.IAuthConfiguration;
import com.xiaomi.iauth.utils.WrappedKeySequence;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FallbackUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(FallbackUtil.class);

    private FallbackUtil() {

    }

    /**
     *
     * fallback function for two critical operation in case runtime exception
     * @param status failure count; above 3 encrypts and handles, 0 recovers
     * @param sid service id in iauth platform
     * @param wrappedKeySequences cache secret or key saved in iauth
     */
    public static synchronized void fallback(int status, String sid, List<WrappedKeySequence> wrappedKeySequences) {
        FallbackHandler fallbackHandler = IAuthConfiguration.getInstance().getFallbackHandler();
        if (fallbackHandler == null) {
            LOGGER.debug("handler not found");
            return;
        }
        if (fallbackHandler.passProvider() == null && wrappedKeySequences != null) {
            LOGGER.info("v1 handler found, cache in mem, skip fallback!");
            return;
        }
        if (status > 3) {
            //encrypt case, and handle case
            LOGGER.debug("pre encrypt...");
            fallbackHandler.preEncrypt(sid, wrappedKeySequences, fallbackHandler.passProvider());
            LOGGER.debug("handling, count: {}", status);
            fallbackHandler.handle();
        } else if (status == 0) {
            //recover
            fallbackHandler.recover();
        }
    }

}
