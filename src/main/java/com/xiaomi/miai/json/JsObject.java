/*
 * Base for object values in the JSON tree. The typed getters look up a member with get and convert
 * it through JsValue.as, passing the member's path so a failed conversion names the exact key.
 * Subclasses provide member storage, the key set, size, the has test and the object's own jsPath.
 */
package com.xiaomi.miai.json;

import java.util.Set;

public abstract class JsObject extends JsValue {
    @Override
    public boolean isObject() {
        return true;
    }

    public String getString(String key) {
        return get(key).as(JsString.class, childPath(key)).stringValue();
    }
    public Boolean getBoolean(String key) {
        return get(key).as(JsBoolean.class, childPath(key)).booleanValue();
    }
    public int getInt(String key) {
        return get(key).as(JsNumber.class, childPath(key)).intValue();
    }
    public long getLong(String key) {
        return get(key).as(JsNumber.class, childPath(key)).longValue();
    }
    public double getDouble(String key) {
        return get(key).as(JsNumber.class, childPath(key)).doubleValue();
    }
    public JsObject getObject(String key) {
        return get(key).as(JsObject.class, childPath(key));
    }
    public JsArray getArray(String key) {
        return get(key).as(JsArray.class, childPath(key));
    }
    public abstract JsValue get(String key);
    public abstract Set<String> keys();
    public abstract int size();
    public  abstract boolean has(String key);

    /**
     * Appends the key as a new path segment, so jsPath "/url" with key "param1" gives
     * "/url/param1".
     */
    protected String childPath(String key) {
        return jsPath() + "/" + key;
    }

    /**
     * debug path.
     * e.g. /url/param1/param2
     * @return path
     */
    public abstract String jsPath();

}
