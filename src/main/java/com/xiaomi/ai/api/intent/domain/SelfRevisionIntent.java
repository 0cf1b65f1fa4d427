/*
 * SelfRevisionIntent holds two string slots, the query as first given and its corrected form, and
 * converts them to and from JSON through IntentUtils. read always builds the instance with the
 * two-argument constructor. write always sets both keys, so the object it produces has exactly
 * those two fields.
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

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class SelfRevisionIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        // Returns a new general on each call, whatever the two queries hold.
        return (T) new general();
    }

    /**
     * Both queries are required: read and write handle them unconditionally, with no has() or isPresent()
     * presence check.
     */
    @Required
    private Slot<String> ori_query;

    @Required
    public Slot<String> getOriQuery() {
        return ori_query;
    }

    @Required
    private Slot<String> correct_query;

    @Required
    public Slot<String> getCorrectQuery() {
        return correct_query;
    }

    @Required
    public SelfRevisionIntent setOriQuery(Slot<String> ori_query) {
        this.ori_query = ori_query;
        return this;
    }
    @Required
    public SelfRevisionIntent setCorrectQuery(Slot<String> correct_query) {
        this.correct_query = correct_query;
        return this;
    }
    /**
     * read uses this constructor, passing both parsed slots in order: original first, corrected
     * second.
     */
    public SelfRevisionIntent(Slot<String> ori_query, Slot<String> correct_query) {
        this.ori_query = ori_query;
        this.correct_query = correct_query;
    }
    /**
     * Leaves both slots null. An instance made here needs both setters called before write, which
     * passes the fields to writeSlot unchecked.
     */
    public SelfRevisionIntent() {
    }

    public static SelfRevisionIntent read(JsonNode node, Optional<String> required)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Reads ori_query and correct_query without testing node.has first, unlike the optional
        // slots in this package.
        SelfRevisionIntent ret = new SelfRevisionIntent(
            IntentUtils.readSlot(node.get("ori_query"), String.class),
            IntentUtils.readSlot(node.get("correct_query"), String.class)
        );


        return ret;
    }

    public static JsonNode write(SelfRevisionIntent value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();

        // ori_query is set before correct_query, and ObjectNode keeps insertion order, so the
        // output lists the keys in that order.
        objectNode.set("ori_query", IntentUtils.writeSlot(value.ori_query));
        objectNode.set("correct_query", IntentUtils.writeSlot(value.correct_query));

        return objectNode;
    }
}
