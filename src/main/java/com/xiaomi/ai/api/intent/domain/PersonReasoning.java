/*
 * Holds a reasoning record: an entity type T, three required slots head, table and block, and an
 * optional semantic_info slot. It converts the record to and from a Jackson JSON object. read
 * resolves the entity type from the data first and then fills the slots through setters. write
 * starts from the node built for the entity type and adds each slot on top of it. semantic_info
 * starts absent in every constructor, so write emits it only after setSemanticInfo has run.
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
import java.util.Map;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class PersonReasoning<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * The field initializer runs before the body of each constructor, which is why none of the
     * three constructors sets semantic_info itself.
     */
    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info = Optional.EMPTY;
    @Required
    private T entity_type;
    @Required
    private Slot<String> head;
    @Required
    private Slot<Map<String, String>> table;
    @Required
    private Slot<String> block;

    /**
     * 根据缺省构造方法生成人物对象
     */
    public PersonReasoning() {
    }

    public static PersonReasoning read(JsonNode data, Optional<String> skill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first, under the name "PersonReasoning" and the given skill,
        // because the constructor takes it. semantic_info is read only when data.has holds for its
        // key.
        PersonReasoning reasoning = new PersonReasoning<>(IntentUtils.readEntityType(data, "PersonReasoning", skill));
        // head, table and block are read without a data.has check; Jackson's get gives null for a
        // missing key, and that null goes straight to readSlot.
        reasoning.setHead(IntentUtils.readSlot(data.get("head"), String.class));
        // Map.class is raw, so nothing here checks that the table entries are String to String.
        reasoning.setTable(IntentUtils.readSlot(data.get("table"), Map.class));
        reasoning.setBlock(IntentUtils.readSlot(data.get("block"), String.class));
        if (data.has("semantic_info")) {
            reasoning.setSemanticInfo(IntentUtils.readSlot(data.get("semantic_info"), Knowledge.SemanticInfo.class));
        }
        return reasoning;
    }

    public static JsonNode write(PersonReasoning data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type's node becomes the root, so slot keys are added beside its fields;
        // ObjectNode.set replaces any field with the same key. The cast throws ClassCastException
        // if the node returned is not an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        node.set("head", IntentUtils.writeSlot(data.head));
        node.set("table", IntentUtils.writeSlot(data.table));
        node.set("block", IntentUtils.writeSlot(data.block));
        // Only a present semantic_info is written, and it goes last, after block; the raw Slot
        // cast lets writeSlot accept the value stored in the Optional.
        if (data.semantic_info.isPresent()) {
            node.set("semantic_info", IntentUtils.writeSlot((Slot) data.semantic_info.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the stored entity_type, the same object that getEntityType returns.
        return this.entity_type;
    }

    @Required
    public Slot<String> getBlock() {
        return this.block;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getHead() {
        return this.head;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    @Required
    public Slot<Map<String, String>> getTable() {
        return this.table;
    }

    @Required
    public PersonReasoning setBlock(Slot<String> block) {
        this.block = block;
        return this;
    }

    @Required
    public PersonReasoning setEntityType(T entityType) {
        // Changing entity_type after construction also changes the root node that write starts
        // from.
        this.entity_type = entityType;
        return this;
    }

    @Required
    public PersonReasoning setHead(Slot<String> head) {
        this.head = head;
        return this;
    }

    public PersonReasoning setSemanticInfo(Slot<Knowledge.SemanticInfo> semanticInfo) {
        // Wrapping the slot makes semantic_info present, so a later write emits it.
        this.semantic_info = Optional.of(semanticInfo);
        return this;
    }

    @Required
    public PersonReasoning setTable(Slot<Map<String, String>> table) {
        this.table = table;
        return this;
    }

    /**
     * read uses this constructor: it sets only the entity type and leaves head, table and block
     * null until their setters run.
     */
    public PersonReasoning(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * Sets the entity type and all three required slots; semantic_info stays EMPTY.
     */
    public PersonReasoning(T entityType, Slot<String> head, Slot<Map<String, String>> table, Slot<String> block) {
        this.entity_type = entityType;
        this.head = head;
        this.table = table;
        this.block = block;
    }

    /**
     * An entity type with no fields: read ignores its input and write returns a new empty object
     * node, so only the class tells instances apart.
     */
    public static class existenceAndWhetherOrNot implements EntityType {
        public static existenceAndWhetherOrNot read(JsonNode data) {
            return new existenceAndWhetherOrNot();
        }

        public static ObjectNode write(existenceAndWhetherOrNot data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty shape as existenceAndWhetherOrNot: no fields, and read and write carry no data.
     */
    public static class multiHop implements EntityType {
        public static multiHop read(JsonNode data) {
            return new multiHop();
        }

        public static ObjectNode write(multiHop data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty shape as existenceAndWhetherOrNot.
     */
    public static class reverseLookup implements EntityType {
        public static reverseLookup read(JsonNode data) {
            return new reverseLookup();
        }

        public static ObjectNode write(reverseLookup data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
