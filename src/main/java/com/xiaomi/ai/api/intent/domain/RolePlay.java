/*
 * Maps a RolePlay intent whose only content is its required entity type T. read resolves T through
 * IntentUtils.readEntityType with the tag "RolePlay" and wraps it, and write returns the node that
 * IntentUtils.writeEntityType produces for it.
 */
package com.xiaomi.ai.api.intent.domain;

import com.xiaomi.ai.api.common.Required;
import com.xiaomi.ai.api.intent.EntityType;
import com.xiaomi.ai.api.intent.IntentUtils;
import com.xiaomi.ai.api.intent.IntentionEntity;
import com.xiaomi.ai.api.intent.general;

import com.fasterxml.jackson.databind.JsonNode;

import java.lang.reflect.InvocationTargetException;

import com.xiaomi.common.Optional;

import com.fasterxml.jackson.databind.node.ObjectNode;

/**
 * RolePlay 的specification实体类
 */
public class RolePlay<T extends EntityType>
        extends IntentionEntity<T, general> {

    /**
     * Returned by both getEntityType and entityValue; the no-argument constructor leaves it null
     * until setEntityType runs.
     */
    @Required
    private T entity_type;

    /**
     * @return 实体类型
     */
    @Required
    public T getEntityType() {
        return entity_type;
    }

    /**
     * 设置实体类型
     *
     * @return RolePlay的specification实体类
     */
    @Required
    public RolePlay setEntityType(T value) {
        this.entity_type = value;
        return this;
    }

    public RolePlay(T entity_type) {
        this.entity_type = entity_type;
    }

    public RolePlay() {}

    @Override
    public T entityValue() {
        return entity_type;
    }

    /**
     * No slot keys are read here; the whole node and debugMessage go to readEntityType.
     */
    public static RolePlay read(JsonNode node, Optional<String> debugMessage) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return new RolePlay(IntentUtils.readEntityType(node, "RolePlay", debugMessage));
    }

    /**
     * Returns the entity type node with only the ObjectNode cast applied.
     */
    public static JsonNode write(RolePlay value) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return (ObjectNode) IntentUtils.writeEntityType(value.entity_type);
    }
}
