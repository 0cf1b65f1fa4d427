/*
 * Holds a delay intent with one optional duration slot of type Miai.Duration, and converts it to
 * and from a Jackson JSON object. read fills the slot only when a "duration" key exists, and write
 * emits that key only when the slot is set, so an intent without a duration round-trips as {}.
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
 * @field           类型         可空   约束       格式    默认值
 * duration         Miai.Duration        X
 *
 */
public class DelayIntent<T extends EntityType>
    extends IntentionEntity<T, general>
{
    /**
     * Empty until setDuration is called; no method here makes it empty again.
     */
    private Optional<Slot<Miai.Duration>> duration = Optional.EMPTY;

    /**
     * 获取时长slot
     */
    public Optional<Slot<Miai.Duration>> getDuration() { return duration; }

    /**
     * 设置时长slot
     */
    public DelayIntent setDuration(Slot<Miai.Duration> value) {
        this.duration = Optional.of(value);
        return this;
    }

    /**
     * The name argument is not used.
     */
    public static DelayIntent read(JsonNode collector, Optional<String> name) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        DelayIntent obj = new DelayIntent();
        if(collector.has("duration")) {
            obj.setDuration(IntentUtils.readSlot(collector.get("duration"), Miai.Duration.class));
        }
        return obj;
    }

    public static JsonNode write(DelayIntent obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode collector = IntentUtils.objectMapper.createObjectNode();
        if(obj.duration.isPresent()) {
            collector.set("duration", IntentUtils.writeSlot(obj.duration.get()));
        }
        return collector;
    }

    @Override
    public T entityValue() {
        // Each call creates a new general; the cast to T is unchecked under erasure.
        return (T)new general();
    }
}
