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
 * This domain has no slots of its own; all of its content sits in the entity type.
 */
public class TextToSpeech<T extends EntityType> extends IntentionEntity<T, general> {

    @Required
    private T entity_type;

    @Override
    public T entityValue() {
        return entity_type;
    }

    public static TextToSpeech read(k_2 node, a_2<String> entityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        TextToSpeech result = new TextToSpeech(IntentUtils.readEntityType(node, "TextToSpeech", entityType));
        return result;
    }

    /**
     * The output is just the entity-type node from writeEntityType, cast to r_2. A result of any
     * other type throws ClassCastException.
     */
    public static k_2 write(TextToSpeech obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        r_2 node = (r_2)IntentUtils.writeEntityType(obj.entity_type);
        return node;
    }

    @Required
    public T getEntityType() { return this.entity_type; }

    public TextToSpeech() {
    }

    public TextToSpeech(T entity_type) {
        this.entity_type = entity_type;
    }

    @Required
    public TextToSpeech setEntityType(T entity_type) {
        this.entity_type = entity_type;
        return this;
    }

    /**
     * Entity type with no fields: read ignores the node, and write adds nothing to
     * objectMapper.k().
     */
    public static class setting implements EntityType {
        public static setting read(k_2 node) {
            setting value = new setting();
            return value;
        }

        public static r_2 write(setting obj) {
            r_2 node = IntentUtils.objectMapper.k();
            return node;
        }
    }
}
