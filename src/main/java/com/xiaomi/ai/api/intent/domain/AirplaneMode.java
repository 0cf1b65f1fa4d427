/*
 * Models an airplane-mode request whose only data is an optional delay slot of type Miai.Duration.
 * read ignores entityTypeString and builds the entity with the no-argument constructor, and write
 * emits a plain object that holds at most the "delay" key.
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

public class AirplaneMode<T extends EntityType> extends IntentionEntity<T, general> {
    private Optional<Slot<Miai.Duration>> delay = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;

    public static AirplaneMode read(final JsonNode node, final Optional<String> entityTypeString)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        // No entity type is resolved; there is no entity_type field to fill.
        final AirplaneMode airplaneMode = new AirplaneMode();
        if (node.has("delay")) {
            airplaneMode.setDelay(IntentUtils.<Miai.Duration>readSlot(node.get("delay"),
                Miai.Duration.class));
        }
        return airplaneMode;
    }

    public static JsonNode write(AirplaneMode entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Starts from a fresh node rather than writeEntityType, so no entity-type keys appear in
        // the output.
        final ObjectNode ret = IntentUtils.objectMapper.createObjectNode();
        if (entity.delay.isPresent()) {
            ret.set("delay", IntentUtils.writeSlot((Slot) entity.delay.get()));
        }
        return ret;
    }

    @Override
    public T entityValue() {
        // Creates a new general instance on each call; nothing is stored, so two calls never
        // return the same object.
        return (T) new general();
    }

    /**
     * 持续多久之后结束
     */
    public Optional<Slot<Miai.Duration>> getDelay() {
        return delay;
    }

    /**
     * 持续多久之后结束
     */
    public AirplaneMode setDelay(Slot<Miai.Duration> delay) {
        this.delay = Optional.of(delay);
        return this;
    }
}
