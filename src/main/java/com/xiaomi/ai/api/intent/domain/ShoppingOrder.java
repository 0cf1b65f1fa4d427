/*
 * Models an order-handling intent whose only data beyond its entity type is an optional
 * order-source slot. The static read gets the entity type from IntentUtils.readEntityType under
 * "ShoppingOrder" and then reads "source" as an OrderSource slot. The static write starts from
 * writeEntityType's node and adds "source" when it is present. OrderSource converts its constants
 * to and from strings through its name field.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue;

/**
 * 处理商城的订单信息，比如查询订单，查询物流等。
 */
public class ShoppingOrder<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * Stays EMPTY unless read finds the "source" key or setSource is called.
     */
    private Optional<Slot<OrderSource>> source = (Optional<Slot<OrderSource>>) Optional.EMPTY;
    @Required()
    private T entity_type;

    public ShoppingOrder() {}

    public ShoppingOrder(T entityType) {
        this.entity_type = entityType;
    }

    /**
     * source is read only when node.has("source") holds; otherwise the field stays EMPTY.
     */
    public static ShoppingOrder read(JsonNode node, Optional<String> resolution) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ShoppingOrder instance = new ShoppingOrder(IntentUtils.readEntityType(node, "ShoppingOrder", resolution));
        if (node.has("source")) {
            instance.setSource(IntentUtils.readSlot(node.get("source"), OrderSource.class));
        }
        return instance;
    }

    public static JsonNode write(ShoppingOrder instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // As in the other write methods, the node is cast to ObjectNode and a present source is
        // added to that same node.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        if (instance.source.isPresent()) {
            node.set("source", IntentUtils.writeSlot((Slot) instance.source.get()));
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

    public Optional<Slot<OrderSource>> getSource() {
        return source;
    }

    @Required()
    public ShoppingOrder setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public ShoppingOrder setSource(Slot<OrderSource> source) {
        this.source = Optional.of(source);
        return this;
    }

    public enum OrderSource {
        @JsonEnumDefaultValue JingDong(1, "JingDong"),
        Taobao(2, "Taobao"),
        Xiaomi(3, "Xiaomi"),
        Cainiao(4, "Cainiao");

        /**
         * Each constant's id and name are fixed at declaration. name is the string that read and
         * write use, and here it equals the constant's Java name.
         */
        private int id;
        private String name;

        OrderSource(int id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * Delegates to find, so unknown text never fails. For example, read("Taobao") gives
         * Taobao, while read("taobao") gives JingDong because equals is case-sensitive.
         */
        public static OrderSource read(String value) {
            return find(value);
        }

        /**
         * Falls back to the first constant when no name matches.
         */
        public static OrderSource find(String name) {
            // A linear scan in declaration order. A null argument matches no entry, since
            // name.equals(null) is false, so it falls through to JingDong.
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
         * Returns the name field, so write(read(s)) gives back s only for a matching name; any
         * unmatched string comes back as "JingDong".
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
        public static expressTrace read(JsonNode node) {
            return new expressTrace();
        }

        public static ObjectNode write(expressTrace instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }
}
