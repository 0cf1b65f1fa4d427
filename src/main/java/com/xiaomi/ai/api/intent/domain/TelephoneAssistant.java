/*
 * Reads and writes a TelephoneAssistant entity made of one required package_name slot. read
 * ignores prefetch and resolves no entity type. write builds a fresh ObjectNode holding only
 * package_name. Neither side checks for presence, so the key is always read and always written.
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
 * Entity with one required slot, package_name, and no stored entity type. entityValue always returns
 * a new general.
 */
public class TelephoneAssistant<T extends EntityType> extends IntentionEntity<T, general> {

    public static TelephoneAssistant read(JsonNode entity, Optional<String> prefetch)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {


        TelephoneAssistant instance = new TelephoneAssistant();
        // package_name is read with no entity.has check. If the key is absent, entity.get returns
        // null and readSlot receives that null.
        instance.setPackageName(IntentUtils.readSlot(entity.get("package_name"), String.class));
        return instance;
    }

    public static JsonNode write(TelephoneAssistant instance)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode entity = IntentUtils.objectMapper.createObjectNode();
        // package_name is written even if it was never set, in which case the null field is passed
        // to writeSlot.
        entity.set("package_name", IntentUtils.writeSlot(instance.package_name));
        return entity;
    }

    @Required
    private Slot<String> package_name;

    public TelephoneAssistant() {}
    /**
     * Sets the one required field directly, so no setter call is needed before write.
     */
    public TelephoneAssistant(Slot<String> package_name) {
        this.package_name = package_name;
    }

    @Override
    public T entityValue() {
        return (T)(new general());
    }

    @Required
    public Slot<String> getPackageName() {
        return package_name;
    }

    @Required
    public TelephoneAssistant setPackageName(Slot<String> package_name) {
        this.package_name = package_name;
        return this;
    }

}
