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
 * Holds only an optional location name and has no entity_type.
 */
public class Place<T extends EntityType> extends IntentionEntity<T, general>{
    private OptionalValue<Slot<Miai.Location>> name;

    public Place() {
        super();
        this.name = (OptionalValue<Slot<Miai.Location>>) OptionalValue.EMPTY;
    }

    public static Place read(k_2 root, OptionalValue<String> slotName)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // If there is no name key, name stays EMPTY and write then produces an object with no
        // keys.
        final Place entityObject = new Place();
        if(root.w("name")) {
            entityObject.setName(IntentUtils.readSlot(root.u("name"), Miai.Location.class));
        }
        return entityObject;
    }

    public static k_2 write(Place entityObject)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 ret = IntentUtils.objectMapper.k();
        if(entityObject.name.isPresent()) {
            ret.J(IntentUtils.writeSlot((Slot) entityObject.name.get()), "name");
        }
        return ret;
    }

    public Place setName(Slot<Miai.Location> v) {
        this.name = OptionalValue.of(v);
        return this;
    }

    public OptionalValue<Slot<Miai.Location>> getName() {
        return this.name;
    }

    @Override
    public T entityValue() {
        // Each call creates a new general, and the cast to T is unchecked.
        return (T)new general();
    }

}
