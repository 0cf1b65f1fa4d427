/*
 * Models a next-step intent with no entity type field: four optional slots, keyword, ordinal,
 * measure_word and position, read from and written to JSON keys of the same names. read ignores
 * its entityType argument and fills a fresh instance through the setters, and write builds a plain
 * object node from the present slots only. entityValue returns a new general instance on each
 * call.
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

public class NextIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * All four slots start at Optional.EMPTY; measure_word reuses the MeasureWord enum from
     * SelectIntent.
     */
    private Optional<Slot<String>> keyword = (Optional) Optional.EMPTY;
    private Optional<Slot<Integer>> ordinal = (Optional) Optional.EMPTY;
    private Optional<Slot<SelectIntent.MeasureWord>> measure_word = (Optional) Optional.EMPTY;
    private Optional<Slot<String>> position = (Optional) Optional.EMPTY;

    /**
     * Uses the no-arg constructor because there is no entity_type field to fill. Each slot is read
     * only when its key exists, with ordinal read as Integer and measure_word as
     * SelectIntent.MeasureWord.
     */
    public static NextIntent read(JsonNode value, Optional<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NextIntent result = new NextIntent();
        if (value.has("keyword")) {
            result.setKeyword(IntentUtils.readSlot(value.get("keyword"), String.class));
        }
        if (value.has("ordinal")) {
            result.setOrdinal(IntentUtils.readSlot(value.get("ordinal"), Integer.class));
        }
        if (value.has("measure_word")) {
            result.setMeasureWord(IntentUtils.readSlot(value.get("measure_word"), SelectIntent.MeasureWord.class));
        }
        if (value.has("position")) {
            result.setPosition(IntentUtils.readSlot(value.get("position"), String.class));
        }
        return result;
    }

    /**
     * Starts from a fresh objectMapper.createObjectNode() result instead of writeEntityType, since there is no
     * entity type to write.
     */
    public static JsonNode write(NextIntent value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode result = IntentUtils.objectMapper.createObjectNode();
        if (value.keyword.isPresent()) {
            // The raw NextIntent parameter erases the field generics, so get() returns Object and
            // needs the (Slot) cast for writeSlot.
            result.set("keyword", IntentUtils.writeSlot((Slot) value.keyword.get()));
        }
        if (value.ordinal.isPresent()) {
            result.set("ordinal", IntentUtils.writeSlot((Slot) value.ordinal.get()));
        }
        if (value.measure_word.isPresent()) {
            result.set("measure_word", IntentUtils.writeSlot((Slot) value.measure_word.get()));
        }
        if (value.position.isPresent()) {
            result.set("position", IntentUtils.writeSlot((Slot) value.position.get()));
        }
        return result;
    }

    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public Optional<Slot<SelectIntent.MeasureWord>> getMeasureWord() {
        return this.measure_word;
    }

    public Optional<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public Optional<Slot<String>> getPosition() {
        return this.position;
    }

    /**
     * Setters wrap the value with Optional.of and return this for chaining; nothing resets a slot
     * to EMPTY.
     */
    public NextIntent setKeyword(Slot<String> value) {
        this.keyword = Optional.of(value);
        return this;
    }

    public NextIntent setMeasureWord(Slot<SelectIntent.MeasureWord> value) {
        this.measure_word = Optional.of(value);
        return this;
    }

    public NextIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = Optional.of(value);
        return this;
    }

    public NextIntent setPosition(Slot<String> value) {
        this.position = Optional.of(value);
        return this;
    }

    public NextIntent() {
    }

    @Override
    public T entityValue() {
        // Builds a new general on every call, so two calls return distinct objects; the cast to T
        // is unchecked, so no type check runs here.
        return (T) new general();
    }
}
