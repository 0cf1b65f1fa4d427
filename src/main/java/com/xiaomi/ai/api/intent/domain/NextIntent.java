package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Has no entity_type field. All four slots are optional, and entityValue always answers a new
 * general.
 */
public class NextIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<String>> keyword = (a_2) a_2.b;
    private a_2<Slot<Integer>> ordinal = (a_2) a_2.b;
    private a_2<Slot<SelectIntent.MeasureWord>> measure_word = (a_2) a_2.b;
    private a_2<Slot<String>> position = (a_2) a_2.b;

    /**
     * entityType is not consulted. Every instance is built with the no-arg constructor.
     */
    public static NextIntent read(k_2 value, a_2<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NextIntent result = new NextIntent();
        if (value.w("keyword")) {
            result.setKeyword(IntentUtils.readSlot(value.u("keyword"), String.class));
        }
        if (value.w("ordinal")) {
            result.setOrdinal(IntentUtils.readSlot(value.u("ordinal"), Integer.class));
        }
        if (value.w("measure_word")) {
            result.setMeasureWord(IntentUtils.readSlot(value.u("measure_word"), SelectIntent.MeasureWord.class));
        }
        if (value.w("position")) {
            result.setPosition(IntentUtils.readSlot(value.u("position"), String.class));
        }
        return result;
    }

    /**
     * Starts from a fresh objectMapper.k() result instead of writeEntityType, since there is no
     * entity type to write.
     */
    public static k_2 write(NextIntent value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 result = IntentUtils.objectMapper.k();
        if (value.keyword.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.keyword.a()), "keyword");
        }
        if (value.ordinal.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.ordinal.a()), "ordinal");
        }
        if (value.measure_word.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.measure_word.a()), "measure_word");
        }
        if (value.position.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.position.a()), "position");
        }
        return result;
    }

    public a_2<Slot<String>> getKeyword() {
        return this.keyword;
    }

    public a_2<Slot<SelectIntent.MeasureWord>> getMeasureWord() {
        return this.measure_word;
    }

    public a_2<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public a_2<Slot<String>> getPosition() {
        return this.position;
    }

    public NextIntent setKeyword(Slot<String> value) {
        this.keyword = a_2.c(value);
        return this;
    }

    public NextIntent setMeasureWord(Slot<SelectIntent.MeasureWord> value) {
        this.measure_word = a_2.c(value);
        return this;
    }

    public NextIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = a_2.c(value);
        return this;
    }

    public NextIntent setPosition(Slot<String> value) {
        this.position = a_2.c(value);
        return this;
    }

    public NextIntent() {
    }

    /**
     * Returns a new general on each call, so results from two calls are never the same object. The
     * cast to T is unchecked: a T other than general fails only where the caller uses the result.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }
}
