/*
 * Converts a Task intent entity, a typed entity_type plus optional content, duration and datetime
 * slots, between JSON trees and objects. read resolves the type with IntentUtils.readEntityType
 * under the "Task" key and the prefetch hint, then reads each slot only when its key is present.
 * write starts from the node writeEntityType returns and adds only the slots that are set, so
 * absent keys and EMPTY slots correspond in both directions.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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

public class Task<T extends EntityType> extends IntentionEntity<T, general> {

    public static Task read(JsonNode entity, Optional<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        Task instance = new Task(IntentUtils.readEntityType(entity, "Task", prefetch));
        // has is true even when the value is an explicit JSON null, so such a key still reaches
        // readSlot, as a NullNode.
        if (entity.has("content")) {
            instance.setContent(IntentUtils.readSlot(entity.get("content"), String.class));
        }
        if (entity.has("duration")) {
            instance.setDuration(IntentUtils.readSlot(entity.get("duration"), Miai.Duration.class));
        }
        if (entity.has("datetime")) {
            instance.setDatetime(IntentUtils.readSlot(entity.get("datetime"), Miai.Datetime.class));
        }
        return instance;
    }

    public static JsonNode write(Task instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Slots are added to the node the type was written to. ObjectNode.set replaces any value
        // already stored under the same key.
        JsonNode result = IntentUtils.writeEntityType(instance.entity_type);

        // The cast assumes writeEntityType returned an ObjectNode. Any other JsonNode fails here with
        // ClassCastException.
        ObjectNode entity = (ObjectNode) result;
        if (instance.content.isPresent()) {
            // instance has the raw Task type, so content.get() returns Object and needs the cast
            // to Slot.
            entity.set("content", IntentUtils.writeSlot((Slot) instance.content.get()));
        }
        if (instance.duration.isPresent()) {
            entity.set("duration", IntentUtils.writeSlot((Slot) instance.duration.get()));
        }
        if (instance.datetime.isPresent()) {
            entity.set("datetime", IntentUtils.writeSlot((Slot) instance.datetime.get()));
        }
        return entity;
    }

    @Required
    private T entity_type;
    /**
     * Each optional slot starts as the shared EMPTY value and changes only through its setter,
     * which read also uses.
     */
    private Optional<Slot<String>> content = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.Duration>> duration = (Optional<Slot<Miai.Duration>>) Optional.EMPTY;
    private Optional<Slot<Miai.Datetime>> datetime = (Optional<Slot<Miai.Datetime>>) Optional.EMPTY;

    public Task() {}
    public Task(T entity_type) {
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

    @Required
    public Task setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public Optional<Slot<String>> getContent() {
        return content;
    }

    /**
     * Setters wrap the slot with Optional.of and return this, so read and callers can build a Task
     * with chained calls.
     */
    public Task setContent(Slot<String> content) {
        this.content = Optional.of(content);
        return this;
    }

    public Optional<Slot<Miai.Duration>> getDuration() {
        return duration;
    }

    public Task setDuration(Slot<Miai.Duration> duration) {
        this.duration = Optional.of(duration);
        return this;
    }

    public Optional<Slot<Miai.Datetime>> getDatetime() {
        return datetime;
    }

    public Task setDatetime(Slot<Miai.Datetime> datetime) {
        this.datetime = Optional.of(datetime);
        return this;
    }

}
