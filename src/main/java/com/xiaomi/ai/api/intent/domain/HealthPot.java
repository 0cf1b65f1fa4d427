/*
 * Models a HealthPot intent as an entity-type value plus optional named slots, and converts it to
 * and from a Jackson JsonNode tree. read decodes the entity type through IntentUtils first, then
 * fills each slot whose key is present in the node. write reverses this: it starts from the object
 * produced for the entity type and adds one key per present slot, so the key strings in the two
 * methods must stay identical. The nested cooking, mode and leftTime classes implement EntityType
 * with their own read and write, and HealthPotMode maps slot text to a fixed mode.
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
 * Intention entity for the HealthPot domain: one required entity type plus seven optional slots.
 * Each optional field starts as Optional.EMPTY and becomes present only through its setter.
 * read and write rely on this to tell an absent slot from a set one.
 */
public class HealthPot<T extends EntityType> extends IntentionEntity<T, general> {
	/**
	 * write tests these fields directly with isPresent rather than going through the getters, so
	 * the field values alone decide which keys are emitted.
	 */
	private Optional<Slot<String>> device = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> room = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Boolean>> is_all_to_operate = (Optional<Slot<Boolean>>) Optional.EMPTY;
	private Optional<Slot<String>> sub_category = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> service_entity = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<String>> description = (Optional<Slot<String>>) Optional.EMPTY;
	private Optional<Slot<Miai.Datetime>> timing = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
	/**
	 * This is the only field not wrapped in Optional. An instance built with the no-argument
	 * constructor holds null here until setEntityType runs, and write passes it to
	 * IntentUtils.writeEntityType without a check.
	 */
	@Required
    private T entity_type;


    /**
     * Getters hand back the stored Optional itself, so a caller sees EMPTY, not null, for a slot
     * that was never set.
     */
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

    /**
     * Setters wrap the slot in Optional.of and return this, so calls can be chained. Nothing
     * in this class turns a set slot back into EMPTY.
     */
    public HealthPot setDescription(Slot<String> value) {
        this.description = Optional.of(value);
        return this;
    }

    public HealthPot setDevice(Slot<String> value) {
        this.device = Optional.of(value);
        return this;
    }

    @Required
    public HealthPot setEntityType(T value) {
        // Unlike the slot setters, the entity type is stored bare, so a null argument is kept as
        // null.
        this.entity_type = value;
        return this;
    }

    public HealthPot setIsAllToOperate(Slot<Boolean> value) {
        this.is_all_to_operate = Optional.of(value);
        return this;
    }

    public HealthPot setRoom(Slot<String> value) {
        this.room = Optional.of(value);
        return this;
    }

    public HealthPot setServiceEntity(Slot<String> value) {
        this.service_entity = Optional.of(value);
        return this;
    }

    public HealthPot setSubCategory(Slot<String> value) {
        this.sub_category = Optional.of(value);
        return this;
    }

    public HealthPot setTiming(Slot<Miai.Datetime> value) {
        this.timing = Optional.of(value);
        return this;
    }

    /**
     * read uses this constructor, passing in the entity type it decoded from the node before any
     * slot is filled.
     */
    public HealthPot(T entity_type) {
        this.entity_type = entity_type;
    }

     /**
      * Supplies the entity type as the entity value that IntentionEntity asks for.
      */
     @Override
     public T entityValue() {
         return entity_type;
     }

