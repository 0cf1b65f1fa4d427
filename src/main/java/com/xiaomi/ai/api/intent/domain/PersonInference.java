/*
 * Holds three required slots, head, table and block, and converts them to and from a Jackson JSON
 * object under keys of the same names. read builds the object through its setters, and write adds
 * the slots to a new empty object node in the order head, table, block. No entity type is stored;
 * instead entityValue builds a new general instance on each call.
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

public class PersonInference<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> head;
    @Required
    private Slot<Map<String, String>> table;
    @Required
    private Slot<String> block;

    /**
     * 根据缺省构造方法生成人物对象
     */
    public PersonInference() {
    }

    public static PersonInference read(JsonNode data, Optional<String> skill) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PersonInference inference = new PersonInference();
        // None of the three keys is checked with data.has; Jackson's get returns null for a
        // missing key, and that null goes to readSlot as is.
        inference.setHead(IntentUtils.readSlot(data.get("head"), String.class));
        // Map.class is raw, so nothing here checks that the entries are String to String.
        inference.setTable(IntentUtils.readSlot(data.get("table"), Map.class));
        inference.setBlock(IntentUtils.readSlot(data.get("block"), String.class));
        return inference;
    }

    public static JsonNode write(PersonInference data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = IntentUtils.objectMapper.createObjectNode();
        node.set("head", IntentUtils.writeSlot(data.head));
        node.set("table", IntentUtils.writeSlot(data.table));
        node.set("block", IntentUtils.writeSlot(data.block));
        return node;
    }

    @Override
    public T entityValue() {
        // Because of erasure the cast to T is unchecked, so a fresh general is returned whatever T
        // is, and each call gives a distinct object.
        return (T) new general();
    }

    @Required
    public Slot<String> getBlock() {
        return this.block;
    }

    @Required
    public Slot<String> getHead() {
        return this.head;
    }

    @Required
    public Slot<Map<String, String>> getTable() {
        return this.table;
    }

    @Required
    public PersonInference setBlock(Slot<String> block) {
        this.block = block;
        return this;
    }

    @Required
    public PersonInference setHead(Slot<String> head) {
        this.head = head;
        return this;
    }

    @Required
    public PersonInference setTable(Slot<Map<String, String>> table) {
        this.table = table;
        return this;
    }

    /**
     * Sets all three required slots; the no-argument constructor leaves them null.
     */
    public PersonInference(Slot<String> head, Slot<Map<String, String>> table, Slot<String> block) {
        this.head = head;
        this.table = table;
        this.block = block;
    }
}
