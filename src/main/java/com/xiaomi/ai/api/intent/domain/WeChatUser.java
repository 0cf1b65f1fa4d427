/*
 * Models an intent entity holding one String slot under the JSON key "name", read and written
 * through IntentUtils.readSlot and writeSlot. read fills the slot through the chained setter, and
 * write always outputs the "name" key. entityValue builds a new general object on each call,
 * whatever name holds.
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

public class WeChatUser<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private Slot<String> name;

    @Required
    public Slot<String> getName() {
        return this.name;
    }

    @Required
    public WeChatUser setName(Slot<String> name) {
        this.name = name;
        return this;
    }

    public WeChatUser() {
    }

    public WeChatUser(Slot<String> name) {
        this.name = name;
    }

    /**
     * jsonNode must be non-null. Jackson's get yields null for a missing "name", and that null is
     * passed to readSlot as it is.
     */
    public static WeChatUser read(JsonNode jsonNode, Optional<String> intentModule) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new WeChatUser()
                .setName(
                    IntentUtils.readSlot(jsonNode.get("name"), String.class)
                );
    }

    /**
     * Always writes the "name" key, even when name is null, which is its state after the no-arg
     * constructor until setName is called.
     */
    public static JsonNode write(WeChatUser weChatUser) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode _node = IntentUtils.objectMapper.createObjectNode();
        _node.set("name", IntentUtils.writeSlot(
                weChatUser.name
        ));


        return _node;
    }

    /**
     * Returns a new general on every call, unrelated to name. The unchecked cast means a mismatch
     * with T only shows up where the caller uses the value as T.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

}
