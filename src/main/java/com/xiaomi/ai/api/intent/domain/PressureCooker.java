/*
 * Represents an intention entity of type T together with seven optional slots, and maps it to and
 * from Jackson JSON. read first decodes the entity type from the whole node via
 * IntentUtils.readEntityType under the tag "PressureCooker", then fills each slot whose key is
 * present. write reverses this: it takes the entity-type node and adds each present slot to it.
 * The nested classes are entity types with their own static read and write, and PressureCookMode
 * is the enum that their slots hold.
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

/**
 * T picks which entity type the instance carries, such as the nested mode, leftTime or cooking.
 * The seven slot fields are the same whatever T is.
 */
public class PressureCooker<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    /**
     * Each slot holds Optional.EMPTY until its setter runs, and write emits only present slots, so
     * an absent slot produces no key at all rather than a JSON null.
     */
    private Optional<Slot<String>> description;
    private Optional<Slot<String>> device;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> room;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> sub_category;
    /**
     * This is the only slot whose value is a Miai.Datetime rather than a String or Boolean, so
     * read asks readSlot for that class.
     */
    private Optional<Slot<Miai.Datetime>> timing;

    /**
     * Decodes the entity type from the same node first, then checks the seven slot keys one by one
     * with has. A missing key leaves its field EMPTY: input holding only "room" beside the
     * entity-type data yields a room slot and six EMPTY ones.
     */
    public static PressureCooker read(JsonNode jsonNode, Optional<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PressureCooker content = new PressureCooker(IntentUtils.<EntityType>readEntityType(jsonNode, "PressureCooker", literalIdentifier));
        // Jackson's has is true even when the key maps to an explicit JSON null, so such a value
        // is still handed to readSlot.
        if (jsonNode.has("device"))
            content.setDevice(IntentUtils.readSlot(jsonNode.get("device") , String.class));
        if (jsonNode.has("room"))
            content.setRoom(IntentUtils.readSlot(jsonNode.get("room") , String.class));
        // is_all_to_operate is the only slot read as Boolean; the others are String except timing.
        if (jsonNode.has("is_all_to_operate"))
            content.setIsAllToOperate(IntentUtils.readSlot(jsonNode.get("is_all_to_operate") , Boolean.class));
        if (jsonNode.has("sub_category"))
            content.setSubCategory(IntentUtils.readSlot(jsonNode.get("sub_category") , String.class));
        if (jsonNode.has("service_entity"))
            content.setServiceEntity(IntentUtils.readSlot(jsonNode.get("service_entity") , String.class));
        if (jsonNode.has("description"))
            content.setDescription(IntentUtils.readSlot(jsonNode.get("description") , String.class));
        if (jsonNode.has("timing"))
            content.setTiming(IntentUtils.readSlot(jsonNode.get("timing") , Miai.Datetime.class));
        return content;
    }

    
    /**
     * Starts from the node built for the entity type and adds each present slot under its key. The
     * cast to ObjectNode requires writeEntityType to return an object node; any other node type
     * makes the cast throw ClassCastException.
     */
    public static JsonNode write(PressureCooker payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonNode = ((ObjectNode) IntentUtils.writeEntityType(payload.entity_type));
        // payload is a raw PressureCooker, so its field generics are erased and get() yields
        // Object, and the (Slot) cast lets writeSlot accept it. Jackson's ObjectNode keeps
        // insertion order, so slot keys follow the entity-type keys in the order written here. A
        // key that writeEntityType already set is replaced by set.
        if (payload.device.isPresent())
            jsonNode.set("device", IntentUtils.writeSlot((Slot) payload.device.get()));
        if (payload.room.isPresent())
            jsonNode.set("room", IntentUtils.writeSlot((Slot) payload.room.get()));
        if (payload.is_all_to_operate.isPresent())
            jsonNode.set("is_all_to_operate", IntentUtils.writeSlot((Slot) payload.is_all_to_operate.get()));
        if (payload.sub_category.isPresent())
            jsonNode.set("sub_category", IntentUtils.writeSlot((Slot) payload.sub_category.get()));
        if (payload.service_entity.isPresent())
            jsonNode.set("service_entity", IntentUtils.writeSlot((Slot) payload.service_entity.get()));
        if (payload.description.isPresent())
            jsonNode.set("description", IntentUtils.writeSlot((Slot) payload.description.get()));
        if (payload.timing.isPresent())
            jsonNode.set("timing", IntentUtils.writeSlot((Slot) payload.timing.get()));
        return jsonNode;
    }

    /**
     * Returns the stored entity type as is. For an instance made with the no-argument constructor,
     * this is null until setEntityType is called.
     */
    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return description;
    }

    public Optional<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public PressureCooker setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public PressureCooker setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Required
    public PressureCooker setEntityType(T entityType) {
        this.entity_type = (T) entityType;
        return this;
    }

    public PressureCooker setIsAllToOperate(Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = Optional.of(isAllToOperate);
        return this;
    }

    public PressureCooker setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public PressureCooker setServiceEntity(Slot<String> serviceEntity) {
        this.service_entity = Optional.of(serviceEntity);
        return this;
    }

    public PressureCooker setSubCategory(Slot<String> subCategory) {
        this.sub_category = Optional.of(subCategory);
        return this;
    }

    public PressureCooker setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * Only the seven slots are set to EMPTY; entity_type stays null.
     */
    public PressureCooker () {
        super();
        this.description = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.timing = Optional.EMPTY;
    }

    /**
     * Does the same slot setup as the no-argument constructor, then stores the given entity type;
     * read creates its instances through this constructor.
     */
    public PressureCooker (T entityType) {
        super();
        this.description = Optional.EMPTY;
        this.device = Optional.EMPTY;
        this.is_all_to_operate = Optional.EMPTY;
        this.room = Optional.EMPTY;
        this.service_entity = Optional.EMPTY;
        this.sub_category = Optional.EMPTY;
        this.timing = Optional.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * An entity type carrying one optional slot whose value is a PressureCookMode. Its read and
     * write handle only the "name" key, and write leaves that key out when the slot is EMPTY.
     */
    public static class mode implements EntityType {
        private Optional<Slot<PressureCookMode>> name;

        public static mode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode content = new mode();
            if (jsonNode.has("name"))
                content.setName(IntentUtils.readSlot(jsonNode.get("name") , PressureCookMode.class));
            return content;
        }

        
        /**
         * payload is typed mode, not raw, so name.get() is already a Slot and needs no cast before
         * writeSlot.
         */
        public static ObjectNode write(mode payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (payload.name.isPresent())
                jsonNode.set("name", IntentUtils.writeSlot(payload.name.get()));
            return jsonNode;
        }

        public Optional<Slot<PressureCookMode>> getName() {
            return name;
        }

        public mode setName(Slot<PressureCookMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public mode
                () {
            super();
            this.name = Optional.EMPTY;
        }
    }

    /**
     * An entity type with no fields: read ignores its input, and write always returns a new empty
     * object node, so its JSON form is {}.
     */
    public static class leftTime implements EntityType {
        public static leftTime read(JsonNode jsonNode) {
            leftTime content = new leftTime();
            return content;
        }

        
        public static ObjectNode write(leftTime payload) {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Same shape as mode, but the PressureCookMode slot is stored and serialized under the key
     * "mode" instead of "name".
     */
    public static class cooking implements EntityType {
        private Optional<Slot<PressureCookMode>> mode;

        public static cooking read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            cooking content = new cooking();
            if (jsonNode.has("mode"))
                content.setMode(IntentUtils.readSlot(jsonNode.get("mode") , PressureCookMode.class));
            return content;
        }

        
        public static ObjectNode write(cooking payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (payload.mode.isPresent())
                jsonNode.set("mode", IntentUtils.writeSlot(payload.mode.get()));
            return jsonNode;
        }

        public Optional<Slot<PressureCookMode>> getMode() {
            return mode;
        }

        public cooking setMode(Slot<PressureCookMode> mode) {
            this.mode = Optional.of(mode);
            return this;
        }

        public cooking
                () {
            super();
            this.mode = Optional.EMPTY;
        }
    }

    /**
     * Each constant pairs a numeric id with a name string. Here every name equals the constant's
     * own identifier, and the ids run from 1 to 11 in declaration order.
     */
    public enum PressureCookMode {
        @JsonEnumDefaultValue
        MultigrainPorridge(1, "MultigrainPorridge"), RedMeat(2, "RedMeat"), Poultry(3, "Poultry"), Beans(4, "Beans"), Tendons(5, "Tendons"), LowTemperature(6, "LowTemperature"), OpenLid(7, "OpenLid"), ReheatRice(8, "ReheatRice"), Soup(9, "Soup"), KeepWarm(10, "KeepWarm"), Reheat(11, "Reheat");
        private int id;
        private String name;
        
        PressureCookMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        /**
         * Scans the constants linearly, comparing names exactly and case-sensitively. A name with
         * no match, such as "reheat" or null, returns values()[0], which is MultigrainPorridge.
         * The null branch is reached only by an enum with no constants, and this one has eleven.
         */
        public static PressureCookMode find(String name) {
            for (PressureCookMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            return values().length > 0 ? values()[0] : null;
        }
        
        /**
         * Inverse from name to enum
         */
        public static PressureCookMode read(String name) {
            // Delegates to find, so it shares the fallback to MultigrainPorridge instead of
            // throwing on an unknown name.
            return find(name);
        }
        
        /**
         * Inverse from enum to name
         */
        public static String write(PressureCookMode instance) {
            // Returns the stored name, which equals the identifier here, so write(read(s)) gives
            // back s for any valid name s. A null instance throws NullPointerException.
            return instance.getName();
        }
        
        public int getId() {
            return this.id;
        }
        
        public String getName() {
            return this.name;
        }
    }
}
