package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Has no entity_type field. read ignores entityTypeString and never calls readEntityType.
 */
public class AirplaneMode<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<Miai.Duration>> delay = (a_2<Slot<Miai.Duration>>) a_2.b;

    public static AirplaneMode read(final k_2 node, final a_2<String> entityTypeString)
            throws IllegalAccessException,
            NoSuchMethodException,
            InvocationTargetException {
        final AirplaneMode airplaneMode = new AirplaneMode();
        if (node.w("delay")) {
            airplaneMode.setDelay(IntentUtils.<Miai.Duration>readSlot(node.u("delay"),
                Miai.Duration.class));
        }
        return airplaneMode;
    }

    /**
     * Builds a fresh node rather than one from an entity type, so the output holds at most the
     * "delay" key.
     */
    public static k_2 write(AirplaneMode entity) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        final r_2 ret = IntentUtils.objectMapper.k();
        if (entity.delay.b()) {
            ret.J(IntentUtils.writeSlot((Slot) entity.delay.a()), "delay");
        }
        return ret;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * 持续多久之后结束
     */
    public a_2<Slot<Miai.Duration>> getDelay() {
        return delay;
    }

    /**
     * 持续多久之后结束
     */
    public AirplaneMode setDelay(Slot<Miai.Duration> delay) {
        this.delay = a_2.c(delay);
        return this;
    }
}
