/*
 * Holds a delete intent with three optional slots, complete (Boolean) and keyword and position
 * (String), and maps it to and from a flat JSON object keyed by those names. read sets each slot
 * only if its key is present, and write emits each key only if its slot is set, so an input such
 * as {"keyword": ...} comes back with just that key. Setters return this, so slots can be chained,
 * e.g. new DeleteIntent().setKeyword(k).setPosition(p).
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * @field           类型         可空   约束       格式    默认值
 * complete         Boolean        X
 * keyword          String        X
 * position         String        X
 *
 */
public class DeleteIntent<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Each slot starts empty and becomes present only through its setter; no method here resets
     * one to empty.
     */
    private Optional<Slot<Boolean>> complete = Optional.EMPTY;
    private Optional<Slot<String>> keyword = Optional.EMPTY;
    private Optional<Slot<String>> position = Optional.EMPTY;

    /**
     * 获取是否完成slot
     */
    public Optional<Slot<Boolean>> getComplete() { return complete; }

    /**
     * 设置是否完成slot
     */
    public DeleteIntent setComplete(Slot<Boolean> value) {
        this.complete = Optional.of(value);
        return this;
    }

    /**
     * 获取关键词slot
     */
    public Optional<Slot<String>> getKeyword() { return keyword; }

    /**
     * 设置关键词slot
     */
    public DeleteIntent setKeyword(Slot<String> value) {
        this.keyword = Optional.of(value);
        return this;
    }

    /**
     * 获取位置slot
     */
    public Optional<Slot<String>> getPosition() { return position; }

    /**
     * 设置位置slot
     */
    public DeleteIntent setPosition(Slot<String> value) {
        this.position = Optional.of(value);
        return this;
    }

    /**
     * The name argument is not used; each key is checked independently, so their order in the JSON
     * does not matter and any subset may be present.
     */
    public static DeleteIntent read(JsonNode collector, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        DeleteIntent obj = new DeleteIntent();
        if(collector.has("complete")) {
            obj.setComplete(IntentUtils.readSlot(collector.get("complete"), Boolean.class));
        }
        if(collector.has("keyword")) {
            obj.setKeyword(IntentUtils.readSlot(collector.get("keyword"), String.class));
        }
        if(collector.has("position")) {
            obj.setPosition(IntentUtils.readSlot(collector.get("position"), String.class));
        }
        return obj;
    }

    /**
     * Keys are added in the order complete, keyword, position, which is the order ObjectNode keeps
     * when the node is serialized.
     */
    public static JsonNode write(DeleteIntent obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
        if(obj.complete.isPresent()) {
            collector.set("complete", IntentUtils.writeSlot(obj.complete.get()));
        }
        if(obj.keyword.isPresent()) {
            collector.set("keyword", IntentUtils.writeSlot(obj.keyword.get()));
        }
        if(obj.position.isPresent()) {
            collector.set("position", IntentUtils.writeSlot(obj.position.get()));
        }
        return collector;
    }

    /**
     * Unchecked cast of a fresh general to T; under erasure no check happens here.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }
}
