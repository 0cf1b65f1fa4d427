package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonnode.JsonObjectNode;

/**
 * Intent with no entity_type field. Its entity value is the general type, and its content is four
 * optional selection slots.
 */
public class PreviousIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<SelectIntent.MeasureWord>> measure_word;
    private OptionalValue<Slot<String>> keyword;
    private OptionalValue<Slot<Integer>> ordinal;
    private OptionalValue<Slot<String>> position;

    /**
     * literalIdentifier is not used. Missing keys leave their slots EMPTY; ordinal is read as
     * Integer and measure_word as SelectIntent.MeasureWord.
     */
    public static PreviousIntent read(JsonNode jsonNode, OptionalValue<String> literalIdentifier) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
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
        // Starts from an empty object rather than an entity type's object, because there is no
        // entity type to write. Only present slots add keys.
        JsonObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (payload.keyword.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.keyword.get()), "keyword");
        if (payload.ordinal.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.ordinal.get()), "ordinal");
        if (payload.measure_word.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.measure_word.get()), "measure_word");
        if (payload.position.isPresent())
            jsonNode.put(IntentUtils.writeSlot((Slot) payload.position.get()), "position");
        return jsonNode;
    }

    /**
     * Builds a new general on every call and stores nothing, so two calls return distinct objects.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        return (T) new general();
    }

    public OptionalValue<Slot<String>> getKeyword() {
        return keyword;
    }

    public OptionalValue<Slot<SelectIntent.MeasureWord>> getMeasureWord() {
        return measure_word;
    }

    public OptionalValue<Slot<Integer>> getOrdinal() {
        return ordinal;
    }

    public OptionalValue<Slot<String>> getPosition() {
        return position;
    }

    public PreviousIntent setKeyword(Slot<String> keyword) {
        this.keyword = OptionalValue.of(keyword);
        return this;
    }

    public PreviousIntent setMeasureWord(Slot<SelectIntent.MeasureWord> measureWord) {
        this.measure_word = OptionalValue.of(measureWord);
        return this;
    }

    public PreviousIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = OptionalValue.of(ordinal);
        return this;
    }

    public PreviousIntent setPosition(Slot<String> position) {
        this.position = OptionalValue.of(position);
        return this;
    }

    /**
     * All four slots start EMPTY, so the isPresent checks in write always have a value to test.
     */
    public PreviousIntent
            () {
        super();
        this.measure_word = OptionalValue.EMPTY;
        this.keyword = OptionalValue.EMPTY;
        this.ordinal = OptionalValue.EMPTY;
        this.position = OptionalValue.EMPTY;
    }
}