    public static HealthPot read(JsonNode node0, Optional<String> ntu) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is decoded before any slot because the constructor needs it. The domain
        // name "HealthPot" and the ntu argument are passed through to IntentUtils.
        HealthPot data = new HealthPot(IntentUtils.readEntityType(node0, "HealthPot", ntu));
        // A slot is read only when its key exists in the node; a missing key leaves the field
        // EMPTY. Example: a node with entity-type data and only "room" yields room present and the
        // other six slots EMPTY.
        if (node0.has("device")) {
            data.setDevice(IntentUtils.readSlot(node0.get("device"), String.class));
        }
        if (node0.has("room")) {
            data.setRoom(IntentUtils.readSlot(node0.get("room"), String.class));
        }
        if (node0.has("is_all_to_operate")) {
            data.setIsAllToOperate(IntentUtils.readSlot(node0.get("is_all_to_operate"), Boolean.class));
        }
        if (node0.has("sub_category")) {
            data.setSubCategory(IntentUtils.readSlot(node0.get("sub_category"), String.class));
        }
        if (node0.has("service_entity")) {
            data.setServiceEntity(IntentUtils.readSlot(node0.get("service_entity"), String.class));
        }
        if (node0.has("description")) {
            data.setDescription(IntentUtils.readSlot(node0.get("description"), String.class));
        }
        if (node0.has("timing")) {
            data.setTiming(IntentUtils.readSlot(node0.get("timing"), Miai.Datetime.class));
        }
        return data;
    }

    /**
     * Inverse of read. It starts from the object produced for the entity type and adds one key per
     * present slot, using the same key names read looks for. Absent slots are omitted, so reading
     * the result yields the same set of slots. set takes the key first and the value second.
     */
    public static JsonNode write(HealthPot data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an ObjectNode; any other JsonNode subtype
        // throws ClassCastException here.
        ObjectNode node0 = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        if (data.device.isPresent()) {
            node0.set("device", IntentUtils.writeSlot((Slot) data.device.get()));
        }
        if (data.room.isPresent()) {
            node0.set("room", IntentUtils.writeSlot((Slot) data.room.get()));
        }
        if (data.is_all_to_operate.isPresent()) {
            node0.set("is_all_to_operate", IntentUtils.writeSlot((Slot) data.is_all_to_operate.get()));
        }
        if (data.sub_category.isPresent()) {
            node0.set("sub_category", IntentUtils.writeSlot((Slot) data.sub_category.get()));
        }
        if (data.service_entity.isPresent()) {
            node0.set("service_entity", IntentUtils.writeSlot((Slot) data.service_entity.get()));
        }
        if (data.description.isPresent()) {
            node0.set("description", IntentUtils.writeSlot((Slot) data.description.get()));
        }
        if (data.timing.isPresent()) {
            node0.set("timing", IntentUtils.writeSlot((Slot) data.timing.get()));
        }
        return node0;
    }

    /**
     * Entity type carrying one optional mode slot, whose text is parsed into HealthPotMode.
     */
    public static class cooking implements EntityType {
        private Optional<Slot<HealthPotMode>> mode = (Optional<Slot<HealthPotMode>>) Optional.EMPTY;


        public Optional<Slot<HealthPotMode>> getMode() {
            return mode;
        }

        public cooking setMode(Slot<HealthPotMode> value) {
            this.mode = Optional.of(value);
            return this;
        }


        public static cooking read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            cooking data = new cooking();
            // A missing "mode" key leaves mode EMPTY, and write then omits it, so an empty node
            // round-trips to an empty object.
            if (node0.has("mode")) {
                data.setMode(IntentUtils.readSlot(node0.get("mode"), HealthPotMode.class));
            }
            return data;
        }

        public static ObjectNode write(cooking data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from a fresh empty object created by IntentUtils.objectMapper, unlike the
            // outer write, which builds on the entity-type output.
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            if (data.mode.isPresent()) {
                node0.set("mode", IntentUtils.writeSlot(data.mode.get()));
            }
            return node0;
        }

    }


    /**
     * Same shape as cooking, except that its single optional HealthPotMode slot is stored and
     * serialized under the key "name".
     */
    public static class mode implements EntityType {
        private Optional<Slot<HealthPotMode>> name = (Optional<Slot<HealthPotMode>>) Optional.EMPTY;


        public Optional<Slot<HealthPotMode>> getName() {
            return name;
        }

        public mode setName(Slot<HealthPotMode> value) {
            this.name = Optional.of(value);
            return this;
        }


        public static mode read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            mode data = new mode();
            if (node0.has("name")) {
                data.setName(IntentUtils.readSlot(node0.get("name"), HealthPotMode.class));
            }
            return data;
        }

        public static ObjectNode write(mode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            if (data.name.isPresent()) {
                node0.set("name", IntentUtils.writeSlot(data.name.get()));
            }
            return node0;
        }

    }


    /**
     * Entity type with no slots: read ignores the node's contents, and write returns an empty
     * object every time.
     */
    public static class leftTime implements EntityType {



        public static leftTime read(JsonNode node0) {
            leftTime data = new leftTime();
            return data;
        }

        public static ObjectNode write(leftTime data) {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            return node0;
        }

    }


    public enum HealthPotMode {
        @JsonEnumDefaultValue KeepWarm(1, "KeepWarm");
        private int id;
        private String name;

        HealthPotMode(int id, String name) {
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
		 * Linear search comparing the name field with equals. When nothing matches, it falls back
		 * to the first constant instead of failing. For example, find("Boil") checks KeepWarm,
		 * finds no match and returns KeepWarm. find(null) also returns KeepWarm, because
		 * e.name.equals(null) is false. The null return is reached only if the enum has no
		 * constants.
		 */
		public static HealthPotMode find(String name) {
		    for(HealthPotMode e: values()) {
		        if(e.name.equals(name)) {
		            return e;
		        }
		    }
			if (HealthPotMode.values().length > 0) {
		        return HealthPotMode.values()[0];
		    }
		    return null;
		}

        public static HealthPotMode read(String name) {
            return HealthPotMode.find(name);
        }

        /**
         * The inverse of read, going through the name field; a null argument throws
         * NullPointerException.
         */
        public static String write(HealthPotMode o) {
            return o.getName();
        }

    }


        /**
         * After this constructor, entity_type stays null and every slot stays EMPTY until the
         * setters run.
         */
        public HealthPot(){}
}
