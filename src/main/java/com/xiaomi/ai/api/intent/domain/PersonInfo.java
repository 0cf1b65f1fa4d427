/*
 * Holds person information as two required slots, name and more, plus three optional knowledge
 * slots, and converts it to and from a Jackson JSON object. read fills the object through its
 * setters. write builds a fresh object node and adds each required slot and each present optional
 * slot under the key read used for it. There is no entity type field; entityValue returns a new
 * general instance. Both constructors set the optional slots to EMPTY, so write can test isPresent
 * without null checks.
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

public class PersonInfo<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Knowledge.Lexicon>> lexicon;
    private Optional<Slot<Knowledge.Individual>> individual;
    private Optional<Slot<Knowledge.InfoBox>> info_box;
    /**
     * name and more have no default and stay null until read, a setter or the two-argument
     * constructor assigns them.
     */
    @Required
    private Slot<Miai.Artist> name;
    @Required
    private Slot<Integer> more;

    /**
     * 根据缺省构造方法生成人物对象
     */
    public PersonInfo() {
        this.lexicon = Optional.EMPTY;
        this.individual = Optional.EMPTY;
        this.info_box = Optional.EMPTY;
    }

    /**
     * No entity type is read. Required slots are read without a check, and each optional slot is
     * read only when data.has holds for its key, otherwise it stays EMPTY.
     */
    public static PersonInfo read(JsonNode data, Optional<String> skill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PersonInfo info = new PersonInfo();
        // Jackson's get returns null for an absent key, so a missing name or more reaches readSlot
        // as null instead of being skipped.
        info.setName(IntentUtils.readSlot(data.get("name"), Miai.Artist.class));
        if (data.has("lexicon")) {
            info.setLexicon(IntentUtils.readSlot(data.get("lexicon"), Knowledge.Lexicon.class));
        }
        info.setMore(IntentUtils.readSlot(data.get("more"), Integer.class));
        if (data.has("individual")) {
            info.setIndividual(IntentUtils.readSlot(data.get("individual"), Knowledge.Individual.class));
        }
        if (data.has("info_box")) {
            info.setInfoBox(IntentUtils.readSlot(data.get("info_box"), Knowledge.InfoBox.class));
        }
        return info;
    }

    public static JsonNode write(PersonInfo data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The root is a new empty node rather than an entity type's node, so the output holds only
        // slot keys: name, lexicon, more, individual and info_box, in that insertion order, with
        // absent optional slots left out.
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.set("name", IntentUtils.writeSlot(data.name));
        if (data.lexicon.isPresent()) {
            // The raw Slot cast lets writeSlot accept the value stored in the Optional; individual
            // and info_box use the same pattern.
            node.set("lexicon", IntentUtils.writeSlot((Slot) data.lexicon.get()));
        }
        // Required slots are written unconditionally, so whatever more holds, null included, is
        // passed to writeSlot.
        node.set("more", IntentUtils.writeSlot(data.more));
        if (data.individual.isPresent()) {
            node.set("individual", IntentUtils.writeSlot((Slot) data.individual.get()));
        }
        if (data.info_box.isPresent()) {
            node.set("info_box", IntentUtils.writeSlot((Slot) data.info_box.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        // The cast to T is unchecked because of erasure; every call returns a new general object,
        // not stored state.
        return (T) new general();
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

    @Required
    public Slot<Integer> getMore() {
        return this.more;
    }

    @Required
    public Slot<Miai.Artist> getName() {
        return this.name;
    }

    /**
     * A set optional slot becomes present and will be written. Optional.of maps null to EMPTY, so
     * passing null clears it.
     */
    public PersonInfo setIndividual(Slot<Knowledge.Individual> individual) {
        this.individual = Optional.of(individual);
        return this;
    }

    public PersonInfo setInfoBox(Slot<Knowledge.InfoBox> infoBox) {
        this.info_box = Optional.of(infoBox);
        return this;
    }

    public PersonInfo setLexicon(Slot<Knowledge.Lexicon> lexicon) {
        this.lexicon = Optional.of(lexicon);
        return this;
    }

    @Required
    public PersonInfo setMore(Slot<Integer> more) {
        // Required setters store the slot as given, with no Optional wrapper and no null check.
        this.more = more;
        return this;
    }

    @Required
    public PersonInfo setName(Slot<Miai.Artist> name) {
        this.name = name;
        return this;
    }

    /**
     * Sets both required slots; the optional slots start EMPTY as in the no-argument constructor.
     */
    public PersonInfo(Slot<Miai.Artist> name, Slot<Integer> more) {
        this.lexicon = Optional.EMPTY;
        this.individual = Optional.EMPTY;
        this.info_box = Optional.EMPTY;
        this.name = name;
        this.more = more;
    }
}
