/*
 * Converts a Takeaway intent entity between Jackson JSON trees and Java objects. The entity pairs
 * a typed entity_type, one of the nested history, arrivalTime or trace kinds, with optional name
 * and city slots. read asks IntentUtils.readEntityType to resolve the type under the "Takeaway"
 * key with the prefetch hint, then fills the slots. write runs the other way: it starts from the
 * node that writeEntityType builds and adds only the slots that are set. Each nested kind has its
 * own static read and write pair for its own fields.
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

public class Takeaway<T extends EntityType> extends IntentionEntity<T, general> {
    public static class history implements EntityType {
        /**
         * datetime is required, so it is read with no entity.has check. If the key is missing,
         * entity.get returns null and that null is what readSlot receives.
         */
        public static history read(JsonNode entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


            history entity_instance = new history();
            entity_instance.setDatetime(IntentUtils.readSlot(entity.get("datetime"), Miai.Datetime.class));
            return entity_instance;
        }

        public static ObjectNode write(history entity)
                throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode entity_node = IntentUtils.objectMapper.createObjectNode();

            // Written unconditionally to match read. There is no isPresent guard because the field
            // is a plain Slot, not an Optional.
            entity_node.set("datetime", IntentUtils.writeSlot(entity.datetime));
            return entity_node;
        }

        @Required
        private Slot<Miai.Datetime> datetime;

        public history() {}
        public history(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
        }

        @Required
        public Slot<Miai.Datetime> getDatetime() {
            return datetime;
        }

        @Required
        public history setDatetime(Slot<Miai.Datetime> datetime) {
            this.datetime = datetime;
            return this;
        }
    }

    public static class arrivalTime implements EntityType {
        /**
         * arrivalTime has no slots, so read ignores its input and returns an empty instance, and
         * write yields an empty object.
         */
        public static arrivalTime read(JsonNode entity) {


            arrivalTime entity_instance = new arrivalTime();
            return entity_instance;
        }

        public static ObjectNode write(arrivalTime entity) {
            ObjectNode entity_node = IntentUtils.objectMapper.createObjectNode();

            return entity_node;
        }


        public arrivalTime() {}
    }

    public static class trace implements EntityType {
        /**
         * Like arrivalTime, trace carries no slots, so read ignores its input and write always
         * returns a new empty ObjectNode.
         */
        public static trace read(JsonNode entity) {


            trace entity_instance = new trace();
            return entity_instance;
        }

        public static ObjectNode write(trace entity) {
            ObjectNode entity_node = IntentUtils.objectMapper.createObjectNode();

            return entity_node;
        }


        public trace() {}
    }

    public static Takeaway read(JsonNode entity, Optional<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        // The entity type is resolved first so the instance can be built with it. The optional
        // slots are then filled only when entity.has holds for their key.
        Takeaway instance = new Takeaway(IntentUtils.readEntityType(entity, "Takeaway", prefetch));
        // Jackson's has is true for a key whose value is an explicit JSON null, so such a key
        // still reaches readSlot, as a NullNode.
        if (entity.has("name")) {
            instance.setName(IntentUtils.readSlot(entity.get("name"), String.class));
        }
        if (entity.has("city")) {
            instance.setCity(IntentUtils.readSlot(entity.get("city"), Miai.City.class));
        }
        return instance;
    }

    public static JsonNode write(Takeaway instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are set on the same node the type was written to, so name and city sit beside the
        // type's own fields. ObjectNode.set replaces any earlier value stored under the same key.
        JsonNode result = IntentUtils.writeEntityType(instance.entity_type);

        // The cast assumes writeEntityType returned an ObjectNode. Any other JsonNode fails here with
        // ClassCastException.
        ObjectNode entity = (ObjectNode) result;
        // Unset slots are left out, and read leaves absent keys EMPTY, so an unset slot stays
        // unset across a write followed by a read.
        if (instance.name.isPresent()) {
            // The parameter is the raw Takeaway type, so name.get() yields Object and must be cast
            // to Slot before writeSlot takes it.
            entity.set("name", IntentUtils.writeSlot((Slot) instance.name.get()));
        }
        if (instance.city.isPresent()) {
            entity.set("city", IntentUtils.writeSlot((Slot) instance.city.get()));
        }
        return entity;
    }

    @Required
    private T entity_type;
    /**
     * Starts as the shared EMPTY value. setName replaces it, and setName(null) makes it EMPTY.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;

    public Takeaway() {}
    public Takeaway(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Returns the same stored value as getEntityType.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Takeaway setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    public Takeaway setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    public Takeaway setCity(Slot<Miai.City> city) {
        this.city = Optional.of(city);
        return this;
    }

}
