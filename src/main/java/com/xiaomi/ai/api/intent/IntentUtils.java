/*
 * Converts between intent objects and Jackson trees field by field, using reflection to reach
 * domain-specific classes by name. Entity types and actions are found by joining a package prefix,
 * the domain and a type or action name, then calling that class's static read. Slot values go
 * through readValue and writeValue, which prefer a static read or write on the value's class and
 * fall back to the shared objectMapper. Intentions and dialog tasks are read with their slots left
 * as raw JsonNode, while the write methods accept either raw slots or typed slots.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.xiaomi.common.Optional;
import com.xiaomi.ext.OptionalModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import common.NamedValue;

/**
 * Reads and writes the JSON of intents. A slot is an object with its "values" array and the
 * optional "resolution", "relation", "expression", "scores" and "hits". A slot value, an entity
 * type or an enum is read and written by its class's own static read and write when it has them,
 * and by objectMapper otherwise; an unknown enum name reads as the constant marked
 * JsonEnumDefaultValue. An empty Optional or null field is left out of what objectMapper writes.
 */
public class IntentUtils {
    /**
     * Built once and public, so any change to its settings changes every read and write in this
     * class that falls back to it, and every outside user of it.
     */
    public static final ObjectMapper objectMapper = new ObjectMapper()
            .enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_USING_DEFAULT_VALUE)
            .setSerializationInclusion(JsonInclude.Include.NON_ABSENT)
            .registerModule(new OptionalModule());

    /**
     * Order matters: the domain package is tried before the base package, so a class in the domain
     * package hides one with the same name in the base package. Both prefixes end with a dot so
     * that names can be appended directly.
     */
    private static final String[] ENTITY_PACKAGES = {
            "com.xiaomi.ai.api.intent.domain.", "com.xiaomi.ai.api.intent."};

    /**
     * An absent entityType gives general. Otherwise the type is the class nested in domain under
     * that name, read by its static read(JsonNode).
     */
    public static <T extends EntityType> T readEntityType(JsonNode node, String domain, Optional<String> entityType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // general and dialog are built directly, without reflection, and the node is ignored for
        // them.
        if (!entityType.isPresent()) {
            return (T) new general();
        }
        String name = entityType.get();
        if (name.equals("general")) {
            return (T) new general();
        }
        if (name.equals("dialog")) {
            return (T) new dialog();
        }
        for (String pkg : ENTITY_PACKAGES) {
            try {
                // The nested class name is the domain, a dollar sign and the type name; for
                // example, domain Weather and name query try Weather$query under the domain
                // package first, then under the base package.
                Class<?> clazz = Class.forName(pkg + domain + "$" + name);
                // Only ClassNotFoundException moves on to the next package: a class that has no
                // public read(JsonNode) throws NoSuchMethodException at once, and an exception
                // inside read comes wrapped in InvocationTargetException.
                return (T) clazz.getMethod("read", JsonNode.class).invoke(null, node);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // NoSuchMethodException is reused here for a class that could not be found.
        throw new NoSuchMethodException("No entity type " + name + " in " + domain);
    }

    public static <T extends EntityType> ObjectNode writeEntityType(T entityType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Both write as an empty object, matching readEntityType, which ignores the node for them.
        if (entityType instanceof general || entityType instanceof dialog) {
            return objectMapper.createObjectNode();
        }
        // getMethod matches parameter types exactly, so a subclass instance needs a write declared
        // for its own exact class.
        return (ObjectNode) entityType.getClass().getMethod("write", entityType.getClass()).invoke(null, entityType);
    }

    /**
     * clazz is the element class of the slot's values; the Slot comes back raw, and the caller
     * gives V.
     */
    public static <V> Slot readSlot(JsonNode node, Class<?> clazz)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        List<V> values = new ArrayList<>();
        JsonNode valuesNode = node.get("values");
        // A missing values array gives an empty value list, not null.
        if (valuesNode != null) {
            for (JsonNode valueNode : valuesNode) {
                values.add((V) readValue(valueNode, clazz));
            }
        }
        Slot<V> slot = new Slot<>(values);
        if (node.has("resolution")) {
            List<Resolution> resolutions = new ArrayList<>();
            for (JsonNode r : node.get("resolution")) {
                // raw_value becomes null when absent, skill_value becomes an empty Optional when
                // absent, and ext keeps its JsonNode as it is.
                Resolution resolution = new Resolution(r.path("raw_value").asText(null),
                        Optional.ofNullable(r.has("skill_value") ? r.get("skill_value").asText() : null),
                        Optional.ofNullable(r.get("ext")));
                resolutions.add(resolution);
            }
            slot.setResolution(Optional.of(resolutions));
        }
        if (node.has("relation")) {
            // The whole relation node goes to the ValueRelation constructor.
            slot.setRelation(Optional.of(new ValueRelation(node.get("relation"))));
        }
        if (node.has("expression")) {
            // asText on a node that is not text gives its text form, so 3 becomes "3".
            slot.setExpression(Optional.of(node.get("expression").asText()));
        }
        if (node.has("scores")) {
            List<Double> scores = new ArrayList<>();
            for (JsonNode score : node.get("scores")) {
                // Each score is read with asDouble, so text that is not a number gives 0.0.
                scores.add(score.asDouble());
            }
            slot.setScores(Optional.of(scores));
        }
        if (node.has("hits")) {
            // Read as an int, so a fractional 2.7 becomes 2.
            slot.setHits(Optional.of(node.get("hits").asInt()));
        }
        return slot;
    }

    public static ObjectNode writeSlot(Object slotValue)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Anything that is not a Slot throws ClassCastException here.
        Slot<?> slot = (Slot<?>) slotValue;
        ObjectNode node = objectMapper.createObjectNode();
        // Always written, as an empty array when the slot has no values, so readSlot gets back an
        // empty list.
        ArrayNode values = node.putArray("values");
        for (Object value : slot.getValues()) {
            values.add(writeValue(value));
        }
        if (slot.getResolution().isPresent()) {
            ArrayNode resolutions = node.putArray("resolution");
            for (Resolution resolution : slot.getResolution().get()) {
                ObjectNode r = resolutions.addObject();
                // Written even when null, and then stored as a JSON null.
                r.put("raw_value", resolution.getRaw_value());
                // A null Optional and an empty Optional are both skipped.
                if (resolution.getSkill_value() != null && resolution.getSkill_value().isPresent()) {
                    r.put("skill_value", resolution.getSkill_value().get());
                }
                if (resolution.getExt() != null && resolution.getExt().isPresent()) {
                    r.set("ext", resolution.getExt().get());
                }
            }
        }
        if (slot.getRelation().isPresent()) {
            node.set("relation", slot.getRelation().get().toJsonNode());
        }
        if (slot.getExpression().isPresent()) {
            node.put("expression", slot.getExpression().get());
        }
        if (slot.getScores().isPresent()) {
            ArrayNode scores = node.putArray("scores");
            for (Double score : slot.getScores().get()) {
                scores.add(score);
            }
        }
        if (slot.getHits().isPresent()) {
            node.put("hits", slot.getHits().get());
        }
        return node;
    }

    private static Object readValue(JsonNode node, Class<?> clazz)
            throws IllegalAccessException, InvocationTargetException {
        // When the node already is an instance of clazz, as with a JsonNode element class, it is
        // kept unchanged.
        if (clazz.isInstance(node)) {
            return node;
        }
        // The first choice is a static read(JsonNode).
        Method read = staticMethod(clazz, "read", JsonNode.class);
        if (read != null) {
            return read.invoke(null, node);
        }
        read = staticMethod(clazz, "read", String.class);
        // A static read(String) is used only when it returns clazz or a subtype, and it gets the
        // node's text; for example, CategoryType.read receives the text of the category.
        if (read != null && clazz.isAssignableFrom(read.getReturnType())) {
            return read.invoke(null, node.asText());
        }
        // Otherwise objectMapper converts the node, so the Jackson annotations on clazz apply.
        return fromJsonNode(node, clazz);
    }

    private static JsonNode writeValue(Object value) throws IllegalAccessException, InvocationTargetException {
        if (value instanceof JsonNode) {
            return (JsonNode) value;
        }
        if (value != null) {
            // An enum constant with a body is an anonymous subclass, so the declaring class is
            // used to find the enum's own write.
            Class<?> clazz = value instanceof Enum ? ((Enum<?>) value).getDeclaringClass() : value.getClass();
            // write must take exactly that class, as DialogStatus.write(DialogStatus) does.
            Method write = staticMethod(clazz, "write", clazz);
            if (write != null) {
                Object written = write.invoke(null, value);
                // A String result becomes a text node directly, so DialogStatus.FINISH writes
                // "FINISH"; any other result is converted by objectMapper.
                return written instanceof String ? TextNode.valueOf((String) written) : toJsonNode(written);
            }
        }
        // Values whose class has no static write are converted by objectMapper.
        return toJsonNode(value);
    }

    private static Method staticMethod(Class<?> clazz, String name, Class<?> parameterType) {
        try {
            Method method = clazz.getMethod(name, parameterType);
            // A method of that name that is not static is treated as missing and also gives null.
            return Modifier.isStatic(method.getModifiers()) ? method : null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * An intention as an object of its id, name, category, sub_category, info, slots and task.
     * Typed slots are written entity by entity under their field names.
     */
    public static ObjectNode writeIntention(Intention<?> intention)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = objectMapper.createObjectNode();
        // These four are always written, and stored as JSON null when missing.
        node.put("id", intention.getId());
        node.put("name", intention.getName());
        node.put("category", intention.getCategory());
        node.put("sub_category", intention.getSubCategory());
        if (intention.getInfo() != null) {
            node.set("info", writeIntentionInfo(intention.getInfo()));
        }
        Object slots = intention.getSlots();
        // IntentionAction1 slots write one field per entity name. Any other slots object,
        // including the raw JsonNode that readIntention leaves, is written whole, and null slots
        // become an empty object.
        if (slots instanceof IntentionAction1) {
            ObjectNode slotsNode = node.putObject("slots");
            for (NamedValue<String, IntentionEntity<?, ?>> entry : ((IntentionAction1<?>) slots).entityNames()) {
                slotsNode.set(entry.name, writeValue(entry.value));
            }
        } else {
            node.set("slots", slots == null ? objectMapper.createObjectNode() : writeValue(slots));
        }
        // A null task field and an empty Optional both leave task out.
        if (intention.getTask() != null && intention.getTask().isPresent()) {
            node.set("task", intention.getTask().get());
        }
        return node;
    }

    /**
     * The slots stay a JsonNode; Intention.slotAs turns them into the registered action.
     */
    public static Intention<JsonNode> readIntention(JsonNode node) {
        // Missing text fields read as null; missing slots become an empty object node, which
        // writeIntention writes back unchanged.
        Intention<JsonNode> intention = new Intention<>(node.path("name").asText(null),
                node.has("info") ? IntentionInfo.read(node.get("info")) : null,
                node.has("slots") ? node.get("slots") : objectMapper.createObjectNode(),
                node.path("category").asText(null), node.path("sub_category").asText(null),
                node.path("id").asText(null));
        // An absent task gives an empty Optional.
        intention.setTask(Optional.ofNullable(node.get("task")));
        return intention;
    }

    private static ObjectNode writeIntentionInfo(IntentionInfo info) {
        ObjectNode node = objectMapper.createObjectNode();
        // These three are written unconditionally; the fields below appear only when their
        // Optional is non-null and present.
        node.put("domain", info.getDomain());
        node.put("query", info.getQuery());
        node.put("score", info.getScore());
        if (info.getDialogStatus() != null) {
            node.put("dialog_status", DialogStatus.write(info.getDialogStatus()));
        }
        putIfPresent(node, "dialog_round", info.getDialog_round());
        putIfPresent(node, "experiment", info.getExperiment());
        putIfPresent(node, "scenario", info.getScenario());
        putIfPresent(node, "confidence", info.getConfidence());
        putIfPresent(node, "dialog_trace_index", info.getDialog_trace_index());
        return node;
    }

    private static void putIfPresent(ObjectNode node, String name, Optional<?> value) {
        if (value != null && value.isPresent()) {
            // Converted by objectMapper, so a number stays a number and an object becomes a nested
            // object.
            node.set(name, toJsonNode(value.get()));
        }
    }

    /**
     * The action class is named by the action name, in the packages the entities are in, and is
     * read by its static read(JsonNode), as entity types are.
     */
    public static IntentionAction readAction(JsonNode slots, action.ActionName actionName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        for (String pkg : ENTITY_PACKAGES) {
            try {
                // Unlike entity types, the name has no domain part and no dollar part: it is only
                // the prefix plus the action name.
                Class<?> clazz = Class.forName(pkg + actionName.getName());
                // The result is cast to IntentionAction, so a read that returns another type
                // throws ClassCastException.
                return (IntentionAction) clazz.getMethod("read", JsonNode.class).invoke(null, slots);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new NoSuchMethodException("No action " + actionName.getName());
    }

    public static ObjectNode writeDialogTask(DialogTask<?> task)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = objectMapper.createObjectNode();
        node.put("name", task.getName());
        if (task.getAction() != null) {
            // Left out when no action is set.
            node.put("action", DialogTask.DialogAction.write(task.getAction()));
        }
        Object slots = task.getSlots();
        // Raw slots from readDialogTask are written as they are; any other slots must be an
        // EntityType, or the cast throws, and null slots fail inside writeEntityType at getClass.
        node.set("slots", slots instanceof JsonNode ? (JsonNode) slots : writeEntityType((EntityType) slots));
        if (task.getError_type().isPresent()) {
            node.put("error_type", DialogTask.ErrorType.write(task.getError_type().get()));
        }
        // Always written, as an empty array when there are none; getFocus_slots must not return
        // null.
        ArrayNode focusSlots = node.putArray("focus_slots");
        for (String slot : task.getFocus_slots()) {
            focusSlots.add(slot);
        }
        return node;
    }

    /**
     * The slots stay a JsonNode; DialogTask.slotAs reads them by the action's name.
     */
    public static DialogTask<Object> readDialogTask(JsonNode node) {
        DialogTask<Object> task = new DialogTask<>();
        task.setName(node.path("name").asText(null));
        // A missing action passes null to DialogAction.read.
        task.setAction(DialogTask.DialogAction.read(node.path("action").asText(null)));
        if (node.has("slots")) {
            // Without slots in the node, the task keeps whatever slots its constructor set.
            task.setSlots(node.get("slots"));
        }
        if (node.has("error_type")) {
            task.setError_type(DialogTask.ErrorType.read(node.get("error_type").asText()));
        }
        if (node.has("focus_slots")) {
            List<String> focusSlots = new ArrayList<>();
            for (JsonNode slot : node.get("focus_slots")) {
                focusSlots.add(slot.asText());
            }
            task.setFocus_slots(focusSlots);
        }
        return task;
    }

    /**
     * A SelfRelation is its intent and, when it has one, its executor slot.
     */
    public static ObjectNode writeIntentsWithRelation(IntentsWithRelation relation)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // SelfRelation is the only kind handled: any other relation throws
        // IllegalArgumentException, and null throws NullPointerException from getClass.
        if (!(relation instanceof SelfRelation)) {
            throw new IllegalArgumentException("Unknown relation " + relation.getClass().getName());
        }
        SelfRelation self = (SelfRelation) relation;
        ObjectNode node = objectMapper.createObjectNode();
        node.set("intent", writeIntention(self.getIntent()));
        if (self.getExecutor().isPresent()) {
            node.set("executor", writeSlot(self.getExecutor().get()));
        }
        return node;
    }

    public static IntentsWithRelation readIntentsWithRelation(JsonNode node)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The executor's values are read as IntentExecutor, through its static read methods when
        // it has them and through objectMapper otherwise.
        Optional<Slot<IntentExecutor>> executor = node.has("executor")
                ? Optional.<Slot<IntentExecutor>>of(readSlot(node.get("executor"), IntentExecutor.class))
                : Optional.<Slot<IntentExecutor>>empty();
        // The intent field must be present; a missing one passes null to readIntention, which
        // fails at node.path.
        return new SelfRelation(readIntention(node.get("intent")), executor);
    }

    public static <T> T fromJsonNode(JsonNode node, Class<T> clazz) {
        // Goes through the mapper's settings, so unknown enum names fall back to the default
        // constant and Optional fields are understood.
        return objectMapper.convertValue(node, clazz);
    }

    public static JsonNode toJsonNode(Object value) {
        return objectMapper.valueToTree(value);
    }

    public static String toJsonString(Object value) {
        // Checked Jackson failures are rethrown unchecked as IllegalArgumentException, with the
        // cause kept.
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
