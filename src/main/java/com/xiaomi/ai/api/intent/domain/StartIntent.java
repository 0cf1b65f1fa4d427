/*
 * Represents a trigger intent whose only payload is an optional keyword string slot. read copies
 * the keyword key when it is present, and write emits it only when it is set, so an instance with
 * no keyword writes as an empty object. Unlike the entity-typed classes, it never calls
 * IntentUtils.readEntityType and ignores its optionalType argument.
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

/*触发意图*/
 
public class StartIntent<T extends EntityType> extends IntentionEntity<T, general> {
    
    /**
     * Starts empty so that write can skip the key. setKeyword is the only member that fills it.
     */
    private Optional<Slot<String>> keyword = (Optional<Slot<String>>) Optional.EMPTY;
    
    public static StartIntent read(JsonNode jsonNode,
                                   Optional<String> optionalType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        StartIntent<EntityType> result = new StartIntent<>();
        if (jsonNode.has("keyword")) {
            result.setKeyword(IntentUtils.readSlot(jsonNode.get("keyword"), String.class));
        }
        return result;
    }
    
    public static JsonNode write(StartIntent entity)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode jsonObj = IntentUtils.objectMapper.createObjectNode();
        JsonNode jsonNode;
        if (entity.keyword.isPresent()) {
            jsonNode = IntentUtils.writeSlot((Slot) entity.keyword.get());
            jsonObj.set("keyword", jsonNode);
        }
        return jsonObj;
    }
    
    public Optional<Slot<String>> getKeyword() {
        return this.keyword;
    }
    
    public StartIntent setKeyword(Slot<String> keyword) {
        this.keyword = Optional.of(keyword);
        return this;
    }
    
    @Override
    public T entityValue() {
        // There is no stored entity type, so each call returns a fresh general instance, cast to T
        // without a runtime check.
        return (T) new general();
    }
}
