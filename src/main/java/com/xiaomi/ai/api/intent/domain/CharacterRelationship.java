/*
 * Holds a relationship between two artists: required start, end and relations slots plus optional
 * common_relation_entities and semantic_info, moved to and from Jackson JSON by the static read
 * and write. read fills the required slots unconditionally and the optional ones only when their
 * keys exist. write always emits the three required keys, then any optional ones that are set. It
 * has no entity-type field, and entityValue returns a new general on each call.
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

/**
 * CharacterRelationship Intention Entity
 */
public class CharacterRelationship<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * The three required fields are plain Slots, not Optional. The no-arg constructor leaves
     * them null until their setters run.
     */
    @Required
    private Slot<Miai.Artist> start;
    @Required
    private Slot<Miai.Artist> end;
    @Required
    private Slot<Knowledge.Relation> relations;
    /**
     * The optional relation data starts EMPTY and is written only after a setter has set it.
     */
    private Optional<Slot<Knowledge.RelationEntity>> common_relation_entities = Optional.EMPTY;
    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info = Optional.EMPTY;

    /**
     * Leaves start, end and relations null. write passes them to writeSlot as they are, so set all
     * three first.
     */
    public CharacterRelationship() {
    }

    /**
     * Sets only the required fields. Both optional slots stay EMPTY.
     */
    public CharacterRelationship(Slot<Miai.Artist> start, Slot<Miai.Artist> end, Slot<Knowledge.Relation> relations) {
        this.start = start;
        this.end = end;
        this.relations = relations;
    }

    /**
     * The required keys are fetched with node.get without a has check. In Jackson a missing key
     * makes node.get return null, and that null is what reaches readSlot.
     */
    public static CharacterRelationship read(JsonNode node, Optional<String> format)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        CharacterRelationship obj = new CharacterRelationship();

        obj.setStart(IntentUtils.readSlot(node.get("start"), Miai.Artist.class));

        obj.setEnd(IntentUtils.readSlot(node.get("end"), Miai.Artist.class));

        obj.setRelations(IntentUtils.readSlot(node.get("relations"), Knowledge.Relation.class));

        // Optional keys are read only when present and otherwise stay EMPTY.
        if (node.has("common_relation_entities"))
            obj.setCommonRelationEntities(IntentUtils.readSlot(node.get("common_relation_entities"), Knowledge.RelationEntity.class));

        if (node.has("semantic_info"))
            obj.setSemanticInfo(IntentUtils.readSlot(node.get("semantic_info"), Knowledge.SemanticInfo.class));

        return obj;
    }

    public static JsonNode write(CharacterRelationship entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The node starts empty rather than from an entity-type writer. The required keys go in
        // first, in the order start, end, relations.
        final JsonNode node = (JsonNode) IntentUtils.objectMapper.createObjectNode();
        ((ObjectNode) node).set("start", IntentUtils.writeSlot(entity.start));

        ((ObjectNode) node).set("end", IntentUtils.writeSlot(entity.end));

        ((ObjectNode) node).set("relations", IntentUtils.writeSlot(entity.relations));

        // Optional keys follow the required ones and appear only when their slot was set by read
        // or a setter.
        if (entity.common_relation_entities.isPresent())
            ((ObjectNode) node).set("common_relation_entities", IntentUtils.writeSlot((Slot) entity.common_relation_entities.get()));

        if (entity.semantic_info.isPresent())
            ((ObjectNode) node).set("semantic_info", IntentUtils.writeSlot((Slot) entity.semantic_info.get()));

        return node;
    }

    @Override
    public T entityValue() {
        // Creates a new general on each call. The cast to T is unchecked, so no type check happens
        // here.
        return (T) new general();
    }

    public Optional<Slot<Knowledge.RelationEntity>> getCommonRelationEntities() {
        return common_relation_entities;
    }

    /**
     * (required) 关系对象2
     */
    @Required
    public Slot<Miai.Artist> getEnd() {
        return end;
    }

    /**
     * (required) 关系
     */
    @Required
    public Slot<Knowledge.Relation> getRelations() {
        return relations;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return semantic_info;
    }

    /**
     * (required) 关系对象1
     */
    @Required
    public Slot<Miai.Artist> getStart() {
        return start;
    }

    /**
     * Optional setters wrap their argument in Optional.of. The required setters below assign the
     * slot directly.
     */
    public CharacterRelationship setCommonRelationEntities(Slot<Knowledge.RelationEntity> commonRelationEntities) {
        this.common_relation_entities = Optional.of(commonRelationEntities);
        return this;
    }

    /**
     * (required) 关系对象2
     */
    @Required
    public CharacterRelationship setEnd(Slot<Miai.Artist> end) {
        this.end = end;
        return this;
    }

    /**
     * (required) 关系
     */
    @Required
    public CharacterRelationship setRelations(Slot<Knowledge.Relation> relations) {
        this.relations = relations;
        return this;
    }

    public CharacterRelationship setSemanticInfo(Slot<Knowledge.SemanticInfo> semantic_info) {
        this.semantic_info = Optional.of(semantic_info);
        return this;
    }

    /**
     * (required) 关系对象1
     */
    @Required
    public CharacterRelationship setStart(Slot<Miai.Artist> start) {
        this.start = start;
        return this;
    }
}
