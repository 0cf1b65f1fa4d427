package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * IOT场景
 **/
public class MiotScene<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;
    /**
     * Optional. It starts as Optional.EMPTY and only setName replaces it.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;

    public MiotScene() {
    }

    public MiotScene(T entity_type) {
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

    public Optional<Slot<String>> getName() {
        return name;
    }

    @Required
    public MiotScene setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public MiotScene setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }

    /**
     * "MiotScene" and subType pick the entity type. name is read only when data.has reports it;
     * otherwise it stays Optional.EMPTY.
     */
    public static MiotScene read(JsonNode data, Optional<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiotScene entity =  new MiotScene(IntentUtils.readEntityType(data, "MiotScene", subType));
        if (data.has("name")) {
            entity.setName(IntentUtils.readSlot(data.get("name"), String.class));
        }
        return entity;
    }

    /**
     * name is written only when isPresent() is true on it, under the same key read uses.
     */
    public static JsonNode write(MiotScene entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode data = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.name.isPresent()) {
            data.set("name", IntentUtils.writeSlot((Slot) entity.name.get()));
        }
        return data;
    }

}
