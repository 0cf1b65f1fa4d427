/*
 * Base for array values in the JSON tree. The typed getters fetch an element with get and convert
 * it through JsValue.as, passing an index path so a failed conversion names the exact element.
 * Subclasses supply storage, size, iteration and the array's own jsPath.
 */
package com.xiaomi.miai.json;

import java.util.Iterator;

public abstract class JsArray extends JsValue {

    @Override
    public boolean isArray() {
        return true;
    }

    public String getString(int index) {
        return get(index).as(JsString.class, childPath(index)).stringValue();
    }
    public Boolean getBoolean(int index) {
        return get(index).as(JsBoolean.class, childPath(index)).booleanValue();
    }
    public int getInt(int index) {
        return get(index).as(JsNumber.class, childPath(index)).intValue();
    }
    public long getLong(int index) {
        return get(index).as(JsNumber.class, childPath(index)).longValue();
    }
    public double getDouble(int index) {
        return get(index).as(JsNumber.class, childPath(index)).doubleValue();
    }
    public JsObject getObject(int index) {
        return get(index).as(JsObject.class, childPath(index));
    }
    public JsArray getArray(int index) {
        return get(index).as(JsArray.class, childPath(index));
    }
    public abstract JsValue get(int index);
    public abstract int size();
    public abstract Iterator<JsValue> iterator();

    /**
     * Appends the index to this array's path, so jsPath "/items" with index 2 gives "/items[2]".
     */
    protected String childPath(int index) {
        return jsPath() + "[" + index + "]";
    }

    /**
     * debug path.
     * e.g. /url/param1/param2[0]
     * @return path
     */
    public abstract String jsPath();
}
