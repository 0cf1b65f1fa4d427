package com.xiaomi.ai.api.intent.domain;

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
 * Reservation 的specification实体类
 */
public class Reservation<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * All five slots are optional and start as Optional.EMPTY. A key absent on read leaves its slot unset.
     */
    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;
    private Optional<Slot<Integer>> num_person = (Optional<Slot<Integer>>) Optional.EMPTY;
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Integer>> index = (Optional<Slot<Integer>>) Optional.EMPTY;

    /**
     * @return Reservation 的datetime槽
     */
    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    /**
     * @return Reservation 的num_person槽
     */
    public Optional<Slot<Integer>> getNumPerson() {
        return num_person;
    }

    /**
     * @return Reservation 的city槽
     */
    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * @return Reservation 的keyword槽
     */
    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    /**
     * @return Reservation 的index槽
     */
    public Optional<Slot<Integer>> getIndex() {
        return index;
    }

    /**
     * 设置datetime槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setDatetime(Slot<Miai.Datetime> value) {
        this.datetime = Optional.of(value);
        return this;
    }

    /**
     * 设置num_person槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setNumPerson(Slot<Integer> value) {
        this.num_person = Optional.of(value);
        return this;
    }

    /**
     * 设置city槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setCity(Slot<Miai.City> value) {
        this.city = Optional.of(value);
        return this;
    }

    /**
     * 设置keyword槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setKeyword(Slot<String> value) {
        this.keyword = Optional.of(value);
        return this;
    }

    /**
     * 设置index槽
     *
     * @return Reservation的specification实体类
     */
    public Reservation setIndex(Slot<Integer> value) {
        this.index = Optional.of(value);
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
     * Unlike the typed domains, no entity type is read. Each key is checked with node.has first, so
     * a node holding only "city" gives an entity whose other four slots stay unset.
     */
    public static Reservation read(JsonNode node, Optional<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Reservation entity = new Reservation();
        if (node.has("datetime")) {
            entity.setDatetime(IntentUtils.readSlot(node.get("datetime"), Miai.Datetime.class));
        }
        if (node.has("num_person")) {
            entity.setNumPerson(IntentUtils.readSlot(node.get("num_person"), Integer.class));
        }
        if (node.has("city")) {
            entity.setCity(IntentUtils.readSlot(node.get("city"), Miai.City.class));
        }
        if (node.has("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(node.get("keyword"), String.class));
        }
        if (node.has("index")) {
            entity.setIndex(IntentUtils.readSlot(node.get("index"), Integer.class));
        }
        return entity;
    }

    /**
     * Starts from a node with no keys, not from an entity type node. Keys are written in a fixed
     * order (datetime, num_person, city, keyword, index), and only for slots whose isPresent() holds. The
     * "city"-only example writes back just "city".
     */
    public static JsonNode write(Reservation value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        if (value.datetime.isPresent()) {
            node.set("datetime", IntentUtils.writeSlot((Slot) value.datetime.get()));
        }
        if (value.num_person.isPresent()) {
            node.set("num_person", IntentUtils.writeSlot((Slot) value.num_person.get()));
        }
        if (value.city.isPresent()) {
            node.set("city", IntentUtils.writeSlot((Slot) value.city.get()));
        }
        if (value.keyword.isPresent()) {
            node.set("keyword", IntentUtils.writeSlot((Slot) value.keyword.get()));
        }
        if (value.index.isPresent()) {
            node.set("index", IntentUtils.writeSlot((Slot) value.index.get()));
        }
        return node;
    }
}
