package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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
 * IOT场景消息
 **/
public class MiotSceneMessage<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * Optional. It starts as a_2.b and only setText replaces it.
     */
    private a_2<Slot<String>> text = (a_2<Slot<String>>) a_2.b;

    public MiotSceneMessage() {
    }

    public MiotSceneMessage(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    public a_2<Slot<String>> getText() {
        return text;
    }

    @Required
    public MiotSceneMessage setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MiotSceneMessage setText(Slot<String> text) {
        this.text = a_2.c(text);
        return this;
    }

    /**
     * "MiotSceneMessage" and subType pick the entity type. text is read only when data.w reports
     * it; otherwise it stays a_2.b.
     */
    public static MiotSceneMessage read(k_2 data, a_2<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiotSceneMessage entity =  new MiotSceneMessage(IntentUtils.readEntityType(data, "MiotSceneMessage", subType));
        if (data.w("text")) {
            entity.setText(IntentUtils.readSlot(data.u("text"), String.class));
        }
        return entity;
    }

    /**
     * text is written only when b() is true on it, under the key read expects.
     */
    public static k_2 write(MiotSceneMessage entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 data = (r_2) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.text.b()) {
            data.J(IntentUtils.writeSlot((Slot) entity.text.a()), "text");
        }
        return data;
    }

}
