/*
 * Models a Mobike intent as an entity type plus one required package_name slot, with two nested
 * entity types, code and page, that each map their own fields to and from Jackson JSON. The
 * top-level read gets the entity type first and then always reads package_name; write starts from
 * the node built for entity_type and always sets package_name. code follows the same required
 * pattern for a Long value. page treats its name slot as optional and skips it on both sides when
 * absent.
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

public class Mobike<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * Required. Unlike the Optional-wrapped optional slots, it is held bare and handled with no
     * presence check in read and write.
     */
    @Required
    private Slot<String> package_name;

    public Mobike() {
    }

    /**
     * Leaves package_name null; read uses this constructor and sets package_name right after.
     */
    public Mobike(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * The only constructor that fills both required fields at once.
     */
    public Mobike(T entity_type, Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public Mobike setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public Mobike setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

    public static Mobike read(JsonNode data, Optional<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Mobike entity =  new Mobike(IntentUtils.readEntityType(data, "Mobike", subType));
        // package_name is read without a data.has check, so the key has to be present in data.
        entity.setPackageName(IntentUtils.readSlot(data.get("package_name"), String.class));
        return entity;
    }

    /**
     * If package_name was never set, writeSlot receives null.
     */
    public static JsonNode write(Mobike entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode data = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        // Written unconditionally. package_name goes to writeSlot as is, with no isPresent() check.
        data.set("package_name", IntentUtils.writeSlot(entity.package_name));
        return data;
    }

    /**
     * code holds a single required Long slot under the key "value" and, like the top-level entity,
     * reads and writes it with no presence check.
     */
    public static class code implements EntityType {
        @Required
        private Slot<Long> value;

        public code() {
        }

        public code(Slot<Long> value) {
            this.value = value;
        }

        @Required
        public Slot<Long> getValue() {
            return value;
        }

        @Required
        public code setValue(Slot<Long> value) {
            this.value = value;
            return this;
        }

        public static code read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            code entity =  new code();
            // Long.class tells readSlot the value type. When "value" is absent, Jackson's data.get
            // returns null, and that null goes straight to readSlot.
            entity.setValue(IntentUtils.readSlot(data.get("value"), Long.class));
            return entity;
        }

        public static ObjectNode write(code entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            data.set("value", IntentUtils.writeSlot(entity.value));
            return data;
        }
    }

    /**
     * page has no required fields. An input with no "name" key yields a page whose name is
     * Optional.EMPTY, and that page writes back as an empty object.
     */
    public static class page implements EntityType {
        /**
         * Optional. It starts as Optional.EMPTY, is read only when data.has reports "name", and is written
         * only when isPresent() is true.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public page() {
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);
            return this;
        }

        public static page read(JsonNode data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            page entity =  new page();
            if (data.has("name")) {
                entity.setName(IntentUtils.readSlot(data.get("name"), String.class));
            }
            return entity;
        }

        public static ObjectNode write(page entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode data = IntentUtils.objectMapper.createObjectNode();
            if (entity.name.isPresent()) {
                data.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
            }
            return data;
        }
    }
}
