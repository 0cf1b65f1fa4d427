/*
 * Holds one recognized intent: a name, a category and sub-category, an info record, a slots
 * payload of type S, a random id, and an optional dialog task kept as a JSON tree. Jackson reads
 * and writes it only through IntentionDeSerializer and IntentionSerializer, and both hand the work
 * to IntentUtils. The newInstance factories take the intent name from the action's ActionName and
 * store the action object itself as the slots. Two of the factories also take the category pair
 * from that ActionName. The slot accessors first turn the whole intention into a JSON tree with
 * IntentUtils.writeIntention and then read its "slots" member, rather than reading the slots field
 * directly.
 */
package com.xiaomi.ai.api.intent;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.xiaomi.common.Optional;

@JsonDeserialize(using = IntentionDeSerializer.class)
@JsonSerialize(using = IntentionSerializer.class)
public class Intention<S> {
    private IntentionInfo info;
    private String id;
    private String name;
    private S slots;
    private String category;
    private String sub_category;
    /**
     * Starts as Optional.EMPTY rather than null, so dialogTask() and getTask() work on instances
     * built by constructors that never set a task.
     */
    private Optional<JsonNode> task = Optional.EMPTY;

    public Intention() {
    }

    /**
     * Joins the two 64-bit halves of a random UUID in hex. Long.toHexString drops leading zeros,
     * so the id is at most 32 characters and can be shorter. For example, a half equal to 0xab
     * contributes only "ab".
     */
    private static String genRequestId() {
        UUID uuid = UUID.randomUUID();
        return Long.toHexString(uuid.getMostSignificantBits()) +
                Long.toHexString(uuid.getLeastSignificantBits());
    }

    public static <A extends IntentionAction, S> Intention<S> newInstance(IntentionInfo info, A action, String category, String subCategory) {
        // The action object itself becomes the slots. The cast to S is unchecked, so nothing here
        // verifies that the action really is an S.
        return new Intention<S>(action.actionName().intentName(), info, (S) action, category, subCategory);
    }

    public static <A extends IntentionAction, S> Intention<S> newInstance(IntentionInfo info, A action) {
        // Unlike the four-argument factory, category and sub-category come from the action's
        // ActionName instead of from the caller.
        return new Intention<S>(action.actionName().intentName(), info, (S) action, action.actionName().getCategory(), action.actionName().getSubCategory());
    }

