package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * Taxi intent entity with no stored entity type. getEntity always returns a new general.
 */
public class Taxi<T extends EntityType> extends IntentionEntity<T, general> {

    public static Taxi read(k_2 entity, OptionalValue<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        // readEntityType is not called and prefetch is ignored. Only the optional user_name slot
        // is taken from the input.
        Taxi instance = new Taxi();
        if (entity.w("user_name")) {
            instance.setUserName(IntentUtils.readSlot(entity.u("user_name"), String.class));
        }
        return instance;
    }

    public static k_2 write(Taxi instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from a fresh node instead of writeEntityType, so the output holds at most
        // user_name.
        r_2 entity = IntentUtils.objectMapper.k();
        if (instance.user_name.isPresent()) {
            entity.J(IntentUtils.writeSlot((Slot) instance.user_name.get()), "user_name");
        }
        return entity;
    }

    private OptionalValue<Slot<String>> user_name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    public Taxi() {}

    @Override
    public T getEntity() {
        return (T)(new general());
    }

    public OptionalValue<Slot<String>> getUserName() {
        return user_name;
    }

    public Taxi setUserName(Slot<String> user_name) {
        this.user_name = OptionalValue.of(user_name);
        return this;
    }

}
