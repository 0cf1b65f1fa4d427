package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

/**
 * There is no entity_type. Both slots are optional, and entityValue supplies a general instead.
 */
public class PinPositionIntent<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<Integer>> ordinal;

    private OptionalValue<Slot<String>> position;

    public PinPositionIntent() {
        super();
        this.ordinal = (OptionalValue<Slot<Integer>>) OptionalValue.EMPTY;
        this.position = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    }

    public static PinPositionIntent read(k_2 root, OptionalValue<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Built with the no-arg constructor, so any slot whose key is absent stays EMPTY.
        final PinPositionIntent entityObject = new PinPositionIntent();
        if(root.w("ordinal")) {
            entityObject.setOrdinal(IntentUtils.readSlot(root.u("ordinal"), Integer.class));
        }
        if(root.w("position")) {
            entityObject.setPosition(IntentUtils.readSlot(root.u("position"), String.class));
        }
        return entityObject;
    }

    public static k_2 write(PinPositionIntent entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Starts from a fresh object, so an intent with neither slot writes as an object with no
        // keys.
        final r_2 ret = IntentUtils.objectMapper.k();
        if(entityObject.ordinal.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.ordinal.get()), "ordinal");
        }
        if(entityObject.position.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.position.get()), "position");
        }
        return ret;
    }

    public PinPositionIntent setOrdinal(Slot<Integer> v) {
        this.ordinal = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public PinPositionIntent setPosition(Slot<String> v) {
        this.position = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<String>> getPosition() {
        return this.position;
    }

    @Override
    public T entityValue() {
        // A new general is returned on every call. The cast to T is unchecked, so a T other than
        // general fails only where the result is used as T.
        return (T)new general();
    }

}
