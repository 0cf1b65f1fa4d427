/*
 * Carries up to four optional selection slots and no entity type of its own. read fills each slot
 * whose key is present in the JSON object and leaves the rest EMPTY. write emits only the present
 * slots into a new object node, so a read followed by write keeps the same set of slot keys.
 * entityValue does not use the slots and always yields a new general.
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

public class PreviousIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * measure_word reuses the MeasureWord type nested in SelectIntent rather than defining its
     * own.
     */
    private Optional<Slot<SelectIntent.MeasureWord>> measure_word;
    private Optional<Slot<String>> keyword;
    private Optional<Slot<Integer>> ordinal;
    private Optional<Slot<String>> position;

    public static PreviousIntent read(JsonNode jsonNode, Optional<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The no-argument constructor sets every slot to EMPTY before the checks below. Unlike in
        // Polish or PressureCooker, no entity type is read from the node.
        PreviousIntent content = new PreviousIntent();
        if (jsonNode.has("keyword"))
            content.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword") , String.class));
        if (jsonNode.has("ordinal"))
            content.setOrdinal(IntentUtils.readSlot(jsonNode.get("ordinal") , Integer.class));
        if (jsonNode.has("measure_word"))
            content.setMeasureWord(IntentUtils.readSlot(jsonNode.get("measure_word") , SelectIntent.MeasureWord.class));
        if (jsonNode.has("position"))
            content.setPosition(IntentUtils.readSlot(jsonNode.get("position") , String.class));
        return content;
    }

    
    public static JsonNode write(PreviousIntent payload) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from an empty object node rather than an entity-type node, so the output holds at
        // most these four keys. The (Slot) casts are needed because payload is a raw type and
        // get() yields Object.
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (payload.keyword.isPresent())
            jsonNode.set("keyword", IntentUtils.writeSlot((Slot) payload.keyword.get()));
        if (payload.ordinal.isPresent())
            jsonNode.set("ordinal", IntentUtils.writeSlot((Slot) payload.ordinal.get()));
        if (payload.measure_word.isPresent())
            jsonNode.set("measure_word", IntentUtils.writeSlot((Slot) payload.measure_word.get()));
        if (payload.position.isPresent())
            jsonNode.set("position", IntentUtils.writeSlot((Slot) payload.position.get()));
        return jsonNode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        // Creates a new general on each call and casts it to T without a check. Because T is
        // erased, the cast cannot fail inside this method, whatever T the caller chose.
        return (T) new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public Optional<Slot<SelectIntent.MeasureWord>> getMeasureWord() {
        return measure_word;
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return ordinal;
    }

    public Optional<Slot<String>> getPosition() {
        return position;
    }

    public PreviousIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    public PreviousIntent setMeasureWord(Slot<SelectIntent.MeasureWord> measureWord) {
        this.measure_word = Optional.of(measureWord);
        return this;
    }

    public PreviousIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = Optional.of(ordinal);
        return this;
    }

    public PreviousIntent setPosition(Slot<String> position) {
        this.position = Optional.of(position);
        return this;
    }

    public PreviousIntent
            () {
        super();
        this.measure_word = Optional.EMPTY;
        this.keyword = Optional.EMPTY;
        this.ordinal = Optional.EMPTY;
        this.position = Optional.EMPTY;
    }
}
