/*
 * Converts a FootBath intent entity to and from Jackson JSON trees. read builds the object around
 * the entity type from IntentUtils.readEntityType, then copies up to seven optional slot keys
 * through IntentUtils.readSlot. write takes the node from IntentUtils.writeEntityType and adds
 * each present slot onto it through IntentUtils.writeSlot. Both constructors set every slot field
 * to Optional.EMPTY, which write depends on. The nested mode, heatLevel and __switch types are
 * EntityType variants with their own read and write pairs, and FootBathMode maps mode names to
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

public class FootBath<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Each slot field holds Optional.EMPTY until its setter runs; setters only replace the value,
     * and no method here resets a field to empty.
     */
    private Optional<Slot<String>> device;
    private Optional<Slot<String>> room;
    private Optional<Slot<Boolean>> is_all_to_operate;
    private Optional<Slot<String>> sub_category;
    private Optional<Slot<String>> service_entity;
    private Optional<Slot<String>> description;
    private Optional<Slot<Miai.Datetime>> timing;
    /**
     * Not written as a slot key: write hands it to writeEntityType, and read always supplies it
     * through the one-argument constructor.
     */
    @Required
    private T entity_type;

    /**
     * The entity type is read first, through the constructor. Each optional key is then set only
     * if present, and an absent key leaves its field at Optional.EMPTY.
     */
    public static FootBath read(JsonNode node, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        FootBath footBath = new FootBath(
            IntentUtils.readEntityType(node, "FootBath", name)
        );
        // JsonNode.has only checks that the key exists, so a key whose value is JSON null still
        // reaches readSlot.
        if (node.has("device")) {
            footBath.setDevice(IntentUtils.readSlot(node.get("device"), String.class));
        }
        if (node.has("room")) {
            footBath.setRoom(IntentUtils.readSlot(node.get("room"), String.class));
        }
        if (node.has("is_all_to_operate")) {
            footBath.setIsAllToOperate(IntentUtils.readSlot(node.get("is_all_to_operate"), Boolean.class));
        }
        if (node.has("sub_category")) {
            footBath.setSubCategory(IntentUtils.readSlot(node.get("sub_category"), String.class));
        }
        if (node.has("service_entity")) {
            footBath.setServiceEntity(IntentUtils.readSlot(node.get("service_entity"), String.class));
        }
        if (node.has("description")) {
            footBath.setDescription(IntentUtils.readSlot(node.get("description"), String.class));
        }
        if (node.has("timing")) {
            footBath.setTiming(IntentUtils.readSlot(node.get("timing"), Miai.Datetime.class));
        }
        return footBath;
    }

    /**
     * The slots are added onto the node returned for the entity type, cast to ObjectNode, so they share
     * one object with the entity type's own keys. Each slot is added only when its isPresent() check
     * passes.
     */
    public static JsonNode write(FootBath footBath) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // ObjectNode.set replaces an existing field, so a slot written below overwrites any key of
        // the same name that writeEntityType already put in the node.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(footBath.entity_type);
        if (footBath.device.isPresent()) {
            node.set("device", IntentUtils.writeSlot((Slot) footBath.device.get()));
        }
        if (footBath.room.isPresent()) {
            node.set("room", IntentUtils.writeSlot((Slot) footBath.room.get()));
        }
        if (footBath.is_all_to_operate.isPresent()) {
            node.set("is_all_to_operate", IntentUtils.writeSlot((Slot) footBath.is_all_to_operate.get()));
        }
        if (footBath.sub_category.isPresent()) {
            node.set("sub_category", IntentUtils.writeSlot((Slot) footBath.sub_category.get()));
        }
        if (footBath.service_entity.isPresent()) {
            node.set("service_entity", IntentUtils.writeSlot((Slot) footBath.service_entity.get()));
        }
        if (footBath.description.isPresent()) {
            node.set("description", IntentUtils.writeSlot((Slot) footBath.description.get()));
        }
        if (footBath.timing.isPresent()) {
            node.set("timing", IntentUtils.writeSlot((Slot) footBath.timing.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDescription() {
        return this.description;
    }

    public Optional<Slot<String>> getDevice() {
        return this.device;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Boolean>> getIsAllToOperate() {
        return this.is_all_to_operate;
    }

    public Optional<Slot<String>> getRoom() {
        return this.room;
    }

    public Optional<Slot<String>> getServiceEntity() {
        return this.service_entity;
    }

    public Optional<Slot<String>> getSubCategory() {
        return this.sub_category;
    }

    public Optional<Slot<Miai.Datetime>> getTiming() {
        return this.timing;
    }

    /**
     * Every setter returns this, so calls chain, for example new
     * FootBath(t).setRoom(r).setDevice(d) sets two slots and leaves the other five empty.
     */
    public FootBath setDescription(Slot<String> description) {
        this.description = Optional.of(description);
        return this;
    }

    public FootBath setDevice(Slot<String> device) {
        this.device = Optional.of(device);
        return this;
    }

    @Required
    public FootBath setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public FootBath setIsAllToOperate(Slot<Boolean> is_all_to_operate) {
        this.is_all_to_operate = Optional.of(is_all_to_operate);
        return this;
    }

    public FootBath setRoom(Slot<String> room) {
        this.room = Optional.of(room);
        return this;
    }

    public FootBath setServiceEntity(Slot<String> service_entity) {
        this.service_entity = Optional.of(service_entity);
        return this;
    }

    public FootBath setSubCategory(Slot<String> sub_category) {
        this.sub_category = Optional.of(sub_category);
        return this;
    }

    public FootBath setTiming(Slot<Miai.Datetime> timing) {
        this.timing = Optional.of(timing);
        return this;
    }

    /**
     * write calls isPresent() on all seven optional fields without a null check, so each must be set here.
     * entity_type stays null until setEntityType is called.
     */
    public FootBath() {
        this.device = (Optional) Optional.EMPTY;
        this.room = (Optional) Optional.EMPTY;
        this.is_all_to_operate = (Optional) Optional.EMPTY;
        this.sub_category = (Optional) Optional.EMPTY;
        this.service_entity = (Optional) Optional.EMPTY;
        this.description = (Optional) Optional.EMPTY;
        this.timing = (Optional) Optional.EMPTY;
    }

    /**
     * Sets the same seven Optional.EMPTY defaults as the no-argument constructor, plus
     * entity_type; read builds its result with this constructor.
     */
    public FootBath(T entity_type) {
        this.device = (Optional) Optional.EMPTY;
        this.room = (Optional) Optional.EMPTY;
        this.is_all_to_operate = (Optional) Optional.EMPTY;
        this.sub_category = (Optional) Optional.EMPTY;
        this.service_entity = (Optional) Optional.EMPTY;
        this.description = (Optional) Optional.EMPTY;
        this.timing = (Optional) Optional.EMPTY;
        this.entity_type = entity_type;
    }

    /**
     * Unlike Fridge.mode, this variant keeps its FootBathMode slot under the key "name", and read
     * and write both use that key.
     */
    public static class mode implements EntityType {
        private Optional<Slot<FootBathMode>> name;

        public static mode read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode thisEntity = new mode();
            // A node without a name key yields a mode whose field stays Optional.EMPTY, and write
            // then returns an empty object for it.
            if (node.has("name")) {
                thisEntity.setName(IntentUtils.readSlot(node.get("name"), FootBath.FootBathMode.class));
            }
            return thisEntity;
        }

        public static ObjectNode write(mode thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (thisEntity.name.isPresent()) {
                node.set("name", IntentUtils.writeSlot(thisEntity.name.get()));
            }
            return node;
        }

        public Optional<Slot<FootBathMode>> getName() {
            return this.name;
        }

        public mode setName(Slot<FootBathMode> name) {
            this.name = Optional.of(name);
            return this;
        }

        public mode() {
            // This default is required because write calls name.isPresent() with no null check.
            this.name = (Optional<Slot<FootBathMode>>) Optional.EMPTY;
        }
    }

    public static class heatLevel implements EntityType {
        /**
         * Stored under the key "value"; reading {} gives a heatLevel with an empty value, and
         * writing that returns {} again.
         */
        private Optional<Slot<Miai.Number>> value;

        public static heatLevel read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            heatLevel thisEntity = new heatLevel();
            if (node.has("value")) {
                thisEntity.setValue(IntentUtils.readSlot(node.get("value"), Miai.Number.class));
            }
            return thisEntity;
        }

        public static ObjectNode write(heatLevel thisEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            if (thisEntity.value.isPresent()) {
                node.set("value", IntentUtils.writeSlot(thisEntity.value.get()));
            }
            return node;
        }

        public Optional<Slot<Miai.Number>> getValue() {
            return this.value;
        }

        public heatLevel setValue(Slot<Miai.Number> value) {
            this.value = Optional.of(value);
            return this;
        }

        public heatLevel() {
            this.value = (Optional<Slot<Miai.Number>>) Optional.EMPTY;
        }
    }

    /**
     * __switch holds no data: read ignores node, and write returns a fresh node from
     * objectMapper.createObjectNode() on each call.
     */
    public static class __switch implements EntityType {
        public static __switch read(JsonNode node) {
            return new __switch();
        }

        public static ObjectNode write(__switch thisEntity) {
            return IntentUtils.objectMapper.createObjectNode();
        }

        public __switch() {
        }
    }

    /**
     * The name strings match the constant names exactly, so find("DrySteaming") gives DrySteaming
     * while find("drysteaming") falls back to Auto.
     */
    public enum FootBathMode {
        @JsonEnumDefaultValue Auto(1, "Auto"),
        DrySteaming(2,"DrySteaming"),
        WetSteaming(3,"WetSteaming");

        private int id;
        private String name;

        private FootBathMode(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * A linear scan with case-sensitive String.equals; an unmatched or null name goes to the
         * fallback below instead of throwing.
         */
        public static FootBathMode find(String name) {
            for (FootBathMode entity : FootBathMode.values()) {
                if (entity.name.equals(name)) {
                    return entity;
                }
            }
            // values().length is 3 here, so the check always passes and the fallback is Auto,
            // never null.
            return FootBathMode.values().length > 0 ? FootBathMode.values()[0] : null;
        }

        public static FootBathMode read(String name) {
            return find(name);
        }

        /**
         * write(WetSteaming) gives "WetSteaming", which read maps back to the same constant; a
         * null argument throws NullPointerException.
         */
        public static String write(FootBathMode that) {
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
