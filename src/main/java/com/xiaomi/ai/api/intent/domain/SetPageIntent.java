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

public class SetPageIntent<T extends EntityType> extends IntentionEntity<T, general> {
    @Override
    public T entityValue() {
        return (T) new general();
    }

    /**
     * All three slots start at a_2.b in the constructor. Page_name, ordinal and relative are each
     * optional, and nothing here checks them against each other.
     */
    private a_2<Slot<String>> page_name;

    public a_2<Slot<String>> getPageName() {
        return page_name;
    }
    private a_2<Slot<Integer>> ordinal;

    public a_2<Slot<Integer>> getOrdinal() {
        return ordinal;
    }
    private a_2<Slot<String>> relative;

    public a_2<Slot<String>> getRelative() {
        return relative;
    }

    /**
     * Setters wrap with a_2.c and return this for chaining; none resets a slot to a_2.b.
     */
    public SetPageIntent setPageName(Slot<String> page_name) {
        this.page_name = a_2.c(page_name);
        return this;
    }
    public SetPageIntent setOrdinal(Slot<Integer> ordinal) {
        this.ordinal = a_2.c(ordinal);
        return this;
    }
    public SetPageIntent setRelative(Slot<String> relative) {
        this.relative = a_2.c(relative);
        return this;
    }
    public SetPageIntent() {
        this.page_name = a_2.b;
        this.ordinal = a_2.b;
        this.relative = a_2.b;
    }


    /**
     * Keys missing from node keep a_2.b. The required argument is unused, and any keys other than
     * these three are ignored.
     */
    public static SetPageIntent read(k_2 node, a_2<String> required)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        SetPageIntent ret = new SetPageIntent();

        if (node.w("page_name")) {
            ret.setPageName(IntentUtils.readSlot(node.u("page_name"), String.class));
        }

        if (node.w("ordinal")) {
            ret.setOrdinal(IntentUtils.readSlot(node.u("ordinal"), Integer.class));
        }

        if (node.w("relative")) {
            ret.setRelative(IntentUtils.readSlot(node.u("relative"), String.class));
        }

        return ret;
    }

    public static k_2 write(SetPageIntent value)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Writes each slot only when its b() is true, under the same key read uses.
        r_2 objectNode = IntentUtils.objectMapper.k();

        if (value.page_name.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.page_name.a()), "page_name");
        }

        if (value.ordinal.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.ordinal.a()), "ordinal");
        }

        if (value.relative.b()) {
            objectNode.J(IntentUtils.writeSlot((Slot) value.relative.a()), "relative");
        }

        return objectNode;
    }
}
