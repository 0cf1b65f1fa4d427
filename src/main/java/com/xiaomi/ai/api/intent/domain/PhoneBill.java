package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

/**
 * Phone bill intent. There is no entity_type field, and all four slots are optional strings that
 * start EMPTY.
 */
public class PhoneBill<T extends EntityType> extends IntentionEntity<T, general> {

    private OptionalValue<Slot<String>> value;

    private OptionalValue<Slot<String>> recharge_name;

    private OptionalValue<Slot<String>> recharge_code;

    private OptionalValue<Slot<String>> multi_person;

    /**
     * Shared EMPTY default keeps getters non-null and lets write test presence with isPresent
     * only.
     */
    public PhoneBill() {
        OptionalValue empty = OptionalValue.EMPTY;
        this.value = empty;
        this.recharge_name = empty;
        this.recharge_code = empty;
        this.multi_person = empty;
    }

    public OptionalValue<Slot<String>> getValue() {
        return value;
    }

    public PhoneBill setValue(Slot<String> value) {
        this.value = OptionalValue.of(value);
        return this;
    }

    public OptionalValue<Slot<String>> getRechargeName() {
        return recharge_name;
    }

    public PhoneBill setRechargeName(Slot<String> recharge_name) {
        this.recharge_name = OptionalValue.of(recharge_name);
        return this;
    }

    public OptionalValue<Slot<String>> getRechargeCode() {
        return recharge_code;
    }

    public PhoneBill setRechargeCode(Slot<String> recharge_code) {
        this.recharge_code = OptionalValue.of(recharge_code);
        return this;
    }

    public OptionalValue<Slot<String>> getMultiPerson() {
        return multi_person;
    }

    public PhoneBill setMultiPerson(Slot<String> multi_person) {
        this.multi_person = OptionalValue.of(multi_person);
        return this;
    }

    /**
     * Builds a new general on every call and casts it unchecked to T. Two calls never return the
     * same instance.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * intentType is not used here, and no entity type is read. Each slot is filled only when the
     * guard on its key passes.
     */
    public static PhoneBill read(k_2 node, OptionalValue<String> intentType)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        PhoneBill result = new PhoneBill();
        if (node.w("value")) {
            result.setValue(IntentUtils.readSlot(node.u("value"),
                    String.class));
        }
        if (node.w("recharge_name")) {
            result.setRechargeName(IntentUtils.readSlot(node.u("recharge_name"),
                    String.class));
        }
        if (node.w("recharge_code")) {
            result.setRechargeCode(IntentUtils.readSlot(node.u("recharge_code"),
                    String.class));
        }
        if (node.w("multi_person")) {
            result.setMultiPerson(IntentUtils.readSlot(node.u("multi_person"),
                    String.class));
        }
        return result;
    }

    /**
     * Starts from a fresh node because there is no entity type to write. Only present slots are
     * added, under the same keys read uses.
     */
    public static k_2 write(PhoneBill entity) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 result = IntentUtils.objectMapper.k();
        if (entity.getValue().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getValue().get()), "value");
        }
        if (entity.getRechargeName().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getRechargeName().get()), "recharge_name");
        }
        if (entity.getRechargeCode().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getRechargeCode().get()), "recharge_code");
        }
        if (entity.getMultiPerson().isPresent()) {
            result.J(IntentUtils.writeSlot((Slot<String>) entity.getMultiPerson().get()), "multi_person");
        }
        return result;
    }
}
