package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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
 *<b>exchange rate</b>
 *
 *
 */
public class ExchangeRate<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> answer;

    /**
     * Instantiates a new Exchange rate.
     */
    public ExchangeRate() {
    }

    /**
     * Instantiates a new Exchange rate.
     *
     * @param answer the answer
     */
    public ExchangeRate(Slot<String> answer) {
        this.answer = answer;
    }

    public static ExchangeRate read(k_2 root, a_2<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ExchangeRate ret = new ExchangeRate<>();

        // answer is required, so it is read with no root.w test, unlike the optional slots in the
        // sibling classes.
        ret.setAnswer(IntentUtils.readSlot(root.u("answer"), String.class));
        return ret;
    }

    public static k_2 write(ExchangeRate v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Output starts from objectMapper.k() instead of writeEntityType, because this class
        // stores no entity type.
        r_2 ret = IntentUtils.objectMapper.k();

        // answer is written unconditionally, matching the unconditional read.
        ret.J(IntentUtils.writeSlot(v.answer), "answer");

        return ret;
    }

    /**
     * Each call returns a new general with an unchecked cast to T, so two calls never give the
     * same object.
     */
    @Override
    public T __1() {
        return (T) new general();
    }

    @Required
    public Slot<String> getAnswer() {
        return answer;
    }

    /**
     * Sets answer.
     *
     * @param v the v
     * @return this answer
     */@Required
    public ExchangeRate setAnswer(Slot<String> v) {
        this.answer = v;
        return this;
    }

}
