package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Website keeps no entity_type of its own. entityValue hands back a new general on each call, so
 * two calls never return the same instance.
 */
public class Website<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<String>> text = (a_2<Slot<String>>) a_2.b;

    /**
     * Both slots are optional. A key missing from node leaves its field at a_2.b, write then
     * leaves that key out, and so an absent key stays absent on a round trip.
     */
    public static Website read(k_2 node, a_2<String> defaultValue) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Website entity = new Website();
        if (node.w("name")) {
            entity.setName(IntentUtils.readSlot(node.u("name"), String.class));
        }
        if (node.w("text")) {
            entity.setText(IntentUtils.readSlot(node.u("text"), String.class));
        }
        return entity;
    }

    public static k_2 write(Website entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = IntentUtils.objectMapper.k();
        // J takes the child node first and the key name second.
        if (entity.name.b()) node.J(IntentUtils.writeSlot((Slot) entity.name.a()), "name");
        if (entity.text.b()) node.J(IntentUtils.writeSlot((Slot) entity.text.a()), "text");
        return node;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public a_2<Slot<String>> getName() {
        return name;
    }

    public a_2<Slot<String>> getText() {
        return text;
    }

    public Website setName(Slot<String> name) {
        this.name = a_2.c(name);
        return this;
    }

    public Website setText(Slot<String> text) {
        this.text = a_2.c(text);
        return this;
    }
}
