/*
 * Maps a projector intent between a Jackson tree and this object: a required entity type plus
 * seven optional slots (device, room, is_all_to_operate, sub_category, service_entity,
 * description, timing). read takes the entity type from the intent through
 * IntentUtils.readEntityType, then copies each slot whose key is present. write starts from the
 * node that writeEntityType produces for the entity type and adds each present slot under the same
 * key. The nested EntityType classes volume, request, mode, inputSource and autoFocus each carry
 * their own static read and write over their own fields, and ProjectorMode turns mode names into
 * constants.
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

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

public class Projector<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each slot field is an Optional that both constructors set to EMPTY. An absent slot is EMPTY
     * rather than null, so write and callers test isPresent.
     */
    private Optional<Slot<String>> device ;
    private Optional<Slot<String>> room ;
    private Optional<Slot<Boolean>> is_all_to_operate ;
    private Optional<Slot<String>> sub_category ;
    private Optional<Slot<String>> service_entity ;
    private Optional<Slot<String>> description ;
    /**
     * timing holds a Miai.Datetime slot, the one slot here that is neither a string nor a boolean.
     */
    private Optional<Slot<Miai.Datetime>> timing ;
    @Required
    private T entity_type;

    /**
     * Every slot starts EMPTY so that write's isPresent checks skip slots never set; entity_type
     * stays null until setEntityType.
     */
    public Projector() {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    }

    /**
     * Same EMPTY defaults as the no-arg constructor, plus the given entity type.
     */
    public Projector(T entity_type) {
        this.device = (Optional<Slot<String>>) Optional.EMPTY;
        this.room = (Optional<Slot<String>>) Optional.EMPTY;
        this.is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
        this.sub_category = (Optional<Slot<String>>) Optional.EMPTY;
        this.service_entity = (Optional<Slot<String>>) Optional.EMPTY;
        this.description = (Optional<Slot<String>>) Optional.EMPTY;
        this.timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
        this.entity_type = entity_type;
    }

    public static Projector read(JsonNode intent, Optional<String> intentName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        // The entity type is read first, from the same intent node the slots come from, with
        // "Projector" passed to readEntityType alongside intentName. If that call throws, no slot
        // is read.
        Projector t = new Projector<>(IntentUtils.readEntityType(intent, "Projector",intentName));
        // Each slot is set only when intent.has returns true for its key. Otherwise the field keeps
        // its EMPTY default.
        if(intent.has("device")) {
            // Each child node goes to readSlot with the Java type its slot holds: String here,
            // Boolean for is_all_to_operate and Miai.Datetime for timing.
            Slot<String> device_slot = IntentUtils.readSlot(intent.get("device"),
                    String.class);
            t.setDevice(device_slot);
        }
        if(intent.has("room")) {
            Slot<String> room_slot = IntentUtils.readSlot(intent.get("room"),
                    String.class);
            t.setRoom(room_slot);
        }
        // A present key sets the slot whatever value it carries, so presence and the flag's value
        // are tracked apart.
        if(intent.has("is_all_to_operate")) {
            Slot<Boolean> is_all_to_operate_slot = IntentUtils.readSlot(intent.get("is_all_to_operate"),
                    Boolean.class);
            t.setIsAllToOperate(is_all_to_operate_slot);
        }
        if(intent.has("sub_category")) {
            Slot<String> sub_category_slot = IntentUtils.readSlot(intent.get("sub_category"),
                    String.class);
            t.setSubCategory(sub_category_slot);
        }
        if(intent.has("service_entity")) {
            Slot<String> service_entity_slot = IntentUtils.readSlot(intent.get("service_entity"),
                    String.class);
            t.setServiceEntity(service_entity_slot);
        }
        if(intent.has("description")) {
            Slot<String> description_slot = IntentUtils.readSlot(intent.get("description"),
                    String.class);
            t.setDescription(description_slot);
        }
        if(intent.has("timing")) {
            Slot<Miai.Datetime> timing_slot = IntentUtils.readSlot(intent.get("timing"),
                    Miai.Datetime.class);
            t.setTiming(timing_slot);
        }
        // Keys other than the seven slot names are not looked at in this method.
        return t;
    }

    /**
     * The node returned is the entity-type node itself with the slots added, and exceptions from
     * writeEntityType and writeSlot pass through unchanged.
     */
    public static JsonNode write(Projector value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException{
        // Slots are added onto the node written for the entity type, so it must be an ObjectNode or the
        // cast throws ClassCastException.
        ObjectNode node = (ObjectNode)IntentUtils.writeEntityType(value.entity_type);
        // Keys are set in a fixed order after the entity-type fields. ObjectNode.set replaces any
        // field of the same name already on the node, so a slot wins over an entity-type field
        // called, for example, "room".
        if(value.device.isPresent()) {
            node.set("device", IntentUtils.writeSlot((Slot)value.device.get()));
        }
        if(value.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot)value.room.get()));
        }
        if(value.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot)value.is_all_to_operate.get()));
        }
        if(value.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot)value.sub_category.get()));
        }
        if(value.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot)value.service_entity.get()));
        }
        if(value.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot)value.description.get()));
        }
        if(value.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot)value.timing.get()));
        }
        // An unset slot leaves no key at all rather than a null field, so reading this output back
        // keeps that slot EMPTY.
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the stored entity type, or null if it was never set.
        return this.entity_type ;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    /**
     * Each setter wraps its argument with Optional.of and returns this for chaining.
     * Optional.of maps null to EMPTY, so passing null clears the slot.
     */
    public Projector setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }
    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Projector setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Projector setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }
    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Projector setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }
    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Projector setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }
    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Projector setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public Projector setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * Replaces the entity type that write serializes first; a null passed here reaches
     * writeEntityType unchanged.
     */
    @Required
    public Projector setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

