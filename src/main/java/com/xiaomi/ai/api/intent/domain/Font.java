/*
 * Converts a Font intent entity to and from Jackson JSON trees. read passes the node, the literal
 * "Font" and the optional name to IntentUtils.readEntityType and wraps the result, and write
 * passes the held entity type to IntentUtils.writeEntityType. The nested setting type holds one
 * optional opt slot whose values come from SetingOpt, which maps lowercase names to constants.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Font<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private T entity_type;

    /**
     * Font has no slot fields of its own, so the entity type from readEntityType is all that read
     * copies out of node.
     */
    public static Font read(JsonNode node, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new Font(
            IntentUtils.readEntityType(node, "Font", name)
        );
    }

    public static JsonNode write(Font font) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The result of writeEntityType is cast to ObjectNode and then returned as the wider
        // JsonNode; any other node kind would throw ClassCastException here.
        return (ObjectNode) IntentUtils.writeEntityType(font.entity_type);
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Font setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Font() {
    }

    public Font(T entity_type) {
        this.entity_type = entity_type;
    }

    public static class setting implements EntityType {
        /**
         * setting's constructor assigns Optional.EMPTY here because write calls opt.isPresent() without a null
         * check; a null opt would throw NullPointerException.
         */
        private Optional<Slot<SetingOpt>> opt;

        public static setting read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            setting thisEntity = new setting();
            // Without an opt key the field stays at Optional.EMPTY, so write leaves opt out and {}
            // becomes {} again.
            if (node.has("opt")) {
                thisEntity.setOpt(IntentUtils.readSlot(node.get("opt"), Font.SetingOpt.class));
            }
            return thisEntity;
        }

        public static ObjectNode write(setting thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (thisEntity.opt.isPresent()) {
                node.set("opt", IntentUtils.writeSlot(thisEntity.opt.get()));
            }
            return node;
        }

        public Optional<Slot<SetingOpt>> getOpt() {
            return this.opt;
        }

        public setting setOpt(Slot<SetingOpt> opt) {
            this.opt = Optional.of(opt);
            return this;
        }

        public setting() {
            this.opt = (Optional<Slot<SetingOpt>>) Optional.EMPTY;
        }
    }

    public enum SetingOpt {
        @JsonEnumDefaultValue Size(1, "size"),
        Style(2,"style");

        private int id;
        private String name;

        private SetingOpt(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * The scan compares the lowercase name strings case-sensitively, not the constant names:
         * find("style") gives Style, but find("Style") or find(null) gives Size through the
         * fallback, since String.equals(null) is false.
         */
        public static SetingOpt find(String name) {
            for (SetingOpt entity : SetingOpt.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            return SetingOpt.values().length > 0 ? SetingOpt.values()[0] : null;
        }

        public static SetingOpt read(String name) {
            return find(name);
        }

        /**
         * write(Style) gives "style", which read maps back to Style; a null argument throws
         * NullPointerException.
         */
        public static String write(SetingOpt that) {
            return that.getName();
        }

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }
    }
}
