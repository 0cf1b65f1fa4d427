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

import z5.i_2;

/**
 * RingTone 的specification实体类
 */
public class RingTone<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * RingTone 的option类enum类
     */
    public enum RingType {
        /**
         * Phone is the first constant, so find returns it for any unmatched name. Keep it first or
         * the fallback changes.
         */
        @i_2
        Phone(1, "Phone"),
        Alarm(2, "Alarm"),
        Schedule(3, "Schedule"),
        Notice(4, "Notice");

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * id and name are fixed per constant. write emits the name, not the id, so changing a name
         * string changes the written form.
         */
        RingType(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Matching is exact and case-sensitive, so "alarm" does not match Alarm and falls back to
         * Phone. A null value matches nothing and also yields Phone.
         */
        public static RingType find(String value) {
            for (RingType v : values()) {
                if (v.name.equals(value)) {
                    return v;
                }
            }
            // unknown names fall back to the first constant
            if (values().length > 0) {
                return values()[0];
            }
            return null;
        }

        public static RingType read(String value) {
            return find(value);
        }

        /**
         * type must be non-null, since getName is called on it directly.
         */
        public static String write(RingType type) {
            return type.getName();
        }
    }

    @Required
    private T entity_type;
    private a_2<Slot<RingType>> target = (a_2<Slot<RingType>>) a_2.b;

    /**
     * @return 实体类型
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * @return RingTone 的target槽
     */
    public a_2<Slot<RingType>> getTarget() {
        return target;
    }

    /**
     * 设置实体类型
     *
     * @return RingTone的specification实体类
     */
    @Required
    public RingTone setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * 设置target槽
     *
     * @return RingTone的specification实体类
     */
    public RingTone setTarget(Slot<RingType> value) {
        this.target = a_2.c(value);
        return this;
    }

    public RingTone(T entity_type) {
        this.entity_type = entity_type;
    }

    public RingTone() {}

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * target is read only when node.w finds the key. Otherwise it stays a_2.b.
     */
    public static RingTone read(k_2 node, a_2<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        RingTone entity = new RingTone(IntentUtils.readEntityType(node, "RingTone", debugMessage));
        if (node.w("target")) {
            entity.setTarget(IntentUtils.readSlot(node.u("target"), RingType.class));
        }
        return entity;
    }

    public static k_2 write(RingTone value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(value.entity_type);
        if (value.target.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.target.a()), "target");
        }
        return node;
    }
}
