/*
 * Root of the JSON value tree. Every is* test returns false here and each subclass overrides its
 * own, and each as* method checks that test with Requires.isTrue before casting. The protected as
 * method makes the same kind of check by class instead, with a path in its message, and backs the
 * typed getters of JsArray and JsObject.
 */
package com.xiaomi.miai.json;

import com.xiaomi.miai.utils.Requires;

public abstract class JsValue {
    public boolean isNull() {
        return false;
    }

    public boolean isBoolean() {
        return false;
    }

    public boolean isString() {
        return false;
    }

    public boolean isNumber() {
        return false;
    }

    public boolean isArray() {
        return false;
    }

    public boolean isObject() {
        return false;
    }

    public JsNull asNull() {
        Requires.isTrue(isNull(), "It's not a JsNull   ");
        return (JsNull) this;
    }

    public JsBoolean asBoolean() {
        Requires.isTrue(isBoolean(), "It's not a JsBoolean");
        return (JsBoolean) this;
    }

    public JsString asString() {
        Requires.isTrue(isString(), "It's not a JsString ");
        return (JsString) this;
    }

    public JsNumber asNumber() {
        Requires.isTrue(isNumber(), "It's not a JsNumber ");
        return (JsNumber) this;
    }

    public JsArray asArray() {
        Requires.isTrue(isArray(), "It's not a JsArray  ");
        return (JsArray) this;
    }

    public JsObject asObject() {
        Requires.isTrue(isObject(), "It's not a JsObject ");
        return (JsObject) this;
    }

    /**
     * Uses isAssignableFrom so any subclass passes, for example a concrete JsObject implementation
     * satisfies as(JsObject.class); on a mismatch the message reads like "/url/param1 is not a
     * JsString".
     */
    protected <T extends JsValue> T as(Class<T> type, String path) {
        Requires.isTrue(type.isAssignableFrom(this.getClass()), path + " is not a " + type.getSimpleName());
        return (T) this;
    }

    /**
     * Gives non-object values a checked get; JsObject redeclares get(String) and JsArray
     * redeclares get(int) as abstract, so the concrete subclasses supply the real lookup.
     */
    public JsValue get(String key) {
        Requires.isTrue(isObject(), "It's not a JsObject ");
        return null;
    }

    public JsValue get(int index) {
        Requires.isTrue(isArray(), "It's not a JsArray ");
        return null;
    }
}
