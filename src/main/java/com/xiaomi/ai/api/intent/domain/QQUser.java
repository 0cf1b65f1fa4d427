/*
 * Wraps a single required contact-name slot and has no nested entity types. read copies the "name"
 * key from a JSON node into the slot, and write puts it back under the same key in a new object.
 * The type parameter is never stored, so entityValue builds a general instance on demand instead.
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

public class QQUser<T extends EntityType> extends IntentionEntity<T, general> {
    @Required
    private Slot<String> name;

    public static QQUser read(JsonNode jsonNode, Optional<String> intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        QQUser entity = new QQUser<>();
        // The intent argument is not consulted, and a missing "name" key reaches readSlot as null,
        // because jsonNode.get returns null for an absent field.
        entity.setName(IntentUtils.readSlot(jsonNode.get("name"), String.class));
        return entity;
    }

    public static JsonNode write(QQUser intentionEntity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException{
        ObjectNode objectNode = IntentUtils.objectMapper.createObjectNode();
        objectNode.set("name", IntentUtils.writeSlot(intentionEntity.name));
        return objectNode;
    }
    /**
     * Creates a new general on every call and casts it to T unchecked, so two calls never return
     * the same instance.
     */
    @Override
    public T entityValue() {
        return (T)new general();
    }

    @Required
    //About: 联系人
    public Slot<String> getName() {
        return name;
    }

    @Required
    public QQUser setName(Slot<String> value) {
        this.name = value;
        return this;
    }

    public QQUser() {
    }

    public QQUser( Slot<String> name) {
        
        this.name = name;
    }
}
