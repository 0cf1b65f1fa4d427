/*
 * Converts the ambient-lamp intent between Jackson JSON and Java objects, storing a variant of
 * type T in entity_type; color, brightness and brightnessLevel are the variants declared here. The
 * outer read passes the node, the name "AmbientLamp" and the empty-slot flag to
 * IntentUtils.readEntityType and wraps the result, and the outer write passes entity_type to
 * IntentUtils.writeEntityType. Each variant maps one "value" key to a Slot and back, so reading
 * and then writing a variant keeps that key.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class AmbientLamp<T extends EntityType> extends IntentionEntity<T, general> {
    // 环境灯功能
    public static class color implements EntityType {
        // 切换环境灯为指定的某种颜色
        @Required
        private Slot<Miai.Color>  value;

        public color() {
        }

        /**
         * Builds the entity through the no-arg constructor and setValue. Jackson's get returns
         * null for a missing key, so an absent "value" reaches readSlot as null, while a null node
         * throws NullPointerException here.
         */
        public static color read(JsonNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            color entity = new color();
            entity.setValue(
                    IntentUtils.readSlot(node.get("value"), Miai.Color.class));
            return entity;
        }

        /**
         * Always sets "value" from the field itself, so the result has exactly one key even if
         * value was never assigned.
         */
        public static ObjectNode write(color entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            res.set("value", IntentUtils.writeSlot(entity.value));
            return res;
        }

        @Required
        public Slot<Miai.Color> getValue() {
            return this.value;
        }

        @Required
        public color setValue(Slot<Miai.Color>  value) {
            this.value = value;
            return this;
        }

        public color(Slot<Miai.Color>  value) {
            this.value = value;
        }
    }

    /**
     * Same shape as color but with an Integer slot; no range or sign check is made here, so any
     * integer readSlot produces is stored.
     */
    public static class brightness implements EntityType {

         // 调节环境灯亮度
        @Required
        private Slot<Integer>  value;

        public brightness() {
        }

        public static brightness read(JsonNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            brightness entity = new brightness();
            entity.setValue(
                    IntentUtils.readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static ObjectNode write(brightness entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            res.set("value", IntentUtils.writeSlot(entity.value));
            return res;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public brightness setValue(Slot<Integer>  value) {
            this.value = value;
            return this;
        }

        public brightness(Slot<Integer>  value) {
            this.value = value;
        }
    }

    // 亮度分档
    public static class brightnessLevel implements EntityType {


         // 调节环境灯亮度
        @Required
        private Slot<Integer>  value;

        public brightnessLevel() {
        }

        /**
         * Identical to brightness.read except for the class it builds; both variants write
         * {"value": n}, so the JSON alone does not show which of the two it came from.
         */
        public static brightnessLevel read(JsonNode node) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            brightnessLevel entity = new brightnessLevel();
            entity.setValue(
                    IntentUtils.readSlot(node.get("value"), Integer.class));
            return entity;
        }

        public static ObjectNode write(brightnessLevel entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
            final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
            res.set("value", IntentUtils.writeSlot(entity.value));
            return res;
        }

        @Required
        public Slot<Integer> getValue() {
            return this.value;
        }

        @Required
        public brightnessLevel setValue(Slot<Integer>  value) {
            this.value = value;
            return this;
        }

        public brightnessLevel(Slot<Integer>  value) {
            this.value = value;
        }
    }

    // 环境灯功能
    public static AmbientLamp read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Whatever readEntityType returns becomes entity_type unchanged; the raw constructor call
        // leaves T unchecked.
        return new AmbientLamp(
                IntentUtils.readEntityType(__jsonNode, "AmbientLamp", __emptySlotAsError));
    }

    public static JsonNode write(AmbientLamp entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // Throws ClassCastException if writeEntityType returns a JsonNode that is not an
        // ObjectNode.
        return (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
    }

    /**
     * Returns the stored variant itself, the same reference that getEntityType returns.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    private T entity_type;

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public AmbientLamp setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public AmbientLamp(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Leaves entity_type null until setEntityType runs.
     */
    public AmbientLamp() {
    }
}
