/*
 * Maps a RingTone intent between JSON nodes and objects. It holds a required entity type T,
 * resolved through IntentUtils.readEntityType with the tag "RingTone", plus an optional target
 * slot holding a RingType. read builds the entity from the type, then reads target only when the
 * key is present. write adds "target" to the entity type's node only when the slot is set.
 * RingType converts between its constants and their names, the form its read and write use.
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

/**
 * RingTone 的specification实体类
 */
public class RingTone<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * RingTone 的option类enum类
     */
    public enum RingType {
        /**
         * Jackson's marker for the constant used on unknown values when that deserialization
         * feature is enabled; find separately falls back to the first constant, which is also
         * Phone.
         */
        @JsonEnumDefaultValue
        Phone(1, "Phone"),
        Alarm(2, "Alarm"),
        Schedule(3, "Schedule"),
        Notice(4, "Notice");

        /**
         * id (1 to 4) is not consulted by find or write; matching and output use name alone.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        RingType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matches exact, case-sensitive names: find("Alarm") gives Alarm, while find("alarm") or
         * find(null) matches nothing and gets Phone.
         */
        public static RingType find(String value) {
            for (RingType v : values()) {
                if (v.name.equals(value)) {
                    return v;
                }
            }
            // unknown names fall back to the first constant
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static RingType read(String value) {
            return find(value);
        }

        /**
         * Writes the stored name, so Schedule becomes "Schedule"; a null type throws
         * NullPointerException.
         */
        public static String write(RingType type) {
            return type.getName();
        }
    }

    @Required
    private T entity_type;
    private Optional<Slot<RingType>> target = (Optional<Slot<RingType>>) Optional.EMPTY;

    /**
     * @return 实体类型
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * @return RingTone 的target槽
     */
    public Optional<Slot<RingType>> getTarget() {
        return target;
    }

    /**
     * 设置实体类型
     *
     * @return RingTone的specification实体类
     */
    @Required
    public RingTone setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * 设置target槽
     *
     * @return RingTone的specification实体类
     */
    public RingTone setTarget(Slot<RingType> value) {
        this.target = Optional.of(value);
        return this;
    }

    public RingTone(T entity_type) {
        this.entity_type = entity_type;
    }

    public RingTone() {}

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * target is read only when node.has finds the key. Otherwise it stays Optional.EMPTY.
     */
    public static RingTone read(JsonNode node, Optional<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        RingTone entity = new RingTone(IntentUtils.readEntityType(node, "RingTone", debugMessage));
        if (node.has("target")) {
            entity.setTarget(IntentUtils.readSlot(node.get("target"), RingType.class));
        }
        return entity;
    }

    public static JsonNode write(RingTone value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // With no target set, the output is exactly the entity type's node.
        if (value.target.isPresent()) {
            node.set("target", IntentUtils.writeSlot((Slot) value.target.get()));
        }
        return node;
    }
}
