package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * A person entity keyed by its entity type T. The name and more slots are required, and read and
 * write always handle them. The five OptionalValue slots are written only when present.
 */
public class PersonEntity<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<Knowledge.Lexicon>> lexicon;
    private OptionalValue<Slot<Knowledge.Individual>> individual;
    private OptionalValue<Slot<Knowledge.InfoBox>> info_box;
    private OptionalValue<Slot<String>> modifiers;
    private OptionalValue<Slot<Knowledge.SemanticInfo>> semantic_info;
    @Required
    private T entity_type;
    @Required
    private Slot<Miai.Artist> name;
    @Required
    private Slot<Integer> more;

    /**
     * 根据缺省构造方法生成人物对象
     */
    public PersonEntity() {
        // None of the optional fields has an initializer, so every constructor must set them to
        // EMPTY, because write calls isPresent on each one. Here entity_type, name and more stay
        // null until set.
        this.lexicon = OptionalValue.EMPTY;
        this.individual = OptionalValue.EMPTY;
        this.info_box = OptionalValue.EMPTY;
        this.modifiers = OptionalValue.EMPTY;
        this.semantic_info = OptionalValue.EMPTY;
    }

    /**
     * The entity type is read first, under the name "PersonEntity" and the given skill, because
     * the constructor takes it. Required slots are read without a check. Each optional slot is
     * read only when data.w holds for its key; otherwise it stays EMPTY.
     */
    public static PersonEntity read(k_2 data, OptionalValue<String> skill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PersonEntity entity = new PersonEntity(IntentUtils.readEntityType(data, "PersonEntity", skill));
        entity.setName(IntentUtils.readSlot(data.u("name"), Miai.Artist.class));
        if (data.w("lexicon")) {
            entity.setLexicon(IntentUtils.readSlot(data.u("lexicon"), Knowledge.Lexicon.class));
        }
        entity.setMore(IntentUtils.readSlot(data.u("more"), Integer.class));
        if (data.w("individual")) {
            entity.setIndividual(IntentUtils.readSlot(data.u("individual"), Knowledge.Individual.class));
        }
        if (data.w("info_box")) {
            entity.setInfoBox(IntentUtils.readSlot(data.u("info_box"), Knowledge.InfoBox.class));
        }
        if (data.w("modifiers")) {
            entity.setModifiers(IntentUtils.readSlot(data.u("modifiers"), String.class));
        }
        if (data.w("semantic_info")) {
            entity.setSemanticInfo(IntentUtils.readSlot(data.u("semantic_info"), Knowledge.SemanticInfo.class));
        }
        return entity;
    }

    /**
     * The node returned for the entity type becomes the output node, so the type and the slots
     * share one object. Keys are added in the order read consumes them, and an absent optional
     * slot adds no key.
     */
    public static k_2 write(PersonEntity data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(data.entity_type);
        node.J(IntentUtils.writeSlot(data.name), "name");
        if (data.lexicon.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) data.lexicon.get()), "lexicon");
        }
        node.J(IntentUtils.writeSlot(data.more), "more");
        if (data.individual.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) data.individual.get()), "individual");
        }
        if (data.info_box.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) data.info_box.get()), "info_box");
        }
        if (data.modifiers.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) data.modifiers.get()), "modifiers");
        }
        if (data.semantic_info.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) data.semantic_info.get()), "semantic_info");
        }
        return node;
    }

    /**
     * Returns the stored entity type, the same value as getEntityType.
     */
    @Override
    public T __1() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<Knowledge.Individual>> getIndividual() {
        return this.individual;
    }

    public OptionalValue<Slot<Knowledge.InfoBox>> getInfoBox() {
        return this.info_box;
    }

    public OptionalValue<Slot<Knowledge.Lexicon>> getLexicon() {
        return this.lexicon;
    }

    public OptionalValue<Slot<String>> getModifiers() {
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

    public OptionalValue<Slot<Knowledge.SemanticInfo>> getSemanticInfo() {
        return this.semantic_info;
    }

    @Required
    public PersonEntity setEntityType(T entityType) {
        this.entity_type = entityType;
        return this;
    }

    /**
     * Setting an optional slot makes it present, so write will emit it. Nothing in this class
     * turns it back to EMPTY.
     */
    public PersonEntity setIndividual(Slot<Knowledge.Individual> individual) {
        this.individual = OptionalValue.of(individual);
        return this;
    }

    public PersonEntity setInfoBox(Slot<Knowledge.InfoBox> infoBox) {
        this.info_box = OptionalValue.of(infoBox);
        return this;
    }

    public PersonEntity setLexicon(Slot<Knowledge.Lexicon> lexicon) {
        this.lexicon = OptionalValue.of(lexicon);
        return this;
    }

    public PersonEntity setModifiers(Slot<String> modifiers) {
        this.modifiers = OptionalValue.of(modifiers);
        return this;
    }

    @Required
    public PersonEntity setMore(Slot<Integer> more) {
        this.more = more;
        return this;
    }

    @Required
    public PersonEntity setName(Slot<Miai.Artist> name) {
        this.name = name;
        return this;
    }

    public PersonEntity setSemanticInfo(Slot<Knowledge.SemanticInfo> semanticInfo) {
        this.semantic_info = OptionalValue.of(semanticInfo);
        return this;
    }

    /**
     * Leaves name and more null; read sets them right after construction.
     */
    public PersonEntity(T entityType) {
        this.lexicon = OptionalValue.EMPTY;
        this.individual = OptionalValue.EMPTY;
        this.info_box = OptionalValue.EMPTY;
        this.modifiers = OptionalValue.EMPTY;
        this.semantic_info = OptionalValue.EMPTY;
        this.entity_type = entityType;
    }

    public PersonEntity(T entityType, Slot<Miai.Artist> name, Slot<Integer> more) {
        this.lexicon = OptionalValue.EMPTY;
        this.individual = OptionalValue.EMPTY;
        this.info_box = OptionalValue.EMPTY;
        this.modifiers = OptionalValue.EMPTY;
        this.semantic_info = OptionalValue.EMPTY;
        this.entity_type = entityType;
        this.name = name;
        this.more = more;
    }

    /**
     * These entity-type markers hold no fields. read ignores data and returns a new instance, and
     * write ignores its argument, so only the class tells one type from another.
     */
    public static class direct implements EntityType {
        public static direct read(k_2 data) {
            return new direct();
        }

        public static r_2 write(direct data) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class governmentOfficials implements EntityType {
        public static governmentOfficials read(k_2 data) {
            return new governmentOfficials();
        }

        public static r_2 write(governmentOfficials data) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class hop1 implements EntityType {
        public static hop1 read(k_2 data) {
            return new hop1();
        }

        public static r_2 write(hop1 data) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class specified implements EntityType {
        public static specified read(k_2 data) {
            return new specified();
        }

        public static r_2 write(specified data) {
            return IntentUtils.objectMapper.k();
        }
    }

    public static class weibo implements EntityType {
        public static weibo read(k_2 data) {
            return new weibo();
        }

        public static r_2 write(weibo data) {
            return IntentUtils.objectMapper.k();
        }
    }
}
