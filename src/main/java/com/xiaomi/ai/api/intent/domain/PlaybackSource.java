/*
 * Converts a playback-source entity between JSON and object form. read first resolves the entity
 * type through IntentUtils.readEntityType with the "PlaybackSource" label and the domain. It then
 * adds the app_name and package_name slots only when their keys exist. write starts from the node
 * that writeEntityType produces and sets only the present slots on it, so the type data and the
 * slot fields share one JSON object. music is an entity type with no fields.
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

public class PlaybackSource<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both Optional fields start as EMPTY, so write leaves them out unless read or a setter filled
     * them.
     */
    private Optional<Slot<String>> app_name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<String>> package_name = (Optional<Slot<String>>) Optional.EMPTY;

    @Required
    private T entity_type;

    public PlaybackSource() {
    }

    public static PlaybackSource read(JsonNode node, Optional<String> domain) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type goes in through the constructor before any slot is read, so the required
        // field is set first.
        PlaybackSource entity = new PlaybackSource(IntentUtils.readEntityType(node, "PlaybackSource", domain));
        if (node.has("app_name")) {
            entity.setAppName(IntentUtils.readSlot(node.get("app_name"), String.class));
        }
        if (node.has("package_name")) {
            entity.setPackageName(IntentUtils.readSlot(node.get("package_name"), String.class));
        }
        return entity;
    }

    public static JsonNode write(PlaybackSource value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast requires writeEntityType to return an object node. The optional slots are then
        // added beside whatever keys it wrote.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.app_name.isPresent()) {
            node.set("app_name", IntentUtils.writeSlot((Slot) value.app_name.get()));
        }
        if (value.package_name.isPresent()) {
            node.set("package_name", IntentUtils.writeSlot((Slot) value.package_name.get()));
        }
        return node;
    }

    @Override
    public T entityValue() {
        // Returns the stored type, which is null for an instance built with the no-arg constructor
        // and never given one.
        return this.entity_type;
    }
    public Optional<Slot<String>> getAppName() {
        return this.app_name;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    public Optional<Slot<String>> getPackageName() {
        return this.package_name;
    }

    public PlaybackSource setAppName(Slot<String> app_name) {
        // Optional.of maps null to EMPTY, so passing null clears the field and write leaves it out.
        this.app_name = Optional.of(app_name);
        return this;
    }

    @Required
    public PlaybackSource setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public PlaybackSource setPackageName(Slot<String> package_name) {
        this.package_name = Optional.of(package_name);
        return this;
    }

    public PlaybackSource(T entity_type) {
        this.entity_type = entity_type;
    }

    public static class music implements EntityType {
        public static music read(JsonNode node) {
            // music holds no state, so the node is ignored, and write returns an empty object.
            return new music();
        }

        public static ObjectNode write(music value) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
