/*
 * Adds three optional entities after the object, appended in the order __2(), __3(), __4(), each
 * only when present. The list therefore holds between one and four entries.
 */
package com.xiaomi.ai.api.intent;

import java.util.List;

import common.NamedValue;
import com.xiaomi.common.Optional;

public abstract class IntentionAction4Option<A extends IntentionEntity<?,?>, B extends IntentionEntity<?, ?>, C extends IntentionEntity<?, ?>, D extends IntentionEntity<?,?>> extends IntentionAction1<A> {
    public IntentionAction4Option(A object) {
        super(object);
    }

    public abstract NamedValue<String, Optional<B>> __2();

    public abstract NamedValue<String, Optional<C>> __3();

    public abstract NamedValue<String, Optional<D>> __4();

    @Override
    public List<NamedValue<String, IntentionEntity<?, ?>>> entityNames() {
        List<NamedValue<String, IntentionEntity<?, ?>>> entityNames = super.entityNames();
        // For example, if __2() is absent and __3() and __4() are present, the list is object,
        // __3, __4, and actionName() lists the entities in that order.
        super.append(__2(), entityNames);
        super.append(__3(), entityNames);
        super.append(__4(), entityNames);
        return entityNames;
    }
}
