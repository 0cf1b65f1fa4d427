package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import g6.k_2;

import java.lang.reflect.InvocationTargetException;

import ml.OptionalValue;

import s6.r_2;

/**
 * Intent with no slots. entity_type, such as virtual, is its only content, so read and write
 * handle only the entity type under the "Keyboard" domain name.
 */
public class Keyboard<T extends EntityType> extends IntentionEntity<T, general>
{
    @Required
    private T entity_type;

    public Keyboard() {
    }

    public static Keyboard read(final k_2 intentionNode, final OptionalValue<String> keyEntityType) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final Keyboard<EntityType> intent = new Keyboard<>(IntentUtils.readEntityType(intentionNode, "Keyboard", keyEntityType));
        return intent;
    }

    public static k_2 write(final Keyboard intent) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        final r_2 intentNode = (r_2) IntentUtils.writeEntityType(intent.entity_type);
        return intentNode;
    }

    @Override
    public T entityValue() {
        return this.entity_type;
    }

    @Required
    public T getEntityType() {
        return this.entity_type;
    }

    @Required
    public Keyboard setEntityType(final T value) {
        this.entity_type = value;
        return this;
    }

    public Keyboard(final T entityType) {
        this.entity_type = entityType;
    }

    /**
     * No fields. read ignores the node and write returns a new empty node.
     */
    public static class virtual implements EntityType
    {
        public static virtual read(final k_2 node) {
            final virtual result = new virtual();
            return result;
        }

        public static r_2 write(virtual value) {
            r_2 objectNode = IntentUtils.objectMapper.k();
            return objectNode;
        }
    }
}
