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
 * Holds the same name, more, lexicon, individual and info_box slots as PersonEntity, but keeps no
 * entity type and has no modifiers or semantic_info. The name and more slots are required; the
 * other three are optional.
 */
public class PersonInfo<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<Knowledge.Lexicon>> lexicon;
    private OptionalValue<Slot<Knowledge.Individual>> individual;
    private OptionalValue<Slot<Knowledge.InfoBox>> info_box;
    @Required
    private Slot<Miai.Artist> name;
    @Required
    private Slot<Integer> more;

    /**
     * 根据缺省构造方法生成人物对象
     */
    public PersonInfo() {
        // The optional fields have no initializers, so each constructor sets them to EMPTY; write
        // calls isPresent on them.
        this.lexicon = OptionalValue.EMPTY;
        this.individual = OptionalValue.EMPTY;
        this.info_box = OptionalValue.EMPTY;
    }

    /**
     * No entity type is read. Required slots are read without a check, and each optional slot is
     * read only when data.w holds for its key, otherwise it stays EMPTY.
     */
    public static PersonInfo read(k_2 data, OptionalValue<String> skill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PersonInfo info = new PersonInfo();
        info.setName(IntentUtils.readSlot(data.u("name"), Miai.Artist.class));
        if (data.w("lexicon")) {
            info.setLexicon(IntentUtils.readSlot(data.u("lexicon"), Knowledge.Lexicon.class));
        }
        info.setMore(IntentUtils.readSlot(data.u("more"), Integer.class));
        if (data.w("individual")) {
            info.setIndividual(IntentUtils.readSlot(data.u("individual"), Knowledge.Individual.class));
        }
        if (data.w("info_box")) {
            info.setInfoBox(IntentUtils.readSlot(data.u("info_box"), Knowledge.InfoBox.class));
        }
        return info;
    }

    /**
     * Starts from a fresh node rather than an entity-type node. Keys follow the order read uses,
     * and absent optional slots are left out.
     */
    public static k_2 write(PersonInfo data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = IntentUtils.objectMapper.k();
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
        return node;
    }

    /**
     * Returns a new general instance on each call, cast unchecked to T, because this class stores
     * no entity type.
     */
    @Override
    public T __1() {
        return (T) new general();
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

    @Required
    public Slot<Integer> getMore() {
        return this.more;
    }

    @Required
    public Slot<Miai.Artist> getName() {
        return this.name;
    }

    /**
     * A set optional slot becomes present and will be written; this class offers no way back to
     * EMPTY.
     */
    public PersonInfo setIndividual(Slot<Knowledge.Individual> individual) {
        this.individual = OptionalValue.of(individual);
        return this;
    }

    public PersonInfo setInfoBox(Slot<Knowledge.InfoBox> infoBox) {
        this.info_box = OptionalValue.of(infoBox);
        return this;
    }

    public PersonInfo setLexicon(Slot<Knowledge.Lexicon> lexicon) {
        this.lexicon = OptionalValue.of(lexicon);
        return this;
    }

    @Required
    public PersonInfo setMore(Slot<Integer> more) {
        this.more = more;
        return this;
    }

    @Required
    public PersonInfo setName(Slot<Miai.Artist> name) {
        this.name = name;
        return this;
    }

    public PersonInfo(Slot<Miai.Artist> name, Slot<Integer> more) {
        this.lexicon = OptionalValue.EMPTY;
        this.individual = OptionalValue.EMPTY;
        this.info_box = OptionalValue.EMPTY;
        this.name = name;
        this.more = more;
    }
}