    public static <A extends IntentionAction, S> Intention<S> newInstance(IntentionInfo info, A action, DialogTask dialogTask) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The task is turned into JSON before any Intention exists, so a reflection failure in
        // writeDialogTask surfaces as one of the declared checked exceptions and nothing is built.
        JsonNode task = IntentUtils.writeDialogTask(dialogTask);
        return new Intention<S>(action.actionName().intentName(), info, (S) action, action.actionName().getCategory(), action.actionName().getSubCategory(), Optional.of(task));
    }

    public Optional<action.ActionName> actionName() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // An intent name with no registered ActionName yields EMPTY without touching slots.
        Optional<action.ActionName> actionNameOptionalValue = ActionFormatRegistry.findActionName(name);
        if (!actionNameOptionalValue.isPresent()) {
            return Optional.EMPTY;
        }
        // Requires slots to hold a JsonNode, as it does after deserialization. Re-reading the
        // action from that tree gives the ActionName built from its actual entities.
        action.ActionName actionName = IntentUtils.readAction((JsonNode) slots, actionNameOptionalValue.get()).actionName();
        return new Optional<action.ActionName>(actionName);
    }

    public Optional<DialogTask> dialogTask() {
        if (!task.isPresent()) {
            return Optional.EMPTY;
        }
        // The stored tree is decoded again on every call; no DialogTask object is cached.
        return Optional.of(IntentUtils.readDialogTask(task.get()));
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public IntentionInfo getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public S getSlots() {
        return slots;
    }

    public String getSubCategory() {
        return sub_category;
    }

    public Optional<JsonNode> getTask() {
        return task;
    }

    /**
     * 获取槽位 slot val
     */
    public <V> Optional<Slot<V>> slot(String slotName, Class<?> clazz) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Serializes the whole intention on every call. If "slots" has no member named slotName,
        // get returns null and readSlot receives null.
        JsonNode intentJsonNode = IntentUtils.writeIntention(this);
        JsonNode slotJsonNode = intentJsonNode.get("slots").get(slotName);
        Slot<V> slotValue = IntentUtils.readSlot(slotJsonNode, clazz);
        return Optional.of(slotValue);
    }

    /**
     * Converts slots to the registered action type only when slots is still a raw JsonNode and the
     * name is registered. Otherwise it returns slots unchanged, so A is checked only where the
     * caller uses the result.
     */
    public <A> A slotAs() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Optional<action.ActionName> actionNameOptionalValue = ActionFormatRegistry.findActionName(this.getName());
        if (this.slots instanceof JsonNode && actionNameOptionalValue.isPresent()) {
            action.ActionName actionName = actionNameOptionalValue.get();
            return (A) IntentUtils.readAction((JsonNode) this.slots, actionName);
        }
        return (A) this.slots;
    }

    /**
     * Reads every member of the serialized "slots" object as a Slot whose values are JsonNode,
     * keyed by slot name. The result is a fresh HashMap, so its iteration order need not follow
     * the JSON order.
     */
    public Map<String, Slot<JsonNode>> slotMap() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonNode intentJsonNode = IntentUtils.writeIntention(this);
        JsonNode slotsJsonNode = intentJsonNode.get("slots");

        // This local map shadows the slots field for the rest of the method.
        Map<String, Slot<JsonNode>> slots = new HashMap<>();
        Iterator<Map.Entry<String, JsonNode>> iteratorField = slotsJsonNode.fields();

        while (iteratorField.hasNext()) {
            // each slotJsonNode
            Map.Entry<String, JsonNode> entry = iteratorField.next();
            JsonNode slotJsonNode = entry.getValue();
            String name = entry.getKey();
            Slot<JsonNode> slotValue = IntentUtils.readSlot(slotJsonNode, JsonNode.class);
            slots.put(name, slotValue);
        }
        return slots;
    }

    /**
     * Reads the slot's "values" array into a List. Because only List.class is passed, the element
     * type V is never checked, and the unchecked cast is suppressed.
     */
    @SuppressWarnings("unchecked")
    public <V> List<V> slotValue(String slotName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonNode intentJsonNode = IntentUtils.writeIntention(this);
        JsonNode slotJsonNode = intentJsonNode.get("slots").get(slotName);
        JsonNode slotValueArray = slotJsonNode.get("values");
        return IntentUtils.fromJsonNode(slotValueArray, List.class);
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDialogTask(DialogTask dialogTask) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonNode task = IntentUtils.writeDialogTask(dialogTask);
        // Replaces any task set before; the DialogTask is kept only in its JSON form.
        this.task = Optional.of(task);
    }

    public void setInfo(IntentionInfo info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlots(S slots) {
        this.slots = slots;
    }

    public void setSubCategory(String sub_category) {
        this.sub_category = sub_category;
    }

    public void setTask(Optional<JsonNode> task) {
        this.task = task;
    }

    /**
     * For example, category "media", sub-category "music" and name "Play" give "media.music.Play".
     * A null part prints as "null".
     */
    public String signature() {
        return this.category + "." + this.sub_category + "." + this.name;
    }

    public String toJsonString() {
        // Passes the object itself to IntentUtils, while toString first builds the tree with
        // writeIntention.
        return IntentUtils.toJsonString(this);
    }

    @Override
    public String toString() {
        try {
            // keeps the catch of JsonProcessingException below legal even where nothing in this block declares it
            if (false) {
                throw (JsonProcessingException) null;
            }
            // toString cannot declare checked exceptions, so each failure below is wrapped in a
            // RuntimeException.
            return IntentUtils.toJsonString(IntentUtils.writeIntention(this));
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Generates a fresh random id on every call; the task stays EMPTY.
     */
    public Intention(String name, IntentionInfo info, S slots, String category, String sub_category) {
        super();
        this.name = name;
        this.info = info;
        this.slots = slots;
        this.category = category;
        this.sub_category = sub_category;
        this.id = genRequestId();
    }

    /**
     * Uses the given id instead of generating one; the task stays EMPTY.
     */
    public Intention(String name, IntentionInfo info, S slots, String category, String sub_category, String id) {
        super();
        this.name = name;
        this.info = info;
        this.slots = slots;
        this.category = category;
        this.sub_category = sub_category;
        this.id = id;
    }

    /**
     * Same as the first constructor but with a task. Passing null here makes dialogTask() fail on
     * task.isPresent().
     */
    public Intention(String name, IntentionInfo info, S slots, String category, String sub_category, Optional<JsonNode> task) {
        super();
        this.name = name;
        this.info = info;
        this.slots = slots;
        this.category = category;
        this.sub_category = sub_category;
        this.task = task;
        this.id = genRequestId();
    }
}
