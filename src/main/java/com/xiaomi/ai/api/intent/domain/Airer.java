/*
 * Models a clothes-airer request as an entity-type value plus seven optional slots, and converts
 * it to and from Jackson JSON trees. read resolves the entity type under the domain name "Airer"
 * and then fills each slot whose key is present; write builds on the entity-type node and adds one
 * key per present slot. The nested mode entity type carries an optional AirerMode name slot.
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
 * Slot fields start as Optional.EMPTY, and in this class only their setters ever replace them,
 * each with Optional.of.
 */
public class Airer<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Null after the no-argument constructor until setEntityType is called; entityValue and write
     * then use that null.
     */
    @Required
    private T entity_type;

    private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * The one Boolean slot, which is why read passes Boolean.class for it.
     */
    private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;

    private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;

    private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    /**
     * Reads the entity type first, then copies each slot only when its key is present. Missing
     * keys keep Optional.EMPTY, and the key strings must stay in step with write.
     */
    public static Airer read(final JsonNode node, final Optional<String> entityTypeString)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // "Airer" is the domain name handed to readEntityType, together with the caller's optional
        // type string.
        final Airer airer = new Airer(
                IntentUtils.<EntityType>readEntityType(node, "Airer",entityTypeString));
        // A node with only "device" and "timing" yields an Airer with those two slots present and
        // the other five left at Optional.EMPTY.
        if (node.has("device")) {
            airer.setDevice(IntentUtils.<String>readSlot(node.get("device"),
                String.class));
        }
        if (node.has("room")) {
            airer.setRoom(IntentUtils.<String>readSlot(node.get("room"),
                String.class));
        }
        if (node.has("is_all_to_operate")) {
            airer.setIsAllToOperate(IntentUtils.<Boolean>readSlot(node.get("is_all_to_operate"),
                Boolean.class));
        }
        if (node.has("sub_category")) {
            airer.setSubCategory(IntentUtils.<String>readSlot(node.get("sub_category"),
                String.class));
        }
        if (node.has("service_entity")) {
            airer.setServiceEntity(IntentUtils.<String>readSlot(node.get("service_entity"),
                String.class));
        }
        if (node.has("description")) {
            airer.setDescription(IntentUtils.<String>readSlot(node.get("description"),
                String.class));
        }
        if (node.has("timing")) {
            airer.setTiming(IntentUtils.<Miai.Datetime>readSlot(node.get("timing"),
                Miai.Datetime.class));
        }
        return airer;
    }

    /**
     * Adds slot keys on top of the entity-type node, which must be an ObjectNode for the cast. Slots
     * whose isPresent() is false are omitted rather than written empty.
     */
    public static JsonNode write(Airer entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // If writeEntityType does not return an ObjectNode, the cast throws ClassCastException
        // before any slot is added.
        final ObjectNode ret = (ObjectNode) (IntentUtils.<EntityType>writeEntityType(entity.entity_type));
        // ObjectNode.set overwrites an existing key, so a slot key already in the entity-type node
        // would be replaced here.
        if (entity.device.isPresent()) {
            ret.set("device", IntentUtils.writeSlot((Slot) entity.device.get()));
        }
        if (entity.room.isPresent()) {
            ret.set("room", IntentUtils.writeSlot((Slot) entity.room.get()));
        }
        if (entity.is_all_to_operate.isPresent()) {
            ret.set("is_all_to_operate", IntentUtils.writeSlot((Slot) entity.is_all_to_operate.get()));
        }
        if (entity.sub_category.isPresent()) {
            ret.set("sub_category", IntentUtils.writeSlot((Slot) entity.sub_category.get()));
        }
        if (entity.service_entity.isPresent()) {
            ret.set("service_entity", IntentUtils.writeSlot((Slot) entity.service_entity.get()));
        }
        if (entity.description.isPresent()) {
            ret.set("description", IntentUtils.writeSlot((Slot) entity.description.get()));
        }
        if (entity.timing.isPresent()) {
            ret.set("timing", IntentUtils.writeSlot((Slot) entity.timing.get()));
        }
        return ret;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * 描述物品名
     */
    public Optional<Slot<String>> getDescription() {
        // Getters return the field itself; a later setter assigns a new Optional, so an Optional
        // fetched earlier keeps the old slot.
        return description;
    }

    /**
     * 设备名
     */
    public Optional<Slot<String>> getDevice() {
        return device;
    }

    /**
     * 实体类型
     */
    public @Required
    T getEntityType() {
        return entity_type;
    }

    /**
     * 所有/单个晾衣机标识
     */
    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return is_all_to_operate;
    }

    /**
     * 房间，未指定为空
     */
    public Optional<Slot<String>> getRoom() {
        return room;
    }

    /**
     * 服务实体
     */
    public Optional<Slot<String>> getServiceEntity() {
        return service_entity;
    }

    /**
     * 子类别名
     */
    public Optional<Slot<String>> getSubCategory() {
        return sub_category;
    }

    /**
     * 时间
     */
    public Optional<Slot<Miai.Datetime>> getTiming() {
        return timing;
    }

    /**
     * 描述物品名
     */
    public Airer setDescription(Slot<String> description) {
        // Returns this for chaining; a second call replaces the first slot.
        this.description = Optional.of(description);
        return this;
    }

    /**
     * 设备名
     */
    public Airer setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    /**
     * 实体类型
     */
    public @Required
    Airer setEntityType(T entity_type) {
        // Stores the value unwrapped, so null resets the entity type.
        this.entity_type = entity_type;
        return this;
    }

    /**
     * 所有/单个晾衣机标识
     */
    public Airer setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    /**
     * 房间，未指定为空
     */
    public Airer setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    /**
     * 服务实体
     */
    public Airer setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    /**
     * 子类别名
     */
    public Airer setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    /**
     * 时间
     */
    public Airer setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    public Airer(T entityType) {
        this.entity_type = entityType;
    }

    public Airer() {
    }

    /**
     * Entity type with one optional name slot holding an AirerMode; write emits {} when that slot
     * is absent.
     */
    public static class mode implements EntityType {
        private Optional<Slot<AirerMode>> name = (Optional<Slot<AirerMode>>) Optional.EMPTY;

        public static mode read(final JsonNode node) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            final mode mode = new mode();
            if (node.has("name")) {
                mode.setName(IntentUtils.<AirerMode>readSlot(node.get("name"),
                    AirerMode.class));
            }
            return mode;
        }

        public static ObjectNode write(mode entity) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                ret.set("name", IntentUtils.writeSlot(entity.name.get()));
            }
            return ret;
        }

        public Optional<Slot<AirerMode>> getName() {
            return name;
        }

        public mode setName(Slot<AirerMode> name) {
            this.name = Optional.of(name);
            return this;
        }
    }

    /**
     * 晾衣机运行模式
     */
    public enum AirerMode {
        /**
         * 干燥
         */
        @JsonEnumDefaultValue
        Dry(1, "Dry"),

        /**
         * 消毒
         */
        Disinfecting(2, "Disinfecting"), ;

        private int id;

        private String name;

        AirerMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Case-sensitive match on the stored name; find("Disinfecting") returns Disinfecting,
         * while find("dry") or find(null) fall back to Dry.
         */
        public static AirerMode find(String name) {
            for (AirerMode item : values()) {
                if (item.name.equals(name)) {
                    return item;
                }
            }
            // With two constants the null branch is not taken; values()[0] is Dry, the same
            // constant marked @JsonEnumDefaultValue, so keep it first.
            return values().length > 0 ? values()[0] : null;
        }

        public static AirerMode read(String content) {
            return find(content);
        }

        public static String write(AirerMode entity) {
            return entity.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
