package com.xiaomi.ai.api.intent;

import com.xiaomi.common.Optional;

public abstract class IntentionEntity<A extends EntityType, B extends EntityType> {

    public abstract A entityValue();

    public action.EntityName entityName() {
        // entityValue() is called for its runtime class, so it must not return null.
        Class<? extends EntityType> entityClass = entityValue().getClass();
        Optional<String> entityType = Optional.EMPTY;
        // For general the entity type is left EMPTY; otherwise it is the simple class name of
        // entityValue()'s value.
        if (entityClass != general.class) {
            String parentEntity = entityClass.getSimpleName();
            entityType = new Optional<String>(parentEntity);
        }
        return new action.EntityName(this.getClass().getSimpleName(), entityType);
    }

}
