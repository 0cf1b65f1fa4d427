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
 * Entity with a single optional keyword slot and no stored entity type; entityValue always returns
 * a new general.
 */
public class OpenIntent<T extends EntityType> extends IntentionEntity<T, general> {
    private a_2<Slot<String>> keyword = (a_2<Slot<String>>) a_2.b;

    public OpenIntent() {
    }


    /**
     * intentKey is not used. A node without "keyword" gives an instance whose keyword stays a_2.b.
     */
    public static OpenIntent read(k_2 node, a_2<String> intentKey) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final OpenIntent result = new OpenIntent();
        if (node.w("keyword")) {
            result.setKeyword(IntentUtils.readSlot(node.u("keyword"), String.class));
        }

        return result;
    }

    /**
     * keyword is emitted only when b() holds, so for an unset instance the node from
     * objectMapper.k() is returned without keys added.
     */
    public static k_2 write(OpenIntent data) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 result = IntentUtils.objectMapper.k();
        if (data.keyword.b()) {
            result.J(IntentUtils.writeSlot((Slot) data.keyword.a()), "keyword");
        }

        return result;
    }

    @Override
    public T entityValue() {
        return (T) new general();
    }

    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }

    public OpenIntent setKeyword(Slot<String> keyword) {
        this.keyword = a_2.c(keyword);
        return this;
    }
}
