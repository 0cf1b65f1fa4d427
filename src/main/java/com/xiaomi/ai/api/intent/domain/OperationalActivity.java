/*
 * Holds one operational-activity entity, a required entity type T and a required string slot
 * "type", converted to and from Jackson JSON trees. read() resolves the entity type through
 * IntentUtils and then reads "type". write() adds "type" onto the tree IntentUtils builds for the
 * entity type. The four nested classes are stateless entity types whose JSON form is an empty
 * object.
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

public class OperationalActivity<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Fixes T. It is null on an instance built with the no-arg constructor until setEntityType or
     * read() sets it.
     */
    @Required
    private T entity_type;
    /**
     * Held as a plain string slot rather than an enum, so no name-to-constant fallback applies.
     */
    @Required
    private Slot<String> type;

    /**
     * Stateless entity type: read() ignores the node and write() returns an empty object. hotSpot,
     * llm and push follow the same pattern.
     */
    public static class bonus implements EntityType {
        public static bonus read(JsonNode node) {
            return new bonus();
        }

        public static ObjectNode write(bonus obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class hotSpot implements EntityType {
        public static hotSpot read(JsonNode node) {
            return new hotSpot();
        }

        public static ObjectNode write(hotSpot obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * A separate type from OpenSkill.llm despite the shared simple name; refer to it as
     * OperationalActivity.llm when both are in scope.
     */
    public static class llm implements EntityType {
        public static llm read(JsonNode node) {
            return new llm();
        }

        public static ObjectNode write(llm obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public static class push implements EntityType {
        public static push read(JsonNode node) {
            return new push();
        }

        public static ObjectNode write(push obj) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    public OperationalActivity() {
    }

    public OperationalActivity(T entityValue) {
        this.entity_type = entityValue;
    }

    public OperationalActivity(T entityValue, Slot<String> type) {
        this.entity_type = entityValue;
        this.type = type;
    }

    /**
     * With no optional keys, read() sets "type" from node.get("type") without a has() check, and
     * passes presetValue only to readEntityType.
     */
    public static OperationalActivity read(JsonNode node, Optional<String> presetValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        OperationalActivity obj = new OperationalActivity<>(IntentUtils.readEntityType(node, "OperationalActivity", presetValue));
        obj.setType(IntentUtils.readSlot(node.get("type"), String.class));
        return obj;
    }

    /**
     * Adds "type" onto the object built for the entity type. The cast assumes writeEntityType
     * returns an ObjectNode, and "type" is written even if null.
     */
    public static JsonNode write(OperationalActivity obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode result = (ObjectNode) IntentUtils.writeEntityType(obj.entity_type);
        result.set("type", IntentUtils.writeSlot(obj.type));
        return result;
    }

    @Override // com.xiaomi.ai.api.intent.IntentionEntity
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Slot<String> getType() {
        return this.type;
    }

    @Required
    public OperationalActivity setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * Stores the slot as given. A null here stays null and is still passed to writeSlot by
     * write().
     */
    @Required
    public OperationalActivity setType(Slot<String> value) {
        this.type = value;
        return this;
    }
}
