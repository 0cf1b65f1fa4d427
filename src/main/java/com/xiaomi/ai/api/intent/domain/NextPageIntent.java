package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Entity without an entity type. page_name and ordinal are both optional.
 */
public class NextPageIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<Integer>> ordinal = (a_2) a_2.b;
    private a_2<Slot<String>> page_name = (a_2) a_2.b;

    /**
     * entityType is ignored. page_name is read before ordinal, and write keeps that order.
     */
    public static NextPageIntent read(k_2 value, a_2<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        NextPageIntent result = new NextPageIntent();
        if (value.w("page_name")) {
            result.setPageName(IntentUtils.readSlot(value.u("page_name"), String.class));
        }
        if (value.w("ordinal")) {
            result.setOrdinal(IntentUtils.readSlot(value.u("ordinal"), Integer.class));
        }
        return result;
    }

    public static k_2 write(NextPageIntent value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 result = IntentUtils.objectMapper.k();
        if (value.page_name.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.page_name.a()), "page_name");
        }
        if (value.ordinal.b()) {
            result.J(IntentUtils.writeSlot((Slot) value.ordinal.a()), "ordinal");
        }
        return result;
    }

    public a_2<Slot<Integer>> getOrdinal() {
        return this.ordinal;
    }

    public a_2<Slot<String>> getPageName() {
        return this.page_name;
    }

    public NextPageIntent setOrdinal(Slot<Integer> value) {
        this.ordinal = a_2.c(value);
        return this;
    }

    public NextPageIntent setPageName(Slot<String> value) {
        this.page_name = a_2.c(value);
        return this;
    }

    public NextPageIntent() {
    }

    /**
     * Unchecked cast of a fresh general, under the same rule as NextIntent.
     */
    @Override
    public T entityValue() {
        return (T) new general();
    }
}
