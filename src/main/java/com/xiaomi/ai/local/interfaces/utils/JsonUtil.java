/*
 * Wraps JSON conversion for the local interfaces. Parsing, toJson and toJsonNode go through
 * APIUtils, while toNonDefaultJson and toNonDefaultJsonNode use a private mapper set up once in
 * the static initializer. The conversion methods that catch exceptions log them and return a
 * fallback (null, or "{}" for strings) instead of throwing.
 */
package com.xiaomi.ai.local.interfaces.utils;

import com.fasterxml.jackson.core.i_2;
import com.xiaomi.ai.api.common.APIUtils;

import g6.q_2;

import gw.b_2;
import gw.d_2;

import iw.k_2;

import z5.r_2;

public class JsonUtil {
    private static final b_2 logger;
    private static q_2 nonDefaultMapper;

    static {
        int initializationState = d_2.a;
        b_2 namedLogger = d_2.b(JsonUtil.class.getName());
        // Warn when the logger's name does not match the class that requested it
        if (d_2.d) {
            k_2.a_2 securityManager = k_2.a;
            Class callerClass = null;
            // The helper is created at most once: the result is cached and a flag records the
            // attempt. If construction throws SecurityException, the helper stays null and the
            // mismatch check is skipped.
            if (securityManager == null) {
                if (k_2.b) {
                    securityManager = null;
                } else {
                    securityManager = null;
                    try {
                        securityManager = new k_2.a_2();
                    } catch (SecurityException e) {
                    }
                    k_2.a = securityManager;
                    k_2.b = true;
                }
            }
            findCaller:
            {
                if (securityManager != null) {
                    Class[] classContext = securityManager.getClassContext();
                    String helperName = k_2.class.getName();
                    int index;
                    // Scans the class context for the SLF4J Util helper class; the caller is two
                    // entries past it. For example, a helper at index 3 gives the caller at index
                    // 5.
                    for (index = 0; index < classContext.length && !helperName.equals(classContext[index].getName()); index++) {
                    }
                    if (index < classContext.length) {
                        index += 2;
                        if (index < classContext.length) {
                            callerClass = classContext[index];
                            break findCaller;
                        }
                    }
                    throw new IllegalStateException("Failed to find org.slf4j.helpers.Util or its caller in the stack; this should not happen");
                }
            }
            // With no helper the caller stays null and no warning is logged.
            if (callerClass != null && !callerClass.isAssignableFrom(JsonUtil.class)) {
                k_2.a("Detected logger name mismatch. Given name: \"" + namedLogger.getName() + "\"; computed name: \""
                        + callerClass.getName() + "\".");
                k_2.a("See https://www.slf4j.org/codes.html#loggerNameMismatch for an explanation");
            }
        }
        logger = namedLogger;
        q_2 mapper = new q_2();
        // NON_DEFAULT inclusion, passed twice to the inclusion factory, makes this mapper leave
        // out properties that hold default values.
        r_2.a_2 include = r_2.a_2.NON_DEFAULT;
        mapper.c.b = r_2.b_2.a(include, include);
        nonDefaultMapper = mapper;
    }

    public static <T> T fromJsonNode(g6.k_2 node, Class<T> type) {
        try {
            return APIUtils.fromJsonNode(node, type);
        } catch (Exception e) {
            // Any parse failure is logged and turned into null, so callers must null-check the
            // result.
            logger.d(e);
            return null;
        }
    }

    public static <T> T fromJsonString(String json, Class<T> type) {
        try {
            return APIUtils.fromJsonString(json, type);
        } catch (Exception e) {
            logger.d(e);
            return null;
        }
    }

    public static String toJson(Object object) {
        // A null input yields an empty string, while a serialization failure yields "{}", so
        // callers can tell the two cases apart.
        if (object == null) {
            return "";
        }
        try {
            if (false) {
                throw (i_2) null;
            }
            return APIUtils.toJsonStringAllowNull(object);
        } catch (i_2 e) {
            logger.d(e);
            return "{}";
        }
    }

    public  static g6.k_2 toJsonNode(Object object){
        try {
            return APIUtils.toJsonNodeAllowNull(object);
        } catch (Exception e) {
            logger.d(e);
            return null;
        }
    }

    public static String toNonDefaultJson(Object object) {
        try {
            if (false) {
                throw (i_2) null;
            }
            // Unlike toJson, this method hands a null argument on to the mapper instead of
            // returning early.
            return nonDefaultMapper.u(object);
        } catch (i_2 e) {
            logger.d(e);
            return "{}";
        }
    }

    public  static g6.k_2 toNonDefaultJsonNode(Object object){
        // Any exception from the mapper reaches the caller, unlike the other conversion methods
        // here.
        return nonDefaultMapper.t(object);
    }
}
