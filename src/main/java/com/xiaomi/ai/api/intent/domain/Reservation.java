package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Reservation 的specification实体类
 */
public class Reservation<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * All five slots are optional and start as a_2.b. A key absent on read leaves its slot unset.
     */
    private a_2<Slot<Miai.Datetime>> datetime = (a_2<Slot<Miai.Datetime>>) a_2.b;
    private a_2<Slot<Integer>> num_person = (a_2<Slot<Integer>>) a_2.b;
    private a_2<Slot<Miai.City>> city = (a_2<Slot<Miai.City>>) a_2.b;
    private a_2<Slot<String>> keyword = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Integer>> index = (a_2<Slot<Integer>>) a_2.b;

    /**
     * @return Reservation 的datetime槽
     */
    public a_2<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    /**
     * @return Reservation 的num_person槽
     */
    public a_2<Slot<Integer>> getNumPerson() {
        return num_person;
    }

    /**
     * @return Reservation 的city槽
     */
    public a_2<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * @return Reservation 的keyword槽
     */
    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }

    /**
     * @return Reservation 的index槽
     */
    public a_2<Slot<Integer>> getIndex() {
        return index;
    }

    /**
     * 设置datetime槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setDatetime(Slot<Miai.Datetime> value) {
        this.datetime = a_2.c(value);
        return this;
    }

    /**
     * 设置num_person槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setNumPerson(Slot<Integer> value) {
        this.num_person = a_2.c(value);
        return this;
    }

    /**
     * 设置city槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setCity(Slot<Miai.City> value) {
        this.city = a_2.c(value);
        return this;
    }

    /**
     * 设置keyword槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setKeyword(Slot<String> value) {
        this.keyword = a_2.c(value);
        return this;
    }

    /**
     * 设置index槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setIndex(Slot<Integer> value) {
        this.index = a_2.c(value);
        return this;
    }

    public Reservation() {
    }

    /**
     * No entity type is kept. Every call builds a new general and casts it to T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Unlike the typed domains, no entity type is read. Each key is checked with node.w first, so
     * a node holding only "city" gives an entity whose other four slots stay unset.
     */
    public static Reservation read(k_2 node, a_2<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Reservation entity = new Reservation();
        if (node.w("datetime")) {
            entity.setDatetime(IntentUtils.readSlot(node.u("datetime"), Miai.Datetime.class));
        }
        if (node.w("num_person")) {
            entity.setNumPerson(IntentUtils.readSlot(node.u("num_person"), Integer.class));
        }
        if (node.w("city")) {
            entity.setCity(IntentUtils.readSlot(node.u("city"), Miai.City.class));
        }
        if (node.w("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(node.u("keyword"), String.class));
        }
        if (node.w("index")) {
            entity.setIndex(IntentUtils.readSlot(node.u("index"), Integer.class));
        }
        return entity;
    }

    /**
     * Starts from a node with no keys, not from an entity type node. Keys are written in a fixed
     * order (datetime, num_person, city, keyword, index), and only for slots whose b() holds. The
     * "city"-only example writes back just "city".
     */
    public static k_2 write(Reservation value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = IntentUtils.objectMapper.k();
        if (value.datetime.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.datetime.a()), "datetime");
        }
        if (value.num_person.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.num_person.a()), "num_person");
        }
        if (value.city.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.city.a()), "city");
        }
        if (value.keyword.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.keyword.a()), "keyword");
        }
        if (value.index.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.index.a()), "index");
        }
        return node;
    }
}
