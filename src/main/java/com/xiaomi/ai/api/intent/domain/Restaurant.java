package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * Restaurant 的specification实体类
 */
public class Restaurant<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * Restaurant 的EntityType组成部分promotion实体类
     */
    public static class promotion implements EntityType {
        /**
         * Marker type with no fields. read ignores the node, and write returns objectMapper.createObjectNode()
         * with nothing added.
         */
        public static promotion read(JsonNode node) {
            return new promotion();
        }

        public static ObjectNode write(promotion entity) {
            return IntentUtils.objectMapper.createObjectNode();
        }
    }

    /**
     * Set by the one-argument constructor, setEntityType or read. The no-argument constructor
     * leaves it null.
     */
    @Required
    private T entity_type;
    /**
     * name, city and app are optional. Each stays Optional.EMPTY until its setter is called.
     */
    private Optional<Slot<String>> name = (Optional<Slot<String>>) Optional.EMPTY;
    private Optional<Slot<Miai.City>> city = (Optional<Slot<Miai.City>>) Optional.EMPTY;
    private Optional<Slot<String>> app = (Optional<Slot<String>>) Optional.EMPTY;

    /**
     * @return 实体类型
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * @return Restaurant 的name槽
     */
    public Optional<Slot<String>> getName() {
        return name;
    }

    /**
     * @return Restaurant 的city槽
     */
    public Optional<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * @return Restaurant 的app槽
     */
    public Optional<Slot<String>> getApp() {
        return app;
    }

    /**
     * 设置实体类型
     *
     * @return Restaurant的specification实体类
     */
    @Required
    public Restaurant setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    /**
     * 设置name槽
     *
     * @return Restaurant的specification实体类
     */
    public Restaurant setName(Slot<String> value) {
        this.name = Optional.of(value);
        return this;
    }

    /**
     * 设置city槽
     *
     * @return Restaurant的specification实体类
     */
    public Restaurant setCity(Slot<Miai.City> value) {
        this.city = Optional.of(value);
        return this;
    }

    /**
     * 设置app槽
     *
     * @return Restaurant的specification实体类
     */
    public Restaurant setApp(Slot<String> value) {
        this.app = Optional.of(value);
        return this;
    }

    public Restaurant(T entity_type) {
        this.entity_type = entity_type;
    }

    public Restaurant() {}

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * Resolves the entity type with the tag "Restaurant" before the slots. Each slot is read only
     * when node.has finds its key.
     */
    public static Restaurant read(JsonNode node, Optional<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Restaurant entity = new Restaurant(IntentUtils.readEntityType(node, "Restaurant", debugMessage));
        if (node.has("name")) {
            entity.setName(IntentUtils.readSlot(node.get("name"), String.class));
        }
        if (node.has("city")) {
            entity.setCity(IntentUtils.readSlot(node.get("city"), Miai.City.class));
        }
        if (node.has("app")) {
            entity.setApp(IntentUtils.readSlot(node.get("app"), String.class));
        }
        return entity;
    }

    /**
     * Slots are added onto the entity type's node, cast to ObjectNode, in the order name, city, app, and
     * only when set.
     */
    public static JsonNode write(Restaurant value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ObjectNode node = (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
        if (value.name.isPresent()) {
            node.set("name", IntentUtils.writeSlot((Slot) value.name.get()));
        }
        if (value.city.isPresent()) {
            node.set("city", IntentUtils.writeSlot((Slot) value.city.get()));
        }
        if (value.app.isPresent()) {
            node.set("app", IntentUtils.writeSlot((Slot) value.app.get()));
        }
        return node;
    }
}
