/*
 * Reads and writes a Taxi entity whose only slot is the optional user_name. read ignores prefetch
 * and never resolves an entity type, and it sets user_name only when that key is present. write
 * mirrors this by emitting user_name alone, and only when it is set.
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
 * Taxi intent entity with no stored entity type. entityValue always returns a new general.
 */
public class Taxi<T extends EntityType> extends IntentionEntity<T, general> {

    public static Taxi read(JsonNode entity, Optional<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        Taxi instance = new Taxi();
        if (entity.has("user_name")) {
            instance.setUserName(IntentUtils.readSlot(entity.get("user_name"), String.class));
        }
        return instance;
    }

    public static JsonNode write(Taxi instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // write starts from a fresh node rather than writeEntityType, because this class stores no
        // entity type to write.
        ObjectNode entity = IntentUtils.objectMapper.createObjectNode();
        if (instance.user_name.isPresent()) {
            // The parameter is the raw Taxi type, so user_name.get() returns Object and is cast to
            // Slot for writeSlot.
            entity.set("user_name", IntentUtils.writeSlot((Slot) instance.user_name.get()));
        }
        return entity;
    }

    private Optional<Slot<String>> user_name = (Optional<Slot<String>>) Optional.EMPTY;

    public Taxi() {}

    @Override
    public T entityValue() {
        return (T)(new general());
    }

    public Optional<Slot<String>> getUserName() {
        return user_name;
    }

    /**
     * Returns this so setters can be chained.
     */
    public Taxi setUserName(Slot<String> user_name) {
        this.user_name = Optional.of(user_name);
        return this;
    }

}
