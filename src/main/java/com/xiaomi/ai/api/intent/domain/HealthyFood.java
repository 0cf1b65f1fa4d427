/*
 * Models a HealthyFood intent as an entity type with a required name slot and an optional type
 * slot, and converts it to and from a Jackson JsonNode tree. read decodes the entity type through
 * IntentUtils, then reads "name" unconditionally and "type" only when its key exists. write
 * mirrors that: it emits "name" unconditionally and "type" only when set. Six nested entity types
 * each hold one required string slot. Each builds itself with a no-argument constructor plus a
 * setter when read, and writes onto an empty object.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class HealthyFood<T extends EntityType> extends IntentionEntity<T, general> {
	/**
	 * The required slot is held bare, not in an Optional, so it is null until a constructor or
	 * setName supplies it.
	 */
	@Required
	private Slot<String> name;
	/**
	 * The optional slot stays EMPTY until setType runs, and write emits it only when present.
	 */
	private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;
	@Required
    private T entity_type;


    @Required
    public Slot<String> getName() {
        return name;
    }

    public Optional<Slot<String>> getType() {
        return type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }


    @Required
    public HealthyFood setName(Slot<String> value) {
        this.name = value;
        return this;
    }

    public HealthyFood setType(Slot<String> value) {
        this.type = Optional.of(value);
        return this;
    }
    @Required
    public HealthyFood setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Sets both required values at once; the one-argument constructor below leaves name null.
     */
    public HealthyFood(T entity_type, Slot<String> name) {
        this.entity_type = entity_type;
        this.name = name;
    }

    /**
     * read uses this constructor and then calls setName immediately after construction.
     */
    public HealthyFood(T entity_type) {
        this.entity_type = entity_type;
    }

     @Override
     public T entityValue() {
         return entity_type;
     }

    public static HealthyFood read(JsonNode node0, Optional<String> ntu) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is decoded first, under the domain name "HealthyFood", because the
        // constructor needs it.
        HealthyFood data = new HealthyFood(IntentUtils.readEntityType(node0, "HealthyFood", ntu));
        // There is no has check here. "name" is read whether or not the key exists, so a node
        // without it passes the null from JsonNode.get on to readSlot.
        data.setName(IntentUtils.readSlot(node0.get("name"), String.class));
        // Example: a node with "name" but no "type" yields name set and type EMPTY.
        if (node0.has("type")) {
            data.setType(IntentUtils.readSlot(node0.get("type"), String.class));
        }
        return data;
    }

    public static JsonNode write(HealthyFood data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Builds on the object produced for the entity type; the cast throws ClassCastException if
        // writeEntityType returns a non-object node.
        ObjectNode node0 = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        // Written without a presence check, matching read's unconditional read of the same key.
        node0.set("name", IntentUtils.writeSlot(data.name));
        if (data.type.isPresent()) {
            node0.set("type", IntentUtils.writeSlot((Slot) data.type.get()));
        }
        return node0;
    }

    /**
     * Entity type with one required "name" slot. read creates it through the no-argument
     * constructor and then calls setName, so the key is read even when it is absent.
     */
    public static class nutrition implements EntityType {
        @Required
        private Slot<String> name;

        public nutrition() {}


        @Required
        public Slot<String> getName() {
            return name;
        }


        @Required
        public nutrition setName(Slot<String> value) {
            this.name = value;
            return this;
        }
        public nutrition(Slot<String> name) {
            this.name = name;
        }


        public static nutrition read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            nutrition data = new nutrition();
            data.setName(IntentUtils.readSlot(node0.get("name"), String.class));
            return data;
        }

        public static ObjectNode write(nutrition data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            // Starts from a fresh empty object from IntentUtils.objectMapper and adds only the one
            // key.
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("name", IntentUtils.writeSlot(data.name));
            return node0;
        }

    }


    /**
     * Follows the same pattern as nutrition: one required string slot under the key "name".
     */
    public static class crowd implements EntityType {
        @Required
        private Slot<String> name;

        public crowd() {}


        @Required
        public Slot<String> getName() {
            return name;
        }


        @Required
        public crowd setName(Slot<String> value) {
            this.name = value;
            return this;
        }
        public crowd(Slot<String> name) {
            this.name = name;
        }


        public static crowd read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            crowd data = new crowd();
            data.setName(IntentUtils.readSlot(node0.get("name"), String.class));
            return data;
        }

        public static ObjectNode write(crowd data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("name", IntentUtils.writeSlot(data.name));
            return node0;
        }

    }


    /**
     * Like nutrition, except that its required slot and JSON key are both "status".
     */
    public static class momInfant implements EntityType {
        @Required
        private Slot<String> status;

        public momInfant() {}


        @Required
        public Slot<String> getStatus() {
            return status;
        }


        @Required
        public momInfant setStatus(Slot<String> value) {
            this.status = value;
            return this;
        }
        public momInfant(Slot<String> status) {
            this.status = status;
        }


        public static momInfant read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            momInfant data = new momInfant();
            data.setStatus(IntentUtils.readSlot(node0.get("status"), String.class));
            return data;
        }

        public static ObjectNode write(momInfant data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("status", IntentUtils.writeSlot(data.status));
            return node0;
        }

    }


    /**
     * Its required slot and JSON key are both "type". This is a field of the details object,
     * separate from HealthyFood's own optional type slot.
     */
    public static class details implements EntityType {
        @Required
        private Slot<String> type;

        public details() {}


        @Required
        public Slot<String> getType() {
            return type;
        }


        @Required
        public details setType(Slot<String> value) {
            this.type = value;
            return this;
        }
        public details(Slot<String> type) {
            this.type = type;
        }


        public static details read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            details data = new details();
            data.setType(IntentUtils.readSlot(node0.get("type"), String.class));
            return data;
        }

        public static ObjectNode write(details data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("type", IntentUtils.writeSlot(data.type));
            return node0;
        }

    }


    /**
     * Required "name" slot, with the same read and write pattern as nutrition.
     */
    public static class season implements EntityType {
        @Required
        private Slot<String> name;

        public season() {}


        @Required
        public Slot<String> getName() {
            return name;
        }


        @Required
        public season setName(Slot<String> value) {
            this.name = value;
            return this;
        }
        public season(Slot<String> name) {
            this.name = name;
        }


        public static season read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            season data = new season();
            data.setName(IntentUtils.readSlot(node0.get("name"), String.class));
            return data;
        }

        public static ObjectNode write(season data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("name", IntentUtils.writeSlot(data.name));
            return node0;
        }

    }


    /**
     * Required "name" slot, following the same pattern as nutrition and season.
     */
    public static class regimen implements EntityType {
        @Required
        private Slot<String> name;

        public regimen() {}


        @Required
        public Slot<String> getName() {
            return name;
        }


        @Required
        public regimen setName(Slot<String> value) {
            this.name = value;
            return this;
        }
        public regimen(Slot<String> name) {
            this.name = name;
        }


        public static regimen read(JsonNode node0) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            regimen data = new regimen();
            data.setName(IntentUtils.readSlot(node0.get("name"), String.class));
            return data;
        }

        public static ObjectNode write(regimen data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node0 = IntentUtils.objectMapper.createObjectNode();
            node0.set("name", IntentUtils.writeSlot(data.name));
            return node0;
        }

    }

        /**
         * After this constructor, entity_type and name stay null and type stays EMPTY until the
         * setters run.
         */
        public HealthyFood(){}
}
