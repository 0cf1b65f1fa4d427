package com.lorlarix.apptoolsdk;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工具参数封装。 工具执行时的输入参数容器。
 */
public class ToolArgs {

    private final JSONObject raw;

    public ToolArgs(JSONObject json) {
        // A null argument becomes an empty object, so every getter can use raw without a null
        // check.
        this.raw = json != null ? json : new JSONObject();
    }

    /** 获取字符串参数，key 不存在时返回 null。 */
    public String string(String key) {
        // Non-string values are coerced to text, e.g. {"n":5} gives "5".
        return raw.has(key) && !raw.isNull(key) ? raw.optString(key, null) : null;
    }

    /** 获取整型参数，key 不存在或值为 null 时返回 null。 */
    public Integer integer(String key) {
        // A present value of another type is coerced: "12" gives 12, 3.9 gives 3, and unparseable
        // text gives 0 rather than null.
        return raw.has(key) && !raw.isNull(key) ? raw.optInt(key, 0) : null;
    }

    /** 获取长整型参数，key 不存在或值为 null 时返回 null。 */
    public Long longValue(String key) {
        return raw.has(key) && !raw.isNull(key) ? raw.optLong(key, 0L) : null;
    }

    /** 获取浮点型参数，key 不存在或值为 null 时返回 null。 */
    public Double number(String key) {
        return raw.has(key) && !raw.isNull(key) ? raw.optDouble(key, 0.0) : null;
    }

    /** 获取布尔参数，key 不存在或值为 null 时返回 null。 */
    public Boolean bool(String key) {
        return raw.has(key) && !raw.isNull(key) ? raw.optBoolean(key, false) : null;
    }

    /** 获取 JSON 对象参数，key 不存在时返回 null。 */
    public JSONObject object(String key) {
        // A value of another type also gives null.
        return raw.optJSONObject(key);
    }

    /** 获取 JSON 数组参数，key 不存在时返回 null。 */
    public JSONArray array(String key) {
        return raw.optJSONArray(key);
    }

    /** 返回底层 JSON。 */
    public JSONObject getRaw() {
        return raw;
    }

    /** 检查是否包含指定 key 且其值不为 null。 */
    public boolean has(String key) {
        return raw.has(key) && !raw.isNull(key);
    }
}
