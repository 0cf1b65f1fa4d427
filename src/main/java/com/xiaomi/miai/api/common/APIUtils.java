/*
 * Converts between JSON and Java objects using one shared Gson instance, which has a
 * GsonExtAdapterFactory registered, plus a pretty-printing copy of it. Each reader for
 * instructions, events and contexts first requires a JSON object. It then binds "header" to the
 * matching header class and passes the header's namespace and name to `mapping` to find the
 * payload class. Finally it binds "payload" to that class. Events also read each element of a
 * "context" array through readContext. If no class is found, an instruction keeps the raw payload
 * object, while an event or context comes back as null.
 */
package com.xiaomi.miai.api.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.ext.GsonExtAdapterFactory;
import com.xiaomi.miai.api.Response;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class APIUtils extends AbstractAPIUtils {

    /**
     * Both instances are built once, when the class loads, and are shared by every static method.
     */
    private static Gson gson = createBuilder(false).create();
    private static Gson prettyPrinterGson = createBuilder(true).create();

    /**
     * Both builders register the same adapter factory, so compact and pretty output differ only in
     * their indentation.
     */
    private static GsonBuilder createBuilder(boolean pretty) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new GsonExtAdapterFactory());
        if (pretty) {
            builder.setPrettyPrinting();
        }
        return builder;
    }

    public static Gson getGson() {
        return gson;
    }

    /* Json String 与 java.lang.Object 序列化/反序列化的基础方法 */

    public static String toJsonString(Object obj) {
        return gson.toJson(obj);
    }

    public static String toJsonString(Object obj, boolean pretty) {
        return (pretty ? prettyPrinterGson : gson).toJson(obj);
    }

    public static <T> T fromJsonString(String jsonString, Class<T> clazz) {
        return gson.fromJson(jsonString, clazz);
    }

    /* Json JsonElement 与 java.lang.Object 序列化/反序列化的基础方法 */

    public static <T> T fromJsonNode(JsonElement jsonElement, Class<T> clazz) {
        return gson.fromJson(jsonElement, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> Response<T> getResponse(String jsonString, Class<T> payloadType) {
        // A plain Class object loses the generic argument, so Response<payloadType> is built at
        // runtime to let Gson bind the payload to its real class.
        Type responseType = TypeToken.getParameterized(Response.class, payloadType).getType();
        return (Response<T>)gson.fromJson(jsonString, responseType);
    }

    @SuppressWarnings("unchecked")
    public static <T> Instruction<T> readInstruction(String in) throws JsonException {
        // parseString throws Gson's syntax exception on malformed text, and requireJsonObject
        // throws JsonException for arrays and primitives.
        return readInstruction(requireJsonObject(JsonParser.parseString(in)));
    }

    @SuppressWarnings("unchecked")
    public static <T> Instruction<T> readInstruction(JsonObject jsonObject) throws JsonException {
        InstructionHeader header = fromJsonNode(jsonObject.get("header"), InstructionHeader.class);
        Object payload = findPayload(header, jsonObject);

        // An instruction whose namespace and name are not mapped keeps its payload as a
        // JsonObject, and gets an empty one when the "payload" key is absent.
        if (payload == null) {
            JsonObject payloadObject = jsonObject.getAsJsonObject("payload");
            return new Instruction(header, payloadObject == null ? new JsonObject() : payloadObject);
        } else {
            return new Instruction(header, payload);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> Event<T> readEvent(String in) throws JsonException {
        return readEvent(requireJsonObject(JsonParser.parseString(in)));
    }

    @SuppressWarnings("unchecked")
    public static <T> Event<T> readEvent(JsonObject jsonObject) throws JsonException {
        EventHeader header = fromJsonNode(jsonObject.get("header"), EventHeader.class);

        // The list stays null when "context" is missing or is not an array, and Event.getContexts
        // later turns that null into an empty list.
        List<Context> contexts = null;
        JsonElement ctxEl = jsonObject.get("context");
        if (ctxEl != null && ctxEl.isJsonArray()) {
            JsonArray jsonArray = (JsonArray)ctxEl;
            contexts = new ArrayList<>(jsonArray.size());
            for(JsonElement jsonElement : jsonArray) {
                // Each element must be a JSON object. Contexts whose class is not mapped return
                // null and are skipped, so the list can be shorter than the array.
                Context context = readContext(jsonElement.getAsJsonObject());
                if (context != null) {
                    contexts.add(context);
                }
            }
        }

        Object payload = findPayload(header, jsonObject);
        // Unlike readInstruction, this returns null for an event whose namespace and name are not
        // mapped.
        return payload != null ? new Event(contexts, header, payload) : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> Context<T> readContext(String in) throws JsonException {
        return readContext(requireJsonObject(JsonParser.parseString(in)));
    }

    @SuppressWarnings("unchecked")
    public static <T> Context<T> readContext(JsonObject jsonObject) throws JsonException {

        ContextHeader header = fromJsonNode(jsonObject.get("header"), ContextHeader.class);
        Object payload = findPayload(header, jsonObject);
        return payload != null ? new Context(header, payload) : null;
    }

    private static JsonObject requireJsonObject(JsonElement jsonElement) throws JsonException {
        if (!jsonElement.isJsonObject()) {
            throw new JsonException(String.format("The json node is not JsonObject %s.", jsonElement));
        }
        return (JsonObject)jsonElement;
    }

    @SuppressWarnings("unchecked")
    private static <H extends MessageHeader<H>, T> T findPayload(H header, JsonObject jsonObject) throws JsonException {
        // Gson returns null for a null JsonElement, so a missing "payload" key also yields null
        // and the caller drops the event or context.
        Class<?> clazz = mapping.findClass(header.getNamespace(), header.getName());
        if (clazz == null) {
            return null;
        } else {
            return (T)fromJsonNode(jsonObject.get("payload"), clazz);
        }
    }

}
