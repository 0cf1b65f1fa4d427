/*
 * Static entry point for JSON parsing and serialization that hands each call to one implementation
 * instance. The static initializer loads that instance by class name through the current thread's
 * context class loader. If loading or instantiation throws, JsonFacade fails to initialize, and
 * then every use of the class fails.
 */
package com.xiaomi.miai.json;

public abstract class JsonFacade {
    private static JsonFacade instance;
    static {
        try {
            instance = (JsonFacade) Thread.currentThread().getContextClassLoader()
                    .loadClass("com.xiaomi.miai.json.JsonFacadeImpl").newInstance();
        } catch (Throwable t) {
            throw new IllegalStateException("Create " + "com.xiaomi.miai.json.JsonFacadeImpl" + " failed.", t);
        }
    }

    public static JsValue parse(String json) {
        return instance.parseTree(json);
    }

    public static <T> T parse(Class<T> type, String json) {
        return instance.parseToObject(type, json);
    }

    public static String stringify(Object json, boolean pretty) {
        return instance.toString(json, pretty);
    }

    public static String stringify(Object json) {
        return instance.toString(json, false);
    }

    /**
     * Shared constant values; the package-private JsBoolean constructor is reachable here because
     * both classes are in the same package.
     */
    public static final JsNull JsNull = new com.xiaomi.miai.json.JsNull();
    public static final JsBoolean JsTrue = new JsBoolean(true);
    public static final JsBoolean JsFalse = new JsBoolean(false);

    protected abstract <T>T parseToObject(Class<T> type, String json);

    protected abstract JsValue parseTree(String json);

    protected abstract String toString(Object value, boolean indent);

}
