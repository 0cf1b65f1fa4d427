/*
 * Models a modify intent that has no entity type of its own and one optional keyword slot, and
 * maps it to and from Jackson JSON. read creates an empty instance and fills keyword only when the
 * key exists. write builds a fresh ObjectNode and adds keyword only when it is present, under the
 * same key, so keyword round-trips.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class ModifyIntent<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * Starts as Optional.EMPTY and is replaced only by setKeyword, which read calls when the key
     * is present.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;

    public ModifyIntent() {
    }

    @Override
    public T entityValue() {
        // Builds a new general on each call, because this class stores no entity type to return.
        return (T) new general();
    }

    public Optional<Slot<String>> getKeyword() {
        return keyword;
    }

    public ModifyIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }

    /**
     * subType is ignored and readEntityType is never called. Only keyword is read, and only when
     * data.has reports it.
     */
    public static ModifyIntent read(JsonNode data, Optional<String> subType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ModifyIntent entity =  new ModifyIntent();
        if (data.has("keyword")) {
            entity.setKeyword(IntentUtils.readSlot(data.get("keyword"), String.class));
        }
        return entity;
    }

    public static JsonNode write(ModifyIntent entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Output starts from objectMapper.createObjectNode() rather than writeEntityType, so no entity type is
        // written.
        ObjectNode data = IntentUtils.objectMapper.createObjectNode();
        if (entity.keyword.isPresent()) {
            data.set("keyword", IntentUtils.writeSlot((Slot) entity.keyword.get()));
        }
        return data;
    }

}
