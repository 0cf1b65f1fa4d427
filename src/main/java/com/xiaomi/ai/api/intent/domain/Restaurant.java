package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.Slot;
import com.xiaomi.ai.api.intent.general;
import com.xiaomi.ai.api.intent.slots.Miai;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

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
         * Marker type with no fields. read ignores the node, and write returns objectMapper.k()
         * with nothing added.
         */
        public static promotion read(k_2 node) {
            return new promotion();
        }

        public static r_2 write(promotion entity) {
            return IntentUtils.objectMapper.k();
        }
    }

    /**
     * Set by the one-argument constructor, setEntityType or read. The no-argument constructor
     * leaves it null.
     */
    @Required
    private T entity_type;
    /**
     * name, city and app are optional. Each stays a_2.b until its setter is called.
     */
    private a_2<Slot<String>> name = (a_2<Slot<String>>) a_2.b;
    private a_2<Slot<Miai.City>> city = (a_2<Slot<Miai.City>>) a_2.b;
    private a_2<Slot<String>> app = (a_2<Slot<String>>) a_2.b;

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
    public a_2<Slot<String>> getName() {
        return name;
    }

    /**
     * @return Restaurant 的city槽
     */
    public a_2<Slot<Miai.City>> getCity() {
        return city;
    }

    /**
     * @return Restaurant 的app槽
     */
    public a_2<Slot<String>> getApp() {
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
        this.name = a_2.c(value);
        return this;
    }

    /**
     * 设置city槽
     *
     * @return Restaurant的specification实体类
     */
    public Restaurant setCity(Slot<Miai.City> value) {
        this.city = a_2.c(value);
        return this;
    }

    /**
     * 设置app槽
     *
     * @return Restaurant的specification实体类
     */
    public Restaurant setApp(Slot<String> value) {
        this.app = a_2.c(value);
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
     * when node.w finds its key.
     */
    public static Restaurant read(k_2 node, a_2<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Restaurant entity = new Restaurant(IntentUtils.readEntityType(node, "Restaurant", debugMessage));
        if (node.w("name")) {
            entity.setName(IntentUtils.readSlot(node.u("name"), String.class));
        }
        if (node.w("city")) {
            entity.setCity(IntentUtils.readSlot(node.u("city"), Miai.City.class));
        }
        if (node.w("app")) {
            entity.setApp(IntentUtils.readSlot(node.u("app"), String.class));
        }
        return entity;
    }

    /**
     * Slots are added onto the entity type's node, cast to r_2, in the order name, city, app, and
     * only when set.
     */
    public static k_2 write(Restaurant value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2) IntentUtils.writeEntityType(value.entity_type);
        if (value.name.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.name.a()), "name");
        }
        if (value.city.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.city.a()), "city");
        }
        if (value.app.b()) {
            node.J(IntentUtils.writeSlot((Slot) value.app.a()), "app");
        }
        return node;
    }
}
