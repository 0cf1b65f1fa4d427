package com.xiaomi.ai.api.intent;

import common.OptionalValue;

public abstract class IntentionEntity<A extends EntityType, B extends EntityType> {

    public abstract A __1();

    public action.EntityName entityName() {
        // __1() is called for its runtime class, so it must not return null.
        Class<? extends EntityType> entityClass = __1().getClass();
        OptionalValue<String> entityType = OptionalValue.EMPTY;
        // For general the entity type is left EMPTY; otherwise it is the simple class name of
        // __1()'s value.
        if (entityClass != general.class) {
            String parentEntity = entityClass.getSimpleName();
            entityType = new OptionalValue<String>(parentEntity);
        }
        return new action.EntityName(this.getClass().getSimpleName(), entityType);
    }

}
