package miuix.core.util;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HyperFeatureResolveHelper {
    public static final String TAG = "HyperFeatureResolveHelper";
    private static final String FEATURE_NAME = "miui.os.HyperOSCustFeatureResolve";
    /**
     * Null when the class cannot be loaded, which makes every getter return its default without
     * attempting any reflection.
     */
    private static Class<?> FEATURE_CLASS = null;
    /**
     * Keyed by method name alone. Each name in this class is always requested with the same
     * parameter types, so one entry per name is enough. A ConcurrentHashMap lets getters run from
     * several threads without external locking.
     */
    private static final Map<String, Method> METHOD_CACHE = new ConcurrentHashMap<>();

    private HyperFeatureResolveHelper() {
    }

    static {
        try {
            // Runs once, at class initialisation, so whether the class is available is fixed for
            // the life of the process.
            FEATURE_CLASS = Class.forName(FEATURE_NAME);
        } catch (ClassNotFoundException e) {
            FEATURE_CLASS = null;
        }
    }

    public static boolean getBoolean(String featureName, boolean defaultValue) {
        // The boxed default passed in is non-null, so the helper never returns null here. For
        // example, if the class is absent, getBoolean("x", true) yields true.
        Boolean result = invokeFeatureMethod("getBoolean", new Class[]{String.class, Boolean.TYPE}, new Object[]{featureName, Boolean.valueOf(defaultValue)}, Boolean.valueOf(defaultValue));
        return result != null ? result.booleanValue() : defaultValue;
    }

    public static boolean getBooleanForPhoneId(int phoneId, String featureName, boolean defaultValue) {
        // The helper falls back to the non-null boxed default, so unboxing its result does not
        // meet null.
        return invokeFeatureMethod("getBooleanForPhoneId", new Class[]{Integer.TYPE, String.class, Boolean.TYPE}, new Object[]{Integer.valueOf(phoneId), featureName, Boolean.valueOf(defaultValue)}, Boolean.valueOf(defaultValue)).booleanValue();
    }

    public static Float getFloat(String featureName, float defaultValue) {
        Float result = invokeFeatureMethod("getFloat", new Class[]{String.class, Float.TYPE}, new Object[]{featureName, Float.valueOf(defaultValue)}, Float.valueOf(defaultValue));
        return result != null ? result.floatValue() : defaultValue;
    }

    public static float getFloatForPhoneId(int phoneId, String featureName, float defaultValue) {
        return invokeFeatureMethod("getFloatForPhoneId", new Class[]{Integer.TYPE, String.class, Float.TYPE}, new Object[]{Integer.valueOf(phoneId), featureName, Float.valueOf(defaultValue)}, Float.valueOf(defaultValue)).floatValue();
    }

    public static int getInt(String featureName, int defaultValue) {
        Integer result = invokeFeatureMethod("getInt", new Class[]{String.class, Integer.TYPE}, new Object[]{featureName, Integer.valueOf(defaultValue)}, Integer.valueOf(defaultValue));
        return result != null ? result.intValue() : defaultValue;
    }

    public static int[] getIntArray(String featureName) {
        // The fallback is null, so array, list and map getters return null when the class or
        // method is missing, the call throws, or the target returns null.
        return invokeFeatureMethod("getIntArray", new Class[]{String.class}, new Object[]{featureName}, null);
    }

    public static int[] getIntArrayForPhoneId(int phoneId, String featureName) {
        return invokeFeatureMethod("getIntArrayForPhoneId", new Class[]{Integer.TYPE, String.class}, new Object[]{Integer.valueOf(phoneId), featureName}, null);
    }

    public static int getIntForPhoneId(int phoneId, String featureName, int defaultValue) {
        return invokeFeatureMethod("getIntForPhoneId", new Class[]{Integer.TYPE, String.class, Integer.TYPE}, new Object[]{Integer.valueOf(phoneId), featureName, Integer.valueOf(defaultValue)}, Integer.valueOf(defaultValue)).intValue();
    }

    public static Map<String, String> getMap(String featureName) {
        return invokeFeatureMethod("getMap", new Class[]{String.class}, new Object[]{featureName}, null);
    }

    public static Map<String, String> getMapForPhoneId(int phoneId, String featureName) {
        return invokeFeatureMethod("getMapForPhoneId", new Class[]{Integer.TYPE, String.class}, new Object[]{Integer.valueOf(phoneId), featureName}, null);
    }

    // Looks up a declared method of the feature class, caching it by name.
    private static Method getMethod(String methodName, Class<?>[] parameterTypes) {
        if (FEATURE_CLASS == null) {
            return null;
        }
        // If two threads race past this check, both resolve the same Method and the later put just
        // overwrites an equivalent entry.
        Method cachedMethod = METHOD_CACHE.get(methodName);
        if (cachedMethod != null) {
            return cachedMethod;
        }
        try {
            // getDeclaredMethod finds only methods declared directly on that class, not inherited
            // ones, and matches the exact primitive parameter types such as Boolean.TYPE.
            Method method = FEATURE_CLASS.getDeclaredMethod(methodName, parameterTypes);
            METHOD_CACHE.put(methodName, method);
            return method;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getString(String featureName, String defaultValue) {
        return invokeFeatureMethod("getString", new Class[]{String.class, String.class}, new Object[]{featureName, defaultValue}, defaultValue);
    }

    public static List<String> getStringArray(String featureName) {
        return invokeFeatureMethod("getStringArray", new Class[]{String.class}, new Object[]{featureName}, null);
    }

    public static List<String> getStringArrayForPhoneId(int phoneId, String featureName) {
        return invokeFeatureMethod("getStringArrayForPhoneId", new Class[]{Integer.TYPE, String.class}, new Object[]{Integer.valueOf(phoneId), featureName}, null);
    }

    public static String getStringForPhoneId(int phoneId, String featureName, String defaultValue) {
        return invokeFeatureMethod("getStringForPhoneId", new Class[]{Integer.TYPE, String.class, String.class}, new Object[]{Integer.valueOf(phoneId), featureName, defaultValue}, defaultValue);
    }

    // Invokes the feature method reflectively; falls back to defaultValue when unavailable, failing or returning null.
    private static <T> T invokeFeatureMethod(String methodName, Class<?>[] parameterTypes, Object[] args, T defaultValue) {
        Method method;
        Object result;
        T t = defaultValue;
        // Short-circuiting skips the lookup entirely when the class was not loaded. The assignment
        // inside the condition keeps the method for the invoke below.
        if (FEATURE_CLASS != null && (method = getMethod(methodName, parameterTypes)) != null) {
            try {
                // The Class object is passed as the receiver, which a static target method
                // ignores. Any exception, including one thrown by the target itself and wrapped in
                // InvocationTargetException, is turned into null here.
                result = method.invoke(FEATURE_CLASS, args);
            } catch (Exception e) {
                result = null;
            }
            // A null result is treated the same as a failure, so the caller's default wins. The
            // cast is unchecked, so the caller relies on the reflected method returning the
            // declared type.
            t = result != null ? (T) result : defaultValue;
        }
        return t;
    }
}
