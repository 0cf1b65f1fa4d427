/*
 * Converts an intent entity made of its entity type and one optional city slot. read resolves the
 * type under "MiHome", and write begins from writeEntityType's node, so the city key, when
 * present, sits beside the entity type's own keys. Of the two nested EntityType implementations,
 * nearby carries nothing, while specified holds one required location slot under the key
 * "location".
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

public class MiHome<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The entity type is resolved under "MiHome" with ref passed through. city is read only when
     * has("city") passes; otherwise it stays Optional.EMPTY.
     */
    public static MiHome read(JsonNode jsonObjectNode, Optional<String> ref) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiHome<?> mihome = new MiHome<>(IntentUtils.readEntityType(jsonObjectNode, "MiHome", ref));
        if (jsonObjectNode.has("city")) {
            mihome.setCity(IntentUtils.readSlot(jsonObjectNode.get("city"), Miai.City.class));
        }
        return mihome;
    }

    public static JsonNode write(MiHome obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // writeEntityType must return an ObjectNode for the cast to hold. The city key is written only
        // when the wrapper's isPresent() test passes.
        ObjectNode jsonObjectNode = (ObjectNode) IntentUtils.writeEntityType(obj.getEntityType());
        if (obj.getCity().isPresent()) {
            // obj is raw, so get() yields Object. The cast to raw Slot is what writeSlot takes.
            jsonObjectNode.set("city", IntentUtils.writeSlot((Slot) obj.getCity().get()));
        }
        return jsonObjectNode;
    }

    /**
     * Always set by read through the one-argument constructor. After the no-arg constructor it is
     * null until setEntityType runs.
     */
    @Required
    private T entity_type;

    /**
     * setCity is the only method that fills this wrapper and none empties it, so after one call
     * write always emits city.
     */
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;

    /**
     * Marker type with no fields. It reads nothing and writes IntentUtils.objectMapper.createObjectNode().
     */
    public static class nearby implements EntityType {
        public static nearby read(JsonNode jsonObjectNode) {
            return new nearby();
        }

        public static ObjectNode write(nearby obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }

    }

    public static class specified implements EntityType {
        /**
         * location is fetched without a has() test, unlike city in the outer read, so a missing
         * key gives readSlot null from Jackson's get.
         */
        public static specified read(JsonNode jsonObjectNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            specified specified = new specified();
            specified.setLocation(IntentUtils.readSlot(jsonObjectNode.get("location"), Miai.Location.class));
            return specified;
        }

        /**
         * The new node holds only "location", written whether or not setLocation was ever called.
         */
        public static ObjectNode write(specified obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonObjectNode = IntentUtils.objectMapper.createObjectNode();
            jsonObjectNode.set("location", IntentUtils.writeSlot(obj.getLocation()));
            return jsonObjectNode;
        }

        @Required
        private Slot<Miai.Location> location;

        /**
         * Leaves location null until setLocation or read fills it.
         */
        public specified() {
        }

        public specified(Slot<Miai.Location> location) {
            this.location = location;
        }

        @Required
        public Slot<Miai.Location> getLocation() {
            return location;
        }

        /**
         * Returns this typed as specified. The class has no type parameter, so chaining keeps the
         * full type.
         */
        @Required
        public specified setLocation(Slot<Miai.Location> location) {
            this.location = location;
            return this;
        }

    }

    public MiHome() {
    }

    /**
     * This is the constructor read uses, and city stays Optional.EMPTY until setCity runs.
     */
    public MiHome(T entityType) {
        this.entity_type = entityType;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * write derives its base node from this value, so changing it changes everything in the output
     * but city.
     */
    @Required
    public MiHome setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * Wrapping with Optional.of is what makes the isPresent() test in write pass.
     */
    public MiHome setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }

}
