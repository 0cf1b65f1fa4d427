/*
 * Maps the app-friend intent to and from JSON as a single @Required String slot under the "name"
 * key, with no variant object: entityValue returns a freshly built general rather than any stored
 * field. read fills the slot through the no-arg constructor and setName, and write emits the same
 * key, so reading and then writing keeps "name".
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

public class AppFriend<T extends EntityType> extends IntentionEntity<T, general> {
    // 应用好友

    @Required
    private Slot<String>  name;

    public AppFriend() {
    }

    /**
     * __emptySlotAsError is not consulted. "name" is read with no has() check.
     */
    public static AppFriend read(
            final JsonNode __jsonNode,
            final Optional<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        AppFriend entity = new AppFriend();
        entity.setName(
                IntentUtils.readSlot(__jsonNode.get("name"), String.class));
        return entity;
    }

    /**
     * Always sets "name", passing the field to writeSlot even when it was never assigned.
     */
    public static JsonNode write(AppFriend entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        final ObjectNode res = IntentUtils.objectMapper.createObjectNode();
        res.set("name", IntentUtils.writeSlot(entity.name));
        return res;
    }

    @Override
    public T entityValue() {
        return (T)new general();
    }

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    @Required
    public AppFriend setName(Slot<String>  name) {
        this.name = name;
        return this;
    }

    /**
     * Stores the slot directly; read does not use this form.
     */
    public AppFriend(Slot<String>  name) {
        this.name = name;
    }
}
