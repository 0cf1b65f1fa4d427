package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

/**
 * Intent with one optional datetime slot and no entity type of its own.
 */
public class ScheduleIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<Miai.Datetime>> datetime = OptionalValue.EMPTY;

    /**
     * general Constructor of ScheduleIntent
     */
    public ScheduleIntent() {
    }

    public static ScheduleIntent read(k_2 jsonNode, OptionalValue<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ScheduleIntent instance = new ScheduleIntent();
        // The guard leaves datetime EMPTY when the input lacks it.
        if (jsonNode.w("datetime")) {
            instance.setDatetime(IntentUtils.readSlot(jsonNode.u("datetime"), Miai.Datetime.class));
        }
        return instance;
    }

    public static k_2 write(ScheduleIntent instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 jsonNode = IntentUtils.objectMapper.k();
        // Only a present datetime reaches writeSlot, so an unset one is never written.
        if (instance.datetime.isPresent()) {
            jsonNode.J(IntentUtils.writeSlot(instance.datetime.get()), "datetime");
        }
        return jsonNode;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public OptionalValue<Slot<Miai.Datetime>> getDatetime() {
        return this.datetime;
    }

    /**
     * OptionalValue.of marks the slot present for write. No method here clears it again.
     */
    public ScheduleIntent setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = OptionalValue.of(datetime);
        return this;
    }
}
