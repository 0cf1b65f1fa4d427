package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import json.JsonNode;

import java.lang.reflect.InvocationTargetException;

import optional.OptionalValue;

import jsonobject.JsonObjectNode;

/**
 * Entity whose type is read from the JSON under the "PlaybackSource" tag. app_name and
 * package_name are optional slots.
 */
public class PlaybackSource<T extends EntityType> extends IntentionEntity<T, general> {
    private OptionalValue<Slot<String>> app_name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;
    private OptionalValue<Slot<String>> package_name = (OptionalValue<Slot<String>>) OptionalValue.EMPTY;

    @Required
    private T entity_type;

    public PlaybackSource() {
    }

    public static PlaybackSource read(JsonNode node, OptionalValue<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PlaybackSource entity = new PlaybackSource(IntentUtils.readEntityType(node, "PlaybackSource", domain));
        // Absent keys leave the fields at EMPTY, and write then omits them again, so a round trip
        // keeps missing keys missing.
        if (node.has("app_name")) {
            entity.setAppName(IntentUtils.readSlot(node.get("app_name"), String.class));
        }
        if (node.has("package_name")) {
            entity.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        }
        return entity;
    }

    public static JsonNode write(PlaybackSource value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an object node. The slots are added into
        // that same node, next to whatever the entity type wrote.
        JsonObjectNode node = (JsonObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.app_name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.app_name.get()), "app_name");
        }
        if (value.package_name.isPresent()) {
            node.set(IntentUtils.writeSlot((Slot) value.package_name.get()), "package_name");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }
    public OptionalValue<Slot<String>> getAppName() {
        return this.app_name;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public OptionalValue<Slot<String>> getPackageName() {
        return this.package_name;
    }

    public PlaybackSource setAppName(Slot<String> app_name) {
        // No setter resets a field to EMPTY. Once set, the key is always written.
        this.app_name = OptionalValue.of(app_name);
        return this;
    }

    @Required
    public PlaybackSource setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public PlaybackSource setPackageName(Slot<String> package_name) {
        this.package_name = OptionalValue.of(package_name);
        return this;
    }

    public PlaybackSource(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * Carries no data: read ignores the node and write returns an empty object.
     */
    public static class music implements EntityType {
        public static music read(JsonNode node) {
            return new music();
        }

        public static JsonObjectNode write(music value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
