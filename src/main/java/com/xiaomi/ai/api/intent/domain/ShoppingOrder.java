package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

import z5.i_2;

/**
 * 处理商城的订单信息，比如查询订单，查询物流等。
 */
public class ShoppingOrder<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * source is the only slot and it is optional. It starts EMPTY, and write leaves it out until
     * setSource is called.
     */
    private OptionalValue<Slot<OrderSource>> source = (OptionalValue<Slot<OrderSource>>) OptionalValue.EMPTY;
    @Required()
    private T entity_type;

    public ShoppingOrder() {}

    public ShoppingOrder(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * source is read only when node.w("source") holds; otherwise the field stays EMPTY.
     */
    public static ShoppingOrder read(k_2 node, OptionalValue<String> resolution) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ShoppingOrder instance = new ShoppingOrder(IntentUtils.readEntityType(node, "ShoppingOrder", resolution));
        if (node.w("source")) {
            instance.setSource(IntentUtils.readSlot(node.u("source"), OrderSource.class));
        }
        return instance;
    }

    public static k_2 write(ShoppingOrder instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(instance.entity_type);
        if (instance.source.isPresent()) {
            node.J(IntentUtils.writeSlot((Slot) instance.source.get()), "source");
        }
        return node;
    }

    @Override
    public T entityValue() {
        return entity_type;
    }

    @Required()
    public T getEntityType() {
        return entity_type;
    }

    public OptionalValue<Slot<OrderSource>> getSource() {
        return source;
    }

    @Required()
    public ShoppingOrder setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public ShoppingOrder setSource(Slot<OrderSource> source) {
        this.source = OptionalValue.of(source);
        return this;
    }

    /**
     * Each constant's name equals its identifier, and write emits getName. So a written value
     * reads back through find as the same constant.
     */
    public enum OrderSource {
        @i_2 JingDong(1, "JingDong"),
        Taobao(2, "Taobao"),
        Xiaomi(3, "Xiaomi"),
        Cainiao(4, "Cainiao");

        private int id;
        private String name;

        OrderSource(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public static OrderSource read(String value) {
            return find(value);
        }

        /**
         * Falls back to the first constant when no name matches.
         */
        public static OrderSource find(String name) {
            // Matching uses String.equals, so it is exact and case-sensitive. A null or unknown
            // name matches nothing and yields JingDong, the first constant. For example, "taobao"
            // gives JingDong, not Taobao.
            for (OrderSource entry : OrderSource.values()) {
                if (entry.name.equals(name)) {
                    return entry;
                }
            }
            if (OrderSource.values().length > 0) {
                return OrderSource.values()[0];
            }
            return null;
        }

        /**
         * value must be non-null, because calling getName on null throws NullPointerException.
         */
        public static String write(OrderSource value) {
            return value.getName();
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * 订单——物流追踪
     */
    public static class expressTrace implements EntityType {
        public static expressTrace read(k_2 node) {
            return new expressTrace();
        }

        public static r_2 write(expressTrace instance) {
            return IntentUtils.objectMapper.k();
        }
    }
}
