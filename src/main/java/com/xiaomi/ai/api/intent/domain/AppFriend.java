package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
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
 * Has no variants. Its single required "name" slot sits directly on the top-level node.
 */
public class AppFriend<T extends EntityType> extends IntentionEntity<T, general> {
    // 应用好友

    @Required
    private Slot<String>  name;

    public AppFriend() {
    }

    /**
     * __emptySlotAsError is not consulted. "name" is read with no w() check.
     */
    public static AppFriend read(
            final k_2 __jsonNode,
            final a_2<String> __emptySlotAsError) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        AppFriend entity = new AppFriend();
        entity.setName(
                IntentUtils.readSlot(__jsonNode.u("name"), String.class));
        return entity;
    }

    public static k_2 write(AppFriend entity) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        final r_2 res = IntentUtils.objectMapper.k();
        res.J(IntentUtils.writeSlot(entity.name), "name");
        return res;
    }

    @Override
    public T entityValue() {
        // A new general per call. The name slot plays no part in entityValue.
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

    public AppFriend(Slot<String>  name) {
        this.name = name;
    }
}
