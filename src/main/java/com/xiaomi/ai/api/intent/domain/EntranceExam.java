package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonnode.JsonObjectNode;

public class EntranceExam<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> type;
    private OptionalValue<Slot<Miai.Province>> province;
    private OptionalValue<Slot<Miai.Date>> score_year;
    private OptionalValue<Slot<String>> score;

    /**
     * Returns a new general on every call, whatever T is bound to. The class keeps no entity type
     * field, and the cast is unchecked.
     */
    @Override
    @SuppressWarnings("unchecked")
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Fields start ABSENT so that the isPresent checks in write never meet a null field.
     */
    public EntranceExam() {
        this.type = OptionalValue.ABSENT;
        this.province = OptionalValue.ABSENT;
        this.score_year = OptionalValue.ABSENT;
        this.score = OptionalValue.ABSENT;
    }

    /**
     * All four keys are optional and read only when present. retImpl is not used. An input with
     * none of these keys gives an instance with every field ABSENT.
     */
    public static EntranceExam read(JsonNode json, OptionalValue<String> retImpl) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        EntranceExam rtn = new EntranceExam<>();
        if (json.has("type")) {
            rtn.setType(IntentUtils.readSlot(json.get("type"), String.class));
        }
        if (json.has("province")) {
            // province and score_year are read as Miai slot types rather than strings. score stays
            // a String slot.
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

    /**
     * Starts from an empty object node, so a default instance writes {}. The keys match the ones
     * read uses, so the output can be read back.
     */
    public static JsonNode write(EntranceExam obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        JsonObjectNode json = IntentUtils.objectMapper.createObjectNode();
        if (obj.type.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) obj.type.get()), "type");
        }
        if (obj.province.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) obj.province.get()), "province");
        }
        if (obj.score_year.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) obj.score_year.get()), "score_year");
        }
        if (obj.score.isPresent()) {
            json.set(IntentUtils.writeSlot((Slot) obj.score.get()), "score");
        }
        return json;
    }

    public OptionalValue<Slot<Miai.Province>> getProvince() {
        return this.province;
    }

    public OptionalValue<Slot<String>> getScore() {
        return this.score;
    }

    public OptionalValue<Slot<Miai.Date>> getScoreYear() {
        return this.score_year;
    }

    public OptionalValue<Slot<String>> getType() {
        return this.type;
    }

    public EntranceExam setProvince(Slot<Miai.Province> province) {
        this.province = OptionalValue.of(province);
        return this;
    }

    public EntranceExam setScore(Slot<String> score) {
        this.score = OptionalValue.of(score);
        return this;
    }

    public EntranceExam setScoreYear(Slot<Miai.Date> scoreYear) {
        this.score_year = OptionalValue.of(scoreYear);
        return this;
    }

    public EntranceExam setType(Slot<String> type) {
        this.type = OptionalValue.of(type);
        return this;
    }
}
