package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import util.OptionalValue;

import s6.r_2;

/**
 * Intent whose only state is its entity type. privacyProtection, restScreen and smallWindow are
 * field-less EntityType variants it can carry.
 */
public class ScreenProjection<T extends EntityType> extends IntentionEntity<T, general> {

    /**
     * No fields. read ignores its input, and write adds nothing.
     */
    public static class privacyProtection implements EntityType{

        /**
         * general Constructor of privacyProtection
         */
        public privacyProtection() {
        }

        public static privacyProtection read(k_2 jsonNode) {
            privacyProtection instance = new privacyProtection();
            return instance;
        }

        public static r_2 write(privacyProtection instance) {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            return jsonNode;
        }
    }

    public static class restScreen implements EntityType{

        /**
         * general Constructor of restScreen
         */
        public restScreen() {
        }

        public static restScreen read(k_2 jsonNode) {
            restScreen instance = new restScreen();
            return instance;
        }

        public static r_2 write(restScreen instance) {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            return jsonNode;
        }
    }

    public static class smallWindow implements EntityType{

        /**
         * general Constructor of smallWindow
         */
        public smallWindow() {
        }

        public static smallWindow read(k_2 jsonNode) {
            smallWindow instance = new smallWindow();
            return instance;
        }

        public static r_2 write(smallWindow instance) {
            r_2 jsonNode = IntentUtils.objectMapper.k();
            return jsonNode;
        }
    }

    @Required
    private T entity_type;
    /**
     * general Constructor of ScreenProjection
     */
    public ScreenProjection(T entity_type) {
        this.entity_type = entity_type;
    }

    /**
     * general Constructor of ScreenProjection
     */
    public ScreenProjection() {
    }

    public static ScreenProjection read(k_2 jsonNode, OptionalValue<String> instanceName) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // Parsing is delegated to IntentUtils.readEntityType under the name "ScreenProjection"
        // with the given instance name.
        return new ScreenProjection(IntentUtils.readEntityType(jsonNode, "ScreenProjection", instanceName));
    }

    public static k_2 write(ScreenProjection instance) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        // The cast throws ClassCastException if writeEntityType returns anything other than an
        // r_2.
        return (r_2) IntentUtils.writeEntityType(instance.entity_type);
    }

    @Override
    public T entityValue() {
        // Returns the stored entity type rather than building a new general.
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public ScreenProjection setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }
}
