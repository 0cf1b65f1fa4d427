/*
 * Holds a person entity that carries its entity type T alongside several slots, and converts it to
 * and from a Jackson JSON object. read first resolves the entity type from the data, then fills
 * each slot through its setter. write starts from the node built for the entity type and adds each
 * slot under the key read used for it. The five optional slots start EMPTY in every constructor
 * and reach the output only after a setter has made them present. The nested classes have no
 * fields; each is an entity type whose read and write carry no data.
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
 * A person entity keyed by its entity type T. The name and more slots are required, and read and
 * write always handle them. The five Optional slots are written only when present.
 */
public class PersonEntity<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Every constructor sets each optional field to EMPTY and no code assigns null to them, so
     * write can call isPresent without a null check.
     */
    private Optional<Slot<Knowledge.Lexicon>> lexicon;
    private Optional<Slot<Knowledge.Individual>> individual;
    private Optional<Slot<Knowledge.InfoBox>> info_box;
    private Optional<Slot<String>> modifiers;
    private Optional<Slot<Knowledge.SemanticInfo>> semantic_info;
    /**
     * entityValue, getEntityType and write all read entity_type; the no-argument constructor
     * leaves it null.
     */
    @Required
    private T entity_type;
    /**
     * name and more have no default, so they stay null until read, a setter or the three-argument
     * constructor assigns them.
     */
    @Required
    private Slot<Miai.Artist> name;
    @Required
    private Slot<Integer> more;

    /**
     * 根据缺省构造方法生成人物对象
     */
    public PersonEntity() {
        this.lexicon = Optional.EMPTY;
        this.individual = Optional.EMPTY;
        this.info_box = Optional.EMPTY;
        this.modifiers = Optional.EMPTY;
        this.semantic_info = Optional.EMPTY;
    }

    /**
     * The entity type is read first, under the name "PersonEntity" and the given skill, because
     * the constructor takes it. Required slots are read without a check. Each optional slot is
     * read only when data.has holds for its key; otherwise it stays EMPTY.
     */
    public static PersonEntity read(JsonNode data, Optional<String> skill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PersonEntity entity = new PersonEntity(IntentUtils.readEntityType(data, "PersonEntity", skill));
        // Jackson's get returns null for a missing key, so an absent name is passed to readSlot as
        // null rather than skipped.
        entity.setName(IntentUtils.readSlot(data.get("name"), Miai.Artist.class));
        if (data.has("lexicon")) {
            entity.setLexicon(IntentUtils.readSlot(data.get("lexicon"), Knowledge.Lexicon.class));
        }
        // more is read between lexicon and individual, in the same order that write emits these
        // keys; each slot has its own key, so the order does not change the result.
        entity.setMore(IntentUtils.readSlot(data.get("more"), Integer.class));
        if (data.has("individual")) {
            entity.setIndividual(IntentUtils.readSlot(data.get("individual"), Knowledge.Individual.class));
        }
        if (data.has("info_box")) {
            entity.setInfoBox(IntentUtils.readSlot(data.get("info_box"), Knowledge.InfoBox.class));
        }
        if (data.has("modifiers")) {
            entity.setModifiers(IntentUtils.readSlot(data.get("modifiers"), String.class));
        }
        if (data.has("semantic_info")) {
            entity.setSemanticInfo(IntentUtils.readSlot(data.get("semantic_info"), Knowledge.SemanticInfo.class));
        }
        return entity;
    }

    public static JsonNode write(PersonEntity data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type's node becomes the root object, so its fields sit beside the slot keys,
        // and ObjectNode.set replaces any field that has the same key. The cast throws
        // ClassCastException if writeEntityType returns a node that is not an ObjectNode.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(data.entity_type);
        node.set("name", IntentUtils.writeSlot(data.name));
        // The raw Slot cast drops the element type of the stored Optional so that writeSlot
        // accepts it; each optional slot below uses the same pattern.
        if (data.lexicon.isPresent()) {
            node.set("lexicon", IntentUtils.writeSlot((Slot) data.lexicon.get()));
        }
        // Required slots are written without a check, so whatever more holds, null included, is
        // passed to writeSlot.
        node.set("more", IntentUtils.writeSlot(data.more));
        if (data.individual.isPresent()) {
            node.set("individual", IntentUtils.writeSlot((Slot) data.individual.get()));
        }
        if (data.info_box.isPresent()) {
            node.set("info_box", IntentUtils.writeSlot((Slot) data.info_box.get()));
        }
        if (data.modifiers.isPresent()) {
            node.set("modifiers", IntentUtils.writeSlot((Slot) data.modifiers.get()));
        }
        if (data.semantic_info.isPresent()) {
            node.set("semantic_info", IntentUtils.writeSlot((Slot) data.semantic_info.get()));
        }
        // ObjectNode keeps insertion order, so the fields come out as the entity type's fields,
        // then name, lexicon, more, individual, info_box, modifiers and semantic_info, skipping
        // any optional slot that is absent.
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<Knowledge.Individual>> getIndividual() {
        return this.individual;
    }

    public Optional<Slot<Knowledge.InfoBox>> getInfoBox() {
        return this.info_box;
    }

    public Optional<Slot<Knowledge.Lexicon>> getLexicon() {
        return this.lexicon;
    }

    public Optional<Slot<String>> getModifiers() {
        return this.modifiers;
    }

    @Required
    public Slot<Integer> getMore() {
        return this.more;
    }

    @Required
    public Slot<Miai.Artist> getName() {
        return this.name;
    }

    public Optional<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    @Required
    public PersonEntity setEntityType(T entityType) {
        // Replacing entity_type after construction changes both entityValue and the root node that
        // write starts from.
        this.entity_type = entityType;
        return this;
    }

    /**
     * Setting an optional slot makes it present, so write will emit it. Setting it to null puts
     * it back to EMPTY, since Optional.of maps null to EMPTY.
     */
    public PersonEntity setIndividual(Slot<Knowledge.Individual> individual) {
        this.individual = Optional.of(individual);
        return this;
    }

    public PersonEntity setInfoBox(Slot<Knowledge.InfoBox> infoBox) {
        this.info_box = Optional.of(infoBox);
        return this;
    }

    public PersonEntity setLexicon(Slot<Knowledge.Lexicon> lexicon) {
        this.lexicon = Optional.of(lexicon);
        return this;
    }

    public PersonEntity setModifiers(Slot<String> modifiers) {
        this.modifiers = Optional.of(modifiers);
        return this;
    }

    @Required
    public PersonEntity setMore(Slot<Integer> more) {
        // Required setters store the slot directly, with no Optional wrapper and no null check.
        this.more = more;
        return this;
    }

    @Required
    public PersonEntity setName(Slot<Miai.Artist> name) {
        this.name = name;
        return this;
    }

    public PersonEntity setSemanticInfo(Slot<Knowledge.SemanticInfo> semanticInfo) {
        this.semantic_info = Optional.of(semanticInfo);
        return this;
    }

    /**
     * read uses this constructor: it sets only the entity type and leaves name and more null until
     * their setters run.
     */
    public PersonEntity(T entityType) {
        this.lexicon = Optional.EMPTY;
        this.individual = Optional.EMPTY;
        this.info_box = Optional.EMPTY;
        this.modifiers = Optional.EMPTY;
        this.semantic_info = Optional.EMPTY;
        this.entity_type = entityType;
    }

    /**
     * Sets the type and both required slots at once; the optional slots still start EMPTY.
     */
    public PersonEntity(T entityType, Slot<Miai.Artist> name, Slot<Integer> more) {
        this.lexicon = Optional.EMPTY;
        this.individual = Optional.EMPTY;
        this.info_box = Optional.EMPTY;
        this.modifiers = Optional.EMPTY;
        this.semantic_info = Optional.EMPTY;
        this.entity_type = entityType;
        this.name = name;
        this.more = more;
    }

    /**
     * An entity type with no fields: read ignores its input and write returns a new empty object
     * node, so an instance is told apart only by its class.
     */
    public static class direct implements EntityType {
        public static direct read(JsonNode data) {
            return new direct();
        }

        public static ObjectNode write(direct data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty shape as direct: no fields, and read and write carry no data.
     */
    public static class governmentOfficials implements EntityType {
        public static governmentOfficials read(JsonNode data) {
            return new governmentOfficials();
        }

        public static ObjectNode write(governmentOfficials data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty shape as direct.
     */
    public static class hop1 implements EntityType {
        public static hop1 read(JsonNode data) {
            return new hop1();
        }

        public static ObjectNode write(hop1 data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty shape as direct.
     */
    public static class specified implements EntityType {
        public static specified read(JsonNode data) {
            return new specified();
        }

        public static ObjectNode write(specified data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Same empty shape as direct.
     */
    public static class weibo implements EntityType {
        public static weibo read(JsonNode data) {
            return new weibo();
        }

        public static ObjectNode write(weibo data) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
