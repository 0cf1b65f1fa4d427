/*
 * Models an IOT scene message intent as an entity type plus one optional text slot, and maps it to
 * and from Jackson JSON. read gets the entity type first, passes it to the constructor, and fills
 * text only if the key exists. write starts from the node built for entity_type and adds text
 * under the same key when it is present.
 */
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
 * IOT场景消息
 **/
public class MiotSceneMessage<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Left null by the no-argument constructor until setEntityType runs; entityValue and write use
     * whatever is stored.
     */
    @Required
    private T entity_type;
    /**
     * Optional. It starts as Optional.EMPTY and only setText replaces it.
     */
    private Optional<Slot<String>> text = (Optional<Slot<String>>) Optional.EMPTY;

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

    public Optional<Slot<String>> getText() {
        return text;
    }

    @Required
    public MiotSceneMessage setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Returns the raw MiotSceneMessage type, so chained calls lose the type argument.
     */
    public MiotSceneMessage setText(Slot<String> text) {
        this.text = Optional.of(text);
        return this;
    }

    /**
     * "MiotSceneMessage" and subType pick the entity type. text is read only when data.has reports
     * it; otherwise it stays Optional.EMPTY.
     */
    public static MiotSceneMessage read(JsonNode data, Optional<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        MiotSceneMessage entity =  new MiotSceneMessage(IntentUtils.readEntityType(data, "MiotSceneMessage", subType));
        if (data.has("text")) {
            entity.setText(IntentUtils.readSlot(data.get("text"), String.class));
        }
        return entity;
    }

    /**
     * text is written only when isPresent() is true on it, under the key read expects.
     */
    public static JsonNode write(MiotSceneMessage entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode is needed to call set. It throws ClassCastException if
        // writeEntityType returns some other kind of JsonNode.
        ObjectNode data = (ObjectNode) IntentUtils.writeEntityType(entity.entity_type);
        if (entity.text.isPresent()) {
            data.set("text", IntentUtils.writeSlot((Slot) entity.text.get()));
        }
        return data;
    }

}
