package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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

    public static ExchangeRate read(JsonNode root, Optional<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ExchangeRate ret = new ExchangeRate<>();

        // answer is required, so it is read with no root.has test, unlike the optional slots in the
        // sibling classes.
        ret.setAnswer(IntentUtils.readSlot(root.get("answer"), String.class));
        return ret;
    }

    public static JsonNode write(ExchangeRate v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Output starts from objectMapper.createObjectNode() instead of writeEntityType, because this class
        // stores no entity type.
        ObjectNode ret = IntentUtils.objectMapper.createObjectNode();

        // answer is written unconditionally, matching the unconditional read.
        ret.set("answer", IntentUtils.writeSlot(v.answer));

        return ret;
    }

    /**
     * Each call returns a new general with an unchecked cast to T, so two calls never give the
     * same object.
     */
    @Override
    public T entityValue() {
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
