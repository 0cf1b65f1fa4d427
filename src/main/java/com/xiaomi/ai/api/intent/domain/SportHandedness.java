/*
 * Models a handedness intent entity with a single optional slot holding a Handedness value. Unlike
 * the other domain entities, it keeps no entity_type. Read never calls IntentUtils.readEntityType,
 * write starts from a fresh empty object, and entityValue builds a new general on every call.
 */
package com.xiaomi.ai.api.intent.domain;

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

public class SportHandedness <T extends EntityType> extends IntentionEntity<T, general> {
    public enum Handedness {
        @JsonEnumDefaultValue Left(1, "Left"), Right(2, "Right");

        Handedness(int id, String name) {
            this.id = id;
            this.name = name;
        }

        private int id;
        private String name;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * Exact, case-sensitive scan by stored name. An unmatched or null name falls back to
         * values()[0], so find("left") returns Left while find("Right") returns Right. With two
         * constants declared, null is never returned.
         */
        public static Handedness find(String name) {
            for (Handedness enity : Handedness.values()) {
                if (enity.name.equals(name)) {
                    return enity;
                }
            }
            if (Handedness.values().length > 0) {
                return Handedness.values()[0];
            }
            return null;
        }

        public static Handedness read(String value) {
            return find(value);
        }

        /**
         * Returns the stored name, for example Right becomes "Right". A null argument throws
         * NullPointerException.
         */
        public static String write(Handedness value) {
            return value.getName();
        }
    }

    private Optional<Slot<Handedness>> handedness = (Optional<Slot<Handedness>>) Optional.EMPTY;

    public SportHandedness() {
    }

    /**
     * forceEntity is not used, so the result depends only on the "handedness" key.
     */
    public static SportHandedness read(JsonNode node, Optional<String> forceEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SportHandedness entity = new SportHandedness();
        if (node.has("handedness")) {
            entity.setHandedness(IntentUtils.readSlot(node.get("handedness"), Handedness.class));
        }
        return entity;
    }

    public static JsonNode write(SportHandedness entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from a plain empty object because there is no payload node to extend. An unset
        // slot therefore writes {}.
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (entity.handedness.isPresent()) {
            node.set("handedness", IntentUtils.writeSlot((Slot) entity.handedness.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        // Builds a new general and casts it unchecked to T. Nothing is stored, so each call
        // returns a different instance.
        return (T) new general();
    }

    public Optional<Slot<Handedness>> getHandedness() {
        return handedness;
    }

    public SportHandedness setHandedness(Slot<Handedness> value) {
        this.handedness = Optional.of(value);
        return this;
    }

}
