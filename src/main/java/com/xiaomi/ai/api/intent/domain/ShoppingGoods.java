/*
 * Models a shopping intent made of an entity type, a required brand slot and an optional name
 * slot, and converts it to and from Jackson JSON. The entity type is one of the nested EntityType
 * classes. The static read gets the entity type from IntentUtils.readEntityType and then fills the
 * slots. The static write starts from the node IntentUtils.writeEntityType builds and adds the
 * same keys to it. Each nested type has its own static read and write that map its slots under
 * fixed snake_case keys, and the field-less ones carry no data.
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

/**
 * 在电商平台搜索或者查看商品。
 */
public class ShoppingGoods<T extends EntityType> extends IntentionEntity<T, general> {
    /**
     * name starts as the shared EMPTY Optional, so an instance on which setName was never called
     * reports it absent and write leaves the key out. The unchecked cast only narrows the generic
     * type of EMPTY.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    @Required()
    private T entity_type;
    @Required()
    private Slot<String> brand;

    /**
     * Leaves entity_type and brand null, so the setters must fill them before the instance is
     * written.
     */
    public ShoppingGoods() {}

    public ShoppingGoods(T entityType) {
        this.entity_type = entityType;
    }

    public ShoppingGoods(T entityType,
                         Slot<String> brand) {
        this.entity_type = entityType;
        this.brand = brand;
    }

    /**
     * Returns the same object as getEntityType and is the accessor that the IntentionEntity base
     * type declares.
     */
    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Like the other field-less entity types below, read ignores its node and write returns
     * objectMapper.createObjectNode() with nothing added. A round trip keeps only which type it was.
     */
    public static class panicBuying implements EntityType {
        public static panicBuying read(JsonNode node) {
            return new panicBuying();
        }

        public static ObjectNode write(panicBuying instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——参数
     */
    public static class parameter implements EntityType {
        /**
         * The single required slot of this type, read and written under the key "name".
         */
        @Required()
        private Slot<String> name;

        public parameter() {}

        public parameter(Slot<String> name) {
            this.name = name;
        }

        /**
         * Reads "name" with no has() check, unlike the optional name in ShoppingGoods.read, so an
         * absent key passes node.get's result straight to readSlot.
         */
        public static parameter read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            parameter instance = new parameter();
            instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
            return instance;
        }

        /**
         * Writes only the "name" key and reads the field directly rather than through getName.
         */
        public static ObjectNode write(parameter instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("name", IntentUtils.writeSlot(instance.name));
            return node;
        }

        @Required()
        public Slot<String> getName() {
            return name;
        }

        @Required()
        public parameter setName(Slot<String> name) {
            this.name = name;
            return this;
        }
    }

    /**
     * 通用——购买
     */
    public static class howBuy implements EntityType {
        public static howBuy read(JsonNode node) {
            return new howBuy();
        }

        public static ObjectNode write(howBuy instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——问价格
     */
    public static class price implements EntityType {
        public static price read(JsonNode node) {
            return new price();
        }

        public static ObjectNode write(price instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——库存
     */
    public static class stock implements EntityType {
        public static stock read(JsonNode node) {
            return new stock();
        }

        public static ObjectNode write(stock instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——评价
     */
    public static class evaluation implements EntityType {
        public static evaluation read(JsonNode node) {
            return new evaluation();
        }

        public static ObjectNode write(evaluation instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——配置
     */
    public static class config implements EntityType {
        public static config read(JsonNode node) {
            return new config();
        }

        public static ObjectNode write(config instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——新品
     */
    public static class newProd implements EntityType {
        public static newProd read(JsonNode node) {
            return new newProd();
        }

        public static ObjectNode write(newProd instance) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * 通用——买评
     */
    public static class review implements EntityType {
        /**
         * Both slots are required and keep their snake_case field names as JSON keys, while the
         * accessors use camelCase.
         */
        @Required()
        private Slot<String> source_name;
        @Required()
        private Slot<String> object_name;

        public review() {}

        public review(Slot<String> sourceName,
                      Slot<String> objectName) {
            this.source_name = sourceName;
            this.object_name = objectName;
        }

        /**
         * Reads both keys with no has() check, first source_name and then object_name, and write
         * emits them in the same order.
         */
        public static review read(JsonNode node) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            review instance = new review();
            instance.setSourceName(IntentUtils.readSlot(node.get("source_name"), String.class));
            instance.setObjectName(IntentUtils.readSlot(node.get("object_name"), String.class));
            return instance;
        }

        /**
         * The keys are string literals, so renaming a field or an accessor does not change the
         * JSON shape.
         */
        public static ObjectNode write(review instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
            ObjectNode node = IntentUtils.objectMapper.createObjectNode();
            node.set("source_name", IntentUtils.writeSlot(instance.source_name));
            node.set("object_name", IntentUtils.writeSlot(instance.object_name));
            return node;
        }

        @Required()
        public Slot<String> getObjectName() {
            return object_name;
        }

        @Required()
        public Slot<String> getSourceName() {
            return source_name;
        }

        @Required()
        public review setObjectName(Slot<String> objectName) {
            this.object_name = objectName;
            return this;
        }

        @Required()
        public review setSourceName(Slot<String> sourceName) {
            this.source_name = sourceName;
            return this;
        }
    }

    /**
     * The domain name "ShoppingGoods" and the resolution go to readEntityType, and its result
     * becomes entity_type. brand is read unconditionally because it is required. name is read only
     * when node.has("name") holds; otherwise it stays EMPTY.
     */
    public static ShoppingGoods read(JsonNode node, Optional<String> resolution) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The entity type is read first because the constructor needs it, and the slots are then
        // set on that instance.
        ShoppingGoods instance = new ShoppingGoods(IntentUtils.readEntityType(node, "ShoppingGoods", resolution));
        instance.setBrand(IntentUtils.readSlot(node.get("brand"), String.class));
        if (node.has("name")) {
            instance.setName(IntentUtils.readSlot(node.get("name"), String.class));
        }
        return instance;
    }

    public static JsonNode write(ShoppingGoods instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast to ObjectNode throws ClassCastException if writeEntityType returns any other node
        // kind. brand and name are added to the same node that holds the entity type.
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(instance.entity_type);
        // brand is written unconditionally to match read. name is written only when present, so
        // input without a "name" key keeps name EMPTY and gives output with brand but no name.
        node.set("brand", IntentUtils.writeSlot(instance.brand));
        if (instance.name.isPresent()) {
            // The cast to a raw Slot is needed because instance is a raw ShoppingGoods, so
            // name.get() is typed as Object.
            node.set("name", IntentUtils.writeSlot((Slot) instance.name.get()));
        }
        return node;
    }

    @Required()
    public Slot<String> getBrand() {
        return brand;
    }

    /**
     * Returns the same object as entityValue.
     */
    @Required()
    public T getEntityType() {
        return entity_type;
    }

    public Optional<Slot<String>> getName() {
        return name;
    }

    @Required()
    public ShoppingGoods setBrand(Slot<String> brand) {
        this.brand = brand;
        return this;
    }

    /**
     * Replaces the entity type that read or a constructor set, and write then emits the new type's
     * node.
     */
    @Required()
    public ShoppingGoods setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * This wraps the slot with Optional.of, which maps null to EMPTY, so setName(null) clears it
     * and write then leaves name out.
     */
    public ShoppingGoods setName(Slot<String> name) {
        this.name = Optional.of(name);
        return this;
    }
}
