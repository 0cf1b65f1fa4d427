package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.a_2;

import s6.r_2;

/**
 * Entity with no slots. It carries only its entity type, which is auto or currentScreen.
 */
public class IconArragement<T extends EntityType> extends IntentionEntity<T,general> {

    public static IconArragement read(k_2 json, a_2<String> entity_type_name)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Only the entity type is read, under the fixed name "IconArragement". No other key in
        // json is consulted.
        IconArragement o = new IconArragement(IntentUtils.<EntityType>readEntityType(json, "IconArragement", entity_type_name));
        return o;
    }

    public static k_2 write(IconArragement entity)
    throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Returns the entity-type node exactly as built, with nothing added.
        r_2 objectNode = (r_2) IntentUtils.<EntityType>writeEntityType(entity.entity_type);
        return objectNode;
    }

    @Required
    private T entity_type;

    @Override
    public T __1() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }
    @Required
    public IconArragement setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    public IconArragement(T entity_type) {
        this.entity_type = entity_type;
    }

    public IconArragement() {}

    //*************** Entity types ***************
    public static class auto implements EntityType {
        /**
         * Marker type: json is ignored, and write returns a new, key-free node. currentScreen
         * behaves identically.
         */
        public static auto read(k_2 json) {
            auto o = new auto();
            return o;
        }

        public static r_2 write(auto entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

    public static class currentScreen implements EntityType {
        public static currentScreen read(k_2 json) {
            currentScreen o = new currentScreen();
            return o;
        }

        public static r_2 write(currentScreen entity) {
            r_2 json = IntentUtils.objectMapper.k();
            return json;
        }

    }

}
