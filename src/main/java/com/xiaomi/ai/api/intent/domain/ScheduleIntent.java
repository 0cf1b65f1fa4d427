/*
 * Converts a ScheduleIntent intent that has one optional Miai.Datetime slot. read sets datetime
 * only when the node has a "datetime" key, and write adds that key only when the field is present.
 * For example, {} reads to an instance whose datetime is Optional.EMPTY, and that instance writes
 * back to {}. entityValue builds a new general on each call.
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

public class ScheduleIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Starts as Optional.EMPTY so that write can call isPresent even on an instance read from a
     * node without the key.
     */
    private Optional<Slot<Miai.Datetime>> datetime = Optional.EMPTY;

    /**
     * general Constructor of ScheduleIntent
     */
    public ScheduleIntent() {
    }

    public static ScheduleIntent read(JsonNode jsonNode, Optional<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ScheduleIntent instance = new ScheduleIntent();
        if (jsonNode.has("datetime")) {
            instance.setDatetime(IntentUtils.readSlot(jsonNode.get("datetime"), Miai.Datetime.class));
        }
        return instance;
    }

    public static JsonNode write(ScheduleIntent instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();
        if (instance.datetime.isPresent()) {
            jsonNode.set("datetime", IntentUtils.writeSlot(instance.datetime.get()));
        }
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * Returns the wrapper, not the slot; callers check isPresent before calling get.
     */
    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    /**
     * Optional.of marks the slot present for write. It maps null to EMPTY, so passing null
     * clears it.
     */
    public ScheduleIntent setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }
}