/**
 * Mode names for the name slot of the mode entity type. Silent is the only constant, so find
 * returns Silent for any input, whether it matches or not.
 */
public enum ProjectorMode{
    @JsonEnumDefaultValue
    Silent(1,"Silent")
    ;
    /**
     * id is exposed only through getId; find and write use name alone.
     */
    private int id ;
    private String name ;

    ProjectorMode(int id,String name) {
        this.id = id ;
        this.name = name ;
    }

    public int getId() {
        return id ;
    }
    public String getName() {
        return name ;
    }

    /**
     * Returns the first constant whose name equals the argument, otherwise the first constant.
     * With Silent alone, find("Loud") and find(null) both give Silent.
     */
    public static ProjectorMode find(String name) {
        for(ProjectorMode item : values()) {
            if(item.name.equals(name)) {
                return item;
            }
        }
        if(values().length > 0) {
            return values()[0];
        }
        return null;
    }

    public static ProjectorMode read(String content) {
        return find(content);
    }

    /**
     * Gives the name string that read accepts; a null value throws NullPointerException.
     */
    public static String write(ProjectorMode value) {
        return value.getName();
    }
}

        /**
         * Entity type holding an optional numeric value slot. read fills it only when the node has
         * "value", and write adds "value" only when it is set, so an empty node reads back as a
         * volume with no value and writes again as an empty node.
         */
        public static class volume implements EntityType {
            private Optional<Slot<Miai.Number>> value ;

            public volume() {
                this.value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
            }

            public static volume read(JsonNode intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                volume slot = new volume() ;
                if(intent.has("value")) {
                    Slot<Miai.Number> value_slot = IntentUtils.readSlot(intent.get("value"),
                            Miai.Number.class);
                    slot.setValue(value_slot);
                }
                return slot;
            }

            public static ObjectNode write(volume slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                if(slot.value.isPresent()) {
                    node.set("value", IntentUtils.writeSlot(slot.value.get()));
                }
                return node;
            }

                public Optional<Slot<Miai.Number>> getValue() {
                    return value;
                }

                public volume setValue(Slot<Miai.Number> value) {
                    this.value = Optional.of(value);
                    return this;
                }
            }

                 /**
                  * Entity type with one required query slot held directly, not in an Optional, so
                  * it is null until the constructor or setQuery gives it a value.
                  */
                 public static class request implements EntityType {
                    @Required
                    private Slot<String> query;

                    public request() {
                    }

                    public request(Slot<String> query) {
                        this.query = query;
                    }

                    public static request read(JsonNode intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                        request slot = new request() ;
                        // There is no intent.has check here. Whatever intent.get gives for "query"
                        // goes straight to readSlot, even when the key is absent.
                        slot.setQuery(IntentUtils.readSlot(intent.get("query"),
                                String.class));
                        return slot;
                    }

                    public static ObjectNode write(request slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                        // query is written with no presence check, so a request made with the
                        // no-arg constructor and never given a query passes null to writeSlot.
                        node.set("query", IntentUtils.writeSlot(slot.query));
                        return node;
                    }

                    @Required
                    public Slot<String> getQuery() {
                        return query;
                    }

                    @Required
                    public request setQuery(Slot<String> query) {
                        // setQuery stores the slot as given, null included, because this field is
                        // not an Optional.
                        this.query = query;
                        return this;
                    }
                }

            /**
             * Entity type whose optional name slot holds a ProjectorMode; the child node is passed
             * to readSlot with ProjectorMode.class.
             */
            public static class mode implements EntityType {
            private Optional<Slot<ProjectorMode>> name ;

            public mode() {
                this.name = (Optional<Slot<ProjectorMode>>) Optional.EMPTY;
            }

            /**
             * Follows the same present-key pattern as volume.read, so a node without "name" leaves
             * name EMPTY.
             */
            public static mode read(JsonNode intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                mode slot = new mode() ;
                if(intent.has("name")) {
                    Slot<ProjectorMode> name_slot = IntentUtils.readSlot(intent.get("name"),
                            ProjectorMode.class);
                    slot.setName(name_slot);
                }
                return slot;
            }

            public static ObjectNode write(mode slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                // name is written only when set, so a mode with no name writes an empty object
                // node.
                if(slot.name.isPresent()) {
                    node.set("name", IntentUtils.writeSlot(slot.name.get()));
                }
                return node;
            }

                public Optional<Slot<ProjectorMode>> getName() {
                    return name;
                }

                public mode setName(Slot<ProjectorMode> name) {
                    this.name = Optional.of(name);
                    return this;
                }
            }

            /**
             * Same shape as mode, but its name slot is read as String rather than as a
             * ProjectorMode.
             */
            public static class inputSource implements EntityType {
            private Optional<Slot<String>> name ;

            public inputSource() {
                this.name = (Optional<Slot<String>>) Optional.EMPTY;
            }

            public static inputSource read(JsonNode intent) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                inputSource slot = new inputSource() ;
                if(intent.has("name")) {
                    Slot<String> name_slot = IntentUtils.readSlot(intent.get("name"),
                            String.class);
                    slot.setName(name_slot);
                }
                return slot;
            }

            public static ObjectNode write(inputSource slot) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
                ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                if(slot.name.isPresent()) {
                    node.set("name", IntentUtils.writeSlot(slot.name.get()));
                }
                return node;
            }

                public Optional<Slot<String>> getName() {
                    return name;
                }

                public inputSource setName(Slot<String> name) {
                    this.name = Optional.of(name);
                    return this;
                }
            }

                /**
                 * No fields. read ignores its input, and write returns the node from
                 * objectMapper.createObjectNode() unchanged.
                 */
                public static class autoFocus implements EntityType {
                    public static autoFocus read(JsonNode intent) {
                        autoFocus slot = new autoFocus() ;
                        return slot;
                    }

                    public static ObjectNode write(autoFocus slot) {
                        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
                        return node;
                    }
                }

}
