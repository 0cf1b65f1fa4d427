/*
 * Maps a RepeatMe intent between Jackson JSON nodes and objects. The object holds a required
 * entity type T, a required text slot and an optional integer repetition slot. read first resolves
 * T through IntentUtils.readEntityType with the tag "RepeatMe", then fills the slots. write
 * reverses this, adding the slot keys onto the node that IntentUtils.writeEntityType returns. Each
 * nested EntityType class has a static read and write pair. Only sayAnswer carries data, one
 * ObjectNode slot; the other four ignore their input and write an empty ObjectNode.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * RepeatMe 的specification实体类
 */
public class RepeatMe<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * RepeatMe 的EntityType组成部分sayAnswer实体类
     */
    public static class sayAnswer implements EntityType {
        /**
         * Holds a whole JSON object as the slot value. It is assigned only by the setter and the
         * one-argument constructor, and read goes through the setter.
         */
        @Required
        private Slot<ObjectNode> session_attribute;

        @Required
        public Slot<ObjectNode> getSessionAttribute() {
            return session_attribute;
        }

        /**
         * Returns this so calls can chain, as in new sayAnswer().setSessionAttribute(slot).
         */
        @Required
        public sayAnswer setSessionAttribute(Slot<ObjectNode> value) {
            this.session_attribute = value;
            return this;
        }

        public sayAnswer(Slot<ObjectNode> session_attribute) {
            this.session_attribute = session_attribute;
        }

        /**
         * Leaves session_attribute null until the setter runs; read uses this constructor and then
         * sets it.
         */
        public sayAnswer() {}

        /**
         * Reads "session_attribute" as an ObjectNode slot. Unlike the optional slots, the key is not
         * checked with node.has first.
         */
        public static sayAnswer read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            sayAnswer entity = new sayAnswer();
            entity.setSessionAttribute(IntentUtils.readSlot(node.get("session_attribute"), ObjectNode.class));
            return entity;
        }

        public static ObjectNode write(sayAnswer entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // The key is written on every call, with no presence check, because the slot is
            // required.
            node.set("session_attribute", IntentUtils.writeSlot(entity.session_attribute));
            return node;
        }
    }

    /**
     * RepeatMe 的EntityType组成部分name实体类
     */
    public static class name implements EntityType {
        /**
         * Marker type with no fields: the node is ignored and each call returns a new instance.
         */
        public static name read(JsonNode node) {
            return new name();
        }

        /**
         * Ignores the entity and returns IntentUtils.objectMapper.createObjectNode() with no keys added.
         */
        public static ObjectNode write(name entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * RepeatMe 的EntityType组成部分dialogueRepeat实体类
     */
    public static class dialogueRepeat implements EntityType {
        /**
         * Same empty read and write pair as name; no keys are read or written.
         */
        public static dialogueRepeat read(JsonNode node) {
            return new dialogueRepeat();
        }

        public static ObjectNode write(dialogueRepeat entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * RepeatMe 的EntityType组成部分command实体类
     */
    public static class command implements EntityType {
        /**
         * Same empty read and write pair as name.
         */
        public static command read(JsonNode node) {
            return new command();
        }

        public static ObjectNode write(command entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * RepeatMe 的EntityType组成部分comfort实体类
     */
    public static class comfort implements EntityType {
        /**
         * Same empty read and write pair as name.
         */
        public static comfort read(JsonNode node) {
            return new comfort();
        }

        public static ObjectNode write(comfort entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * The resolved entity type; getEntityType and entityValue both return this same field.
     */
    @Required
    private T entity_type;
    /**
     * Required slot, handled by read and write without a presence check.
     */
    @Required
    private Slot<String> text;
    /**
     * This slot is optional. It stays Optional.EMPTY until setRepetition is called, and write emits the key
     * only when repetition.isPresent() holds.
     */
    private Optional<Slot<Integer>> repetition = (Optional<Slot<Integer>>) Optional.EMPTY;

    /**
     * @return 实体类型
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * @return RepeatMe 的text槽
     */
    @Required
    public Slot<String> getText() {
        return text;
    }

    /**
     * @return RepeatMe 的repetition槽
     */
    public Optional<Slot<Integer>> getRepetition() {
        return repetition;
    }

    /**
     * 设置实体类型
     *
     * @return RepeatMe的specification实体类
     */
    @Required
    public RepeatMe setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * 设置text槽
     *
     * @return RepeatMe的specification实体类
     */
    @Required
    public RepeatMe setText(Slot<String> value) {
        this.text = value;
        return this;
    }

    /**
     * 设置repetition槽
     *
     * @return RepeatMe的specification实体类
     */
    public RepeatMe setRepetition(Slot<Integer> value) {
        // Wrapping the slot makes repetition.isPresent() hold, which is what makes write emit the
        // "repetition" key.
        this.repetition = Optional.of(value);
        return this;
    }

    public RepeatMe(T entity_type, Slot<String> text) {
        this.entity_type = entity_type;
        this.text = text;
    }

    /**
     * Leaves text null; read uses this constructor and sets text right after.
     */
    public RepeatMe(T entity_type) {
        this.entity_type = entity_type;
    }

    public RepeatMe() {}

    @Override
    public T entityValue() {
        return entity_type;
    }

    public static RepeatMe read(JsonNode node, Optional<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is resolved first, with the tag "RepeatMe" and debugMessage passed
        // through, and becomes the constructor argument.
        RepeatMe entity = new RepeatMe(IntentUtils.readEntityType(node, "RepeatMe", debugMessage));
        entity.setText(IntentUtils.readSlot(node.get("text"), String.class));
        // Example: a node with the entity type and "text" but no "repetition" key yields an entity
        // whose repetition stays Optional.EMPTY, and write then leaves that key out.
        if (node.has("repetition")) {
            entity.setRepetition(IntentUtils.readSlot(node.get("repetition"), Integer.class));
        }
        return entity;
    }

    /**
     * Cast to ObjectNode so the slot keys are added onto the entity type's own node rather than a
     * separate one.
     */
    public static JsonNode write(RepeatMe value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // text is set on every write, matching its unconditional read.
        node.set("text", IntentUtils.writeSlot(value.text));
        if (value.repetition.isPresent()) {
            node.set("repetition", IntentUtils.writeSlot((Slot) value.repetition.get()));
        }
        return node;
    }
}
