/*
 * Converts a poem-information entity between JSON and object form. The required parts are an
 * entity type and a name slot; poet, dynasty, verse, type and property are optional slots. read
 * resolves the entity type through IntentUtils.readEntityType with the "PoemInfo" label and the
 * domain, reads name unconditionally, then reads each optional slot only if its key exists. write
 * starts from the node that writeEntityType returns, always sets name, and adds only the present
 * optional slots. The four nested classes are field-less EntityType implementations whose read
 * ignores its input and whose write returns an empty object.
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

public class PoemInfo<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> dynasty = (Optional<Slot<String>>) Optional.EMPTY;
    /**
     * Set only through a constructor or setEntityType. entityValue and write both use it directly.
     */
    @Required
    private T entity_type;
    /**
     * This is a plain Slot, not an Optional, so name has no EMPTY state and stays null until a
     * constructor or setName sets it.
     */
    @Required
    private Slot<String> name;
    private Optional<Slot<String>> poet = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> property = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> type = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> verse = (Optional<Slot<String>>) Optional.EMPTY;

    public PoemInfo() {
    }

    public static PoemInfo read(JsonNode node, Optional<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The one-argument constructor leaves name null, and the next line fills it.
        PoemInfo entity = new PoemInfo(IntentUtils.readEntityType(node, "PoemInfo", domain));
        // Read without has() because name is required. Each optional key that follows is guarded.
        entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
        if (node.has("poet")) {
            entity.setPoet(IntentUtils.readSlot(node.get("poet"), String.class));
        }
        if (node.has("dynasty")) {
            entity.setDynasty(IntentUtils.readSlot(node.get("dynasty"), String.class));
        }
        if (node.has("verse")) {
            entity.setVerse(IntentUtils.readSlot(node.get("verse"), String.class));
        }
        if (node.has("type")) {
            entity.setType(IntentUtils.readSlot(node.get("type"), String.class));
        }
        if (node.has("property")) {
            entity.setProperty(IntentUtils.readSlot(node.get("property"), String.class));
        }
        return entity;
    }

    public static JsonNode write(PoemInfo value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        // Written without a presence check, so name must be set before write. A null is passed
        // straight to writeSlot.
        node.set("name", IntentUtils.writeSlot(value.name));
        if (value.poet.isPresent()) {
            node.set("poet", IntentUtils.writeSlot((Slot) value.poet.get()));
        }
        if (value.dynasty.isPresent()) {
            node.set("dynasty", IntentUtils.writeSlot((Slot) value.dynasty.get()));
        }
        if (value.verse.isPresent()) {
            node.set("verse", IntentUtils.writeSlot((Slot) value.verse.get()));
        }
        if (value.type.isPresent()) {
            node.set("type", IntentUtils.writeSlot((Slot) value.type.get()));
        }
        if (value.property.isPresent()) {
            node.set("property", IntentUtils.writeSlot((Slot) value.property.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getDynasty() {
        return this.dynasty;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    public Optional<Slot<String>> getPoet() {
        return this.poet;
    }

    public Optional<Slot<String>> getProperty() {
        return this.property;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    public Optional<Slot<String>> getVerse() {
        return this.verse;
    }

    public PoemInfo setDynasty(Slot<String> dynasty) {
        // Wrapping the slot in Optional lets write skip the key when this setter was never called.
        this.dynasty = Optional.of(dynasty);
        return this;
    }

    @Required
    public PoemInfo setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    @Required
    public PoemInfo setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public PoemInfo setPoet(Slot<String> poet) {
        this.poet = Optional.of(poet);
        return this;
    }

    public PoemInfo setProperty(Slot<String> property) {
        this.property = Optional.of(property);
        return this;
    }

    public PoemInfo setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }

    public PoemInfo setVerse(Slot<String> verse) {
        this.verse = Optional.of(verse);
        return this;
    }

    public PoemInfo(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Sets both required parts, so only the optional setters remain before write.
     */
    public PoemInfo(T entity_type, Slot<String> name) {
        this.entity_type = entity_type;
        this.name = name;
    }

    /**
     * 作者
     */
    public static class poet implements EntityType {
        public static poet read(JsonNode node) {
            // The node is ignored because the type carries no data. write likewise returns an
            // empty object.
            return new poet();
        }

        public static ObjectNode write(poet value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 意义
     */
    public static class meaning implements EntityType {
        public static meaning read(JsonNode node) {
            return new meaning();
        }

        public static ObjectNode write(meaning value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 朝代
     */
    public static class dynasty implements EntityType {
        /**
         * Like poet, this type shares its name with a field without conflict, and it holds no
         * state.
         */
        public static dynasty read(JsonNode node) {
            return new dynasty();
        }

        public static ObjectNode write(dynasty value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 赏析、鉴赏
     */
    public static class appreciation implements EntityType {
        public static appreciation read(JsonNode node) {
            return new appreciation();
        }

        public static ObjectNode write(appreciation value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
