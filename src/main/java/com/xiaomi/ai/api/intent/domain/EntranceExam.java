/*
 * Holds up to four optional exam slots (a type string, a province, a year held as a date slot and
 * a score string) and converts them to and from a flat JSON object. read fills only the keys it
 * finds, and write emits only the fields that are present. The class keeps no entity-type field of
 * its own.
 */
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
 * Unlike EntityFeature, it stores no T; T appears only in the cast inside entityValue.
 */
public class EntranceExam<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<String>> type;
    private Optional<Slot<Miai.Province>> province;
    /**
     * score_year is read as a Miai.Date slot rather than a number, while score is a plain string
     * slot.
     */
    private Optional<Slot<Miai.Date>> score_year;
    private Optional<Slot<String>> score;

    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        // Builds a new general on each call instead of returning stored state, so separate calls
        // return distinct objects.
        return (T) new general();
    }

    /**
     * Fields start EMPTY so that the isPresent checks in write never meet a null field.
     */
    public EntranceExam() {
        this.type = Optional.EMPTY;
        this.province = Optional.EMPTY;
        this.score_year = Optional.EMPTY;
        this.score = Optional.EMPTY;
    }

    /**
     * All four keys are optional and read only when present. retImpl is not used. An input with
     * none of these keys gives an instance with every field EMPTY.
     */
    public static EntranceExam read(JsonNode json, Optional<String> retImpl) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntranceExam rtn = new EntranceExam<>();
        if (json.has("type")) {
            rtn.setType(IntentUtils.readSlot(json.get("type"), String.class));
        }
        // province and score_year rely on readSlot handling the Miai slot classes, while type and
        // score use String.
        if (json.has("province")) {
            rtn.setProvince(IntentUtils.readSlot(json.get("province"), Miai.Province.class));
        }
        if (json.has("score_year")) {
            rtn.setScoreYear(IntentUtils.readSlot(json.get("score_year"), Miai.Date.class));
        }
        if (json.has("score")) {
            rtn.setScore(IntentUtils.readSlot(json.get("score"), String.class));
        }
        return rtn;
    }

    public static JsonNode write(EntranceExam obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from an empty object, so an instance with every field EMPTY writes {}.
        ObjectNode json = IntentUtils.objectMapper.createObjectNode();
        if (obj.type.isPresent()) {
            json.set("type", IntentUtils.writeSlot((Slot) obj.type.get()));
        }
        if (obj.province.isPresent()) {
            json.set("province", IntentUtils.writeSlot((Slot) obj.province.get()));
        }
        if (obj.score_year.isPresent()) {
            json.set("score_year", IntentUtils.writeSlot((Slot) obj.score_year.get()));
        }
        if (obj.score.isPresent()) {
            json.set("score", IntentUtils.writeSlot((Slot) obj.score.get()));
        }
        return json;
    }

    public Optional<Slot<Miai.Province>> getProvince() {
        return this.province;
    }

    public Optional<Slot<String>> getScore() {
        return this.score;
    }

    public Optional<Slot<Miai.Date>> getScoreYear() {
        return this.score_year;
    }

    public Optional<Slot<String>> getType() {
        return this.type;
    }

    /**
     * Each setter replaces the previous value with Optional.of of its argument and returns this
     * for chaining.
     */
    public EntranceExam setProvince(Slot<Miai.Province> province) {
        this.province = Optional.of(province);
        return this;
    }

    public EntranceExam setScore(Slot<String> score) {
        this.score = Optional.of(score);
        return this;
    }

    public EntranceExam setScoreYear(Slot<Miai.Date> scoreYear) {
        this.score_year = Optional.of(scoreYear);
        return this;
    }

    public EntranceExam setType(Slot<String> type) {
        this.type = Optional.of(type);
        return this;
    }
}
