/*
 * Builds app tools at runtime from a JSON array in the app's assets and runs them by reflection.
 * onCreateTools reads the asset, and for each entry resolves a description for the current
 * language and turns the parameter list into AppParam declarations and internal ParamMeta trees.
 * It then finds the named method by name and parameter count and picks an object to call it on; an
 * entry that fails any step is logged and dropped. On execution, arguments are mapped into a
 * positional array: indexed parameters come from ToolArgs by JSON type, objects and arrays are
 * rebuilt by setting fields reflectively, and remaining positions get the service or its
 * application context. Failures become logs and error results instead of exceptions.
 */
package com.lorlarix.apptoolsdk;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基于 app_tools.json 的抽象 AppToolProviderService。
 *
 * 工作原理：
 *   运行时从 assets 读取 apptoolsdk-compiler 注解处理器生成的 app_tools.json，
 *   通过 Java 反射加载对应类和方法，自动构建 AppTool。
 */
public abstract class AnnotatedToolService extends AppToolProviderService {

    private static final String TAG = "AnnotatedToolService";
    private static final String TOOLS_JSON = "app_tools.json";

    @Override
    public List<AppTool> onCreateTools() {
        // A missing asset or an unparseable array yields an empty list rather than an exception,
        // so the service still starts, just with no tools.
        String json = loadToolsJson();
        if (json == null) {
            Log.e(TAG, "未找到 " + TOOLS_JSON + "，请确认已添加 apptoolsdk-compiler 注解处理器依赖");
            return Collections.emptyList();
        }

        try {
            // The asset must be a top-level array. A malformed array, or an element that is not an
            // object, throws here or in getJSONObject and discards every tool, while a bad single
            // entry only drops itself because createReflectiveTool catches its own errors.
            JSONArray arr = new JSONArray(json);
            List<AppTool> tools = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject toolJson = arr.getJSONObject(i);
                AppTool tool = createReflectiveTool(toolJson);
                if (tool != null) {
                    tools.add(tool);
                }
            }
            Log.i(TAG, "从注解加载了 " + tools.size() + " 个工具");
            return tools;
        } catch (Exception e) {
            Log.e(TAG, "解析 " + TOOLS_JSON + " 失败", e);
            return Collections.emptyList();
        }
    }

    /** 从 assets 读取 app_tools.json 的全部内容，失败时返回 null。 */
    private String loadToolsJson() {
        // readLine strips line terminators, so the text is the file's lines joined without
        // separators, which JSON does not need between tokens; any read error yields null, which
        // the caller reports as a missing file.
        try {
            InputStream in = getAssets().open(TOOLS_JSON);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "读取 " + TOOLS_JSON + " 失败", e);
            return null;
        }
    }

    /**
     * 根据单个工具的 JSON 描述创建 ReflectiveAppTool。
     * 找不到方法、无法创建目标对象或解析失败时返回 null。
     */
    private AppTool createReflectiveTool(JSONObject toolJson) {
        // name, method, class, paramCount and params are required keys; a missing one throws a
        // JSONException that the catch below turns into null.
        try {
            String name = toolJson.getString("name");
            String description = resolveDescription(toolJson);
            String methodName = toolJson.getString("method");
            String className = toolJson.getString("class");
            int paramCount = toolJson.getInt("paramCount");
            JSONArray paramsJson = toolJson.getJSONArray("params");

            // Both lists are filled in the same order, one entry per JSON parameter: params is
            // what the tool declares to callers, paramMetas is what execute uses to decode
            // arguments.
            List<ParamMeta> paramMetas = new ArrayList<>();
            List<AppParam> params = new ArrayList<>();
            for (int i = 0; i < paramsJson.length(); i++) {
                JSONObject paramJson = paramsJson.getJSONObject(i);
                ParamMeta meta = parseParamMeta(paramJson);
                paramMetas.add(meta);
                params.add(createAppParam(meta.name, meta.type, resolveDescription(paramJson), meta.required));
            }

            // paramCount, not the params list, selects the method, so it may count extra positions
            // such as a Context that no JSON parameter describes; those are injected at call time.
            Class<?> clazz = Class.forName(className);
            Method method = findMethod(clazz, methodName, paramCount);
            if (method == null) {
                Log.e(TAG, "未找到方法: " + className + "." + methodName + "(" + paramCount + " params)");
                return null;
            }
            // Lets private or protected tool methods be invoked.
            method.setAccessible(true);

            Object target = resolveTargetObject(clazz);
            if (target == null) {
                Log.e(TAG, "无法创建目标对象: " + className);
                return null;
            }

            return new ReflectiveAppTool(name, description, params, method, target, paramMetas, paramCount);
        } catch (Exception e) {
            Log.e(TAG, "创建工具失败: " + toolJson.optString("name", "?"), e);
            return null;
        }
    }

    /** 按 JSON 类型创建对外声明的 AppParam；未知类型按 string 处理。 */
    private AppParam createAppParam(String name, String type, String description, boolean required) {
        // Known types use the two-argument factory when the parameter is optional. Any other type,
        // including "object" and "array", is declared as a string with the required flag passed
        // through, so an array parameter shows up to callers as AppParam.string.
        switch (type) {
            case "number":
                return required ? AppParam.number(name, description, true) : AppParam.number(name, description);
            case "string":
                return required ? AppParam.string(name, description, true) : AppParam.string(name, description);
            case "boolean":
                return required ? AppParam.bool(name, description, true) : AppParam.bool(name, description);
            case "integer":
                return required ? AppParam.integer(name, description, true) : AppParam.integer(name, description);
            default:
                return AppParam.string(name, description, required);
        }
    }

    /**
     * 按当前系统语言选取描述：优先当前语言，其次 "zh"，再次第一个可用语言，
     * 最后回退到 "description" 字段。
     */
    private String resolveDescription(JSONObject json) {
        // Example: with device language "en" and descriptions {"ja": ..., "zh": ...} there is no
        // "en" key, so the zh text is returned; with only {"ja": ...} the ja text is used. Without
        // a descriptions object the description field is used, or an empty string.
        JSONObject descriptions = json.optJSONObject("descriptions");
        if (descriptions != null) {
            String language = Locale.getDefault().getLanguage();
            if (descriptions.has(language)) {
                return descriptions.optString(language);
            }
            if (descriptions.has("zh")) {
                return descriptions.optString("zh");
            }
            Iterator<String> keys = descriptions.keys();
            if (keys.hasNext()) {
                return descriptions.optString(keys.next());
            }
        }
        return json.optString("description", "");
    }

    /** 解析参数元数据（可递归包含嵌套字段与数组元素描述）。 */
    private ParamMeta parseParamMeta(JSONObject json) throws Exception {
        // name and type must be present, or the whole tool is dropped; a missing index defaults to
        // -1, which marks a nested field rather than a method argument.
        String name = json.getString("name");
        String type = json.getString("type");
        boolean required = json.optBoolean("required", false);
        int index = json.optInt("index", -1);
        String className = json.has("class") ? json.getString("class") : null;
        String fieldName = json.has("field") ? json.getString("field") : null;

        List<ParamMeta> nestedParams = null;
        // Nested params are parsed by this same method, so an object field can contain objects or
        // arrays to whatever depth the JSON has.
        if (json.has("params")) {
            JSONArray paramsJson = json.getJSONArray("params");
            nestedParams = new ArrayList<>();
            for (int i = 0; i < paramsJson.length(); i++) {
                nestedParams.add(parseParamMeta(paramsJson.getJSONObject(i)));
            }
        }

        ItemsMeta itemsMeta = json.has("items") ? parseItemsMeta(json.getJSONObject("items")) : null;
        return new ParamMeta(name, type, required, index, className, fieldName, nestedParams, itemsMeta);
    }

    /** 解析数组元素元数据。 */
    private ItemsMeta parseItemsMeta(JSONObject json) throws Exception {
        // Element metadata has no name, index or field; its params reuse parseParamMeta so array
        // elements can hold nested objects.
        String type = json.getString("type");
        String className = json.has("class") ? json.getString("class") : null;

        List<ParamMeta> nestedParams = null;
        if (json.has("params")) {
            JSONArray paramsJson = json.getJSONArray("params");
            nestedParams = new ArrayList<>();
            for (int i = 0; i < paramsJson.length(); i++) {
                nestedParams.add(parseParamMeta(paramsJson.getJSONObject(i)));
            }
        }
        return new ItemsMeta(type, className, nestedParams);
    }

    /** 沿继承链查找指定名称与参数个数的方法（不含 Object）。 */
    private Method findMethod(Class<?> clazz, String name, int paramCount) {
        // A class's own methods are checked before its superclass, so a subclass method with the
        // same name and count shadows an inherited one. Among overloads with equal counts, the
        // first one getDeclaredMethods lists wins, and that order is not specified. Object and
        // interfaces are never searched.
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == paramCount) {
                return method;
            }
        }
        Class<?> superclass = clazz.getSuperclass();
        if (superclass != null && superclass != Object.class) {
            return findMethod(superclass, name, paramCount);
        }
        return null;
    }

    /**
     * 获取方法调用的目标对象：若目标类是当前 Service 的父类型则直接使用本实例，
     * 否则依次尝试无参构造函数和 (Context) 构造函数。
     */
    private Object resolveTargetObject(Class<?> clazz) {
        // True when clazz is the running service's class or one of its supertypes, such as a tool
        // method declared on the concrete subclass of this service; the method then runs on this
        // instance and no new object is made.
        if (clazz.isAssignableFrom(getClass())) {
            return this;
        }
        try {
            // A failure here, such as the class having no no-argument constructor, falls through
            // to the (Context) constructor, which receives this service.
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            try {
                return clazz.getDeclaredConstructor(Context.class).newInstance(this);
            } catch (Exception e2) {
                // If both constructors fail, the result is null and the caller drops the tool.
                return null;
            }
        }
    }

    // ==================== 实体类 ====================

    /**
     * 参数内部元数据：扁平化表示一个参数或嵌套字段的序列化规则。
     *
     * <p>JSON 来源：
     * <ul>
     *   <li>顶层参数：{@code {"index":0, "name":"...", "type":"...", "required":..., "class":"...", "field":"...", "params":[...], "items":{...}}}</li>
     *   <li>嵌套字段：同上，但无 index（默认为 -1）</li>
     * </ul>
     *
     * <p>两种模式：
     * <ol>
     *   <li><b>独立参数</b>：{@code index>=0}
     *       → 从 ToolArgs 提取，作为 Java 方法参数传入</li>
     *   <li><b>嵌套字段</b>：{@code index=-1, fieldName!=null}
     *       → 从 JSON 对象提取，通过反射直接设置到目标类实例的字段</li>
     * </ol>
     *
     * <p>字段说明：
     * <ul>
     *   <li>{@code type}：参数的 JSON 类型（"string"/"integer"/"number"/"boolean"/"object"/"array"）</li>
     *   <li>{@code itemsMeta}：当 type="array" 时，描述数组元素的 JSON 类型和结构</li>
     *   <li>{@code nestedParams}：当 type="object" 时，描述对象内部的字段列表</li>
     * </ul>
     */
    public static class ParamMeta {
        final String name;           // JSON 输出键名（参数名或字段名）
        final String type;           // JSON 类型: string, number, integer, boolean, object, array
        final boolean required;
        final int index;             // 参数索引；-1 = 嵌套字段（非独立参数）
        final String className;      // 目标类全名（仅 type="object" 时）
        final String fieldName;      // 目标 Java 字段名；null = 直接使用 JSON 值
        final List<ParamMeta> nestedParams;  // 子字段列表（仅 type="object" 时）
        final ItemsMeta itemsMeta;   // 数组元素描述（仅 type="array" 时）

        /**
         * nestedParams and itemsMeta stay null when the JSON lacks params or items, and the
         * deserializers check for that before recursing.
         */
        public ParamMeta(String name, String type, boolean required, int index,
                  String className, String fieldName, List<ParamMeta> nestedParams, ItemsMeta itemsMeta) {
            this.name = name;
            this.type = type;
            this.required = required;
            this.index = index;
            this.className = className;
            this.fieldName = fieldName;
            this.nestedParams = nestedParams;
            this.itemsMeta = itemsMeta;
        }
    }

    /**
     * 数组元素元数据：描述数组中每个元素的类型和结构。
     *
     * <p>JSON 来源：{@code {"type":"object", "class":"X", "params":[...]}}
     * 或 {@code {"type":"string"}}
     *
     * <p>反序列化行为：
     * <ul>
     *   <li>type="object" → 遍历 JSON 数组元素（应为 JSONObject），按 nestedParams 递归提取字段</li>
     *   <li>其他 type → 直接取值</li>
     * </ul>
     */
    public static class ItemsMeta {
        final String type;              // 元素的 JSON 类型: string/integer/number/boolean/object
        final String className;         // 元素的目标类全名（仅 type="object" 时）
        final List<ParamMeta> nestedParams;  // 元素的子字段列表（仅 type="object" 时）

        public ItemsMeta(String type, String className, List<ParamMeta> nestedParams) {
            this.type = type;
            this.className = className;
            this.nestedParams = nestedParams;
        }
    }

    // ==================== 反射 Tool ====================

    /**
     * 通过反射调用目标方法的 AppTool 实现。
     *
     * <p>支持三种参数模式：
     * <ol>
     *   <li><b>独立参数</b>：直接从 ToolArgs 提取值，作为方法参数</li>
     *   <li><b>嵌套字段</b>：从 JSON 对象通过反射设置字段，构造 POJO</li>
     *   <li><b>框架注入</b>：Context 由框架自动传入</li>
     * </ol>
     *
     * <p>单一职责：只做反序列化 + 反射调用，业务逻辑由目标方法实现。
     */
    public class ReflectiveAppTool extends AppTool {

        /**
         * Inner rather than static so injectParam can hand out the enclosing service and its
         * application context; method arrives already made accessible, and target is fixed for the
         * tool's lifetime.
         */
        private final Method method;
        private final Object target;
        private final List<ParamMeta> paramMetas;
        /**
         * Length of the argument array; it matches the method's parameter count because findMethod
         * selected the method by it.
         */
        private final int paramCount;

        public ReflectiveAppTool(String name, String description,
                                 List<AppParam> params,
                                 Method method, Object target,
                                 List<ParamMeta> paramMetas, int paramCount) {
            super(name, description, params);
            this.method = method;
            this.target = target;
            this.paramMetas = paramMetas;
            this.paramCount = paramCount;
        }

        @Override
        public AppResult execute(ToolArgs toolArgs) {
            // Method.invoke wraps an exception thrown by the tool method in an
            // InvocationTargetException, so getCause reports the method's own message. A result
            // that is not an AppResult, null included, becomes an error result, and errors while
            // building arguments are caught here too.
            try {
                Object[] invokeArgs = buildInvokeArgs(toolArgs);
                Object result = method.invoke(target, invokeArgs);

                if (result instanceof AppResult) {
                    return (AppResult) result;
                }
                return AppResult.error("方法返回类型不是 AppResult");
            } catch (Exception e) {
                Log.e(TAG, "反射调用 " + method.getName() + " 失败", e);
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                return AppResult.error("执行异常: " + cause.getMessage());
            }
        }

        /**
         * 构建 Java 方法调用的参数数组。
         *
         * <p>遍历 paramMetas，对于每个参数（index>=0）：
         * <ul>
         *   <li>直接从 ToolArgs 按 JSON 类型提取值（不走字段反射）</li>
         *   <li>根据目标方法参数的 Java 类型做必要的类型转换（如 int/long）</li>
         * </ul>
         * 其余参数（如 Context）由 {@link #injectParam} 注入。
         */
        private Object[] buildInvokeArgs(ToolArgs toolArgs) {
            // Example: a method (Context ctx, String query) with paramCount 2 and one meta at
            // index 1 gets args[1] from ToolArgs and args[0] from injectParam.
            Object[] args = new Object[paramCount];
            Class<?>[] javaParamTypes = method.getParameterTypes();

            // Marks positions claimed by a meta even when its value is null, so an absent optional
            // argument stays null instead of being injected. A meta indexed outside 0 to
            // paramCount-1 is skipped, and when two metas share an index the later one's value
            // stays.
            boolean[] filled = new boolean[paramCount];

            // 独立参数：直接从 ToolArgs 提取值，无需 fieldName
            for (ParamMeta meta : paramMetas) {
                if (meta.index < 0 || meta.index >= paramCount) continue;
                filled[meta.index] = true;
                args[meta.index] = extractValue(toolArgs, meta, javaParamTypes[meta.index]);
            }

            // 未填充的参数由框架注入（如 Context）
            for (int i = 0; i < paramCount; i++) {
                if (!filled[i]) {
                    args[i] = injectParam(javaParamTypes[i]);
                }
            }

            return args;
        }

        /**
         * 从 ToolArgs 中按参数元数据提取值，根据 JSON 类型和 Java 类型做必要的转换。
         */
        private Object extractValue(ToolArgs toolArgs, ParamMeta meta, Class<?> javaType) {
            // An absent argument gives null whatever the Java type; for a primitive parameter
            // invoke then throws, and execute turns that into an error result.
            if (!toolArgs.has(meta.name)) return null;

            Object value;
            switch (meta.type) {
                case "string":
                    value = toolArgs.string(meta.name);
                    break;
                case "integer":
                    // The Java parameter type picks the accessor so the boxed value matches: a
                    // long or Long parameter gets a Long, any other target an Integer.
                    if (javaType == long.class || javaType == Long.class) {
                        value = toolArgs.longValue(meta.name);
                    } else {
                        value = toolArgs.integer(meta.name);
                    }
                    break;
                case "number":
                    if (javaType == float.class || javaType == Float.class) {
                        // For float parameters the Double is narrowed to Float; a missing number
                        // stays null instead of being unboxed.
                        Double dv = toolArgs.number(meta.name);
                        value = dv != null ? Float.valueOf(dv.floatValue()) : null;
                    } else {
                        value = toolArgs.number(meta.name);
                    }
                    break;
                case "boolean":
                    value = toolArgs.bool(meta.name);
                    break;
                case "object":
                    // JSON 对象 → 反序列化为 Java POJO
                    value = deserializeObject(toolArgs.object(meta.name), meta);
                    break;
                case "array":
                    // JSON 数组 → 反序列化为 List<T> 或 T[]
                    value = deserializeArray(toolArgs.array(meta.name), meta, javaType);
                    break;
                default:
                    value = toolArgs.string(meta.name);
            }

            return value;
        }

        /**
         * 从 JSON 对象反序列化为 Java POJO。
         *
         * <p>通过反射按 nestedParams 的 fieldName 设置字段，支持：
         * <ul>
         *   <li>无参构造函数创建实例</li>
         *   <li>字段直接赋值（setAccessible）</li>
         * </ul>
         *
         * @param json JSON 对象（可为 null）
         * @param meta 包含 className 和 nestedParams 的参数元数据
         * @return 反序列化后的 Java 对象，json 为 null 或反序列化失败时返回 null
         */
        private Object deserializeObject(JSONObject json, ParamMeta meta) {
            // A missing JSON object, class name or field list yields null. The class needs an
            // accessible no-argument constructor, and any reflective failure, including a value
            // whose type does not fit its field, logs and returns null for the whole object, not
            // just that field.
            if (json == null || meta.className == null || meta.nestedParams == null) return null;

            try {
                Class<?> clazz = Class.forName(meta.className);
                Object obj = clazz.getDeclaredConstructor().newInstance();

                for (ParamMeta field : meta.nestedParams) {
                    // Entries without a fieldName and keys absent from the JSON are skipped, so
                    // those fields keep whatever the constructor set.
                    if (field.fieldName == null) continue;
                    if (!json.has(field.name)) continue;

                    Field javaField = findField(clazz, field.fieldName);
                    if (javaField == null) {
                        Log.w(TAG, "未找到字段: " + clazz.getSimpleName() + "." + field.fieldName);
                        continue;
                    }
                    javaField.setAccessible(true);

                    Object value = extractFieldValue(json, field, javaField.getType());
                    // A null value, such as an explicit JSON null, never overwrites a field's
                    // default; Field.set unboxes Integer, Long, Double, Float or Boolean into
                    // primitive fields.
                    if (value != null) {
                        javaField.set(obj, value);
                    }
                }

                return obj;
            } catch (Exception e) {
                Log.e(TAG, "反序列化对象失败: " + meta.className, e);
                return null;
            }
        }

        /**
         * 从 JSON 对象中按字段元数据提取值，根据目标 Java 字段类型做转换。
         */
        private Object extractFieldValue(JSONObject json, ParamMeta meta, Class<?> targetType) {
            // Absent keys and JSON null return null first. Beyond that the opt getters coerce
            // where they can and otherwise return 0, NaN or false, so "count": "abc" for an
            // integer field gives 0 rather than an error.
            if (!json.has(meta.name) || json.isNull(meta.name)) return null;

            switch (meta.type) {
                case "string":
                    return json.optString(meta.name, null);
                case "integer":
                    if (targetType == long.class || targetType == Long.class) {
                        return json.optLong(meta.name);
                    }
                    return json.optInt(meta.name);
                case "number":
                    if (targetType == float.class || targetType == Float.class) {
                        return (float) json.optDouble(meta.name);
                    }
                    return json.optDouble(meta.name);
                case "boolean":
                    return json.optBoolean(meta.name);
                case "object":
                    // Nested objects and arrays recurse with this field's own meta, which carries
                    // their class name, nested fields or items description.
                    return deserializeObject(json.optJSONObject(meta.name), meta);
                case "array":
                    return deserializeArray(json.optJSONArray(meta.name), meta, targetType);
                default:
                    return json.optString(meta.name, null);
            }
        }

        /**
         * 反序列化 JSON 数组 → List&lt;T&gt; 或 T[] Java 集合。
         *
         * <p>元素类型由 {@code meta.itemsMeta} 描述：
         * <ul>
         *   <li>type="object" → 通过 {@link #deserializeArrayElement} 反射创建对象</li>
         *   <li>其他 → 直接提取原始值</li>
         * </ul>
         *
         * @param jsonArr  JSON 数组（可为 null）
         * @param meta     数组参数元数据（含 itemsMeta）
         * @param javaType Java 目标类型（List / ArrayList / 数组类型）
         */
        private Object deserializeArray(JSONArray jsonArr, ParamMeta meta, Class<?> javaType) {
            // Elements that decode to null are dropped, so the result can be shorter than the
            // JSON: object items [{...}, 5] give one element because 5 is not a JSON object.
            if (jsonArr == null || meta.itemsMeta == null) return null;

            List<Object> elements = new ArrayList<>();
            for (int i = 0; i < jsonArr.length(); i++) {
                Object element = deserializeArrayElement(jsonArr, i, meta.itemsMeta);
                if (element != null) elements.add(element);
            }

            // Array.set unboxes and widens into primitive component types, so Integer elements fit
            // an int[] or a long[]; an element that does not fit throws out to the caller's catch.
            // Any non-array target receives an ArrayList.
            if (javaType.isArray()) {
                Object arr = Array.newInstance(javaType.getComponentType(), elements.size());
                for (int i = 0; i < elements.size(); i++) {
                    Array.set(arr, i, elements.get(i));
                }
                return arr;
            }

            return elements;
        }

        /**
         * 反序列化数组中的单个元素，根据 {@code itemsMeta.type} 分支处理。
         */
        private Object deserializeArrayElement(JSONArray arr, int index, ItemsMeta itemsMeta) {
            // Object elements reuse deserializeObject through a throwaway ParamMeta carrying the
            // item class and fields; an element missing either, or not a JSON object, gives null
            // and is dropped. Scalar types use the opt getters, so a wrong-typed element becomes
            // 0, NaN, false or its string form instead of failing.
            try {
                switch (itemsMeta.type) {
                    case "object":
                        JSONObject elemJson = arr.optJSONObject(index);
                        if (elemJson != null && itemsMeta.className != null && itemsMeta.nestedParams != null) {
                            ParamMeta elemMeta = new ParamMeta(
                                    "", "object", false, -1,
                                    itemsMeta.className, null,
                                    itemsMeta.nestedParams, null);
                            return deserializeObject(elemJson, elemMeta);
                        }
                        return null;
                    case "integer":
                        return arr.optInt(index);
                    case "number":
                        return arr.optDouble(index);
                    case "boolean":
                        return arr.optBoolean(index);
                    case "string":
                        return arr.optString(index);
                    default:
                        return arr.optString(index);
                }
            } catch (Exception e) {
                Log.w(TAG, "反序列化数组元素失败: index=" + index, e);
                return null;
            }
        }

        /** 沿继承链查找字段（支持父类字段） */
        private Field findField(Class<?> clazz, String fieldName) {
            // Walks from clazz up to but not including Object, so a field declared in a subclass
            // is found before a same-named one in a superclass; null when no class in the chain
            // declares it.
            Class<?> current = clazz;
            while (current != null && current != Object.class) {
                try {
                    return current.getDeclaredField(fieldName);
                } catch (NoSuchFieldException ignored) {
                    current = current.getSuperclass();
                }
            }
            return null;
        }

        /** 注入框架提供的参数类型 */
        private Object injectParam(Class<?> paramType) {
            // 当前支持 Service 实例及 Application Context 可满足的 Context 类型
            if (paramType.isInstance(AnnotatedToolService.this)) {
                // Checked first, so a parameter typed Context, or any other supertype of the
                // service's class, receives the service itself rather than the application
                // context.
                return AnnotatedToolService.this;
            }
            if (Context.class.isAssignableFrom(paramType)) {
                // Reached only for Context subtypes the service is not an instance of, such as an
                // Application parameter, which the application context can satisfy.
                Context appContext = AnnotatedToolService.this.getApplicationContext();
                if (paramType.isInstance(appContext)) {
                    return appContext;
                }
            }
            // Any other type, including Context types neither instance satisfies, receives null.
            return null;
        }
    }
}
