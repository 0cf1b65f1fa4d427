/*
 * Models a Jingdong intent entity with a required entity type T and a required package_name string
 * slot. read resolves the entity type through IntentUtils.readEntityType under the name
 * "Jingdong", then reads package_name without a presence check. write seeds the output from
 * IntentUtils.writeEntityType and always adds package_name. Two nested entity types follow:
 * search, with a required keyword slot, and page, with an optional name slot that is written only
 * when present.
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

public class Jingdong<T extends EntityType> extends IntentionEntity<T,general> {
    @Required
    private T entity_type;

    /**
     * Not wrapped in Optional, so it starts null and write emits it with no presence test.
     */
    @Required
    private Slot<String> package_name;

    public Jingdong() {
    }

    public static Jingdong read(JsonNode jsonNode, Optional<String> entityType) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Jingdong self;

        // The entity type goes in through the constructor; package_name is set afterwards with the
        // setter.
        self = new Jingdong(IntentUtils.readEntityType(jsonNode, "Jingdong", entityType)
        );

        // JsonNode.get returns null when package_name is absent, and that null reaches readSlot
        // unchanged.
        self.setPackageName(IntentUtils.readSlot(jsonNode.get("package_name"), String.class));

        return self;
    }

    public static JsonNode write(Jingdong self) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // The cast needs an ObjectNode from writeEntityType; package_name is then added to that
        // same node.
        ObjectNode jsonNode = (ObjectNode) IntentUtils.writeEntityType(self.entity_type);

        // No (Slot) cast is needed here, unlike in IoTDevice: package_name is declared as a Slot,
        // and under the raw parameter it erases to plain Slot rather than Object.
        jsonNode.set("package_name", IntentUtils.writeSlot(self.package_name));

        return jsonNode;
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
    public Jingdong setEntityType(final T entity_type) {
        this.entity_type = entity_type;

        return this;
    }

    @Required
    public Jingdong setPackageName(final Slot<String> package_name) {
        this.package_name = package_name;

        return this;
    }

    public Jingdong(final T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required fields at once, so write can run without any setter call first.
     */
    public Jingdong(final T entity_type, final Slot<String> package_name) {
        this.entity_type = entity_type;
        this.package_name = package_name;
    }

    /**
     * One required slot, read without a has() check and always written, in the same way as
     * brightness in InteriorLights.
     */
    public static class search implements EntityType {
        @Required
        private Slot<String> keyword;

        public search() {
        }

        public static search read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            search self = new search();

            self.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword"), String.class));

            return self;
        }

        public static ObjectNode write(search self) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

            jsonNode.set("keyword", IntentUtils.writeSlot(self.keyword));

            return jsonNode;
        }

        @Required
        public Slot<String> getKeyword() {
            return keyword;
        }

        @Required
        public search setKeyword(Slot<String> keyword) {
            this.keyword = keyword;

            return this;
        }

        public search(Slot<String> keyword) {
            this.keyword = keyword;
        }
    }

    public static class page implements EntityType {
        /**
         * Initialized inline rather than in an initializer block; the cast adapts the shared EMPTY
         * constant to this field's generic type.
         */
        private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

        public page() {
        }

        public static page read(JsonNode jsonNode) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            page self = new page();

            // name is optional; when the key is absent, the field keeps its initial EMPTY value.
            if (jsonNode.has("name")) {
                self.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
            }

            return self;
        }

        public static ObjectNode write(page self) throws IllegalAccessException, NoSuchMethodException,
                InvocationTargetException {
            ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();


            if (self.name.isPresent()) {
                // self has the non-generic type page, so get() already yields Slot<String> and
                // needs no cast.
                jsonNode.set("name", IntentUtils.writeSlot(self.name.get()));
            }

            return jsonNode;
        }

        public Optional<Slot<String>> getName() {
            return name;
        }

        public page setName(Slot<String> name) {
            this.name = Optional.of(name);

            return this;
        }
    }
}
