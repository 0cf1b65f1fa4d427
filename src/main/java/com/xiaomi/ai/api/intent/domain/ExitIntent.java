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
 *<b>退出意图</b>
 *<p>退出意图</p>
 *
 */
public class ExitIntent<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Both slots are optional and start as a_2.b; closed holds a Boolean slot.
     */
    private a_2<Slot<String>> keyword = (a_2<Slot<String>>) a_2.b;

    private a_2<Slot<Boolean>> closed = (a_2<Slot<Boolean>>) a_2.b;

    /**
     * Instantiates a new Exit intent.
     */
    public ExitIntent() {
    }

    /**
     * keyword and closed are set only when root.w accepts their keys. The key strings must stay
     * identical to those in write.
     */
    public static ExitIntent read(k_2 root, a_2<String> entityName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ExitIntent ret = new ExitIntent<>();

        if (root.w("keyword")) {
            ret.setKeyword(IntentUtils.readSlot(root.u("keyword"), String.class));
        }
        if (root.w("closed")) {
            ret.setClosed(IntentUtils.readSlot(root.u("closed"), Boolean.class));
        }
        return ret;
    }

    public static k_2 write(ExitIntent v) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // With no entity type, output starts from objectMapper.k() and carries only the slots
        // whose b() is true.
        r_2 ret = IntentUtils.objectMapper.k();

        if (v.keyword.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.keyword.a()), "keyword");
        }
        if (v.closed.b()) {
            ret.J(IntentUtils.writeSlot((Slot) v.closed.a()), "closed");
        }
        return ret;
    }

    /**
     * Each call returns a new general with an unchecked cast to T.
     */
    @Override
    public T __1() {
        return (T) new general();
    }

    public a_2<Slot<Boolean>> getClosed() {
        return closed;
    }

    public a_2<Slot<String>> getKeyword() {
        return keyword;
    }

    public ExitIntent setClosed(Slot<Boolean> v) {
        this.closed = a_2.c(v);
        return this;
    }

    public ExitIntent setKeyword(Slot<String> v) {
        this.keyword = a_2.c(v);
        return this;
    }

}
