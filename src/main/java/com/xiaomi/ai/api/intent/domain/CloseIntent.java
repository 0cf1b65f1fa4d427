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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * Close intent with a required entity type and an optional keyword slot. The nested timer and
 * afterEvent are entity types it can carry.
 */
public class CloseIntent<T extends EntityType> extends IntentionEntity<T, general>
{

    /**
     * Event names used by the afterEvent name slot. find compares against the name field, not the
     * constant identifier, though the two are spelled the same here.
     */
    public static enum Event {
        @JsonEnumDefaultValue
        Music(1, "Music"), Radio(2, "Radio"), Album(3, "Album"), Playlist(4, "Playlist"), Broadcast(5, "Broadcast");

        private int id;

        private String name;

        Event(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * find enum member by string
         * 
         * @param string enum member name
         * @return enum member if name match, Or return first member of enum, Or null
         *         if no enum member.
         */
        public static Event find(String string) {
            for (Event e : Event.values()) {
                if (e.name.equals(string)) {
                    return e;
                }
            }
            // If nothing matches, including a null argument, this falls back to the first
            // constant, Music. The enum has members, so this never returns null. Reordering the
            // constants changes the fallback.
            return values().length > 0 ? values()[0] : null;
        }

        /**
         * An unknown name therefore reads as Music rather than failing.
         */
        public static Event read(String name) {
            return find(name);
        }

        /**
         * A null value throws NullPointerException.
         */
        public static String write(Event value) {
            return value.getName();
        }
    }

    public static class timer implements EntityType {

        private Optional<Slot<Miai.Duration>> duration;

        @SuppressWarnings("unchecked")
        public timer() {
            // Every optional field starts at Optional.EMPTY so that write can call isPresent() on it without a null
            // check.
            duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
        }

        public Optional<Slot<Miai.Duration>> getDuration() {
            return duration;
        }

        public timer setDuration(Slot<Miai.Duration> duration) {
            this.duration = Optional.of(duration);
            return this;
        }

        public static timer read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            timer entity = new timer();
            // An absent key leaves duration at its constructor value.
            if (node.has("duration")) {
                entity.setDuration(IntentUtils.readSlot(node.get("duration"), Miai.Duration.class));
            }
            return entity;
        }

        public static ObjectNode write(timer entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            // Only fields for which isPresent() is true are written. The key string must match the one
            // read uses, or the value will not survive a round trip.
            if (entity.duration.isPresent()) {
                node.set("duration", IntentUtils.writeSlot(entity.duration.get()));
            }
            return node;
        }
    }


    public static class afterEvent implements EntityType {

        private Optional<Slot<Event>> name;

        @SuppressWarnings("unchecked")
        public afterEvent() {
            name = (Optional<Slot<Event>>) Optional.EMPTY;
        }

        public Optional<Slot<Event>> getName() {
            return name;
        }

        public afterEvent setName(Slot<Event> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static afterEvent read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            afterEvent entity = new afterEvent();
            if (node.has("name")) {
                entity.setName(IntentUtils.readSlot(node.get("name"), Event.class));
            }
            return entity;
        }

        public static ObjectNode write(afterEvent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return node;
        }
    }

    private Optional<Slot<String>> keyword;

    @Required
    private T entity_type;

    @SuppressWarnings("unchecked")
    public CloseIntent() {
        // keyword must be initialised here because write calls isPresent() on it. entity_type stays null
        // until it is set, despite @Required.
        keyword = (Optional<Slot<String>>) Optional.EMPTY;
    }

    public CloseIntent(T entity_type) {
        this();
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    @Required
    public CloseIntent setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public CloseIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static CloseIntent read(JsonNode node, Optional<String> id) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The intent name passed is the literal "CloseIntent", so renaming the class does not
        // change it.
        CloseIntent intentionEntity = new CloseIntent(IntentUtils.readEntityType(node, "CloseIntent", id));
        if (node.has("keyword")) {
            intentionEntity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        return intentionEntity;
    }

    @SuppressWarnings("rawtypes")
    public static JsonNode write(CloseIntent data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The keyword is added to the node built for the entity type, so both end up in one
        // object. The ObjectNode cast throws ClassCastException if writeEntityType returns another node
        // type.
        ObjectNode objectNode = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        if (data.keyword.isPresent()) {
            // With the raw CloseIntent parameter the field's type argument is erased, so get()
            // yields Object and needs the Slot cast.
            objectNode.set("keyword", IntentUtils.writeSlot((Slot) data.keyword.get()));
        }
        return objectNode;
    }

}
