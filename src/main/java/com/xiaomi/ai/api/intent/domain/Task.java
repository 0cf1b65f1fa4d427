package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * Task intent entity with three optional slots: content, duration and datetime. Each is read only
 * when present and written only when set.
 */
public class Task<T extends EntityType> extends IntentionEntity<T, general> {

    public static Task read(k_2 entity, OptionalValue<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        // The entity type is resolved before the slots so it can be passed to the constructor.
        Task instance = new Task(IntentUtils.readEntityType(entity, "Task", prefetch));
        if (entity.w("content")) {
            instance.setContent(IntentUtils.readSlot(entity.u("content"), String.class));
        }
        if (entity.w("duration")) {
            instance.setDuration(IntentUtils.readSlot(entity.u("duration"), Miai.Duration.class));
        }
        if (entity.w("datetime")) {
            instance.setDatetime(IntentUtils.readSlot(entity.u("datetime"), Miai.Datetime.class));
        }
        return instance;
    }

    public static k_2 write(Task instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        k_2 result = IntentUtils.writeEntityType(instance.entity_type);

        // The cast assumes writeEntityType returned an r_2. Any other k_2 fails here with
        // ClassCastException.
        r_2 entity = (r_2) result;
        // Slots left unset are omitted from the output rather than written as empty.
        if (instance.content.isPresent()) {
            entity.J(IntentUtils.writeSlot((Slot) instance.content.get()), "content");
        }
        if (instance.duration.isPresent()) {
            entity.J(IntentUtils.writeSlot((Slot) instance.duration.get()), "duration");
        }
        if (instance.datetime.isPresent()) {
            entity.J(IntentUtils.writeSlot((Slot) instance.datetime.get()), "datetime");
        }
        return entity;
    }

    @Required
    private T entity_type;
    /**
     * Each optional slot starts as the shared EMPTY value. Its setter makes it present, and none
     * resets it.
     */
    private OptionalValue<Slot<String>> content = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.Duration>> duration = (OptionalValue<Slot<Miai.Duration>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<Miai.Datetime>> datetime = (OptionalValue<Slot<Miai.Datetime>>) OptionalValue.EMPTY;

    public Task() {}
    public Task(T entity_type) {
        this.entity_type = entity_type;
    }

    @Override
    public T getEntity() {
        return entity_type;
    }

    @Required
    public T getEntityType() {
        return entity_type;
    }

    @Required
    public Task setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public OptionalValue<Slot<String>> getContent() {
        return content;
    }

    public Task setContent(Slot<String> content) {
        this.content = OptionalValue.of(content);
        return this;
    }

    public OptionalValue<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    public Task setDuration(Slot<Miai.Duration> duration) {
        this.duration = OptionalValue.of(duration);
        return this;
    }

    public OptionalValue<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Task setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = OptionalValue.of(datetime);
        return this;
    }

}
