package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonnode.JsonObjectNode;

import annotation.EnumNameMarker;

/**
 * Device entity made of the required entity type plus seven optional slots. The nested mode,
 * leftTime and cooking classes are EntityType implementations that can serve as T.
 */
public class PressureCooker<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    private OptionalValue<Slot<String>> description;
    private OptionalValue<Slot<String>> device;
    private OptionalValue<Slot<Boolean>> is_all_to_operate;
    private OptionalValue<Slot<String>> room;
    private OptionalValue<Slot<String>> service_entity;
    private OptionalValue<Slot<String>> sub_category;
    private OptionalValue<Slot<Miai.Datetime>> timing;

    /**
     * A key missing from the node leaves its slot EMPTY, as set by the constructor. A present key
     * is read with the slot's value type, for example is_all_to_operate as Boolean and timing as
     * Miai.Datetime.
     */
    public static PressureCooker read(JsonNode jsonNode, OptionalValue<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PressureCooker content = new PressureCooker(IntentUtils.<EntityType>readEntityType(jsonNode, "PressureCooker", literalIdentifier));
        if (jsonNode.has("device"))
            content.setDevice(IntentUtils.readSlot(jsonNode.get("device") , String.class));
        if (jsonNode.has("room"))
            content.setRoom(IntentUtils.readSlot(jsonNode.get("room") , String.class));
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

    
    public static JsonNode write(PressureCooker payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type's object is the base, and slot keys are added on top only for present
        // slots. An absent slot therefore produces no key at all rather than a null value.
        JsonObjectNode jsonNode = ((JsonObjectNode) IntentUtils.writeEntityType(payload.entity_type));
        // These key strings must match the ones read uses, or a value written here will not come
        // back on read.
        if (payload.device.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.device.get()), "device");
        if (payload.room.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.room.get()), "room");
        if (payload.is_all_to_operate.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.is_all_to_operate.get()), "is_all_to_operate");
        if (payload.sub_category.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.sub_category.get()), "sub_category");
        if (payload.service_entity.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.service_entity.get()), "service_entity");
        if (payload.description.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.description.get()), "description");
        if (payload.timing.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.timing.get()), "timing");
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getDescription() {
        return description;
    }

    public OptionalValue<Slot<String>> getDevice() {
        return device;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    public OptionalValue<Slot<String>> getRoom() {
        return room;
    }

    public OptionalValue<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    public OptionalValue<Slot<String>> getSubCategory() {
        return sub_category;
    }

    public OptionalValue<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    public PressureCooker setDescription(Slot<String> description) {
        this.description = OptionalValue.of(description);
        return this;
    }

    public PressureCooker setDevice(Slot<String> device) {
        this.device = OptionalValue.of(device);
        return this;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Required
    public PressureCooker setEntityType(T entityType) {
        this.entity_type = (T) entityType;
        return this;
    }

    public PressureCooker setIsAllToOperate(Slot<Boolean> isAllToOperate) {
        this.is_all_to_operate = OptionalValue.of(isAllToOperate);
        return this;
    }

    public PressureCooker setRoom(Slot<String> room) {
        this.room = OptionalValue.of(room);
        return this;
    }

    public PressureCooker setServiceEntity(Slot<String> serviceEntity) {
        this.service_entity = OptionalValue.of(serviceEntity);
        return this;
    }

    public PressureCooker setSubCategory(Slot<String> subCategory) {
        this.sub_category = OptionalValue.of(subCategory);
        return this;
    }

    public PressureCooker setTiming(Slot<Miai.Datetime> timing) {
        this.timing = OptionalValue.of(timing);
        return this;
    }

    /**
     * The no-argument form leaves entity_type null, while every slot starts EMPTY.
     */
    public PressureCooker () {
        super();
        this.description = OptionalValue.EMPTY;
        this.device = OptionalValue.EMPTY;
        this.is_all_to_operate = OptionalValue.EMPTY;
        this.room = OptionalValue.EMPTY;
        this.service_entity = OptionalValue.EMPTY;
        this.sub_category = OptionalValue.EMPTY;
        this.timing = OptionalValue.EMPTY;
    }

    /**
     * Uses the same slot defaults as the no-argument constructor; only entity_type differs. A new
     * slot needs its EMPTY default in both constructors, otherwise its isPresent check in write
     * would run on null.
     */
    public PressureCooker (T entityType) {
        super();
        this.description = OptionalValue.EMPTY;
        this.device = OptionalValue.EMPTY;
        this.is_all_to_operate = OptionalValue.EMPTY;
        this.room = OptionalValue.EMPTY;
        this.service_entity = OptionalValue.EMPTY;
        this.sub_category = OptionalValue.EMPTY;
        this.timing = OptionalValue.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * Entity type naming a cooking program. Its single slot holds a PressureCookMode.
     */
    public static class mode implements EntityType {
        private OptionalValue<Slot<PressureCookMode>> name;

        /**
         * A node without a name key leaves the slot EMPTY. A present name is mapped through
         * PressureCookMode.
         */
        public static mode read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode content = new mode();
            if (jsonNode.has("name"))
                content.setName(IntentUtils.readSlot(jsonNode.get("name") , PressureCookMode.class));
            return content;
        }

        
        public static JsonObjectNode write(mode payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from a fresh empty object, so a mode with no name writes as {}.
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (payload.name.isPresent())
                jsonNode.put(IntentUtils.writeSlot(payload.name.get()), "name");
            return jsonNode;
        }

        public OptionalValue<Slot<PressureCookMode>> getName() {
            return name;
        }

        public mode setName(Slot<PressureCookMode> name) {
            this.name = OptionalValue.of(name);
            return this;
        }

        public mode
                () {
            super();
            this.name = OptionalValue.EMPTY;
        }
    }

    /**
     * Entity type with no fields. read ignores the node and write always returns an empty object.
     */
    public static class leftTime implements EntityType {
        public static leftTime read(JsonNode jsonNode) {
            leftTime content = new leftTime();
            return content;
        }

        
        public static JsonObjectNode write(leftTime payload) {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            return jsonNode;
        }
    }

    /**
     * Same shape as mode, except the slot and its JSON key are called "mode" instead of "name".
     */
    public static class cooking implements EntityType {
        private OptionalValue<Slot<PressureCookMode>> mode;

        public static cooking read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            cooking content = new cooking();
            if (jsonNode.has("mode"))
                content.setMode(IntentUtils.readSlot(jsonNode.get("mode") , PressureCookMode.class));
            return content;
        }

        
        public static JsonObjectNode write(cooking payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
            if (payload.mode.isPresent())
                jsonNode.put(IntentUtils.writeSlot(payload.mode.get()), "mode");
            return jsonNode;
        }

        public OptionalValue<Slot<PressureCookMode>> getMode() {
            return mode;
        }

        public cooking setMode(Slot<PressureCookMode> mode) {
            this.mode = OptionalValue.of(mode);
            return this;
        }

        public cooking
                () {
            super();
            this.mode = OptionalValue.EMPTY;
        }
    }

    /**
     * Ids run 1 to 11 in declaration order, and each name string equals its constant's name.
     */
    public enum PressureCookMode {
        @EnumNameMarker
        MultigrainPorridge(1, "MultigrainPorridge"), RedMeat(2, "RedMeat"), Poultry(3, "Poultry"), Beans(4, "Beans"), Tendons(5, "Tendons"), LowTemperature(6, "LowTemperature"), OpenLid(7, "OpenLid"), ReheatRice(8, "ReheatRice"), Soup(9, "Soup"), KeepWarm(10, "KeepWarm"), Reheat(11, "Reheat");
        private int id;
        private String name;
        
        PressureCookMode(int id, String name) {
            this.id = id;
            this.name = name;
        }
        
        /**
         * Matches name exactly and case-sensitively. An unknown or null name does not fail but
         * falls back to the first constant, so "reheat" yields MultigrainPorridge, not Reheat.
         */
        public static PressureCookMode find(String name) {
            for (PressureCookMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            // values() always has eleven entries here, so the null branch is never reached.
            return values().length > 0 ? values()[0] : null;
        }
        
        /**
         * Inverse from name to enum
         */
        public static PressureCookMode read(String name) {
            // Shares find's fallback, so a bad name silently reads as MultigrainPorridge.
            return find(name);
        }
        
        /**
         * Inverse from enum to name
         */
        public static String write(PressureCookMode instance) {
            // Returns the same name string that find matches on, so writing a constant and reading
            // it back gives the same constant.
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
