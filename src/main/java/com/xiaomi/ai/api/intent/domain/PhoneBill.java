/*
 * Models a phone bill intent with four optional string slots and no stored entity type, converting
 * it to and from a Jackson JSON object. read creates an empty instance and sets each slot whose
 * key the node contains. write starts from a new empty object node and adds only the present
 * slots, under the same keys. read does not consult its intentType argument, and entityValue
 * builds a fresh general instance on each call.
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
 * Unlike the pet device intents, there is no entity_type field, and T appears only in the return
 * type of entityValue.
 */
public class PhoneBill<T extends EntityType> extends IntentionEntity<T, general> {

    private Optional<Slot<String>> value;

    private Optional<Slot<String>> recharge_name;

    private Optional<Slot<String>> recharge_code;

    private Optional<Slot<String>> multi_person;

    public PhoneBill() {
        // The raw Optional lets one EMPTY value fill all four slots, and it stays there until a
        // setter replaces it.
        Optional empty = Optional.EMPTY;
        this.value = empty;
        this.recharge_name = empty;
        this.recharge_code = empty;
        this.multi_person = empty;
    }

    public Optional<Slot<String>> getValue() {
        return value;
    }

    public PhoneBill setValue(Slot<String> value) {
        // Optional.of overwrites any earlier value, and no setter here returns a slot to EMPTY.
        this.value = Optional.of(value);
        return this;
    }

    public Optional<Slot<String>> getRechargeName() {
        return recharge_name;
    }

    public PhoneBill setRechargeName(Slot<String> recharge_name) {
        this.recharge_name = Optional.of(recharge_name);
        return this;
    }

    public Optional<Slot<String>> getRechargeCode() {
        return recharge_code;
    }

    public PhoneBill setRechargeCode(Slot<String> recharge_code) {
        this.recharge_code = Optional.of(recharge_code);
        return this;
    }

    public Optional<Slot<String>> getMultiPerson() {
        return multi_person;
    }

    public PhoneBill setMultiPerson(Slot<String> multi_person) {
        this.multi_person = Optional.of(multi_person);
        return this;
    }

    @Override
    public T entityValue() {
        // The cast to T is unchecked. Callers get a general object whatever T they use, and a new
        // one on every call.
        return (T) new general();
    }

    public static PhoneBill read(JsonNode node, Optional<String> intentType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // No entity type is read, so an empty node yields a PhoneBill with all four slots EMPTY.
        PhoneBill result = new PhoneBill();
        // has is true for a key holding JSON null, so that value still reaches readSlot. Only a
        // missing key is skipped.
        if (node.has("value")) {
            result.setValue(IntentUtils.readSlot(node.get("value"),
                    String.class));
        }
        if (node.has("recharge_name")) {
            result.setRechargeName(IntentUtils.readSlot(node.get("recharge_name"),
                    String.class));
        }
        if (node.has("recharge_code")) {
            result.setRechargeCode(IntentUtils.readSlot(node.get("recharge_code"),
                    String.class));
        }
        if (node.has("multi_person")) {
            result.setMultiPerson(IntentUtils.readSlot(node.get("multi_person"),
                    String.class));
        }
        return result;
    }

    public static JsonNode write(PhoneBill entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // A fresh node is used because there is no entity type to write first. With no slots
        // present, the result is {}.
        ObjectNode result = IntentUtils.objectMapper.createObjectNode();
        if (entity.getValue().isPresent()) {
            // entity is a raw PhoneBill, so get() returns Object, and the cast restores
            // Slot<String> for writeSlot.
            result.set("value", IntentUtils.writeSlot((Slot<String>) entity.getValue().get()));
        }
        if (entity.getRechargeName().isPresent()) {
            result.set("recharge_name", IntentUtils.writeSlot((Slot<String>) entity.getRechargeName().get()));
        }
        if (entity.getRechargeCode().isPresent()) {
            result.set("recharge_code", IntentUtils.writeSlot((Slot<String>) entity.getRechargeCode().get()));
        }
        if (entity.getMultiPerson().isPresent()) {
            result.set("multi_person", IntentUtils.writeSlot((Slot<String>) entity.getMultiPerson().get()));
        }
        return result;
    }
}
