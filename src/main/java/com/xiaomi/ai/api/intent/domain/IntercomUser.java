/*
 * Holds an intercom intent entity with five optional slots: device category, device name, a
 * send-to-all flag, room and home. read builds an instance from a JSON object, passing the node
 * under each key that is present to IntentUtils.readSlot. write does the reverse through
 * IntentUtils.writeSlot and emits only the slots that are present. Unlike InteriorLights,
 * IoTDevice and Jingdong, it keeps no entity_type field, and entityValue builds a new general on
 * every call. Setters return this, so calls can be chained.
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

/**
 * T is never stored here; it only fixes the return type of entityValue.
 */
public class IntercomUser<T extends EntityType> extends IntentionEntity<T,general> {
    private Optional<Slot<String>> device_category;

    private Optional<Slot<String>> device_name;

    private Optional<Slot<Boolean>> is_send_all;

    private Optional<Slot<String>> room;

    private Optional<Slot<String>> home;

    {
        // The initializer runs before the constructor body, so every field starts as
        // Optional.EMPTY. The raw Optional local lets one value be assigned to fields of different
        // generic types without a cast on each.
        Optional none = Optional.EMPTY;
        device_category = none;

        device_name = none;

        is_send_all = none;

        room = none;

        home = none;

    }

    public IntercomUser() {
    }

    /**
     * entityType is not used here. Jackson's has() is true for a key that holds JSON null, so such
     * a key is still handed to readSlot.
     */
    public static IntercomUser read(JsonNode jsonNode, Optional<String> entityType) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        IntercomUser self = new IntercomUser();

        if (jsonNode.has("device_category")) {
            self.setDeviceCategory(IntentUtils.readSlot(jsonNode.get("device_category"), String.class));
        }

        if (jsonNode.has("device_name")) {
            self.setDeviceName(IntentUtils.readSlot(jsonNode.get("device_name"), String.class));
        }

        if (jsonNode.has("is_send_all")) {
            // The send-to-all flag is decoded with Boolean.class, while the other four slots use
            // String.class.
            self.setIsSendAll(IntentUtils.readSlot(jsonNode.get("is_send_all"), Boolean.class));
        }

        if (jsonNode.has("room")) {
            self.setRoom(IntentUtils.readSlot(jsonNode.get("room"), String.class));
        }

        if (jsonNode.has("home")) {
            self.setHome(IntentUtils.readSlot(jsonNode.get("home"), String.class));
        }

        return self;
    }

    /**
     * The parameter is the raw IntercomUser type, so each field erases to a raw Optional whose
     * get() returns Object. The (Slot) casts below are what let those values reach writeSlot.
     */
    public static JsonNode write(IntercomUser self) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        // Starts from an empty object because there is no entity type to seed it, so an instance
        // with no present slots writes {}.
        ObjectNode jsonNode = IntentUtils.objectMapper.createObjectNode();

        if (self.device_category.isPresent()) {
            // set takes the key first and the value second. Empty fields are left out, so read
            // followed by write keeps the same set of keys.
            jsonNode.set("device_category", IntentUtils.writeSlot((Slot)self.device_category.get()));
        }

        if (self.device_name.isPresent()) {
            jsonNode.set("device_name", IntentUtils.writeSlot((Slot)self.device_name.get()));
        }

        if (self.is_send_all.isPresent()) {
            jsonNode.set("is_send_all", IntentUtils.writeSlot((Slot)self.is_send_all.get()));
        }

        if (self.room.isPresent()) {
            jsonNode.set("room", IntentUtils.writeSlot((Slot)self.room.get()));
        }

        if (self.home.isPresent()) {
            jsonNode.set("home", IntentUtils.writeSlot((Slot)self.home.get()));
        }

        return jsonNode;
    }

    @Override
    public T entityValue() {
        // A new general is built and cast to T on each call, so two calls never return the same
        // object.
        return (T) new general();
    }

    public Optional<Slot<String>> getDeviceCategory() {
        return device_category;
    }

    public Optional<Slot<String>> getDeviceName() {
        return device_name;
    }

    public Optional<Slot<String>> getHome() {
        return home;
    }

    public Optional<Slot<Boolean>> getIsSendAll() {
        return is_send_all;
    }

    public Optional<Slot<String>> getRoom() {
        return room;
    }

    /**
     * Wraps with Optional.of, which maps null to EMPTY, so passing null clears the field.
     */
    public IntercomUser setDeviceCategory(Slot<String> device_category) {
        this.device_category = Optional.of(device_category);

        return this;
    }

    public IntercomUser setDeviceName(Slot<String> device_name) {
        this.device_name = Optional.of(device_name);

        return this;
    }

    public IntercomUser setHome(Slot<String> home) {
        this.home = Optional.of(home);

        return this;
    }

    public IntercomUser setIsSendAll(Slot<Boolean> is_send_all) {
        this.is_send_all = Optional.of(is_send_all);

        return this;
    }

    public IntercomUser setRoom(Slot<String> room) {
        this.room = Optional.of(room);

        return this;
    }
}
